/*
 * Shows an order's code, decoded name and description, and total. On the pay button it passes the
 * code and total to PayService.pay and shows whether that reported success. The order arrives as
 * the Serializable extra "what", and onCreate reads it before anything uses it, so the screen
 * needs that extra.
 */
package com.dalmenix.sunsun.buy.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.beans.OrderQueRenDingDan;
import com.dalmenix.sunsun.support.BaseActivity;

import java.net.URLDecoder;

import stubs.pay.PayService;

/**
 * The pay screen for an order whose key the caller has checked: it shows the order and hands it to
 * the payment service. An order the service does not report paid stays unpaid, and the screen says
 * so.
 */
public class QueRenZhiFuActivity extends BaseActivity implements View.OnClickListener {
	/** The secret the server signs each order's key with; every caller checks the key with it. */
	public static final String PAY_SIGN_SALT = "YOUR_PAY_SIGN_SALT";

	private View back;
	private TextView code, name, desc, total, state;
	private Button pay;
	private OrderQueRenDingDan order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_querenzhifu);
		setStatusBarColor(R.color.orange);
		// A missing extra gives null, and the getters below then throw. An extra of another type
		// throws ClassCastException here.
		order = (OrderQueRenDingDan) getIntent().getSerializableExtra("what");
		code.setText("订单号：" + order.getCode());
		// Turns %XX escapes and '+' back into text. A malformed escape throws
		// IllegalArgumentException and stops the screen from opening.
		name.setText(URLDecoder.decode(order.getName()));
		desc.setText(URLDecoder.decode(order.getDesc()));
		total.setText("￥" + order.getTotalPrice());
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == pay) {
			// The state text is the only outcome shown. A false result leaves the order unpaid,
			// and nothing disables the button, so it can be pressed again.
			state.setText(PayService.pay(order.getCode(), order.getTotalPrice()) ? "支付成功" : "支付未完成，订单未付款");
		}
	}
}
