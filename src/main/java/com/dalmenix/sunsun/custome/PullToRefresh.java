/*
 * Adds a text header and a text footer to a ListView and runs refresh and load-more for it. The
 * owning list forwards each touch event to onTouchEvent, installs this object as its scroll
 * listener, and relays any outside scroll listener through scrollListener. The header's height
 * follows the pull. Letting go past threshold keeps the header open at that height and calls
 * onRefresh, and the header stays open until stopRefresh. The refreshing and loading flags keep
 * the two operations from overlapping. The listener must call stopRefresh or stopLoadMore to end
 * each one.
 */
package com.dalmenix.sunsun.custome;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The refresh header and load-more footer of XListView and XExpandableListView. Pulling the list down past the
 * header's height and letting go refreshes; a tap on the footer, or scrolling to it, loads more.
 */
class PullToRefresh implements AbsListView.OnScrollListener {
    private final ListView list;
    private final TextView headerText;
    private final TextView footerText;
    /**
     * 60 dp in pixels. It is both the pull distance that triggers a refresh and the fixed height
     * of the footer text.
     */
    private final int threshold;
    /**
     * Package-private so that the two list classes can assign it directly. A null listener is
     * allowed and only skips the callback.
     */
    XListView.IXListViewListener listener;
    AbsListView.OnScrollListener scrollListener;
    /** Pull-to-refresh is on until a list turns it off; load-more is off until a list turns it on. */
    private boolean refreshEnabled = true, loadEnabled, refreshing, loading;
    /**
     * Set to -1 until the first ACTION_DOWN. A MOVE that arrives without a DOWN measures its
     * distance from -1.
     */
    private float lastY = -1;

    PullToRefresh(ListView list) {
        this.list = list;
        Context context = list.getContext();
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        headerText = text(context);
        // The header starts 0 px high and is added as non-selectable, so it takes list position 0
        // but never acts as a clickable item.
        list.addHeaderView(wrap(headerText, 0), null, false);
        footerText = text(context);
        footerText.setVisibility(View.GONE);
        footerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        list.addFooterView(wrap(footerText, threshold), null, false);
    }

    private static TextView text(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.DKGRAY);
        return text;
    }

    /** A container, so that the inner view's height and visibility hold inside the list. */
    private static View wrap(TextView inner, int height) {
        LinearLayout outer = new LinearLayout(inner.getContext());
        outer.addView(inner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return outer;
    }

    private void setHeaderHeight(int height) {
        // Clamped at 0, so pushing back up while the header is open closes it but never gives it a
        // negative height.
        headerText.getLayoutParams().height = Math.max(height, 0);
        headerText.requestLayout();
    }

    void setRefreshEnable(boolean enable) {
        refreshEnabled = enable;
        if (!enable) setHeaderHeight(0);
    }

    void setLoadEnable(boolean enable) {
        loadEnabled = enable;
        // Clears loading so that enabling or disabling always resets the footer text, even while a
        // load is still pending.
        loading = false;
        footerText.setText("查看更多");
        footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /** Shows the end of the list: nothing more to load. */
    void showNoMore() {
        // setLoadEnable(false) hides the footer, so the footer is made visible again to show the
        // end text. loadMore then returns early because loadEnabled is false.
        setLoadEnable(false);
        footerText.setText("没有更多了");
        footerText.setVisibility(View.VISIBLE);
    }

    void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    void stopLoadMore() {
        loading = false;
        if (loadEnabled) footerText.setText("查看更多");
    }

    private void loadMore() {
        // A load starts only when load-more is on, no load is pending and no refresh is running.
        // Repeated taps or scrolls therefore call onLoadMore once until stopLoadMore is called.
        if (!loadEnabled || loading || refreshing) return;
        loading = true;
        footerText.setText("正在加载...");
        if (listener != null) listener.onLoadMore();
    }

    void onTouchEvent(MotionEvent ev) {
        // While a refresh runs, touches are ignored here, so the header stays open at threshold.
        if (!refreshEnabled || refreshing) return;
        // shown is the height before this event. The label and the release decision use that
        // height, not the height after this move.
        int shown = headerText.getLayoutParams().height;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header grows only when the list is at its top and either the header is
                // already open or the finger is moving down. The 1.8 divisor adds resistance: a 90
                // px finger move opens the header by 50 px.
                if (list.getFirstVisiblePosition() == 0 && (shown > 0 || dy > 0)) {
                    setHeaderHeight(shown + (int) (dy / 1.8f));
                    headerText.setText(shown > threshold ? "松开刷新" : "下拉刷新");
                    // Pins the list at its top so that the list itself does not scroll while the
                    // header grows.
                    list.setSelection(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL is treated like a release. At density 3 the threshold is 180 px: a header
                // at 200 px starts a refresh and settles at 180 px, while one at 150 px closes.
                if (shown > threshold) {
                    refreshing = true;
                    headerText.setText("正在刷新...");
                    setHeaderHeight(threshold);
                    if (listener != null) listener.onRefresh();
                } else {
                    setHeaderHeight(0);
                }
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and the footer, so this test is true when the footer itself
        // is the last visible row. Any outside listener still gets every event afterwards.
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            loadMore();
        }
        if (scrollListener != null) scrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
}
