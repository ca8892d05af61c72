/*
 * Shows a message hub with a system-notice row, an order-notice row and a back button that closes
 * the screen. Each row starts its own notice list: SystemAnnounceActivity or
 * OrderAnnounceActivity. The optional "type" extra decides whether the order row is shown, and
 * this is settled before any listener is attached.
 */
package com.dalmenix.sunsun.message.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.support.BaseActivity;

public class MessageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        setStatusBarColor(R.color.orange);
        String type = getIntent().getStringExtra("type");
        // A missing extra or "shop" keeps the order row visible. Any other value, for example
        // "forum", hides it.
        if (type != null) {
            if (type.equals("shop")) {
                findViewById(R.id.dingdanTongzhi).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.dingdanTongzhi).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.dingdanTongzhi).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.xitongTongzhi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MessageActivity.this.getApplicationContext(), SystemAnnounceActivity.class));
            }
        });
        // This listener is attached even when the row is hidden, but a row set to GONE never
        // receives taps.
        findViewById(R.id.dingdanTongzhi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MessageActivity.this.getApplicationContext(), OrderAnnounceActivity.class));
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageActivity.this.finish();
            }
        });
    }
}
