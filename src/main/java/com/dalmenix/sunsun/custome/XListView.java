/*
 * Wraps a ListView around one PullToRefresh helper that holds the header, the footer and the state
 * flags. The public methods forward to that helper. setOnScrollListener is redirected so the
 * helper stays the list's real scroll listener and relays events onward.
 */
package com.dalmenix.sunsun.custome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list with pull-down refresh and a load-more footer. It holds one header of its own (the refresh header), so its
 * item positions count from 1.
 */
public class XListView extends ListView {
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final PullToRefresh pull;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pull = new PullToRefresh(this);
        // Calls super directly, because the override below would only store pull as its own relay
        // target.
        super.setOnScrollListener(pull);
    }

    public void setPullRefreshEnable(boolean enable) {
        pull.setRefreshEnable(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        pull.setLoadEnable(enable);
    }

    public void setXListViewListener(IXListViewListener listener) {
        pull.listener = listener;
    }

    public void stopRefresh() {
        pull.stopRefresh();
    }

    public void stopLoadMore() {
        pull.stopLoadMore();
    }

    /** Ends the list with a "no more" footer. */
    public void iniFooder(Context context) {
        pull.showNoMore();
    }

    /** Ends the list with the load-more footer. */
    public void iniFooerMore(Context context) {
        pull.setLoadEnable(true);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // The given listener is not installed on the ListView; it gets events only through the
        // helper's relay.
        pull.scrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        pull.onTouchEvent(ev);
        // The helper sees each event first, and super still handles it, so the list keeps
        // scrolling normally.
        return super.onTouchEvent(ev);
    }
}
