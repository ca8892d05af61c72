/*
 * Tests the screen, opened from the device list menu, that sends the phone's Wi-Fi name and a
 * typed password to a device not yet online. With wifi set up, pressing send runs until the
 * controller stub reports the device, which is then added to the list and announced in an alert.
 * Without Wi-Fi an alert asks for one. Recreating the screen while it sends cancels its timer, and
 * sixty handler ticks without a device post a timeout to the backend's device_logs.
 */
package com.dalmenix.sunsun_china.www.aq;

import static com.dalmenix.sunsun.person.ui.ManageLocationActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.dalmenix.sunsun.Await;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.aq.Controller;

@RunWith(RobolectricTestRunner.class)
public class SmartConfigActivityTest extends AqScreens {

    private SmartConfigActivity smartConfig() {
        DeviceActivity list = deviceList();
        shadowOf(list).clickMenuItem(R.id.device_action_settings1);
        return open(list, SmartConfigActivity.class);
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void sendsTheWifiToANewDeviceAndAddsIt() {
        Controller.Device d = controller.add("AQ-000005", "pw5", "新鱼缸", "AQ208");
        // The device starts offline, so it can only be found through this configuration, not by
        // answering the LAN search at once.
        d.online = false;
        wifi();
        SmartConfigActivity s = smartConfig();
        assertEquals("aqnet", text(s, R.id.smart_config_editText1));
        ((EditText) s.findViewById(R.id.smart_config_editText2)).setText("secret");
        s.findViewById(R.id.smart_config_button).performClick();
        // While sending, the button shows its stop label; it returns to the send label when
        // sending ends.
        assertEquals("停止发送", text(s, R.id.smart_config_button));

        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("发现新设备 DID : \nAQ-000005", message());
        // The typed password reaches the stub as the device key, and the device is added under the
        // name the controller reports.
        assertEquals("secret", d.key);
        assertEquals("新鱼缸", app.mMyDeviceList.get(0).mDeviceName);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(s.isFinishing());
    }

    @Test
    public void withoutWifiItAsksForOne() {
        SmartConfigActivity s = smartConfig();
        s.findViewById(R.id.smart_config_button).performClick();
        assertEquals("请先连接WiFi", message());
        assertEquals("发送配置", text(s, R.id.smart_config_button));
    }

    @Test
    public void aScreenDestroyedWhileSendingStopsSending() {
        wifi();
        SmartConfigActivity s = smartConfig();
        s.findViewById(R.id.smart_config_button).performClick();
        // recreate destroys this instance, whose timer field must then be null.
        s.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(s.mTimeoutTimer);
    }

    @Test
    public void noDeviceInSixtySecondsIsLoggedAndTold() {
        wifi();
        SmartConfigActivity s = smartConfig();
        s.findViewById(R.id.smart_config_button).performClick();
        // Posts message 2 sixty times to the screen's handler instead of letting sixty seconds
        // pass, which is enough to reach the timeout.
        for (int i = 0; i < 60; i++) {
            s.mThreadHandler.sendEmptyMessage(2);
        }
        JsonArray logs = backend.store.list("device_logs");
        Await.until(() -> logs.size() == 1);
        assertEquals("SMARTCONFIG_TIMEOUT", logs.get(0).getAsJsonObject().get("type").getAsString());
        assertEquals("超时未发现设备，请检查设备后重试", message());
        assertEquals("发送配置", text(s, R.id.smart_config_button));
    }
}
