/*
 * Signs in with a phone number and an SMS code instead of a password. The code button queues an
 * SMS request with code_type 5 and starts the shared TimeCount. Once a code is entered, the login
 * button posts BY_User_loginByCode. On success the returned PersonDataBean is written to SPUtils
 * and the session is marked logged in; the screen then closes and LoginActivity.LOGINEXIT and
 * "changeavart" are broadcast.
 */
package com.dalmenix.sunsun.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.PersonDataBean;
import com.dalmenix.sunsun.controller.LoginController;
import com.dalmenix.sunsun.controller.LoginedState;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.support.BaseActivity;
import com.dalmenix.sunsun.utils.DebugLog;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.volley.CodeErrorException;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;

public class SmsLoginActivity extends BaseActivity  implements View.OnClickListener{
    private RelativeLayout backrela;
    private EditText phoneedit;
    private EditText yzmedit;
    private Button yzmbutton;
    private Button loginbutton;
    private TimeCount time;
    private String username;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yzm_login);
        // One TimeCount per screen, built from the code button and the values 60000 and 1000; each
        // code request calls start() on it again.
        time = new TimeCount(60000, 1000, yzmbutton);
        // Read once at creation; the code button rereads the field before its emptiness check, so
        // this first value is replaced before it is used.
        username = phoneedit.getText().toString();
        initData();
    }

    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.backrela:
                finish();
                break;
            case R.id.yzmbutton:
                // Only emptiness is checked; the number is sent exactly as typed.
                username=phoneedit.getText().toString();

                if (!username.equals("")) {
                    getyzm();
                    time.start();
                } else {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.loginbutton:

                // The trimmed text must be non-empty, but login() sends the untrimmed code.
                if (yzmedit.getText().toString().trim().isEmpty()) {
                    Toast.makeText(this, "请输入验证码",Toast.LENGTH_SHORT).show();
                } else {
                    login();
                }
                break;

        }

    }

    protected String code;

    /**
     * Queues the send-code request with code_type 5; its reply is kept in code, and the server
     * checks the typed code during login().
     */
    public void getyzm() {
            MyJsonRequest.Builder<String> request = new MyJsonRequest.Builder<String>()
                    .apiVer("100").typeKey("BY_Message_send_sms")
                    .param("mobile", phoneedit.getText().toString())
                    .param("code_type", "5")
            ;
            request.requestListener(new XRequestListener<String>() {
                @Override
                public void onResponse(String response) {
                    DebugLog.v("result", response.toString());
                    code = response.toString();
                }
            });
            request.errorListener(new XErrorListener() {
                @Override
                public void onErrorResponse(Exception exception, int errorCode, String msg) {
                    // Errors while sending the code are silently ignored.
                }
            });
            HttpRequest.getDefaultRequestQueue().add(request.build());
    }

    public void login() {
        // The typed number and code are the only credentials sent; no password is read on this
        // screen.
        MyJsonRequest.Builder<PersonDataBean> request = new MyJsonRequest.Builder<PersonDataBean>()
                    .apiVer("100").typeKey("BY_User_loginByCode")
                    .param("mobile", phoneedit.getText().toString())
                    .param("code", yzmedit.getText().toString())
            ;

            request.requestListener(new XRequestListener<PersonDataBean>() {
                @Override
                public void onResponse(PersonDataBean response) {
                    DebugLog.v("result", response.toString());

                    SPUtils.put(App.ctx, null, "username", response.getUsername());
                    SPUtils.put(App.ctx, null, "mobile", response.getMobile());
                    // The password stored here comes from the server reply, because this path has
                    // no typed password.
                    SPUtils.put(App.ctx, null, "password", response.getPassword());
                    SPUtils.put(App.ctx, null, "is_logined", true);
                    SPUtils.put(App.ctx, null, "email", response.getEmail());

                    SPUtils.put(App.ctx, null, "nickname", response.getNickname());
                    SPUtils.put(App.ctx, null, "password", response.getPassword());
                    SPUtils.put(App.ctx, null, "user_ID", response.getUid());

                    SPUtils.put(App.ctx, null, "avatarurl", response.getHead());
                    LoginController.setLoginState(new LoginedState());
                    // finish() only schedules the close, so the broadcasts below are still sent.
                    finish();
                    Intent intent = new Intent(LoginActivity.LOGINEXIT);
                    sendBroadcast(intent);
                    Intent it = new Intent("changeavart");
                    sendBroadcast(it);
                }
            });
            request.errorListener(new XErrorListener() {
                @Override
                public void onErrorResponse(Exception exception, int errorCode, String msg) {
                    // A CodeErrorException shows its accompanying msg; any other exception shows
                    // its toString(), and the user stays on this screen.
                    if (exception instanceof CodeErrorException) {

                        Toast.makeText(App.ctx, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(App.ctx, exception.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            HttpRequest.getDefaultRequestQueue().add(request.build());
        }
}
