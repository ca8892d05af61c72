/*
 * Builds list rows for the items of a completed order, with the after-sale bar shown only under
 * the last row. getView reuses rows through a ViewHolder stored as the view tag. It fills in name,
 * spec, price, image and quantity, and binds the after-sale button to that row's order code and
 * price. The button opens ApplyCustomActivity; shouhou separately sends an after-sale request and
 * reports the result in a toast.
 */
package com.dalmenix.sunsun.person.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.OrderBean;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.person.ui.ApplyCustomActivity;
import com.dalmenix.sunsun.utils.DebugLog;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.utils.XImageLoader;
import com.dalmenix.sunsun.volley.CodeErrorException;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;

import java.util.List;

//已完成
public class CompleteActivityAdapter extends BaseAdapter {

	/**
	 * Backing list, held by reference, so changes the caller makes show up after
	 * notifyDataSetChanged.
	 */
	private List<OrderBean.InnerDetailBean> list;
	Context context;
	public CompleteActivityAdapter(List<OrderBean.InnerDetailBean> list, Context context) {
		super();
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 声明 ViewHolder
		ViewHolder holder = null;
		// A new row is inflated only when no recycled view is passed in. Otherwise the holder
		// saved in the view's tag supplies the child views without further lookups.
		if (convertView == null) {
			holder = new ViewHolder();							
			// 实例化
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_completeadapter, null);
			holder.goods = (ImageView) convertView.findViewById(R.id.goods);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.guige = (TextView) convertView.findViewById(R.id.guige);
			holder.payrela = (RelativeLayout) convertView.findViewById(R.id.payrela);
			holder.shouhou = (Button) convertView.findViewById(R.id.shouhou);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(holder);
		} else {
			// 已经初始化了
			holder = (ViewHolder) convertView.getTag();
		}	
		// 赋值
		holder.name.setText(list.get(position).getName());
		holder.guige.setText(list.get(position).getSkuDesc());
		holder.price.setText(list.get(position).getPrice());
		XImageLoader.load(list.get(position).getImgUrl(),holder.goods);
		holder.count.setText("x"+list.get(position).getCount());
		//方便后面使用
		final String orderCode = list.get(position).getOrderCode();
		final String price = list.get(position).getPrice();
		holder.shouhou.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				//申请售后
				DebugLog.v("ordercode",orderCode);
				Intent intent = new Intent(App.ctx,ApplyCustomActivity.class);
				// The activity is started from the application context, which is not an Activity,
				// so Android requires the new-task flag.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("ordercode", orderCode);
				intent.putExtra("price", price);
				App.ctx.startActivity(intent);
			}
		});
		// Only the last row shows the bar. Rows are recycled, so every other row must hide it
		// explicitly.
		if(position == list.size()-1){
			holder.payrela.setVisibility(View.VISIBLE);
		}else{
			holder.payrela.setVisibility(View.GONE);
		}
		return convertView;
	}

	final class ViewHolder {
		ImageView goods;
		TextView name;
		TextView count;
		TextView guige;
		RelativeLayout payrela;
		Button shouhou;
		TextView price;
	}
	//申请售后
	public void shouhou(String orderCode){
		// Sends the order code and the stored user ID, which SPUtils reads with an empty string as
		// the default.
		MyJsonRequest<String> request = new MyJsonRequest.Builder<String>()
				.apiVer("100")
				.typeKey("BY_Orders_afterSale")
				.param("order_code",orderCode)
				.param("uid",SPUtils.get(App.ctx,null,"user_ID",""))
				.requestListener(new XRequestListener<String>() {
					@Override
					public void onResponse(String response) {
						Toast.makeText(App.ctx, response.toString(), Toast.LENGTH_SHORT).show();
					}
				}).errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception exception, int code, String msg) {
                        // A CodeErrorException carries a message from the response, which is shown
                        // as is. Any other exception is shown through its toString.
                        if(exception instanceof CodeErrorException){
                            Toast.makeText(App.ctx, "网络异常"+msg, Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(App.ctx, "网络异常"+exception.toString(), Toast.LENGTH_SHORT).show();
                        }
					}
				}).build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}
}
