/*
 * Loads one list of forum threads page by page into dataList, which the adapter shows. Both pull
 * gestures and the refresh broadcast end in load. pullDown first resets pageNum to 1, so the
 * response replaces the list, while load alone appends the next page. The type chooses the extra
 * request parameter: the stored user id for MINE, the keyword for SEARCH, and nothing for BOARD.
 * The receiver is registered when the activity is created and unregistered when the view is
 * destroyed.
 */
package com.dalmenix.sunsun.luntan;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.adapter.LunTanDetailAdapter;
import com.dalmenix.sunsun.beans.LunTanHomePageBean;
import com.dalmenix.sunsun.custome.XListView;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.support.BaseFragment;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of threads (BY_ForumThread_query): a board's, the signed-in user's, or those a search
 * finds. Pull down reloads page 1, pull up appends the next page; a "refresh" broadcast (a thread
 * posted or deleted) reloads it. A row opens the thread.
 */
@SuppressLint("ValidFragment")
public class MyFragment extends BaseFragment {
    /**
     * Values of type; they choose the extra parameter in load and whether the first load runs at
     * once.
     */
    static final int MINE = 0;
    static final int BOARD = 1;
    static final int SEARCH = 2;

    XListView xlistview;
    String fid;
    int type;
    String keyword;
    /**
     * The page the next load asks for. It only goes up after a successful response, so a failed
     * load asks for the same page again.
     */
    private int pageNum = 1;
    List<LunTanHomePageBean.LunTanItemBean> dataList = new ArrayList<LunTanHomePageBean.LunTanItemBean>();
    BaseAdapter adapter;
    /**
     * Any broadcast with the action "refresh" reloads the list from page 1 while the view exists.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pullDown();
        }
    };

    /**
     * The title is not kept. fid may be null for MINE and SEARCH, and it is passed to the request
     * unchanged.
     */
    public MyFragment(String title, String fid, int type) {
        this.fid = fid;
        this.type = type;
    }

    public MyFragment(String title, String fid) {
        this(title, fid, BOARD);
    }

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
                load();
            }
        });
        adapter = new LunTanDetailAdapter(dataList, getActivity());
        xlistview.setAdapter(adapter);
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one ahead of the dataList index, so position 1 opens the
                // first thread.
                LunTanHomePageBean.LunTanItemBean item = dataList.get(position - 1);
                Intent intent = new Intent(getActivity(), TieZiDetailActivity.class);
                intent.putExtra("tid", item.getTid());
                intent.putExtra("fid", item.getFid());
                intent.putExtra("author_id", item.getAuthorId());
                startActivity(intent);
            }
        });
        getActivity().registerReceiver(refreshReceiver, new IntentFilter("refresh"));
        // A SEARCH list waits for the activity to set a keyword and call pullDown.
        if (type != SEARCH) {
            pullDown();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated; without it the receiver would stay
        // registered after the view is gone.
        getActivity().unregisterReceiver(refreshReceiver);
    }

    void pullDown() {
        pageNum = 1;
        load();
    }

    private void load() {
        MyJsonRequest.Builder<LunTanHomePageBean> builder = new MyJsonRequest.Builder<LunTanHomePageBean>()
                .apiVer("100")
                .typeKey("BY_ForumThread_query")
                .param("fid", fid)
                .param("page_no", pageNum + "")
                .requestListener(new XRequestListener<LunTanHomePageBean>() {
                    @Override
                    public void onResponse(LunTanHomePageBean bean) {
                        // Page 1 replaces the list, as on a refresh or a new search; later pages
                        // are appended. Example: after pages 1 and 2 load, pageNum is 3 and a pull
                        // up asks for page 3.
                        if (pageNum == 1) {
                            dataList.clear();
                        }
                        dataList.addAll(bean.getList());
                        adapter.notifyDataSetChanged();
                        pageNum++;
                        xlistview.stopRefresh();
                        xlistview.stopLoadMore();
                    }
                })
                .errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error, int code, String message) {
                        // On failure only the indicators stop; dataList and pageNum stay as they
                        // were.
                        xlistview.stopRefresh();
                        xlistview.stopLoadMore();
                    }
                });
        if (type == MINE) {
            // The signed-in user's id is read through SPUtils, with "" as the default when none is
            // stored.
            builder.param("author_id", (String) SPUtils.get(getActivity(), null, "user_ID", ""));
        } else if (type == SEARCH) {
            builder.param("keyword", keyword);
        }
        HttpRequest.getDefaultRequestQueue().add(builder.build());
    }
}
