package com.dalmenix.sunsun.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dalmenix.sunsun.Await;
import com.dalmenix.sunsun.NoticeFragmentTest;
import com.dalmenix.sunsun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class NewsHotReadMainFragmentActivityTest {
    Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theFirstNewsHeadsTheListAndEveryPageOpensItsOwnNews() {
        NewsHotReadMainFragmentActivity activity = Robolectric.buildActivity(NewsHotReadMainFragmentActivity.class).setup().get();
        NewsFragment news = (NewsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.news_container);
        ListView list = (ListView) activity.findViewById(R.id.news_lst);
        Await.until(() -> news.arrayList.size() == 5);
        activity.findViewById(R.id.img).performClick();
        assertEquals("森森热点 1", shadowOf(activity).getNextStartedActivity().getStringExtra("title2"));

        NoticeFragmentTest.footer(list).performClick();
        Await.until(() -> news.arrayListCopy.size() == 8);
        int headers = list.getHeaderViewsCount();
        for (int row = 0; row < news.arrayList.size(); row++) {
            list.performItemClick(null, headers + row, 0);
            Intent open = shadowOf(activity).getNextStartedActivity();
            assertEquals(news.arrayList.get(row).getPostTitle(), open.getStringExtra("title2"));
        }
        assertEquals(7, news.arrayList.size());
    }
}
