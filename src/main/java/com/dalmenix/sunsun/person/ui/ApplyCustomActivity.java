/*
 * Collects an after-sale request for one order and submits it. onCreate keeps the order code and
 * total price from the intent extras. The two check views choose refund or return through
 * isTuiKuan, and the submit button runs shouhou, which validates the reason and amount before
 * posting them.
 */
package com.dalmenix.sunsun.person.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.support.BaseActivity;
import com.dalmenix.sunsun.utils.DoubleParse;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.volley.CodeErrorException;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;

public class ApplyCustomActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout backrela;
    private EditText reasonedit;
    EditText money_text, edit_shuoming;
    private Button submit;
    private String reason,money;
    private String ordercode;
    private String totalPrice;
	ImageView check_1, check_2;
	/**
	 * True selects refund (退款) and false selects return (退货). It starts as refund and changes only
	 * through the check views.
	 */
	boolean isTuiKuan = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.color.orange);
        setContentView(R.layout.activity_applycustomactivity);
        Intent intent = getIntent();
        ordercode = intent.getStringExtra("ordercode");
        // Parsed as a number in shouhou to cap the requested amount; without a number, nothing caps it.
        totalPrice = intent.getStringExtra("price");
        System.out.println(">>>>>>>>>>>>>>>>>>>>>>" +  totalPrice);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backrela) {
            finish();
        }
        if(v.getId() == R.id.submit){
            shouhou(ordercode);
        }
		if (v.getId() == R.id.check_1) {
			isTuiKuan = true;
			check_1.setBackgroundResource(R.drawable.checked);
			check_2.setBackgroundResource(R.drawable.unchecked);
		}
		if (v.getId() == R.id.check_2) {
			isTuiKuan = false;
			check_1.setBackgroundResource(R.drawable.unchecked);
			check_2.setBackgroundResource(R.drawable.checked);
		}
    }


    /**
     * Checks run in order: the reason is not empty, the amount is not empty, the amount is not
     * above the total, and the amount is at least 0.01. Each failure shows a toast and sends
     * nothing.
     */
    public void shouhou(String ordercode1) {
        reason = reasonedit.getText().toString();
        if ("".equals(reason)) {
            Toast.makeText(this, "请输入原因", Toast.LENGTH_SHORT).show();
        } else {
            money = money_text.getText().toString();
            if ("".equals(money)) {
                Toast.makeText(this, "请输入退款金额", Toast.LENGTH_SHORT).show();
            } else {
            	
            	// A missing or unparseable total falls back to Double.MAX_VALUE, so it never
            	// blocks. An unparseable amount counts as 0 and fails the next check. With a total
            	// of "50", an amount of "60" is refused while "50" passes, since only a larger
            	// amount is rejected.
            	if(DoubleParse.parse(totalPrice, Double.MAX_VALUE) < DoubleParse.parse(money, 0)){
            		Toast.makeText(this, "金额必须小于订单总金额", Toast.LENGTH_SHORT).show();
            	}else{
            		if (DoubleParse.parse(money, 0) < 0.01) {
                        Toast.makeText(this, "退款金额必须大于等于0.01", Toast.LENGTH_SHORT).show();
                    }else{
                	
                	// Everything travels in the one reason parameter, joined with the labels 原因,
                	// 金额 and 说明 and ending with 退款 or 退货. For example, reason 破损, amount 10 and an
                	// empty note give 原因：破损金额：10说明：退款.
                	MyJsonRequest<String> myJsonRequest = new MyJsonRequest.Builder<String>().apiVer("100").typeKey("BY_Orders_afterSale").
                			param("order_code", ordercode1).
                			param("reason", "原因："+reason+"金额："+money+"说明："+edit_shuoming.getText().toString()+(isTuiKuan?"退款":"退货")).
                			param("uid", SPUtils.get(App.ctx, null, "user_ID", "")).
                        requestListener(new XRequestListener<String>() {
							@Override
							public void onResponse(String result) {
								// The server's reply text is shown as it is before the screen
								// closes.
								Toast.makeText(App.ctx, result, Toast.LENGTH_SHORT).show();
								finish();
							}

						}).errorListener(new XErrorListener() {
							@Override
							public void onErrorResponse(Exception error, int code, String msg) {
								// For server code errors, msg carries the message to show.
								if (error instanceof CodeErrorException) {
									Toast.makeText(App.ctx, msg, Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(App.ctx, error.toString(), Toast.LENGTH_SHORT).show();
								}
							}

						}).build();
				HttpRequest.getDefaultRequestQueue().add(myJsonRequest);
                    }
            }
            	}
            }
       
    }


}
