/*
 * Gives ExpandableListView the same PullToRefresh helper as XListView: the setters and touch
 * events are forwarded to that one helper.
 */
package com.dalmenix.sunsun.custome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/** An expandable list with the pull-down refresh and load-more footer of XListView. */
public class XExpandableListView extends ExpandableListView {
    /**
     * Extends XListView's listener so that an instance can be stored in the helper's listener
     * field.
     */
    public interface IXListViewListener extends XListView.IXListViewListener {
    }

    private final PullToRefresh pull;

    public XExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pull = new PullToRefresh(this);
        // This class does not override setOnScrollListener. A later call to it replaces the helper
        // as scroll listener, and scrolling to the footer then no longer loads more.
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

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The helper sees each event first, and super still handles it, so the list keeps
        // scrolling normally.
        pull.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }
}
