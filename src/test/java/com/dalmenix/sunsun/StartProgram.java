/*
 * Runs as a JUnit test only so that Robolectric provides an Android runtime with native graphics.
 * It starts the local backend, the aquarium controller and the info server, and resolves the
 * launcher activity from the package manager unless -Dactivity names one. It then follows the
 * chain of started activities for at most five steps. Each activity gets three seconds of looper
 * time before its next started intent is taken. The last activity's visible texts are printed, its
 * window is drawn to a PNG, and the servers are stopped in reverse order.
 */
package com.dalmenix.sunsun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import stubs.aq.Controller;
import stubs.aq.InfoServer;
import stubs.backend.Backend;

/**
 * Starts the app as a launcher would, under Robolectric, against the stand-ins on this machine (the
 * backend, the aquarium controller, the device-info server): the
 * manifest's launcher activity (or -Dactivity=CLASS), then each activity it starts. Prints the texts on
 * screen and writes target/screenshots/start.png. Not a test: run it with -Dtest=StartProgram.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram
{
    @Test
    public void run() throws Exception
    {
        Backend backend = Backend.start();
        Controller controller = Controller.start();
        InfoServer info = InfoServer.start();
        Context ctx = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        List<ResolveInfo> launchers = ctx.getPackageManager().queryIntentActivities(intent, 0);
        // Throws an index error when the manifest declares no launcher activity and no property is
        // given.
        String name = System.getProperty("activity", launchers.get(0).activityInfo.name);
        intent.setClassName(ctx, name);
        Activity activity = null;
        // The limit of five stops a cycle of activities that keep starting each other from running
        // forever.
        for (int started = 0; intent != null && started < 5; started++)
        {
            System.out.println("start " + intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Thirty rounds of 100 ms looper time, each with a short real sleep so network threads
            // can answer.
            for (int i = 0; i < 30; i++)
            {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(30);
            }
            // Null when nothing was started, which ends the loop with the current activity as the
            // one captured.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        View root = activity.getWindow().getDecorView();
        print(root);
        // Uses the decor view's laid-out size and draws the window onto this bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/start.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + png.getAbsolutePath());
        info.stop();
        controller.stop();
        backend.stop();
    }

    /**
     * Walks the view tree depth first, skips whole subtrees that are not visible, and prints each
     * non-empty text indented.
     */
    private static void print(View view)
    {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
