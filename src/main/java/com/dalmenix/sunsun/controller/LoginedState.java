package com.dalmenix.sunsun.controller;

import android.app.Activity;

/**
 * 已登录（各操作在其页面可编译后接上）
 */
public class LoginedState implements LoginState {

	@Override
	public void onPersonalsettingClick(Activity activity, Object arg) {
	}

	@Override
	public void onSignClick(Activity activity, Object arg) {
	}

	@Override
	public void onPointMarketClick(Activity activity, Object arg) {
	}

	@Override
	public void onJiangClick(Activity activity, Object arg) {
	}

	@Override
	public void onAllOrderClick(Activity activity, Object arg) {
	}

	@Override
	public void onPayClick(Activity activity, Object arg) {
	}

	@Override
	public void onSendClick(Activity activity, Object arg) {
	}

	@Override
	public void onReceiveClick(Activity activity, Object arg) {
	}

	@Override
	public void onCustomClick(Activity activity, Object arg) {
	}

	@Override
	public void onMyWealthClick(Activity activity, Object arg) {
	}

	@Override
	public void onMyLocationClick(Activity activity, Object arg) {
	}

	@Override
	public void onMyCollectClick(Activity activity, Object arg) {
	}

	@Override
	public void onMyWordsClick(Activity activity, Object arg) {
	}

	@Override
	public void onShopCarClick(Activity activity, Object arg) {
	}

	@Override
	public void onShopMessageClick(Activity activity, Object arg) {
	}

	@Override
	public void onShopCustomerServiceClick(Activity activity, Object arg) {
	}

	@Override
	public void onShopMoreClick(Activity activity, Object arg) {
	}

	@Override
	public void onAddShopCarClick(Activity activity, Object arg) {
	}

	@Override
	public void onBuyClick(Activity activity, Object arg) {
	}

	@Override
	public void onGoodsShareClick(Activity activity, Object arg) {
	}

	@Override
	public void onGoodsCollectClick(Activity activity, Object arg) {
	}

	@Override
	public void onBBSMySelfClick(Activity activity, Object arg) {
	}

	@Override
	public void onBBSPraiseClick(Activity activity, Object arg) {
	}

	@Override
	public void onBBSCollectClick(Activity activity, Object arg) {
	}

	@Override
	public void onBBSCommentClick(Activity activity, Object arg) {
	}

	@Override
	public void onBBSJuBaoClick(Activity activity, Object arg) {
	}

	@Override
	public void onBBSPublishMessageClick(Activity activity, Object arg) {
	}
}
