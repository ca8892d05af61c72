/*
 * Handles each action for a signed-in user in one of two ways. Some methods launch a screen
 * through start, orders or a direct startActivity with one extra. The others cast the given
 * activity to the screen that owns the action and call its handler. Those casting methods need the
 * call to come from GoodDetailActivity for goods actions, TieZiDetailActivity for thread actions
 * and FaBiaoTieZiActivity for publishing; any other activity throws ClassCastException.
 */
package com.dalmenix.sunsun.controller;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalmenix.sunsun.luntan.FaBiaoTieZiActivity;
import com.dalmenix.sunsun.luntan.TieZiDetailActivity;
import com.dalmenix.sunsun.luntan.WoDeTieZiActivity;
import com.dalmenix.sunsun.message.ui.MessageActivity;
import com.dalmenix.sunsun.person.fragments.AllOrderActivity;
import com.dalmenix.sunsun.person.ui.CustomActivity;
import com.dalmenix.sunsun.person.ui.EveryDaySignActivity;
import com.dalmenix.sunsun.person.ui.JiangActivity;
import com.dalmenix.sunsun.person.ui.ManageLocationActivity;
import com.dalmenix.sunsun.person.ui.MyCollectActivity;
import com.dalmenix.sunsun.person.ui.MyCouponActivity;
import com.dalmenix.sunsun.person.ui.PersonSettingActivity;
import com.dalmenix.sunsun.person.ui.PointMarketActivity;
import com.dalmenix.sunsun.shop.ui.GoodDetailActivity;
import com.dalmenix.sunsun.shop.ui.GouMaiZiXunActivity;
import com.dalmenix.sunsun.shop.ui.ShopCarActivity;

/**
 * 已登录：打开各自的页面，或交给当前页面处理
 */
public class LoginedState implements LoginState {

	@Override
	public void onPersonalsettingClick(Activity activity, Object arg) {
		start(activity, PersonSettingActivity.class);
	}

	@Override
	public void onSignClick(Activity activity, Object arg) {
		start(activity, EveryDaySignActivity.class);
	}

	@Override
	public void onPointMarketClick(Activity activity, Object arg) {
		start(activity, PointMarketActivity.class);
	}

	@Override
	public void onJiangClick(Activity activity, Object arg) {
		start(activity, JiangActivity.class);
	}

	@Override
	public void onAllOrderClick(Activity activity, Object arg) {
		// The four order actions differ only in the tab number sent: all 0, pay 1, send 2, receive
		// 3. For example, onSendClick opens AllOrderActivity with TAB = 2.
		orders(activity, 0);
	}

	@Override
	public void onPayClick(Activity activity, Object arg) {
		orders(activity, 1);
	}

	@Override
	public void onSendClick(Activity activity, Object arg) {
		orders(activity, 2);
	}

	@Override
	public void onReceiveClick(Activity activity, Object arg) {
		orders(activity, 3);
	}

	@Override
	public void onCustomClick(Activity activity, Object arg) {
		start(activity, CustomActivity.class);
	}

	@Override
	public void onMyWealthClick(Activity activity, Object arg) {
		start(activity, MyCouponActivity.class);
	}

	@Override
	public void onMyLocationClick(Activity activity, Object arg) {
		start(activity, ManageLocationActivity.class);
	}

	@Override
	public void onMyCollectClick(Activity activity, Object arg) {
		start(activity, MyCollectActivity.class);
	}

	@Override
	public void onMyWordsClick(Activity activity, Object arg) {
		// Opens WoDeTieZiActivity with the extra "current" set to 0. onBBSMySelfClick reuses this
		// method, so both actions open the same screen.
		activity.startActivity(new Intent(activity, WoDeTieZiActivity.class).putExtra("current", 0));
	}

	@Override
	public void onShopCarClick(Activity activity, Object arg) {
		start(activity, ShopCarActivity.class);
	}

	@Override
	public void onShopMessageClick(Activity activity, Object arg) {
		// The "type" extra is the plain string "shop" and is passed as is.
		activity.startActivity(new Intent(activity, MessageActivity.class).putExtra("type", "shop"));
	}

	@Override
	public void onShopCustomerServiceClick(Activity activity, Object arg) {
		// arg is cast to String: a non-String arg throws ClassCastException, and a null arg is
		// sent as a null goodid extra.
		activity.startActivity(new Intent(activity, GouMaiZiXunActivity.class).putExtra("goodid", (String) arg));
	}

	@Override
	public void onShopMoreClick(Activity activity, Object arg) {
		// The "more" action opens the same consultation screen, with the same goods id, as
		// customer service.
		onShopCustomerServiceClick(activity, arg);
	}

	@Override
	public void onAddShopCarClick(Activity activity, Object arg) {
		((GoodDetailActivity) activity).onJiaruGouwucheClick();
	}

	@Override
	public void onBuyClick(Activity activity, Object arg) {
		((GoodDetailActivity) activity).onBuyRightClick();
	}

	@Override
	public void onGoodsShareClick(Activity activity, Object arg) {
		((GoodDetailActivity) activity).onShareClick();
	}

	/**
	 * The tapped View is handed on unchanged so the detail screen can update that view.
	 */
	@Override
	public void onGoodsCollectClick(Activity activity, Object arg) {
		((GoodDetailActivity) activity).onCollectClick((View) arg);
	}

	@Override
	public void onBBSMySelfClick(Activity activity, Object arg) {
		// The thread list's own "my threads" entry follows exactly the same path as the personal
		// page's entry.
		onMyWordsClick(activity, arg);
	}

	@Override
	public void onBBSPraiseClick(Activity activity, Object arg) {
		((TieZiDetailActivity) activity).onBBsPraiseClick();
	}

	@Override
	public void onBBSCollectClick(Activity activity, Object arg) {
		((TieZiDetailActivity) activity).onBBsCollectClick((View) arg);
	}

	@Override
	public void onBBSCommentClick(Activity activity, Object arg) {
		((TieZiDetailActivity) activity).onCommentClick();
	}

	@Override
	public void onBBSJuBaoClick(Activity activity, Object arg) {
		((TieZiDetailActivity) activity).onJuBaoCLick();
	}

	@Override
	public void onBBSPublishMessageClick(Activity activity, Object arg) {
		((FaBiaoTieZiActivity) activity).onPublicBBsClick();
	}

	/**
	 * Launches the screen with no extras and no flags.
	 */
	private static void start(Activity activity, Class<?> screen) {
		activity.startActivity(new Intent(activity, screen));
	}

	/**
	 * AllOrderActivity.TAB is the extra key, and tab is the number chosen by the four order
	 * actions above.
	 */
	private static void orders(Activity activity, int tab) {
		activity.startActivity(new Intent(activity, AllOrderActivity.class).putExtra(AllOrderActivity.TAB, tab));
	}
}
