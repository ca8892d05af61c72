/*
 * Checks a condition for up to ten seconds. Before each check it runs the queued main-looper
 * tasks, and between checks it sleeps 20 ms so background threads can make progress. A timeout
 * fails the test.
 */
package com.dalmenix.sunsun;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for work on other threads (the network) whose results are delivered on the main looper. */
public class Await
{
    public static void until(BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 10000;
        while (true)
        {
            // Runs the callbacks that background threads posted to the main looper, which is how
            // their results reach the views the condition reads.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out waiting");
            try
            {
                Thread.sleep(20);
            }
            catch (InterruptedException e)
            {
                throw new IllegalStateException(e);
            }
        }
    }
}
