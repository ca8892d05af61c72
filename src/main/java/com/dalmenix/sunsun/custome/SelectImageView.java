/*
 * Stacks a centre-cropped image that fills the cell with a small tick view pinned to the top right
 * corner. Selecting only flips the tick's selected state. How the tick looks in each state comes
 * from the base_check drawable.
 */
package com.dalmenix.sunsun.custome;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalmenix.sunsun.R;

/** A picture cell (iv) with a tick box in its top right corner that shows whether it is selected. */
public class SelectImageView extends FrameLayout {
    /**
     * Public so callers can load a picture straight into it.
     */
    public final ImageView iv;
    private final View tick;

    public SelectImageView(Context context) {
        super(context);
        iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(iv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tick = new View(context);
        tick.setBackgroundResource(R.drawable.base_check);
        // The tick is 18 dp square with a margin of a third of that. At density 3 this gives a 54
        // px tick inset by 18 px.
        int size = (int) (18 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT);
        params.setMargins(size / 3, size / 3, size / 3, size / 3);
        addView(tick, params);
    }

    public void setSelectViewSelected(boolean selected) {
        tick.setSelected(selected);
    }
}
