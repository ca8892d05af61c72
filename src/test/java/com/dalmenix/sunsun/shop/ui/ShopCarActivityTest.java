/*
 * Tests the shopping cart's totals, deletion and checkout for a signed-in user. The stub backend
 * seeds this user's cart with two rows before the screen opens. The before hook signs in, adds the
 * rows, opens the cart from the mall and waits until both rows are listed, so each test starts
 * from a laid-out list. tap reaches a child view of a row by its list position, and total reads
 * the sum shown on screen.
 */
package com.dalmenix.sunsun.shop.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dalmenix.sunsun.Await;
import com.dalmenix.sunsun.HomeFragmentTest;
import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.beans.ShopCarBean;
import com.dalmenix.sunsun.buy.ui.QueRenDingDan;
import com.dalmenix.sunsun.custome.XListView;
import com.dalmenix.sunsun.login.ui.LoginActivityTest;
import com.dalmenix.sunsun.person.ui.ManageLocationActivityTest;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ShopCarActivityTest {
    Backend b;
    Context ctx = RuntimeEnvironment.getApplication();
    ShopCarActivity car;
    XListView list;

    @Before
    public void start() {
        b = Backend.start();
        HomeFragmentTest.signIn(ctx);
        // Cart row 7 is one tank at 299.00 and row 8 is two lights at 89.00; uid 1 ties both rows
        // to the signed-in user.
        put("7", "1", "森森水族箱 60cm", "299.00", "1");
        put("8", "3", "LED水族灯", "89.00", "2");
        car = LoginActivityTest.open(AllShopActivityTest.mall(), R.id.shop, ShopCarActivity.class);
        list = (XListView) car.findViewById(R.id.xlistview);
        rowsShown(2);
    }

    @After
    public void stop() {
        b.stop();
    }

    void put(String id, String product, String name, String price, String count) {
        JsonObject row = new JsonObject();
        for (String[] kv : new String[][]{{"id", id}, {"uid", "1"}, {"p_id", product}, {"name", name}, {"price", price}, {"count", count}})
            row.addProperty(kv[0], kv[1]);
        b.store.list("carts").add(row);
    }

    void rowsShown(int n) {
        Await.until(() -> ManageLocationActivityTest.rows(list).getCount() == n);
        // The adapter can count rows before the list has laid out their views; idling lets the
        // layout finish before tap reads the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void tap(int row, int view) {
        // Adds 1 to skip the list header and subtracts the first visible position, because
        // getChildAt counts only the views on screen.
        list.getChildAt(row + 1 - list.getFirstVisiblePosition()).findViewById(view).performClick();
    }

    String total() {
        return ((TextView) car.findViewById(R.id.heji)).getText().toString();
    }

    @Test
    public void theCartTotalsTheSelectedRowsDeletesAndChecksOut() {
        tap(0, R.id.isSelected);
        assertEquals("￥299.00", total());
        tap(0, R.id.jia);
        // jia raises the tank's count to 2: 2 × 299.00 = 598.00.
        assertEquals("￥598.00", total());
        car.findViewById(R.id.selectedAll).performClick();
        // Selecting all adds the lights, 2 × 89.00 = 178.00, giving 776.00.
        assertEquals("￥776.00", total());
        tap(1, R.id.isSelected);
        // Deselecting the lights leaves only the tanks, 598.00.
        assertEquals("￥598.00", total());

        car.findViewById(R.id.delete).performClick();
        // Delete removes the selected tank row from the screen and from the backend; nothing is
        // selected afterwards, so the total is 0.00.
        rowsShown(1);
        assertEquals(1, b.store.list("carts").size());
        assertEquals("￥0.00", total());

        // The lights row is now row 0; jia raises its count from 2 to 3.
        tap(0, R.id.jia);
        tap(0, R.id.isSelected);
        car.findViewById(R.id.jiesuan).performClick();
        Await.until(() -> shadowOf(car).peekNextStartedActivity() != null);
        // Checkout saves the changed count to the backend before it starts the order screen.
        assertEquals("3", b.store.list("carts").get(0).getAsJsonObject().get("count").getAsString());
        Intent confirm = shadowOf(car).getNextStartedActivity();
        assertEquals(QueRenDingDan.class.getName(), confirm.getComponent().getClassName());
        assertEquals(1, confirm.getIntExtra("from", -1));
        // The price passed on is 3 × 89.00 = 267.00.
        assertEquals("267.00", confirm.getStringExtra("price"));
        List<ShopCarBean> rows = (List<ShopCarBean>) confirm.getSerializableExtra("list");
        // The list extra carries the selected row, id 8 with count 3.
        assertEquals("8 3", rows.get(0).getId() + " " + rows.get(0).getCount());
    }
}
