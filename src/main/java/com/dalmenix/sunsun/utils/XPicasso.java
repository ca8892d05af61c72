/*
 * One-line image loading through Picasso.
 */
package com.dalmenix.sunsun.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class XPicasso {
    /** Shows the image at url in imageView, fetched and cached by Picasso. */
    public static void loadImage(Context context, ImageView imageView, String url) {
        // Picasso.with returns one shared instance, and a new load into the same view cancels its
        // pending one.
        Picasso.with(context).load(url).into(imageView);
    }
}
