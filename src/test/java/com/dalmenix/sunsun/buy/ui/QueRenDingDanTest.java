package com.dalmenix.sunsun.buy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenix.sunsun.Await;
import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.beans.GoodsDetailBean;
import com.dalmenix.sunsun.beans.ShopCarBean;
import com.dalmenix.sunsun.person.ui.ManageLocationActivityTest;
import com.dalmenix.sunsun.person.ui.SelectAddressActivity;
import com.dalmenix.sunsun.utils.SPUtils;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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

import java.util.ArrayList;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class QueRenDingDanTest {
	private static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
	private Backend backend;

	@Before
	public void signIn() {
		backend = Backend.start();
		SPUtils.put(RuntimeEnvironment.getApplication(), null, "user_ID", "1");
	}

	@After
	public void stop() {
		backend.stop();
	}

	/** A row of the user's cart, as the shop's cart holds it. */
	private ShopCarBean cart(String id, String product, String name, String price, int count) {
		JsonObject row = JsonParser.parseString("{\"uid\":\"1\",\"sku_desc\":\"\",\"icon_url\":\"\"}").getAsJsonObject();
		row.addProperty("id", id);
		row.addProperty("p_id", product);
		row.addProperty("name", name);
		row.addProperty("price", price);
		row.addProperty("count", String.valueOf(count));
		backend.store.list("carts").add(row);
		return GSON.fromJson(row, ShopCarBean.class);
	}

	/** Checkout from the cart: default address, free shipping and discount from the promotion, the largest usable red packet. */
	@Test
	public void cartCheckoutTotalsAndSubmitsToPay() {
		ArrayList<ShopCarBean> rows = new ArrayList<ShopCarBean>();
		rows.add(cart("21", "1", "森森水族箱 60cm", "299.00", 1));
		rows.add(cart("22", "4", "加热棒 200W", "45.00", 1));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueRenDingDan.class)
				.putExtra("from", 1).putExtra("list", rows).putExtra("price", "344.0");
		QueRenDingDan checkout = Robolectric.buildActivity(QueRenDingDan.class, intent).setup().get();
		Await.until(() -> ManageLocationActivityTest.text(checkout, R.id.shouhuoInfo).contains("张三") && ManageLocationActivityTest.text(checkout, R.id.yunfei).equals("包邮")
				&& ManageLocationActivityTest.text(checkout, R.id.heji).equals("￥314.00"));
		assertEquals("红包  -￥10.0", ManageLocationActivityTest.text(checkout, R.id.youhui));

		checkout.findViewById(R.id.ok).performClick();
		Await.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent toPay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		QueRenZhiFuActivity pay = Robolectric.buildActivity(QueRenZhiFuActivity.class, toPay).setup().get();
		assertEquals("￥314.00", ManageLocationActivityTest.text(pay, R.id.total));
		JsonObject order = backend.store.list("orders").get(5).getAsJsonObject();
		assertEquals("0,2", order.get("pay_status").getAsString() + "," + order.get("order_status").getAsString());
		assertEquals(0, backend.store.list("carts").size());
		assertEquals("1", backend.store.list("red_packets").get(0).getAsJsonObject().get("use_status").getAsString());
	}

	/** Buy now: a picked address brings its own freight into the total and the order. */
	@Test
	public void buyNowWithPickedAddressPaysItsFreight() {
		cart("23", "3", "LED水族灯", "89.00", 1);
		GoodsDetailBean good = GSON.fromJson("{\"id\":\"3\",\"name\":\"LED水族灯\",\"has_sku\":0,\"sku_info\":{\"price\":\"89.00\"}}", GoodsDetailBean.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueRenDingDan.class)
				.putExtra("from", 0).putExtra("shopcarid", "23").putExtra("bean", good).putExtra("count", "1");
		QueRenDingDan checkout = Robolectric.buildActivity(QueRenDingDan.class, intent).setup().get();
		Await.until(() -> ManageLocationActivityTest.text(checkout, R.id.shouhuoInfo).contains("张三") && ManageLocationActivityTest.text(checkout, R.id.heji).equals("￥99.00"));

		checkout.findViewById(R.id.addAddress).performClick();
		Intent toSelect = shadowOf(checkout).getNextStartedActivity();
		SelectAddressActivity select = Robolectric.buildActivity(SelectAddressActivity.class, toSelect).setup().get();
		ListView list = (ListView) select.findViewById(R.id.xlistview);
		Await.until(() -> list.getAdapter() != null && ManageLocationActivityTest.rows(list).getCount() == 2
				&& "张三".equals(ManageLocationActivityTest.contact(list, 0)));
		list.performItemClick(null, 2, 0);
		assertTrue(select.isFinishing());
		shadowOf(checkout).receiveResult(toSelect, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		Await.until(() -> ManageLocationActivityTest.text(checkout, R.id.shouhuoInfo).contains("李四") && ManageLocationActivityTest.text(checkout, R.id.heji).equals("￥114.00"));
		assertEquals("￥25", ManageLocationActivityTest.text(checkout, R.id.yunfei));

		checkout.findViewById(R.id.ok).performClick();
		Await.until(() -> backend.store.list("orders").size() == 6);
		assertEquals("114.00", backend.store.list("orders").get(5).getAsJsonObject().get("price").getAsString());
	}
}
