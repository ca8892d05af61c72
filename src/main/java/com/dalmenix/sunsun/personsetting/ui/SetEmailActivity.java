/*
 * Lets the user change the account email. The confirm button checks the text against an email
 * pattern and, if it matches, sends it with the stored user id to the user-update API. On success
 * the email is saved in shared preferences and sent back to the caller as the "email" extra with
 * RESULT_OK, then the screen closes. A failure only shows a toast and the screen stays open.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetEmailActivity extends BaseActivity implements View.OnClickListener{

	public static String EMAILACTION = "com.dalmenix.nick";
	private EditText edittext;
	private RelativeLayout backrela;
	private Button confirm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email);
		setStatusBarColor(R.color.top_blue);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.confirm){
			String check = "^[a-z0-9A-Z](?:[a-z0-9A-Z]|[-|.](?=[a-z0-9A-Z]))+@(?!.*-[a-z0-9A-Z]*-)[a-z0-9A-Z](?:[a-z0-9A-Z]|[-.](?=[a-z0-9A-Z]))*\\.[a-zA-Z]{2,}$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(edittext.getText().toString());
			// Empty text never matches, since the pattern needs at least two characters before
			// '@'.
			if(!matcher.matches()|edittext.getText().toString().equals(null)){
				Toast.makeText(App.ctx, "邮箱输入错误", Toast.LENGTH_SHORT).show();
			}else{
				setEmail();
			}
		}else if(v.getId()==R.id.backrela){
			finish();
		}
	}
	
	/**
	 * 设置邮箱
	 */
	public void setEmail(){
		MyJsonRequest<String> request = new MyJsonRequest.Builder<String>()
				.apiVer("100")
				.typeKey("BY_User_update")
				.param("uid", (String) SPUtils.get(App.ctx, null, "user_ID", ""))
				.param("email", edittext.getText().toString())
				.requestListener(new XRequestListener<String>() {
					@Override
					public void onResponse(String result) {
						DebugLog.v("result", result.toString());
						// The field is read again when the reply arrives, so the saved value is
						// whatever the box holds at that moment.
						SPUtils.put(App.ctx, null, "email", edittext.getText().toString());
						Intent intent = new Intent(SetEmailActivity.this,PersonSettingActivity.class);
						intent.putExtra("email", edittext.getText().toString());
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
