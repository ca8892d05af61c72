/*
 * Builds a single row of image keys, one for each FACES entry in array order. The keys share the
 * row's width equally because of the weight of 1. A tap wraps that key's drawable id in a new Face
 * and passes it to whichever listener was set last.
 */
package com.dalmenix.sunsun.custome;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalmenix.sunsun.R;

/** A row of faces and a delete key; a tap hands the face (its drawable id) to the listener. */
public class FaceInputView extends LinearLayout {
    public interface OnFaceClickListener {
        void selectedFace(Face face);
    }

    public static class Face {
        public int faceId;

        Face(int faceId) {
            this.faceId = faceId;
        }
    }

    /**
     * The last entry is the delete key. A listener tells it apart from a face by comparing faceId
     * with R.drawable.ic_face_delete_normal.
     */
    static final int[] FACES = {R.drawable.base_face_1, R.drawable.base_face_2, R.drawable.base_face_3,
            R.drawable.base_face_4, R.drawable.base_face_5, R.drawable.base_face_6, R.drawable.ic_face_delete_normal};

    private OnFaceClickListener listener;

    public FaceInputView(Context context) {
        super(context);
        // Converts 48 dp to pixels; for example, density 2.0 gives a row 96 px high.
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        for (final int id : FACES) {
            ImageView key = new ImageView(context);
            key.setImageResource(id);
            key.setScaleType(ImageView.ScaleType.CENTER);
            key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at tap time, so a listener set after construction
                    // still works. With no listener set, taps are dropped.
                    if (listener != null) listener.selectedFace(new Face(id));
                }
            });
            addView(key, new LayoutParams(0, height, 1));
        }
    }

    /**
     * This overloads, rather than overrides, View.setOnClickListener, because the parameter type
     * differs.
     */
    public void setOnClickListener(OnFaceClickListener listener) {
        this.listener = listener;
    }
}
