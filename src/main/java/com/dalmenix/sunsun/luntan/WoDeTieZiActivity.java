package com.dalmenix.sunsun.luntan;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.luntan.fragment.HuiFuWoDeFragment;
import com.dalmenix.sunsun.luntan.fragment.WoDePingLunFragment;
import com.dalmenix.sunsun.luntan.tabadapters.PagerAdapter;
import com.dalmenix.sunsun.luntan.tabadapters.ScrollTabsAdapter;
import com.dalmenix.sunsun.support.BaseActivity;

import java.util.ArrayList;

/**
 * "My forum": one tab each for my threads, my follow-ups, my comments, follow-ups to me and
 * comments to me. The int extra "current" (0..4) selects the tab shown first; the forum home and
 * the forum push notifications (3: a follow-up to me, 4: a comment to me) pass it.
 */
public class WoDeTieZiActivity extends BaseActivity {
    ScrollTabView tabs;
    ViewPager viewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_tiezi);
        setStatusBarColor(R.color.top_blue);
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new MyFragment(null, null, MyFragment.MINE));
        pagerAdapter.addFragment(new HuiFuWoDeFragment(2));
        pagerAdapter.addFragment(new WoDePingLunFragment());
        pagerAdapter.addFragment(new HuiFuWoDeFragment(0));
        pagerAdapter.addFragment(new HuiFuWoDeFragment(1));
        ScrollTabsAdapter tabsAdapter = new ScrollTabsAdapter(this, new ArrayList<Integer>());
        for (String title : new String[]{"我的帖子", "我的回帖", "我的评论", "回复我的", "评论我的"}) {
            tabsAdapter.add(title);
        }
        viewpager.setAdapter(pagerAdapter);
        tabs.setViewPager(viewpager);
        tabs.setAdapter(tabsAdapter);
        viewpager.setCurrentItem(getIntent().getIntExtra("current", 0));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
