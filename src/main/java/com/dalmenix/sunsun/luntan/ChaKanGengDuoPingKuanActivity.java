/*
 * Shows one forum post as a fixed list header and pages its comments below it, fetched with the
 * "BY_ForumPost_commentQuery" request for the "tid" and "pid" extras. The header is filled from
 * Intent extras and is never reloaded. pullDown and pullUp share pageNum and dataList, and the
 * adapter renders dataList. A refresh resets the list to page 1, and a load-more appends the next
 * page.
 */
package com.dalmenix.sunsun.luntan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.adapter.ChaKanGengDuoPingLunAdapter;
import com.dalmenix.sunsun.beans.AllCommontBean;
import com.dalmenix.sunsun.constants.NetPublicConstant;
import com.dalmenix.sunsun.custome.XListView;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.support.BaseActivity;
import com.dalmenix.sunsun.utils.DensityUtil;
import com.dalmenix.sunsun.utils.XImageLoader;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;

import java.util.ArrayList;
import java.util.List;

public class ChaKanGengDuoPingKuanActivity extends BaseActivity {

	XListView xlistview;
	/**
	 * Next page to request. Each successful response increments it, so once a refresh has loaded
	 * page 1 it holds 2, and the next load-more asks for page 2.
	 */
	private int pageNum = 1;

	/**
	 * The adapter gets this same list, so the callbacks change it in place and then call
	 * notifyDataSetChanged instead of building a new list.
	 */
	List<AllCommontBean.CommontItemBean> dataList = new ArrayList<AllCommontBean.CommontItemBean>();
	BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cahkan_gengduo_pinglun);
		setStatusBarColor(R.color.top_blue);
		initView();
		
		// The first page loads as soon as the screen is built, without waiting for a pull gesture.
		pullDown();
	}

	private void initView() {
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
		
		// The list is passed as parent only to resolve layout params; false keeps the view
		// detached until addHeaderView attaches it below.
		View headerView = getLayoutInflater().inflate(R.layout.item_luntan_gentie, xlistview, false);
		Intent it = getIntent();
		XImageLoader.load(NetPublicConstant.IMAGE_URL + it.getStringExtra("head"),(ImageView)headerView.findViewById(R.id.head));
		((TextView)headerView.findViewById(R.id.name)).setText(it.getStringExtra("nickname"));
		((TextView)headerView.findViewById(R.id.time)).setText(it.getStringExtra("datelineShow"));
		((TextView)headerView.findViewById(R.id.content)).setText(it.getCharSequenceExtra("message"));
		// The header reuses a post-row layout, so its delete and comment controls are hidden here;
		// INVISIBLE still keeps the comment control's space.
		headerView.findViewById(R.id.delete).setVisibility(View.GONE);
		headerView.findViewById(R.id.pinglun).setVisibility(View.INVISIBLE);
		List<String> imgs = it.getStringArrayListExtra("imgs");
		// When the "imgs" extra is absent the container stays empty.
		if(imgs!=null){
			ViewGroup viewgroup = (ViewGroup) headerView.findViewById(R.id.imgsContainer);
			// Thumbnail sizes are converted from dp to pixels: each image is 80x100 dp with a 5 dp
			// gap on its left.
			int imgW = DensityUtil.dip2px(80);
			int imgH = DensityUtil.dip2px(100);
			int padd = DensityUtil.dip2px(5);
			for( String path:imgs){
				ImageView img = new ImageView(getApplicationContext());
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(imgW, imgH);
				params.leftMargin = padd;
				viewgroup.addView(img,params);
				XImageLoader.load(NetPublicConstant.IMAGE_URL + path, img);
			}
		}
		xlistview.addHeaderView(headerView);
		// The adapter reads the same dataList and also gets the "fid" extra.
		adapter = new ChaKanGengDuoPingLunAdapter(getIntent().getStringExtra("fid"),dataList);
		xlistview.setAdapter(adapter);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	};

	private void pullDown() {
		// A refresh always restarts at page 1, whatever page had been reached.
		pageNum = 1;
		MyJsonRequest<AllCommontBean> request = new MyJsonRequest.Builder<AllCommontBean>().apiVer("100").typeKey("BY_ForumPost_commentQuery")
				.param("tid", getIntent().getStringExtra("tid")).param("pid", getIntent().getStringExtra("pid"))
				.param("curpage", pageNum).requestListener(new XRequestListener<AllCommontBean>() {
					@Override
					public void onResponse(AllCommontBean bean) {
						// The increment happens even when the page is empty, so a later load-more
						// still asks for the page after it.
						pageNum++;
						xlistview.stopRefresh();
						// An empty result leaves the previous list on screen instead of clearing
						// it.
						if (bean.getCount() > 0) {
							// Clearing before adding makes a refresh replace the list rather than
							// append to it.
							dataList.clear();
							dataList.addAll(bean.getList());
							adapter.notifyDataSetChanged();
						}

					}
				}).errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception error, int code, String message) {
						// On failure only the refresh indicator is stopped; pageNum and the list
						// are left as they were.
						xlistview.stopRefresh();
					}
				}).build();

		HttpRequest.getDefaultRequestQueue().add(request);

	}

	private void pullUp() {
		// Same query as pullDown, but pageNum is not reset, so the request is for the next page.
		MyJsonRequest<AllCommontBean> request = new MyJsonRequest.Builder<AllCommontBean>().apiVer("100").typeKey("BY_ForumPost_commentQuery")
				.param("tid", getIntent().getStringExtra("tid")).param("pid", getIntent().getStringExtra("pid"))
				.param("curpage", pageNum).requestListener(new XRequestListener<AllCommontBean>() {
					@Override
					public void onResponse(AllCommontBean bean) {
						pageNum++;
						xlistview.stopLoadMore();
						if (bean.getCount() > 0) {
							// New rows are appended after the existing ones.
							dataList.addAll(bean.getList());
							adapter.notifyDataSetChanged();
						}

					}
				}).errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception error, int code, String message) {
						xlistview.stopLoadMore();
					}
				}).build();

		HttpRequest.getDefaultRequestQueue().add(request);

	}

}
