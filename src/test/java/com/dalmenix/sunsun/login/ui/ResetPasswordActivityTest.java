/*
 * Resets a password from the sign-in screen's forgot-password link. A confirmation that doesn't
 * match is refused locally with a toast. Once it matches, the screen finishes, the app is signed
 * in as user 1, and the Me tab behind shows the nickname.
 */
package com.dalmenix.sunsun.login.ui;

import static com.dalmenix.sunsun.login.ui.LoginActivityTest.signedIn;
import static com.dalmenix.sunsun.login.ui.LoginActivityTest.smsCode;
import static com.dalmenix.sunsun.login.ui.LoginActivityTest.sp;
import static com.dalmenix.sunsun.login.ui.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dalmenix.sunsun.Await;
import com.dalmenix.sunsun.MainActivity;
import com.dalmenix.sunsun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {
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
    public void resetThenSignedInWithTheNewPassword() {
        MainActivity main = LoginActivityTest.meTab();
        LoginActivity login = LoginActivityTest.open(main, R.id.personsettingrela, LoginActivity.class);
        // The reset screen is opened from a sign-in screen that was itself opened from the Me tab,
        // so the final check can read that tab.
        ResetPasswordActivity reset = LoginActivityTest.open(login, R.id.forgetpassword, ResetPasswordActivity.class);
        type(reset, R.id.phoneedit, "13800000001");
        reset.findViewById(R.id.yzmbutton).performClick();
        type(reset, R.id.yzmedit, smsCode(backend, "13800000001"));
        type(reset, R.id.newpasswordedit, "newfish");
        type(reset, R.id.confirmedit, "newfish2");
        reset.findViewById(R.id.changebutton).performClick();
        // The mismatch is caught before any request, so the toast is read without waiting.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        type(reset, R.id.confirmedit, "newfish");
        reset.findViewById(R.id.changebutton).performClick();
        // Finishing waits for the reset request, which also signs the user in, with no separate
        // sign-in step.
        Await.until(reset::isFinishing);
        assertTrue(signedIn());
        assertEquals("1", sp("user_ID"));
        // The Me tab built at the start already shows user 1's nickname, with no reload here.
        assertEquals("森森鱼友", ((TextView) main.findViewById(R.id.mobiletext)).getText().toString());
    }
}
