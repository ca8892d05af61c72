package com.dalmenix.sunsun.luntan;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.luntan.tabadapters.PagerAdapter;

/**
 * "My forum": one tab each for my threads, my follow-ups, my comments, follow-ups to me and
 * comments to me. The int extra "current" (0..4) selects the tab shown first; the forum home and
 * the forum push notifications pass it.
 */
public class WoDeTieZiActivity extends AppCompatActivity {
    ViewPager viewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wode_tiezi);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(pagerAdapter);
        viewpager.setCurrentItem(getIntent().getIntExtra("current", 0));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
