/*
 * Tests the address book against a fresh backend, with the user signed in before each test, and
 * provides the list helpers that the other screen tests share. One flow goes from the Me tab to
 * the address list, through the add screen with its region picker, then the detail screen for
 * editing and making an address the default, and finally a delete. Each step is checked against
 * the addresses in the backend store. A second test covers the refusals and the first address a
 * user saves.
 */
package com.dalmenix.sunsun.person.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenix.sunsun.Await;
import com.dalmenix.sunsun.HomeFragmentTest;
import com.dalmenix.sunsun.MainActivity;
import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.beans.LocationBean;
import com.dalmenix.sunsun.login.ui.LoginActivityTest;
import com.dalmenix.sunsun.utils.SPUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ManageLocationActivityTest {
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
	 * A ListView wraps its adapter in a HeaderViewListAdapter once header or footer views are
	 * added. Unwrapping it gives only the data rows, so counts and getView positions go by data
	 * index.
	 */
	public static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	public static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Casts the data item to LocationBean, so it only works on address lists.
	 */
	public static String contact(ListView list, int row) {
		return ((LocationBean) rows(list).getItem(row)).getContactname();
	}

	/**
	 * Looks the address up in the backend store by its id string. The tests wait on this lookup
	 * turning non-null.
	 */
	private JsonObject address(String id) {
		return backend.store.find(backend.store.list("addresses"), "id", id);
	}

	/** Picks a region in the dialog the activity shows: one row on each of its three levels. */
	static void pickRegion(AddLocationActivity add, int province, int city, int district) {
		// Opening the picker commits a fragment transaction. Idling the main looper runs it before
		// the fragment is looked up by its tag.
		add.findViewById(R.id.locationrela).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		AddressFragment picker = (AddressFragment) add.getSupportFragmentManager().findFragmentByTag("addressfragment");
		ListView regions = (ListView) picker.getView().findViewById(R.id.list);
		// All three clicks go to the same list, in the order province, city, district.
		for (int row : new int[] {province, city, district})
			regions.performItemClick(null, row, 0);
		// Idles again so the picked region reaches the activity's text field.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void listsDefaultFirstThenAddsEditsAndDeletes() {
		MainActivity main = LoginActivityTest.meTab();
		main.findViewById(R.id.mylocationrela).performClick();
		ActivityController<ManageLocationActivity> manage = Robolectric.buildActivity(ManageLocationActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		ListView list = (ListView) manage.get().findViewById(R.id.xlistview);
		// Two addresses are listed, with the default contact first.
		Await.until(() -> list.getAdapter() != null && rows(list).getCount() == 2 && contact(list, 0).equals("张三"));

		manage.get().findViewById(R.id.addlocationrela).performClick();
		Intent toAdd = shadowOf(manage.get()).getNextStartedActivity();
		assertEquals("person", toAdd.getStringExtra("from"));
		AddLocationActivity add = Robolectric.buildActivity(AddLocationActivity.class, toAdd).setup().get();
		// Picks row 1, then 0, then 0, which gives the region text checked below and area id
		// 330106 in the store.
		pickRegion(add, 1, 0, 0);
		assertEquals("浙江省 杭州市 西湖区", ((TextView) add.findViewById(R.id.provincetext)).getText().toString());
		((EditText) add.findViewById(R.id.nameedit)).setText("王五");
		((EditText) add.findViewById(R.id.phoneedit)).setText("13700000003");
		((EditText) add.findViewById(R.id.detail)).setText("教工路3号");
		add.findViewById(R.id.saverela).performClick();
		Await.until(add::isFinishing);
		assertEquals("330106", address("3").get("areaid").getAsString());
		// The manage screen's list grows to three rows once the new address is saved.
		Await.until(() -> rows(list).getCount() == 3);

		// Item position 3 starts the detail screen for the new address, id 3.
		list.performItemClick(null, 3, 0);
		Intent toDetail = shadowOf(manage.get()).getNextStartedActivity();
		assertEquals("3", toDetail.getStringExtra("id"));
		DetailLocationActivity detail = Robolectric.buildActivity(DetailLocationActivity.class, toDetail).setup().get();
		((EditText) detail.findViewById(R.id.nametext)).setText("王五一");
		// Marks the address as default before saving, so the stored is_default becomes "1".
		detail.findViewById(R.id.defaultbutton).performClick();
		detail.findViewById(R.id.saverela).performClick();
		Await.until(() -> "1".equals(address("3").get("is_default").getAsString()) && detail.isFinishing());
		assertEquals("王五一", address("3").get("contactname").getAsString());
		// Pausing and resuming the screen reloads the list, and the new default moves to the first
		// row.
		manage.pause().resume();
		Await.until(() -> rows(list).getCount() == 3 && contact(list, 0).equals("王五一"));
		// Passes row 0's view as the convertView for row 1. This checks that a reused view is
		// bound again: its name is updated and its useless view is hidden.
		View recycled = rows(list).getView(1, rows(list).getView(0, null, list), list);
		assertEquals(contact(list, 1), ((TextView) recycled.findViewById(R.id.nametext)).getText().toString());
		assertEquals(View.GONE, recycled.findViewById(R.id.useless).getVisibility());

		// Position 2 opens another address. Deleting it leaves two addresses in the store.
		list.performItemClick(null, 2, 0);
		DetailLocationActivity other = Robolectric.buildActivity(DetailLocationActivity.class, shadowOf(manage.get()).getNextStartedActivity()).setup().get();
		other.findViewById(R.id.deleterela).performClick();
		Await.until(other::isFinishing);
		assertEquals(2, backend.store.list("addresses").size());
	}

	/** An address with empty fields is refused; the default address can't be deleted; a first address becomes the default. */
	@Test
	public void refusesEmptyFieldsKeepsTheDefaultAndDefaultsTheFirst() {
		// Saving with every field empty ends in the failure toast.
		Intent toAdd = new Intent(RuntimeEnvironment.getApplication(), AddLocationActivity.class).putExtra("from", "shop");
		AddLocationActivity add = Robolectric.buildActivity(AddLocationActivity.class, toAdd).setup().get();
		add.findViewById(R.id.saverela).performClick();
		Await.until(() -> "保存地址失败,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));

		Intent toDetail = new Intent(RuntimeEnvironment.getApplication(), DetailLocationActivity.class).putExtra("id", "2");
		DetailLocationActivity detail = Robolectric.buildActivity(DetailLocationActivity.class, toDetail).setup().get();
		// Compares constant states, since each getDrawable call may return a new instance. This
		// waits until the loaded address shows as the default.
		Await.until(() -> ((ImageView) detail.findViewById(R.id.defaultbutton)).getDrawable().getConstantState()
				== detail.getResources().getDrawable(R.drawable.default_on).getConstantState());
		// The default address is refused with a toast right away, and its record stays in the
		// store.
		detail.findViewById(R.id.deleterela).performClick();
		assertEquals("默认地址不可以删除", ShadowToast.getTextOfLatestToast());
		assertTrue(address("2") != null);

		// Switches the saved user to 2. The address saved next gets id 3 and is made the default.
		SPUtils.put(RuntimeEnvironment.getApplication(), null, "user_ID", "2");
		AddLocationActivity first = Robolectric.buildActivity(AddLocationActivity.class, toAdd).setup().get();
		pickRegion(first, 0, 0, 1);
		((EditText) first.findViewById(R.id.nameedit)).setText("赵六");
		((EditText) first.findViewById(R.id.phoneedit)).setText("13800000002");
		((EditText) first.findViewById(R.id.detail)).setText("朝阳路6号");
		first.findViewById(R.id.saverela).performClick();
		// The area name comes from the district picked with rows 0, 0, 1.
		Await.until(() -> address("3") != null && "1".equals(address("3").get("is_default").getAsString()));
		assertEquals("朝阳区", address("3").get("area").getAsString());
	}
}
