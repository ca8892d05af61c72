/*
 * Robolectric tests of the home tab, run against a local backend that is started fresh before each
 * test and stopped after it. Each test builds MainActivity, takes the home fragment stored under
 * tag "0", and waits for the carousel's adapter. It then clicks banners and tiles and inspects the
 * intent of the next started activity. signIn seeds a logged-in user in shared preferences, and
 * the other test classes reuse it.
 */
package com.dalmenix.sunsun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dalmenix.sunsun.beans.CarouselPictureBean;
import com.dalmenix.sunsun.dialog.WarnDialog;
import com.dalmenix.sunsun.login.ui.LoginActivity;
import com.dalmenix.sunsun.luntan.LunTanHomePageActivity;
import com.dalmenix.sunsun.luntan.TieZiDetailActivity;
import com.dalmenix.sunsun.person.ui.UIAlertView02;
import com.dalmenix.sunsun.shop.ui.AllShopActivity;
import com.dalmenix.sunsun.shop.ui.GoodDetailActivity;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.web.ui.WebActivity;
import com.dalmenix.sunsun_china.www.aq.DeviceActivity;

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
public class HomeFragmentTest {
    Backend backend;
    MainActivity main;
    HomeFragment home;

    @Before
    public void setUp() {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    public static void signIn(Context ctx) {
        SPUtils.put(ctx, null, "user_ID", "1");
        // The lottery page must get this same stored value back as its psw extra.
        SPUtils.put(ctx, null, "password", "e14fcd72fc01736928c70c08a0328de5");
        SPUtils.put(ctx, null, "nickname", "森森鱼友");
        SPUtils.put(ctx, null, "is_logined", true);
    }

    void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("0");
        // Waits for the banner load to set the carousel's adapter; the banner lookups below need
        // it.
        Await.until(() -> home.topLunbo.getAdapter() != null);
    }

    String opened(View v) {
        v.performClick();
        // Throws a NullPointerException if the click started no activity.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Pages through the carousel because only the pages near the current item exist as child
     * views. Each child's tag holds its banner bean. Throws with the wanted type when no page
     * matches.
     */
    View banner(String urlType) {
        for (int i = 0; i < home.topLunbo.getAdapter().getCount(); i++) {
            home.topLunbo.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < home.topLunbo.getChildCount(); c++) {
                View v = home.topLunbo.getChildAt(c);
                if (urlType.equals(((CarouselPictureBean) v.getTag()).getUrlType())) {
                    return v;
                }
            }
        }
        throw new AssertionError(urlType);
    }

    @Test
    public void bannerAndTilesOpenTheirScreensForASignedInUser() {
        signIn(RuntimeEnvironment.getApplication());
        start();
        // The backend serves three banners, and the refresh view stays hidden after a successful
        // load.
        assertEquals(3, home.topLunbo.getAdapter().getCount());
        assertEquals(View.GONE, home.shuxin.getVisibility());

        // The three banner types lead to the lottery web page, a goods detail screen and a forum
        // post.
        banner("6070").performClick();
        Intent lottery = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), lottery.getComponent().getClassName());
        assertEquals(backend.url() + "/index.php/Webview/Game/index?uid=1", lottery.getStringExtra("url"));
        assertEquals("e14fcd72fc01736928c70c08a0328de5", lottery.getStringExtra("psw"));
        banner("6071").performClick();
        Intent good = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodDetailActivity.class.getName(), good.getComponent().getClassName());
        assertEquals("1", good.getStringExtra("what"));
        assertEquals(TieZiDetailActivity.class.getName(), opened(banner("6072")));

        assertEquals(AllShopActivity.class.getName(), opened(main.findViewById(R.id.shop)));
        assertEquals(LunTanHomePageActivity.class.getName(), opened(main.findViewById(R.id.luntan)));
        home.guanwang.performClick();
        assertEquals("品牌官网", shadowOf(main).getNextStartedActivity().getStringExtra("title"));

        main.findViewById(R.id.yubaomu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The device tile first shows a terms dialog as a child fragment, and only its agree
        // button opens the device screen.
        WarnDialog terms = (WarnDialog) home.getChildFragmentManager().getFragments().get(0);
        assertEquals(DeviceActivity.class.getName(), opened(terms.getView().findViewById(R.id.agree)));
    }

    @Test
    public void aSignedOutUserIsSentToSignInByTheLotteryAndTheDeviceTile() {
        // No signIn here, so the preferences hold no login.
        start();
        assertEquals(LoginActivity.class.getName(), opened(banner("6070")));
        assertEquals(LoginActivity.class.getName(), opened(main.findViewById(R.id.yubaomu)));
    }

    @Test
    public void aNewerVersionOffersTheUpdate() {
        // Sets the first config entry's value to 1.0.2, which this test expects the app to treat
        // as a newer version.
        backend.store.list("config").get(0).getAsJsonObject().addProperty("value", "1.0.2");
        start();
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof UIAlertView02);
        // The right button accepts the update and opens the download address in a viewer.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_right).performClick();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1/sunsun.apk", download.getDataString());
    }

    @Test
    public void aFailedBannerShowsRefreshWhichReloads() {
        // The backend is down before the activity is built, so the banner request fails and the
        // refresh view appears.
        backend.stop();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("0");
        Await.until(() -> home.shuxin.getVisibility() == View.VISIBLE);
        // The new backend replaces the stopped one, so tearDown stops the running instance.
        backend = Backend.start();
        home.shuxin.performClick();
        Await.until(() -> home.shuxin.getVisibility() == View.GONE);
        assertEquals(3, home.topLunbo.getAdapter().getCount());
    }
}
