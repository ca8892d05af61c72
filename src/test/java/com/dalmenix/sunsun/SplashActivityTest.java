/*
 * Checks the crash upload and the splash delay. The installed default handler writes a crash file
 * to external storage, the next splash uploads it to the backend's logs and deletes the folder,
 * and about 2.5 s later MainActivity opens on its home tab. setUp marks external storage as
 * mounted because the crash file is written there.
 */
package com.dalmenix.sunsun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.dalmenix.sunsun.application.MyUnCatchExceptionHandler;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aCrashIsUploadedAtTheNextStartThenMainOpensOnTheHomeTab() {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The test calls the application's installed handler directly instead of crashing the test
        // thread.
        assertTrue(handler instanceof MyUnCatchExceptionHandler);
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        File dir = new File(Environment.getExternalStorageDirectory(), "SunSunCrash");
        assertTrue(dir.list().length > 0);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The folder's removal is how the test knows the upload has finished.
        Await.until(() -> !dir.exists());
        JsonObject log = backend.store.list("logs").get(0).getAsJsonObject();
        // Log names start with android__, and the notes carry the exception text, which includes
        // its message.
        assertTrue(log.get("notes_name").getAsString().startsWith("android__"));
        assertTrue(log.get("notes").getAsString().contains("boom"));

        // At 2400 ms nothing has started; 100 ms later MainActivity has, so the splash delay lies
        // between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Built from the splash's own intent, so any extras the splash passes are used.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("0") instanceof HomeFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("0").isVisible());
        assertFalse(main.isFinishing());
    }
}
