/*
 * Drives the mall screen under Robolectric against a stub backend that each test starts fresh and
 * stops afterwards. Every test therefore sees the backend's seeded data plus whatever it adds
 * itself. The static mall and good helpers are shared with the other shop tests. mall boots
 * MainActivity and follows the home tab's shop tile. good goes one step further into a loaded
 * detail screen. Tests wait with Await.until before tapping, because the screens fill in from
 * backend answers after setup returns.
 */
package com.dalmenix.sunsun.shop.ui;

import static com.dalmenix.sunsun.login.ui.LoginActivityTest.open;
import static com.dalmenix.sunsun.login.ui.LoginActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenix.sunsun.Await;
import com.dalmenix.sunsun.HomeFragmentTest;
import com.dalmenix.sunsun.MainActivity;
import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.news.NewsHotReadMainFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AllShopActivityTest {
    Backend b;

    @Before
    public void start() {
        // Started before each test so that screens built during the test reach it; the after hook
        // stops it even when a test fails.
        b = Backend.start();
    }

    @After
    public void stop() {
        b.stop();
    }

    /** The mall, as the app's start opens it from the home tab's shop tile. */
    public static AllShopActivity mall() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs posted main-thread work so the home tab is laid out before its shop tile is looked
        // up and tapped.
        shadowOf(Looper.getMainLooper()).idle();
        return open(main, R.id.shop, AllShopActivity.class);
    }

    /** The good a tap on a picture of the mall's water block opens. */
    public static GoodDetailActivity good(int picture) {
        AllShopActivity mall = mall();
        View block = mall.findViewById(R.id.shuiZu);
        // The block's pictures get click listeners only after the backend's data has arrived, so
        // an earlier tap would open nothing.
        Await.until(() -> block.findViewById(picture).hasOnClickListeners());
        GoodDetailActivity good = open(mall, picture, GoodDetailActivity.class);
        // The favourite star's tag is set once the good's detail has loaded, so callers never
        // receive a screen still waiting for its data.
        Await.until(() -> good.findViewById(R.id.shoucang).getTag() != null);
        return good;
    }

    @Test
    public void theMallShowsNewsAndBannerAndOpensHallsGoodsAndSearch() {
        AllShopActivity mall = mall();
        AutoTextView news = (AutoTextView) mall.findViewById(R.id.announce);
        Await.until(() -> "热点新闻 1 的摘要".equals(((TextView) news.getCurrentView()).getText().toString()));
        ViewGroup banner = (ViewGroup) mall.findViewById(R.id.carouselView);
        // Only the backend's seeded picture is expected here; the lottery test adds a second one.
        Await.until(() -> banner.getChildCount() == 1);
        banner.getChildAt(0).performClick();
        // The banner passes the good's id to the detail screen it starts as the "what" extra.
        assertEquals("1", started(mall, GoodDetailActivity.class).getIntent().getStringExtra("what"));

        View block = mall.findViewById(R.id.chongWu);
        Await.until(() -> block.findViewById(R.id.rightFirst).hasOnClickListeners());
        block.findViewById(R.id.rightFirst).performClick();
        assertEquals("9", started(mall, GoodDetailActivity.class).getIntent().getStringExtra("what"));

        // buttons and opened are parallel arrays: the click at index i must start the activity at
        // index i, which is compared by class name of the next started intent.
        int[] buttons = {R.id.shuizu, R.id.huwai, R.id.sousuo, R.id.announce};
        Class<?>[] opened = {ShuiZuGuanActivity.class, HuWaiJiaJuGuanActivity.class, ShopSouSuoActivity.class,
                NewsHotReadMainFragmentActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            mall.findViewById(buttons[i]).performClick();
            assertEquals(opened[i].getName(), shadowOf(mall).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theLotteryBannerTakesTheSignedInUsersPswOutOfItsAddress() {
        // Adds a banner picture with url_type 6070 after the seeded one, which is why it is tapped
        // at index 1 below.
        ShopActivityTest.picture(b, "18", "/Webview/Game/index", "6070");
        // Signing in before the mall is built lets the lottery link carry the user's uid.
        HomeFragmentTest.signIn(RuntimeEnvironment.getApplication());
        AllShopActivity mall = mall();
        ViewGroup banner = (ViewGroup) mall.findViewById(R.id.carouselView);
        Await.until(() -> banner.getChildCount() == 2);
        banner.getChildAt(1).performClick();
        Intent lottery = shadowOf(mall).getNextStartedActivity();
        // The signed-in user's uid is appended to the address as a query parameter, while psw
        // travels as its own extra.
        assertTrue(lottery.getStringExtra("url").endsWith("/Webview/Game/index?uid=1"));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", lottery.getStringExtra("psw"));
    }
}
