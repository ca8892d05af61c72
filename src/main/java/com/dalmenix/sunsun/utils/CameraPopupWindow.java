/*
 * Inflates popup_camera into a full-width popup whose two buttons report to the caller's listener,
 * which tells them apart by view id.
 */
package com.dalmenix.sunsun.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dalmenix.sunsun.R;

/** A bottom popup offering "take a photo" (open_camera) and "pick an image" (pick_image); clicks go to listener. */
public class CameraPopupWindow extends PopupWindow {
    public CameraPopupWindow(Activity activity, View.OnClickListener listener) {
        // The final true makes the popup focusable, so it takes key events such as back; the
        // content is inflated with no parent.
        super(LayoutInflater.from(activity).inflate(R.layout.popup_camera, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        getContentView().findViewById(R.id.open_camera).setOnClickListener(listener);
        getContentView().findViewById(R.id.pick_image).setOnClickListener(listener);
        // a background lets a touch outside the popup close it
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }
}
