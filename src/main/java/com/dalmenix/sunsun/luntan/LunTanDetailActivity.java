/*
 * Shows a forum board, either as one fragment or as scrollable tabs with one fragment per
 * sub-board. When the "subforum" extra is missing or parses to 0 or less, a BOARD-mode MyFragment
 * for fid goes into the R.id.in container. Otherwise getForum asks "BY_ForumForum_query" for the
 * children of fid, and initTabs builds the tabs and pages from the reply. The static ffid tracks
 * the board whose fid the edit button passes on. Separately, onResume reloads page 1 of
 * "BY_ForumThread_query" for fid, and pullUp appends later pages into dataList, which
 * LunTanDetailAdapter displays.
 */
package com.dalmenix.sunsun.luntan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.adapter.LunTanDetailAdapter;
import com.dalmenix.sunsun.beans.LunTanHomePageBean;
import com.dalmenix.sunsun.beans.LuntanForumBean;
import com.dalmenix.sunsun.custome.XListView;
import com.dalmenix.sunsun.luntan.tabadapters.PagerAdapter;
import com.dalmenix.sunsun.luntan.tabadapters.ScrollTabsAdapter;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.support.BaseActivity;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;

import java.util.ArrayList;
import java.util.List;

public class LunTanDetailActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager viewpager;
	private ScrollTabsAdapter tabsAdapter;
	private ScrollTabView tabs;
	XListView xlistview;
	TextView title;
	ImageView back, edit;
	/**
	 * Next page number for the thread query; pullDown resets it to 1 and every successful response
	 * increments it.
	 */
	private int pageNum = 1;
	FrameLayout in;
	List<LunTanHomePageBean.LunTanItemBean> dataList = new ArrayList<LunTanHomePageBean.LunTanItemBean>();
	BaseAdapter adapter;
	/**
	 * Starts empty and is replaced with the server list in getForum; initTabs relies on it being
	 * filled first.
	 */
	protected ArrayList<LuntanForumBean.LuntanForumItemBean> subForums;
	/**
	 * fid is the board from the Intent; subforum is that board's "subforum" extra as a string,
	 * parsed in onCreate.
	 */
	String fid, subforum;
	/**
	 * Static, so every instance shares it. It holds the fid of the board shown (of the selected
	 * sub-board when there are tabs), which the edit button passes to FaBiaoTieZiActivity.
	 */
	public static String ffid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_luntan_homepage);
		setStatusBarColor(R.color.top_blue);
		subForums = new ArrayList<LuntanForumBean.LuntanForumItemBean>();
		fid = getIntent().getStringExtra("fid");
		// Until sub-boards load, the edit button targets the board itself.
		ffid = fid;
		title.setText(getIntent().getStringExtra("title"));
		subforum = getIntent().getStringExtra("subforum");
		// An absent extra is treated like a board with no sub-boards, using the single-fragment
		// layout.
		if (subforum == null) {
			tabs.setVisibility(View.GONE);
			viewpager.setVisibility(View.GONE);
			in.setVisibility(View.VISIBLE);
			Fragment newFragment = new MyFragment(getIntent().getStringExtra("title"), fid, MyFragment.BOARD);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// 第一个参数的作用是告诉FragmentManager
			// 在哪个容器里部署Fragment，第二个参数就是将要显示的Fragment
			transaction.replace(R.id.in, newFragment);
			// fragment替换的动作，要成功提交才会执行，
			// .replace()方法其实相当于两个方法的组合，remove()和.add()。
			// 它将移除容器中之前添加的fragment, 然后添加一个新的到容器中。
			transaction.commit();
		} else {

			// A value such as "3" goes to getForum, while "0" or a negative value keeps the single
			// fragment; text that is not a number makes parseInt throw NumberFormatException.
			if (Integer.parseInt(subforum) <= 0) {

				tabs.setVisibility(View.GONE);
				viewpager.setVisibility(View.GONE);
				in.setVisibility(View.VISIBLE);
				Fragment newFragment = new MyFragment(getIntent().getStringExtra("title"), fid, MyFragment.BOARD);
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				// 第一个参数的作用是告诉FragmentManager
				// 在哪个容器里部署Fragment，第二个参数就是将要显示的Fragment
				transaction.replace(R.id.in, newFragment);
				// fragment替换的动作，要成功提交才会执行，
				// .replace()方法其实相当于两个方法的组合，remove()和.add()。
				// 它将移除容器中之前添加的fragment, 然后添加一个新的到容器中。
				transaction.commit();

			} else

				getForum();
		}

	}

	/**
	 * Runs only from getForum's success callback, after subForums has been replaced with the
	 * server list.
	 */
	void initTabs() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);

		PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager());
		// 添加页卡视图
		ArrayList<Integer> list = new ArrayList<Integer>();
		// The tab adapter starts with an empty list and gets one name per sub-board in the loop
		// below.
		tabsAdapter = new ScrollTabsAdapter(this, list);

		// Runs from 1, hence i - 1. Tabs and fragments are added in the same order, so a page
		// index is also an index into subForums.
		for (int i = 1; i <= subForums.size(); i++) {

			tabsAdapter.add(subForums.get(i - 1).getName());
			MyFragment page = new MyFragment(getIntent().getStringExtra("title"), subForums.get(i - 1).getFid());
			pagerAdapter.addFragment(page);
		}

		viewpager.setAdapter(pagerAdapter);
		// ffid was already set to the first sub-board's fid before this method ran, which matches
		// page 0.
		viewpager.setCurrentItem(0);
		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Tabs and fragments were added in subForums order, so the page position indexes
				// it directly.
				ffid = subForums.get(position).getFid();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) { // 状态改变的事件
			}
		});

		tabs.setViewPager(viewpager);
		tabs.setAdapter(tabsAdapter);

	}

	private void getForum() {
		MyJsonRequest.Builder<LuntanForumBean> builder = new MyJsonRequest.Builder<LuntanForumBean>().typeKey("BY_ForumForum_query").apiVer("100")
				.param("fup", fid).requestListener(new XRequestListener<LuntanForumBean>() {
					@Override
					public void onResponse(LuntanForumBean bean) {
						// Tabs are built only when the response carries a list.
						if (bean.getList() != null && !bean.getList().equals("null")) {
							System.out.println(subForums.size() + ">>");
							subForums = bean.getList();
							// The first sub-board is the initial page, so the edit button starts
							// out targeting it.
							ffid = subForums.get(0).getFid();

							initTabs();

						}

					}
				}).errorListener(new XErrorListener() {

					// A failed request is ignored, so no tabs are built.
					@Override
					public void onErrorResponse(Exception error, int code, String message) {

					}
				});
		MyJsonRequest<LuntanForumBean> request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so coming back from FaBiaoTieZiActivity, for
		// example, reloads page 1.
		pullDown();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:
			finish();
			break;

		case R.id.edit:

			Intent intent = new Intent(LunTanDetailActivity.this, FaBiaoTieZiActivity.class);
			// Whichever board ffid points to now: the selected sub-board when tabs are shown,
			// otherwise the board itself.
			intent.putExtra("fid", ffid);
			startActivity(intent);
			break;
		}

	}

	private void pullDown() {
		// page_no is sent as a string and stick as 0.
		pageNum = 1;
		MyJsonRequest.Builder<LunTanHomePageBean> builder = new MyJsonRequest.Builder<LunTanHomePageBean>().param("fid", fid).apiVer("100").param("page_no", "" + pageNum)
				.typeKey("BY_ForumThread_query").param("stick", 0).requestListener(new XRequestListener<LunTanHomePageBean>() {
					@Override
					public void onResponse(LunTanHomePageBean bean) {
						// The adapter is created on the first response and then reused, so later
						// responses only change dataList.
						if (adapter == null) {
							adapter = new LunTanDetailAdapter(dataList, LunTanDetailActivity.this);
							xlistview.setAdapter(adapter);
						}
						// A count of 0 leaves the current rows on screen.
						if (bean.getCount() > 0) {
							dataList.clear();
							dataList.addAll(bean.getList());
							adapter.notifyDataSetChanged();
						}
						// The increment runs even when the page is empty.
						pageNum++;
						xlistview.stopRefresh();
						// Both indicators are stopped because this response can end either a
						// refresh or a load-more.
						xlistview.stopLoadMore();

					}
				}).errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception error, int code, String message) {
						xlistview.stopRefresh();
						xlistview.stopRefresh();
					}
				});

		MyJsonRequest<LunTanHomePageBean> request = builder.build();

		HttpRequest.getDefaultRequestQueue().add(request);
	}

	/**
	 * Same thread query as pullDown but with the current pageNum, and results are appended instead
	 * of replacing the list.
	 */
	protected void pullUp() {
		MyJsonRequest.Builder<LunTanHomePageBean> builder = new MyJsonRequest.Builder<LunTanHomePageBean>().param("fid", fid).apiVer("100").param("page_no", "" + pageNum)
				.param("stick", 0).typeKey("BY_ForumThread_query").requestListener(new XRequestListener<LunTanHomePageBean>() {
					@Override
					public void onResponse(LunTanHomePageBean bean) {
						if (adapter == null) {
							adapter = new LunTanDetailAdapter(dataList, LunTanDetailActivity.this);
							xlistview.setAdapter(adapter);
						}
						if (bean.getCount() > 0) {
							dataList.addAll(bean.getList());
							adapter.notifyDataSetChanged();
						}
						// After page n loads, pageNum becomes n + 1, so the next load-more asks
						// for the following page.
						pageNum++;
						xlistview.stopLoadMore();

					}
				}).errorListener(new XErrorListener() {
					@Override
					public void onErrorResponse(Exception error, int code, String message) {
						// On failure pageNum stays the same, so the next load-more retries the
						// same page.
						xlistview.stopLoadMore();
					}
				});
		MyJsonRequest<LunTanHomePageBean> request = builder.build();
		HttpRequest.getDefaultRequestQueue().add(request);

	}
}
