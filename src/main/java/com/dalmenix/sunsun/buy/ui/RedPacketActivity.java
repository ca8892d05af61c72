/*
 * Loads the current user's red packets from the server and lists each one as an inflated row
 * showing its amount, minimum spend, name, notes, days left and expiry date. The caller passes an
 * order total in the "price" extra and, optionally, a "type" extra. onCreate calls getData to send
 * the request, and the response listener sorts the rows into usable, used and expired groups.
 * Usable rows go at the top of container. When tapped without a type, a usable row returns the
 * packet id and the discount to apply through setResult. Used and expired rows are added below and
 * only show a toast.
 */
package com.dalmenix.sunsun.buy.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.beans.RedPacketBean;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.shop.ui.AllShopActivity;
import com.dalmenix.sunsun.support.BaseActivity;
import com.dalmenix.sunsun.utils.DoubleParse;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RedPacketActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    ViewGroup container;


    /**
     * Rows of packets that were already used, collected during the response loop and added after
     * the usable rows.
     */
    ArrayList<View> views;
    /**
     * Rows of unused packets whose expiry has passed; they are added last, after the used rows.
     */
    ArrayList<View> viewsGuoqi;
    ArrayList<View> viewNormal;

    /**
     * Order total from the caller. A packet applies only when its minimum spend is not above this
     * value, and the value also caps the returned discount.
     */
    double price;
    /**
     * When non-null the screen only browses: tapping a usable packet opens AllShopActivity instead
     * of returning a result.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_select);
        // Defaults to 0 when the extra is missing, so any packet with a positive minimum spend is
        // then refused.
        price = getIntent().getDoubleExtra("price",0);
        type = getIntent().getStringExtra("type");
        views = new ArrayList<View>();
        viewsGuoqi = new ArrayList<View>();
        viewNormal = new ArrayList<View>();

        // The request is sent only here; the three lists start empty and are filled by its
        // response.
        getData();
    }
    private void getData(){
        // Sends the user id stored under "user_ID" in SPUtils, or an empty string if none is
        // stored; the listener receives the parsed list of RedPacketBean.
        MyJsonRequest request = new MyJsonRequest.Builder<List<RedPacketBean>>()
                .apiVer("100")
                .typeKey("BY_RedEnvelope_query")
                .param("uid", (String) SPUtils.get(getApplicationContext(), null, "user_ID", ""))
                .requestListener(new XRequestListener<List<RedPacketBean>>() {
                    @Override
                    public void onResponse(List<RedPacketBean> redPacketBeans) {
                        for (final RedPacketBean redPacketBean : redPacketBeans) {
                            // Each packet gets its own row. It is not attached while inflating
                            // (attachToRoot is false), so the grouping below decides where it
                            // goes.
                            View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_red_packet, container, false);
                            ((TextView) v.findViewById(R.id.money)).setText(redPacketBean.getMoney());
                            ((TextView) v.findViewById(R.id.xianzhi)).setText("满" + redPacketBean.getUseCondition() + "元可用");
                            ((TextView) v.findViewById(R.id.desc)).setText(redPacketBean.getName());


                            // Expiry instant in milliseconds: getTime and expireTime are read as
                            // seconds, summed, then scaled. For example, getTime 1000 and
                            // expireTime 86400 give 87,400,000. A non-numeric value makes
                            // Long.parseLong throw NumberFormatException and stops the loop.
                            long time = Long.parseLong(redPacketBean.getGetTime())*1000+Long.parseLong(redPacketBean.getExpireTime())*1000;

                            long nowTime = new Date().getTime();
                            // Status 0 means unused, and only then are the countdown and red
                            // colors shown. While the expiry is ahead, the day text counts
                            // calendar days from today's date to the expiry date via getDays, so a
                            // packet expiring later today reads 0 days. A used packet shows "已使用"
                            // in gray.
                            if (Integer.parseInt(redPacketBean.getUseStatus()) == 0) {
                                ((TextView) v.findViewById(R.id.money)).setTextColor(Color.RED);
                                ((TextView) v.findViewById(R.id.day)).setTextColor(Color.RED);
                                ((ImageView) v.findViewById(R.id.img_usestate)).setBackgroundResource(R.drawable.line_red);
                                ((TextView) v.findViewById(R.id.day)).setText(time>nowTime?"还有" + getDays(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                                        .format(Long.valueOf(Long.parseLong(redPacketBean.getGetTime())*1000+Long.parseLong(redPacketBean.getExpireTime())*1000)), new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(System.currentTimeMillis())) + "天过期":"已经过期");
                            } else {
                                ((TextView) v.findViewById(R.id.money)).setTextColor(Color.GRAY);
                                ((TextView) v.findViewById(R.id.day)).setTextColor(Color.GRAY);
                                ((TextView) v.findViewById(R.id.day)).setText("已使用");
                                ((ImageView) v.findViewById(R.id.img_usestate)).setBackgroundResource(R.drawable.line_gray);
                            }

                            ((TextView) v.findViewById(R.id.menkan)).setText(redPacketBean.getNotes());
                            int t = (int) DoubleParse.parse(redPacketBean.getExpireTime(), 0.0);
                            // An unused packet that has expired keeps its "已经过期" text, but its
                            // colors switch to gray, overriding the red set above.
                            if (time<nowTime){
                                ((TextView) v.findViewById(R.id.money)).setTextColor(Color.GRAY);
                                        ((TextView) v.findViewById(R.id.day)).setTextColor(Color.GRAY);
                                ((ImageView) v.findViewById(R.id.img_usestate)).setBackgroundResource(R.drawable.line_gray);
                            }
                            Calendar rightNow = Calendar.getInstance();
                            rightNow.add(Calendar.SECOND, t);
                            SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                            String sStartTime = dft.format(rightNow.getTime());
                            ((TextView) v.findViewById(R.id.endTime)).setText("有效期至："+new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Long.valueOf(Long.parseLong(redPacketBean.getGetTime())*1000+Long.parseLong(redPacketBean.getExpireTime())*1000)));

                            System.out.println("(getUseStatus:"+redPacketBean.getUseStatus()+")(getUseCondition:"+redPacketBean.getUseCondition()+")(price"+price);
                            // Usable means unused and not yet expired; an expiry equal to now
                            // still counts as usable. Each usable row is inserted at index 0, so
                            // usable rows sit above the rest in reverse response order.
                            if ("0".equals(redPacketBean.getUseStatus()) && time>=nowTime ){
                                container.addView(v,0);
                                v.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Any non-null type, whatever its value, sends the user to
                                        // the shop list; this screen then stays open underneath.
                                        if(type!=null){
                                            Toast.makeText(RedPacketActivity.this, "请在购物下单时使用本红包",Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent(RedPacketActivity.this, AllShopActivity.class);
                                            startActivity(intent);
                                            return;
                                        }
                                        // Minimum spend check. A missing or unparsable condition
                                        // is read as 0.0, which passes for any non-negative price.
                                        if (DoubleParse.parse(redPacketBean.getUseCondition(), 0.0) > price) {
                                            Toast.makeText(RedPacketActivity.this, "你的金额未达到优惠金额，无法使用该红包", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Intent intent = new Intent();
                                            intent.putExtra("id", redPacketBean.getId());
                                            // The returned "price" is the discount. If the packet
                                            // is worth at least the order, the discount is price
                                            // minus 0.01, which leaves 0.01 to pay; for example,
                                            // price 8 and money 10 give about 7.99. Otherwise the
                                            // row's money text, as received, is returned.
                                            if (price<=DoubleParse.parse(redPacketBean.getMoney(), 0.0)) {
                                                intent.putExtra("price", price - 0.01 + "");
                                            }else {
                                                // This v is the tapped row. It shadows the outer v
                                                // but is the same view, so the amount is read from
                                                // this packet's row.
                                                intent.putExtra("price", ((TextView) v.findViewById(R.id.money)).getText().toString());
                                            }
                                            // The caller receives RESULT_OK with "id" and "price"
                                            // in the intent, then this screen closes.
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                    }
                                });
                            }else{
                                // Reached for used packets and for unused expired ones. Expiry is
                                // checked first, so a used packet that has also expired is filed
                                // as expired.
                                if (time<nowTime){
                                    viewsGuoqi.add(v);
                                    v.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Toast.makeText(RedPacketActivity.this, "红包已过期,无法使用", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }else{
                                    views.add(v);
                                    v.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Toast.makeText(RedPacketActivity.this, "红包已经使用过,无法再次使用", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                v.setEnabled(true);
                            }
                        }
                        // After all packets are handled, the used rows and then the expired rows
                        // are added below the usable rows, each group in response order.
                        for (int i = 0;i<views.size();i++){
                            container.addView(views.get(i));
                        }
                        for (int i = 0;i<viewsGuoqi.size();i++){
                            System.out.println(">>>>执行le"+i);
                            container.addView(viewsGuoqi.get(i));
                        }
                    }
                }).errorListener(new XErrorListener() {
                    // Request failures are ignored: no message is shown and the list stays empty.
                    @Override
                    public void onErrorResponse(Exception error, int statusCode, String errorMsg) {

                    }
                }).build();
        HttpRequest.getDefaultRequestQueue().add(request);
    }
    //把这个视图里所有的文字都变成灰色
    private void setTextGray(View v){
        if (v instanceof TextView){
            ((TextView) v).setTextColor(Color.GRAY);
        }else if (v instanceof ViewGroup){
            ViewGroup vg = (ViewGroup)v;
            for (int i = vg.getChildCount()-1;i>-1;i--){
                setTextGray(vg.getChildAt(i));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only a view with id back reacts, closing the activity without setting a result, so the
        // caller sees RESULT_CANCELED.
        if (v.getId() == R.id.back) {
            finish();
        }
    }
    /**
     * Returns the number of calendar days between two yyyy-MM-dd strings, never negative whichever
     * one comes first. It subtracts the earlier date's day-of-year from the later's, then adds the
     * full length of each year from the earlier year up to the later one. For example, day 364 of
     * a 365-day year to day 2 of the next year gives 2 - 364 + 365 = 3.
     */
    public int getDays(String time1, String time2) {
        int days = 0;
        try {
            // Parses with the default locale; the caller passes digit-only dates made with the
            // same pattern.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = sdf.parse(time1);
            Date date2 = sdf.parse(time2);
            Calendar can1 = Calendar.getInstance();
            can1.setTime(date1);
            Calendar can2 = Calendar.getInstance();
            can2.setTime(date2);
            // 获取第一个时间是第几年
            int year1 = can1.get(Calendar.YEAR);
            // 获取第二个时间是第几年
            int year2 = can2.get(Calendar.YEAR);
            // 定义一个新的日历
            Calendar can;
            // 如果第一个时间在第二个时间之前
            if (can1.before(can2)) {
                // The earlier date's day-of-year is subtracted so the loop below can add whole
                // years counted from its year.
                days -= can1.get(Calendar.DAY_OF_YEAR);
                days += can2.get(Calendar.DAY_OF_YEAR);
                // can refers to the earlier calendar, which the loop advances one year at a time;
                // getActualMaximum yields 366 for leap years.
                can = can1;
            } else { // 否则
                days -= can2.get(Calendar.DAY_OF_YEAR);
                days += can1.get(Calendar.DAY_OF_YEAR);
                can = can2;
            }
            // 计算间隔有几年，在把年的天数算进去
            for (int i = 0; i < Math.abs(year2 - year1); i++) {
                // 加上这年有几天
                days += can.getActualMaximum(Calendar.DAY_OF_YEAR);
                // 在加一年
                can.add(Calendar.YEAR, 1);
            }
        } catch (ParseException e) {
            // ParseException can only come from the two parse calls, before days changes, so the
            // method then returns 0.
            e.printStackTrace();
        }
        return days;
    }

}
