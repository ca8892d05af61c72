/*
 * Hosts the three bottom tabs: home, notices and me. Each tab shows a fragment in
 * fragment_container. The fragments array index, the saved "tab" value and the fragment tags "0"
 * to "2" all use the same number. This lets onCreate find existing fragments by tag after
 * recreation and re-select the saved tab through onClick. The activity also enables push messages
 * on create and resume, and sets the login state from the is_logined preference.
 */
package com.dalmenix.sunsun;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.controller.LoginController;
import com.dalmenix.sunsun.controller.LoginedState;
import com.dalmenix.sunsun.controller.UnLoginState;
import com.dalmenix.sunsun.support.BaseActivity;
import com.dalmenix.sunsun.utils.SPUtils;
import com.umeng.message.PushAgent;

import java.util.List;

public class MainActivity extends BaseActivity implements OnClickListener {
	/**
	 * Slot i holds the fragment for tab i and is added with tag "" + i. Slots are filled lazily in
	 * onClick.
	 */
	private Fragment[] fragments = new Fragment[3];

	private View tabAnnounce, tabFirstPage, tabMe;
	/**
	 * Index of the selected tab. It is saved under "tab" and read back on recreation.
	 */
	private int index;
	private int currentIndex;
	private ImageView[] tabs;
	private TextView[] texts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		isGestureSensitive(false);
		initView();

		List<Fragment> list = getSupportFragmentManager().getFragments();

		// A non-null fragment list is treated as a restore. Fragments are recovered by tag instead
		// of being recreated, and the saved tab is re-selected.
		if (list != null) {
			for (int i = 0; i < fragments.length; i++) {
				fragments[i] = getSupportFragmentManager().findFragmentByTag(
						"" + i);
			}
			index = savedInstanceState.getInt("tab");
			switch (index) {
			case 0:
				onClick(tabFirstPage);
				break;
			case 1:
				onClick(tabAnnounce);
				break;
			case 2:
				onClick(tabMe);
				break;
			default:
				break;
			}
		} else {
			// 加载主界面
			fragments[0] = new HomeFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, fragments[0], "0")
					.show(fragments[0]).commit();
		}
		// Exceptions from enabling push are swallowed, so a push failure does not stop the
		// activity from starting.
		try {
			// 开启推送
			PushAgent mPushAgent = PushAgent.getInstance(
					getApplicationContext());
			mPushAgent.enable();

		} catch (Exception e) {
		}
		// The controller's state is chosen once at creation. A true is_logined selects
		// LoginedState, and a missing or false value selects UnLoginState.
		boolean flag = (boolean) SPUtils.get(App.ctx,
				null, "is_logined", false);
		if (flag) {

			LoginController.setLoginState(new LoginedState());

		} else {

			LoginController.setLoginState(new UnLoginState());
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			// 开启推送
			PushAgent mPushAgent = PushAgent.getInstance(
					getApplicationContext());
			mPushAgent.enable();

		} catch (Exception e) {
		}

	}

	private void initView() {

		tabs = new ImageView[3];
		tabs[0] = (ImageView) findViewById(R.id.btn_infor);
		tabs[1] = (ImageView) findViewById(R.id.btn_device);
		tabs[2] = (ImageView) findViewById(R.id.btn_me);
		// 选中第一个选项卡
		tabs[0].setSelected(true);

		texts = new TextView[3];
		texts[0] = (TextView) findViewById(R.id.txt_infor);
		texts[1] = (TextView) findViewById(R.id.txt_device);
		texts[2] = (TextView) findViewById(R.id.txt_me);
		// 选中第一个选项卡
		texts[0].setSelected(true);

		tabAnnounce.setOnClickListener(this);
		tabFirstPage.setOnClickListener(this);
		tabMe.setOnClickListener(this);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so onCreate can restore the same tab. A value outside 0 to 2 selects none.
		outState.putInt("tab", index);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		int viewid = view.getId();
		if (viewid == R.id.tabFirstPage) {
			index = 0;
			if (fragments[0] == null) {
				fragments[0] = new HomeFragment();
			}
			tabs[0].setBackgroundDrawable(getResources().getDrawable(
					R.drawable.homepage_on));
			tabs[1].setBackgroundDrawable(getResources().getDrawable(
					R.drawable.notice_off));
			tabs[2].setBackgroundDrawable(getResources().getDrawable(
					R.drawable.me_off));
			texts[0].setTextColor(getResources().getColor(R.color.home_blue));
			texts[1].setTextColor(getResources().getColor(R.color.home_gray));
			texts[2].setTextColor(getResources().getColor(R.color.home_gray));

		}
		if (viewid == R.id.tabAnnounce) {
			index = 1;
			if (fragments[1] == null) {
				fragments[1] = new NoticeFragment(this);
			}
			tabs[1].setBackgroundDrawable(getResources().getDrawable(
					R.drawable.notice_on));
			tabs[2].setBackgroundDrawable(getResources().getDrawable(
					R.drawable.me_off));
			tabs[0].setBackgroundDrawable(getResources().getDrawable(
					R.drawable.homepage_off));
			texts[0].setTextColor(getResources().getColor(R.color.home_gray));
			texts[1].setTextColor(getResources().getColor(R.color.home_blue));
			texts[2].setTextColor(getResources().getColor(R.color.home_gray));
		}

		if (viewid == R.id.tabMe) {
			index = 2;
			if (fragments[2] == null) {
				fragments[2] = new MeFragment(this);
			}
			tabs[0].setBackgroundDrawable(getResources().getDrawable(
					R.drawable.homepage_off));
			tabs[1].setBackgroundDrawable(getResources().getDrawable(
					R.drawable.notice_off));
			tabs[2].setBackgroundDrawable(getResources().getDrawable(
					R.drawable.me_on));
			texts[0].setTextColor(getResources().getColor(R.color.home_gray));
			texts[1].setTextColor(getResources().getColor(R.color.home_gray));
			texts[2].setTextColor(getResources().getColor(R.color.home_blue));
		}

		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i] != null) {
				getSupportFragmentManager().beginTransaction()
						.hide(fragments[i]).commitAllowingStateLoss();
			}
		}

		// The fragment is added with its index as the tag, which is how onCreate finds it again
		// after recreation.
		if (!fragments[index].isAdded()) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.fragment_container, fragments[index], "" + index)
					.commitAllowingStateLoss();
		}
		getSupportFragmentManager().beginTransaction()
				.show(fragments[index]).commitAllowingStateLoss();

		// The "me" tab gets its own status bar colour, and every other tab uses orange.
		if (viewid == R.id.tabMe) {
			setStatusBarColor(R.color.top_blue_different);
		} else {
			setStatusBarColor(R.color.orange);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back sends the task to the background instead of finishing this activity.
			moveTaskToBack(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
