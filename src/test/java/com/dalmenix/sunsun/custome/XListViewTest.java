package com.dalmenix.sunsun.custome;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
    final List<String> calls = new ArrayList<>();

    @Test
    public void pullingDownRefreshesAndTheFooterLoadsMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XListView list = new XListView(activity, null);
        activity.setContentView(list, new FrameLayout.LayoutParams(-1, -1));
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        // refresh is on unless turned off: the notice, forum home and goods lists never turn it on
        list.setPullLoadEnable(true);
        list.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() {
                calls.add("refresh");
            }

            public void onLoadMore() {
                calls.add("more");
            }
        });
        layout(list);
        // one header of its own: the first item sits at position 1
        assertEquals("a", list.getItemAtPosition(1));

        touch(list, MotionEvent.ACTION_DOWN, 0);
        for (int y = 20; y <= 400; y += 20) touch(list, MotionEvent.ACTION_MOVE, y);
        touch(list, MotionEvent.ACTION_UP, 400);
        assertEquals(Arrays.asList("refresh"), calls);
        list.stopRefresh();
        layout(list);
        assertEquals(0, list.getChildAt(0).getHeight());

        ((ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0).performClick();
        assertEquals(Arrays.asList("refresh", "more"), calls);
    }

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    public static void touch(View v, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, 100, y, 0);
        v.dispatchTouchEvent(ev);
        ev.recycle();
        layout(v);
    }
}
