/*
 * Lists the purchase questions for one product in a paged XListView, with a button that opens
 * WoYaoZiXunActivity for that product. Each getData call asks for the page in page_no; mode 1
 * replaces the rows and mode 0 appends them. onResume and onRefresh reset to page 1 and onLoadMore
 * moves one page forward, stepping back when that load fails.
 */
package com.dalmenix.sunsun.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.adapter.GouWuZiXunAdapter;
import com.dalmenix.sunsun.beans.GouWuZiXunBean;
import com.dalmenix.sunsun.custome.XListView;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.support.BaseActivity;
import com.dalmenix.sunsun.utils.DebugLog;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;

import java.util.ArrayList;

public class GouMaiZiXunActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView xlistview;
	/**
	 * One-based page counter shared by every request.
	 */
	private int page_no = 1;
	private String goodId;
	/**
	 * The response callback reads this field, not the parameter, so it applies the mode of the
	 * most recent getData call.
	 */
	private int type;
	private GouWuZiXunAdapter adapter;
	private ArrayList<GouWuZiXunBean.GetData.GetList> arrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goumai_zixun);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.zixun).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), WoYaoZiXunActivity.class);
				// Passes goodId under the key "goodsId".
				intent.putExtra("goodsId", goodId);
				startActivity(intent);
			}
		});
		initData();
	}

	private void initData() {
		arrayList = new ArrayList<>();
		adapter = new GouWuZiXunAdapter(arrayList, this);
		xlistview.setAdapter(adapter);
		xlistview.setXListViewListener(this);
		xlistview.setPullLoadEnable(true);
		// Read after the adapter is set up; onResume, which runs after onCreate, sends the first
		// request with it.
		goodId = getIntent().getStringExtra("goodid");
	}

	/** pullOrPush为1时刷新（清空原有数据），0时加载更多 */
	private void getData(int pullOrPush) {
		type = pullOrPush;
		MyJsonRequest<GouWuZiXunBean.GetData> myJsonRequest = new MyJsonRequest.Builder<GouWuZiXunBean.GetData>().
				apiVer("100").
				param("pid", goodId).
				param("page_no", page_no).
				typeKey("BY_Product_queryFaq").
				requestListener(new XRequestListener<GouWuZiXunBean.GetData>() {
					@Override
					public void onResponse(GouWuZiXunBean.GetData getData) {
						stopRefresh();
						DebugLog.v("goods", getData.getList());
						// A null list shows the no-data text and keeps existing rows; a non-null
						// empty list hides the text.
						if(getData.getList() != null)
						{
							findViewById(R.id.txt_nodata).setVisibility(View.GONE);
							if (type == 1) {
								arrayList.clear();
							}
							arrayList.addAll(getData.getList());
							adapter.notifyDataSetChanged();
						}
						else
						{
							findViewById(R.id.txt_nodata).setVisibility(View.VISIBLE);
						}
					}
				}).errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception error, int resultCode, String resultMsg) {
						stopRefresh();
						// A failed load-more gives its page back, so the next one asks for it again.
						if (pullOrPush == 0) {
							page_no--;
						}
						Toast.makeText(GouMaiZiXunActivity.this, "数据加载失败,请稍后重试", Toast.LENGTH_SHORT).show();
					}
				}).build();
		HttpRequest.getDefaultRequestQueue().add(myJsonRequest);
	}

	@Override
	protected void onResume() {
		// Every resume reloads as a refresh from page 1, for example on return from WoYaoZiXunActivity.
		page_no = 1;
		getData(1);
		super.onResume();
	}

	@Override
	public void onRefresh() {

		page_no = 1;
		getData(1);
	}

	@Override
	public void onLoadMore() {

		// E.g. with page 1 shown this asks for page 2; if that fails, the error callback sets
		// page_no back to 1.
		page_no++;
		getData(0);
	}

	public void stopRefresh() {
		// Both are stopped since either a refresh or a load-more may be in progress.
		xlistview.stopLoadMore();
		xlistview.stopRefresh();
	}
}
