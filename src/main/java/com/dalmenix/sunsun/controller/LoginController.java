/*
 * Sends every action that needs a signed-in user to the one LoginState currently installed.
 * Callers use the static on...Click methods, and the state decides what happens: open the
 * requested screen or hand the action to the calling activity, or open the login screen instead.
 * The state is a single static shared by the whole process. It must be switched with setLoginState
 * on every login and logout; otherwise all screens keep acting as they did before.
 */
package com.dalmenix.sunsun.controller;

import android.app.Activity;

/**
 * 需要登录的操作都经过这里，按当前登录状态处理（MainActivity 按 is_logined 设置，登录、退出时切换）
 */
public class LoginController {
	/**
	 * Starts as UnLoginState, so until setLoginState is first called every action leads to the
	 * login screen.
	 */
	private static LoginState loginState = new UnLoginState();

	/**
	 * Replaces the state for all later calls. Passing null makes the next dispatch throw
	 * NullPointerException.
	 */
	public static void setLoginState(LoginState state) {
		loginState = state;
	}

	/**
	 * Every dispatcher passes activity and arg through unchanged. What arg must hold depends on
	 * the action, and the state implementation casts it.
	 */
	public static void onPersonalsettingClick(Activity activity, Object arg) {
		loginState.onPersonalsettingClick(activity, arg);
	}

	public static void onSignClick(Activity activity, Object arg) {
		loginState.onSignClick(activity, arg);
	}

	public static void onPointMarketClick(Activity activity, Object arg) {
		loginState.onPointMarketClick(activity, arg);
	}

	public static void onJiangClick(Activity activity, Object arg) {
		loginState.onJiangClick(activity, arg);
	}

	public static void onAllOrderClick(Activity activity, Object arg) {
		loginState.onAllOrderClick(activity, arg);
	}

	public static void onPayClick(Activity activity, Object arg) {
		loginState.onPayClick(activity, arg);
	}

	public static void onSendClick(Activity activity, Object arg) {
		loginState.onSendClick(activity, arg);
	}

	public static void onReceiveClick(Activity activity, Object arg) {
		loginState.onReceiveClick(activity, arg);
	}

	public static void onCustomClick(Activity activity, Object arg) {
		loginState.onCustomClick(activity, arg);
	}

	public static void onMyWealthClick(Activity activity, Object arg) {
		loginState.onMyWealthClick(activity, arg);
	}

	public static void onMyLocationClick(Activity activity, Object arg) {
		loginState.onMyLocationClick(activity, arg);
	}

	public static void onMyCollectClick(Activity activity, Object arg) {
		loginState.onMyCollectClick(activity, arg);
	}

	public static void onMyWordsClick(Activity activity, Object arg) {
		loginState.onMyWordsClick(activity, arg);
	}

	public static void onShopCarClick(Activity activity, Object arg) {
		loginState.onShopCarClick(activity, arg);
	}

	public static void onShopMessageClick(Activity activity, Object arg) {
		loginState.onShopMessageClick(activity, arg);
	}

	/**
	 * For LoginedState, arg here must be the goods id as a String, because it is cast to String
	 * before being put into the Intent.
	 */
	public static void onShopCustomerServiceClick(Activity activity, Object arg) {
		loginState.onShopCustomerServiceClick(activity, arg);
	}

	public static void onShopMoreClick(Activity activity, Object arg) {
		loginState.onShopMoreClick(activity, arg);
	}

	public static void onAddShopCarClick(Activity activity, Object arg) {
		loginState.onAddShopCarClick(activity, arg);
	}

	public static void onBuyClick(Activity activity, Object arg) {
		loginState.onBuyClick(activity, arg);
	}

	public static void onGoodsShareClick(Activity activity, Object arg) {
		loginState.onGoodsShareClick(activity, arg);
	}

	/**
	 * For LoginedState, arg must be the clicked View, and the activity must be a
	 * GoodDetailActivity.
	 */
	public static void onGoodsCollectClick(Activity activity, Object arg) {
		loginState.onGoodsCollectClick(activity, arg);
	}

	public static void onBBSMySelfClick(Activity activity, Object arg) {
		loginState.onBBSMySelfClick(activity, arg);
	}

	public static void onBBSPraiseClick(Activity activity, Object arg) {
		loginState.onBBSPraiseClick(activity, arg);
	}

	public static void onBBSCollectClick(Activity activity, Object arg) {
		loginState.onBBSCollectClick(activity, arg);
	}

	public static void onBBSCommentClick(Activity activity, Object arg) {
		loginState.onBBSCommentClick(activity, arg);
	}

	public static void onBBSJuBaoClick(Activity activity, Object arg) {
		loginState.onBBSJuBaoClick(activity, arg);
	}

	/**
	 * For LoginedState, the activity must be a FaBiaoTieZiActivity; arg is ignored.
	 */
	public static void onBBSPublishMessageClick(Activity activity, Object arg) {
		loginState.onBBSPublishMessageClick(activity, arg);
	}
}
