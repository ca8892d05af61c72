/*
 * Shows one product's detail page. onCreate reads the product id and share image URL from the
 * launching Intent and builds the list header. It then sends two requests on the default queue:
 * the product detail, which fills the carousel, name, prices, sales and favorite state and wires
 * the cart and buy buttons, and the shop-recommendation list. One XListView carries the header and
 * swaps its adapter between a one-row WebView adapter and the recommendation adapter when the two
 * tabs are tapped. Favorite state lives as a String tag "0" or "1" on the shoucang view, and a
 * receiver registered in onCreate and unregistered in onDestroy dismisses the share dialog.
 */
package com.dalmenix.sunsun.shop.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.adapter.DianPuTuiJianAdapter;
import com.dalmenix.sunsun.beans.DianPuTuiJianBean;
import com.dalmenix.sunsun.beans.GoodsDetailBean;
import com.dalmenix.sunsun.constants.NetPublicConstant;
import com.dalmenix.sunsun.controller.LoginController;
import com.dalmenix.sunsun.custome.CarouselView;
import com.dalmenix.sunsun.custome.XListView;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.shop.ui.fragment.JiaRuGouWuCheDialog;
import com.dalmenix.sunsun.support.BaseActivity;
import com.dalmenix.sunsun.utils.DensityUtil;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.utils.XImageLoader;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;
import com.dalmenix.sunsun.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情页：轮播图、商品基本信息，下方在图文详情(WebView)和店铺推荐之间切换
 */
public class GoodDetailActivity extends BaseActivity {
	/**
	 * Product id from the "what" extra; it goes into the detail request, the WebView URL, the
	 * share bundle, the favorite request and the customer-service and more handlers.
	 */
	String goodId;
	private ShareFragment shareFragment;//分享的Fragment
	/**
	 * Set only when the detail response arrives, so a share opened before that passes null.
	 */
	protected String goodsName;//商品名
	/**
	 * Read from the "imgUrl" extra and only forwarded to the share fragment.
	 */
	private String imgUrl;//分享时传递的图片地址
	CarouselView lunbo;//轮播图
	View jiaruGouWuChe;//加入到购物车
	View liJiGouMai;//立即购买
	View share;//分享
	/**
	 * Its first child is cast to ImageView to swap the icon; its tag is "1" for favorited and "0"
	 * for not, and stays null until the detail response arrives.
	 */
	ViewGroup shoucang;//收藏
	View gouwuche;//购物车
	RelativeLayout fenlei;//分类
	//商品基本信息
	TextView name;
	TextView price;
	TextView oldPrice;
	TextView xiaoliang;
	//商品详情,店铺推荐的列表
	XListView xlistview;
	WebAdapter webAdapter;//商品详情的适配器
	BaseAdapter tuijianAdapter;//店铺推荐的适配器
	/**
	 * Backs DianPuTuiJianAdapter and is refilled in place with clear and addAll, so the adapter
	 * keeps the same list reference.
	 */
	List<DianPuTuiJianBean.GoodsItemBean> tuijianDataList=new ArrayList<DianPuTuiJianBean.GoodsItemBean>();//店铺推荐的数据源
	/**
	 * Null until the detail response arrives; handed as-is to JiaRuGouWuCheDialog.
	 */
	GoodsDetailBean goodsDetailBean;



	/** 接收关闭分享框的广播 */
	BroadcastReceiver emailBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// shareFragment stays null until onShareClick first runs, hence the check.
			if (shareFragment != null) shareFragment.dismiss();
		}
	};

	/**  赋值  */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_detail);
		// Only the recommendation request's callbacks close this dialog; the detail request never
		// does.
		showProgressDialog("获取数据中,请稍后", true);

		Intent intent=getIntent();
		goodId=intent.getStringExtra("what");
		imgUrl=intent.getStringExtra("imgUrl");//用来分享

		//广播接收器
		IntentFilter intentFilterEmail = new IntentFilter(WXEntryActivity.DISMISSFRAGMENT);
		// Paired with unregisterReceiver in onDestroy; without that the registration would outlive
		// the activity.
		registerReceiver(emailBroadcastReceiver, intentFilterEmail);//注册广播接收器
		
		// initViews creates tuijianAdapter and the header views that both response callbacks write
		// to.
		initViews();
		getData();
		getDianPuTuiJian();
	}

	/**得到店铺推荐的数据*/
	private void getDianPuTuiJian() {
		// This request does not depend on goodId; it always asks for group "16".
		MyJsonRequest<DianPuTuiJianBean> myJsonRequest = new MyJsonRequest.Builder<DianPuTuiJianBean>().
				apiVer("100").
				typeKey("BY_Product_queryByGroup").
				param("group_id", "16").
				requestListener(new XRequestListener<DianPuTuiJianBean>() {
					@Override
					public void onResponse(DianPuTuiJianBean result) {
						// A null list keeps the rows already shown, but the refresh spinner and
						// progress dialog are still stopped.
						if (result.getList() != null) {
							tuijianDataList.clear();
							tuijianDataList.addAll(result.getList());
							tuijianAdapter.notifyDataSetChanged();//刷新店铺推荐
						}
						xlistview.stopRefresh();
						// Any exception thrown while closing the dialog is swallowed.
						try{closeProgressDialog();}catch (Exception e){}
					}
				}).errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception error, int resultCode, String resultMsg) {
						xlistview.stopRefresh();
						try{closeProgressDialog();}catch (Exception e){}
					}
				}).build();
		HttpRequest.getDefaultRequestQueue().add(myJsonRequest);
	}

	/**得到数据,显示当前Activity*/
	private void getData() {
		// User id stored under "user_ID", or "" when none is stored.
		String uid = (String) SPUtils.get(getApplicationContext(), null, "user_ID", "");
		MyJsonRequest<GoodsDetailBean> myJsonRequest = new MyJsonRequest.Builder<GoodsDetailBean>().
				apiVer("100").
				typeKey("BY_Product_detail").
				param("id", goodId).
				param("uid", uid).
				requestListener(new XRequestListener<GoodsDetailBean>() {
					@Override
					public void onResponse(GoodsDetailBean result) {
						goodsDetailBean=result;
						List<ImageView> bitmaps=new ArrayList<ImageView>();
						// One center-cropped ImageView per image URL in response order; an empty
						// list gives an empty carousel.
						for (String url : result.getImgs()) {
							ImageView bitmap=new ImageView(getApplicationContext());
							bitmap.setScaleType(ImageView.ScaleType.CENTER_CROP);
							XImageLoader.load(url, bitmap);
							bitmaps.add(bitmap);
						}
						lunbo.setImageBitmaps(bitmaps);//图片轮播控件
						goodsName=result.getName();
						name.setText(result.getName());//商品名
						price.setText("￥"+result.getMinPrice());//销售价格
						oldPrice.setText("￥"+result.getMinOriPrice());//原来的价格
						xiaoliang.setText("销量："+result.getTotalSales());//销售数量
						// Only a favorite value of 1 gives tag "1" and the filled icon; any other
						// value gives tag "0" and leaves the icon as laid out.
						if(result.getFavorite()==1){//收藏
							((ImageView)shoucang.getChildAt(0)).setImageResource(R.drawable.ic_yishoucang);
							shoucang.setTag("1");
						}else{
							shoucang.setTag("0");
						}
						//加入购物车
						jiaruGouWuChe.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								LoginController.onAddShopCarClick(GoodDetailActivity.this,null);
								}
						});
						//立即购买
						liJiGouMai.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								LoginController.onBuyClick(GoodDetailActivity.this, null);
							}
						});
					}
				}).errorListener(new XErrorListener() {
					// A failed detail request is ignored: the header stays empty and the favorite
					// tag stays null.
					@Override
					public void onErrorResponse(Exception error, int resultCode, String resultMsg) {
					}
				}).build();
		HttpRequest.getDefaultRequestQueue().add(myJsonRequest);
	}

	/**立即购买点击响应*/
	public  void onBuyRightClick() {
		// true marks buy-now, while onJiaruGouwucheClick passes false for add-to-cart;
		// goodsDetailBean is still null if the detail has not arrived.
		JiaRuGouWuCheDialog fragment=new JiaRuGouWuCheDialog(goodsDetailBean,true);
		fragment.show(getSupportFragmentManager(), "");
	}
	/**加入购物车，对话框*/
	public void onJiaruGouwucheClick() {
		JiaRuGouWuCheDialog fragment=new JiaRuGouWuCheDialog(goodsDetailBean,false);
		fragment.show(getSupportFragmentManager(), "");
	}
	/*
	 * 对应关系
	 * 店铺推荐----tuijianAdapter
	 */
	@SuppressLint("NewApi")
	private void initViews() {
		// Inflated with xlistview as the parent for layout params but not attached; addHeaderView
		// adds it below.
		View headerView = getLayoutInflater().inflate(R.layout.item_goods_detail_headerview, xlistview,false);
		
		lunbo=(CarouselView) headerView.findViewById(R.id.lunbo);//轮播图
		fenlei=(RelativeLayout) headerView.findViewById(R.id.fenlei);//分类
		int width=DensityUtil.screenWidth();
		// Square carousel as wide as the screen, e.g. a 1080 px wide screen gives 1080 by 1080.
		lunbo.setLayoutParams(new LinearLayout.LayoutParams(width, width));
		
		name=(TextView) headerView.findViewById(R.id.name);//商品名
		share=headerView.findViewById(R.id.share);//分享
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginController.onGoodsShareClick(GoodDetailActivity.this,null);
			}
		});
		fenlei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The category row takes the same LoginController path as the buy button.
				LoginController.onBuyClick(GoodDetailActivity.this,null);
			}
		});
		oldPrice=(TextView) headerView.findViewById(R.id.oldPrice);
		price=(TextView) headerView.findViewById(R.id.price);
		xiaoliang=(TextView) headerView.findViewById(R.id.xiaoliang);//销量
		
		// The header is added before the first setAdapter call, which older ListView versions
		// require.
		xlistview.addHeaderView(headerView);//XListView添加头部
		// Both adapters are built once here; the tabs only swap which one the list uses.
		tuijianAdapter = new DianPuTuiJianAdapter(tuijianDataList, this);
		webAdapter=new WebAdapter();
		// The detail tab is the one shown first.
		xlistview.setAdapter(webAdapter);//先使WebAdapter
		
		//图文和店铺
		final TextView tuwen=(TextView) headerView.findViewById(R.id.tuwen);
		final TextView dianpu=(TextView) headerView.findViewById(R.id.dianpu);
		final View tuwenUnderLine=headerView.findViewById(R.id.tuwenUnderLine);
		final View dianpuUnderLine=headerView.findViewById(R.id.dianpuUnderLine);
		
		tuwen.setOnClickListener(new View.OnClickListener() {//图文部分
			@Override
			public void onClick(View v) {
				// Each tab click recolors both labels, shows one underline, swaps the adapter and
				// calls lunbo.start() again.
				tuwen.setTextColor(getResources().getColor(R.color.orange));
				tuwenUnderLine.setVisibility(View.VISIBLE);
				dianpu.setTextColor(Color.parseColor("#7a7a7a"));
				dianpuUnderLine.setVisibility(View.INVISIBLE);
				xlistview.setAdapter(webAdapter);
				lunbo.start();
			}
		});
		dianpu.setOnClickListener(new View.OnClickListener() {//店铺部分
			@Override
			public void onClick(View v) {
				tuwen.setTextColor(Color.parseColor("#7a7a7a"));
				tuwenUnderLine.setVisibility(View.INVISIBLE);
				dianpu.setTextColor(getResources().getColor(R.color.orange));
				dianpuUnderLine.setVisibility(View.VISIBLE);
				// The header stays in place across adapter swaps, so the carousel and product info
				// remain above either list.
				xlistview.setAdapter(tuijianAdapter);
				lunbo.start();
			}
		});
		

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {//返回键
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.backToTop).setOnClickListener(new View.OnClickListener() {//回到顶部
			@Override
			public void onClick(View v) {
				// Position 0 is the header, so this scrolls back to the carousel.
				xlistview.smoothScrollToPosition(0);
			}
		});
		
		gouwuche.setOnClickListener(new View.OnClickListener() {//购物车
			@Override
			public void onClick(View v) {
				LoginController.onShopCarClick(GoodDetailActivity.this,null);

			}
		});
		
		findViewById(R.id.shangcheng).setOnClickListener(new View.OnClickListener() {//商城
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), AllShopActivity.class));
			}
		});
		findViewById(R.id.kefu).setOnClickListener(new View.OnClickListener() {//客服
			@Override
			public void onClick(View v) {
				LoginController.onShopCustomerServiceClick(GoodDetailActivity.this,goodId);
			}
		});
		findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {//更多
			@Override
			public void onClick(View v) {
				LoginController.onShopMoreClick(GoodDetailActivity.this,goodId);
			}
		});
		shoucang.setOnClickListener(new View.OnClickListener() {//收藏
			@Override
			public void onClick(View v) {
				LoginController.onGoodsCollectClick(GoodDetailActivity.this,v);
			}
		});
		// Pull-to-refresh reloads only the recommendations, whichever tab is active; load-more
		// does nothing.
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onLoadMore() {
			}
			@Override
			public void onRefresh() {
				getDianPuTuiJian();//重新加载店铺推荐
			}
		});
	}
	/**分享*/
	public void onShareClick() {
		// A new fragment each time; the field keeps the latest one so the receiver dismisses that
		// one.
		shareFragment=new ShareFragment();
		Bundle bundle=new Bundle();
		bundle.putString("id", goodId);
		bundle.putString("goodsName", goodsName);
		bundle.putString("imgUrl", imgUrl);
		shareFragment.setArguments(bundle);
		shareFragment.show(getSupportFragmentManager(), null);
	}
	/**收藏*/
	public void onCollectClick(final View v) {
		// The tag is null until the detail response sets it, so clicks before then are ignored.
		if(v.getTag()==null){
			return;
		}
		// Re-enabled by either the success or the error callback.
		v.setEnabled(false);//请求期间禁止再次点击
		// The tag is flipped before the request so favorite_value sends the new state, e.g. "1"
		// becomes "0" and asks to unfavorite.
		if(v.getTag().equals("1")){
			v.setTag("0");//取消收藏
		}else{
			v.setTag("1");//收藏
		}
		String uid = (String) SPUtils.get(getApplicationContext(), null, "user_ID", "");
		MyJsonRequest<String> myJsonRequest = new MyJsonRequest.Builder<String>().
				apiVer("100").
				typeKey("BY_Product_favorites").
				param("product_id", goodId).
				param("uid", uid).
				param("favorite_value", (String) v.getTag()).
				requestListener(new XRequestListener<String>() {
					@Override
					public void onResponse(String result) {
						// On success the icon follows the tag already set before the request.
						if(v.getTag().equals("1")){//已收藏
							((ImageView)shoucang.getChildAt(0)).setImageResource(R.drawable.ic_yishoucang);
						}else{//未收藏
							((ImageView)shoucang.getChildAt(0)).setImageResource(R.drawable.ic_shoucang);
						}
						v.setEnabled(true);
					}
				}).errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception error, int resultCode, String resultMsg) {
						//请求失败，恢复原来的收藏状态
						if(v.getTag().equals("1")){
							v.setTag("0");
							((ImageView)shoucang.getChildAt(0)).setImageResource(R.drawable.ic_shoucang);
						}else{
							v.setTag("1");
							((ImageView)shoucang.getChildAt(0)).setImageResource(R.drawable.ic_yishoucang);
						}
						v.setEnabled(true);
					}
				}).build();
		HttpRequest.getDefaultRequestQueue().add(myJsonRequest);
	}
	
	/**返回后销毁广播*/
	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, matching the registration in onCreate.
		unregisterReceiver(emailBroadcastReceiver);//销毁广播接收器
		super.onDestroy();
	}
	/**WebAdapter:商品详情的适配器*/
	private class WebAdapter extends BaseAdapter{
		/**
		 * A single WebView lives as long as the adapter and is returned for every getView, so the
		 * loaded page survives tab switches without reloading.
		 */
		WebView webview=new WebView(GoodDetailActivity.this);
		public WebAdapter() {
			webview.getSettings().setJavaScriptEnabled(true);// 设定支持javascript
			
			// Returning true after loadUrl keeps followed links inside this WebView.
			webview.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
				
			});
			// goodId is already set here because onCreate reads the extras before calling
			// initViews.
			String url=NetPublicConstant.secondUrl+"/Webview/Product/detail?id="+goodId;
			webview.loadUrl(url);//加载详情
		}
		@Override
		public int getCount() {
			// One row only: the WebView.
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return webview;
		}
		
	}
}
