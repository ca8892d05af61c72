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
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    App app = (App) RuntimeEnvironment.getApplication();
    PushAgent push = PushAgent.getInstance(app);

    static UMessage message(String json) throws Exception {
        return new UMessage(new JSONObject(json));
    }

    @Test
    public void aForumPushFlagsTheReplyTabAndItsClickOpensIt() throws Exception {
        UMessage msg = message("{\"activity\":\"bbs_message\",\"title\":\"新回复\",\"text\":\"有人回复了你\","
                + "\"extra\":{\"after_open\":{\"type\":1}}}");
        push.getMessageHandler().dealWithNotificationMessage(app, msg);

        assertTrue((Boolean) SPUtils.get(app, null, "is_read_two", false));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("message", sent.get(sent.size() - 1).getAction());
        assertEquals(1, sent.get(sent.size() - 1).getIntExtra("message_type", -1));

        push.getNotificationClickHandler().openActivity(app, msg);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(WoDeTieZiActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(4, open.getIntExtra("current", 0));
        assertFalse((Boolean) SPUtils.get(app, null, "is_read_two", true));
    }

    @Test
    public void orderAndSystemPushClicksOpenTheirWebPages() throws Exception {
        SPUtils.put(app, null, "user_ID", "1");
        SPUtils.put(app, null, "password", "pw");
        push.getNotificationClickHandler().openActivity(app,
                message("{\"activity\":\"order_message\",\"extra\":{\"after_open\":{\"order_code\":\"SO100\"}}}"));
        Intent order = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), order.getComponent().getClassName());
        assertTrue(order.getStringExtra("url").endsWith("/Webview/Express/viewOrder?order_code=SO100"));

        push.getNotificationClickHandler().openActivity(app,
                message("{\"activity\":\"system_message\",\"extra\":{\"after_open\":{\"id\":\"7\"}}}"));
        Intent system = shadowOf(app).getNextStartedActivity();
        assertEquals("我的消息", system.getStringExtra("title"));
        assertTrue(system.getStringExtra("url").endsWith("/Webview/index/systemMessage?id=7&psw=pw&uid=1"));
    }
}
