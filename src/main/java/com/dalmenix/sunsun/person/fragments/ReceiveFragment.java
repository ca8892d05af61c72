/*
 * Lists orders of status "3" as flat rows, each order's items followed by a summary row, and opens
 * ReceiveActivity for the order under a tapped row. Pull-down callbacks rebuild the rows from
 * scratch; pull-up callbacks append the new page. map links order codes to orders for onItemClick;
 * addDataToList points it at the newest page, and onPullUpFinish folds the earlier pages back in
 * so every shown row can still be matched.
 */
package com.dalmenix.sunsun.person.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dalmenix.sunsun.adapter.WaitReceiveOrderAdapter;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.OrderBean;
import com.dalmenix.sunsun.custome.XListView;
import com.dalmenix.sunsun.utils.DoubleParse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReceiveFragment extends BaseOrderFragment{
	/**
	 * Shared with the adapter, so it is always changed in place.
	 */
	private List<OrderBean.InnerDetailBean> dataList = new ArrayList<>();
	/**
	 * Order code to order for all pages since the last pull-down; null before the first load.
	 */
	Map<String, OrderBean.DetailBean> map;
	@Override
	protected String onGetStatus() {
		// Status value handed to the base class.
		return "3";
	}

	@Override
	protected BaseAdapter onGetAdapter() {
		return new WaitReceiveOrderAdapter(App.ctx, dataList);
	}

	@Override
	protected void onPullDownFinish(BaseAdapter adapter, XListView xListView, OrderBean orderBean) {
		// Clearing first means map ends up holding only this page.
		dataList.clear();
		addDataToList(dataList, orderBean);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPullUpFinish(BaseAdapter adapter, XListView xListView, OrderBean orderBean) {
		// addDataToList replaces map with the new page, so the old map is kept and the new entries
		// are added to it: orders A then B yield a map with both. With nothing kept, map is just
		// the new page.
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
	 * Errors are ignored, leaving rows and map unchanged.
	 */
	@Override
	protected void onPullDownError(BaseAdapter adapter, XListView xListView, Exception ex, int errno, String errmsg) {
		
	}

	@Override
	protected void onPullUpError(BaseAdapter adapter, XListView xListView, Exception ex, int errno, String errmsg) {
		
	}
	
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (map != null && map.entrySet() != null) {
			for (Map.Entry<String, OrderBean.DetailBean> entry : map.entrySet()) {
				if (entry != null && entry.getValue() != null
						&& entry.getKey() != null) {
					// Position 0 does nothing; other taps read dataList at position-1, so position
					// 4 reads dataList[3], and its code is compared with each order in map.
					if (position!=0) {//考虑header的影响
					if(dataList.get(position-1).getOrderCode().equals(entry.getValue().getOrderCode())){
						String goodsid = entry.getValue().getId();
						List<OrderBean.InnerDetailBean> innerList = entry.getValue().get_items();
						Bundle bundle = new Bundle();
						// Throws ClassCastException unless the order's item list is an ArrayList
						// at runtime.
						bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) innerList);
						Intent intent = new Intent(getActivity(), ReceiveActivity.class);
						intent.putExtras(bundle);//把数据传递过去
						// goodsid is the order id ReceiveActivity requests details for; what is
						// the tapped row's id.
						intent.putExtra("goodsid", goodsid);
						intent.putExtra("what", dataList.get(position-1).getId());
						startActivity(intent);
					}
					}
				}
			}
		}
	}

	
	/**
	 * 把从服务器请求到的数据添加到list中。
	 */
	private void addDataToList(List<OrderBean.InnerDetailBean> dataList, OrderBean orderBean) {
		// map is set to this page; onPullUpFinish adds the earlier pages back.
		map = orderBean == null ? null : orderBean.getList();//订单编号到订单数据的映射
		// A missing response or order map adds no rows and leaves map null, which the pull-up
		// merge skips.
		if (map == null) {
			return;
		}
		Set<Map.Entry<String, OrderBean.DetailBean>> set = map.entrySet();
		if (set == null) {
			return;
		}
		
		//遍历set
		for (Map.Entry<String, OrderBean.DetailBean> entry : set) {
			// An entry with a null key, order or item list adds no rows and no summary.
			if (entry != null && entry.getValue() != null && entry.getKey() != null) {
				List<OrderBean.InnerDetailBean> innerList = entry.getValue().get_items();
				if (innerList != null) {
					int totalNumber = 0;
					double totalPrice = 0D;
					// 把数据填充到内部
					for (OrderBean.InnerDetailBean bean : innerList) {
						dataList.add(bean);
						// Casting to int drops any fraction of the parsed count: 2.7 counts as 2.
						int orderCount = (int) DoubleParse.parse(bean.getCount(), 0);
						totalNumber += orderCount;
						totalPrice += (orderCount * DoubleParse.parse(bean.getPrice(), 0));
					}
					// 将底部的总数设置进去
					OrderBean.InnerDetailBean totalBean = new OrderBean.InnerDetailBean();
					// viewType 3 marks this adapter's summary row; its count is the item total (2
					// and 3 give "5"), and price and discount money are turned into strings with
					// "", so a null becomes "null".
					totalBean.setViewType(3);
					totalBean.setOrderCode(entry.getKey());
					totalBean.setCount("" + totalNumber);
					totalBean.setPrice("" + entry.getValue().getPrice());
					totalBean.setDiscountRadio("" + entry.getValue().getDiscountMoney());
					totalBean.setPostPrice(entry.getValue().getPostPrice());
					// Unlike PayFragment, the summary row gets no order id, so the what extra for
					// it is whatever the new bean holds by default.
					dataList.add(totalBean);
				}
			}
		}
	}

	
	
}
