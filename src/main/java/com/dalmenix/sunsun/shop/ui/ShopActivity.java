/*
 * Hosts a shop listing screen: a list whose headers are a picture carousel, a banner supplied by a
 * subclass and a sort/price-filter bar, followed by goods loaded page by page from the
 * BY_Product_query API. The category ids, sort code, optional price range and search text live in
 * fields and are read each time a request is built, so any change takes effect by calling
 * pullDown, which reloads page 1. pullUp appends the next page from the same fields, with pageNum
 * holding the page to ask for next. Subclasses provide the banner view and the carousel position
 * id, and a scroll listener moves part of a header row into the list's parent once the list
 * scrolls past it.
 */
package com.dalmenix.sunsun.shop.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalmenix.sunsun.MainActivity;
import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.adapter.FenGuanGoodsAdapter;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.CarouselPictureBean;
import com.dalmenix.sunsun.beans.FenGuanGoodsBean;
import com.dalmenix.sunsun.constants.NetPublicConstant;
import com.dalmenix.sunsun.controller.LoginController;
import com.dalmenix.sunsun.custome.CarouselView;
import com.dalmenix.sunsun.custome.XListView;
import com.dalmenix.sunsun.login.ui.LoginActivity;
import com.dalmenix.sunsun.luntan.TieZiDetailActivity;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.support.BaseActivity;
import com.dalmenix.sunsun.utils.DensityUtil;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.utils.XImageLoader;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;
import com.dalmenix.sunsun.web.ui.WebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must implement addBannerView and onGetBannerId, and both are called from onCreate, so
 * they run before any code a subclass places after super.onCreate.
 */
public abstract class ShopActivity extends BaseActivity {
	/**
	 * These codes are sent as the "order" request parameter, and showAndHideCheck maps each one to
	 * a title and a check indicator.
	 */
	private static final String SORT_SALE = "11";
	private static final String SORT_PRICE_DESC = "13";
	private static final String SORT_PRICE_ASC = "12";
	private static final String SORT_COMPREHENSIVE = "10";// 综合排序
	private XListView xlistview;
	private FenGuanGoodsAdapter adapter;
	/**
	 * The adapter is built from this same list instance, and responses only clear it or append to
	 * it before notifyDataSetChanged, so the field is never reassigned.
	 */
	private List<FenGuanGoodsBean.FenGuanItemBean> dataList = new ArrayList<FenGuanGoodsBean.FenGuanItemBean>();

	private View more;
	private TextView paixuTitle;
	private View paixu;
	private View back;
	private View sortSelect;
	private View shaixuan;
	private View shaixuanInput;
	EditText sousuo;

	private CarouselView carouselView; // 轮播图
	/**
	 * The page number the next request will use: pullDown resets it to 1 and every successful load
	 * increments it.
	 */
	private int pageNum = 1;
	private String order = SORT_COMPREHENSIVE;
	private String parentId;
	private String childId;
	/**
	 * Each cost is either null or non-empty text, because the OK handler turns empty input into
	 * null, and it is only sent when non-empty.
	 */
	private String minCost;
	private String maxCost;

	/**
	 * isShowPaixu tracks whether the sort panel is open; isShow is true when the next filter click
	 * should open the price panel.
	 */
	protected boolean isShowPaixu = false;
	protected boolean isShow = true; // 价格区间，默认隐藏

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);
		// The dialog is closed only by the carousel request's callbacks, not by the goods
		// requests.
		showProgressDialog("数据正在加载中", true);
		addCarouselView();
		// Header order is fixed here: carousel first, the subclass banner second, the sort/filter
		// bar third.
		xlistview.addHeaderView(addBannerView(xlistview));// 设置banner图或导航条
		View v = getLayoutInflater().inflate(R.layout.item_shop_banner, null);
		paixu = v.findViewById(R.id.paixu);
		shaixuan = v.findViewById(R.id.shaixuan);
		paixuTitle = (TextView) v.findViewById(R.id.paixuTitle);
		sortSelect = v.findViewById(R.id.sortSelect);
		shaixuanInput = v.findViewById(R.id.shaixuanInput);

		// All four sort rows share one listener, which picks the sort code by view id.
		sortSelect.findViewById(R.id.first).setOnClickListener(sortListenr);
		sortSelect.findViewById(R.id.second).setOnClickListener(sortListenr);
		sortSelect.findViewById(R.id.three).setOnClickListener(sortListenr);
		sortSelect.findViewById(R.id.four).setOnClickListener(sortListenr);
		xlistview.addHeaderView(v);
		// The adapter is set only after all three headers have been added.
		addAdapter();
		// Only the carousel is requested at startup; the goods list first loads when pullDown
		// runs, e.g. through setParentIdAndChildId or a pull-to-refresh.
		getCarouselViewData();
		xlistview.setPullRefreshEnable(true);
		xlistview.setPullLoadEnable(true);
		xlistview.setXListViewListener(new MyXlistenr());
		addListener();
		xlistview.setOnScrollListener(new MyScrollListenr());
		// Registered after MyXlistenr with the same behaviour: refresh reloads page 1 and
		// load-more appends the next page.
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
	}

	private void addListener() {
		sousuo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's search action is handled; for any other action false is
				// returned so default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) sousuo
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					// The keyboard is hidden before reloading, and pullDown reads the search box
					// itself, so the typed query becomes the "name" parameter.
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					pullDown();
					handled = true;
				}
				return handled;
			}
		});
		paixu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The price panel is hidden whenever the sort panel is toggled, so at most one of
				// the two is open.
				shaixuanInput.setVisibility(View.GONE);
				if (isShowPaixu) {
					sortSelect.setVisibility(View.GONE);
				} else {
					sortSelect.setVisibility(View.VISIBLE);
				}
				isShowPaixu = !isShowPaixu;
				// Refreshes the indicators so the panel marks the order that is currently applied.
				showAndHideCheck(order);

			}
		});
		shaixuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sortSelect.setVisibility(View.GONE);
				if (isShow) {
					shaixuanInput.setVisibility(View.VISIBLE);
				} else {
					shaixuanInput.setVisibility(View.GONE);
				}
				((EditText) shaixuanInput.findViewById(R.id.minPrice))
						.setText(minCost);
				((EditText) shaixuanInput.findViewById(R.id.maxPrice))
						.setText(maxCost);
				isShow = !isShow;
			}
		});
		shaixuanInput.findViewById(R.id.priceOk).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String min = ((EditText) shaixuanInput
								.findViewById(R.id.minPrice)).getText()
								.toString();
						String max = ((EditText) shaixuanInput
								.findViewById(R.id.maxPrice)).getText()
								.toString();
						// Empty input becomes null so that pullDown leaves the parameter out; the
						// text is passed on as typed, without parsing it as a number.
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
					}
				});
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				View pop = getLayoutInflater().inflate(
						R.layout.popupwindow_fenguan_right_corner, null);
				// A new popup is created on every click and anchored below the clicked view.
				final PopupWindow popupWindow = new PopupWindow(pop,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				popupWindow.setFocusable(true);//这里必须设置为true才能点击Popupwindow里面的内容
				popupWindow.setOutsideTouchable(true);

				// 设置背景后点击窗口外才能关闭
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.showAsDropDown(v);
				// The home entry opens MainActivity; the message entry hands off to
				// LoginController with this activity.
				pop.findViewById(R.id.shouye).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startActivity(new Intent(
										getApplicationContext(),
										MainActivity.class));
							}
						});
				pop.findViewById(R.id.xiaoxi).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								LoginController.onShopMessageClick(
										ShopActivity.this, null);
							}
						});
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShopActivity.this.finish();
			}
		});
	}

	/**
	 * Changing the category always triggers a reload from page 1.
	 */
	protected void setParentIdAndChildId(String parent, String child) {
		parentId = parent;
		childId = child;
		pullDown();
	}

	private View.OnClickListener sortListenr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Unknown ids leave order unchanged, but the panel still closes and the list still
			// reloads.
			switch (v.getId()) {
			case R.id.three:
				order = SORT_PRICE_DESC;
				break;
			case R.id.four:
				order = SORT_SALE;
				break;
			case R.id.first:
				order = SORT_COMPREHENSIVE;
				break;
			case R.id.second:
				order = SORT_PRICE_ASC;
				break;
			}
			showAndHideCheck(order);
			sortSelect.setVisibility(View.GONE);
			isShowPaixu = false;
			pullDown();
		}
	};

	/**
	 * The four checks are independent: a known code shows exactly one indicator and sets the
	 * title, while an unknown code hides all four and leaves the title as it was.
	 */
	private void showAndHideCheck(String order) {
		if (SORT_COMPREHENSIVE.equals(order)) { // 综合排序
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
		// The two branches build the same request except that the non-empty search text is added
		// as "name".
		String sou = sousuo.getText().toString();
		if (sou.equals("")) {
			pageNum = 1;
			MyJsonRequest.Builder<FenGuanGoodsBean> builder = new MyJsonRequest.Builder<FenGuanGoodsBean>()
					.apiVer("100").typeKey("BY_Product_query")
					.param("cate_parent", parentId).param("cate_id", childId)
					.param("page_no", "" + pageNum).param("order", order)
					.requestListener(new XRequestListener<FenGuanGoodsBean>() {
						@Override
						public void onResponse(FenGuanGoodsBean response) {
							// On success the list is replaced rather than appended to; a count of
							// 0 leaves it empty. pageNum then goes from 1 to 2, ready for pullUp.
							dataList.clear();
							if (response.getCount() > 0) {
								dataList.addAll(response.getList());
							}
							adapter.setParentId(parentId);
							adapter.notifyDataSetChanged();
							pageNum++;
							xlistview.stopRefresh();
						}
					}).errorListener(new XErrorListener() {
						@Override
						public void onErrorResponse(Exception exception,
								int errCode, String errMsg) {
							// On failure the old rows stay on screen while pageNum stays at 1, so
							// the next load-more asks for page 1 again.
							xlistview.stopRefresh();
						}
					});
			// Cost bounds are added after the chained calls but before build, so they are part of
			// the request that is sent.
			if (!TextUtils.isEmpty(minCost)) {
				builder.param("min_cost", minCost);
			}
			if (!TextUtils.isEmpty(maxCost)) {
				builder.param("max_cost", maxCost);
			}
			MyJsonRequest<FenGuanGoodsBean> request = builder.build();
			HttpRequest.getDefaultRequestQueue().add(request);
		} else {
			pageNum = 1;
			MyJsonRequest.Builder<FenGuanGoodsBean> builder = new MyJsonRequest.Builder<FenGuanGoodsBean>()
					.apiVer("100").typeKey("BY_Product_query")
					.param("name", sou).param("cate_parent", parentId)
					.param("cate_id", childId).param("page_no", "" + pageNum)
					.param("order", order)
					.requestListener(new XRequestListener<FenGuanGoodsBean>() {
						@Override
						public void onResponse(FenGuanGoodsBean response) {
							dataList.clear();
							if (response.getCount() > 0) {
								dataList.addAll(response.getList());
							}
							adapter.setParentId(parentId);
							adapter.notifyDataSetChanged();
							pageNum++;
							xlistview.stopRefresh();
						}
					}).errorListener(new XErrorListener() {
						@Override
						public void onErrorResponse(Exception exception,
								int errCode, String errMsg) {
							xlistview.stopRefresh();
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

	/**
	 * pageNum is not reset here: after a successful pullDown it is 2, so page_no "2" is requested
	 * and success moves it to 3.
	 */
	protected void pullUp() {
		MyJsonRequest.Builder<FenGuanGoodsBean> builder = new MyJsonRequest.Builder<FenGuanGoodsBean>()
				.apiVer("100").typeKey("BY_Product_query")
				.param("cate_parent", parentId).param("cate_id", childId)
				.param("page_no", "" + pageNum).param("order", order)
				.requestListener(new XRequestListener<FenGuanGoodsBean>() {
					@Override
					public void onResponse(FenGuanGoodsBean response) {
						// A null list leaves pageNum unchanged, so the next load-more retries the
						// same page; an empty non-null list still moves it forward.
						if (response.getList() != null) {
							dataList.addAll(response.getList());
							adapter.notifyDataSetChanged();
							pageNum++;
						}
						xlistview.stopLoadMore();
					}
				}).errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception exception,
							int errCode, String errMsg) {
						xlistview.stopLoadMore();
					}
				});
		if (!TextUtils.isEmpty(minCost)) {
			builder.param("min_cost", minCost);
		}
		if (!TextUtils.isEmpty(maxCost)) {
			builder.param("max_cost", maxCost);
		}
		// The name filter is added only when the box is non-empty, matching the search branch of
		// pullDown.
		if (!TextUtils.isEmpty(sousuo.getText().toString())) {
			builder.param("name", sousuo.getText().toString());
		}
		MyJsonRequest<FenGuanGoodsBean> request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	/**
	 * Receives the list itself, and the returned view becomes the second list header.
	 */
	protected abstract View addBannerView(ViewGroup viewGroup);

	/**
	 * The returned id is sent as the carousel request's "position" parameter.
	 */
	protected abstract String onGetBannerId();

	/**
	 * Maps pull-to-refresh to pullDown and load-more to pullUp.
	 */
	class MyXlistenr implements XListView.IXListViewListener {
		@Override
		public void onRefresh() {
			pullDown();
		}

		@Override
		public void onLoadMore() {
			pullUp();
		}
	}

	private void getCarouselViewData() {
		MyJsonRequest<List<CarouselPictureBean>> request = new MyJsonRequest.Builder<List<CarouselPictureBean>>()
				.apiVer("100").typeKey("BY_Picture_getURL")
				.param("position", onGetBannerId())
				.requestListener(
						new XRequestListener<List<CarouselPictureBean>>() {

							@Override
							public void onResponse(List<CarouselPictureBean> pictures) {
								// Each picture gets its own ImageView tagged with its bean, and
								// the click handler reads the bean back from the tag instead of
								// capturing the loop variable.
								List<ImageView> bmps = new ArrayList<ImageView>();
								for (CarouselPictureBean pictureBean : pictures) {
									ImageView imageView = new ImageView(App.ctx);
									imageView
											.setScaleType(ImageView.ScaleType.CENTER_CROP);
									imageView.setTag(pictureBean);
									XImageLoader.load(
											pictureBean.getImgUrl(), imageView);
									bmps.add(imageView);
									imageView
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													CarouselPictureBean bean = (CarouselPictureBean) v
															.getTag();
													// The full-URL comparison is checked before urlType,
													// so a bean with that URL is always treated this
													// way, whatever its type.
													if ((NetPublicConstant.secondUrl
															+ "/Webview/Game/index")
															.equals(bean
																	.getUrl())) {
														// The stored user id is turned into a string by
														// appending ""; an empty id sends the user to
														// LoginActivity instead of the web page.
														String uid = SPUtils
																.get(ShopActivity.this,
																		null,
																		"user_ID",
																		"")
																+ "";
														if (uid.isEmpty()) {
															Intent intent = new Intent(
																	ShopActivity.this,
																	LoginActivity.class);
															startActivity(intent);
														} else {
															Intent intent = new Intent(
																	App.ctx,
																	WebActivity.class);
															intent.putExtra(
																	"title",
																	"抽奖");
															// The uid is appended as a query string, e.g. a
															// stored id of 42 gives the bean URL followed by
															// "?uid=42".
															intent.putExtra(
																	"url",
																	bean.getUrl()
																			+ "?uid="
																			+ uid);
															intent.putExtra(
																	"psw",
																	(String) SPUtils
																					.get(ShopActivity.this,
																							null,
																							"password",
																							""));
															startActivity(intent);
														}
													} else if ("6070"
															.equals(bean
																	.getUrlType())) { // h5
														if (!bean.getUrl()
																.equals("")) {
															Intent intent = new Intent(
																	App.ctx,
																	WebActivity.class);
															intent.putExtra(
																	"url",
																	bean.getUrl());
															startActivity(intent);
														}
													} else if ("6071"
															.equals(bean
																	.getUrlType())) {
														Intent intent = new Intent(
																App.ctx,
																GoodDetailActivity.class);
														intent.putExtra("what",
																bean.getUrl());
														startActivity(intent);
													} else if ("6072"
															.equals(bean
																	.getUrlType())) {
														startActivity(new Intent(
																App.ctx,
																TieZiDetailActivity.class).putExtra("tid", bean.getUrl()));
													}
												}
											});
								}
								// The images built from the current response are passed to the
								// carousel in one call.
								carouselView.setImageBitmaps(bmps);
								// Any exception from closing the dialog is swallowed, so the
								// response handler can finish in any case.
								try {
									closeProgressDialog();
								} catch (Exception e) {
								}
							}
						})
				.errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception exception,
							int errCode, String errMsg) {
						try {
							closeProgressDialog();
						} catch (Exception e) {
						}
					}
				}).build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	private void addAdapter() {
		adapter = new FenGuanGoodsAdapter(dataList, this);
		xlistview.setAdapter(adapter);
	}

	/**
	 * 向ListView里添加轮播图控件
	 */
	private void addCarouselView() {
		// Height is fixed at 200dp, converted to pixels by DensityUtil.
		carouselView = new CarouselView(getApplicationContext());
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(200));
		carouselView.setLayoutParams(layoutParams);
		xlistview.addHeaderView(carouselView);
	}


	/**
	 * 滚动监听 处理浮动的排序条
	 *
	 */
	private class MyScrollListenr implements AbsListView.OnScrollListener {
		/**
		 * Starts at -1 so the first scroll callback is never skipped; isFloating stops the view
		 * from being moved twice in the same direction.
		 */
		int lastPosi = -1;
		boolean isFloating;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, final int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {
			if (lastPosi == firstVisibleItem) { // 当前滑动的位置 = 上一次滑动的位置的时候  事件不响应
				return;
			}
			lastPosi = firstVisibleItem;
			// When position 3 becomes the first visible row, that row is child 0; its second child
			// is moved into the list's parent, and its first child takes that view's height so the
			// row keeps its size.
			if (!isFloating && firstVisibleItem == 3) {

				ViewGroup vg = (ViewGroup) xlistview.getChildAt(0);
				View floatView = vg.getChildAt(1);
				View textView = vg.getChildAt(0);
				textView.getLayoutParams().height = floatView.getHeight();
				vg.removeViewAt(1);
				((ViewGroup) xlistview.getParent()).addView(floatView);
				isFloating = true;
			}
			// When position 2 is first visible again, position 3 is child index 1 of the list; the
			// view at index 1 of the parent is taken as the moved view and added back into that
			// row.
			if (isFloating && firstVisibleItem == 2) {
				View floatView = ((ViewGroup) xlistview.getParent()).getChildAt(1);
				((ViewGroup) xlistview.getParent()).removeViewAt(1);
				ViewGroup vg = (ViewGroup) xlistview.getChildAt(1);
				vg.addView(floatView);
				isFloating = false;
			}

		}
	}
}
