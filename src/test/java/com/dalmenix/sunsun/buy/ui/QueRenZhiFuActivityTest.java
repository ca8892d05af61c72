/*
 * Drives the pay screen QueRenZhiFuActivity from an unpaid order in the Me tab's order list,
 * against a backend started for each test. One test pays and checks that the order stays unpaid
 * both on screen and in the store. The other changes BY_Orders_pay so that its answer carries a
 * key that does not check out, and expects a toast with no screen started.
 */
package com.dalmenix.sunsun.buy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.dalmenix.sunsun.Await;
import com.dalmenix.sunsun.HomeFragmentTest;
import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.login.ui.LoginActivityTest;
import com.dalmenix.sunsun.person.fragments.AllOrderActivity;
import com.dalmenix.sunsun.person.fragments.AllOrderActivityTest;
import com.dalmenix.sunsun.person.ui.ManageLocationActivityTest;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class QueRenZhiFuActivityTest {
	private Backend backend;

	@Before
	public void signIn() {
		backend = Backend.start();
		HomeFragmentTest.signIn(RuntimeEnvironment.getApplication());
	}

	@After
	public void stop() {
		backend.stop();
	}

	/**
	 * Me tab, then payrela, then AllOrderActivity; returns the list at index 2 of that screen.
	 */
	private ListView toPay() {
		AllOrderActivity orders = LoginActivityTest.open(LoginActivityTest.meTab(), R.id.payrela, AllOrderActivity.class);
		return AllOrderActivityTest.list(orders, 2);
	}

	/** Paying an unpaid order again: its key checks out, the payment answers unpaid and the order stays unpaid. */
	@Test
	public void payAgainLeavesTheOrderUnpaid() {
		ListView list = toPay();
		// Row 1's pay button leads to the order stored at index 4, which holds the code and the
		// 49.00 total asserted below.
		AllOrderActivityTest.row(list, 1).findViewById(R.id.pay).performClick();
		Await.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		QueRenZhiFuActivity pay = Robolectric.buildActivity(QueRenZhiFuActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		assertEquals("订单号：20161201000005", ManageLocationActivityTest.text(pay, R.id.code));
		assertEquals("￥49.00", ManageLocationActivityTest.text(pay, R.id.total));
		// Paying updates the state text at once, and the stored order keeps pay_status "0".
		pay.findViewById(R.id.pay).performClick();
		assertEquals("支付未完成，订单未付款", ManageLocationActivityTest.text(pay, R.id.state));
		assertEquals("0", backend.store.list("orders").get(4).getAsJsonObject().get("pay_status").getAsString());
	}

	/** An answer whose key was not signed with the pay secret opens no pay screen. */
	@Test
	public void orderWithAForeignKeyIsRefused() {
		// The pay answer is replaced by one whose key was not made with the pay secret, so the
		// screen must reject the order before opening pay.
		backend.route("BY_Orders_pay", call -> {
			JsonObject order = new JsonObject();
			order.addProperty("code", "20161201000005");
			order.addProperty("name", "x");
			order.addProperty("desc", "x");
			order.addProperty("total_price", "0.01");
			order.addProperty("key", "0123456789abcdef0123456789abcdef");
			return order;
		});
		ListView list = toPay();
		AllOrderActivityTest.row(list, 1).findViewById(R.id.pay).performClick();
		Await.until(() -> "订单异常".equals(ShadowToast.getTextOfLatestToast()));
		// Nothing is started at all, not even a pay screen that fails later.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
