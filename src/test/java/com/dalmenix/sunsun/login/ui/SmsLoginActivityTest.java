/*
 * Tests SMS sign-in against a stub backend that is started before and stopped after each test. A
 * code is requested for a phone number, and the code button then disables itself and shows a
 * 60-second countdown. A wrong code is rejected with a toast and leaves the user signed out. The
 * right code signs in as user 1 and closes both the SMS screen and the login screen beneath it.
 */
package com.dalmenix.sunsun.login.ui;

import static com.dalmenix.sunsun.login.ui.LoginActivityTest.signedIn;
import static com.dalmenix.sunsun.login.ui.LoginActivityTest.smsCode;
import static com.dalmenix.sunsun.login.ui.LoginActivityTest.sp;
import static com.dalmenix.sunsun.login.ui.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.dalmenix.sunsun.Await;
import com.dalmenix.sunsun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SmsLoginActivityTest {
    private Backend backend;

    @Before
    public void start() {
        backend = Backend.start();
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void smsSignInWithTheCodeAfterAWrongOne() {
        LoginActivity login = LoginActivityTest.loginScreen();
        SmsLoginActivity sms = LoginActivityTest.open(login, R.id.smslogin, SmsLoginActivity.class);
        Button button = (Button) sms.findViewById(R.id.yzmbutton);
        type(sms, R.id.phoneedit, "13800000001");
        button.performClick();
        // The stub backend hands back the code it issued for this number, so the test needs no
        // real SMS.
        String code = smsCode(backend, "13800000001");
        assertFalse(button.isEnabled());
        assertEquals("60秒", button.getText().toString());

        // Prefixing "x" gives a code that cannot equal the issued one, so this first attempt is
        // always the wrong one.
        type(sms, R.id.yzmedit, "x" + code);
        sms.findViewById(R.id.loginbutton).performClick();
        Await.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(signedIn());

        type(sms, R.id.yzmedit, code);
        sms.findViewById(R.id.loginbutton).performClick();
        Await.until(sms::isFinishing);
        assertTrue(signedIn());
        assertEquals("1", sp("user_ID"));
        assertTrue(login.isFinishing());

        // The countdown runs on the main looper. Idling it for 60 seconds of virtual time ends the
        // countdown without any real waiting, and the button must then be enabled with its
        // original label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }
}
