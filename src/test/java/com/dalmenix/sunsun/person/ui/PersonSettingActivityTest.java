/*
 * Tests the settings screen against a fresh backend, starting from a saved profile for user 1.
 * Most tests open the screen from the Me tab with open(), which records it in the settings field.
 * returnResult() then waits for a child screen to finish and hands its result back to the settings
 * screen. Each change is checked on screen, in the saved preferences and in the user record in the
 * backend store.
 */
package com.dalmenix.sunsun.person.ui;

import static com.dalmenix.sunsun.login.ui.LoginActivityTest.signedIn;
import static com.dalmenix.sunsun.login.ui.LoginActivityTest.smsCode;
import static com.dalmenix.sunsun.login.ui.LoginActivityTest.sp;
import static com.dalmenix.sunsun.login.ui.LoginActivityTest.started;
import static com.dalmenix.sunsun.login.ui.LoginActivityTest.type;
import static com.dalmenix.sunsun.person.ui.ManageLocationActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.dalmenix.sunsun.Await;
import com.dalmenix.sunsun.MainActivity;
import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.clipimage.ClipActivity;
import com.dalmenix.sunsun.login.ui.LoginActivityTest;
import com.dalmenix.sunsun.constants.NetPublicConstant;
import com.dalmenix.sunsun.personsetting.ui.SetEmailActivity;
import com.dalmenix.sunsun.personsetting.ui.SetNickNameActivity;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PersonSettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;
    /**
     * Set by open(). returnResult() delivers child results to this screen, so open() must run
     * first.
     */
    private PersonSettingActivity settings;

    /** Signs in user 1 as LoginActivity keeps a profile, and opens the settings screen. */
    @Before
    public void start() {
        backend = Backend.start();
        // Every value is saved under the default preferences name (null). The avatar address
        // points at the running backend.
        String[][] profile = {{"user_ID", "1"}, {"username", "13800000001"}, {"mobile", "13800000001"},
                {"nickname", "森森鱼友"}, {"email", "fish@example.com"}, {"wxopenid", ""},
                {"password", "e14fcd72fc01736928c70c08a0328de5"}, {"avatarurl", backend.url() + "/avatar/1.png"}};
        for (String[] kv : profile) {
            SPUtils.put(app, null, kv[0], kv[1]);
        }
        // Saved as a boolean, unlike the string profile values above.
        SPUtils.put(app, null, "is_logined", true);
    }

    @After
    public void stop() {
        backend.stop();
    }

    /** The settings screen, as the Me tab opens it for a signed-in user. */
    private PersonSettingActivity open() {
        settings = LoginActivityTest.open(LoginActivityTest.meTab(), R.id.personsettingrela, PersonSettingActivity.class);
        return settings;
    }

    private JsonObject user() {
        return backend.store.find(backend.store.list("users"), "id", "1");
    }

    /** Hands a finished screen's result back to the settings screen that started it. */
    private void returnResult(Activity from) {
        // Waits until the child finishes, since its result is only set by then.
        // getNextStartedActivityForResult consumes one pending request, so each call pairs with
        // the next screen started for a result.
        Await.until(from::isFinishing);
        Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void showsTheSavedProfileAndChangesNicknameAndEmail() {
        open();
        // The saved mobile number is shown with its middle four digits masked.
        assertEquals("138****0001", text(settings, R.id.phone));
        assertEquals("森森鱼友", text(settings, R.id.nicktext));
        assertEquals("fish@example.com", text(settings, R.id.emailtext));
        // Hidden while the saved wxopenid is empty. bindsWeChat checks that it shows after
        // binding.
        assertEquals(View.GONE, settings.findViewById(R.id.wechatview).getVisibility());

        settings.findViewById(R.id.nicknamerela).performClick();
        // peek leaves the request pending so that returnResult can take it later.
        SetNickNameActivity nick = Robolectric.buildActivity(SetNickNameActivity.class,
                shadowOf(settings).peekNextStartedActivityForResult().intent).setup().get();
        type(nick, R.id.edittext, "鱼缸主人");
        nick.findViewById(R.id.confirm).performClick();
        returnResult(nick);
        assertEquals("鱼缸主人", text(settings, R.id.nicktext));
        assertEquals("鱼缸主人", user().get("nickname").getAsString());

        settings.findViewById(R.id.emailrela).performClick();
        SetEmailActivity email = Robolectric.buildActivity(SetEmailActivity.class,
                shadowOf(settings).peekNextStartedActivityForResult().intent).setup().get();
        // An address with nothing after "@" is refused with a toast, and the screen stays open.
        type(email, R.id.edittext, "fish@");
        email.findViewById(R.id.confirm).performClick();
        assertEquals("邮箱输入错误", ShadowToast.getTextOfLatestToast());
        type(email, R.id.edittext, "owner@fish.cn");
        email.findViewById(R.id.confirm).performClick();
        returnResult(email);
        assertEquals("owner@fish.cn", text(settings, R.id.emailtext));
        assertEquals("owner@fish.cn", user().get("email").getAsString());
    }

    @Test
    public void changesThePhoneWithACode() {
        ChangeBindActivity change = LoginActivityTest.open(open(), R.id.phonerela, ChangeBindActivity.class);
        assertEquals("138****0001", text(change, R.id.phonetext));
        type(change, R.id.phoneedit, "13700000007");
        type(change, R.id.passwordedit, "123456");
        change.findViewById(R.id.yzmbutton).performClick();
        // smsCode reads the code the backend issued for the new number, after yzmbutton asked for
        // it.
        type(change, R.id.yzmedit, smsCode(backend, "13700000007"));
        change.findViewById(R.id.changebutton).performClick();
        Await.until(change::isFinishing);
        assertEquals("13700000007", sp("mobile"));
        assertEquals("13700000007", user().get("mobile").getAsString());
    }

    @Test
    public void opensAboutAndProtocolAndOffersANewerVersion() {
        // Makes the stored latest version 1.0.2. About still shows 1.0, and the new-version mark
        // appears.
        backend.store.list("config").get(0).getAsJsonObject().addProperty("value", "1.0.2");
        open();
        assertEquals("1.0", text(LoginActivityTest.open(settings, R.id.aboutrela, AboutActivity.class), R.id.aboutversion));
        LoginActivityTest.open(settings, R.id.protocalrela, ProtocalActivity.class);

        Await.until(() -> settings.findViewById(R.id.hasNew).getVisibility() == View.VISIBLE);
        settings.findViewById(R.id.addSunSun).performClick();
        // Confirming the dialog starts a VIEW intent for the download address.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_right).performClick();
        Intent download = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1/sunsun.apk", download.getDataString());
    }

    @Test
    public void logoutClearsTheProfileAndReturnsToMain() {
        open().findViewById(R.id.exitrela).performClick();
        assertFalse(signedIn());
        // Logout empties the saved profile values, and then MainActivity is started.
        assertEquals("", sp("user_ID"));
        assertEquals("", sp("nickname"));
        assertTrue(settings.isFinishing());
        started(settings, MainActivity.class);
    }

    @Test
    public void bindsWeChat() {
        open().findViewById(R.id.wechatrela).performClick();
        // Building the WXEntryActivity that the tap started finishes the binding. It closes
        // itself, and the openid is saved in both places.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        Await.until(() -> settings.findViewById(R.id.wechatview).getVisibility() == View.VISIBLE);
        assertTrue(entry.isFinishing());
        assertEquals("o_wx_user", sp("wxopenid"));
        assertEquals("o_wx_user", user().get("wxopenid").getAsString());
    }

    @Test
    public void uploadsAClippedAvatar() throws Exception {
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // Writes an 80 by 60 PNG to the cache as the picked image.
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        open().findViewById(R.id.uploadrela).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pick_image).performClick();
        // pick_image in the popup starts an ACTION_PICK request for a result. The file's URI is
        // sent back as its answer.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ClipActivity clip = Robolectric.buildActivity(ClipActivity.class,
                shadowOf(settings).peekNextStartedActivityForResult().intent).setup().get();
        clip.findViewById(R.id.clipok).performClick();
        returnResult(clip);
        // After the upload, the saved avatar address is under IMAGE_URL's upload/ path, and the
        // upload is stored with uid 1.
        Await.until(() -> sp("avatarurl").startsWith(NetPublicConstant.IMAGE_URL + "upload/"));
        assertEquals("1", backend.store.list("uploads").get(0).getAsJsonObject().get("uid").getAsString());

        // a settings screen made anew while the clip screen was in front has no popup to dismiss
        Robolectric.buildActivity(PersonSettingActivity.class).setup().get()
                .onActivityResult(PersonSettingActivity.IMAGE_COMPLETE, Activity.RESULT_OK, new Intent());
    }
}
