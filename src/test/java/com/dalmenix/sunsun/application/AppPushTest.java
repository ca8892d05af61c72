/*
 * Drives App's push handling through PushAgent's message handler and notification click handler,
 * using UMessage objects built from JSON. Receiving a forum message sets the "is_read_two"
 * preference and sends a broadcast, and clicking it opens the user's posts and clears that flag.
 * Clicks on order and system messages open WebActivity with a URL built from the message's
 * after_open fields. The system-message case also uses the stored user_ID and password.
 */
package com.dalmenix.sunsun.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalmenix.sunsun.luntan.WoDeTieZiActivity;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.web.ui.WebActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.backend.Backend;

/** Push messages reach App's handlers through the push stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppPushTest
{
    /**
     * Builds a UMessage from raw JSON, as the push SDK would hand it over. Malformed JSON throws
     * JSONException out of the test.
     */
    private static UMessage message(String json) throws Exception
    {
        return new UMessage(new JSONObject(json));
    }

    /** Job: a forum message sets its unread flag and broadcasts; its click opens the user's posts and clears it. */
    @Test
    public void forumMessageFlagsAndOpensMyPosts() throws Exception
    {
        // The cast holds only because the test application is App, whose startup registers the
        // handlers that PushAgent returns here.
        App app = (App) RuntimeEnvironment.getApplication();
        UMessage reply = message("{\"activity\":\"bbs_message\",\"title\":\"新回复\",\"extra\":{\"after_open\":{\"type\":1}}}");
        // This is the receipt path, not the click path, so it sets the unread flag and broadcasts
        // but starts nothing.
        PushAgent.getInstance(app).getMessageHandler().dealWithNotificationMessage(app, reply);
        assertTrue((Boolean) SPUtils.get(app, null, "is_read_two", false));
        // Only the latest broadcast is checked, because App may have sent others before this one.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.get(sent.size() - 1).getIntExtra("message_type", -1));

        // The click path reuses the same message, so the flag set above is what the click must
        // clear.
        PushAgent.getInstance(app).getNotificationClickHandler().openActivity(app, reply);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(WoDeTieZiActivity.class.getName(), open.getComponent().getClassName());
        // The default of 0 makes a missing "current" extra fail, rather than match by chance.
        assertEquals(4, open.getIntExtra("current", 0));
        // The default of true means a missing key would fail, so the click must have written false
        // explicitly.
        assertFalse((Boolean) SPUtils.get(app, null, "is_read_two", true));
    }

    /** Job: a click on an order or a system message opens the page it names. */
    @Test
    public void orderAndSystemMessagesOpenTheirPages() throws Exception
    {
        App app = (App) RuntimeEnvironment.getApplication();
        // The stored user_ID and password feed the system-message click below: uid goes into its
        // URL and the password into the "psw" extra.
        SPUtils.put(app, null, "user_ID", "1");
        SPUtils.put(app, null, "password", "pw");
        PushAgent.getInstance(app).getNotificationClickHandler().openActivity(app,
                message("{\"activity\":\"order_message\",\"extra\":{\"after_open\":{\"order_code\":\"20161201000002\"}}}"));
        Intent order = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), order.getComponent().getClassName());
        // Only the suffix is checked, because the host part comes from wherever App's base address
        // was set. The order_code from after_open is appended unchanged.
        assertTrue(order.getStringExtra("url").endsWith("/Webview/Express/viewOrder?order_code=20161201000002"));
        Backend backend = Backend.start(); // as under the start command: the backend's address is set after App starts
        try
        {
            PushAgent.getInstance(app).getNotificationClickHandler().openActivity(app,
                    message("{\"activity\":\"system_message\",\"extra\":{\"after_open\":{\"id\":\"3\"}}}"));
            Intent system = shadowOf(app).getNextStartedActivity();
            // The expected URL is traced from the inputs: the backend's URL, then
            // /index.php/Webview/index/systemMessage, then id=3 from after_open and uid=1 from the
            // stored user_ID.
            assertEquals(backend.url() + "/index.php/Webview/index/systemMessage?id=3&uid=1", system.getStringExtra("url"));
            assertEquals("pw", system.getStringExtra("psw"));
        }
        finally
        {
            // Stopping in finally frees the backend even when an assertion above fails.
            backend.stop();
        }
    }
}
