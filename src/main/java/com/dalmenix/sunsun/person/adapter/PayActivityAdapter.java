/*
 * Builds rows for the items of an unpaid order, showing the pay bar only under the last row. Every
 * pay button submits the same order id, given to the constructor, through tijiaoDingdan. That
 * method requests the payment details, checks their signature and only then opens
 * QueRenZhiFuActivity. A signature mismatch shows an error toast, and request errors are ignored.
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
import com.dalmenix.sunsun.beans.OrderQueRenDingDan;
import com.dalmenix.sunsun.buy.ui.QueRenZhiFuActivity;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.utils.Sha1Md5Util;
import com.dalmenix.sunsun.utils.XImageLoader;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

//代付款
public class PayActivityAdapter extends BaseAdapter {

	private List<OrderBean.InnerDetailBean> list;
	private Context context;
	/**
	 * Order id sent by every pay button, whichever row it sits on.
	 */
	private String id;
	
	public PayActivityAdapter(List<OrderBean.InnerDetailBean> list,Context context,String id) {
		super();
		this.list = list;
		this.context = context;
		this.id = id;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 声明 ViewHolder
		ViewHolder holder = null;
		// A row is inflated only when none is recycled. A reused row gets its child views from the
		// ViewHolder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			// 实例化
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_payactivityadapter, null);
			holder.goods = (ImageView) convertView.findViewById(R.id.goods);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.guige = (TextView) convertView.findViewById(R.id.guige);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.payrela = (RelativeLayout) convertView.findViewById(R.id.payrela);
			holder.pay = (Button) convertView.findViewById(R.id.pay);
			convertView.setTag(holder);
		} else {
			// 已经初始化了
			holder = (ViewHolder) convertView.getTag();
		}
		// 赋值
		holder.name.setText(list.get(position).getName());
		holder.guige.setText(list.get(position).getSkuDesc());
		holder.price.setText(list.get(position).getPrice());
		System.out.println(">>>>>>>>>>>>>>>>>>>>>"+list.get(position).getPrice());
		XImageLoader.load(list.get(position).getImgUrl(),holder.goods);
		holder.count.setText("x"+list.get(position).getCount());
		// Rows are recycled, so visibility is set both ways on every bind.
		if(position == list.size()-1){
			holder.payrela.setVisibility(View.VISIBLE);
		}else{
			holder.payrela.setVisibility(View.GONE);
		}
		
		// The listener is set again on every bind. It ignores the position because every row
		// belongs to the order in id.
		holder.pay.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				tijiaoDingdan(id);
			}
		});
		return convertView;
	}

	final class ViewHolder {
		ImageView goods;
		TextView name;
		TextView count;
		TextView guige;
		RelativeLayout payrela;
		Button pay;
		TextView price;
	}
	
	
	/**
	 * 
	 * @param order_code 订单号
	 */
	private void tijiaoDingdan(String order_code) {
		final String orderCode = order_code;
		MyJsonRequest.Builder<OrderQueRenDingDan> builder = new MyJsonRequest.Builder<OrderQueRenDingDan>()
		.apiVer("100")
		.typeKey("BY_Orders_pay")
		.param("uid",SPUtils.get(App.ctx, null,"user_ID", ""))
		.param("order_id",orderCode)
		
		.requestListener(new XRequestListener<OrderQueRenDingDan>() {
            @Override
            public void onResponse(OrderQueRenDingDan order) {
            	// Signature check: name and desc are URL-decoded and placed between the code and
            	// the total price. The joined string is URL-encoded and lowercased, hashed with
            	// MD5 then SHA1, salted with PAY_SIGN_SALT and hashed with MD5 again. Changing any
            	// step gives a different digest from the key in the response.
            	String name = order.getName();
            	String desc = order.getDesc();
            	// The one-argument URLDecoder.decode and URLEncoder.encode use the platform's
            	// default charset.
            	name = URLDecoder.decode(name);
            	desc = URLDecoder.decode(desc);
            	String key=order.getCode()+name+desc+order.getTotalPrice();
            	key =URLEncoder.encode(key).toLowerCase();
            	key = Sha1Md5Util.MD5(key);
            	key = Sha1Md5Util.SHA1(key);
            	key+=QueRenZhiFuActivity.PAY_SIGN_SALT;
            	key = Sha1Md5Util.MD5(key);
            	// Only an exact match opens the payment screen, which receives the whole response
            	// as the "what" extra.
            	if(order.getKey().equals(key)){
            	 Intent intent = new Intent(App.ctx,QueRenZhiFuActivity.class);
            	 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	 intent.putExtra("what", order);
            	 App.ctx.startActivity(intent);
            	
            	}else{
            	Toast.makeText(App.ctx,"订单异常",Toast.LENGTH_LONG).show();
            	
            	}
               
                
            }
        }).errorListener(new XErrorListener() {
            // Failures are dropped without any message to the user.
            @Override
            public void onErrorResponse(Exception exception,
                                        int code, String msg) {
            }
        });
		HttpRequest.getDefaultRequestQueue().add(builder.build());
}
}
