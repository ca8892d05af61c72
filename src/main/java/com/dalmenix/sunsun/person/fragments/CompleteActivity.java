/*
 * Shows one order's items under two header views, a top banner and a block with the consignee's
 * name, phone and address. The items arrive as the parcelable extra "list" and the order's id as
 * "goodsid", which is sent to the order detail query to fill the address block. A click on the
 * back area closes the screen, and a click on the dial button starts a phone call to a fixed
 * number.
 */
package com.dalmenix.sunsun.person.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.OrderBean;
import com.dalmenix.sunsun.beans.OrderDetailBean;
import com.dalmenix.sunsun.custome.XListView;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.person.adapter.CompleteActivityAdapter;
import com.dalmenix.sunsun.support.BaseActivity;
import com.dalmenix.sunsun.volley.CodeErrorException;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;

import java.util.List;

public class CompleteActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout backrela;
    private Button dial;
    private TextView name, mobile, location;
    private XListView xlistview;
    private CompleteActivityAdapter adapter;
    private List<OrderBean.InnerDetailBean> dataList;
    private View top, middle;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the pay screen's layout.
        setContentView(R.layout.activity_payactivity);
        Intent intent = getIntent();
        // The extras must be present; without a bundle this line throws NullPointerException.
        dataList = intent.getExtras().getParcelableArrayList("list");

        id = intent.getStringExtra("goodsid");
        // The request is sent before initView assigns name, mobile and location, which its
        // response handler writes, so this order relies on the response arriving after onCreate
        // has finished.
        goodsDetail(id);
        initView();
        initData();
    }

    public void initView() {
        top = LayoutInflater.from(App.ctx).inflate(R.layout.completelistview_headerview_top, null);
        // middle holds the three fields that the detail response fills.
        middle = LayoutInflater.from(App.ctx).inflate(R.layout.paylistview_headerview_middle, null);
        name = (TextView) middle.findViewById(R.id.name);
        mobile = (TextView) middle.findViewById(R.id.mobile);
        location = (TextView) middle.findViewById(R.id.location);
    }

    public void initData() {
        adapter = new CompleteActivityAdapter(dataList, App.ctx);
        xlistview.setAdapter(adapter);
        // Top is added first, so it sits above middle, and both sit above the items.
        xlistview.addHeaderView(top);
        xlistview.addHeaderView(middle);
        // The items are fixed by the extra, so refresh and load-more are turned off.
        xlistview.setPullRefreshEnable(false);
        xlistview.setPullLoadEnable(false);
    }





    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backrela) {
            finish();
        }
        if (v.getId() == R.id.dial) {
            // ACTION_CALL places the call directly, which Android allows only with the CALL_PHONE
            // permission.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:0000-0000000"));
            startActivity(intent);
        }

    }

    public void goodsDetail(String id){
        MyJsonRequest<OrderDetailBean> request = new MyJsonRequest.Builder<OrderDetailBean>()
                .apiVer("100")
                .typeKey("BY_Orders_detail")
                .param("id", id)
                .requestListener(new XRequestListener<OrderDetailBean>() {
                    @Override
                    public void onResponse(OrderDetailBean response) {
                        name.setText("收货人:" + response.getContactname());
                        // Concatenation turns the value into text, so a null number shows as
                        // "null".
                        mobile.setText(""+response.getMobile());
                        String city="",area="";
                        city=response.getCity();
                        area=response.getarea();
                        // The city is dropped when it equals 市辖区 or 县; otherwise the area is
                        // dropped when it equals 市辖区. For city 县 and area A the text is province +
                        // A + detail; for city C and area 市辖区 it is province + C + detail.
                        if (!city.equals("市辖区") && !city.equals("县")) {
                            if(area.equals("市辖区")){
                                area="";
                            }
                        } else {
                            city = "";
                        }
                        location.setText("收货地址：" +response.getProvince()+ city+area + response.getDetailinfo());
                    }
                })
                .errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception e, int code, String msg) {
                        // Code errors show their message as is; any other failure shows the
                        // exception's text.
                        if (e instanceof CodeErrorException) {
                            Toast.makeText(App.ctx, msg, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(App.ctx, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .build();
        HttpRequest.getDefaultRequestQueue().add(request);




    }
}
