/*
 * Runs a paged order query for a list view and hands each response to subclass hooks. A subclass
 * supplies the status filter and the adapter. Pull-down asks for page one and pull-up asks for the
 * next page, ten orders per page, and both post to the shared request queue with the stored user
 * id. Both paths share pageNum: pull-down resets it to 1, and it moves forward only after a
 * successful response, so a failed load-more asks for the same page again.
 */
package com.dalmenix.sunsun.person.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.OrderBean;
import com.dalmenix.sunsun.custome.XListView;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.support.BaseFragment;
import com.dalmenix.sunsun.utils.DebugLog;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;

public abstract class BaseOrderFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private RelativeLayout gonerela;
    private XListView xlistview;
    private BaseAdapter adapter;
    /**
     * Next page to request: 2 after a successful pull-down, 3 after one more successful load-more.
     */
    private int pageNum = 1;
    private String status;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_allfragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read once here, before the first request, so a later change to the subclass's status
        // does not reach this fragment's queries.
        status = onGetStatus();
        // adapter is null only before its first assignment below, so the loading dialog appears
        // the first time and not when the same instance is set up again.
        if (adapter == null) {
            showProgressDialog("数据加载中，请稍后", true);
        }

        xlistview.setPullRefreshEnable(true);
        xlistview.setPullLoadEnable(true);
        xlistview.setOnItemClickListener(this);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pullDown();
            }

            @Override
            public void onLoadMore() {
                pullUp();
            }
        });
        // The hooks receive this adapter, so a subclass must return the adapter bound to the list
        // it fills.
        adapter = onGetAdapter();
        xlistview.setAdapter(adapter);
        // Loads page one as soon as the list is wired up.
        pullDown();
    }

    private void pullDown() {
        pageNum = 1;

        MyJsonRequest.Builder<OrderBean> builder = new MyJsonRequest.Builder<OrderBean>()
                .param("uid", (String) SPUtils.get(getContext(), null, "user_ID", ""))
                .apiVer("100")
                .param("curpage", "" + pageNum)
                .param("pagesize", "10")
                .param("status", status)
                .typeKey("BY_Orders_query")
                .requestListener(new XRequestListener<OrderBean>() {
                    @Override
                    public void onResponse(OrderBean orderBean) {
                        // The placeholder is hidden on any success, even when the response is
                        // empty.
                        gonerela.setVisibility(View.GONE);
                        if (orderBean == null) {
                            Log.v("orderBean------", "null");
                        } else {
                            Log.v("orderBean------", orderBean.toString());
                        }
                        DebugLog.v("orderbean", "haha-----" + status);
                        // The hook runs before pageNum moves forward, and orderBean may be null.
                        onPullDownFinish(adapter, xlistview, orderBean);
                        pageNum++;
                        xlistview.stopRefresh();
                        // Any exception from closing the dialog is ignored, so the callback still
                        // completes.
                        try{
                            closeProgressDialog();
                        }catch (Exception e){}
                    }
                }).errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception e, int code, String msg) {
                        // On failure the placeholder layout becomes the list's empty view.
                        gonerela.setVisibility(View.VISIBLE);
                        xlistview.setEmptyView(gonerela);
                        xlistview.stopRefresh();
                        onPullDownError(adapter, xlistview, e, code, msg);
                        try{
                            closeProgressDialog();
                        }catch (Exception e1){}

                    }
                });
        MyJsonRequest<OrderBean> request = builder.build();
        HttpRequest.getDefaultRequestQueue().add(request);
    }


    private void pullUp() {
        MyJsonRequest.Builder<OrderBean> builder = new MyJsonRequest.Builder<OrderBean>()
                .param("uid", (String) SPUtils.get(App.ctx, null, "user_ID", ""))
                .apiVer("100")
                .typeKey("BY_Orders_query")
                .param("curpage", "" + pageNum)
                .param("pagesize", "10")
                .param("status", status)
                .requestListener(new XRequestListener<OrderBean>() {
                    @Override
                    public void onResponse(OrderBean orderBean) {
                        xlistview.stopLoadMore();
                        // pageNum moves forward before the hook runs, so during onPullUpFinish it
                        // already names the page after the one just received.
                        pageNum++;
                        onPullUpFinish(adapter, xlistview, orderBean);
                    }
                }).errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception e, int code, String msg) {
                        // An error leaves pageNum unchanged, so the next load-more asks for the
                        // same page again.
                        xlistview.stopLoadMore();
                        onPullUpError(adapter, xlistview, e, code, msg);
                    }
                });
        MyJsonRequest<OrderBean> request = builder.build();
        HttpRequest.getDefaultRequestQueue().add(request);

    }

    /**
     * 获取筛选条件
     */

    protected abstract String onGetStatus();


    /**
     * Called each time the activity is created; the result replaces any earlier adapter.
     */
    protected abstract BaseAdapter onGetAdapter();

    /**
     * Receives page one of the result, possibly null, after the placeholder is hidden.
     */
    protected abstract void onPullDownFinish(BaseAdapter adapter, XListView xListView, OrderBean orderBean);

    /**
     * Receives a later page, called after pageNum has already moved past it.
     */
    protected abstract void onPullUpFinish(BaseAdapter adapter, XListView xListView, OrderBean orderBean);

    /**
     * Called after the placeholder is set as the empty view and the refresh has stopped.
     */
    protected abstract void onPullDownError(BaseAdapter adapter, XListView xListView, Exception e, int code, String msg);


    protected abstract void onPullUpError(BaseAdapter adapter, XListView xListView, Exception e, int code, String msg);


}
