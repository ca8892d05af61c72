/*
 * Tests the news screen against a stub backend. The first loaded item heads the list as a
 * clickable image, the footer loads a second page, and every row starts the detail screen with its
 * own title. A second test recreates the activity and then reroutes BY_News_query, first to answer
 * with no data and then with an empty list, to check what a refresh does with the items already
 * shown.
 */
package com.dalmenix.sunsun.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenix.sunsun.Await;
import com.dalmenix.sunsun.NoticeFragmentTest;
import com.dalmenix.sunsun.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
        // The first page yields five items, and the header image opens the first of them.
        Await.until(() -> news.arrayList.size() == 5);
        activity.findViewById(R.id.img).performClick();
        assertEquals("森森热点 1", shadowOf(activity).getNextStartedActivity().getStringExtra("title2"));

        NoticeFragmentTest.footer(list).performClick();
        Await.until(() -> news.arrayListCopy.size() == 8);
        // Click positions count header views, so each row index is offset by them.
        int headers = list.getHeaderViewsCount();
        for (int row = 0; row < news.arrayList.size(); row++) {
            list.performItemClick(null, headers + row, 0);
            Intent open = shadowOf(activity).getNextStartedActivity();
            assertEquals(news.arrayList.get(row).getPostTitle(), open.getStringExtra("title2"));
        }
        // After the second page, arrayListCopy holds all 8 items, while arrayList holds the 7
        // shown as rows.
        assertEquals(7, news.arrayList.size());
    }

    /** The re-created screen lists the same news; a refresh answered without data keeps them and ends the list, one with no news empties it. */
    @Test
    public void aRecreatedListAndRefreshesWithoutNews() {
        ActivityController<NewsHotReadMainFragmentActivity> controller = Robolectric.buildActivity(NewsHotReadMainFragmentActivity.class).setup();
        // After recreate, the fragment and the list are looked up again from the new activity.
        controller.recreate();
        NewsFragment news = (NewsFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.news_container);
        ListView list = (ListView) controller.get().findViewById(R.id.news_lst);
        // arrayList can still be null just after recreation, hence the null check.
        Await.until(() -> news.arrayList != null && news.arrayList.size() == 5);
        // A null answer means a response without data. The screen keeps its five items, and the
        // footer changes to 没有更多了.
        backend.route("BY_News_query", call -> null);
        news.onRefresh();
        Await.until(() -> ((TextView) NoticeFragmentTest.footer(list)).getText().toString().equals("没有更多了"));
        assertEquals(5, news.arrayList.size());
        JsonObject none = new JsonObject();
        none.add("list", new JsonArray());
        // An answer whose list has zero items empties the items on refresh.
        backend.route("BY_News_query", call -> none);
        news.onRefresh();
        Await.until(() -> news.arrayListCopy.isEmpty());
    }
}
