/*
 * Builds the view for one forum tab from the luntan_tabs layout, sized from the screen width
 * captured at construction. Each tab shows only its text label; the image is hidden.
 */
package com.dalmenix.sunsun.luntan.tabadapters;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmenix.sunsun.R;

import java.util.ArrayList;

public class ScrollTabsAdapter extends TabAdapter{

    private Activity activity;
    DisplayMetrics dm;


    ArrayList<Integer> arraylist;

    public ScrollTabsAdapter(Activity activity, ArrayList<Integer> arraylist) {
        super();
        this.activity = activity;

        // Reads the display size once, and every later getView call uses these stored metrics.
        dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        this.arraylist = arraylist;
    }

    @Override
    public View getView(int position) {

         View v = LayoutInflater.from(activity).inflate(R.layout.luntan_tabs, null);
        LinearLayout tabLayout = (LinearLayout) v.findViewById(R.id.tab);
        tabLayout.setPadding( (this.dm.widthPixels-100) / 16, 10, (this.dm.widthPixels-100) / 16, 10);
        // Replaces the width-based padding set just above, so the tab ends up with fixed 10/30
        // padding.
        tabLayout.setPadding(10, 30, 10, 30);
		TextView button = (TextView) v.findViewById(R.id.button);
		ImageView tabImg = (ImageView) v.findViewById(R.id.img);

		tabImg.setVisibility(View.GONE);
        // Each tab's text is one sixth of the screen width, for example 180 px on a 1080 px wide
        // screen.
        button.setWidth(dm.widthPixels/6);
		button.setText(tabsList.get(position));

        return v;
    }

}
