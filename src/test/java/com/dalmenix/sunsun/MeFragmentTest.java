/*
 * Tests of the profile tab. With a seeded sign-in, each tile must open its own screen; signed out,
 * every tile must open sign-in; and after the activity is re-created, the receiver count must be
 * as expected. LoginActivityTest.meTab builds the activity already showing this tab.
 */
package com.dalmenix.sunsun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dalmenix.sunsun.login.ui.LoginActivity;
import com.dalmenix.sunsun.login.ui.LoginActivityTest;
import com.dalmenix.sunsun.luntan.WoDeTieZiActivity;
import com.dalmenix.sunsun.person.fragments.AllOrderActivity;
import com.dalmenix.sunsun.person.ui.CustomActivity;
import com.dalmenix.sunsun.person.ui.EveryDaySignActivity;
import com.dalmenix.sunsun.person.ui.JiangActivity;
import com.dalmenix.sunsun.person.ui.ManageLocationActivity;
import com.dalmenix.sunsun.person.ui.MyCollectActivity;
import com.dalmenix.sunsun.person.ui.MyCouponActivity;
import com.dalmenix.sunsun.person.ui.PersonSettingActivity;
import com.dalmenix.sunsun.person.ui.PointMarketActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    /**
     * Parallel to SIGNED_IN: entry i here is the view whose click must open entry i there, so both
     * arrays must keep the same length and order.
     */
    static final int[] TILES = {R.id.roundview, R.id.personsettingrela, R.id.signrela, R.id.marketrela, R.id.jiangrela,
            R.id.viewallrela, R.id.payrela, R.id.sendrela, R.id.receiverela, R.id.customrela, R.id.mywealthrela,
            R.id.mylocationrela, R.id.mycollectrela, R.id.mywordsrela};
    /**
     * The avatar and the settings row both open settings, and entries 5 to 8 are the four order
     * tiles.
     */
    static final Class<?>[] SIGNED_IN = {PersonSettingActivity.class, PersonSettingActivity.class,
            EveryDaySignActivity.class, PointMarketActivity.class, JiangActivity.class, AllOrderActivity.class,
            AllOrderActivity.class, AllOrderActivity.class, AllOrderActivity.class, CustomActivity.class,
            MyCouponActivity.class, ManageLocationActivity.class, MyCollectActivity.class, WoDeTieZiActivity.class};
    Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theSignedInProfileShowsAndEachTileOpensItsScreen() {
        HomeFragmentTest.signIn(RuntimeEnvironment.getApplication());
        MainActivity main = LoginActivityTest.meTab();
        TextView name = (TextView) main.findViewById(R.id.mobiletext);
        assertEquals("森森鱼友", name.getText().toString());
        for (int i = 0; i < TILES.length; i++) {
            main.findViewById(TILES[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(SIGNED_IN[i].getName(), next.getComponent().getClassName());
            if (SIGNED_IN[i] == AllOrderActivity.class) {
                // Order tiles pass their tab index: viewallrela at i = 5 gives 0 and receiverela
                // at i = 8 gives 3. A value of -1 means the extra was missing.
                assertEquals(i - 5, next.getIntExtra(AllOrderActivity.TAB, -1));
            }
        }
    }

    /** The re-created tab listens for profile changes once, and the gone one no more. */
    @Test
    public void aRecreatedTabKeepsOneProfileReceiver() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Visits the profile tab so its fragment exists and registers its receivers before the
        // activity is re-created.
        controller.get().findViewById(R.id.tabMe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        // Counts registered receivers whose class is MeFragment or is nested in it. A leftover
        // registration from the old fragment, or a doubled one, would change the count of three.
        assertEquals(3, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver.getClass().getName().startsWith(MeFragment.class.getName())).count());
    }

    @Test
    public void everyTileSendsASignedOutUserToSignIn() {
        MainActivity main = LoginActivityTest.meTab();
        // Nothing is seeded, so every tile must redirect to sign-in, the avatar included.
        for (int tile : TILES) {
            main.findViewById(tile).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
