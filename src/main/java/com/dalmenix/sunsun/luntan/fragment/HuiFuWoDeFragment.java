/*
 * Runs the same page-by-page list as the forum's MyFragment, here for the reply records of one
 * type. The list lives in dataList and is shown by the adapter. A pull down resets pageNum to 1
 * and loads, a pull up loads the next page, and both go through load. The first page loads when
 * the activity is created. The constructor's type is sent unchanged as the request's type
 * parameter, with the stored user id as uid.
 */
package com.dalmenix.sunsun.luntan.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.adapter.HuiFuWODeAdapter;
import com.dalmenix.sunsun.beans.HuiFuWODeBean;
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

/**
 * Follow-ups and comments around the signed-in user's posts (BY_BbsUserCenter_queryReply), as
 * WoDePingLunFragment lists the user's comments. type 0: others' follow-ups in the user's threads;
 * 1: others' comments on the user's posts; 2: the user's own follow-ups. A row opens its thread.
 */
@SuppressLint("ValidFragment")
public class HuiFuWoDeFragment extends BaseFragment {
    private XListView xlistview;
    private BaseAdapter adapter;
    /**
     * Next page to request. It advances only after a response is applied, so a failed page is
     * asked for again on the next pull.
     */
    private int pageNum = 1;
    /**
     * Sent as the "type" parameter; WoDeTieZiActivity creates one instance each for 0, 1 and 2.
     */
    private int type;
    List<HuiFuWODeBean.HuiFuWoDeItemBean> dataList = new ArrayList<HuiFuWODeBean.HuiFuWoDeItemBean>();

    public HuiFuWoDeFragment(int type) {
        this.type = type;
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
                // Resetting to 1 makes the response replace the list instead of appending to it.
                pageNum = 1;
                load();
            }

            @Override
            public void onLoadMore() {
                load();
            }
        });
        adapter = new HuiFuWODeAdapter(dataList);
        xlistview.setAdapter(adapter);
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts one row more than the dataList index, hence the minus one.
                HuiFuWODeBean.HuiFuWoDeItemBean item = dataList.get(position - 1);
                Intent intent = new Intent(getActivity(), TieZiDetailActivity.class);
                intent.putExtra("fid", item.getFid());
                intent.putExtra("tid", item.getTid());
                // Passes getThreadAuthorId as author_id, the same extra that MyFragment fills from
                // a thread's author.
                intent.putExtra("author_id", item.getThreadAuthorId());
                startActivity(intent);
            }
        });
        // No pull is needed for the first page; it loads as soon as the list is set up.
        load();
    }

    private void load() {
        MyJsonRequest<HuiFuWODeBean> request = new MyJsonRequest.Builder<HuiFuWODeBean>()
                .apiVer("100")
                .typeKey("BY_BbsUserCenter_queryReply")
                .param("uid", (String) SPUtils.get(getActivity(), null, "user_ID", ""))
                .param("type", type + "")
                .param("page_no", pageNum + "")
                .requestListener(new XRequestListener<HuiFuWODeBean>() {
                    @Override
                    public void onResponse(HuiFuWODeBean bean) {
                        // Example: three loads in a row ask for pages 1, 2 and 3 and append each.
                        // A pull down then sets pageNum back to 1, and this branch clears the list
                        // first.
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
                        // Errors leave the list and the page number untouched; only the pull
                        // indicators stop.
                        xlistview.stopRefresh();
                        xlistview.stopLoadMore();
                    }
                }).build();
        HttpRequest.getDefaultRequestQueue().add(request);
    }
}
