/*
 * Answers every action of a signed-out user by opening LoginActivity from the given activity. The
 * argument is ignored, and the class keeps no record of which action was requested.
 */
package com.dalmenix.sunsun.controller;

import android.app.Activity;
import android.content.Intent;

import com.dalmenix.sunsun.login.ui.LoginActivity;

/**
 * 未登录：每个操作都先去登录
 */
public class UnLoginState implements LoginState {

	/**
	 * Every method here has this same body, so neither the kind of action nor its arg reaches the
	 * login screen.
	 */
	@Override
	public void onPersonalsettingClick(Activity activity, Object arg) {
		login(activity);
	}

	@Override
	public void onSignClick(Activity activity, Object arg) {
		login(activity);
	}

	@Override
	public void onPointMarketClick(Activity activity, Object arg) {
		login(activity);
	}

	@Override
	public void onJiangClick(Activity activity, Object arg) {
		login(activity);
	}

	@Override
	public void onAllOrderClick(Activity activity, Object arg) {
		login(activity);
	}

	@Override
	public void onPayClick(Activity activity, Object arg) {
		login(activity);
	}

	@Override
	public void onSendClick(Activity activity, Object arg) {
		login(activity);
	}

	@Override
	public void onReceiveClick(Activity activity, Object arg) {
		login(activity);
	}

	@Override
	public void onCustomClick(Activity activity, Object arg) {
		login(activity);
	}

	@Override
	public void onMyWealthClick(Activity activity, Object arg) {
		login(activity);
	}

	@Override
	public void onMyLocationClick(Activity activity, Object arg) {
		login(activity);
	}

	@Override
	public void onMyCollectClick(Activity activity, Object arg) {
		login(activity);
	}

	@Override
	public void onMyWordsClick(Activity activity, Object arg) {
		login(activity);
	}

	@Override
	public void onShopCarClick(Activity activity, Object arg) {
		login(activity);
	}

	@Override
	public void onShopMessageClick(Activity activity, Object arg) {
		login(activity);
	}

	@Override
	public void onShopCustomerServiceClick(Activity activity, Object arg) {
		login(activity);
	}

	@Override
	public void onShopMoreClick(Activity activity, Object arg) {
		login(activity);
	}

	/**
	 * Unlike LoginedState, these goods and thread actions never cast the activity, so they work
	 * from any screen.
	 */
	@Override
	public void onAddShopCarClick(Activity activity, Object arg) {
		login(activity);
	}

	@Override
	public void onBuyClick(Activity activity, Object arg) {
		login(activity);
	}

	@Override
	public void onGoodsShareClick(Activity activity, Object arg) {
		login(activity);
	}

	@Override
	public void onGoodsCollectClick(Activity activity, Object arg) {
		login(activity);
	}

	@Override
	public void onBBSMySelfClick(Activity activity, Object arg) {
		login(activity);
	}

	@Override
	public void onBBSPraiseClick(Activity activity, Object arg) {
		login(activity);
	}

	@Override
	public void onBBSCollectClick(Activity activity, Object arg) {
		login(activity);
	}

	@Override
	public void onBBSCommentClick(Activity activity, Object arg) {
		login(activity);
	}

	@Override
	public void onBBSJuBaoClick(Activity activity, Object arg) {
		login(activity);
	}

	@Override
	public void onBBSPublishMessageClick(Activity activity, Object arg) {
		login(activity);
	}

	/**
	 * A new Intent with no extras is built on every call, so each tap starts LoginActivity again.
	 */
	private static void login(Activity activity) {
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}
}
