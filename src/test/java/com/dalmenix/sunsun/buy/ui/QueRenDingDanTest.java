/*
 * Drives the order-confirmation screen QueRenDingDan against a backend whose store each test seeds
 * or edits. The screen is reached either through the cart (mall, cart, select all, settle) or
 * through buy-now on a good's detail page. Address, freight, offers and totals arrive
 * asynchronously, so checks wait with Await.until before asserting. Submitting the screen is then
 * verified by the pay screen it opens and by the rows the backend store holds afterwards: orders,
 * carts and red packets.
 */
package com.dalmenix.sunsun.buy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenix.sunsun.Await;
import com.dalmenix.sunsun.HomeFragmentTest;
import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.beans.GoodsDetailBean;
import com.dalmenix.sunsun.login.ui.LoginActivityTest;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.person.ui.AddLocationActivity;
import com.dalmenix.sunsun.person.ui.ManageLocationActivityTest;
import com.dalmenix.sunsun.person.ui.SelectAddressActivity;
import com.dalmenix.sunsun.shop.ui.AllShopActivityTest;
import com.dalmenix.sunsun.shop.ui.GoodDetailActivity;
import com.dalmenix.sunsun.shop.ui.GoodDetailActivityTest;
import com.dalmenix.sunsun.shop.ui.ShopCarActivity;
import com.dalmenix.sunsun.shop.ui.fragment.JiaRuGouWuCheDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.ApiError;
import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class QueRenDingDanTest {
	/**
	 * This is a fresh backend for each test, started in signIn and stopped in stop. Tests change
	 * its store lists directly, so nothing carries over between tests.
	 */
	private Backend backend;

	@Before
	public void signIn() {
		// The backend is started before signing in, so the sign-in and every later request go to
		// this instance.
		backend = Backend.start();
		HomeFragmentTest.signIn(RuntimeEnvironment.getApplication());
	}

	@After
	public void stop() {
		backend.stop();
	}

	/** A row of the user's cart, as the shop's cart holds it. */
	private void cart(String id, String product, String name, String price) {
		// The row template fixes uid 1, empty sku_desc and icon_url, and a count of 1. The caller
		// supplies id, p_id, name and price as strings, the way the store keeps them.
		JsonObject row = JsonParser.parseString("{\"uid\":\"1\",\"sku_desc\":\"\",\"icon_url\":\"\",\"count\":\"1\"}").getAsJsonObject();
		row.addProperty("id", id);
		row.addProperty("p_id", product);
		row.addProperty("name", name);
		row.addProperty("price", price);
		// The row is appended to the store's carts list, which the cart screen loads when it
		// opens.
		backend.store.list("carts").add(row);
	}

	/** Checkout from the cart: default address, free shipping and discount from the promotion, the largest usable red packet. */
	@Test
	public void cartCheckoutTotalsAndSubmitsToPay() {
		// Two rows give 299.00 + 45.00 = 344.00 of goods, the amount the red packet picker
		// receives below.
		cart("21", "1", "森森水族箱 60cm", "299.00");
		cart("22", "4", "加热棒 200W", "45.00");
		QueRenDingDan checkout = checkoutTheWholeCart();
		// Expected total: 344 of goods minus the 10 red packet is 334. With shipping free, the
		// promotion must account for the remaining 20, giving 314.00.
		Await.until(() -> ManageLocationActivityTest.text(checkout, R.id.shouhuoInfo).contains("张三")
				&& ManageLocationActivityTest.text(checkout, R.id.yunfei).equals("包邮")
				&& ManageLocationActivityTest.text(checkout, R.id.heji).equals("￥314.00"));
		// The label shows the packet amount as a double ("10.0"), after two spaces.
		assertEquals("红包  -￥10.0", ManageLocationActivityTest.text(checkout, R.id.youhui));
		// the red packet picker is given the price before the packet, which a picked one replaces
		checkout.findViewById(R.id.youhuiContainer).performClick();
		Intent picker = shadowOf(checkout).getNextStartedActivity();
		// The picker gets 344, the total before any packet and the promotion. It is not the 314
		// shown on screen.
		assertEquals(344.0, picker.getDoubleExtra("price", 0), 0.001);
		// This hands back the same string extras ("price", "id") that RedPacketActivity returns
		// for a picked packet.
		shadowOf(checkout).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("price", "10").putExtra("id", "1"));
		checkout.findViewById(R.id.youhuiContainer).performClick();
		// After a packet is picked, the picker still gets 344, so the picked packet is never
		// deducted twice from what it is shown.
		assertEquals(344.0, shadowOf(checkout).getNextStartedActivity().getDoubleExtra("price", 0), 0.001);

		checkout.findViewById(R.id.ok).performClick();
		// The pay screen is started through the application, so its shadow is polled until an
		// intent appears.
		Await.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent toPay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		QueRenZhiFuActivity pay = Robolectric.buildActivity(QueRenZhiFuActivity.class, toPay).setup().get();
		assertEquals("￥314.00", ManageLocationActivityTest.text(pay, R.id.total));
		// Index 5 is the new order, placed after the five orders the store already holds. It
		// starts unpaid (pay_status 0) with order_status 2.
		JsonObject order = backend.store.list("orders").get(5).getAsJsonObject();
		assertEquals("0,2", order.get("pay_status").getAsString() + "," + order.get("order_status").getAsString());
		// Submitting empties the cart and marks the first red packet as used (use_status 1).
		assertEquals(0, backend.store.list("carts").size());
		assertEquals("1", backend.store.list("red_packets").get(0).getAsJsonObject().get("use_status").getAsString());
	}

	/** From the start's shop tab to the cart, all its rows picked and checked out. */
	private static QueRenDingDan checkoutTheWholeCart() {
		// Path: mall, shop tab, ShopCarActivity. Callers must seed exactly two cart rows, or the
		// wait for a count of 2 never ends.
		ShopCarActivity cart = LoginActivityTest.open(AllShopActivityTest.mall(), R.id.shop, ShopCarActivity.class);
		ListView rows = (ListView) cart.findViewById(R.id.xlistview);
		Await.until(() -> rows.getAdapter() != null && ManageLocationActivityTest.rows(rows).getCount() == 2);
		// All rows are selected before settling, so the checkout covers both rows.
		cart.findViewById(R.id.selectedAll).performClick();
		cart.findViewById(R.id.jiesuan).performClick();
		Await.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// The checkout intent is taken from the application's started activities and replayed to
		// build the screen.
		return Robolectric.buildActivity(QueRenDingDan.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
	}

	/** An order that holds a goods offer takes no red packet, whatever the rows' order; the offer counts once towards the store's promotion; a refused order says why. */
	@Test
	public void anOrderWithAGoodsOfferRefusesRedPackets() {
		// Goods total 159 + 89 = 248. The 188 expected below is 60 less, and the 40 offer is part
		// of that.
		cart("21", "2", "外置过滤桶", "159.00");
		// The offer goes on the first row, so the refusal must hold when the offer row is not
		// last.
		backend.store.list("carts").get(0).getAsJsonObject().add("group", JsonParser.parseString("[{\"name\":\"组合优惠\",\"price\":\"40.00\"}]"));
		cart("22", "3", "LED水族灯", "89.00");
		QueRenDingDan checkout = checkoutTheWholeCart();
		// This is checked without waiting, because the refusal comes from the cart rows the screen
		// receives at setup.
		assertEquals("该订单已含有优惠，不能使用红包", ManageLocationActivityTest.text(checkout, R.id.youhui));
		Await.until(() -> ManageLocationActivityTest.text(checkout, R.id.shouhuoInfo).contains("张三")
				&& ManageLocationActivityTest.text(checkout, R.id.heji).equals("￥188.00"));

		// The route is overridden so that placing the order fails with code 1. The toast must show
		// the ApiError's message unchanged.
		backend.route("BY_Orders_add", call -> {
			throw new ApiError(1, "库存不足");
		});
		checkout.findViewById(R.id.ok).performClick();
		Await.until(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Buy now of the mall's LED lamp: the intent that opens its checkout. */
	private static Intent buyNow() {
		// Opens the good on the mall's rightSecond slot and waits until its detail, named LED水族灯,
		// has loaded.
		GoodDetailActivity good = AllShopActivityTest.good(R.id.rightSecond);
		Await.until(() -> ManageLocationActivityTest.text(good, R.id.name).equals("LED水族灯"));
		good.findViewById(R.id.liJiGouMai).performClick();
		// Buy-now opens JiaRuGouWuCheDialog, and its ok button is what starts the checkout.
		GoodDetailActivityTest.shown(good, JiaRuGouWuCheDialog.class).getView().findViewById(R.id.ok).performClick();
		Await.until(() -> shadowOf(good).peekNextStartedActivity() != null);
		return shadowOf(good).getNextStartedActivity();
	}

	/** Buy now of a good with two offers: each offer's row shows its own name and amount. */
	@Test
	public void buyNowShowsEachOfferOnItsRow() {
		// The offers are attached to product 3 before buy-now runs, so the detail page loads them.
		backend.store.find(backend.store.list("products"), "id", "3").add("group",
				JsonParser.parseString("[{\"name\":\"组合优惠\",\"price\":\"10.00\"},{\"name\":\"满赠\",\"price\":\"5.00\"}]"));
		QueRenDingDan checkout = Robolectric.buildActivity(QueRenDingDan.class, buyNow()).setup().get();
		// Child 1 is the second offer. Its name and amount ("-￥5.0", formatted as a double) sit in
		// two separate TextViews.
		View offer = ((ViewGroup) checkout.findViewById(R.id.shangPinYouhui)).getChildAt(1);
		assertEquals("满赠 -￥5.0", ((TextView) offer.findViewById(R.id.shangPinyouhui)).getText() + " "
				+ ((TextView) offer.findViewById(R.id.shangPinyouhui2)).getText());
	}

	/** Buy now: the good goes into the cart and that row is confirmed; a picked address brings its own freight into the total and the order. */
	@Test
	public void buyNowWithPickedAddressPaysItsFreight() {
		Intent confirm = buyNow();
		assertEquals(QueRenDingDan.class.getName(), confirm.getComponent().getClassName());
		// A "from" of 0 marks buy-now. The carts list was empty, so row 0 is the one buy-now just
		// added, and its id is passed as shopcarid.
		assertEquals(0, confirm.getIntExtra("from", -1));
		assertEquals(backend.store.list("carts").get(0).getAsJsonObject().get("id").getAsString(), confirm.getStringExtra("shopcarid"));
		assertEquals("1", confirm.getStringExtra("count"));
		assertEquals("LED水族灯", ((GoodsDetailBean) confirm.getSerializableExtra("bean")).getName());
		QueRenDingDan checkout = Robolectric.buildActivity(QueRenDingDan.class, confirm).setup().get();
		// 99.00 is the 89.00 good plus the default address's freight of 10.
		Await.until(() -> ManageLocationActivityTest.text(checkout, R.id.shouhuoInfo).contains("张三")
				&& ManageLocationActivityTest.text(checkout, R.id.heji).equals("￥99.00"));

		checkout.findViewById(R.id.addAddress).performClick();
		Intent toSelect = shadowOf(checkout).getNextStartedActivity();
		HttpRequest.getDefaultRequestQueue().stop(); // the list answers late: an address change comes first
		// The list request stays queued while the broadcast is handled by the main-looper idle.
		// Restarting the queue then lets the queued requests answer.
		SelectAddressActivity select = Robolectric.buildActivity(SelectAddressActivity.class, toSelect).setup().get();
		select.sendBroadcast(new Intent(AddLocationActivity.CHANGEADDRESS));
		shadowOf(Looper.getMainLooper()).idle();
		HttpRequest.getDefaultRequestQueue().start();
		ListView list = (ListView) select.findViewById(R.id.xlistview);
		Await.until(() -> list.getAdapter() != null && ManageLocationActivityTest.rows(list).getCount() == 2
				&& "张三".equals(ManageLocationActivityTest.contact(list, 0)));
		// Position 2 picks the second address from a two-row list. This shows that one position
		// comes before the data rows, since position 0's contact is the default.
		list.performItemClick(null, 2, 0);
		assertTrue(select.isFinishing());
		// The select screen's result intent is fed back to the checkout, as if it had returned
		// from that screen.
		shadowOf(checkout).receiveResult(toSelect, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		// The new total is 89 + 25 = 114.00, the picked address's own freight replacing the
		// default 10.
		Await.until(() -> ManageLocationActivityTest.text(checkout, R.id.shouhuoInfo).contains("李四") && ManageLocationActivityTest.text(checkout, R.id.heji).equals("￥114.00"));
		assertEquals("￥25", ManageLocationActivityTest.text(checkout, R.id.yunfei));

		checkout.findViewById(R.id.ok).performClick();
		// Waits for the sixth order. Its price carries the 25 freight.
		Await.until(() -> backend.store.list("orders").size() == 6);
		assertEquals("114.00", backend.store.list("orders").get(5).getAsJsonObject().get("price").getAsString());
	}
}
