/*
 * Pages through a list of ImageViews automatically, one page per INTERVAL. setImageBitmaps wraps
 * the list in a PagerAdapter that adds and removes those same view objects. A self-reposting
 * Runnable moves the pager forward. start removes any pending run before posting, so setting
 * images, attaching, or calling start again never leaves two timers; detaching stops the timer.
 */
package com.dalmenix.sunsun.custome;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/** A banner of images that moves on to the next one every 3 seconds while it is on screen. */
public class CarouselView extends ViewPager {
    private static final long INTERVAL = 3000;
    /**
     * Re-posts itself on every run, even when there are 0 or 1 pages, so the timer keeps going
     * while attached. With 3 pages, a run on page 2 moves to (2+1)%3 = 0, which wraps back to the
     * first page.
     */
    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1) setCurrentItem((getCurrentItem() + 1) % count);
            postDelayed(this, INTERVAL);
        }
    };

    public CarouselView(Context context) {
        super(context);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The list is read live through getCount, and instantiateItem adds the list's own ImageView. A
     * view that still has another parent would make addView throw IllegalStateException.
     */
    public void setImageBitmaps(final List<ImageView> images) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(images.get(position));
                return images.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the page's view here frees the same ImageView to be added again when
                // the pager comes back to that page.
                container.removeView((View) object);
            }
        });
        start();
    }

    /** (Re)starts the turning of the images. */
    public void start() {
        removeCallbacks(advance);
        postDelayed(advance, INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Callbacks are removed before super so that no advance runs after the view has left the
        // window.
        removeCallbacks(advance);
        super.onDetachedFromWindow();
    }
}
