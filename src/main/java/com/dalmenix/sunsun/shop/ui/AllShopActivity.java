/*
 * Builds the shop home screen from three kinds of server data: a rotating hot-news announcement, a
 * picture carousel and eight product category panels. onCreate shows a progress dialog and sends
 * all requests at once, and their callbacks fill the views as each reply arrives. Only the
 * category callbacks close the dialog. The news list drives a self-rescheduling handler that
 * onDestroy must stop. Taps on the carousel, category headers and product thumbnails open web,
 * login, forum, product detail or category activities.
 */
package com.dalmenix.sunsun.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.CarouselPictureBean;
import com.dalmenix.sunsun.beans.FiveImageBean;
import com.dalmenix.sunsun.beans.NewsHotReaBean;
import com.dalmenix.sunsun.constants.NetPublicConstant;
import com.dalmenix.sunsun.controller.LoginController;
import com.dalmenix.sunsun.custome.CarouselView;
import com.dalmenix.sunsun.login.ui.LoginActivity;
import com.dalmenix.sunsun.luntan.LunTanHomePageActivity;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.news.NewsHotReadMainFragmentActivity;
import com.dalmenix.sunsun.support.BaseActivity;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.utils.XImageLoader;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;
import com.dalmenix.sunsun.web.ui.WebActivity;

import java.util.ArrayList;
import java.util.List;

public class AllShopActivity extends BaseActivity implements View.OnClickListener {

	private ViewGroup shuiZu;
	private ViewGroup chongWu;
	private ViewGroup diaoJuGuan;
	private ViewGroup jingGuanYuanYi;
	private ViewGroup yunDongXiuXian;
	private ViewGroup jiaJuBaiJian;
	private ViewGroup huaHuiYuanYi;
	private ViewGroup huWaiYuanYi;

	private CarouselView carouselView;
	private ViewGroup banner;
	private View back;
	private ViewGroup shop;
	private ViewGroup chat;
	private AutoTextView announce;
	/**
	 * Holds the product list of whichever category reply arrived last; each reply overwrites it
	 * and reads it straight away.
	 */
	protected List<FiveImageBean.PicturesBean> list;
	/**
	 * Position in arrayList_redian of the next excerpt to show; the handler resets it to 0 once it
	 * reaches the list size.
	 */
	private int announceIndex = 0;
	/**
	 * Starts empty and is replaced wholesale by the hot-news reply, never appended to.
	 */
	protected ArrayList<NewsHotReaBean.AllData.AllList> arrayList_redian;
	/**
	 * Set to a failure message when the hot-news request fails.
	 */
	protected String text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_shop);
		// Shown before any request goes out; the category callbacks in getAllGroup close it.
		showProgressDialog("数据正在加载中，请稍后", true);
		// Created before the requests are queued, so the field is non-null from the start.
		arrayList_redian = new ArrayList<NewsHotReaBean.AllData.AllList>();
		carouselView = (CarouselView) findViewById(R.id.carouselView);
		// Routes the eight category headers inside banner to this activity's onClick.
		addClickListenrForBanner(banner);
		getSunsunHotNews();
		getBannerData();
		getAllGroup();
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		chat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginController.onShopMessageClick(AllShopActivity.this, null);
			}
		});
		shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginController.onShopCarClick(AllShopActivity.this, null);
			}
		});
		findViewById(R.id.sousuo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						ShopSouSuoActivity.class));
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending rotation message; without this the handler keeps posting to itself
		// every 3 seconds after the screen is gone.
		handler.removeMessages(1);
	}

	// Rotates the announcement text through the hot news every 3 seconds.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Wraps before reading, so with 3 excerpts the indexes shown are 0, 1, 2, 0, 1 and so
			// on.
			if (announceIndex >= arrayList_redian.size()) {
				announceIndex = 0;
			}
			announce.next();
			announce.setText(arrayList_redian.get(announceIndex).getPostExcerpt());
			announceIndex++;
			// Re-posts itself, so the single message sent by the news reply keeps the loop running
			// until onDestroy removes it.
			handler.sendEmptyMessageDelayed(1, 3000);
		};
	};

	/**
	 * Asks for the first page of hot news. Only when the reply has at least one item does it swap
	 * in the list and start the rotation; an empty or missing list leaves the announcement
	 * untouched.
	 */
	private void getSunsunHotNews() {
		MyJsonRequest<NewsHotReaBean.AllData> request = new MyJsonRequest.Builder<NewsHotReaBean.AllData>()
				.apiVer("100").typeKey("BY_News_query").param("position", 6049)
				.param("page_no", 1)
				.requestListener(new XRequestListener<NewsHotReaBean.AllData>() {
					@Override
					public void onResponse(NewsHotReaBean.AllData result) {
						// 设置服务器返回的新闻标题
						if (result.getList() != null
								&& result.getList().size() > 0) {
							arrayList_redian = result.getList();
							handler.sendEmptyMessage(1);
						}
					}
				}).errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception error, int errorCode,
							String msg) {
						text = "网络加载失败";
					}
				}).build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	/**
	 * Loads the carousel pictures; a failed request is ignored and the carousel keeps whatever it
	 * already shows.
	 */
	private void getBannerData() {
		MyJsonRequest<List<CarouselPictureBean>> request = new MyJsonRequest.Builder<List<CarouselPictureBean>>()
				.apiVer("100")
				.typeKey("BY_Picture_getURL")
				.param("position", "18")
				.requestListener(
						new XRequestListener<List<CarouselPictureBean>>() {
							@Override
							public void onResponse(
									List<CarouselPictureBean> pictures) {
								// Creates one ImageView per picture, in reply order, and each view
								// loads its own image.
								List<ImageView> bmps = new ArrayList<ImageView>();
								for (CarouselPictureBean pictureBean : pictures) {
									ImageView imageView = new ImageView(
											App.ctx);
									imageView
											.setScaleType(ImageView.ScaleType.CENTER_CROP);
									XImageLoader.load(pictureBean.getImgUrl(),
											imageView);
									bmps.add(imageView);
									// The bean is kept on the view so the click listener can read
									// back which picture was tapped.
									imageView.setTag(pictureBean);
									imageView
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													CarouselPictureBean obj = (CarouselPictureBean) v
															.getTag();
													// The game page is handled apart from the others: it
													// needs a logged-in user, whose id is appended to
													// its URL.
													if ((NetPublicConstant.secondUrl + "/Webview/Game/index")
															.equals(obj.getUrl())) {
														// Appending "" turns whatever value is stored into a
														// String; with nothing stored, the default "" stays
														// empty.
														String userId = SPUtils
																.get(AllShopActivity.this,
																		null,
																		"user_ID",
																		"")
																+ "";
														// No stored user id means no one is logged in, so
														// the login screen opens instead of the game.
														if (userId.isEmpty()) {
															Intent intent = new Intent(
																	AllShopActivity.this,
																	LoginActivity.class);
															startActivity(intent);
														} else {
															Intent intent = new Intent(
																	App.ctx,
																	WebActivity.class);
															intent.putExtra(
																	"title",
																	"抽奖");
															// For an id of 42 the URL becomes the game URL
															// followed by ?uid=42.
															intent.putExtra(
																	"url",
																	obj.getUrl()
																			+ "?uid="
																			+ userId);
															intent.putExtra(
																	"psw",
																	(String) SPUtils.get(
																					AllShopActivity.this,
																					null,
																					"password",
																					""));
															startActivity(intent);
														}
													} else {
														// Other pictures are routed by their urlType: "6070"
														// opens the URL in WebActivity, "6071" passes the
														// URL as the product id to GoodDetailActivity,
														// "6072" opens the forum home, and any other type
														// does nothing.
														if ("6070".equals(obj
																.getUrlType())) {
															Intent intent = new Intent(
																	getApplicationContext(),
																	WebActivity.class);
															intent.putExtra(
																	"url",
																	obj.getUrl());
															startActivity(intent);

														} else if ("6071"
																.equals(obj.getUrlType())) {
															Intent intent = new Intent(
																	getApplicationContext(),
																	GoodDetailActivity.class);
															intent.putExtra(
																	"what",
																	obj.getUrl());
															startActivity(intent);
														} else if ("6072"
																.equals(obj.getUrlType())) {
															// 论坛链接
															Intent intent = new Intent(
																	getApplicationContext(),
																	LunTanHomePageActivity.class);
															startActivity(intent);

														}
													}

												}
											});
								}
								// Hands all the views over at once, after the loop; an empty reply
								// gives the carousel an empty list.
								carouselView.setImageBitmaps(bmps);
							}
						})
				.errorListener(new XErrorListener() {

					@Override
					public void onErrorResponse(Exception error,
							int errorCode, String msg) {

					}
				}).build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	/**
	 * Sends one request per category, all at once, and fills that category's panel from its own
	 * reply.
	 */
	private void getAllGroup() {
		// cateIds and vg are matched by index, so cate_id "6" fills the third panel, diaoJuGuan.
		// The two arrays must keep the same length and order.
		final String[] cateIds = { "1", "5", "6", "7", "8", "9", "10", "11" };
		final ViewGroup[] vg = { shuiZu, chongWu, diaoJuGuan, jingGuanYuanYi,
				yunDongXiuXian, jiaJuBaiJian, huaHuiYuanYi, huWaiYuanYi };

		for (int i = 0; i < cateIds.length; i++) {
			// Copied into a final local so each callback keeps its own panel index rather than the
			// loop's last value.
			final int groupIndex = i;
			MyJsonRequest<FiveImageBean> request = new MyJsonRequest.Builder<FiveImageBean>()
					.apiVer("100")
					.typeKey("BY_Product_queryByGroup")
					.param("group_id", "15")
					.param("cate_id", cateIds[i])
					.requestListener(
							new XRequestListener<FiveImageBean>() {
								@Override
								public void onResponse(FiveImageBean result) {
									// Up to five images are shown: a count of 3 fills leftBig,
									// rightFirst and rightSecond and leaves the other two slots
									// untouched.
									list = result.getList();
									if (result.getCount() > 0) {
										ImageView imageView_big = (ImageView) vg[groupIndex]
												.findViewById(R.id.leftBig);
										XImageLoader.load(
												list.get(0).getImg(),
												imageView_big);

									}
									if (result.getCount() > 1) {
										ImageView imageView_rightFirst = (ImageView) vg[groupIndex]
												.findViewById(R.id.rightFirst);
										XImageLoader.load(
												list.get(1).getImg(),
												imageView_rightFirst);
									}
									if (result.getCount() > 2) {
										ImageView imageView_rightSecond = (ImageView) vg[groupIndex]
												.findViewById(R.id.rightSecond);
										XImageLoader.load(
												list.get(2).getImg(),
												imageView_rightSecond);
									}
									if (result.getCount() > 3) {
										ImageView imageView_rightThree = (ImageView) vg[groupIndex]
												.findViewById(R.id.rightThree);
										XImageLoader.load(
												list.get(3).getImg(),
												imageView_rightThree);
									}

									if (result.getCount() > 4) {
										ImageView imageView_rightFour = (ImageView) vg[groupIndex]
												.findViewById(R.id.rightFour);
										XImageLoader.load(
												list.get(4).getImg(),
												imageView_rightFour);
									}
									// Listeners are attached to all five slots, whatever the
									// count.
									addFenGuanListener(vg[groupIndex], result);
									// All eight replies and errors call this, so the dialog closes
									// on the first one to come back, and exceptions from the later
									// calls are swallowed.
									try {
										closeProgressDialog();
									} catch (Exception ee) {
									}
								}
							}).errorListener(new XErrorListener() {
						@Override
						public void onErrorResponse(Exception error,
								int errorCode, String msg) {
							try {
								closeProgressDialog();
							} catch (Exception ee) {
							}
						}
					}).build();
			HttpRequest.getDefaultRequestQueue().add(request);
		}

	}

	/**
	 * Makes each of the five slots in a panel open the product at the same index of the reply's
	 * list, passing its id and image URL to GoodDetailActivity.
	 */
	private void addFenGuanListener(ViewGroup vg,
			final FiveImageBean imageBean) {
		View leftBig = vg.findViewById(R.id.leftBig);
		View rightFirst = vg.findViewById(R.id.rightFirst);
		View rightSecond = vg.findViewById(R.id.rightSecond);
		View rightThree = vg.findViewById(R.id.rightThree);
		View rightFour = vg.findViewById(R.id.rightFour);
		View[] vgs = { leftBig, rightFirst, rightSecond, rightThree, rightFour };
		for (int i = 0; i < vgs.length; i++) {
			final int index = i;
			vgs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// A slot beyond the end of the list throws here; the catch prints the
						// exception and nothing opens.
						String goodsId = imageBean.getList().get(index).getId();
						Intent intent = new Intent(getApplicationContext(),
								GoodDetailActivity.class);
						intent.putExtra("what", goodsId);
						intent.putExtra("imgUrl", imageBean.getList()
								.get(index).getImg());
						startActivity(intent);
					} catch (Exception ee) {
						ee.printStackTrace();
					}

				}
			});
		}
	}

	/**
	 * Uses this activity as the shared listener, so onClick tells the headers apart by id.
	 */
	private void addClickListenrForBanner(View banner) {
		banner.findViewById(R.id.shuizu).setOnClickListener(this);
		banner.findViewById(R.id.chongwu).setOnClickListener(this);
		banner.findViewById(R.id.diaoju).setOnClickListener(this);
		banner.findViewById(R.id.jingguan).setOnClickListener(this);
		banner.findViewById(R.id.yundong).setOnClickListener(this);
		banner.findViewById(R.id.jiaju).setOnClickListener(this);
		banner.findViewById(R.id.huahui).setOnClickListener(this);
		banner.findViewById(R.id.huwai).setOnClickListener(this);
	}

	/**
	 * Maps each category header id to its own category activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shuizu: {
			startActivity(new Intent(getApplicationContext(),
					ShuiZuGuanActivity.class));
			break;
		}
		case R.id.chongwu: {
			startActivity(new Intent(getApplicationContext(),
					ChongWuGuanActivity.class));
			break;
		}
		case R.id.diaoju: {
			startActivity(new Intent(getApplicationContext(),
					DiaoJuGuanActivity.class));
			break;
		}
		case R.id.jingguan: {
			startActivity(new Intent(getApplicationContext(),
					JingGuanYuanYiGuanActivity.class));
			break;
		}
		case R.id.yundong: {
			startActivity(new Intent(getApplicationContext(),
					YunDongXiuXianGuanActivity.class));
			break;
		}
		case R.id.jiaju: {
			startActivity(new Intent(getApplicationContext(),
					JiaJuBaiJianGuanActivity.class));
			break;
		}
		case R.id.huahui: {
			startActivity(new Intent(getApplicationContext(),
					HuaHuiYuanYiGuanActivity.class));
			break;
		}
		case R.id.huwai: {
			startActivity(new Intent(getApplicationContext(),
					HuWaiJiaJuGuanActivity.class));
			break;
		}
		// The announce id opens the hot news list.
		case R.id.announce: {
			startActivity(new Intent(getApplicationContext(),
					NewsHotReadMainFragmentActivity.class));
			break;
		}
		}
	}

}
