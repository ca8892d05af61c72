/*
 * Runs the splash screen with one saved device and advances the main looper by two seconds so its
 * delayed step fires. It then checks that init has run and filled app.mMyDeviceList, and that the
 * splash is finishing after starting DeviceActivity, which open waits for and launches.
 */
package com.dalmenix.sunsun_china.www.aq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest extends AqScreens {

    @Test
    public void splashInitsAndOpensTheDeviceList() {
        save("AQ-000001", "pw", "客厅");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(app.mInitPPPP);
        assertEquals("客厅", app.mMyDeviceList.get(0).mDeviceName);
        assertTrue(start.isFinishing());
        open(start, DeviceActivity.class);
    }
}
