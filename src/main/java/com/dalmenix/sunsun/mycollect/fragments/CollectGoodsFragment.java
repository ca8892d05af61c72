/*
 * Shows the user's favorited products and deletes the selected ones when MyCollectActivity asks.
 * onCreateView inflates the layout, queues a fetch of up to 100 favorites and configures the list
 * view. The response replaces list and installs a new adapter over it. onDeleteCollectGoods joins
 * the favorite ids of the selected rows, and when the cancel call succeeds it drops those rows
 * from list so the same adapter can redraw.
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
import com.dalmenix.sunsun.adapter.CollectGoodsAdapter;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.MyCollectBean;
import com.dalmenix.sunsun.custome.XListView;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.person.ui.MyCollectActivity;
import com.dalmenix.sunsun.shop.ui.GoodDetailActivity;
import com.dalmenix.sunsun.support.BaseFragment;
import com.dalmenix.sunsun.utils.DebugLog;
import com.dalmenix.sunsun.utils.IntegerParse;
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
public class CollectGoodsFragment extends BaseFragment implements AdapterView.OnItemClickListener, MyCollectActivity.DeleteGoodsListener {
    private View v;
    private XListView xlistview;
    /**
     * Empty until a response with a positive count arrives, and that is also the only path that
     * creates mAdapter.
     */
    private List<MyCollectBean.CollectGoodsBean> list = new ArrayList<>();
    private CollectGoodsAdapter mAdapter;
    private Context context;
    private RelativeLayout gonerela;
    private List<String> favoriteList;
    private String favourStr = "";

    public CollectGoodsFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // 加载fragment布局
        v = inflater.inflate(R.layout.fragment_mycollectgoods, null);

        // The fetch is queued before initData assigns xlistview. The response callback reads
        // xlistview, so it relies on initData having run by the time the response is delivered.
        getCollectGoods();
        // 初始化列表
        initData();

        return v;
    }

    /**
     * 初始化列表
     */
    public void initData() {
        xlistview = (XListView) v.findViewById(R.id.xlistview);
        xlistview.setPullLoadEnable(false);
        xlistview.setPullRefreshEnable(false);
        xlistview.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), GoodDetailActivity.class);
        // Positions are offset by one, so position 1 opens list.get(0).
        intent.putExtra("what", list.get(position - 1).getId());
        startActivity(intent);


    }

    public void getCollectGoods() {

        // Only page 1 with page_size 100 is requested, so at most the first 100 favorites are
        // listed. A missing uid is sent as an empty string.
        MyJsonRequest<MyCollectBean> request = new MyJsonRequest.Builder<MyCollectBean>()
                .apiVer("100").typeKey("BY_Product_getFavorites").
                        param("uid", (String) SPUtils.get(App.ctx, null, "user_ID", "")).param("page_no", "1").param("page_size", "100")
                .requestListener(new XRequestListener<MyCollectBean>() {

                    @Override
                    public void onResponse(MyCollectBean response) {

                        DebugLog.v("result", response.toString());
                        // The count string is parsed with 0 as the fallback. A count of zero or
                        // less shows gonerela and leaves list empty, so no row can then be
                        // selected for deletion.
                        int count = IntegerParse.parse(response.getCount(), 0);
                        if (count > 0) {
                            list = response.getList();
                            mAdapter = new CollectGoodsAdapter(App.ctx, list);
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

    /**
     * 删除选中的收藏的商品
     */
    @Override
    public void onDeleteCollectGoods() {

        // favoriteList collects product ids only to count the selection. The request carries
        // favourStr, the favorite ids joined by commas: selected rows with favorite ids 7 and 9
        // give "7,9".
        favoriteList = new ArrayList<>();
        favourStr = "";
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected()) {
                favoriteList.add(list.get(i).getId());
                favourStr += (favourStr.equals("") ? "" : ",") + list.get(i).getFavoriteId();

            }

        }

        // With nothing selected, no request is sent.
        if (favoriteList.size() > 0) {
            deleteCollectGoods(favourStr);
        }

    }

    public void deleteCollectGoods(String favorStr) {

        MyJsonRequest<String> request = new MyJsonRequest.Builder<String>()
                .apiVer("100").typeKey("BY_Favorites_cancel").
                        param("type", 1).param("favorite_id", favorStr)
                .requestListener(new XRequestListener<String>() {

                    @Override
                    public void onResponse(String response) {
                        DebugLog.v("result", response.toString());
                        // Rows are removed by their selected flag at the time the response
                        // arrives. A row selected or cleared while the request was in flight is
                        // handled by its current state.
                        Iterator<MyCollectBean.CollectGoodsBean> itor = list.iterator();
                        while (itor.hasNext()) {
                            MyCollectBean.CollectGoodsBean bean = itor.next();
                            if (bean.isSelected()) {
                                itor.remove();
                            }
                        }

                        // mAdapter is set by now, because a selected row exists only after a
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
