package com.dalmenix.sunsun.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Test
    public void aShareAnswerClosesTheShareDialog() {
        Application app = RuntimeEnvironment.getApplication();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        WXAPIFactory.createWXAPI(app, null).sendReq(req);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(entry.isFinishing());
        assertEquals(WXEntryActivity.DISMISSFRAGMENT, shadowOf(app).getBroadcastIntents().get(0).getAction());
    }
}
