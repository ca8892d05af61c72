/*
 * Shows the items of one order in a list topped by two inflated header views, and fills the middle
 * header with the consignee name, phone and address fetched from the server. onCreate reads the
 * item list and order id from the intent, queues the detail request, then builds the headers and
 * binds PayActivityAdapter. The response handler writes into the TextViews that initView looks
 * them up into, so it relies on arriving after onCreate has finished. The back area closes the
 * screen and the dial button starts a phone call.
 */
package com.dalmenix.sunsun.person.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.OrderBean;
import com.dalmenix.sunsun.beans.OrderDetailBean;
import com.dalmenix.sunsun.custome.XListView;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.person.adapter.PayActivityAdapter;
import com.dalmenix.sunsun.support.BaseActivity;
import com.dalmenix.sunsun.volley.CodeErrorException;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;

import java.util.List;

public class PayActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout backrela;
	/**
	 * Items of the tapped order, taken from the "list" extra and rendered by the adapter as they
	 * arrive.
	 */
	private List<OrderBean.InnerDetailBean> dataList;
	private PayActivityAdapter adapter;
	private Button dial;
	private TextView name,
	 mobile,
	 location;
	private XListView xlistview ;
	private View top,middle;
	/**
	 * Order id from the "goodsid" extra; it is the request's id parameter and is also handed to
	 * the adapter.
	 */
	private String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payactivity);
		Intent intent = getIntent();
		// getExtras() has to be non-null here, so the caller must attach a Bundle holding "list",
		// as PayFragment does.
		dataList = intent.getExtras().getParcelableArrayList("list");//得到商品数据
		id = intent.getStringExtra("goodsid");//订单id
		// Only queues the request; the views it fills are looked up by initView on the next line.
		goodsDetail(id);
		initView();
		
		initData();
		
	}
	
	public void initView(){
		
		// Inflated without a parent so they can be added as list headers, top first and middle
		// second.
		top = LayoutInflater.from(App.ctx).inflate(R.layout.paylistview_headerview_top, null);
		middle = LayoutInflater.from(App.ctx).inflate(R.layout.paylistview_headerview_middle, null);
		name = (TextView) middle.findViewById(R.id.name);
		mobile = (TextView) middle.findViewById(R.id.mobile);
		location = (TextView) middle.findViewById(R.id.location);
	}
	
	

	public void initData(){
		
		adapter=new PayActivityAdapter(dataList, App.ctx, id);
		xlistview.setAdapter(adapter);
		xlistview.addHeaderView(top);//通过LayoutInflater引入的布局添加头布局
		xlistview.addHeaderView(middle);
		// Refresh and load-more are both off, because the list only shows the items passed in.
		xlistview.setPullRefreshEnable(false);
		xlistview.setPullLoadEnable(false);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backrela:
			finish();
			break;
		case R.id.dial:
			// ACTION_CALL dials at once instead of opening the dialer, and needs the CALL_PHONE
			// permission or startActivity throws a SecurityException.
			Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:0000-0000000"));
			//隐式调用，直接调用系统已知类型，数据
			startActivity(intent);//直接拨打电话
			break;

		default:
			break;
		}
	}
	
	//请求网络得到订单详情
		public void goodsDetail(String id){
			// Requests one order's details by id; success fills the middle header and failure
			// shows a toast.
			MyJsonRequest<OrderDetailBean> request = new MyJsonRequest.Builder<OrderDetailBean>().apiVer("100").typeKey("BY_Orders_detail")
					    .param("id", id)
					    .requestListener(new XRequestListener<OrderDetailBean>() {
						@Override
						public void onResponse(OrderDetailBean response) {
							name.setText("收货人:"+response.getContactname());
							mobile.setText(""+response.getMobile());
							String city = response.getCity();
							String area = response.getarea();
							// City is blanked when it equals either fixed label, and area is
							// tested only when city was kept: city "X" with area "市辖区" shows
							// province+"X"+detail, while a blanked city leaves area untouched.
							if (city.equals("市辖区")||city.equals("县")) {
								city="";
							} else if (area.equals("市辖区")) {
								area="";
							}
							location.setText("收货地址："+response.getProvince()+city+area+""+response.getDetailinfo());
							
						}
					})
					.errorListener(new XErrorListener() {
					@Override
						public void onErrorResponse(Exception ex, int errno, String errmsg) {
						    // For a CodeErrorException the errmsg text is shown; any other failure
						    // shows the exception's own string.
						    if (ex instanceof CodeErrorException) {
				                Toast.makeText(App.ctx, errmsg, Toast.LENGTH_SHORT).show();
				            } else {
				                Toast.makeText(App.ctx, ex.toString(), Toast.LENGTH_SHORT).show();
				            }
						}
					}).build();
			HttpRequest.getDefaultRequestQueue().add(request);
		}

}
