/*
 * Tests of the announcements tab: the header cards, paging through the footer, pull-to-refresh
 * driven by synthetic touches, and the pages opened from posts and headers. The static helpers are
 * shared with other tests. footer finds the load-more view, layout gives a view a fixed 480 by 800
 * size, and touch sends one event at x = 100 and then lays the view out again.
 */
package com.dalmenix.sunsun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenix.sunsun.beans.NewsHotReaBean;
import com.dalmenix.sunsun.login.ui.LoginActivity;
import com.dalmenix.sunsun.person.ui.ManageLocationActivityTest;
import com.dalmenix.sunsun.web.ui.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class NoticeFragmentTest {
    Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The list's load-more footer. */
    public static View footer(ListView list) {
        // The footer is the adapter's last position, and the view that takes the click is its
        // first child.
        return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
    }

    public static void layout(View v) {
        // Exact size specs make the list lay out the same rows on every run, even without a real
        // window.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    public static void touch(View v, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, 100, y, 0);
        v.dispatchTouchEvent(ev);
        ev.recycle();
        // Laying out again after each event lets the next event hit the rows where they now are.
        layout(v);
    }

    @Test
    public void announcementsPageAndRefreshAndOpenTheirPostsWithTheHeaders() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab click adds the fragment in a transaction, and idling the looper runs it.
        main.findViewById(R.id.tabAnnounce).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) main.findViewById(R.id.lst_annoucement);
        TextView award = (TextView) main.findViewById(R.id.time_lottery_result);
        // the award's title has a text of its own: wait for the times, which only the two header calls' answers set
        Await.until(() -> ManageLocationActivityTest.rows(list).getCount() == 6 && ((TextView) ((View) award.getParent()).findViewById(R.id.time)).length() > 0
                && ((TextView) main.findViewById(R.id.lottory_time)).length() > 0);
        // The award header shows the post title of the news entry with id 1, as the later edit to
        // that entry confirms.
        assertEquals("第三期论坛评奖结果", award.getText().toString());
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
        // The period is shown as the start and end times joined by a dash, each formatted as
        // yyyy.MM.dd.
        assertEquals("时间：" + day.format(1767225600000L) + "-" + day.format(1769817600000L),
                ((TextView) main.findViewById(R.id.lottory_time)).getText().toString());
        // the list's own refresh header and the notice header come first: the first announcement sits at position 2
        assertEquals("公告 1", ((NewsHotReaBean.AllData.AllList) list.getItemAtPosition(2)).getPostTitle());

        footer(list).performClick();
        // Loading the next page adds two rows, bringing the count to eight.
        Await.until(() -> ManageLocationActivityTest.rows(list).getCount() == 8);
        ImageView awardImage = (ImageView) main.findViewById(R.id.annoucement_img);
        // The award image must replace the placeholder before the refresh, so the check after it
        // shows the image is kept.
        Await.until(() -> shadowOf(awardImage.getDrawable()).getCreatedFromResId() != R.drawable.defaultimage);
        // Changing the served title lets the test tell when the refresh has finished, by watching
        // the header text.
        backend.store.find(backend.store.list("news"), "id", "1").addProperty("post_title", "第四期论坛评奖结果");
        list.setSelection(0);
        // Drags 400 px down from the top in 20 px steps: a down event at 0, moves in between and
        // an up event at 400.
        for (int y = 0; y <= 400; y += 20) {
            touch(list, y == 0 ? MotionEvent.ACTION_DOWN : y == 400 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, y);
        }
        // A refresh drops the paged rows, leaving the six rows of the first page.
        Await.until(() -> ManageLocationActivityTest.rows(list).getCount() == 6 && award.getText().toString().equals("第四期论坛评奖结果"));
        assertNotEquals(R.drawable.defaultimage, shadowOf(awardImage.getDrawable()).getCreatedFromResId());
        list.setSelection(0);
        layout(list);
        assertEquals(0, list.getChildAt(0).getHeight()); // the refresh header folds away once the list has loaded

        list.performItemClick(null, 2, 0);
        Intent post = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("公告 1", post.getStringExtra("content"));
        // The post URL carries the announcement's id, 3 here, followed by from=app.
        assertEquals(backend.url() + "/index.php/Webview/Post/viewPost?id=3&from=app", post.getStringExtra("url"));
        // Building WebActivity from the same intent checks that it loads exactly that URL.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, post).setup().get();
        assertEquals(post.getStringExtra("url"), shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        // The lottery card needs a sign-in, which is seeded only after this first click.
        main.findViewById(R.id.re_xingyunchongjiang).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        HomeFragmentTest.signIn(RuntimeEnvironment.getApplication());
        main.findViewById(R.id.re_xingyunchongjiang).performClick();
        Intent lottery = shadowOf(main).getNextStartedActivity();
        assertTrue(lottery.getStringExtra("url").endsWith("/Webview/Game/index?uid=1"));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", lottery.getStringExtra("psw"));
        main.findViewById(R.id.re_pingjiangjieguo).performClick();
        assertEquals(backend.url() + "/index.php/Webview/Post/viewPost?id=1&from=app", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        // a tap between the two header cards opens nothing
        View award2 = main.findViewById(R.id.re_pingjiangjieguo);
        // A point 2 px below the award card, in list coordinates, falls in the gap between the two
        // cards.
        int y = ((View) award2.getParent()).getTop() + award2.getBottom() + 2;
        touch(list, MotionEvent.ACTION_DOWN, y);
        touch(list, MotionEvent.ACTION_UP, y);
        // Lets any delayed click handling run before checking that nothing was started.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Without the award and lottery posts the headers stay as they are; the tab still opens its pages once the system has re-created it. */
    @Test
    public void headersWithoutPostsAndARecreatedTab() {
        // Removing index 1 before index 0 deletes the first two news entries without the second
        // one shifting into a removed slot.
        backend.store.list("news").remove(1);
        backend.store.list("news").remove(0);
        HomeFragmentTest.signIn(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.tabAnnounce).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) controller.get().findViewById(R.id.lst_annoucement);
        // Also waits for the latest dialog to be dismissed before clicking the headers.
        Await.until(() -> ManageLocationActivityTest.rows(list).getCount() == 6 && !ShadowDialog.getLatestDialog().isShowing());
        controller.get().findViewById(R.id.re_pingjiangjieguo).performClick();
        // With no award post, the award card opens nothing.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        controller.recreate();
        // After re-creation, the lottery card still opens the web page for the signed-in user.
        controller.get().findViewById(R.id.re_xingyunchongjiang).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
