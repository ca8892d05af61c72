/*
 * Hosts two tabs of collected items, goods and words, as fragments kept in fragments[] and tagged
 * "0" and "1" in the fragment manager. onClick is the single place that switches tabs. It sets
 * index, creates the fragment lazily and recolours the tab labels. It then hides every fragment
 * and adds or shows the chosen one. The delete button finds the current tab's fragment by its tag
 * and calls it through the matching listener interface. index is saved across recreation under
 * "tab".
 */
package com.dalmenix.sunsun.person.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.adapter.CollectGoodsAdapter;
import com.dalmenix.sunsun.beans.MyCollectBean;
import com.dalmenix.sunsun.custome.XListView;
import com.dalmenix.sunsun.mycollect.fragments.CollectGoodsFragment;
import com.dalmenix.sunsun.mycollect.fragments.CollectWordsFragment;
import com.dalmenix.sunsun.support.BaseActivity;

import java.util.List;

public class MyCollectActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout backrela;
	private Button delete;
	private RelativeLayout midrela;
	private View leftrela, rightrela;
	private XListView xlistview;
	private CollectGoodsAdapter mAdapter;
	private ImageView imagestatein;
	private ImageView stateimageout;
	private List<MyCollectBean> list;
	boolean state = false;

	private Fragment[] fragments = new Fragment[2];
	private int currentIndex;
	private TextView[] texts;
	/** 当前选项卡位置 */
	private int index;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollect);
		setStatusBarColor(R.color.top_blue);
		initView();
		// A non-null list means the manager restored fragments after recreation; they are looked
		// up again by tag, and the saved tab is replayed through onClick.
		List<Fragment> list = getSupportFragmentManager().getFragments();
		if (list!=null) {
			for (int i = 0; i < fragments.length; i++) {
				fragments[i] = getSupportFragmentManager().findFragmentByTag("" + i);
			}
			// This branch relies on savedInstanceState holding the "tab" value written by
			// onSaveInstanceState.
			index = savedInstanceState.getInt("tab");
			switch (index) {
			case 0:
				onClick(leftrela);// 恢复第1个选项卡
				break;
			case 1:
				onClick(rightrela);// 恢复第2个选项卡
				break;
			}
		}else{//初始化时加载第一屏
			// First launch adds only the goods fragment, tagged "0"; the words fragment is created
			// on its first click.
			fragments[0] = (new CollectGoodsFragment(this));
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, fragments[0], "" + 0)
					.show(fragments[0]).commit();
		}
	}

	public void initView() {
		leftrela.setOnClickListener(this);
		rightrela.setOnClickListener(this);

		texts = new TextView[2];
		texts[0] = (TextView) findViewById(R.id.goodstext);
		texts[1] = (TextView) findViewById(R.id.wordstext);
		texts[0].setSelected(true);// 默认选中第1个选项卡
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.backrela:
			finish();
			break;
		case R.id.delete://删除收藏
			if (index == 0) {
				// The fragment tagged "0" must implement DeleteGoodsListener, and the one tagged
				// "1" DeleteWordsListener, or the cast fails.
				DeleteGoodsListener listener = (DeleteGoodsListener) getSupportFragmentManager()
						.findFragmentByTag("0");// 根据tag找到收藏商品的fragment												
				listener.onDeleteCollectGoods();// 回调收藏商品的fragment,实现删除操作
			} else if (index == 1) {
				DeleteWordsListener listener = (DeleteWordsListener) getSupportFragmentManager()
						.findFragmentByTag("1");// 根据tag找到收藏经验的fragment				
				listener.onDeleteCollectWords();// 回调收藏经验的fragment,实现删除操作
			}
			break;		
		case R.id.leftrela:
			index = 0;
			if (fragments[0] == null) {
				fragments[0] = (new CollectGoodsFragment(this));
			}
			texts[0].setTextColor(getResources().getColor(R.color.orange));
			texts[1].setTextColor(getResources().getColor(R.color.home_gray));			
			break;
		case R.id.rightrela:
			index = 1;
			if (fragments[1] == null) {
				fragments[1] = (new CollectWordsFragment(this));
			}
			texts[0].setTextColor(getResources().getColor(R.color.home_gray));
			texts[1].setTextColor(getResources().getColor(R.color.orange));

			break;
		
		}
		// 选中后隐藏其他选项卡
		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i] != null) {
				getSupportFragmentManager().beginTransaction()
						.hide(fragments[i]).commitAllowingStateLoss();
			}
		}
		// Adding with tag index keeps the tag scheme that delete and restore depend on.
		if (!fragments[index].isAdded()) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.fragment_container, fragments[index], "" + index)
					.commitAllowingStateLoss();
		}
		getSupportFragmentManager().beginTransaction()
				.show(fragments[index]).commitAllowingStateLoss();
	}
	/**
	 * 保存选项卡位置
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate to reselect the same tab.
		outState.putInt("tab", index);
	}

	/**删除收藏商品回调接口*/
	public interface DeleteGoodsListener {
		/**
		 * Called when delete is pressed while the goods tab (index 0) is selected.
		 */
		void onDeleteCollectGoods();
	}
	
	/**删除收藏经验回调接口*/
	public interface DeleteWordsListener {
		/**
		 * Called when delete is pressed while the words tab (index 1) is selected.
		 */
		void onDeleteCollectWords();
	}
}
