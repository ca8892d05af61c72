/*
 * Wraps the shared Universal Image Loader, initialising it on first use.
 */
package com.dalmenix.sunsun.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** Shows the image at a url (http, https or file://) in a view; a null or empty url clears it. */
public class XImageLoader {
    private static DisplayImageOptions options;

    public static void load(String url, ImageView imageView) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            // The application context is used, so the singleton configuration holds no activity.
            loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
            // Options are set only when this call initialises the loader; if another caller
            // initialised it first, they stay null.
            options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        }
        loader.displayImage(url, imageView, options);
    }
}
