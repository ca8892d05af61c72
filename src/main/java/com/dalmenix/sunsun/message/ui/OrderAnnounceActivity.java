/*
 * Lists the user's order notifications and opens the chosen one as a web page. onCreate first
 * gives the adapter the shared dataList. getData then queues one query, and its response is
 * appended to that same list and announced through notifyDataSetChanged. Tapping a row builds a
 * view-order URL from that row's order code and hands it to WebActivity.
 */
package com.dalmenix.sunsun.message.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.adapter.OrderAnnounceAdapter;
import com.dalmenix.sunsun.beans.MessageBean;
import com.dalmenix.sunsun.constants.NetPublicConstant;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.support.BaseActivity;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;
import com.dalmenix.sunsun.web.ui.WebActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderAnnounceActivity extends BaseActivity {
    ListView listivew;
    /**
     * Handed to the adapter once and afterwards only appended to, never reassigned, so the adapter
     * always sees the current rows.
     */
    List<MessageBean> dataList = new ArrayList<>();
    BaseAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_announce);
        adapter = new OrderAnnounceAdapter(dataList);
        listivew.setAdapter(adapter);
        getData();
        listivew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any exception while building the intent is swallowed and the tap does nothing.
                // An example is a row whose getExtra() is null.
                try {
                    Intent intent = new Intent(OrderAnnounceActivity.this.getApplicationContext(), WebActivity.class);
                    // With an order code of A1, the URL is NetPublicConstant.secondUrl followed by
                    // /Webview/Express/viewOrder?order_code=A1.
                    String url = NetPublicConstant.secondUrl + "/Webview/Express/viewOrder?order_code=" + dataList.get(position).getExtra().getOrderCode();
                    intent.putExtra("url", url);
                    intent.putExtra("title", "订单通知");
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderAnnounceActivity.this.finish();
            }
        });
    }

    private void getData() {

        // The uid falls back to an empty string when none is stored. msg_type "2" is the only
        // request difference from the system-notice screen, which sends "1".
        MyJsonRequest<List<MessageBean>> request = new MyJsonRequest.Builder<List<MessageBean>>().typeKey("BY_Message_query").apiVer("100").param("uid", (String) SPUtils.get(OrderAnnounceActivity.this.getApplicationContext(), null, "user_ID", "")).
                param("msg_type", "2").requestListener(new XRequestListener<List<MessageBean>>() {
                    @Override
                    public void onResponse(List<MessageBean> response) {

                        // A null response leaves the list untouched, and the error listener is
                        // empty, so on failure the screen simply stays blank.
                        if (response != null) {
                            dataList.addAll(response);
                            adapter.notifyDataSetChanged();
                        }


                    }
                }).errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error, int errorno, String errormsg) {

                    }
                }).build();
        HttpRequest.getDefaultRequestQueue().add(request);
    }


}
