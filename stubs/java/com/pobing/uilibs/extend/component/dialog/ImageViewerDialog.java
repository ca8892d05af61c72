package com.pobing.uilibs.extend.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Stand-in for the UI library's image viewer (not to be had here), written from its callers: a
 * full-screen dialog that shows one of the given images; a tap closes it.
 */
public class ImageViewerDialog extends Dialog {

    private final ImageView imageView;
    private String[] urls = new String[0];

    public ImageViewerDialog(Activity activity) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        imageView = new ImageView(activity);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(imageView);
    }

    public void setImageUrls(String[] urls) {
        this.urls = urls;
    }

    /** Shows the image at index. */
    public void show(int index) {
        Picasso.with(getContext()).load(urls[index]).into(imageView);
        show();
    }
}
