/*
 * Searches products by name and lists the results in a pull-to-refresh, paged list, with a sort
 * menu and an optional price-range filter. Every request reads the search text, the sort code in
 * order and the minCost/maxCost bounds fresh. Any change to them takes effect through pullDown,
 * which starts again at page one, while pullUp appends the next page using the same parameters.
 * The paixu and shaixuan buttons open the sortSelect and shaixuanInput panels, and opening one
 * panel hides the other.
 */
package com.dalmenix.sunsun.shop.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.adapter.FenGuanGoodsAdapter;
import com.dalmenix.sunsun.beans.FenGuanGoodsBean;
import com.dalmenix.sunsun.custome.XListView;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.support.BaseActivity;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @说明 商店 搜索
 */
public class ShopSouSuoActivity extends BaseActivity {

	/**
	 * Sort codes sent to the server as the "order" parameter; the default is SORT_COMPREHENSIVE.
	 */
	private final static String SORT_COMPREHENSIVE = "10";
	private final static String SORT_SALE = "11";
	private final static String SORT_PRICE_ASC = "12";
	private final static String SORT_PRICE_DESC = "13";

	EditText sousuo;

	XListView xlistview;

	private FenGuanGoodsAdapter adapter;
	private List<FenGuanGoodsBean.FenGuanItemBean> dataList = new ArrayList<FenGuanGoodsBean.FenGuanItemBean>();
	/**
	 * Next page to request; pullDown resets it to 1 and each successful load moves it forward.
	 */
	private int pageNum = 1;

	private String parentId;
	private View sortSelect, paixu, shaixuan, shaixuanInput;

	private String minCost, maxCost;
	private TextView paixuTitle;
	private String order = SORT_COMPREHENSIVE;

	/**
	 * Maps the four option views to sort codes: the second is ascending price, the third
	 * descending price and the fourth sales. It then updates the checkmarks, closes the menu and
	 * reloads from page one.
	 */
	private View.OnClickListener sortListenr = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.first:
				order = SORT_COMPREHENSIVE;
				break;
			case R.id.second:
				order = SORT_PRICE_ASC;
				break;
			case R.id.three:
				order = SORT_PRICE_DESC;
				break;
			case R.id.four:
				order = SORT_SALE;
				break;
			}
			showAndHideCheck(order);
			sortSelect.setVisibility(View.GONE);
			pullDown();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_shop_sousuo);
		adapter = new FenGuanGoodsAdapter(dataList, ShopSouSuoActivity.this);
		xlistview.setAdapter(adapter);
		init();
	}

	private void init() {

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		sortSelect.findViewById(R.id.first).setOnClickListener(sortListenr);
		sortSelect.findViewById(R.id.second).setOnClickListener(sortListenr);
		sortSelect.findViewById(R.id.three).setOnClickListener(sortListenr);
		sortSelect.findViewById(R.id.four).setOnClickListener(sortListenr);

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

		paixu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the sort menu closes the price panel and marks the current order again,
				// so the menu shows the order in use.
				sortSelect.setVisibility(View.VISIBLE);
				shaixuanInput.setVisibility(View.GONE);
				showAndHideCheck(order);
			}
		});
		shaixuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sortSelect.setVisibility(View.GONE);
				shaixuanInput.setVisibility(View.VISIBLE);
				((EditText) shaixuanInput.findViewById(R.id.minPrice)).setText(minCost);
				((EditText) shaixuanInput.findViewById(R.id.maxPrice)).setText(maxCost);

			}
		});
		shaixuanInput.findViewById(R.id.priceOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String min = ((EditText) shaixuanInput.findViewById(R.id.minPrice)).getText().toString();
				String max = ((EditText) shaixuanInput.findViewById(R.id.maxPrice)).getText().toString();
				// Blank input is stored as null, which makes pullDown and pullUp leave that bound
				// out of the request.
				if (TextUtils.isEmpty(min)) {
					minCost = null;
				} else {
					minCost = min;
				}
				if (TextUtils.isEmpty(max)) {
					maxCost = null;
				} else {
					maxCost = max;
				}
				pullDown();
				shaixuanInput.setVisibility(View.GONE);
			}
		});

		sousuo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action starts a query; the soft keyboard is hidden
				// first, and returning true marks the action as handled.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) sousuo.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ShopSouSuoActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					pullDown();
					return true;
				}
				return false;
			}
		});

	}

	/**
	 * Each of the four branches is checked on its own, so only the icon matching order is shown
	 * and the rest are hidden; an unknown code hides all four and leaves the title as it was.
	 */
	private void showAndHideCheck(String order) {
		if (SORT_COMPREHENSIVE.equals(order)) {
			paixuTitle.setText("综合排序");
			findViewById(R.id.iv1).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.iv1).setVisibility(View.INVISIBLE);
		}

		if (SORT_PRICE_ASC.equals(order)) {
			paixuTitle.setText("价格从低到高");
			findViewById(R.id.iv2).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.iv2).setVisibility(View.INVISIBLE);
		}
		if (SORT_PRICE_DESC.equals(order)) {
			paixuTitle.setText("价格从高到低");
			findViewById(R.id.iv3).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.iv3).setVisibility(View.INVISIBLE);
		}
		if (SORT_SALE.equals(order)) {
			paixuTitle.setText("销量排序");
			findViewById(R.id.iv4).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.iv4).setVisibility(View.INVISIBLE);
		}

	}

	protected void pullDown() {
		pageNum = 1;
		MyJsonRequest.Builder<FenGuanGoodsBean> builder = new MyJsonRequest.Builder<FenGuanGoodsBean>().apiVer("100").typeKey("BY_Product_query")
				.param("name", sousuo.getText().toString()).param("page_no", "" + pageNum).param("order", order)
				.requestListener(new XRequestListener<FenGuanGoodsBean>() {
					@Override
					public void onResponse(FenGuanGoodsBean goodsBean) {
						dataList.clear();
						// A count of zero leaves the list empty, which clears the previous
						// results.
						if (goodsBean.getCount() > 0)
							dataList.addAll(goodsBean.getList());
						adapter.setParentId(parentId);
						adapter.notifyDataSetChanged();
						pageNum++;
						xlistview.stopRefresh();
					}
				}).errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception error, int errno, String errText) {
						xlistview.stopRefresh();
					}
				});

		// Price bounds are added only when they are set, so a search without a filter sends
		// neither parameter.
		if (!TextUtils.isEmpty(minCost)) {
			builder.param("min_cost", minCost);
		}
		if (!TextUtils.isEmpty(maxCost)) {
			builder.param("max_cost", maxCost);
		}

		MyJsonRequest<FenGuanGoodsBean> request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	protected void pullUp() {
		MyJsonRequest.Builder<FenGuanGoodsBean> builder = new MyJsonRequest.Builder<FenGuanGoodsBean>().apiVer("100").typeKey("BY_Product_query")
				.param("name", sousuo.getText().toString()).param("page_no", "" + pageNum).param("order", order)
				.requestListener(new XRequestListener<FenGuanGoodsBean>() {
					@Override
					public void onResponse(FenGuanGoodsBean goodsBean) {
						// If the response has no list, the data and pageNum stay as they were, so
						// the next load-more asks for the same page again.
						if (goodsBean.getList() != null) {
							dataList.addAll(goodsBean.getList());
							adapter.notifyDataSetChanged();
							pageNum++;
						}
						xlistview.stopLoadMore();
					}
				}).errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception error, int errno, String errText) {
						xlistview.stopLoadMore();
					}
				});

		if (!TextUtils.isEmpty(minCost)) {
			builder.param("min_cost", minCost);
		}
		if (!TextUtils.isEmpty(maxCost)) {
			builder.param("max_cost", maxCost);
		}

		MyJsonRequest<FenGuanGoodsBean> request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}
}
