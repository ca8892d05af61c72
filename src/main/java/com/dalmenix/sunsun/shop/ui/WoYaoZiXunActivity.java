/*
 * Lets the user submit a question about one product, which is identified by the "goodsId" intent
 * extra. onClick checks the entered text, and submit sends it together with the stored user id and
 * user name. The screen closes on success and stays open on failure.
 */
package com.dalmenix.sunsun.shop.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.support.BaseActivity;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;

public class WoYaoZiXunActivity extends BaseActivity implements View.OnClickListener {
	EditText edt_content;
	Button ok;
	boolean result;
	private String goodsId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_woyao_zixun);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initData();

	}

	private void initData() {
		// This is null if the launching intent carries no "goodsId" extra.
		goodsId = getIntent().getStringExtra("goodsId");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			// Whitespace-only input counts as empty and sends nothing.
			String content = edt_content.getText().toString().trim();
			if (content.isEmpty()) {
				Toast.makeText(this, "还没有输入咨询内容", Toast.LENGTH_SHORT).show();
			} else {
				submit(content);
			}
			break;
		}
	}

	public void submit(final String askContent) {
		String uid = (String) SPUtils.get(App.ctx, null, "user_ID", "");
		String userName = (String) SPUtils.get(App.ctx, null, "username", "");
		MyJsonRequest<String> request = new MyJsonRequest.Builder<String>().apiVer("100")
				.param("pid", goodsId).param("ask_content", askContent).param("ask_uid", uid).param("ask_username", userName)
				.typeKey("BY_Product_ask")

				.requestListener(new XRequestListener<String>() {
					@Override
					public void onResponse(String message) {
						Toast.makeText(WoYaoZiXunActivity.this, message, Toast.LENGTH_SHORT).show();
						// The server's message is shown, and the screen closes only after a
						// successful submission.
						finish();
					}
				}).errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception error, int errno, String errText) {
						// On failure the screen stays open with the text still in place, so the
						// user can try again.
						Toast.makeText(WoYaoZiXunActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
					}
				}).build();

		HttpRequest.getDefaultRequestQueue().add(request);
	}

}
