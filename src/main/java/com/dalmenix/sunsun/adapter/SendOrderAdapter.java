/*
 * Order list adapter whose left button cancels an order over the network, giving
 * AbstractOrderAdapter its button labels and click hooks. Once the server answers, the matching
 * orders are taken out of the shared list and the list is redrawn.
 */
package com.dalmenix.sunsun.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.dalmenix.sunsun.beans.OrderBean;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;

import java.util.Iterator;
import java.util.List;

public class SendOrderAdapter extends AbstractOrderAdapter {

	public SendOrderAdapter(Context context, List<OrderBean.InnerDetailBean> list) {
		super(context,list);
	}

	@Override
	public String onGetLeftTextviewText() {
		return "取消订单";
	}

	@Override
	public String onGetRightTextviewText() {
		return "付款";
	}

	@Override
	public void onLeftViewClick(View view) {
		// The clicked view's tag must hold the order code as a String, or this cast throws.
		deleteorder((String) view.getTag());
	}

	@Override
	public void onRightViewClick(View view) {

	}

	private void deleteorder(final String ordercode) {
		// Builds the cancel request with the order code and the saved user_ID, with an empty
		// string passed as the default for the user ID.
		final MyJsonRequest<String> request = new MyJsonRequest.Builder<String>()
				.typeKey("BY_Orders_qxorder").apiVer("100")
				.param("order_code", ordercode)
				.param("uid", (String) SPUtils.get(context, null, "user_ID", ""))
				.requestListener(new XRequestListener<String>() {
					@Override
					public void onResponse(String response) {
						Toast.makeText(context, response, Toast.LENGTH_LONG).show();
						// The server's response text is shown first. Removing through the iterator
						// avoids a ConcurrentModificationException, and every entry carrying this
						// code is removed, not just the first.
						Iterator<OrderBean.InnerDetailBean> itr=list.iterator();
						while (itr.hasNext()){
							if(ordercode.equals(itr.next().getOrderCode())){
								itr.remove();
							}
						}
						notifyDataSetChanged();
					}
				}).errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception e, int code, String msg) {
					}
				}).build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}
}
