package com.dalmenix.sunsun.person.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dalmenix.sunsun.MainActivity;
import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.shop.ui.GoodDetailActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MyCouponActivityTest
{
    private Backend b;

    @Before
    public void setUp()
    {
        b = Backend.start();
    }

    @After
    public void tearDown()
    {
        b.stop();
    }

    /** Job: for a signed-in user the Me tab's wealth tile opens the coupons screen. */
    @Test
    public void opensFromTheMeTab()
    {
        Application app = RuntimeEnvironment.getApplication();
        GoodDetailActivityTest.signIn(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabMe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.mywealthrela).performClick();
        assertEquals(MyCouponActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
