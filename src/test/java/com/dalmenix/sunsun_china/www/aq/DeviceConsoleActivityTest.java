/*
 * Drives the device console reached through AqScreens.connect against the controller stub. It
 * checks the shown state and the AQ211-only panel, and that relay buttons reach the stub device
 * only in manual mode. It also covers the periodic refresh, video frames and photo saving, the
 * video timeout, full screen with Back, and device info from the info server. Tests change fields
 * of the stub's Controller.Device and then wait with Await.until, because the console only learns
 * of a change on a later exchange. The last test points ServerInfoRead.RUL_READ at another page.
 */
package com.dalmenix.sunsun_china.www.aq;

import static com.dalmenix.sunsun.person.ui.ManageLocationActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.dalmenix.sunsun.Await;
import com.dalmenix.sunsun.login.ui.LoginActivityTest;
import com.dalmenix.sunsun.constants.NetPublicConstant;
import com.dalmenix.sunsun_china.www.aq.base.ServerInfoRead;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubs.aq.Controller;

@RunWith(RobolectricTestRunner.class)
public class DeviceConsoleActivityTest extends AqScreens {

    @Test
    public void showsTheStateAndSwitchesRelaysInManualModeOnly() {
        DeviceConsoleActivity c = connect("AQ211");
        Controller.Device d = controller.devices.get("AQ-000001");
        // These are the stub device's starting values; the aq211 panel shows for this model, while
        // the AQ805 test below finds it GONE.
        assertEquals("25.3℃", text(c, R.id.device_console_textView8));
        assertEquals("7.1", text(c, R.id.device_console_textView9));
        assertEquals("当前模式：手动", text(c, R.id.device_console_textView1));
        assertEquals(View.VISIBLE, c.findViewById(R.id.aq211).getVisibility());
        assertEquals("12w", text(c, R.id.dengguangzhaoming));

        c.findViewById(R.id.device_console_imageButton1).performClick();
        // Relay commands travel over the network asynchronously, so the stub's flag is awaited
        // rather than asserted.
        Await.until(() -> d.lamp);
        c.findViewById(R.id.device_console_imageButton4).performClick();
        // The mode label changes at once on click, while the device's autoMode follows later.
        assertEquals("当前模式：自动", text(c, R.id.device_console_textView1));
        Await.until(() -> d.autoMode);
        c.findViewById(R.id.device_console_imageButton2).performClick();
        assertEquals("请在手动模式下操作", toast());
        // In automatic mode the click is refused with a toast and the button stays unselected.
        assertFalse(((SwitchImageButton) c.findViewById(R.id.device_console_imageButton2)).getSelectState());
    }

    @Test
    public void refreshesTheStateEveryFiveSeconds() {
        DeviceConsoleActivity c = connect("AQ805");
        Controller.Device d = controller.devices.get("AQ-000001");
        assertEquals(View.GONE, c.findViewById(R.id.aq211).getVisibility());
        // A temp of 281 is shown as 28.1℃, so the device reports tenths of a degree; the console
        // picks it up on its next five-second refresh.
        d.temp = 281;
        d.uvLamp = true;
        Await.until(() -> text(c, R.id.device_console_textView8).equals("28.1℃"));
        assertTrue(((SwitchImageButton) c.findViewById(R.id.device_console_imageButton3)).getSelectState());
    }

    @Test
    public void showsVideoFramesAndSavesAPhoto() {
        DeviceConsoleActivity c = connect("AQ805");
        Controller.Device d = controller.devices.get("AQ-000001");
        View photo = c.findViewById(R.id.device_console_imageButton6);
        photo.performClick();
        assertEquals("请先开启视频获取图像然后再试", toast());

        c.findViewById(R.id.device_console_imageButton5).performClick();
        assertEquals(View.GONE, c.findViewById(R.id.moshi_weilianjie).getVisibility());
        // The click is retried because no frame may have arrived yet; the loop ends once a frame
        // exists and the save toast appears.
        Await.until(() -> {
            photo.performClick();
            return toast().startsWith("图片保存图库成功");
        });
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // The save toast ends with the file path, so removing its prefix leaves the path; decoding
        // bounds only, the saved image must be 320 pixels wide.
        BitmapFactory.decodeFile(toast().substring("图片保存图库成功".length()), size);
        assertEquals(320, size.outWidth);

        c.findViewById(R.id.device_console_imageButton5).performClick();
        assertEquals(View.VISIBLE, c.findViewById(R.id.moshi_weilianjie).getVisibility());
        // Turning video off shows the not-connected overlay again, and the stub's video flag
        // clears once the command arrives.
        Await.until(() -> !d.video);
    }

    @Test
    public void videoWithoutFramesForFiveSecondsStops() {
        DeviceConsoleActivity c = connect("AQ805");
        SwitchImageButton video = (SwitchImageButton) c.findViewById(R.id.device_console_imageButton5);
        video.performClick();
        // while the options are open the frames go there
        LoginActivityTest.open(c, R.id.setting, DeviceOptionActivity.class);
        // Receiving no frames, the console turns the video button off by itself once its
        // five-second limit passes.
        Await.until(() -> !video.getSelectState());
        assertEquals(View.VISIBLE, c.findViewById(R.id.moshi_weilianjie).getVisibility());
    }

    @Test
    public void togglesFullScreenAndBackClosesTheConsole() {
        DeviceConsoleActivity c = connect("AQ805");
        c.findViewById(R.id.quanping).performClick();
        // Full screen forces landscape, hides the top bar and sets FLAG_FULLSCREEN on the window.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, c.getRequestedOrientation());
        assertEquals(View.GONE, c.findViewById(R.id.top).getVisibility());
        assertTrue((c.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first Back only leaves full screen and restores portrait; a second Back finishes the
        // console and clears app.mDeviceConsoleUi.
        c.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, c.getRequestedOrientation());
        assertEquals(View.VISIBLE, c.findViewById(R.id.bottom).getVisibility());
        assertEquals(0, c.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertFalse(c.isFinishing());

        c.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(c.isFinishing());
        assertEquals(null, app.mDeviceConsoleUi);
    }

    @Test
    public void drawsTheDeviceInfoOverTheVideo() {
        // The info is posted before connecting; the console stores time and text joined by a
        // newline in its private mAd field.
        info.post("AQ-000001", "2016-05-01 12:00", "换水提醒");
        DeviceConsoleActivity c = connect("AQ805");
        Await.until(() -> "2016-05-01 12:00\n换水提醒".equals(ReflectionHelpers.getField(c, "mAd")));
    }

    @Test
    public void anAnswerThatIsNotJsonGivesNoDeviceInfo() {
        // The page at this address does not answer with JSON, so the callback must receive null,
        // which the initial "unset" marker lets the wait tell apart from no call.
        ServerInfoRead.RUL_READ = NetPublicConstant.secondUrl + "/Webview/Index/invitationAward";
        Object[] info = {"unset"};
        new ServerInfoRead(app).read("AQ-000001", result -> info[0] = result);
        Await.until(() -> info[0] == null);
    }
}
