/*
 * Lists the user's saved addresses so one can be picked and sent back to the caller. Every request
 * sends the stored user id. getDefaultLocation fetches the id of the default address and, when it
 * arrives, calls getAllLocation again, so the list can be reordered with that id at the top. Each
 * list response replaces the list field and binds a new LocationAdapter. A tap returns the chosen
 * address with RESULT_OK and closes the screen. A broadcast with AddLocationActivity.CHANGEADDRESS
 * starts both requests again.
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

public class SelectAddressActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener,AdapterView.OnItemClickListener{

	private XListView xlistview;
	private RelativeLayout backrela;
	private View headerview;
	private RelativeLayout addlocationrela;
	private LocationAdapter adapter;
	private LinearLayout linear;
	private List<LocationBean> list;
	/**
	 * Null until the default-address request answers with something other than "0"; while it is
	 * null, no row is moved to the top.
	 */
	private String defaultid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectaddress);
		setStatusBarColor(R.color.orange);
		xlistview.setOnItemClickListener(this);
		xlistview.setXListViewListener(this);
		xlistview.setPullLoadEnable(false);
		xlistview.setPullRefreshEnable(true);
		// Both requests run at once; the list call made here may answer before defaultid is known,
		// and the second list call from the default-address response then rebuilds the view in the
		// new order.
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
			intent.putExtra("from", "shop");
			intent.setClass(App.ctx, AddLocationActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * A new adapter is built for every list response instead of refreshing the old one.
	 */
	public void createView(List<LocationBean> list){
		adapter = new LocationAdapter(App.ctx, list);
		xlistview.setAdapter(adapter);
	}
	
	/**
	 * 获取默认的地址id
	 */
	public void getDefaultLocation(){
		MyJsonRequest<String> request = new MyJsonRequest.Builder<String>()
				.apiVer("100")
				.typeKey("BY_Address_getDefaultAddress")
				.param("uid", (String) SPUtils.get(App.ctx, null, "user_ID", ""))
				.requestListener(new XRequestListener<String>() {
					@Override
					public void onResponse(String result) {
						DebugLog.v("result", result.toString());
						// "0" means no default; defaultid then keeps its earlier value.
						if(!result.toString().equals("0")){
							defaultid = result.toString();
						}
						getAllLocation();
					}
				}).errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception exception, int code, String errorStr) {
						// Every failure shows the numeric code; a failure that is not a
						// CodeErrorException also shows the exception text.
						Toast.makeText(App.ctx, code+"", Toast.LENGTH_SHORT).show();
						if(!(exception instanceof CodeErrorException)){
							Toast.makeText(App.ctx, exception.toString(), Toast.LENGTH_SHORT).show();
							return;
						}
					}
		}).build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}
	
	/**
	 * 获取单个地址
	 * @param id
	 */
	public void getSingleLocation(String id){
		// Sends the address id with the user id; the response only shows the city in a toast.
		MyJsonRequest<LocationBean> request = new MyJsonRequest.Builder<LocationBean>()
				.apiVer("100")
				.typeKey("BY_Address_getInfo")
				.param("uid", (String) SPUtils.get(App.ctx, null, "user_ID", ""))
				.param("id", id)
				.requestListener(new XRequestListener<LocationBean>() {
					@Override
					public void onResponse(LocationBean result) {
						DebugLog.v("result", result.toString());
						Toast.makeText(App.ctx, result.getCity(), Toast.LENGTH_SHORT).show();
					}
				}).errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception exception, int code, String errorStr) {
						Toast.makeText(App.ctx, code+"", Toast.LENGTH_SHORT).show();
						if(!(exception instanceof CodeErrorException)){
							Toast.makeText(App.ctx, exception.toString(), Toast.LENGTH_SHORT).show();
							return;
						}
					}
		}).build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}
	
	/**
	 * 获取地址列表
	 */
	public void getAllLocation(){
		MyJsonRequest<List<LocationBean>> request = new MyJsonRequest.Builder<List<LocationBean>>()
				.apiVer("100")
				.typeKey("BY_Address_queryNoPaging")
				.param("uid", (String) SPUtils.get(App.ctx, null, "user_ID", ""))
				.requestListener(new XRequestListener<List<LocationBean>>() {
					@Override
					public void onResponse(List<LocationBean> result) {
						// Move the default address to the top of the list
						for(int i=0;i<result.size();i++){
							if(result.get(i).getId().equals(defaultid)){
								LocationBean bean = result.get(i);
								result.remove(i);
								result.add(0, bean);
							}
						}
						DebugLog.v("result", result.size()+"");
						list = result;
						createView(list);
					}
				}).errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception exception, int code, String errorStr) {
						Toast.makeText(App.ctx, code+"", Toast.LENGTH_SHORT).show();
						if(!(exception instanceof CodeErrorException)){
							Toast.makeText(App.ctx, exception.toString(), Toast.LENGTH_SHORT).show();
							return;
						}
					}
		}).build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}
	
	@Override
	public void onRefresh() {
		// A pull only ends the refresh animation; no request is sent.
		xlistview.stopRefresh();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(list!=null&&list.size()>0){
			Intent intent  = new Intent();
			// position is offset by one for the list header
			String province = list.get(position-1).getProvince();
			String city = list.get(position-1).getCity();
			String area = list.get(position-1).getArea();
			// These literal placeholders are dropped from the joined text. Example: province 北京市,
			// city 市辖区, area 朝阳区 gives 北京市朝阳区. For area only 市辖区 is dropped.
			if(city.equals("市辖区")|city.equals("县")){
				city = "";
			}
			if(area.equals("市辖区")){
				area = "";
			}
			String wholelocation = province+city+area;
			String detail = list.get(position-1).getDetailinfo();
			String zipcode = list.get(position-1).getPostal_code();
			String name = list.get(position-1).getContactname();
			String phone = list.get(position-1).getMobile();
			String locationid = list.get(position-1).getId();
			intent.putExtra("id", locationid);
			intent.putExtra("wholelocation", wholelocation);
			intent.putExtra("detail", detail);
			intent.putExtra("zipcode", zipcode);
			intent.putExtra("name", name);
			intent.putExtra("phone", phone);
			
			// The caller reads the id, wholelocation, detail, zipcode, name and phone extras from
			// this result.
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getDefaultLocation();
			getAllLocation();
			// This only refreshes the current adapter; the reloaded data arrives later through new
			// adapters built in createView.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter(
				AddLocationActivity.CHANGEADDRESS);
		// Registered on every resume and unregistered in onDestroy, so broadcasts are also handled
		// while the screen is paused.
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

}
