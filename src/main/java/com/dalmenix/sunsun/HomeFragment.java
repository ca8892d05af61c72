/*
 * Home tab: it loads the carousel banners, checks for an app update and routes the shortcut tiles
 * to other screens. onActivityCreated shows a progress dialog and starts two requests on the
 * default request queue. getTopBannerData builds one clickable ImageView per banner, and the
 * shuxin button is shown only after a failed load so the user can retry. getVersionAvaliable
 * stores the config list in arConfig and may call onManager. Later, the update dialog's right
 * button reads the download URL from that same list.
 */
package com.dalmenix.sunsun;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.CarouselPictureBean;
import com.dalmenix.sunsun.beans.ConfigBean;
import com.dalmenix.sunsun.constants.NetPublicConstant;
import com.dalmenix.sunsun.custome.CarouselView;
import com.dalmenix.sunsun.dialog.WarnDialog;
import com.dalmenix.sunsun.dialog.WarnDialog.OnDialogSelectListener;
import com.dalmenix.sunsun.login.ui.LoginActivity;
import com.dalmenix.sunsun.luntan.LunTanHomePageActivity;
import com.dalmenix.sunsun.luntan.TieZiDetailActivity;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.person.ui.UIAlertView02;
import com.dalmenix.sunsun.person.ui.UIAlertView02.ClickListenerInterface;
import com.dalmenix.sunsun.shop.ui.AllShopActivity;
import com.dalmenix.sunsun.shop.ui.GoodDetailActivity;
import com.dalmenix.sunsun.support.BaseFragment;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.utils.XImageLoader;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.MyJsonRequest.Builder;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;
import com.dalmenix.sunsun.web.ui.WebActivity;
import com.dalmenix.sunsun_china.www.aq.DeviceActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements OnClickListener {
	private LinearLayout luntan, linear_newsread;
	Button shuxin;
	CarouselView topLunbo;
	private View shop;
	private View yubaomu;
	View guanwang;
	/**
	 * Config list from the last BY_Config_app response. It stays null until that response arrives,
	 * and doRight in onManager iterates it.
	 */
	protected ArrayList<ConfigBean> arConfig;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The dialog is closed by either listener in getTopBannerData, so every load path ends it.
		showProgressDialog("数据加载中，请稍后", true);
		getTopBannerData();
		// Reloads the banners only. The shuxin button is visible only after a failed banner
		// request.
		shuxin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				getTopBannerData();
			}
		});
		getVersionAvaliable();
	}
	/**
	 * Compares the remote version against the installed versionCode and offers an update when the
	 * remote one is higher. Errors are ignored, so no dialog appears on failure.
	 */
	public void getVersionAvaliable(){
		Builder<ArrayList<ConfigBean>> builder = new MyJsonRequest.Builder<ArrayList<ConfigBean>>();
		builder.apiVer("100").typeKey("BY_Config_app").requestListener(new XRequestListener<ArrayList<ConfigBean>>() {

			@Override
			public void onResponse(ArrayList<ConfigBean> bean) {
				arConfig=bean;
				ConfigBean newConfigBean = null;

				int newVersion = 0;
				// Only the first entry named android_xiuxian_version is used. If none exists,
				// newVersion stays 0 and newConfigBean stays null.
				for (ConfigBean configBean : bean) {
					if (configBean.getName().equals("android_xiuxian_version")) {
						newConfigBean = configBean;
						
						// The dots are stripped and the digits are read as one integer, so "2.1.3"
						// becomes 213. That number is then compared directly with the integer
						// versionCode.
						String value=configBean.getValue().replace(".", "");
				
						newVersion = Integer.parseInt(value);
						break;
					}
				}
				int oldVersion = getVersionCode();
		
				// onManager runs only when a matching entry raised newVersion above the local
				// code, so newConfigBean is non-null here.
				if (newVersion > oldVersion) {

					onManager(newConfigBean);
				}
			}
		}).errorListener(new XErrorListener() {
			
			@Override
			public void onErrorResponse(Exception exception, int retcode, String message) {
		
				
			}
		});
		MyJsonRequest<ArrayList<ConfigBean>> request =builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	
	}
	/**
	 * The entry's value becomes the dialog text. The left button only dismisses the dialog.
	 */
	public void onManager( ConfigBean appUpdateBean) {
		updateDialog = new UIAlertView02(getActivity(),
				appUpdateBean.getValue(), "有更新啦!", "以后再说", "立即更新");
		updateDialog.show();
		updateDialog.setClicklistener(new ClickListenerInterface() {

			@Override
			public void doLeft() {
				updateDialog.dismiss();
			}

			@Override
			public void doRight() {
				updateDialog.dismiss();
				String downloadUrl = "";
				// The URL is looked up in arConfig at click time, not in the bean passed in. If no
				// android_xiuxian_url entry exists, downloadUrl stays empty and the toast branch
				// runs.
				for (ConfigBean configBean : arConfig) {
					if ("android_xiuxian_url".equals(configBean.getName())) {
						downloadUrl =configBean. getValue();
						break;
					}
				}
				if (!downloadUrl.equals("")) {
					
					Uri uri = Uri.parse(downloadUrl);
					// An ACTION_VIEW intent with the URL hands the download to whatever app
					// handles that URI.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(uri);
					startActivity(intent);
				} else {
			Toast.makeText(getActivity(), "下载地址有误", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * Returns the installed versionCode, or 0 if the package lookup throws.
	 */
	public static int getVersionCode() {
		int localVersion = 0;
		try {
			PackageManager manager = App.ctx.getPackageManager();
			PackageInfo packageInfo;
			packageInfo = manager.getPackageInfo(App.ctx.getPackageName(),
					0);
			localVersion = packageInfo.versionCode;
		} catch (Exception e) {
			
		}
		return localVersion;
	}


	/**
	 * Kept as a field so the anonymous click listener can dismiss the dialog it belongs to.
	 */
	UIAlertView02 updateDialog = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop:
			Intent i = new Intent(getActivity(), AllShopActivity.class);
			startActivity(i);
			break;
		case R.id.yubaomu: {
			// An empty uid means no stored login, so the user is sent to LoginActivity.
			String uid = (String) SPUtils.get(getContext(), null, "user_ID",
					"");
			// The flag is stored per user in the yubaomu_first_use preferences, keyed by uid, and
			// defaults to true. While it is true, the terms dialog is shown before DeviceActivity.
			boolean flag = (boolean) SPUtils.get(getContext(),
					"yubaomu_first_use", uid, true);
			if ("".equals(uid)) {

				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				if (!flag) {
					// App.ctx.init() is always called just before DeviceActivity starts, on both
					// paths.
					App.ctx.init();
					Intent intent = new Intent(getActivity(),
							DeviceActivity.class);
					startActivity(intent);

				} else {

					new WarnDialog("条款与申明", getString(R.string.yubaomu_warning),
							new OnDialogSelectListener() {

								@Override
								public void onDialoSelect(boolean bAgree,
										boolean bReject) {
									if (bAgree == true) {
										App.ctx.init();
										Intent intent = new Intent(
												getActivity(),
												DeviceActivity.class);
										startActivity(intent);
									}
									// Only the reject callback writes false for this uid. Later
									// taps by the same user then skip the dialog and open
									// DeviceActivity directly.
									if (bReject == true) {
										SPUtils.put(getContext(),
												"yubaomu_first_use", uid, false);
									}
								}
							}).show(getChildFragmentManager(), null);
				}

			}

			break;
		}
		case R.id.linear_newsread:
			Toast.makeText(getActivity(), "维护中...", Toast.LENGTH_SHORT).show();
			break;
		case R.id.luntan: {

			Intent intent = new Intent(getContext(),
					LunTanHomePageActivity.class);

			startActivity(intent);
			break;
		}
		case R.id.guanwang: {
			Intent intent = new Intent(getContext(), WebActivity.class);
			intent.putExtra("title", "品牌官网");
			intent.putExtra("url", "http://m.vendor.example");
			startActivity(intent);
		}
			break;

		default:
			break;
		}

	}

	private void getTopBannerData() {

		// The banner request sends position 6045. On success the progress dialog closes and the
		// retry button is hidden; on error the button is shown.
		MyJsonRequest<List<CarouselPictureBean>> request = new MyJsonRequest.Builder<List<CarouselPictureBean>>().apiVer("100")
				.typeKey("BY_Picture_getURL").param("position", "6045")
				.requestListener(new XRequestListener<List<CarouselPictureBean>>() {

					@Override
					public void onResponse(List<CarouselPictureBean> pictureBeans) {
						shuxin.setVisibility(View.GONE);

						try {

							closeProgressDialog();

						} catch (Exception e) {

						}
						// Each image is added to the list in response order, and the list is
						// handed to the carousel after the loop.
						List<ImageView> bmps = new ArrayList<ImageView>();

						for (CarouselPictureBean pictureBean : pictureBeans) {

							ImageView imageView = new ImageView(App.ctx);
							imageView.setScaleType(ScaleType.CENTER_CROP);
							XImageLoader.load(pictureBean.getImgUrl(), imageView);
							bmps.add(imageView);
							// The bean is stored as the view's tag so the click handler reads back
							// the banner that was tapped.
							imageView.setTag(pictureBean);
							imageView.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									String uid = SPUtils.get(App.ctx,
											null, "user_ID", "")
											+ "";
									CarouselPictureBean bean = (CarouselPictureBean) v.getTag();
									System.out.println("bean.getUrl()" + bean.getUrl());
									// A banner pointing at secondUrl + "/Webview/Game/index" opens
									// WebActivity with ?uid= appended and the stored password as
									// the psw extra. If no user is stored, LoginActivity opens
									// instead.
									if ((NetPublicConstant.secondUrl + "/Webview/Game/index").equals(bean.getUrl())) {

										if (uid != null && !"".equals(uid)) {

											Intent intent = new Intent(App.ctx,
													WebActivity.class);
											intent.putExtra("title", "抽奖");
											intent.putExtra("url", bean.getUrl()
													+ "?uid=" + uid);
											intent.putExtra("psw", (String) SPUtils.get(getActivity(),
															null, "password",
															""));
											startActivity(intent);
											System.out.println("抽奖链接"
													+ bean.getUrl() + "?uid="
													+ uid);
										} else {
											startActivity(new Intent(getActivity(), LoginActivity.class));
										}

									}
									// These urlType checks run independently of the game check
									// above. A 6071 banner opens GoodDetailActivity with the url
									// as "what", and a 6072 banner opens TieZiDetailActivity with
									// the url as "tid".
									if ("6071".equals(bean.getUrlType())) {
										Intent intent = new Intent(
												App.ctx,
												GoodDetailActivity.class);
										intent.putExtra("what", bean.getUrl());
										startActivity(intent);
									} else {
										if ("6072".equals(bean.getUrlType())) {
											Intent intent = new Intent(
													App.ctx,
													TieZiDetailActivity.class);
											intent.putExtra("tid",
													bean.getUrl());
											startActivity(intent);
										}
									}System.out.println("抽奖链接2" + bean.getUrl()
									+ "?uid=" + uid
									+"typer"+bean.getUrlType());
								}
							});
						}
						// The carousel receives every image, including an empty list when the
						// response has no banners.
						topLunbo.setImageBitmaps(bmps);

					}
				}).errorListener(new XErrorListener() {
					
					@Override
					public void onErrorResponse(Exception exception, int retcode, String message) {
						shuxin.setVisibility(View.VISIBLE);
				
						try {

							closeProgressDialog();

						} catch (Exception e) {

						}
						
					}
				}).build();
		HttpRequest.getDefaultRequestQueue().add(request);

	}
}
