/*
 * Lets the user enter a new address and saves it to the server. onCreate themes the bars from the
 * "from" extra and calls getAllLocation, which stores the user's existing addresses in list. The
 * AddressFragment picker reports region names and codes through onGetinforListener, and the save
 * button posts them together with the typed fields. After a successful save, the new address is
 * made default if list has arrived and is empty; then a CHANGEADDRESS broadcast goes out and the
 * screen closes.
 */
package com.dalmenix.sunsun.person.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.LocationBean;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.support.BaseActivity;
import com.dalmenix.sunsun.utils.DebugLog;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;

import java.util.List;

public class AddLocationActivity extends BaseActivity implements View.OnClickListener, AddressFragment.GetInforListener {
    private RelativeLayout backrela, locationrela, topbar, saverela;
    private EditText detail, phoneedit, nameedit, zipcode;
    private String provincename, cityname, districtname, provinceno, cityno, districtno;
    private TextView provincetext;
    private List<LocationBean> list;

    /**
     * Action of the broadcast sent after a successful save, for receivers that reload the address
     * list.
     */
    public static String CHANGEADDRESS = "com.dalmenix.person,changeaddress";

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The "from" extra picks the colors. Any value other than "shop" or "person" leaves the
        // layout's own colors.
        Intent intent = getIntent();
        String whichpage = intent.getStringExtra("from");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addlocation);
        if (whichpage.equals("shop")) {
            setStatusBarColor(R.color.orange);
            topbar.setBackground(getResources().getDrawable(R.color.orange));
            saverela.setBackground(getResources().getDrawable(R.color.orange));
        } else if (whichpage.equals("person")) {
            setStatusBarColor(R.color.top_blue);
            topbar.setBackground(getResources().getDrawable(R.color.top_blue));
            saverela.setBackground(getResources().getDrawable(R.color.top_blue));
        }
        // Fetched at start so that list is ready when a save succeeds. If the save reply comes
        // first, list is still null and no default is set.
        getAllLocation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backrela:
                finish();
                break;
            case R.id.locationrela:
                AddressFragment addressFragment = new AddressFragment();
                addressFragment.show(getSupportFragmentManager(), "addressfragment");
                break;
            case R.id.saverela:
                saveLocation();
                break;
            default:
                break;
        }
    }

    /**
     * 保存地址信息
     */
    public void saveLocation() {
        String zipcodestr = zipcode.getText().toString();
        // An empty zip code is sent as "无" instead of an empty string.
        if (zipcodestr.equals("")) {
            zipcodestr = "无";
        }
        // Region names and codes come from the last onGetinforListener call and stay null until
        // the picker reports. The user id is read from SPUtils with an empty default, and the
        // country is a fixed value.
        MyJsonRequest<String> myJsonRequest = new MyJsonRequest.Builder<String>().apiVer("100").typeKey("BY_Address_add").
                param("uid", (String) SPUtils.get(App.ctx, null, "user_ID", "")).
                param("country", "1017").
                param("provinceid", provinceno).
                param("cityid", cityno).
                param("areaid", districtno).
                param("detailinfo", detail.getText().toString()).
                param("contactname", nameedit.getText().toString()).
                param("mobile", phoneedit.getText().toString()).
                param("province", provincename).
                param("city", cityname).
                param("area", districtname).
                param("postal_code", zipcodestr).
                requestListener(new XRequestListener<String>() {
                    @Override
                    public void onResponse(String result) {
                        DebugLog.v("result", result.toString());
                        Toast.makeText(App.ctx, "添加地址成功", Toast.LENGTH_SHORT).show();
                        // Only when the user had no addresses does the new one become default. The
                        // reply text is passed as the address id.
                        if (list != null && list.size() == 0) {
                            setdefaultLocation(result.toString());
                        }
                        Intent intent = new Intent(CHANGEADDRESS);
                        sendBroadcast(intent);
                        finish();
                    }

                }).errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error, int code, String msg) {
                        Toast.makeText(App.ctx, "保存地址失败,请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                }).build();
        HttpRequest.getDefaultRequestQueue().add(myJsonRequest);
    }

    /**
     * Stores the picked names and codes in the fields first, then blanks the local city when it is
     * "市辖区" or "县", and the district when it is "市辖区". Only the label changes this way; the saved
     * address keeps the full names. For example, 北京市, 市辖区, 东城区 shows as "北京市  东城区".
     */
    @Override
    public void onGetinforListener(String provincename, String cityname,
            String districtname, String provinceno, String cityno, String districtno) {
        this.provincename = provincename;
        this.cityname = cityname;
        this.districtname = districtname;
        this.provinceno = provinceno;
        this.cityno = cityno;
        this.districtno = districtno;
        if(cityname.equals("市辖区") | cityname.equals("县")){
            cityname = "";
        }
        if(districtname.equals("市辖区")){
            districtname = "";
        }
        provincetext.setText(provincename + " " + cityname + " " + districtname);
    }

    /**
     * 查询地址列表
     */
    public void getAllLocation() {
        // Loads all of the user's addresses without paging. A failure leaves list null, so a later
        // save sets no default.
        MyJsonRequest<List<LocationBean>> myJsonRequest = new MyJsonRequest.Builder<List<LocationBean>>().apiVer("100").typeKey("BY_Address_queryNoPaging")
                .param("uid", (String) SPUtils.get(App.ctx, null, "user_ID", "")).
                requestListener(new XRequestListener<List<LocationBean>>() {
                    @Override
                    public void onResponse(List<LocationBean> result) {
                        DebugLog.v("result", result.size() + "");
                        list = result;
                    }

                }).errorListener(new XErrorListener() {

                    @Override
                    public void onErrorResponse(Exception error, int code, String msg) {

                    }

                }).build();
        HttpRequest.getDefaultRequestQueue().add(myJsonRequest);
    }

    /**
     * 设置默认地址
     */
    public void setdefaultLocation(String id) {
        // Marks the address with this id as default. Both callbacks are empty, so the outcome is
        // never shown, and the save flow finishes without waiting for it.
        MyJsonRequest<String> myJsonRequest = new MyJsonRequest.Builder<String>().apiVer("100").typeKey("BY_Address_setDefaultAddress").
                param("id", id).
                param("uid", (String) SPUtils.get(App.ctx, null, "user_ID", ""))
                .requestListener(new XRequestListener<String>() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onResponse(String result) {
                    }

                }).errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error, int code, String msg) {
                    }

                }).build();
        HttpRequest.getDefaultRequestQueue().add(myJsonRequest);
    }

}
