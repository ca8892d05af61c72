/*
 * Tests password and WeChat sign-in against a backend started for each test, checking the stored
 * preferences and the Me tab afterwards. It also provides static helpers that other tests share:
 * typing into fields, reading preferences, reading the SMS code the backend stored, following the
 * next started activity, and opening the Me tab or the sign-in screen.
 */
package com.dalmenix.sunsun.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmenix.sunsun.Await;
import com.dalmenix.sunsun.MainActivity;
import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.person.ui.PersonSettingActivity;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private Backend backend;

    @Before
    public void start() {
        // A fresh backend for each test, so users and SMS rows start from the seeded state every
        // time.
        backend = Backend.start();
    }

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * Sets the text directly, with no key events. The id must name an EditText, or the cast
     * throws.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String sp(String key) {
        // Reads from the default preference file (null name). It returns "" when the key is unset,
        // and the cast fails if the stored value is not a String.
        return (String) SPUtils.get(RuntimeEnvironment.getApplication(), null, key, "");
    }

    public static boolean signedIn() {
        // Reads the sign-in flag, which is false when it was never set.
        return (Boolean) SPUtils.get(RuntimeEnvironment.getApplication(), null, "is_logined", false);
    }

    /** The code the backend sent to a phone by SMS (the user reads it there). */
    public static String smsCode(Backend backend, String mobile) {
        // Waits until the backend has stored an SMS row for this phone, then returns that row's
        // code. The code request must therefore already have been sent.
        Await.until(() -> backend.store.find(backend.store.list("sms"), "mobile", mobile) != null);
        return backend.store.find(backend.store.list("sms"), "mobile", mobile).get("code").getAsString();
    }

    /**
     * Consumes the next started intent, so a second call sees the one after it. It asserts the
     * target class and builds the screen with that intent. It throws if nothing was started.
     */
    public static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The screen a tap on the view opens. */
    public static <T extends Activity> T open(Activity from, int view, Class<T> type) {
        from.findViewById(view).performClick();
        return started(from, type);
    }

    /** The app's start, on the Me tab. */
    public static MainActivity meTab() {
        // Taps tabMe, then idles the main looper so the tab's fragment is in place before callers
        // look up its views.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabMe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The sign-in screen, as the Me tab opens it for a signed-out user. */
    public static LoginActivity loginScreen() {
        // This only reaches LoginActivity while signed out. Once signed in, the same tap opens
        // PersonSettingActivity.
        return open(meTab(), R.id.personsettingrela, LoginActivity.class);
    }

    @Test
    public void passwordSignInKeepsTheProfileAndTheMeTabShowsIt() {
        MainActivity main = meTab();
        LoginActivity login = open(main, R.id.personsettingrela, LoginActivity.class);
        type(login, R.id.phoneedit, "13800000001");
        type(login, R.id.passwordedit, "123456");
        login.findViewById(R.id.login).performClick();
        // Sign-in answers asynchronously, so the test waits for the screen to finish before
        // checking preferences.
        Await.until(login::isFinishing);

        assertTrue(signedIn());
        assertEquals("1", sp("user_ID"));
        // The avatar URL is the backend's base URL followed by the path the backend returns for
        // user 1.
        assertEquals(backend.url() + "/avatar/1.png", sp("avatarurl"));
        // The Me tab already open behind the sign-in screen shows the nickname without being
        // rebuilt.
        assertEquals("森森鱼友", ((TextView) main.findViewById(R.id.mobiletext)).getText().toString());
        // Signed in, the same row now opens the settings screen, and started asserts that class.
        open(main, R.id.personsettingrela, PersonSettingActivity.class);
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        LoginActivity login = loginScreen();
        // Empty fields are refused at once, before any request, so the toasts are read without
        // waiting.
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phoneedit, "13800000001");
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.passwordedit, "wrong");
        login.findViewById(R.id.login).performClick();
        // A wrong password only produces the request-error toast: the screen stays open and no
        // password is saved.
        Await.until(() -> "请求错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(signedIn());
        assertFalse(login.isFinishing());
        assertEquals("", sp("password"));
    }

    @Test
    public void weChatSignInOfAnAccountWithoutPhoneGoesOnToBindIt() {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = loginScreen();
        login.findViewById(R.id.wechat).performClick();
        // The intent started by the WeChat button is replayed as the answer WXEntryActivity
        // handles. It is reused below for a second sign-in.
        Intent answer = shadowOf(app).getNextStartedActivity();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        Await.until(entry::isFinishing);

        BindWeChatActivity bind = started(entry, BindWeChatActivity.class);
        // The account, uid "3", has no phone, so the bind screen opens with that uid.
        assertEquals("3", bind.getIntent().getStringExtra("uid"));
        type(bind, R.id.phoneedit, "13900000009");
        type(bind, R.id.passwordedit, "fish99");
        bind.findViewById(R.id.yzmbutton).performClick();
        // The field stays empty after bind.code is set, so the code is read from the backend's SMS
        // store instead.
        Await.until(() -> bind.code != null);
        assertEquals(0, ((EditText) bind.findViewById(R.id.yzmedit)).length());
        type(bind, R.id.yzmedit, smsCode(backend, "13900000009"));
        bind.findViewById(R.id.loginbutton).performClick();
        Await.until(bind::isFinishing);
        assertTrue(signedIn());
        assertEquals("13900000009", sp("mobile"));
        assertEquals("3", sp("user_ID"));

        // now bound: the next WeChat sign-in is done at once
        WXEntryActivity again = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        Await.until(again::isFinishing);
        // No bind screen is started the second time, and the backend's user 3 now holds the bound
        // phone.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals("13900000009", backend.store.find(backend.store.list("users"), "id", "3").get("mobile").getAsString());
    }
}
