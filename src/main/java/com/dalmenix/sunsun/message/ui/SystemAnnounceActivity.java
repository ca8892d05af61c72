/*
 * Lists the user's system messages and opens a chosen one in WebActivity. onCreate gives the
 * adapter dataList and calls getData, which queues a msg_type 1 query and appends the result. A
 * row tap builds a systemMessage URL from the row's message id and the stored uid, and passes the
 * stored password along as the "psw" extra.
 */
package com.dalmenix.sunsun.message.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.adapter.SystemAnnounceAdapter;
import com.dalmenix.sunsun.application.App;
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

public class SystemAnnounceActivity extends BaseActivity {
    ListView listivew;
    List<MessageBean> dataList = new ArrayList<>();
    /**
     * Ends with "?" so the click handler can append the query directly. For example, id=5&uid=42
     * gives ...systemMessage?id=5&uid=42.
     */
    String baseUrl = NetPublicConstant.secondUrl + "/Webview/index/systemMessage?";
    /**
     * psw and uid are read through App.ctx when the activity object is constructed, before
     * onCreate runs. A stored value that changes later is not seen by this instance.
     */
    String psw = (String) SPUtils.get(App.ctx, null, "password", "");
    String url;
    String uid = (String) SPUtils.get(App.ctx, null, "user_ID", "");
    BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sysytem_announce);

        adapter = new SystemAnnounceAdapter(dataList);
        listivew.setAdapter(adapter);
        getData();
        listivew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SystemAnnounceActivity.this.getApplicationContext(), WebActivity.class);
                // Uses the uid field captured at construction, whereas getData reads user_ID
                // again. Both come from the same store, but at different moments.
                intent.putExtra("url", baseUrl + "id=" + dataList.get(position).getMsgId() + "&uid=" + uid);
                intent.putExtra("psw", psw);

                intent.putExtra("title", "我的消息");

                startActivity(intent);


            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemAnnounceActivity.this.finish();
            }
        });
    }


    private void getData() {
        // Same typeKey and apiVer as the order screen. Only msg_type differs, here "1".
        MyJsonRequest<List<MessageBean>> request = new MyJsonRequest.Builder<List<MessageBean>>().typeKey("BY_Message_query").apiVer("100").param("uid", (String) SPUtils.get(SystemAnnounceActivity.this.getApplicationContext(), null, "user_ID", "")).
                param("msg_type", "1").requestListener(new XRequestListener<List<MessageBean>>() {
                    @Override
                    public void onResponse(List<MessageBean> response) {

                        // Results are appended rather than replacing the list. getData runs once
                        // per onCreate, so rows are not duplicated. A null response or any error
                        // leaves the list empty.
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
