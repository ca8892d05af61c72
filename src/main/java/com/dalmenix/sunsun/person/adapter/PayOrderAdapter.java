/*
 * Supplies the cancel and pay actions for unpaid orders on top of AbstractOrderAdapter, which
 * takes the button texts and click callbacks from here. Both buttons carry the order code in their
 * view tag. Cancelling sends a cancel request and, on success, removes all items of that order
 * from the list. Paying fetches the payment details, verifies their signature and opens
 * QueRenZhiFuActivity.
 */
package com.dalmenix.sunsun.person.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dalmenix.sunsun.adapter.AbstractOrderAdapter;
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

//代付款
public class PayOrderAdapter extends AbstractOrderAdapter {
    public PayOrderAdapter(Context context, List<OrderBean.InnerDetailBean> list) {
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
        // The tag must hold the order code as a String, or this cast fails.
        final String orderCode = (String) v.getTag();
        deleteorder(orderCode);
    }

    @Override
    public void onRightViewClick(View v) {
        String orderCode = (String) v.getTag();
        tijiaoDingdan(orderCode);
    }

    //待付款取消订单
    private void deleteorder(String orderCode){
        // The request carries the order code and the user ID stored in SPUtils.
        MyJsonRequest<String> request = new MyJsonRequest.Builder<String>()
                .typeKey("BY_Orders_qxorder")
                .apiVer("100")
                .param("order_code",orderCode)
                .param("uid",(String)SPUtils.get(context, null, "user_ID", ""))
                .requestListener(new XRequestListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Removes through the iterator so the list can change while it is being
                        // walked. Every item with the matching code is removed, since one order
                        // may span several rows.
                        Iterator<OrderBean.InnerDetailBean> itr = list.iterator();
                        while(itr.hasNext()){
                            if(orderCode.equals(itr.next().getOrderCode())){
                                itr.remove();
                            }
                        }
                        notifyDataSetChanged();
                    }
                }).errorListener(new XErrorListener() {
                    // On failure the list is left unchanged and nothing is shown.
                    @Override
                    public void onErrorResponse(Exception exception, int code, String msg) {

                    }
                }).build();
        HttpRequest.getDefaultRequestQueue().add(request);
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
                        // Same signature steps as the pay flow: decoded name and desc go between
                        // the code and the total price, then the string is URL-encoded, lowercased
                        // and run through MD5, SHA1, the salt and MD5. The result must equal the
                        // response key exactly.
                        String name = order.getName();
                        String desc = order.getDesc();
                        name = URLDecoder.decode(name);
                        desc = URLDecoder.decode(desc);
                        String key=order.getCode()+name+desc+order.getTotalPrice();
                        key =URLEncoder.encode(key).toLowerCase();
                        key = Sha1Md5Util.MD5(key);
                        key = Sha1Md5Util.SHA1(key);
                        key+= QueRenZhiFuActivity.PAY_SIGN_SALT;
                        key = Sha1Md5Util.MD5(key);
                        // A match opens the payment screen with the response as the "what" extra;
                        // a mismatch only shows an error toast.
                        if(order.getKey().equals(key)){
                            Intent intent = new Intent(App.ctx,QueRenZhiFuActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("what", order);
                            App.ctx.startActivity(intent);

                        }else{
                            Toast.makeText(App.ctx,"订单异常",Toast.LENGTH_LONG).show();

                        }

                        // Refreshes the list after either outcome, although this path does not
                        // change the data.
                        notifyDataSetChanged();
                    }
                }).errorListener(new XErrorListener() {
                    // Request failures are dropped silently.
                    @Override
                    public void onErrorResponse(Exception exception,
                                                int code, String msg) {
                    }
                });
        HttpRequest.getDefaultRequestQueue().add(builder.build());
    }


}
