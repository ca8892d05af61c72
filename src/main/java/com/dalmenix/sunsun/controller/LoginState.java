/*
 * Declares one callback for each action that requires login. Each takes the activity the action
 * came from and an untyped argument. LoginedState and UnLoginState are the two implementations,
 * and LoginController dispatches to whichever is installed.
 */
package com.dalmenix.sunsun.controller;

import android.app.Activity;

/**
 * 登录状态：需要登录的操作，arg 为 null、被点击的 View 或商品 id
 */
public interface LoginState {
	void onPersonalsettingClick(Activity activity, Object arg);

	void onSignClick(Activity activity, Object arg);

	void onPointMarketClick(Activity activity, Object arg);

	void onJiangClick(Activity activity, Object arg);

	void onAllOrderClick(Activity activity, Object arg);

	void onPayClick(Activity activity, Object arg);

	void onSendClick(Activity activity, Object arg);

	void onReceiveClick(Activity activity, Object arg);

	void onCustomClick(Activity activity, Object arg);

	void onMyWealthClick(Activity activity, Object arg);

	void onMyLocationClick(Activity activity, Object arg);

	void onMyCollectClick(Activity activity, Object arg);

	void onMyWordsClick(Activity activity, Object arg);

	void onShopCarClick(Activity activity, Object arg);

	void onShopMessageClick(Activity activity, Object arg);

	/**
	 * Implementations that use arg here cast it to String, so callers must pass the goods id as a
	 * String.
	 */
	void onShopCustomerServiceClick(Activity activity, Object arg);

	void onShopMoreClick(Activity activity, Object arg);

	void onAddShopCarClick(Activity activity, Object arg);

	void onBuyClick(Activity activity, Object arg);

	void onGoodsShareClick(Activity activity, Object arg);

	/**
	 * arg is cast to View by LoginedState, so callers pass the view that was tapped.
	 */
	void onGoodsCollectClick(Activity activity, Object arg);

	void onBBSMySelfClick(Activity activity, Object arg);

	void onBBSPraiseClick(Activity activity, Object arg);

	void onBBSCollectClick(Activity activity, Object arg);

	void onBBSCommentClick(Activity activity, Object arg);

	void onBBSJuBaoClick(Activity activity, Object arg);

	/**
	 * Implementations may cast the activity to the screen that owns the action, so callers pass
	 * that screen itself.
	 */
	void onBBSPublishMessageClick(Activity activity, Object arg);
}
