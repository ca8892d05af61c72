/*
 * "Me" tab: shows the stored nickname and avatar, and passes each menu tap to LoginController with
 * the hosting activity. A single receiver reloads both values from the preferences whenever one of
 * its registered broadcasts arrives. It is registered in onCreateView and onActivityCreated and
 * unregistered in onDestroyView.
 */
package com.dalmenix.sunsun;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.controller.LoginController;
import com.dalmenix.sunsun.custome.RoundImage;
import com.dalmenix.sunsun.person.ui.PersonSettingActivity;
import com.dalmenix.sunsun.support.BaseFragment;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.utils.XImageLoader;

@SuppressLint("ValidFragment")
public class MeFragment extends BaseFragment implements OnClickListener{
	/**
	 * Reads avatarurl and nickname fresh from the preferences on each broadcast, so the sender
	 * only needs to store the new values before broadcasting.
	 */
	BroadcastReceiver avartBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String resultData = (String) SPUtils.get(App.ctx, null, "avatarurl", "");  
			initMobile();
			XImageLoader.load(resultData, roundview);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 // The view is kept in meView, and initMobile and the avatar load run only after
		 // smartInject(meView).
		 meView = inflater.inflate(R.layout.fragment_me, container, false);
		smartInject(meView);
		initMobile();

		// Listens for the "changeavart" action on the hosting activity's context.
		IntentFilter intentFilterAvart = new IntentFilter("changeavart");
		this.getActivity().registerReceiver(avartBroadcastReceiver, intentFilterAvart);
		String uri = (String) SPUtils.get(App.ctx, null, "avatarurl", "");  
		XImageLoader.load(uri, roundview);
		return meView;
	}
	/**
	 * Public no-argument constructor that Android uses when it recreates the fragment. With it,
	 * the context field stays null.
	 */
	public MeFragment() {

	}
	private View meView;
	private RoundImage roundview;
	private TextView mobiletext;
	private ImageView sign;
	private RelativeLayout signrela,viewallrela,marketrela,jiangrela,payrela,sendrela,receiverela,customrela
	,mywealthrela,mylocationrela,mycollectrela,mywordsrela,personsettingrela;
	
	private Context context;
	
	public MeFragment(Context context) {
		this.context = context;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The avatar and the personal-settings row both go to the same personal-settings handler.
		case R.id.roundview:
			LoginController.onPersonalsettingClick(getActivity(), null);
			break;
		case R.id.signrela:
			LoginController.onSignClick(getActivity(), null);
			break;
		case R.id.marketrela:
			LoginController.onPointMarketClick(getActivity(), null);
			break;
		case R.id.jiangrela:
			LoginController.onJiangClick(getActivity(), null);
			break;
		case R.id.viewallrela:
			LoginController.onAllOrderClick(getActivity(), null);
			break;
		case R.id.payrela:
			LoginController.onPayClick(getActivity(), null);
			break;
		case R.id.sendrela:
			LoginController.onSendClick(getActivity(), null);
			break;
		case R.id.receiverela:
			LoginController.onReceiveClick(getActivity(), null);
			break;
		case R.id.customrela:
			LoginController.onCustomClick(getActivity(), null);
			break;
		case R.id.mywealthrela:
			LoginController.onMyWealthClick(getActivity(), null);
			break;
		case R.id.mylocationrela:
			LoginController.onMyLocationClick(getActivity(), null);
			break;
		case R.id.mycollectrela:
			LoginController.onMyCollectClick(getActivity(), null);
			break;
		case R.id.mywordsrela:
			LoginController.onMyWordsClick(getActivity(), null);
			break;
		case R.id.personsettingrela:
			LoginController.onPersonalsettingClick(getActivity(), null);
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The same receiver is also registered for PersonSettingActivity's AVARTACTION and
		// EXITCHANGE, so either broadcast refreshes the nickname and avatar.
		IntentFilter intentFilterAvart = new IntentFilter(PersonSettingActivity.AVARTACTION);
		this.getActivity().registerReceiver(avartBroadcastReceiver, intentFilterAvart);
		
		IntentFilter intentFilterExit = new IntentFilter(PersonSettingActivity.EXITCHANGE);
		this.getActivity().registerReceiver(avartBroadcastReceiver, intentFilterExit);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistration uses getActivity(), so it relies on the fragment still being attached
		// when its view is destroyed.
		this.getActivity().unregisterReceiver(avartBroadcastReceiver);
	}

	

	/**
	 * Shows the stored nickname. When nothing is stored, the default from SPUtils is shown, and
	 * concatenating with "" turns a null into the text "null".
	 */
	public void initMobile(){
		String nickname = (String) SPUtils.get(App.ctx, null, "nickname", "");  
		
		mobiletext.setText(nickname+"");

	}
}
