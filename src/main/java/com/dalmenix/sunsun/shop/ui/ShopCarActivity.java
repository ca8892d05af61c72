/*
 * Shows the signed-in user's shopping cart as a pull-to-refresh, paged list where the user can
 * select rows, delete them or go to checkout. The adapter and every handler share dataList, and
 * each bean in it carries its own row's selection flag. After every selection change or deletion,
 * calculatePrice works out the total shown in heji, stores it as heji's tag and sets the
 * select-all state from the same flags. Pages come from the BY_ShoppingCart_query request, and
 * pageNum holds the next page to fetch. Checkout first posts every row's count with
 * BY_ShoppingCart_edit and only then opens QueRenDingDan with the selected beans and the total.
 */
package com.dalmenix.sunsun.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.adapter.ShopCarAdapter;
import com.dalmenix.sunsun.beans.ShopCarBean;
import com.dalmenix.sunsun.buy.ui.QueRenDingDan;
import com.dalmenix.sunsun.custome.XListView;
import com.dalmenix.sunsun.dialog.WaitDialog;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.support.BaseActivity;
import com.dalmenix.sunsun.utils.DoubleParse;
import com.dalmenix.sunsun.utils.IntegerParse;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShopCarActivity extends BaseActivity{

	/**
	 * The adapter gets this list by reference, and every handler changes it in place and then
	 * calls notifyDataSetChanged, so it must never be reassigned.
	 */
	List<ShopCarBean> dataList = new ArrayList<ShopCarBean>();
	
	XListView xlistview;
	ViewGroup selectedAll;
	View delete;
	View back;
	View jiesuan;
	TextView heji;
	ShopCarAdapter adapter;
	WaitDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_shop_car);
		xlistview.setPullRefreshEnable(true);
		xlistview.setPullLoadEnable(true);
		xlistview.setXListViewListener(new MyXlistenr());
		adapter = new ShopCarAdapter(getApplication(),dataList,ShopCarActivity.this);
		xlistview.setAdapter(adapter);
		setListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads page one each time the screen comes back to the foreground, then resets the
		// total and the select-all marker to their empty state.
		pullDown();
		heji.setText("￥0.0");
		heji.setTag(0);
		selectedAll.setSelected(false);
	}
	
	private void setListener() {
		selectedAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The select-all view flips its own state first, and the new state decides whether
				// every bean becomes selected or deselected.
				v.setSelected(!v.isSelected());
				if(v.isSelected()){
					v.setSelected(true);
					//全部选中
					for(ShopCarBean bean:dataList){
						bean.setSelected(true);
					}
				}else{
					v.setSelected(false);
					for(ShopCarBean bean:dataList){
						bean.setSelected(false);
					}
				}
				// Changing the bean flags does not repaint rows already on screen, so the visible
				// markers are set directly before the total is worked out again.
				notifySelectedViewState(v.isSelected());
				calculatePrice();
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collects the ids of the selected beans; when none is selected the click does
				// nothing and no request is sent.
				final List<String> selectIds = new ArrayList<String>();
				for(ShopCarBean bean:dataList){
					if(bean.isSelected()){
						selectIds.add(bean.getId());
					}
				}
				if(selectIds.size()==0)return ;
				// Joins the ids with commas, so ids "5" and "9" are sent as "5,9".
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append(selectIds.get(0));
				for(int i=1;i<selectIds.size();i++){
					stringBuilder.append(","+selectIds.get(i));
				}
				
				MyJsonRequest<String> request = new MyJsonRequest.Builder<String>().apiVer("100").typeKey("BY_ShoppingCart_delete").param("id", stringBuilder.toString()).requestListener(new XRequestListener<String>() {
					@Override
					public void onResponse(String response) {
						// Selected beans are removed locally only after the server confirms the
						// delete; an Iterator is used because removing inside a for-each loop
						// would throw ConcurrentModificationException.
						Iterator<ShopCarBean> itr = dataList.iterator();
						while(itr.hasNext()){
							ShopCarBean bean = itr.next();
							if(bean.isSelected()){
								itr.remove();
							}
						}
						adapter.notifyDataSetChanged();
						// No selected rows remain after the removal, so this brings the total to
						// ￥0.00 and sets the select-all marker back to unselected.
						calculatePrice();
						Toast.makeText(getApplicationContext(), response, Toast.LENGTH_LONG).show();
					}
				}).errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception error, int errno,String errText) {
						if(dialog!=null)dialog.dismiss();
						Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_LONG).show();
					}
				}).build();
				if(dialog == null){
					dialog = new WaitDialog();
				}
				HttpRequest.getDefaultRequestQueue().add(request);
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		jiesuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//计算价格， 跳转
				queryCountAndBuy();
					
			}
		});
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Shifts the click position down by one before indexing dataList, so position 1
				// opens the first bean; the bean's product id is passed to GoodDetailActivity
				// under "what".
				ShopCarBean carBean = dataList.get(position -1);
				Intent intent = new Intent(getApplicationContext(), GoodDetailActivity.class);
				intent.putExtra("what", carBean.getpId());
				startActivity(intent);
			}
		});
	}

	/**
	 * Sends the quantity of every cart row to the server and, if that succeeds, opens order
	 * confirmation for the selected rows. A wait dialog is shown before the request is queued and
	 * is dismissed in both callbacks.
	 */
	protected void queryCountAndBuy() {
		List<String> ids = new ArrayList<String>();
		List<String> counts = new ArrayList<String>();
		// Every bean is included whether it is selected or not. Ids and counts are built in the
		// same order, so the i-th count belongs to the i-th id, for example ids "3,7" with counts
		// "1,2".
		for(ShopCarBean bean : dataList){
			ids.add(bean.getId());
			counts.add(bean.getCount());
		}
		StringBuilder idsBuilder = new StringBuilder();
		StringBuilder countsBuilder = new StringBuilder();
		if(ids.size()>0){
			idsBuilder.append(ids.get(0));
			countsBuilder.append(counts.get(0));
		}
		for(int i= 1;i<ids.size();i++){
			idsBuilder.append(","+ids.get(i));
			countsBuilder.append(","+counts.get(i));
		}
		
		MyJsonRequest<String> request = new MyJsonRequest.Builder<String>()
		.apiVer("100")
		.typeKey("BY_ShoppingCart_edit")
		.param("id", idsBuilder.toString())
		.param("count", countsBuilder.toString())
		.requestListener(new XRequestListener<String>(){
			@Override
			public void onResponse(String response) {
				if(dialog!=null)dialog.dismiss();
				ArrayList<ShopCarBean> list = new ArrayList<ShopCarBean>();
				for(ShopCarBean shopCarBean : dataList){
					if(shopCarBean.isSelected())list.add(shopCarBean);
				}
				// If nothing is selected, the edit still goes through but no screen is opened.
				if(list.size()==0)return ;
				//购物车跳转
				Intent intent = new Intent(getApplicationContext(), QueRenDingDan.class);
				intent.putExtra("from", 1);
				intent.putExtra("list", list);
				// The price extra is the formatted total that calculatePrice last stored as heji's
				// tag.
				intent.putExtra("price", (String)heji.getTag());
				startActivity(intent);
			}
		})
		.errorListener(new XErrorListener(){
			@Override
			public void onErrorResponse(Exception error, int errno, String str) {
				if(dialog!=null)dialog.dismiss();
				
			}
		})
		.build();
		if(dialog == null){
			dialog = new WaitDialog();
		}
		dialog.show(getSupportFragmentManager(), null);
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	// sets the selection marker of every visible row
    protected void notifySelectedViewState(boolean selected) {
        // Only rows currently attached to the list are reached, because getChildCount counts only
        // the visible child views.
        final int count = this.xlistview.getChildCount();
        for(int i=0; i<count; i++){
        	// If the lookup fails for a row, for example one without an R.id.isSelected view, the
        	// error is logged and the loop goes on with the remaining rows.
        	try{
        		View v=this.xlistview.getChildAt(i).findViewById(R.id.isSelected);
                v.setSelected(selected);
        	}catch(Exception e){
        		e.printStackTrace();
        	}
           
        }
    }
	/**
	 * Next page to request; the value 1 means no page has loaded yet.
	 */
	private int pageNum = 1;

	protected void pullDown() {
		// A refresh always starts again from page one and, on success, replaces the whole list, so
		// afterwards pageNum is 2.
		pageNum = 1;
		MyJsonRequest.Builder<List<ShopCarBean>> builder = new MyJsonRequest.Builder<List<ShopCarBean>>().apiVer("100")
				.typeKey("BY_ShoppingCart_query")
				.param("uid",(String)SPUtils.get(getApplicationContext(), null, "user_ID", ""))
				.param("page_no",""+pageNum)
				.requestListener(new XRequestListener<List<ShopCarBean>>() {
					@Override
					public void onResponse(List<ShopCarBean> beans) {
						dataList.clear();
						dataList.addAll(beans);
						adapter.notifyDataSetChanged();
						pageNum++;
						xlistview.stopRefresh();
					}
				}).errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception error, int errno,String errText) {
						// On failure the list is emptied rather than left showing old rows.
						dataList.clear();
						adapter.notifyDataSetChanged();
						xlistview.stopRefresh();
					}
				});
		
		
		MyJsonRequest<List<ShopCarBean>> request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	protected void pullUp() {
		// Loads the page that pageNum names and appends it to the list; pageNum moves forward only
		// on success, so a failed load-more asks for the same page next time.
		MyJsonRequest.Builder<List<ShopCarBean>> builder = new MyJsonRequest.Builder<List<ShopCarBean>>().apiVer("100")
				.typeKey("BY_ShoppingCart_query")
				.param("uid",(String)SPUtils.get(getApplicationContext(), null, "user_ID", ""))
				.param("page_no",""+pageNum)
				.requestListener(new XRequestListener<List<ShopCarBean>>() {
					@Override
					public void onResponse(List<ShopCarBean> beans) {
						dataList.addAll(beans);
						adapter.notifyDataSetChanged();
						pageNum++;
						xlistview.stopLoadMore();
						
					}
				}).errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception error, int errno,String errText) {
						xlistview.stopLoadMore();
					}
				});
		MyJsonRequest<List<ShopCarBean>> request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}
	
	class MyXlistenr implements XListView.IXListViewListener{
		@Override
		public void onRefresh() {
			pullDown();
		}
		@Override
		public void onLoadMore() {
			pullUp();
		}
		
	}
	

	
	
	//计算价格
	public void calculatePrice(){
		// Adds up count times price over the selected beans; for example, counts "2" and "1" at
		// prices "3.50" and "10" give 17.0, which is shown as "￥17.00" and stored as the tag
		// "17.00".
		double sum = 0;
		int count = 0;
		for(ShopCarBean bean:dataList){
			if(bean.isSelected()){
				count++;
				sum+=IntegerParse.parse(bean.getCount(), 0)*DoubleParse.parse(bean.getPrice(), 0.0);
			}
		}
		String total = String.format("%.2f", sum);
		heji.setText("￥"+total);
		heji.setTag(total);
		// Select-all is marked only when every row is selected and the cart is not empty; without
		// the second check an empty cart would match because 0 equals 0.
		if(count == dataList.size() && count != 0){
			selectedAll.setSelected(true);
		}else{
			selectedAll.setSelected(false);
		}
	}
}
