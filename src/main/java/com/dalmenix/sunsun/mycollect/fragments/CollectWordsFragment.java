/*
 * Shows the user's favorited forum posts and deletes the selected ones when MyCollectActivity
 * asks. onCreateView queues a fetch of up to 100 favorites and then configures the list view. A
 * positive-count response replaces list and installs a new adapter over it. onDeleteCollectWords
 * joins the favorite ids of the selected rows, and a successful cancel call removes those rows
 * from the list the adapter was given.
 */
package com.dalmenix.sunsun.mycollect.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.adapter.CollectWordsAdapter;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.CollectWordsBean;
import com.dalmenix.sunsun.custome.XListView;
import com.dalmenix.sunsun.luntan.TieZiDetailActivity;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.person.ui.MyCollectActivity;
import com.dalmenix.sunsun.support.BaseFragment;
import com.dalmenix.sunsun.utils.DebugLog;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.volley.CodeErrorException;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The lint check is suppressed because the only constructor takes a Context argument.
 */
@SuppressLint("ValidFragment")
public class CollectWordsFragment extends BaseFragment implements AdapterView.OnItemClickListener, MyCollectActivity.DeleteWordsListener {
    private Context context;
    private View v;
    private XListView xlistview;
    private List<CollectWordsBean.CollectWordsInnerBean> list = new ArrayList<>();
    private CollectWordsAdapter mAdapter;
    private RelativeLayout gonerela;
    private List<String> favoriteList;
    private String favourStr = "";

    public CollectWordsFragment(Context context) {
        this.context = context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // 加载fragment布局
        v = inflater.inflate(R.layout.fragment_mycollectwords, null);
        // Queued before xlistview is assigned below. The response callback reads xlistview, so it
        // relies on these lines having run by the time the response is delivered.
        getCollectWords();

        xlistview = (XListView) v.findViewById(R.id.xlistview);
        xlistview.setPullLoadEnable(false);
        xlistview.setPullRefreshEnable(false);
        xlistview.setOnItemClickListener(this);


        return v;
    }


    /**
     * 进入帖子详情页
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Each row passes fid, tid and author_id to TieZiDetailActivity. Positions are offset by
        // one, so position 1 reads list.get(0).
        Intent intent = new Intent(App.ctx, TieZiDetailActivity.class);
        intent.putExtra("fid", list.get(position - 1).getFid());
        intent.putExtra("tid", list.get(position - 1).getTid());
        intent.putExtra("author_id", list.get(position - 1).getAuthorId());
        startActivity(intent);
    }

    public void getCollectWords() {

        // Only page 1 with page_size 100 is requested, so at most 100 posts are listed. A missing
        // uid is sent as an empty string.
        MyJsonRequest<CollectWordsBean> request = new MyJsonRequest.Builder<CollectWordsBean>()
                .apiVer("100").typeKey("BY_ForumThread_getFavorites").
                        param("uid", (String) SPUtils.get(App.ctx, null, "user_ID", "")).param("page_no", "1").param("page_size", "100")
                .requestListener(new XRequestListener<CollectWordsBean>() {

                    @Override
                    public void onResponse(CollectWordsBean response) {
                        DebugLog.v("result", response.toString());
                        // Integer.parseInt has no fallback: a null or non-numeric count throws
                        // NumberFormatException here instead of showing the empty view.
                        int count = Integer.parseInt(response.getCount());
                        if (count > 0) {
                            // Both branches assign a new list object, and deletion later works on
                            // whichever object the latest response left here. Only this branch
                            // creates mAdapter.
                            list = response.getList();
                            mAdapter = new CollectWordsAdapter(App.ctx, list);
                            xlistview.setAdapter(mAdapter);
                            gonerela.setVisibility(View.GONE);
                        } else {
                            list = new ArrayList<>();
                            gonerela.setVisibility(View.VISIBLE);
                        }
                    }
                }).errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error, int errorno, String errormsg) {

                        if (error instanceof CodeErrorException) {
                            Toast.makeText(App.ctx, "网络异常", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(App.ctx, "网络异常", Toast.LENGTH_SHORT).show();
                        }

                    }
                }).build();

        HttpRequest.getDefaultRequestQueue().add(request);
    }

    @Override
    public void onDeleteCollectWords() {

        // favoriteList gathers post tids only to count the selection. The request sends favourStr,
        // the favorite ids joined by commas: favorite ids 3, 8 and 12 give "3,8,12".
        favoriteList = new ArrayList<>();
        favourStr = "";
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected()) {

                favoriteList.add(list.get(i).getTid());
                favourStr += (favourStr.equals("") ? "" : ",") + list.get(i).getFavoriteId();
            }

        }

        // With nothing selected, no request is sent.
        if (favoriteList.size() > 0) {
            deleteCollectWords(favourStr);
        }

    }


    private void deleteCollectWords(String favoriteStr) {
        MyJsonRequest<String> request = new MyJsonRequest.Builder<String>()
                .apiVer("100").typeKey("BY_Favorites_cancel").
                        param("type", 2).param("favorite_id", favoriteStr)
                .requestListener(new XRequestListener<String>() {

                    @Override
                    public void onResponse(String response) {
                        DebugLog.v("result", response.toString());
                        // Removal checks each row's selected flag at the time the response
                        // arrives, not the selection that built the request.
                        Iterator<CollectWordsBean.CollectWordsInnerBean> itor = list.iterator();
                        while (itor.hasNext()) {
                            CollectWordsBean.CollectWordsInnerBean bean = itor.next();
                            if (bean.isSelected()) {
                                itor.remove();
                            }
                        }

                        // mAdapter exists here, because a selected row can only come from a
                        // positive-count response, and that response created the adapter.
                        mAdapter.notifyDataSetChanged();


                    }
                }).errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error, int errorno, String errormsg) {

                        if (error instanceof CodeErrorException) {
                            Toast.makeText(App.ctx, "网络异常", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(App.ctx, "网络异常", Toast.LENGTH_SHORT).show();
                        }

                    }
                }).build();

        HttpRequest.getDefaultRequestQueue().add(request);

    }

}
