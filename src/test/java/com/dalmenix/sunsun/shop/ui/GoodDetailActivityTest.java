/*
 * Tests the good detail screen: its shown fields, the favourite star, sharing, the cart dialog,
 * and the guards for a good that never loaded or a signed-out user. Each test starts a fresh stub
 * backend and reads its store, such as the favorites and carts lists, to check what the screen
 * sent. The shown helper idles the main looper and then looks for an attached support fragment of
 * a given type, failing the test if there is none.
 */
package com.dalmenix.sunsun.shop.ui;

import static com.dalmenix.sunsun.login.ui.LoginActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalmenix.sunsun.Await;
import com.dalmenix.sunsun.HomeFragmentTest;
import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.constants.NetPublicConstant;
import com.dalmenix.sunsun.controller.LoginController;
import com.dalmenix.sunsun.controller.LoginedState;
import com.dalmenix.sunsun.custome.XListView;
import com.dalmenix.sunsun.login.ui.LoginActivity;
import com.dalmenix.sunsun.person.ui.ManageLocationActivityTest;
import com.dalmenix.sunsun.shop.ui.fragment.JiaRuGouWuCheDialog;
import com.dalmenix.sunsun.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class GoodDetailActivityTest {
    Backend b;
    Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        b = Backend.start();
    }

    @After
    public void stop() {
        b.stop();
    }

    public static <T extends Fragment> T shown(FragmentActivity screen, Class<T> type) {
        // Fragment transactions commit asynchronously; idling first lets a dialog that was just
        // requested attach before the search.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        // Throwing instead of returning null makes a missing dialog fail at this point rather than
        // as a later NullPointerException.
        throw new AssertionError(type + " not shown");
    }

    @Test
    public void aGoodShowsItsDetailAndIsFavouredSharedAndPutInTheCart() {
        HomeFragmentTest.signIn(ctx);
        GoodDetailActivity good = AllShopActivityTest.good(R.id.leftBig);
        assertEquals("森森水族箱 60cm", ((TextView) good.findViewById(R.id.name)).getText().toString());
        assertEquals("￥299.00", ((TextView) good.findViewById(R.id.price)).getText().toString());
        assertEquals("销量：120", ((TextView) good.findViewById(R.id.xiaoliang)).getText().toString());
        XListView list = (XListView) good.findViewById(R.id.xlistview);
        // The list's first row is a WebView that loads the good's detail page from the second base
        // URL with the good's id.
        WebView page = (WebView) ManageLocationActivityTest.rows(list).getView(0, null, list);
        assertEquals(NetPublicConstant.secondUrl + "/Webview/Product/detail?id=1", shadowOf(page).getLastLoadedUrl());

        good.findViewById(R.id.dianpu).performClick();
        // The shop button reloads the list from the backend, and the wait ends once it holds four
        // rows.
        Await.until(() -> ManageLocationActivityTest.rows(list).getCount() == 4);

        View star = good.findViewById(R.id.shoucang);
        star.performClick();
        // The star is disabled while its request runs and enabled again when the answer arrives,
        // so waiting on isEnabled waits for the round trip.
        Await.until(star::isEnabled);
        // After the first tap the backend holds one favourite and the tag is "1"; after the second
        // tap it holds none and the tag is "0".
        assertEquals("1 1", b.store.list("favorites").size() + " " + star.getTag());
        star.performClick();
        Await.until(star::isEnabled);
        assertEquals("0 0", b.store.list("favorites").size() + " " + star.getTag());

        AllShopActivityTest.good(R.id.rightSecond); // another detail screen, whose share dialog never opened, hears WeChat's answer too
        good.findViewById(R.id.share).performClick();
        ShareFragment share = shown(good, ShareFragment.class);
        share.getView().findViewById(R.id.werela).performClick();
        // Choosing the WeChat option must start WXEntryActivity; once its answer has been handled
        // and the looper has idled, the share dialog must be detached.
        started(good, WXEntryActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(share.isAdded());

        good.findViewById(R.id.jiaruGouWuChe).performClick();
        JiaRuGouWuCheDialog dialog = shown(good, JiaRuGouWuCheDialog.class);
        ((RadioGroup) dialog.getView().findViewById(R.id.guige)).getChildAt(1).performClick();
        dialog.getView().findViewById(R.id.jia).performClick();
        dialog.getView().findViewById(R.id.ok).performClick();
        Await.until(() -> b.store.list("carts").size() == 1);
        JsonObject row = b.store.list("carts").get(0).getAsJsonObject();
        // The second spec maps to sku 102 at 319.00, and the saved cart row holds count 2.
        assertEquals("102 2 319.00", row.get("sku_id").getAsString() + " " + row.get("count").getAsString() + " " + row.get("price").getAsString());
    }

    @Test
    public void aRefusedFavouriteIsUndone() {
        HomeFragmentTest.signIn(ctx);
        GoodDetailActivity good = AllShopActivityTest.good(R.id.leftBig);
        // Removing the first product makes the favourite request for this good fail, so the screen
        // has to roll back its change.
        b.store.list("products").remove(0);
        View star = good.findViewById(R.id.shoucang);
        star.performClick();
        // The tag flips to "1" at once, before the backend has answered.
        assertEquals("1", star.getTag());
        Await.until(star::isEnabled);
        // After the failed answer re-enables the star, the tag is back at "0".
        assertEquals("0", star.getTag());
    }

    @Test
    public void aGoodNotLoadedOpensNoSpecDialog() {
        HomeFragmentTest.signIn(ctx);
        LoginController.setLoginState(new LoginedState());
        // Good id 99 is not in the backend's products, so this detail screen never loads its data.
        Intent stale = new Intent(ctx, GoodDetailActivity.class).putExtra("what", "99");
        GoodDetailActivity good = Robolectric.buildActivity(GoodDetailActivity.class, stale).setup().get();
        good.findViewById(R.id.fenlei).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(good.getSupportFragmentManager().findFragmentByTag(""));
    }

    @Test
    public void signedOutTheCartButtonsGoToLogin() {
        // No signIn call here, so the cart button starts LoginActivity instead of opening the spec
        // dialog.
        GoodDetailActivity good = AllShopActivityTest.good(R.id.leftBig);
        good.findViewById(R.id.jiaruGouWuChe).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(good).getNextStartedActivity().getComponent().getClassName());
    }
}
