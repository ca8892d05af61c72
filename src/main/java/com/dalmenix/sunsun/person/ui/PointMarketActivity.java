/*
 * Shows the score-goods shop in a WebView and turns its payment links into the app's own payment
 * screen. On create, the stored user id goes into the query string and the stored password is
 * posted as the request body. Every link the page opens is caught here. Ordinary links load in the
 * same WebView. A URL carrying the payment marker is cut into its order fields, re-signed on the
 * device and, only when the result equals its key field, handed to QueRenZhiFuActivity as an order
 * bean. The back key walks the WebView history before leaving the activity.
 */
package com.dalmenix.sunsun.person.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.OrderQueRenDingDan;
import com.dalmenix.sunsun.buy.ui.QueRenZhiFuActivity;
import com.dalmenix.sunsun.constants.NetPublicConstant;
import com.dalmenix.sunsun.support.BaseActivity;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.utils.Sha1Md5Util;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class PointMarketActivity extends BaseActivity implements View.OnClickListener{

	private ImageView back;
	private WebView webview;
	private WebView choujiangwebview;
	
	/**
	 * Root of all page URLs here; the shop page adds "/ScoreGoods/index" to it.
	 */
	String baseurl = NetPublicConstant.secondUrl+"/Webview";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pointmarket);
		webviewsettings();
		
		
		
	}
	
	public void webviewsettings(){
		String uid = "uid="+(String) SPUtils.get(App.ctx, null, "user_ID", "");
		String password = "psw="+(String) SPUtils.get(App.ctx, null,"password", "");
		String url = baseurl+"/ScoreGoods/index?"+uid;
		webview.getSettings().setJavaScriptEnabled(true);
		// A POST, so the psw= pair travels as the request body while uid stays in the URL.
		webview.postUrl(url, password.getBytes());
		
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				// Payment request from the score shop page: parse the order fields from the URL
				if(url.contains("SUNSUN_ALIPAY_FOR_SCOREGOODS")){
					// Each field is the text between two fixed markers, so the URL must hold
					// &code=, &name=, &desc=, &total_price=, &key= and &show_url in that order; if
					// a marker is missing, the [1] lookup throws ArrayIndexOutOfBoundsException.
					String[] str = url.split("&code=");
					
					String afterCode = str[1];
					String code = afterCode.split("&name=")[0];
					
					String afterName = afterCode.split("&name=")[1];
					String name = afterName.split("&desc=")[0];
					
					String afterDesc = afterName.split("&desc=")[1];
					String desc = afterDesc.split("&total_price=")[0];
					
					String afterTotalPrice = afterDesc.split("&total_price=")[1];
					String totalPrice = afterTotalPrice.split("&key=")[0];
					
					String afterKey = afterTotalPrice.split("&key=")[1];
					String key = afterKey.split("&show_url")[0];
					
					String showUrl = afterKey.split("&show_url")[1];
					
					// Only name and desc are URL-decoded; code, total price and key are used
					// exactly as they arrive.
					name = URLDecoder.decode(name);
					desc = URLDecoder.decode(desc);
					
					// Expected key: code+name+desc+totalPrice is URL-encoded and lower-cased, then
					// hashed with MD5 and then SHA1. PAY_SIGN_SALT is appended and the whole is
					// hashed with MD5 again.
					String sign = code+name+desc+totalPrice;
					
					sign = Sha1Md5Util.SHA1(Sha1Md5Util.MD5(URLEncoder.encode(sign).toLowerCase()));
					sign = sign+QueRenZhiFuActivity.PAY_SIGN_SALT;
					sign = Sha1Md5Util.MD5(sign);
					// Exact, case-sensitive match; on a mismatch no screen opens and the link is
					// still consumed.
					if(key.equals(sign)){//签名验证
						
						OrderQueRenDingDan orderbean = new OrderQueRenDingDan();
						orderbean.setCode(code);
						orderbean.setDesc(desc);
						orderbean.setKey(key);
						orderbean.setName(name);
						orderbean.setShowUrl(showUrl);
						orderbean.setTotalPrice(totalPrice);
						
						Intent intent = new Intent(PointMarketActivity.this,QueRenZhiFuActivity.class);
						intent.putExtra("what", orderbean);
						startActivity(intent);
					}
				}else{
					view.loadUrl(url);
				}
				
				// Returning true for every URL means the WebView never loads a link by itself, so
				// the payment URL is never shown as a page.
				return true;
			}
		});

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;		
		// Back steps through page history first; only on the first page does the key reach the
		// default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			flag =true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	

}
