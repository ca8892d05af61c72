/*
 * Changes the phone number bound to the account. onCreate shows the current number masked. The
 * code button sends an SMS code to the number typed in phoneedit and starts a countdown on that
 * button, and the change button posts the password, code and new number. On success the new number
 * is stored in SPUtils under "mobile", PersonSettingActivity.EXITCHANGE is broadcast and the
 * screen closes.
 */
package com.dalmenix.sunsun.person.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.login.ui.TimeCount;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.support.BaseActivity;
import com.dalmenix.sunsun.utils.DebugLog;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.volley.CodeErrorException;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;

public class ChangeBindActivity extends BaseActivity implements View.OnClickListener {
    private EditText passwordedit, yzmedit, phoneedit;
    private RelativeLayout backrela;
    private Button yzmbutton, changebutton;
    private TextView phonetext;
    /**
     * Set to the SMS request's reply text in getyzm. changebind sends the code typed in yzmedit.
     */
    protected String code;
    private TimeCount time;
    private String phonenumber, mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changebind);
        setStatusBarColor(R.color.top_blue);
        // Built with a 60000 ms total and a 1000 ms step for yzmbutton, and started on each
        // accepted code request.
        time = new TimeCount(60000L, 1000L, yzmbutton);
        Intent intent = getIntent();
        phonenumber = intent.getStringExtra("phonenumber");
        // An empty number skips the masking, so the text stays as laid out.
        if (!(phonenumber.equals(""))) {
            try {
                // Keeps the first three characters and characters 7 to 10, so "12345678901" shows
                // as "123****8901". A number shorter than 11 characters throws; the catch logs it,
                // and phonetext keeps its laid-out text.
                String hintphone = phonenumber.substring(0, 3) + "****" + phonenumber.substring(7, 11);
                phonetext.setText(hintphone);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backrela:
                finish();
                break;
            case R.id.yzmbutton:
                mobile = phoneedit.getText().toString();
                // The countdown starts as soon as the request is queued, whether or not the SMS
                // send succeeds.
                if(!mobile.equals("")){
                    getyzm();
                    time.start();
                }else{
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                }
               
                break;
            case R.id.changebutton:
                changebind();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the new number with the typed password and code, and the server decides whether they
     * are accepted. On a server code error its message is shown; other errors show the exception
     * text.
     */
    public void changebind() {
        MyJsonRequest<String> myJsonRequest = new MyJsonRequest.Builder<String>().apiVer("100").typeKey("BY_User_changePhone").
                param("password", "" + passwordedit.getText().toString()).
                param("code", "" + yzmedit.getText().toString()).
                param("uid", SPUtils.get(App.ctx, null, "user_ID", "")).
                param("mobile", phoneedit.getText().toString()).
                requestListener(new XRequestListener<String>() {
                    @Override
                    public void onResponse(String result) {
                        DebugLog.v("result", result.toString());
                        // The number stored is read from phoneedit when the reply arrives, so an
                        // edit made while waiting is the one that gets saved.
                        SPUtils.put(App.ctx, null, "mobile", phoneedit.getText().toString());
                        Toast.makeText(App.ctx, "更换成功", Toast.LENGTH_SHORT).show();
                        // Broadcast so that listeners for PersonSettingActivity.EXITCHANGE learn
                        // the number has changed.
                        Intent intent = new Intent(PersonSettingActivity.EXITCHANGE);
                        sendBroadcast(intent);
                        finish();
                    }

                }).errorListener(new XErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error, int errorCode, String msg) {
                        // For server code errors, msg carries the message to show.
                        if (error instanceof CodeErrorException) {
                            Toast.makeText(App.ctx, msg, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(App.ctx, error.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }

                }).build();
        HttpRequest.getDefaultRequestQueue().add(myJsonRequest);
    }

    private void getyzm(){
        String yzmstr = yzmedit.getText().toString();
        if(yzmstr == null){
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
        }else{
            // Sends code_type "4" with the number from phoneedit. The reply text is kept in code,
            // and failures are shown the same way as in changebind.
            MyJsonRequest<String> myJsonRequest = new MyJsonRequest.Builder< String>().apiVer("100").typeKey("BY_Message_send_sms")
                    .param("mobile", phoneedit.getText().toString())
                    .param("code_type","4")
                    .requestListener(new XRequestListener<String>() {
                        @Override
                        public void onResponse(String result) {
                            DebugLog.v("result", result.toString());
                            code = result.toString();
                        }

                    }).errorListener(new XErrorListener() {
                        @Override
                        public void onErrorResponse(Exception error, int errorCode, String msg) {
                            if (error instanceof CodeErrorException) {
                                Toast.makeText(App.ctx, msg, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(App.ctx, error.toString(), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }).build();
            HttpRequest.getDefaultRequestQueue().add(myJsonRequest);
        }
    }

}
