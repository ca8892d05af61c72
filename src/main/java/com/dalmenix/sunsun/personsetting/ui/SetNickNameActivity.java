/*
 * Lets the user change the account nickname. Confirm accepts any non-empty text and sends it with
 * the stored user id to the user-update API. On success the nickname is saved in shared
 * preferences and sent back to the caller as the "nickname" extra with RESULT_OK, then the screen
 * closes. A failure only shows a toast and the screen stays open.
 */
package com.dalmenix.sunsun.personsetting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.person.ui.PersonSettingActivity;
import com.dalmenix.sunsun.support.BaseActivity;
import com.dalmenix.sunsun.utils.DebugLog;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.volley.CodeErrorException;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;

public class SetNickNameActivity extends BaseActivity implements View.OnClickListener{

	
	private EditText edittext;
	private RelativeLayout backrela;
	private Button confirm;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nickname);
		setStatusBarColor(R.color.top_blue);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.confirm){
			// Only the empty string is refused; text made of spaces is sent as it is.
			if(!edittext.getText().toString().equals("")){
				setNickName();
			}else{
				Toast.makeText(App.ctx, "输入错误", Toast.LENGTH_SHORT).show();
			}
		}else if(v.getId()==R.id.backrela){
			finish();
		}
	}
	
	/**
	 * 设置昵称
	 */
	public void setNickName(){
		// Uses the same BY_User_update call as the email screen, with only the nickname parameter
		// set.
		MyJsonRequest<String> request = new MyJsonRequest.Builder<String>()
				.apiVer("100")
				.typeKey("BY_User_update")
				.param("uid", (String) SPUtils.get(App.ctx, null, "user_ID", ""))
				.param("nickname", edittext.getText().toString())
				.requestListener(new XRequestListener<String>() {
					@Override
					public void onResponse(String result) {
						DebugLog.v("result", result.toString());
						// The field is read again when the reply arrives, so the saved and
						// returned value is what the box holds then.
						SPUtils.put(App.ctx, null, "nickname", edittext.getText().toString());
						Intent intent = new Intent(SetNickNameActivity.this,PersonSettingActivity.class);
						intent.putExtra("nickname", edittext.getText().toString());
						setResult(RESULT_OK, intent);
						finish();
					}
				}).errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception exception, int code, String errorStr) {
						// Both kinds of failure show the same message.
						if(!(exception instanceof CodeErrorException)){
							Toast.makeText(App.ctx, "网络异常", Toast.LENGTH_SHORT).show();
							return;
						}
						Toast.makeText(App.ctx, 	"网络异常", Toast.LENGTH_SHORT).show();
					}
		}).build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}
	
}
