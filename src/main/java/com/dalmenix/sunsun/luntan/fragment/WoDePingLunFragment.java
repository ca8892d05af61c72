/*
 * Shows the current user's forum comments in a pull-to-refresh, load-more list and opens the
 * related post when a row is tapped. Pulling down or first display calls pullDown, which asks the
 * server for page 1 and replaces the list. Pulling up calls pullUp, which asks for the next page
 * and appends it. Both requests share pageNum and dataList, and the list view's adapter renders
 * dataList.
 */
package com.dalmenix.sunsun.luntan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.adapter.WoDePingLunAdapter;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.WoDePingLunBean;
import com.dalmenix.sunsun.custome.XListView;
import com.dalmenix.sunsun.luntan.TieZiDetailActivity;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.support.BaseFragment;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;

import java.util.ArrayList;
import java.util.List;

public class WoDePingLunFragment extends BaseFragment {
    private XListView xlistview;
    private BaseAdapter adapter;
    /**
     * Next page to request: pullDown resets it to 1, and each successful response adds one. After
     * a refresh it is 2, so the next load-more asks for page 2 and leaves it at 3.
     */
    private int pageNum=1;
    /**
     * Shared by the adapter and both request callbacks; it must be changed only together with a
     * notifyDataSetChanged call.
     */
    List<WoDePingLunBean.CommentItemBean>  dataList=new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wo_de_tiezi, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        xlistview.setPullRefreshEnable(true);
        xlistview.setPullLoadEnable(true);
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
        adapter=new WoDePingLunAdapter(dataList);
        xlistview.setAdapter(adapter);
        // Fetches the first page as soon as the list is set up, so no pull gesture is needed for
        // the initial content.
        pullDown();

        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), TieZiDetailActivity.class);
                // Position 1 maps to dataList index 0, so the list's first position is not a data
                // row.
                WoDePingLunBean.CommentItemBean item = dataList.get(position - 1);
                intent.putExtra("fid", item.getFid());
                intent.putExtra("tid", item.getTid());
                // The img extra is always sent as an empty list.
                intent.putExtra("img", new ArrayList());
                intent.putExtra("author", item.getPostAuthor());
                intent.putExtra("author_id", item.getPostAuthorId());
                startActivity(intent);
            }
        });
    }

    private void pullDown() {
        // Resets paging before the request, so page_no below is always 1.
        this.pageNum = 1;
        MyJsonRequest.Builder<WoDePingLunBean> builder = new MyJsonRequest.Builder<WoDePingLunBean>()
                .param("uid", (String) SPUtils.get(getContext(), null, "user_ID", ""))
                .apiVer("100")
                .param("page_no", pageNum+"")
                .typeKey("BY_BbsUserCenter_queryComment")
                .requestListener(new XRequestListener<WoDePingLunBean>() {
                    @Override
                    public void onResponse(WoDePingLunBean bean) {
                        // Counts as page 1 loaded, so the next load-more asks for page 2.
                        pageNum++;
                        xlistview.stopRefresh();
                        // The old rows are cleared only on success, so a failed refresh keeps the
                        // current rows.
                        dataList.clear();
                        // When the count is zero the list stays empty, but the adapter is still
                        // notified, so stale rows disappear.
                        if(bean.getCount()>0) {
                            dataList.addAll(bean.getList());
                        }
                        adapter.notifyDataSetChanged();
                    }
                })
                .errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error, int code, String message) {
                        // On failure pageNum and the rows are untouched; only the refresh
                        // indicator is stopped.
                        xlistview.stopRefresh();
                    }
                });
        MyJsonRequest<WoDePingLunBean> request = builder.build();
        HttpRequest.getDefaultRequestQueue().add(request);
    }

    /**
     * Requests page pageNum with the same query as pullDown and appends the results rather than
     * replacing them.
     */
    private void pullUp() {
        MyJsonRequest.Builder<WoDePingLunBean> builder = new MyJsonRequest.Builder<WoDePingLunBean>()
                .param("uid", (String) SPUtils.get(App.ctx, null, "user_ID", ""))
                .apiVer("100")
                .typeKey("BY_BbsUserCenter_queryComment")
                .param("page_no", pageNum + "")
                .requestListener(new XRequestListener<WoDePingLunBean>() {
                    @Override
                    public void onResponse(WoDePingLunBean bean) {
                        // Advances even when the page is empty, so the next load-more asks for the
                        // page after it.
                        pageNum++;
                        xlistview.stopLoadMore();
                        if(bean.getCount()>0) {
                            dataList.addAll(bean.getList());
                            adapter.notifyDataSetChanged();
                        }
                    }
                })
                .errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error, int code, String message) {
                        // pageNum is not advanced on failure, so the next load-more retries the
                        // same page.
                        xlistview.stopLoadMore();
                    }
                });
        MyJsonRequest<WoDePingLunBean> request = builder.build();
        HttpRequest.getDefaultRequestQueue().add(request);
    }
}
