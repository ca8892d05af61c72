/*
 * Checks the after-sale list and the refund request form against a fresh backend, with the user
 * signed in before each test. One test moves from the list to the form and back, and checks that
 * the submitted request changes the order record and the first row's state. The other test feeds
 * the form bad input to reach each of its refusals, then sends a valid amount that the server
 * turns down for an unpaid order.
 */
package com.dalmenix.sunsun.person.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenix.sunsun.Await;
import com.dalmenix.sunsun.HomeFragmentTest;
import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.login.ui.LoginActivityTest;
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
public class CustomActivityTest {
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
	 * Reads the state label of the first data row, skipping any header.
	 */
	private String state(ListView list) {
		return ((TextView) ManageLocationActivityTest.rows(list).getView(0, null, list).findViewById(R.id.state)).getText().toString();
	}

	/**
	 * Fills in both fields and taps submit. The form checks its input on that tap, so each call
	 * ends in either a toast or a request.
	 */
	private static void submit(ApplyCustomActivity apply, String reason, String money) {
		((EditText) apply.findViewById(R.id.reasonedit)).setText(reason);
		((EditText) apply.findViewById(R.id.money_text)).setText(money);
		apply.findViewById(R.id.submit).performClick();
	}

	/** The after-sale list shows a handled request; a new one for up to the order's total is sent and waits. */
	@Test
	public void listsAfterSaleOrdersAndAppliesAgain() {
		CustomActivity custom = LoginActivityTest.open(LoginActivityTest.meTab(), R.id.customrela, CustomActivity.class);
		ListView list = (ListView) custom.findViewById(R.id.xListView);
		// The list has three rows, and the first one is already handled.
		Await.until(() -> list.getAdapter() != null && ManageLocationActivityTest.rows(list).getCount() == 3);
		assertEquals("已处理", state(list));

		// Position 1 starts ApplyCustomActivity. Its intent is built straight from the started
		// one.
		list.performItemClick(null, 1, 0);
		ApplyCustomActivity apply = Robolectric.buildActivity(ApplyCustomActivity.class, shadowOf(custom).getNextStartedActivity()).setup().get();
		apply.findViewById(R.id.check_2).performClick();
		submit(apply, "鱼食受潮", "49.80");
		Await.until(apply::isFinishing);
		assertEquals("售后申请已提交", ShadowToast.getTextOfLatestToast());
		// The request is stored on the fourth record, which now has cs_status 2.
		JsonObject order = backend.store.list("orders").get(3).getAsJsonObject();
		assertEquals("2", order.get("cs_status").getAsString());
		assertTrue(order.get("reason").getAsString().endsWith("退货"));

		// A new screen loads the list again, and its first row now shows the pending state.
		CustomActivity again = Robolectric.buildActivity(CustomActivity.class).setup().get();
		ListView list2 = (ListView) again.findViewById(R.id.xListView);
		Await.until(() -> list2.getAdapter() != null && ManageLocationActivityTest.rows(list2).getCount() == 3 && state(list2).equals("待处理"));
	}

	/** The form refuses an empty reason or amount and an amount above the price or under 0.01; the server an unpaid order. */
	@Test
	public void refusesWhatTheFormAndTheServerCheck() {
		// Opens the form by hand for order 5 with a price of 39.00.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyCustomActivity.class)
				.putExtra("ordercode", "20161201000005").putExtra("price", "39.00");
		ApplyCustomActivity apply = Robolectric.buildActivity(ApplyCustomActivity.class, intent).setup().get();
		// Each entry is a reason, an amount and the toast expected for it. The entries cover an
		// empty reason, an empty amount, 39.01 (above the price) and two amounts that are not at
		// least 0.01. These checks run on the tap, so no wait is needed.
		String[][] tries = {{"", "1", "请输入原因"}, {"坏了", "", "请输入退款金额"}, {"坏了", "39.01", "金额必须小于订单总金额"},
				{"坏了", "0", "退款金额必须大于等于0.01"}, {"坏了", ".", "退款金额必须大于等于0.01"}};
		for (String[] t : tries) {
			submit(apply, t[0], t[1]);
			assertEquals(t[2], ShadowToast.getTextOfLatestToast());
		}
		// 39.00 equals the price and passes the form, but the server refuses the unpaid order, so
		// cs_status stays 0.
		submit(apply, "坏了", "39.00");
		Await.until(() -> "订单未付款，不能申请售后".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", backend.store.list("orders").get(4).getAsJsonObject().get("cs_status").getAsString());
	}
}
