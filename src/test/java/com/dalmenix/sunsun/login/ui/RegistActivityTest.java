/*
 * Registers a new account from the sign-in screen, then checks that the app ends signed in with
 * the phone as nickname and the invite code stored. A phone the backend already knows is refused
 * with a toast, leaving the screen open and nobody signed in. It uses a fresh backend for each
 * test and LoginActivityTest's helpers.
 */
package com.dalmenix.sunsun.login.ui;

import static com.dalmenix.sunsun.login.ui.LoginActivityTest.signedIn;
import static com.dalmenix.sunsun.login.ui.LoginActivityTest.smsCode;
import static com.dalmenix.sunsun.login.ui.LoginActivityTest.sp;
import static com.dalmenix.sunsun.login.ui.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.dalmenix.sunsun.Await;
import com.dalmenix.sunsun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {
    private Backend backend;

    @Before
    public void start() {
        backend = Backend.start();
    }

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * Fills in phone, SMS code, password and invite code 1, then submits. It returns at once, so
     * callers must wait for the outcome.
     */
    private RegistActivity register(String mobile) {
        RegistActivity regist = LoginActivityTest.open(LoginActivityTest.loginScreen(), R.id.regist, RegistActivity.class);
        type(regist, R.id.phoneedit, mobile);
        regist.findViewById(R.id.yzmbutton).performClick();
        // smsCode blocks until the code request has reached the backend, so typing the code cannot
        // run ahead of it.
        type(regist, R.id.yzmedit, smsCode(backend, mobile));
        type(regist, R.id.passwordedit, "fish2024");
        type(regist, R.id.inviteedit, "1");
        regist.findViewById(R.id.registbutton).performClick();
        return regist;
    }

    @Test
    public void registerThenSignedIn() {
        RegistActivity regist = register("13900000001");
        // The new account's nickname is stored as its phone number. Waiting on it means sign-in
        // after registering has completed.
        Await.until(() -> "13900000001".equals(sp("nickname")));
        assertTrue(regist.isFinishing());
        assertTrue(signedIn());
        assertEquals("3", sp("user_ID"));
        // The invite code typed in becomes invite_id on the new backend user "3".
        assertEquals("1", backend.store.find(backend.store.list("users"), "id", "3").get("invite_id").getAsString());
    }

    @Test
    public void aRegisteredPhoneIsRefused() {
        // This phone already belongs to a seeded user, so the backend refuses it and the app stays
        // signed out.
        RegistActivity regist = register("13800000001");
        Await.until(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(regist.isFinishing());
        assertFalse(signedIn());
    }
}
