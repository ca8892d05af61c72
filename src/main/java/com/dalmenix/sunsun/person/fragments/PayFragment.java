/*
 * Lists orders of one status as a flat run of rows, each order's item rows followed by one summary
 * row, and opens PayActivity for the order of a tapped row. Each pull callback receives a fetched
 * OrderBean: a pull-down clears and rebuilds the rows, a pull-up appends to them. Next to the rows
 * the fragment keeps map, order code to order, which onItemClick searches to find the tapped
 * order. addDataToList resets map to the latest page, and onPullUpFinish merges the earlier pages
 * back so taps on older rows still resolve.
 */
package com.dalmenix.sunsun.person.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.OrderBean;
import com.dalmenix.sunsun.custome.XListView;
import com.dalmenix.sunsun.person.adapter.PayOrderAdapter;
import com.dalmenix.sunsun.utils.DoubleParse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PayFragment extends BaseOrderFragment{
	/**
	 * Status value handed to the base class through onGetStatus.
	 */
	String status="1";//付款
	/**
	 * The same list instance is given to the adapter, so it is only changed in place and never
	 * replaced.
	 */
	private List<OrderBean.InnerDetailBean> dataList = new ArrayList<>();
	private List<OrderBean.InnerDetailBean> listInner;
	/**
	 * Order code to order for every page loaded since the last pull-down; null until data arrives.
	 */
	private Map<String, OrderBean.DetailBean> map;

	

	@Override
	protected String onGetStatus() {
		return status;
	}

	@Override
	protected BaseAdapter onGetAdapter() {
		return new PayOrderAdapter(App.ctx, dataList);//需要的数据为InnerDetailBean类型,
	}

	@Override
	protected void onPullDownFinish(BaseAdapter adapter, XListView xListView, OrderBean orderBean) {
		// A refresh replaces everything, so map ends up holding this page alone.
		dataList.clear();
		addDataToList(dataList, orderBean);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPullUpFinish(BaseAdapter adapter, XListView xListView, OrderBean orderBean) {
		// Saved first because addDataToList overwrites map with the new page only. Page one with
		// order A, then page two with B, leaves map holding A and B; if nothing was saved, map is
		// just the new page.
		Map<String, OrderBean.DetailBean> shown = map;
		addDataToList(dataList, orderBean);
		if (shown != null) {
			if (map != null) {
				shown.putAll(map);
			}
			map = shown;
		}
		adapter.notifyDataSetChanged();//刷新通知适配器的内容改变
	}

	@Override
	protected void onPullDownError(BaseAdapter adapter, XListView xListView, Exception ex, int errno, String errmsg) {
		
	}
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is skipped and the row is read one slot back, so a tap at position 3 reads
		// dataList[2]; that row's code is compared with every order in map.
		if (map != null && map.entrySet() != null) {
			for (Map.Entry<String, OrderBean.DetailBean> entry : map.entrySet()) {
				if (entry != null && entry.getValue() != null
						&& entry.getKey() != null) {
					if (position!=0) {//考虑header的影响
					if(dataList.get(position-1).getOrderCode().equals(entry.getValue().getOrderCode())){
						String goodsid = entry.getValue().getId();
						List<OrderBean.InnerDetailBean> innerList = entry.getValue().get_items();
						Bundle bundle = new Bundle();
						// The cast needs the order's item list to be an ArrayList at runtime,
						// otherwise it throws ClassCastException.
						bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) innerList);
						Intent intent = new Intent(getActivity(), PayActivity.class);
						intent.putExtras(bundle);//把数据传递过去
						// goodsid is the order id PayActivity sends in its detail request; what
						// carries the tapped row's own id.
						intent.putExtra("goodsid", goodsid);
						intent.putExtra("what", dataList.get(position-1).getId());
						startActivity(intent);
					}
					}
				}
			}
		}
		
	}

	@Override
	protected void onPullUpError(BaseAdapter adapter, XListView xListView, Exception ex, int errno, String errmsg) {
		
	}
	
	/**
	 * 把从服务器请求到的数据添加到list中。
	 */
	private void addDataToList(List<OrderBean.InnerDetailBean> dataList, OrderBean orderBean) {
		// map is set to this page; onPullUpFinish adds the earlier pages back.
		map = orderBean == null ? null : orderBean.getList();//订单编号到订单数据的映射
		// With no response or no order map, no rows are added and map stays null, which
		// onPullUpFinish treats as nothing new to merge.
		if (map == null) {
			return;
		}
		Set<Map.Entry<String, OrderBean.DetailBean>> set = map.entrySet();
		if (set == null) {
			return;
		}
		//遍历set
		for (Map.Entry<String, OrderBean.DetailBean> entry : set) {
			// An entry with a null key, order or item list adds no rows, not even a summary.
			if (entry != null && entry.getValue() != null && entry.getKey() != null) {
				List<OrderBean.InnerDetailBean> innerList = entry.getValue().get_items();
				if (innerList != null) {
					int totalNumber = 0;
					double totalPrice = 0D;
					// 把数据填充到内部
					for (OrderBean.InnerDetailBean bean : innerList) {
						dataList.add(bean);
						// The parsed count is cast to int, dropping any fraction: 2.7 becomes 2.
						int orderCount = (int) DoubleParse.parse(bean.getCount(), 0);
						totalNumber += orderCount;
						totalPrice += (orderCount * DoubleParse.parse(bean.getPrice(), 0));
					}
					// 将底部的总数设置进去
					OrderBean.InnerDetailBean totalBean = new OrderBean.InnerDetailBean();
					// viewType 1 marks the summary row that closes an order; its count is the item
					// total (counts 2 and 3 give "5"), while price, postage and discount money are
					// copied from the order.
					totalBean.setViewType(1);
					totalBean.setOrderCode(entry.getKey());
					totalBean.setPrice(entry.getValue().getPrice());
					totalBean.setPostPrice(entry.getValue().getPostPrice());
					totalBean.setDiscountRadio(entry.getValue().getDiscountMoney());
					totalBean.setCount(totalNumber + "");
					// The summary row carries the order id, so tapping it sends that id as the
					// what extra.
					totalBean.setId(entry.getValue().getId());
					dataList.add(totalBean);
				}
			}
		}
	}

	
	
}
