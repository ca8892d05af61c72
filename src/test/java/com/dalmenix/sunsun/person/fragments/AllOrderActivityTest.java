/*
 * Runs the order screen against a backend that is started before each test and stopped after it,
 * with the user signed in first. Every check reaches the shown tab's list through list(), which
 * waits until the list's data adapter holds an exact number of rows, and through row(), which
 * builds one row by its data index. Button clicks on rows are then checked against the started
 * intents and against the order records in the backend store, which state() reads. Since list()
 * waits for an exact count, a later call also waits out the reload that an action starts.
 */
package com.dalmenix.sunsun.person.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenix.sunsun.Await;
import com.dalmenix.sunsun.HomeFragmentTest;
import com.dalmenix.sunsun.NoticeFragmentTest;
import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.login.ui.LoginActivityTest;
import com.dalmenix.sunsun.person.ui.EmsActivity;
import com.dalmenix.sunsun.person.ui.ManageLocationActivityTest;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AllOrderActivityTest {
	/**
	 * Holds the order records that state() reads and that loadsMoreAndRefreshes adds to.
	 */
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

	/** The shown tab's list, once it holds rows rows. */
	public static ListView list(Activity orders, int rows) {
		// The view is looked up again on each poll because it may not exist yet when the tab
		// opens. rows() unwraps any header adapter, so header and footer views are not counted,
		// and a count of 0 means the tab has emptied.
		Await.until(() -> orders.findViewById(R.id.xlistview) != null
				&& ManageLocationActivityTest.rows((ListView) orders.findViewById(R.id.xlistview)).getCount() == rows);
		return (ListView) orders.findViewById(R.id.xlistview);
	}

	public static View row(ListView list, int row) {
		// Passes no convertView, so the adapter inflates a fresh row. The index is into the data
		// and does not count headers.
		return ManageLocationActivityTest.rows(list).getView(row, null, list);
	}

	/**
	 * order is 1-based, so state(2) reads the second record. Returns pay_status and order_status
	 * joined by a comma, for example "1,5".
	 */
	private String state(int order) {
		JsonObject o = backend.store.list("orders").get(order - 1).getAsJsonObject();
		return o.get("pay_status").getAsString() + "," + o.get("order_status").getAsString();
	}

	/** To receive: logistics page, confirm receipt; all: the order's detail, cancelling an unpaid one. */
	@Test
	public void receivesConfirmsOpensDetailAndCancels() {
		Activity orders = LoginActivityTest.open(LoginActivityTest.meTab(), R.id.receiverela, AllOrderActivity.class);
		ListView list = list(orders, 2);
		// On this tab the second row's delete button starts EmsActivity for order 20161201000002.
		// The intent is read from the application's shadow, not the activity's.
		row(list, 1).findViewById(R.id.delete).performClick();
		Intent toEms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("20161201000002", toEms.getStringExtra("ordercode"));
		EmsActivity ems = Robolectric.buildActivity(EmsActivity.class, toEms).setup().get();
		assertTrue(shadowOf((WebView) ems.findViewById(R.id.webview)).getLastLoadedUrl()
				.endsWith("/Webview/Express/viewOrder?order_code=20161201000002"));
		ems.findViewById(R.id.back).performClick();
		assertTrue(ems.isFinishing());

		// The second row's pay button confirms receipt. The tab empties and the second order moves
		// to pay status 1, order status 5.
		row(list, 1).findViewById(R.id.pay).performClick();
		list(orders, 0);
		assertEquals("1,5", state(2));

		orders.findViewById(R.id.alltab).performClick();
		list = list(orders, 10);
		// Position 7 starts CompleteActivity, and its list is then waited on until the consignee
		// name appears.
		list.performItemClick(null, 7, 0);
		Intent toDetail = shadowOf(orders).getNextStartedActivity();
		assertEquals(CompleteActivity.class.getName(), toDetail.getComponent().getClassName());
		Activity detail = Robolectric.buildActivity(CompleteActivity.class, toDetail).setup().get();
		Await.until(() -> ((TextView) ((ListView) detail.findViewById(R.id.xlistview)).findViewById(R.id.name)) != null
				&& "收货人:张三".equals(((TextView) detail.findViewById(R.id.xlistview).findViewById(R.id.name)).getText().toString()));

		// Here the second row's delete cancels an unpaid order. The all tab reloads with 8 rows
		// and the fifth record reads "0,8".
		row(list, 1).findViewById(R.id.delete).performClick();
		list(orders, 8);
		assertEquals("0,8", state(5));
	}

	/** The all tab handles an order to receive as the to-receive tab does. */
	@Test
	public void allTabConfirmsReceipt() {
		// Built with no TAB extra, the screen shows the all tab with 10 rows.
		Activity orders = Robolectric.buildActivity(AllOrderActivity.class).setup().get();
		row(list(orders, 10), 7).findViewById(R.id.pay).performClick();
		list(orders, 8);
		assertEquals("1,5", state(2));
	}

	/** An answer without data leaves each tab empty. */
	@Test
	public void tabsAnsweredWithoutData() {
		// Every order query now answers with null data.
		backend.route("BY_Orders_query", call -> null);
		for (int tab = 0; tab < 4; tab++) {
			Robolectric.buildActivity(AllOrderActivity.class, new Intent().putExtra(AllOrderActivity.TAB, tab)).setup();
			// For each of tabs 0 to 3, the test waits until the latest dialog has closed, which
			// shows that the load ended even with no data.
			Await.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		}
	}

	/** Ten orders a page: load more appends the next page, whose earlier rows still open; a pull-down refresh starts over. */
	@Test
	public void loadsMoreAndRefreshes() {
		// Adds ten copies of the fifth record with ids 6 to 15. The copy's first item gets the
		// same order_code, so the items match their order.
		for (int i = 6; i <= 15; i++) {
			JsonObject o = backend.store.list("orders").get(4).getAsJsonObject().deepCopy();
			o.addProperty("id", String.valueOf(i));
			o.addProperty("order_code", "201612010000" + i);
			o.getAsJsonArray("_items").get(0).getAsJsonObject().addProperty("order_code", "201612010000" + i);
			backend.store.list("orders").add(o);
		}
		Activity orders = Robolectric.buildActivity(AllOrderActivity.class, new Intent().putExtra(AllOrderActivity.TAB, 1)).setup().get();
		ListView list = list(orders, 20);
		// Tapping the footer loads the next page and appends it, taking the list from 20 to 22
		// rows.
		NoticeFragmentTest.footer(list).performClick();
		list(orders, 22);
		list.performItemClick(null, 1, 0);
		assertEquals("15", shadowOf(orders).getNextStartedActivity().getStringExtra("goodsid"));
		// Scrolls to the top first, so the drag that follows counts as a pull-down.
		list.setSelection(0);
		// Sends 21 touches 20 px apart: DOWN at 0, MOVE from 20 to 380, and UP at 400.
		for (int y = 0; y <= 400; y += 20) {
			NoticeFragmentTest.touch(list, y == 0 ? MotionEvent.ACTION_DOWN : y == 400 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, y);
		}
		// The refresh loads from the first page again, so the list drops back to 20 rows.
		list(orders, 20);
	}
}
