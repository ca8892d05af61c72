/*
 * Fixes the operate row's labels to cancel-order and pay and wires only the left button. A tap
 * reads the order code from the button's tag and sends a cancel request, whose success callback
 * prunes the shared list and redraws. Right-button taps do nothing.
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

public class AllOrderAdapter extends AbstractOrderAdapter {

    public AllOrderAdapter(Context context, List<OrderBean.InnerDetailBean> list) {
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
        // Receive rows route their left button here too, so the same cancel request fires from
        // them.
        deleteorder((String) v.getTag());
    }

    @Override
    public void onRightViewClick(View v) {
    }



    /**
     * Sends a cancel request for order code orderCode. Only on success does it drop the matching entries
     * and redraw.
     */
    private void deleteorder(final String orderCode) {
        MyJsonRequest<String> jsonRequest= new MyJsonRequest.Builder<String>()
                .typeKey("BY_Orders_qxorder")
                .apiVer("100")
                .param("order_code",orderCode)
                .param("uid", (String) SPUtils.get(context,null,"user_ID",""))
                .requestListener(new XRequestListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The raw response text is shown as it arrives, before the list changes.
                        Toast.makeText(context,response,Toast.LENGTH_LONG).show();

                        // Every entry whose order code equals orderCode is removed, not just the clicked
                        // row. Iterator.remove avoids a ConcurrentModificationException, and list
                        // must support removal.
                        Iterator<OrderBean.InnerDetailBean> itr = list.iterator();
                        {
                            while (itr.hasNext()) {
                                if(orderCode.equals(itr.next().getOrderCode())){
                                    itr.remove();
                                }
                            }
                        }
                        // Without this the ListView would keep its old count and rows after the
                        // removal.
                        notifyDataSetChanged();
                    }
                }).errorListener(new XErrorListener() {
                    // A failed request leaves the list untouched and shows nothing.
                    @Override
                    public void onErrorResponse(Exception e, int code, String message) {

                    }
                }).build();
        HttpRequest.getDefaultRequestQueue().add(jsonRequest);
    }
}
