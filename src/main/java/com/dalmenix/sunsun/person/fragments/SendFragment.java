/*
 * Shows the orders of status "2" as one flat list, built from the OrderBean pages the base class
 * hands to the pull-down and pull-up callbacks. Each order adds its item rows followed by one
 * summary row. A pull-down clears dataList and rebuilds it, while a pull-up appends the new page
 * and merges its orders into map. dataList backs the adapter, map holds the orders by code, and
 * onItemClick matches a clicked row against map to open SendActivity with that order's items.
 */
package com.dalmenix.sunsun.person.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dalmenix.sunsun.adapter.SendOrderAdapter;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.OrderBean;
import com.dalmenix.sunsun.custome.XListView;
import com.dalmenix.sunsun.utils.DoubleParse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SendFragment extends BaseOrderFragment {

    /**
     * Returned by onGetStatus to choose which orders the base class loads.
     */
    String status = "2";
    /**
     * The adapter built in onGetAdapter holds this same list, so rows are changed in place and
     * followed by notifyDataSetChanged instead of being swapped for a new list.
     */
    private List<OrderBean.InnerDetailBean> dataList = new ArrayList<>();
    /**
     * The orders shown: a refresh replaces them, a load-more adds its page.
     */
    private Map<String, OrderBean.DetailBean> map;
    @Override
    protected String onGetStatus() {
        return status;
    }

    @Override
    protected BaseAdapter onGetAdapter() {
        return new SendOrderAdapter(App.ctx, dataList);
    }

    @Override
    protected void onPullDownFinish(BaseAdapter adapter, XListView xListView, OrderBean orderBean) {
        dataList.clear();
        addDataToList(dataList, orderBean);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPullUpFinish(BaseAdapter adapter, XListView xListView, OrderBean orderBean) {
        // addDataToList overwrites map with the new page, so the orders shown so far are kept
        // here. The page is merged into them and the result is put back. When shown is null, map
        // stays as the new page alone.
        Map<String, OrderBean.DetailBean> shown = map;
        addDataToList(dataList, orderBean);
        if (shown != null) {
            if (map != null) {
                shown.putAll(map);
            }
            map = shown;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Both error callbacks are empty, so a failed load leaves dataList and map as they were.
     */
    @Override
    protected void onPullDownError(BaseAdapter adapter, XListView xListView, Exception e, int code, String msg) {

    }

    @Override
    protected void onPullUpError(BaseAdapter adapter, XListView xListView, Exception e, int code, String msg) {

    }
    /**
     * Appends each order's items and then a summary row with viewType 2. Orders whose key, value
     * or item list is null add nothing. It also sets map to the page, or to null when orderBean is
     * null.
     */
    private void addDataToList(List<OrderBean.InnerDetailBean> dataList, OrderBean orderBean){
        // 取出数据列表
        map = orderBean == null ? null : orderBean.getList();
        // 遍历数据列表
        if (map != null){
            Set<Map.Entry<String, OrderBean.DetailBean>> set = map.entrySet();
            if (set != null){
                for  (Map.Entry<String, OrderBean.DetailBean> entry : set){
                    if (entry != null && entry.getValue() != null && entry.getKey() != null){
                        List<OrderBean.InnerDetailBean> list = entry.getValue().get_items();
                        // 商品列表
                        if (list != null){
                            int count = 0;
                            double price = 0;
                            for (OrderBean.InnerDetailBean innerDetailBean : list){
                                // 每添加一个商品转换为实体，就顺带计算一下商品总数量、总价
                                dataList.add(innerDetailBean);
                                // Each count is parsed with a fallback of 0.0 and truncated to
                                // int, so counts "2" and "1.9" add 2 + 1 = 3 to the summary row's
                                // count.
                                int c = (int) DoubleParse.parse(innerDetailBean.getCount(), 0.0);
                                count += c;
                                price += c * DoubleParse.parse(innerDetailBean.getPrice(), 0.0);
                            }
                            OrderBean.InnerDetailBean detailBean = new OrderBean.InnerDetailBean();
                            detailBean.setViewType(2);
                            // The summary row's order code is the map key, and its price below is
                            // the order's own price rather than a sum of the items.
                            detailBean.setOrderCode(entry.getKey());
                            detailBean.setCount(count + "");
                            detailBean.setPrice(entry.getValue().getPrice() + "");
                            detailBean.setPostPrice(entry.getValue().getPostPrice());
                            detailBean.setDiscountRadio(entry.getValue().getDiscountMoney());
                            dataList.add(detailBean);
                        }
                    }
                }
            }
        }

    }
    /**
     * Position is one ahead of dataList, so position 0 is ignored and row position - 1 is compared
     * by order code with each non-null order in map. A match starts SendActivity with that order's
     * items, its id as goodsid and the clicked row's id as what.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        String goodsid = "";
        List<OrderBean.InnerDetailBean> listInner = null;
        // 遍历数据列表
        if (map != null){
            Set<Map.Entry<String, OrderBean.DetailBean>> set = map.entrySet();
            if (set != null){
                for  (Map.Entry<String, OrderBean.DetailBean> entry : set){
                    if (entry != null && entry.getValue() != null && entry.getKey() != null){
                        // 点击某个外层列表的时候
                        if (position != 0 && dataList.get(position - 1).getOrderCode().equals(entry.getValue().getOrderCode())){
                            goodsid = entry.getValue().getId();
                            listInner = entry.getValue().get_items();

                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) listInner);
                            Intent intent = new Intent(getActivity(), SendActivity.class);
                            intent.putExtras(bundle);
                            intent.putExtra("goodsid", goodsid);
                            intent.putExtra("what", dataList.get(position - 1).getId());
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    }
}
