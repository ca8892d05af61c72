package com.dalmenix.sunsun.luntan;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dalmenix.sunsun.luntan.tabadapters.TabAdapter;

/**
 * A row of tabs over a ViewPager, one per adapter title: a tap on a tab turns to its page, and the tab of the page
 * shown is selected (its views get the selected state) and scrolled into view.
 */
public class ScrollTabView extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout strip;
    private ViewPager pager;

    public ScrollTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        addView(strip);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(this);
    }

    public void setAdapter(TabAdapter adapter) {
        strip.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int page = i;
            View tab = adapter.getView(i);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
            strip.addView(tab);
        }
        onPageSelected(pager.getCurrentItem());
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setSelected(i == position);
        }
        View tab = strip.getChildAt(position);
        if (tab != null) smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
