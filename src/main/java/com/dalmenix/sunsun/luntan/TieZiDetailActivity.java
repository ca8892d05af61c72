/*
 * Shows one forum thread: the original post sits in a list header and its follow-ups are
 * expandable groups, with a bottom bar for text, emoji and photo attachments. getYuanTieInfo loads
 * the post's metadata and, for a live post, calls pullDown, which fetches a page, puts its first
 * entry into the header once and hands the rest to updateCommentList; pullUp appends further
 * pages. Buttons hand off to LoginController, and the public methods onBBsPraiseClick,
 * onBBsCollectClick, onJuBaoCLick and onCommentClick each send the matching request.
 * gentiePosition picks between a reply to one follow-up and a new follow-up, which can carry
 * uploaded photos held as thumbnails in selectImgContainer.
 */
package com.dalmenix.sunsun.luntan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.adapter.TieZiCommentAdapter;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.LunTanCommontBean;
import com.dalmenix.sunsun.constants.NetPublicConstant;
import com.dalmenix.sunsun.controller.LoginController;
import com.dalmenix.sunsun.custome.FaceInputView;
import com.dalmenix.sunsun.custome.XExpandableListView;
import com.dalmenix.sunsun.dialog.WaitDialog;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.person.ui.NewsDetailShareFragment;
import com.dalmenix.sunsun.support.BaseActivity;
import com.dalmenix.sunsun.uesrinfo.TieZiQuanXianManager;
import com.dalmenix.sunsun.utils.CameraPopupWindow;
import com.dalmenix.sunsun.utils.DensityUtil;
import com.dalmenix.sunsun.utils.ImageCompress;
import com.dalmenix.sunsun.utils.PhotoSelectFragment;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.utils.Spanned2String;
import com.dalmenix.sunsun.utils.Utils;
import com.dalmenix.sunsun.utils.XImageLoader;
import com.dalmenix.sunsun.utils.XPicasso;
import com.dalmenix.sunsun.volley.ImageCompressAndUpload;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;
import com.pobing.uilibs.extend.component.dialog.ImageViewerDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TieZiDetailActivity extends BaseActivity {

	/**
	 * Screen width in pixels, written in onCreate; it is static, so every instance shares the
	 * value last written.
	 */
	public static int WIDTH;

	/**
	 * Backing data for the adapter: pullDown clears and refills it, while pullUp only appends
	 * through updateCommentList.
	 */
	LunTanCommontBean commontList = new LunTanCommontBean();
	BaseExpandableListAdapter adapter;
	XExpandableListView xlistview;
	/**
	 * One-based page sent as curpage: pull-to-refresh and every successful post reset it to 1, and
	 * each load-more adds one.
	 */
	private int pageNum = 1;
	/**
	 * Total count reported by the most recent pullDown response.
	 */
	private int gentieSize;

	View headerView, jiajing, zhiding, delete;

	protected int size;

	/**
	 * Null means the send button posts a new follow-up; a group index means it replies to the
	 * follow-up at that position (see onComment and huifu).
	 */
	Integer gentiePosition = null;

	View addImg, addEmoj;
	FaceInputView faceInputView;

	ImageView shoucang;
	EditText input;
	/**
	 * Like state from the detail response; the icon treats "1" as liked and any other number as
	 * not liked.
	 */
	private String isLove;

	View jubao;
	ImageView share;

	String fid;
	String tid;
	/**
	 * These three report fields are filled from the first entry of the latest pullDown page and
	 * then sent by onJuBaoCLick.
	 */
	String pid = "";
	String beiJuBaoId = "";
	String beiJuBaoUserName = "";
	String authorId = "";

	WaitDialog waitDialog;

	protected String content;

	private String title;

	protected NewsDetailShareFragment fragment;

	boolean isLoadMore = false;

	LinearLayout selectImgContainer;
	HorizontalScrollView horizontalScrollView;
	
	ViewGroup bottom;

	/**
	 * Switches the input back to follow-up mode when it receives a broadcast.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			huifu();
		}
	};
	BroadcastReceiver changeGroupReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A "changegroup" broadcast resets the input to follow-up mode and reloads the post
			// detail and the first page of follow-ups.
			size = intent.getIntExtra("size", 0);
			// Resetting the page first makes the pullDown that getYuanTieInfo triggers fetch page
			// 1.
			pageNum = 1;
			huifu();
			getYuanTieInfo();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tiezi_xiangqing);
		// Registered here and unregistered in onDestroy, so each creation is paired with one
		// unregister.
		IntentFilter filter = new IntentFilter("changegroup");
		registerReceiver(changeGroupReceiver, filter);
		// The dialog is closed by the getYuanTieInfo or pullDown callbacks, on success and on
		// failure.
		showProgressDialog("数据加载中，请稍后", true);

		xlistview.setGroupIndicator(null);
		setStatusBarColor(R.color.top_blue);

		WIDTH = getWindowManager().getDefaultDisplay().getWidth();

		fid = getIntent().getStringExtra("fid");
		tid = getIntent().getStringExtra("tid");
		System.out.println(">>>>>>>>>>>>>>>>tid" + tid + "uid"
				+ SPUtils.get(getApplicationContext(), null, "user_ID", ""));
		authorId = getIntent().getStringExtra("author_id");

		// Kept disabled until the detail response gives it a Boolean tag, because
		// onBBsCollectClick casts that tag and would fail on a missing one.
		shoucang.setEnabled(false);

		headerView = getLayoutInflater().inflate(
				R.layout.item_tiezi_detail_headerview, xlistview, false);
		// The header is added before setAdapter so the list wraps the adapter with header support
		// from the start.
		xlistview.addHeaderView(headerView);
		adapter = new TieZiCommentAdapter(commontList, this);
		xlistview.setAdapter(adapter);

		jiajing = headerView.findViewById(R.id.jiajing);
		zhiding = headerView.findViewById(R.id.zhiding);
		// Both moderator toggles start with a false tag so their click handlers can cast it before
		// any server state arrives.
		jiajing.setTag(false);
		zhiding.setTag(false);

		imgContainer = (ViewGroup) headerView.findViewById(R.id.imgContainer);
		headerView.findViewById(R.id.zan).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoginController.onBBSPraiseClick(TieZiDetailActivity.this, null);
			}
		});
		delete = headerView.findViewById(R.id.delete);
		getYuanTieInfo();

	}

	/**
	 * Fetches the post's metadata (like, favourite, author, subject, digest, stick, status), sets
	 * up the header and buttons, and for a live post starts the follow-up load.
	 */
	public void getYuanTieInfo() {
		MyJsonRequest.Builder<LunTanCommontBean.GenTieItemBean> builder = new MyJsonRequest.Builder<LunTanCommontBean.GenTieItemBean>()
				.apiVer("100")
				.typeKey("BY_ForumThread_detail")
				.param("tid", tid)
				.param("uid", SPUtils.get(getApplicationContext(), null, "user_ID", ""))
				.requestListener(
						new XRequestListener<LunTanCommontBean.GenTieItemBean>() {
							@Override
							public void onResponse(LunTanCommontBean.GenTieItemBean bean) {
								isLove = bean.getIsLove();
								// Integer.parseInt throws on a null or non-numeric value, so the
								// server must send a number here.
								if (Integer.parseInt(isLove) == 1)
									((ImageView) headerView.findViewById(R.id.zan)).setImageResource(R.drawable.dianzan);
								else
									((ImageView) headerView.findViewById(R.id.zan)).setImageResource(R.drawable.dianzan_unselect);
								fid = bean.getFid();
								content = bean.getSubject().toString();
								// initView runs before the status check, so the bottom bar and
								// moderator toggles are wired even when the post is reported
								// deleted.
								initView();
								// Any status other than "1" counts as deleted: only a toast is
								// shown and no follow-ups are loaded.
								if (!"1".equals(bean.getStatus())) {
									Toast.makeText(getApplicationContext(), "原贴已删除",
											Toast.LENGTH_LONG).show();
									try {
										closeProgressDialog();
									} catch (Exception e) {
									}
								} else {
									// The tag holds the favourite state that onBBsCollectClick
									// toggles; true means already collected.
									if (bean.getFavorite() == 1) {
										shoucang.setImageResource(R.drawable.ic_yishoucang);
										shoucang.setTag(true);
									} else {
										shoucang.setTag(false);
									}
									shoucang.setEnabled(true);
									if (bean.getUserInfo() != null) {
										((TextView) headerView.findViewById(R.id.name))
												.setText(bean.getUserInfo().getNickname());
										//头像显示
										if (bean.getUserInfo().getHead() != ""
												&& bean.getUserInfo().getHead() != null) {
											// Relative avatar paths get the image host prefix;
											// absolute http URLs are loaded as given.
											if(!bean.getUserInfo().getHead().startsWith("http")){
												XImageLoader.load(NetPublicConstant.IMAGE_URL + bean.getUserInfo().getHead(), (ImageView) headerView.findViewById(R.id.head));
											}else{
												XImageLoader.load(bean.getUserInfo().getHead(), (ImageView) headerView.findViewById(R.id.head));
											}
										}else{
											@SuppressWarnings("deprecation")
											Bitmap bitmap = BitmapFactory.decodeResource(
													getResources(), R.drawable.defaultimage);
											((ImageView) headerView.findViewById(R.id.head))
													.setImageBitmap(bitmap);
										}
									}
									title = bean.getSubject().toString();
									((TextView) headerView.findViewById(R.id.title)).setText(bean
											.getSubject());
									
									// When the digest is off, only the tag is cleared; visibility
									// stays as initView left it, so a moderator still sees the
									// toggle.
									if("1".equals(bean.getDigest())){
										jiajing.setVisibility(View.VISIBLE);
										jiajing.setTag(true);
									}else{
										jiajing.setTag(false);
									}
									if("1".equals(bean.getStick())){
										zhiding.setVisibility(View.VISIBLE);
										zhiding.setTag(true);
									}else{
										zhiding.setTag(false);
									}
									// Delete permission is checked against the user-info id,
									// falling back to the bare author id when user info is absent.
									if(TieZiQuanXianManager.canDeleteBBs(fid, bean.getUserInfo() != null ? bean.getUserInfo().getId() : bean.getAuthorId())){
										delete.setVisibility(View.VISIBLE);
										delete.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												MyJsonRequest.Builder<String> builder = new MyJsonRequest.Builder<String>()
														.apiVer("100")
														.typeKey("BY_ForumThread_delete")
														.param("tid", tid)
														.param("uid", (String) SPUtils.get(getApplicationContext(), null, "user_ID", ""))
														.requestListener(new XRequestListener<String>() {

															@Override
															public void onResponse(String message) {
																Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_LONG).show();
																// A "refresh" broadcast is sent before this screen
																// closes after a delete.
																Intent intent = new Intent("refresh");
																sendBroadcast(intent);
																finish();
															}
														})
														.errorListener(new XErrorListener() {

															@Override
															public void onErrorResponse(Exception e, int code,
																	String msg) {
															}
														});
												MyJsonRequest<String> request = builder.build();
												HttpRequest.getDefaultRequestQueue().add(request);
												
											}
										});
									}else{
										delete.setVisibility(View.GONE);
									}
									try {
										closeProgressDialog();
									} catch (Exception e) {
									}
									// Follow-ups load only after the post is confirmed live, and
									// pullDown also closes the progress dialog.
									pullDown();
								}
							}
						}).errorListener(new XErrorListener() {

					@Override
					public void onErrorResponse(Exception e, int code, String msg) {
						try {
							closeProgressDialog();
						} catch (Exception e1) {
						}
					}
				});
		MyJsonRequest<LunTanCommontBean.GenTieItemBean> request = builder
				.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	/**
	 * Wires the screen's buttons; it is called after each successful detail response, and
	 * setOnClickListener replaces the earlier listeners.
	 */
	private void initView() {
		// The digest toggle is shown and clickable only for users with that permission on this
		// forum.
		if (TieZiQuanXianManager.canAddJingHua(fid)) {
			jiajing.setVisibility(View.VISIBLE);
			jiajing.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Disabled until the request finishes so repeated taps can't send conflicting
					// requests.
					jiajing.setEnabled(false);
					final String flag;
					// A true tag (already digest) sends "0" to remove it; false sends "1" to set
					// it.
					if ((Boolean) jiajing.getTag()) {
						flag = "0";
					} else {
						flag = "1";
					}
					MyJsonRequest<String> request = new MyJsonRequest.Builder<String>()
							.apiVer("100")
							.typeKey("BY_ForumThread_digest")
							.param("uid", (String) SPUtils.get(getApplicationContext(), null, "user_ID", ""))
							.param("tid", tid).param("digest_value", flag)
							.requestListener(new XRequestListener<String>() {

								@Override
								public void onResponse(String result) {
									jiajing.setEnabled(true);
									// The tag flips only on success, so a failed request leaves
									// the stored state unchanged.
									if ("0".equals(flag)) {
										jiajing.setTag(false);
										Toast.makeText(getApplicationContext(), "取消加精成功", Toast.LENGTH_LONG).show();
									} else {
										jiajing.setTag(true);
										Toast.makeText(getApplicationContext(), "加精成功", Toast.LENGTH_LONG).show();
									}
								}
							}).errorListener(new XErrorListener() {

								@Override
								public void onErrorResponse(Exception e, int code, String msg) {
									jiajing.setEnabled(true);
									if ("0".equals(flag)) {
										Toast.makeText(getApplicationContext(), "取消加精失败", Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(getApplicationContext(), "加精失败", Toast.LENGTH_LONG).show();
									}
								}
							}).build();
					HttpRequest.getDefaultRequestQueue().add(request);
				}
			});
		}
		// The stick toggle works like the digest toggle: permission gate, tag-derived flag, and a
		// tag change only on success.
		if (TieZiQuanXianManager.canTopBBs(fid)) {
			zhiding.setVisibility(View.VISIBLE);
			zhiding.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					zhiding.setEnabled(false);
					final String flag;
					// A true tag (already stuck) sends "0" to unstick; false sends "1".
					if ((Boolean) zhiding.getTag()) {
						flag = "0";
					} else {
						flag = "1";
					}
					MyJsonRequest<String> request = new MyJsonRequest.Builder<String>()
							.apiVer("100")
							.typeKey("BY_ForumThread_stick")
							.param("uid", (String) SPUtils.get(getApplicationContext(), null, "user_ID", ""))
							.param("tid", tid).param("stick_value", flag)
							.requestListener(new XRequestListener<String>() {

								@Override
								public void onResponse(String result) {
									zhiding.setEnabled(true);
									if ("0".equals(flag)) {
										zhiding.setTag(false);
										Toast.makeText(getApplicationContext(), "取消置顶成功", Toast.LENGTH_LONG).show();

									} else {
										zhiding.setTag(true);
										Toast.makeText(getApplicationContext(), "置顶成功", Toast.LENGTH_LONG).show();
									}
								}
							}).errorListener(new XErrorListener() {

								@Override
								public void onErrorResponse(Exception e, int code, String msg) {
									zhiding.setEnabled(true);
									if ("0".equals(flag)) {
										Toast.makeText(getApplicationContext(), "取消置顶失败", Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(getApplicationContext(), "置顶失败", Toast.LENGTH_LONG).show();
									}
								}
							}).build();
					HttpRequest.getDefaultRequestQueue().add(request);
				}
			});
		}

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Pull-to-refresh reloads page 1 through pullDown, which clears the list; load-more bumps
		// the page and pullUp appends. For example, after pages 1 and 2 are shown, load-more asks
		// for curpage 3.
		xlistview.setPullRefreshEnable(true);
		xlistview.setPullLoadEnable(true);
		xlistview.setXListViewListener(new XExpandableListView.IXListViewListener() {

					@Override
					public void onRefresh() {
						pageNum = 1;
						pullDown();
					}

					@Override
					public void onLoadMore() {
						pageNum++;
						pullUp();
					}
				});
		// The emoji panel is created on first use and added to the bottom bar; each tap toggles
		// the button's selected state.
		addEmoj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setSelected(!v.isSelected());
				if (faceInputView == null) {
					faceInputView = new FaceInputView(getApplicationContext());
					bottom.addView(faceInputView);
					faceInputView.setOnClickListener(new FaceInputListener());
				}
				if (v.isSelected()) {
					// Children 1 and 2 of the bottom bar are the lazily added face and photo
					// panels; both are hidden before the face panel is shown again. For example,
					// with the photo strip added first and the face panel second, the count is 3
					// and both get hidden.
					if (bottom.getChildCount() == 2) {
						bottom.getChildAt(1).setVisibility(View.GONE);
					} else if (bottom.getChildCount() == 3) {
						bottom.getChildAt(1).setVisibility(View.GONE);
						bottom.getChildAt(2).setVisibility(View.GONE);
					}
					// The soft keyboard is closed so it doesn't cover the face panel.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
					faceInputView.setVisibility(View.VISIBLE);
					addImg.setSelected(false);
				} else {
					faceInputView.setVisibility(View.GONE);
				}
			}
		});

		addImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The photo strip is inflated on first use; its inner container's first child
				// opens the camera/gallery popup.
				if (selectImgContainer == null) {
					horizontalScrollView = (HorizontalScrollView) getLayoutInflater()
							.inflate(R.layout.item_pinglun_img_select,
									bottom, false);
					bottom.addView(horizontalScrollView);
					selectImgContainer = (LinearLayout) horizontalScrollView
							.getChildAt(0);
					selectImgContainer.getChildAt(0).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									mCameraPopupWindow = new CameraPopupWindow(
											TieZiDetailActivity.this,
											cameraPopupListener);
									mCameraPopupWindow
											.showAtLocation(
													selectImgContainer
															.getChildAt(0),
													Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

								}
							});
				}
				// Opening the photo strip hides the other panels and deselects the emoji button,
				// so at most one of the two panels is open.
				addImg.setSelected(!addImg.isSelected());
				if (addImg.isSelected()) {
					if (bottom.getChildCount() == 2) {
						bottom.getChildAt(1).setVisibility(View.GONE);
					} else if (bottom.getChildCount() == 3) {
						bottom.getChildAt(1).setVisibility(View.GONE);
						bottom.getChildAt(2).setVisibility(View.GONE);
					}
					((View) selectImgContainer.getParent())
							.setVisibility(View.VISIBLE);
					addEmoj.setSelected(false);
				} else {
					((View) selectImgContainer.getParent())
							.setVisibility(View.GONE);
				}
			}
		});
		// 发表
		findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fast repeat taps are ignored, and whitespace-only input is rejected before the
				// login-gated comment flow runs.
				if(!Utils.isFastClick()){
					if (input.getText().toString().trim().length() == 0) {
						Toast.makeText(App.ctx, "请输入跟帖内容", Toast.LENGTH_SHORT).show();
						return;
					}
					LoginController.onBBSCommentClick(TieZiDetailActivity.this, null);
				}
			}
		});
		// 收藏
		shoucang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginController.onBBSCollectClick(TieZiDetailActivity.this, v);
			}
		});
		// 举报
		jubao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginController.onBBSJuBaoClick(TieZiDetailActivity.this, null);
			}
		});
		// 分享
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share dialog gets the post subject as both content and title, taken from the
				// detail response.
				fragment = new NewsDetailShareFragment();
				Bundle bundle = new Bundle();
				bundle.putString("content", content);
				bundle.putString("title", title);
				fragment.setArguments(bundle);
				fragment.show(getSupportFragmentManager(), NetPublicConstant.secondUrl + "/Webview/User/download");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the camera capture started in cameraPopupListener, which wrote its
		// output to fileName.
		if (requestCode == 1) {
			Bitmap bit = null;
			if (resultCode == RESULT_OK) {
				bit = BitmapFactory.decodeFile(fileName);
				// The EXIF rotation is applied so the thumbnail and the rewritten file appear
				// upright; at 90 degrees the width and height swap.
				int degree = ImageCompress.readPictureDegree(fileName);
				if(degree > 0 ){
					Matrix matrix = new Matrix();
					matrix.postRotate(degree);
					bit = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(),
							bit.getHeight(), matrix, true);
	
				}
				// The bitmap is rewritten to disk and added as a thumbnail.
				saveImage(bit, new File(fileName));
			}else{
				Toast.makeText(TieZiDetailActivity.this, "拍照取消", Toast.LENGTH_SHORT).show();
			}
			// The popup is dismissed whether the capture succeeded or was cancelled.
			mCameraPopupWindow.dismiss();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * When external storage is mounted, writes the bitmap as a quality-100 JPEG to fileName and
	 * adds an 80dp-wide thumbnail to the photo strip; nothing happens when storage is absent.
	 */
	public void saveImage(Bitmap data, File file) {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			FileOutputStream out = null;
			try {
				out = new FileOutputStream(fileName);
				data.compress(Bitmap.CompressFormat.JPEG, 100, out);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (out != null) {
						out.flush();
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			try {
				selectedImageView  = LayoutInflater
						.from(getApplicationContext()).inflate(
								R.layout.item_fabiao_tiezi_image_select,
								null);
				selectedImageView .setLayoutParams(new ViewGroup.LayoutParams(
						DensityUtil.dip2px(80.0F), ViewGroup.LayoutParams.MATCH_PARENT));
				((ImageView) selectedImageView .findViewById(R.id.img))
						.setImageBitmap(data);
				// The tag holds the file path that onCommentClick later uploads.
				selectedImageView .setTag(fileName);
				// Inserting before the last child keeps the add-photo view at the end, so the
				// thumbnail count is always the child count minus one.
				selectImgContainer.addView(selectedImageView ,
						selectImgContainer.getChildCount() - 1);
				// each delete button removes its own thumbnail
				final View itemView = selectedImageView;
				selectedImageView .findViewById(R.id.del).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								selectImgContainer.removeView(itemView);
								thumbnails.remove(itemView);
							}
						});
				// Tracking thumbnails lets sendToServer remove exactly these views after a
				// successful post.
				thumbnails.add(selectedImageView );
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Reports the thread, using the post id and author captured by pullDown plus the current user
	 * as op_uid; a failure is silent.
	 */
	public void onJuBaoCLick() {
		MyJsonRequest.Builder<String> builder = new MyJsonRequest.Builder<String>()
				.apiVer("100").typeKey("BY_CoreReport_bbsReport")
				.param("tid", tid).param("fid", fid).param("pid", pid)
				.param("uid", beiJuBaoId).param("username", beiJuBaoUserName)
				.param("op_uid", (String)SPUtils.get(getApplicationContext(), null, "user_ID", ""))
				.requestListener(new XRequestListener<String>() {

					@Override
					public void onResponse(String bean) {
						Toast.makeText(getApplicationContext(), "举报成功", Toast.LENGTH_LONG).show();
					}
				}).errorListener(new XErrorListener() {

					@Override
					public void onErrorResponse(Exception e, int code, String msg) {
					}
				});
		MyJsonRequest<String> request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	/**
	 * Sends a like, then shows the server's message and sets the liked icon on success; errors
	 * show the server's message.
	 */
	public void onBBsPraiseClick() {
		MyJsonRequest.Builder<String> builder = new MyJsonRequest.Builder<String>()
				.apiVer("101")
				.typeKey("BY_ForumThread_like")
				.param("tid", tid)
				.param("uid", SPUtils.get(getApplicationContext(), null, "user_ID", ""))
				.requestListener(new XRequestListener<String>() {
					@Override
					public void onResponse(String message) {
						if (isLove == "0")
							Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
						else
							Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
						((ImageView) headerView.findViewById(R.id.zan))
								.setImageResource(R.drawable.dianzan);
					}
				})
				.errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception e, int code, String msg) {
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
					}
				});
		MyJsonRequest<String> request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	/**
	 * Toggles the favourite: a true tag sends favorite_value 0 and false sends 1. For example,
	 * with the tag true, a success flips it to false and shows the uncollected icon; the view
	 * stays disabled until either callback runs.
	 */
	public void onBBsCollectClick(final View v) {
		v.setEnabled(false);
		MyJsonRequest.Builder<String> builder = new MyJsonRequest.Builder<String>()
				.apiVer("100")
				.typeKey("BY_ForumThread_favorites")
				.param("tid", tid)
				.param("uid", SPUtils.get(getApplicationContext(), null, "user_ID", ""))
				.param("favorite_value", Integer.valueOf(((Boolean) v.getTag()) ? 0 : 1))
				.requestListener(new XRequestListener<String>() {

					@Override
					public void onResponse(String message) {
						v.setTag(!(Boolean) v.getTag());
						if ((Boolean) v.getTag())
							shoucang.setImageResource(R.drawable.ic_yishoucang);
						else
							shoucang.setImageResource(R.drawable.ic_tiezi_shoucang);
						v.setEnabled(true);
					}
				}).errorListener(new XErrorListener() {

					@Override
					public void onErrorResponse(Exception e, int code, String msg) {
						v.setEnabled(true);
					}
				});
		MyJsonRequest<String> request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	/**
	 * For each picked path, decodes the image, applies the EXIF rotation, overwrites the original
	 * file as a quality-100 JPEG, and adds a tagged thumbnail like saveImage does.
	 */
	PhotoSelectFragment.PhotoSelectListener photoListener = new PhotoSelectFragment.PhotoSelectListener() {

		@Override
		public void onPhotoSelectFinish(List<String> list) {
			Bitmap bitmap;
			
			for (String imgUrl : list) {
				bitmap = BitmapFactory.decodeFile(imgUrl);
				int degree = ImageCompress.readPictureDegree(imgUrl);
				if(degree > 0 ){
					Matrix matrix = new Matrix();
					matrix.postRotate(degree);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
							bitmap.getHeight(), matrix, true);
	
				}
				
				
				// If storage is not mounted, the loop stops and this image and all later ones are
				// left out.
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					break;
				}

				FileOutputStream out = null;
				try {
					// The picked file is overwritten in place, so its rotation is fixed on disk
					// before upload.
					out = new FileOutputStream(imgUrl);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					try {
						if (out != null) {
							out.flush();
							out.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				selectedImageView  = LayoutInflater.from(
						getApplicationContext()).inflate(
								R.layout.item_fabiao_tiezi_image_select, null);
				selectedImageView.setLayoutParams(new ViewGroup.LayoutParams(
						DensityUtil.dip2px(80.0F), ViewGroup.LayoutParams.MATCH_PARENT));
				((ImageView) selectedImageView.findViewById(R.id.img))
				.setImageBitmap(bitmap);
				selectedImageView.setTag(imgUrl);
				selectImgContainer.addView(selectedImageView,
						selectImgContainer.getChildCount() - 1);
				// each delete button removes its own thumbnail
				final View itemView = selectedImageView;
				selectedImageView.findViewById(R.id.del).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								selectImgContainer.removeView(itemView);
								thumbnails.remove(itemView);
							}
						});
				thumbnails.add(selectedImageView );
			}
		}
	};

	/**
	 * Sends what is in the input: a reply when gentiePosition is set, otherwise a follow-up whose
	 * photos are uploaded first; all of it requires post permission on this forum.
	 */
	public void onCommentClick() {
		
		
		
		if(!TieZiQuanXianManager.canPublishMessage(fid)){
			Toast.makeText(getApplicationContext(), "无权发帖", Toast.LENGTH_LONG).show();
			
		}else{
			// A reply also needs a loaded follow-up list; when the list is empty the code falls
			// through to the follow-up path.
			if (gentiePosition != null
					&& commontList.getList().size() > 0) {
				MyJsonRequest.Builder<String> builder = new MyJsonRequest.Builder<String>()
						.apiVer("100")
						.typeKey("BY_ForumPost_replyPost")
						.param("tid", tid)
						.param("pid",
								commontList.getList()
										.get(gentiePosition)
										.getPid())
						.param("author",
								(String) SPUtils.get(
										getApplicationContext(), null,
										"nickname", ""))
						.param("author_id",
								(String) SPUtils.get(
										getApplicationContext(), null,
										"user_ID", ""))
						.param("comment", Spanned2String.parse(input.getText()))
						.requestListener(new XRequestListener<String>() {

							@Override
							public void onResponse(String message) {
								input.setText(null);
								Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_LONG).show();
								pageNum = 1;
								pullDown();
								// After a reply succeeds, the input goes back to follow-up mode.
								huifu();
							}
						})
						.errorListener(new XErrorListener() {

							@Override
							public void onErrorResponse(Exception e, int code, String msg) {
								Toast.makeText(getApplicationContext(), "评论失败", Toast.LENGTH_LONG).show();
							}
						});
				MyJsonRequest<String> request = builder.build();
				HttpRequest.getDefaultRequestQueue().add(request);
			} else {
				
				// Photos are present only when the container holds more than its single add-photo
				// child.
				if (selectImgContainer != null
					&& 1 != selectImgContainer.getChildCount()) {
					if (waitDialog == null) {
						waitDialog = new WaitDialog();
					}
					waitDialog.show(getSupportFragmentManager(), null);
					final Toast toast = Toast.makeText(getApplicationContext(),
							"图片上传失败", Toast.LENGTH_LONG);
					final List<String> uploadedUrl = new ArrayList<>();
					// Uploads run independently, and sendToServer fires once the success count
					// equals the thumbnail count. For example, 3 thumbnails make 4 children, so
					// the post is sent after the third success. URLs are gathered in the order
					// uploads finish.
					for (int i = 0; i < selectImgContainer.getChildCount() - 1; i++) {
						ImageCompressAndUpload.getInstance().execute(
								(String) selectImgContainer.getChildAt(i).getTag(),
								new ImageCompressAndUpload.OnUploadlistener() {
									@Override
									public void OnSuccess(String resultData) {
										uploadedUrl.add(resultData);
										if (uploadedUrl.size() == selectImgContainer
												.getChildCount() - 1) {
	
											if (waitDialog != null) {
												waitDialog.dismiss();
											}
											sendToServer(uploadedUrl);									
										}
									}
	
									// Any failure dismisses the dialog and shows the toast; the
									// success count can then never reach the total, so the post is
									// not sent.
									@Override
									public void OnError(String resultData) {
										if (waitDialog != null) {
											waitDialog.dismiss();
										}
										toast.show();
									}
								});
					}
	
				} else {
					sendToServer(null);
				}
			}
		}
	}
	
	/**
	 * Posts a new follow-up with the input text and, when present, the uploaded image URLs; on
	 * success it reloads page 1 and clears the input and the photo strip.
	 */
	protected void sendToServer(List<String> uploadedUrl) {
		MyJsonRequest.Builder<Object> builder = new MyJsonRequest.Builder<Object>()
				.apiVer("100")
				.typeKey("BY_ForumPost_reply")
				.param("fid", fid)
				.param("tid", tid)
				.param("author",
						(String) SPUtils.get(
								getApplicationContext(), null,
								"nickname", ""))
				.param("author_id",
						(String) SPUtils.get(
								getApplicationContext(), null,
								"user_ID", ""))
				.param("message", Spanned2String.parse(input.getText()))
				.requestListener(new XRequestListener<Object>() {

					@Override
					public void onResponse(Object response) {
						Toast.makeText(getApplicationContext(),
								"回帖成功", Toast.LENGTH_LONG).show();
						pageNum = 1;
						pullDown();
	
						// Only the views tracked in thumbnails are removed, so the add-photo
						// button stays as the container's only child.
						for (int i = 0; i < thumbnails.size(); i++) {
							selectImgContainer.removeView(thumbnails.get(i));
						}
	
						input.setText(null);
						if (selectImgContainer != null) ((View) selectImgContainer.getParent())
								.setVisibility(View.GONE);
					}
				})
				.errorListener(new XErrorListener() {

					@Override
					public void onErrorResponse(Exception e, int code,
							String msg) {
						Toast.makeText(getApplicationContext(),
								"回帖失败", Toast.LENGTH_LONG).show();
					}
				});
		// The URLs are joined with commas, so ["a","b","c"] becomes "a,b,c"; an empty or null list
		// adds no attachments param.
		if (uploadedUrl != null && uploadedUrl.size() > 0) {
			StringBuilder sb = new StringBuilder();
			sb.append(uploadedUrl.get(0));
			for (int i = 1; i < uploadedUrl.size(); i++) {
				sb.append(",").append(uploadedUrl.get(i));
			}
			builder.param("attachments", sb.toString());
		}
		MyJsonRequest<Object> request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	/**
	 * Fetches the current pageNum and appends its entries to the list without clearing it; both
	 * list indicators stop whatever the outcome.
	 */
	protected void pullUp() {
		System.out.println(fid + ":" + tid + ":" + pageNum);
		MyJsonRequest.Builder<LunTanCommontBean> builder = new MyJsonRequest.Builder<LunTanCommontBean>()
				.param("fid", fid).param("tid", tid).apiVer("100")
				.param("curpage", pageNum + "").typeKey("BY_ForumPost_query")
				.requestListener(new XRequestListener<LunTanCommontBean>() {

					@Override
					public void onResponse(LunTanCommontBean bean) {
						xlistview.stopLoadMore();
						xlistview.stopRefresh();
						updateCommentList(bean);
					}
				}).errorListener(new XErrorListener() {

					@Override
					public void onErrorResponse(Exception e, int code, String msg) {
						xlistview.stopLoadMore();
						xlistview.stopRefresh();
					}
				});
		MyJsonRequest<LunTanCommontBean> request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	/**
	 * Guards the header so the post's text and images are added once; later refreshes reuse the
	 * same header, and adding again would duplicate the images.
	 */
	boolean isAddHeader = false;
	ViewGroup imgContainer;

	/**
	 * 添加帖子图片和文字
	 * 
	 * @param genTieItemBean
	 */
	protected void addHeaderImageAndContent(
			LunTanCommontBean.GenTieItemBean genTieItemBean) {
		((TextView) headerView.findViewById(R.id.content)).setText(genTieItemBean.getMessage());
		((TextView) headerView.findViewById(R.id.time)).setText(genTieItemBean.getDatelineShow());

		// With no image list only the text is set; otherwise each image is drawn at full display
		// width.
		final List<String> imgs = genTieItemBean.getImg();
		if (imgs == null)
			return;
		int padd = DensityUtil.dip2px(8);
		for (int i = 0; i < imgs.size(); i++) {
			String img = imgs.get(i);
			ImageView imageView = new ImageView(getApplicationContext());

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(),
					 ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 5, 0, 5);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			
			imgContainer.addView(imageView);
			
			
			// An 8dp by 1px spacer view follows each image in the container.
			View divider = new View(getApplicationContext());
			
			imgContainer.addView(divider,new ViewGroup.LayoutParams(padd, 1));
			
			XPicasso.loadImage(this, imageView, NetPublicConstant.IMAGE_URL+ img);
			// The tapped index is captured so the viewer opens at that image, while the URL array
			// holds all of the post's images.
			final int index = i;
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ImageViewerDialog dialog = new ImageViewerDialog(TieZiDetailActivity
							.this);
					final String[] urls = new String[imgs.size()];
					for (int j = 0; j < urls.length; j++) {
						urls[j] = NetPublicConstant.IMAGE_URL+imgs.get(j);
					}
					dialog.setImageUrls(urls);
					dialog.show(index);
				}
			});
		}
	}

	/**
	 * Fetches the page in pageNum (callers here reset it to 1 first) and treats its first entry as
	 * the original post: it fills the header once, is dropped, and the rest replace the follow-up
	 * list. For example, 11 entries give the header plus 10 follow-ups.
	 */
	private void pullDown() {
		MyJsonRequest.Builder<LunTanCommontBean> builder = new MyJsonRequest.Builder<LunTanCommontBean>()
				.param("fid", fid).param("tid", tid).apiVer("100")
				.param("curpage", pageNum + "")
				.typeKey("BY_ForumPost_query")
				.requestListener(new XRequestListener<LunTanCommontBean>() {

					@Override
					public void onResponse(LunTanCommontBean bean) {
						xlistview.stopLoadMore();
						xlistview.stopRefresh();

						gentieSize = bean.getCount();
						// With a zero count or no list, the current follow-ups stay as they are
						// and only the dialog is closed.
						if (bean.getCount() > 0 && bean.getList() != null) {
							// The report fields are set one by one inside the try, so missing user
							// info leaves the username unchanged after the earlier fields are
							// updated.
							try{
								pid = bean.getList().get(0).getPid();
								beiJuBaoId = bean.getList().get(0).getAuthorId();
								beiJuBaoUserName = bean.getList().get(0).getUserInfo().getUsername();
							}catch(Exception e){
							}
							// Clearing first makes a refresh replace the shown follow-ups rather
							// than append to them.
							commontList.getList().clear();
							if (!isAddHeader) {
								addHeaderImageAndContent(bean.getList().get(0));
								isAddHeader = true;
							}
							bean.getList().remove(0);
							updateCommentList(bean);
						}
						try {
							closeProgressDialog();
						} catch (Exception e) {
						}
					}
				}).errorListener(new XErrorListener() {

					@Override
					public void onErrorResponse(Exception e, int code,
							String msg) {
						xlistview.stopLoadMore();
						xlistview.stopRefresh();
						try {
							closeProgressDialog();
						} catch (Exception e1) {
						}
					}
				});
		MyJsonRequest<LunTanCommontBean> request = builder
				.build();
		HttpRequest.getDefaultRequestQueue().add(request);
	}

	/**
	 * Appends the page, notifies the adapter, then expands every group so each follow-up's replies
	 * are visible.
	 */
	private void updateCommentList(LunTanCommontBean bean) {
		commontList.getList().addAll(bean.getList());
		List<LunTanCommontBean.GenTieItemBean> followUps = commontList.getList();
		adapter.notifyDataSetChanged();
		for (int i = 0; i < followUps.size(); i++) {
			xlistview.expandGroup(i);
		}
	}

	/**
	 * Switches the input to reply mode for the follow-up at this group index; the photo button is
	 * hidden because the reply request carries no attachments.
	 */
	public void onComment(int gentiePosition) {
		this.gentiePosition = gentiePosition;
		input.setHint("评论");
		addImg.setVisibility(View.GONE);
	}

	/**
	 * Returns the input to follow-up mode, the default, with photos allowed.
	 */
	public void huifu() {
		gentiePosition = null;
		input.setHint("跟帖");
		addImg.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the emoji or photo panel is open, Back closes that panel and consumes the event
		// instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& (addEmoj.isSelected() || addImg.isSelected())) {
			if (addEmoj.isSelected()) {
				faceInputView.setVisibility(View.GONE);
				addEmoj.setSelected(false);
			} else {
				horizontalScrollView.setVisibility(View.GONE);
				addImg.setSelected(false);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This unregisters the receiver registered in onCreate. changeGroupReceiver is the only one
		// registered.
		unregisterReceiver(changeGroupReceiver);
	}

	private CameraPopupWindow mCameraPopupWindow;
	private String picture_name;
	private String fileName;
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 110;
	private View selectedImageView ;
	ArrayList<View> thumbnails = new ArrayList<View>();
	/**
	 * Handles the popup's camera and gallery choices, keeping the strip at six photos: six
	 * thumbnails plus the add-photo view make seven children.
	 */
	private View.OnClickListener cameraPopupListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.open_camera:
				// More than six children means six photos are already attached, so the camera is
				// refused.
				if (selectImgContainer.getChildCount() > 6) {
					Toast.makeText(TieZiDetailActivity.this, "最多上传6张照片", Toast.LENGTH_SHORT)
							.show();
					mCameraPopupWindow.dismiss();
					return;
				}
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// The capture file is named from the current time and placed in the Image
					// folder on external storage; fileName is kept for onActivityResult.
					Calendar c = Calendar.getInstance(Locale.CHINA);
					picture_name = DateFormat.format("yyyyMMdd_hhmmss", c)
							+ ".jpg";
					String sdcardImgPath = "/sdcard/Image/";
					File fDir = new File(sdcardImgPath);
					fDir.mkdirs();
					fileName = "/sdcard/Image/" + picture_name;
					Intent getImageByCamera = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(fileName)));
					// Request code 1 is the value onActivityResult checks.
					startActivityForResult(getImageByCamera, 1);
				} else {
					Toast.makeText(TieZiDetailActivity.this, "请确认已经插入SD卡", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case R.id.pick_image:
				// The gallery limit is 7 minus the child count; for example, 3 children (2 photos)
				// allow 4 more.
				PhotoSelectFragment photoSelectFragment = new PhotoSelectFragment(
						photoListener, 7 - selectImgContainer.getChildCount());
				photoSelectFragment.show(getSupportFragmentManager(), null);
				mCameraPopupWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Edits the input from the face panel: the delete face removes one character before the
	 * cursor, and any other face is appended at the end of the text as an image span.
	 */
	private class FaceInputListener implements FaceInputView.OnFaceClickListener {

		@Override
		public void selectedFace(FaceInputView.Face face) {
			int id = face.faceId;
			if (id == R.drawable.ic_face_delete_normal) {
				int index = input.getSelectionStart();
				// At cursor 0 there is nothing before the cursor; otherwise one character is
				// removed, which is the whole emoji, because fromHtml turns an img tag into a
				// one-character image span.
				if (index != 0) {
					Editable editable = input.getText();
					editable.delete(index - 1, index);
				}
			} else {
				// The face's drawable resource id is written as the img source, and imageGetter
				// turns it back into a drawable.
				input.append(Html.fromHtml(
						"<img src='" + id + "'/>", imageGetter, null));
			}
		}
	}

	/**
	 * Resolves the img source as a resource id; the bounds are set to the drawable's intrinsic
	 * size because a drawable with no bounds is drawn at zero size.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			int id = Integer.parseInt(source);
			Drawable d = getResources().getDrawable(id);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};
}
