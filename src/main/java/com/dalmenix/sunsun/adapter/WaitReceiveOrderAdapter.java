/*
 * Handles orders awaiting receipt: it labels a row's two buttons, opens the logistics screen from
 * the left one and confirms receipt from the right one. Both actions take the order code from the
 * clicked view's tag. Confirming sends a request and, on success, drops every row with that code
 * from the shared list and redraws it; a failure is ignored. WaitPayOrderAdapter extends this
 * class and falls back to these handlers for rows with viewType 3.
 */
package com.dalmenix.sunsun.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.OrderBean;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.person.ui.EmsActivity;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;

import java.util.Iterator;
import java.util.List;

public class WaitReceiveOrderAdapter extends AbstractOrderAdapter{
    public WaitReceiveOrderAdapter(Context context, List<OrderBean.InnerDetailBean> list) {
        super(context, list);
    }

    @Override
    public String onGetLeftTextviewText() {
        return "查看物流";
    }

    @Override
    public String onGetRightTextviewText() {
        return "确认收货";
    }

    @Override
    public void onLeftViewClick(View v) {
        // Uses toString on the tag, so the order code is passed on as text whatever type the tag
        // holds.
        searchEms(v.getTag().toString());
    }

    @Override
    public void onRightViewClick(View v) {
        confirmOrder(v.getTag().toString());
    }

    private void confirmOrder(final String orderCode) {
        // The confirm request sends the order code and the current user id, read fresh from
        // SPUtils.
        MyJsonRequest<String> request = new MyJsonRequest.Builder<String>().typeKey("BY_Orders_sureorder").apiVer("100")
                .param("order_code", orderCode).param("uid", (String) SPUtils.get(context, null, "user_ID", "")).requestListener(new XRequestListener<String>() {
                    @Override
                    public void onResponse(String result) {
                        // Unlike the cancel in WaitPayOrderAdapter, a successful confirm shows no
                        // toast; matching rows simply disappear.
                        Iterator<OrderBean.InnerDetailBean> itr = list.iterator();
                        while (itr.hasNext()) {
                            OrderBean.InnerDetailBean innerDetailBean = itr.next();
                            if (orderCode.equals(innerDetailBean.getOrderCode())) {
                                itr.remove();
                            }
                        }
                        notifyDataSetChanged();
                    }
                }).errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error, int status, String message) {

                    }
                }).build();
        HttpRequest.getDefaultRequestQueue().add(request);
    }

    private void searchEms(String orderCode) {
        Intent intent = new Intent(App.ctx, EmsActivity.class);
        // Needed because EmsActivity is started from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ordercode", orderCode);
        App.ctx.startActivity(intent);
    }
}
