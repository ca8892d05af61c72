/*
 * Keeps the picked code and name for each level in nos and names, indexed 0 to 2. It also keeps
 * the rows of the current level in shown, so a click position maps back to its region string. Each
 * pick fills its slot and lists the next level, filtered by the picked code's prefix. The third
 * pick reports all three levels and closes the dialog. The host activity must implement
 * GetInforListener, or the final cast throws.
 */
package com.dalmenix.sunsun.person.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.support.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Region picker: province, then city, then district, from the orders_regions array. The last pick
 * hands all three names and codes to the activity, which implements GetInforListener.
 */
public class AddressFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener {
	public interface GetInforListener {
		void onGetinforListener(String provincename, String cityname, String districtname,
				String provinceno, String cityno, String districtno);
	}

	private static final String[] TITLES = {"选择省份", "选择城市", "选择区县"};
	private TextView title;
	private ListView list;
	private int level;
	private final String[] names = new String[3];
	private final String[] nos = new String[3];
	private final List<String> shown = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_address, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		list.setOnItemClickListener(this);
		showLevel(0, "");
	}

	/** Lists the regions of one level whose code starts with parent. */
	private void showLevel(int level, String parent) {
		this.level = level;
		shown.clear();
		List<String> labels = new ArrayList<String>();
		// Each entry is read as a 6-digit code at indexes 0 to 5, one separator character, then
		// the name from index 7.
		for (String region : getResources().getStringArray(R.array.orders_regions)) {
			String no = region.substring(0, 6);
			// Depth comes from trailing zeros, checked longest first: 120000 is a province (0),
			// 120100 a city (1) and 120101 a district (2).
			int depth = no.endsWith("0000") ? 0 : no.endsWith("00") ? 1 : 2;
			if (depth == level && no.startsWith(parent)) {
				shown.add(region);
				labels.add(region.substring(7));
			}
		}
		title.setText(TITLES[level]);
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, labels));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String region = shown.get(position);
		nos[level] = region.substring(0, 6);
		names[level] = region.substring(7);
		if (level < 2) {
			// The prefix is 2 digits after a province and 4 after a city. Picking 120000 lists
			// codes that start with 12 and end in 00 but not in 0000.
			showLevel(level + 1, nos[level].substring(0, 2 + 2 * level));
		} else {
			((GetInforListener) getActivity()).onGetinforListener(names[0], names[1], names[2], nos[0], nos[1], nos[2]);
			dismiss();
		}
	}
}
