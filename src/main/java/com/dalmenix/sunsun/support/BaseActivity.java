/*
 * Gives each screen view fields filled by reflection, one progress dialog at a time and a swipe
 * that closes it. setContentView inflates the layout and hands the decor view to inject, which
 * BaseFragment and BaseDialogFragment also call with their own root and stop class. Every touch
 * passes through a lazily built GestureDetector before normal dispatch, and its fling callback
 * calls finish().
 */
package com.dalmenix.sunsun.support;

import android.app.ProgressDialog;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The base of the app's screens. setContentView fills every View field of the screen (private ones and those of its
 * superclasses too) from the view whose id has the field's name, and makes the screen the click listener of those
 * views when it handles clicks. A rightward fling from the left edge closes the screen unless isGestureSensitive(false).
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Showing another dialog dismisses this one first.
     */
    private ProgressDialog progressDialog;
    private boolean gestureSensitive = true;
    private GestureDetector gestureDetector;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injects after inflation, when the views exist; stopping at BaseActivity leaves this
        // class's own fields alone.
        inject(this, BaseActivity.class, getWindow().getDecorView());
    }

    /** Fills the View fields of host, declared below the class stop, from root; see the class comment. */
    static void inject(Object host, Class<?> stop, View root) {
        String pkg = root.getContext().getPackageName();
        // Walks up from the runtime class, excluding stop, so fields of intermediate superclasses
        // are filled too.
        for (Class<?> c = host.getClass(); c != stop; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!View.class.isAssignableFrom(f.getType()) || Modifier.isStatic(f.getModifiers())) continue;
                // getIdentifier gives 0 for an unknown name; a field named header matches
                // R.id.header.
                int id = root.getResources().getIdentifier(f.getName(), "id", pkg);
                View v = id == 0 ? null : root.findViewById(id);
                // False for null or for a view of another type, so the field keeps its value and
                // gets no listener.
                if (!f.getType().isInstance(v)) continue;
                f.setAccessible(true);
                try {
                    f.set(host, v);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                // AdapterView throws on setOnClickListener, so lists and grids get no click
                // listener here.
                if (host instanceof View.OnClickListener && !(v instanceof AdapterView)) {
                    v.setOnClickListener((View.OnClickListener) host);
                }
            }
        }
    }

    public void setStatusBarColor(int colorRes) {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
        }
    }

    public void showProgressDialog(String msg, boolean cancelable) {
        closeProgressDialog();
        progressDialog = ProgressDialog.show(this, null, msg, true, cancelable);
    }

    public void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void isGestureSensitive(boolean sensitive) {
        gestureSensitive = sensitive;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureSensitive) {
            if (gestureDetector == null) {
                gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                        int width = getWindow().getDecorView().getWidth();
                        // For a 1080 px window the touch must start left of x 108 and travel over
                        // 360 px right, faster sideways than vertically.
                        if (e1 != null && e1.getX() < width / 10 && e2.getX() - e1.getX() > width / 3
                                && Math.abs(vx) > Math.abs(vy)) {
                            finish();
                            return true;
                        }
                        return false;
                    }
                });
            }
            // The detector only watches; the event still reaches the views through the call below.
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
