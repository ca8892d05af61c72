/*
 * Drives the list of unpaid orders. It reuses the receive-order adapter and changes only the two
 * button labels and their actions: the left button cancels the order, and the right one fetches
 * payment details and opens the payment screen. Rows with viewType 3 can also appear in this
 * adapter, so each click first checks the tapped order and, for those rows, falls back to the
 * parent's tracking and confirm-receipt actions. Buttons carry the order code as their tag. A
 * successful cancel removes every row with that code from the shared list and refreshes.
 */
package com.dalmenix.sunsun.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.OrderBean;
import com.dalmenix.sunsun.beans.OrderQueRenDingDan;
import com.dalmenix.sunsun.buy.ui.QueRenZhiFuActivity;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.utils.Sha1Md5Util;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

public class WaitPayOrderAdapter extends WaitReceiveOrderAdapter {
    public WaitPayOrderAdapter(Context context, List<OrderBean.InnerDetailBean> list) {
        super(context, list);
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
    public void onLeftViewClick(View v) {
        // Rows with viewType 3 get the parent's "view logistics" action instead of a cancel.
        if (receiving(v)) {
            super.onLeftViewClick(v);
            return;
        }
        deleteorder((String) v.getTag());
    }

    @Override
    public void onRightViewClick(View v) {
        if (receiving(v)) {
            super.onRightViewClick(v);
            return;
        }
        tijiaoDingdan((String)v.getTag());
    }

    /** True for a button of an order to receive: the all tab shows those rows through this adapter too. */
    private boolean receiving(View v) {
        // A linear scan over the list on every click. If the same order code appears more than
        // once, a single viewType 3 row with that code is enough to route the click to the parent.
        for (OrderBean.InnerDetailBean bean : list) {
            if (bean.getViewType() == 3 && v.getTag().equals(bean.getOrderCode())) {
                return true;
            }
        }
        return false;
    }

    private void deleteorder(final String orderCode) {
        // The cancel request sends the order code and the current user id, read fresh from
        // SPUtils.
        MyJsonRequest<String> request = new MyJsonRequest.Builder<String>().typeKey("BY_Orders_qxorder").apiVer("100")
                .param("order_code", orderCode).param("uid", (String) SPUtils.get(context, null, "user_ID", "")).requestListener(new XRequestListener<String>() {
                    @Override
                    public void onResponse(String message) {
                        // Shows the server's message text as it is, then removes every row with
                        // the cancelled order code.
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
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

    private void tijiaoDingdan(String orderCode) {
        // Asks the server for payment details of the order; the response is parsed into
        // OrderQueRenDingDan.
        MyJsonRequest.Builder<OrderQueRenDingDan> builder = new MyJsonRequest.Builder<OrderQueRenDingDan>().apiVer("100").
                typeKey("BY_Orders_pay")
                .param("uid", SPUtils.get(App.ctx, null, "user_ID", ""))
                .param("order_id", orderCode)
                .requestListener(new XRequestListener<OrderQueRenDingDan>() {
                    @Override
                    public void onResponse(OrderQueRenDingDan order) {
                        String name = order.getName();
                        String desc = order.getDesc();
                        // Name and description arrive URL-encoded and are decoded here, before
                        // they go into the string that is hashed.
                        name = URLDecoder.decode(name);
                        desc = URLDecoder.decode(desc);

                        // verify the order signature before opening the payment screen
                        String str = order.getCode() + name + desc + order.getTotalPrice();
                        // The hashed string is code + name + desc + totalPrice. It is URL-encoded,
                        // lowercased, hashed with MD5 and then SHA1, and finally salted and hashed
                        // with MD5 again. The result must equal the key in the response.
                        str = Sha1Md5Util.SHA1(Sha1Md5Util.MD5(URLEncoder.encode(str).toLowerCase()));
                        str = Sha1Md5Util.MD5(str + QueRenZhiFuActivity.PAY_SIGN_SALT);

                        // Only a matching key opens the payment screen; a mismatch shows a toast
                        // and nothing else.
                        if (order.getKey().equals(str)) {
                            Intent intent = new Intent(App.ctx, QueRenZhiFuActivity.class);
                            // Needed because the activity is started from the application context
                            // rather than from an activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("what", order);
                            App.ctx.startActivity(intent);
                        } else {
                            Toast.makeText(App.ctx, "订单异常", Toast.LENGTH_LONG).show();
                        }
                    }
                }).errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error, int status, String message) {

                    }
                });

        MyJsonRequest<OrderQueRenDingDan> request = builder.build();
        HttpRequest.getDefaultRequestQueue().add(request);
    }
}
