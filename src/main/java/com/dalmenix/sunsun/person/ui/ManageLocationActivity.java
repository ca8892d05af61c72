/*
 * Lists the user's saved delivery addresses with the default one first, and opens the detail or
 * add screens. Two requests cooperate through the defaultid field. getDefaultLocation stores the
 * server's default id and then calls getAllLocation, whose response moves the matching address to
 * the top, stores the list and rebuilds the adapter. The list is fetched on create, on every
 * resume and when the address-change broadcast arrives, so returning from the add or detail screen
 * shows fresh data.
 */
package com.dalmenix.sunsun.person.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.adapter.LocationAdapter;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.LocationBean;
import com.dalmenix.sunsun.custome.XListView;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.support.BaseActivity;
import com.dalmenix.sunsun.utils.DebugLog;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.volley.CodeErrorException;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;

import java.util.List;

public class ManageLocationActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private RelativeLayout backrela;
	private RelativeLayout addlocationrela;
	private XListView xlistview;
	private List<LocationBean> list;
	private LocationAdapter adapter;
	private LinearLayout linear;
	private View headerview;
	/**
	 * Id of the default address; stays null until the server returns something other than "0", and
	 * keeps its last value after that.
	 */
	private String defaultid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_managelocation);
		setStatusBarColor(R.color.top_blue);
		// Only getAllLocation's success or error handler closes this dialog.
		showProgressDialog("数据拉取中，请稍后", true);
		xlistview.setOnItemClickListener(this);
		xlistview.setXListViewListener(this);
		// Pull-to-load is off because the address query is not paged; pull-to-refresh is on, but
		// onRefresh does not refetch.
		xlistview.setPullLoadEnable(false);
		xlistview.setPullRefreshEnable(true);
		// Both requests go out at once, so the list may arrive before the default id; the
		// getAllLocation call inside getDefaultLocation's response reorders it once the id is
		// known.
		getDefaultLocation();
		getAllLocation();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backrela:
			finish();
			break;
		case R.id.addlocationrela:
			Intent intent = new Intent();
			intent.setClass(App.ctx, AddLocationActivity.class);
			// Tells the add screen which screen opened it.
			intent.putExtra("from", "person");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	public void createView(List<LocationBean> myList) {
		// Each load builds a new adapter instead of updating the old one.
		adapter = new LocationAdapter(App.ctx, myList);
		xlistview.setAdapter(adapter);
	}

	/**
	 * 获取默认地址
	 */
	public void getDefaultLocation() {
		MyJsonRequest<String> request = new MyJsonRequest.Builder<String>()
				.apiVer("100").typeKey("BY_Address_getDefaultAddress")
				.param("uid", (String) SPUtils.get(App.ctx, null, "user_ID", ""))
				.requestListener(new XRequestListener<String>() {

					@Override
					public void onResponse(String response) {
						DebugLog.v("result", response.toString());
						// "0" is the server's answer for no default, and in that case the previous
						// defaultid is kept.
						if(!response.toString().equals("0")){
							defaultid = response.toString();
						}
						getAllLocation();
						
					}
				}).errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception exception,
							int errCode, String errMsg) {
						Toast.makeText(App.ctx, "网络异常", Toast.LENGTH_SHORT)
								.show();

						if (!(exception instanceof CodeErrorException)) {
							Toast.makeText(App.ctx, "网络异常", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}).build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	/**
	 * 获取单条地址
	 * 
	 * @param id 地址id
	 */
	public void getSingleLocation(String id) {
		// Fetches one address by id; the result is only logged.
		MyJsonRequest<LocationBean> request = new MyJsonRequest.Builder<LocationBean>()
				.apiVer("100")
				.typeKey("BY_Address_getInfo")
				.param("uid", (String) SPUtils.get(App.ctx, null, "user_ID", ""))
				.param("id", id)
				.requestListener(new XRequestListener<LocationBean>() {

					@Override
					public void onResponse(LocationBean response) {
						DebugLog.v("result", response.toString());

					}
				}).errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception exception,
							int errCode, String errMsg) {

						// Server code errors raise no toast; only other failures, such as network
						// errors, do.
						if (!(exception instanceof CodeErrorException)) {
							Toast.makeText(App.ctx, "网络异常", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}).build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	/**
	 * 获取所有地址
	 */
	public void getAllLocation() {
		MyJsonRequest<List<LocationBean>> request = new MyJsonRequest.Builder<List<LocationBean>>()
				.apiVer("100")
				.typeKey("BY_Address_queryNoPaging")
				.param("uid", (String) SPUtils.get(App.ctx, null, "user_ID", ""))
				.requestListener(new XRequestListener<List<LocationBean>>() {

					@Override
					public void onResponse(List<LocationBean> myList) {
						DebugLog.v("defaultid", defaultid);
						// 默认地址移到列表首位
						for(int i=0;i<myList.size();i++){
							if(myList.get(i).getId().equals(defaultid)){
								LocationBean defaultbean = myList.get(i);
								myList.remove(i);
								myList.add(0, defaultbean);	
							}							
						}
						list = myList;
						for (int i = 0; i < myList.size(); i++) {
							DebugLog.v("resultarea", myList.get(i).getArea()
									+ "");
						}
						createView(myList);
						// Several loads share one dialog, so this close can be reached more than
						// once; any exception it throws is ignored.
						try {
							closeProgressDialog();
						} catch (Exception e) {

						}

					}
				}).errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception exception,
							int errCode, String errMsg) {
						Toast.makeText(App.ctx, "网络异常", Toast.LENGTH_SHORT)
								.show();
						try {
							closeProgressDialog();
						} catch (Exception e) {

						}
					}
				}).build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getAllLocation();
		IntentFilter filter = new IntentFilter(
				AddLocationActivity.CHANGEADDRESS);
		// Listens for AddLocationActivity.CHANGEADDRESS from here on; the receiver is removed in
		// onDestroy.
		registerReceiver(mBroadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	// 广播通知使用默认地址
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getDefaultLocation();
			getAllLocation();
			// Runs before the new requests answer, so it only redraws the current data; the fresh
			// list replaces the adapter when getAllLocation responds.
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onRefresh() {
		// Only hides the refresh header; reloads come from onResume and the broadcast.
		xlistview.stopRefresh();

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
			Intent intent = new Intent(this, DetailLocationActivity.class);
			// position counts one row ahead of list, so view row 1 is list element 0.
			String province = list.get(position - 1).getProvince();
			String city = list.get(position - 1).getCity();
			String area = list.get(position - 1).getArea();
			// When city or area is one of these generic labels it is blanked, so that, for
			// example, province P, city 市辖区 and area A give wholelocation "PA".
			if (city.equals("市辖区") | city.equals("县")) {
				city = "";
			}
			if (area.equals("市辖区")) {
				area = "";
			}
			String wholelocation = province + city + area;
			String detail = list.get(position - 1).getDetailinfo();
			String zipcode = list.get(position - 1).getPostal_code();
			String name = list.get(position - 1).getContactname();
			String phone = list.get(position - 1).getMobile();
			String locationid = list.get(position - 1).getId();
			intent.putExtra("id", locationid);
			intent.putExtra("wholelocation", wholelocation);
			intent.putExtra("detail", detail);
			intent.putExtra("zipcode", zipcode);
			intent.putExtra("name", name);
			intent.putExtra("phone", phone);
			startActivity(intent);		
	}
}
