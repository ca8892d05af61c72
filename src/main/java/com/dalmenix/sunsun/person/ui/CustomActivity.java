/*
 * Shows a paged list of the user's orders queried with status 5, flattening each order into
 * header, item and summary rows held in dataList, which backs the adapter. pulldown resets to page
 * 1 and replaces the rows, while pullup requests the current pageNum and appends. Each successful
 * response advances pageNum, so the next load-more fetches the following page. map keeps the
 * orders keyed by order code, merged across pages, so that onItemClick can look up any row's
 * order. Tapping a row whose order has csStatus 3 opens ApplyCustomActivity.
 */
package com.dalmenix.sunsun.person.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.adapter.CustomListViewAdapter;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.OrderBean;
import com.dalmenix.sunsun.custome.XListView;
import com.dalmenix.sunsun.message.ui.MessageActivity;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.support.BaseActivity;
import com.dalmenix.sunsun.utils.DoubleParse;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CustomActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private RelativeLayout backrela;
	private ImageView message;
	/**
	 * Page that the next request asks for. Example: after the first refresh it is 2, so load-more
	 * sends curpage 2.
	 */
	private int pageNum = 1;
	private XListView xListView;
	private RelativeLayout gonerela;
	/**
	 * Orders keyed by order code; addDataToList overwrites it per response and onPullUpFinish
	 * merges it back with earlier pages.
	 */
	private Map<String, OrderBean.DetailBean> map;
	private CustomListViewAdapter adapter;
	/**
	 * Mutated in place and never reassigned, because the adapter holds this same list and only
	 * sees changes through notifyDataSetChanged.
	 */
	private List<OrderBean.InnerDetailBean> dataList = new ArrayList<OrderBean.InnerDetailBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom);
		adapter = new CustomListViewAdapter(App.ctx, dataList);
		initView();
	}

	public void initView() {
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setOnItemClickListener(this);
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				pulldown();
			}

			@Override
			public void onLoadMore() {
				pullup();
			}
		});
		xListView.setAdapter(adapter);
		// The first load goes through the same path as a pull-to-refresh.
		pulldown();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backrela:
			finish();
			break;
		case R.id.message:
			Intent intent = new Intent(this, MessageActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	public void pulldown() {
		// Reset before the request is built so that curpage is sent as 1.
		pageNum = 1;
		MyJsonRequest.Builder<OrderBean> builder = new MyJsonRequest.Builder<OrderBean>();
		builder.param("uid", (String) SPUtils.get(App.ctx, null, "user_ID", ""));
		builder.apiVer("100");
		builder.param("curpage", "" + pageNum);
		builder.param("pagesize", "10");
		// Same filter and page size as pullup, so refreshed and appended pages come from one
		// result set.
		builder.param("status", 5);
		builder.typeKey("BY_Orders_query");
		builder.requestListener(new XRequestListener<OrderBean>() {

			@Override
			public void onResponse(OrderBean orderBean) {
				onPullDownFinish(adapter, xListView, orderBean);
				// Advanced only on success. A failed load-more leaves it unchanged, so a retry
				// asks for the same page.
				pageNum++;
				xListView.stopRefresh();
			}
		});
		builder.errorListener(new XErrorListener() {

			@Override
			public void onErrorResponse(Exception e, int errorType, String errorMessage) {
				xListView.stopRefresh();
				// Existing rows are kept; gonerela is only registered as the view shown when the
				// list is empty.
				xListView.setEmptyView(gonerela);
			}

		});
		MyJsonRequest<OrderBean> request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	public void pullup() {
		MyJsonRequest.Builder<OrderBean> builder = new MyJsonRequest.Builder<OrderBean>();
		builder.param("uid", (String) SPUtils.get(App.ctx, null, "user_ID", ""));
		builder.apiVer("100");
		builder.typeKey("BY_Orders_query");
		builder.param("curpage", "" + pageNum);
		builder.param("pagesize", "10");
		builder.param("status", 5);
		builder.requestListener(new XRequestListener<OrderBean>() {

			@Override
			public void onResponse(OrderBean orderBean) {
				onPullUpFinish(adapter, xListView, orderBean);
				pageNum++;
				xListView.stopLoadMore();
			}
		});
		builder.errorListener(new XErrorListener() {

			@Override
			public void onErrorResponse(Exception e, int errorType, String errorMessage) {
				xListView.stopLoadMore();
				onPullUpError(adapter, xListView, e, errorType, errorMessage);
			}

		});
		MyJsonRequest<OrderBean> request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	private void onPullDownFinish(CustomListViewAdapter adapter, XListView xListView, OrderBean orderBean) {
		// Cleared first so that a refresh replaces the rows instead of appending to them.
		dataList.clear();

		addDataToList(dataList, orderBean);
		adapter.notifyDataSetChanged();
	}

	// Each order becomes a header row (view type 1), its items, and a summary row (view type 2).
	private void addDataToList(List<OrderBean.InnerDetailBean> dataList, OrderBean orderBean) {
		// A null response leaves map null, which stops onItemClick from matching anything.
		map = orderBean == null ? null : orderBean.getList();
		if (map != null) {
			Set<Map.Entry<String, OrderBean.DetailBean>> set = map.entrySet();
			if (set != null) {
				for (Map.Entry<String, OrderBean.DetailBean> entry : set) {
					if (entry != null && entry.getValue() != null && entry.getKey() != null) {
						int count = 0;
						double price = 0.0;
						String allprice = entry.getValue().getPrice();
						// Each status string must parse as an integer; otherwise parseInt throws
						// and the remaining orders are not added.
						int payStatus = Integer.parseInt(entry.getValue().getPayStatus());
						int orderStatus = Integer.parseInt(entry.getValue().getOrderStatus());
						int csStatus = Integer.parseInt(entry.getValue().getCsStatus());
						OrderBean.InnerDetailBean header = new OrderBean.InnerDetailBean();
						header.setViewType(1);
						header.setOrderCode(entry.getKey());
						// count is still 0 here, so the header row always shows "0"; the summed
						// count goes only to the summary row.
						header.setCount(count + "");
						header.setPrice(allprice);
						dataList.add(header);
						if (csStatus == 2) {
							header.setState("待处理");
						} else if (csStatus == 3) {
							header.setState("已处理");
						}
						List<OrderBean.InnerDetailBean> innerList = entry.getValue().get_items();
						if (innerList != null) {
							for (OrderBean.InnerDetailBean inner : innerList) {
								dataList.add(inner);
								// An unparsable count or price falls back to 0 and a fractional
								// count is truncated. Example: count "2", price "3.5" adds 2 to
								// count and 7.0 to price.
								int tempCount = (int) DoubleParse.parse(inner.getCount(), 0);
								count += tempCount;
								price += tempCount * DoubleParse.parse(inner.getPrice(), 0);
							}
							// The summary row is added only when the item list is non-null, so
							// such an order shows just its header.
							OrderBean.InnerDetailBean summary = new OrderBean.InnerDetailBean();
							summary.setViewType(2);
							summary.setOrderCode(entry.getKey());
							summary.setCount(count + "");
							summary.setPrice(price + "");
							// Keeps the server total next to the computed price, so both values
							// reach the summary row.
							summary.setAllprice(allprice);
							dataList.add(summary);
						}
					}
				}
			}
		}

	}

	private void onPullUpFinish(CustomListViewAdapter adapter, XListView xListView, OrderBean orderBean) {
		// Held because addDataToList replaces map with only the new page's orders.
		Map<String, OrderBean.DetailBean> shown = map;
		addDataToList(dataList, orderBean);
		if (shown != null) {
			if (map != null) {
				// Example: earlier pages hold orders A and B and the new page holds C, so map ends
				// up with A, B and C.
				shown.putAll(map);
			}
			map = shown;
		}
		adapter.notifyDataSetChanged();
	}

	private void onPullUpError(CustomListViewAdapter adapter, XListView xListView, Exception e, int errorType, String errorMessage) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (map != null) {
			Set<Map.Entry<String, OrderBean.DetailBean>> set = map.entrySet();
			if (set != null) {
				for (Map.Entry<String, OrderBean.DetailBean> entry : set) {
					if (entry != null && entry.getValue() != null && entry.getKey() != null) {
						// position 0 is the list header
						if (position == 0) {
						} else {
							List<OrderBean.InnerDetailBean> innerList = entry.getValue().get_items();
							// Compares the tapped row's order code with the code stored in the
							// order itself, not with the map key. position - 1 turns a list
							// position into a dataList index.
							if (dataList.get(position - 1).getOrderCode().equals(entry.getValue().getOrderCode())) {
								int csStatus = Integer.parseInt(entry.getValue().getCsStatus());
								if (csStatus == 3) {
									Intent intent = new Intent(App.ctx, ApplyCustomActivity.class);
									intent.putExtra("ordercode", dataList.get(position - 1).getOrderCode());
									// The price comes from the tapped row: the server total on a
									// header row, or the computed sum on a summary row.
									intent.putExtra("price", dataList.get(position - 1).getPrice());
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}
							}
						}
					}
				}
			}
		}
	}

}
