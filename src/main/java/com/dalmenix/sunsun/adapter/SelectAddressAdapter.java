/*
 * Lists address entries, one row per LocationBean, reusing inflated rows through a ViewHolder kept
 * in each view's tag. Each row shows the contact name, the mobile number and a one-line address
 * joined from province, city, area and detail, and it toggles one extra view by position.
 */
package com.dalmenix.sunsun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.beans.LocationBean;

import java.util.List;

public class SelectAddressAdapter extends BaseAdapter {

	/**
	 * The list is held by reference and getCount, getItem and getView read it live, so a caller
	 * that changes it must call notifyDataSetChanged.
	 */
	private List<LocationBean> list;
	private Context context;

	public SelectAddressAdapter(Context context, List<LocationBean> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Inflation and the findViewById lookups run only for a fresh row; a recycled row takes
		// its holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.location_listview_item, null);
			vh = new ViewHolder();
			vh.nametext = (TextView) convertView.findViewById(R.id.nametext);
			vh.phonetext = (TextView) convertView.findViewById(R.id.phonetext);
			vh.detailtext = (TextView) convertView.findViewById(R.id.detailtext);
			vh.uselesstext = (TextView) convertView.findViewById(R.id.useless);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Other positions hide the "useless" view, as the layout declares it.
		vh.uselesstext.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		vh.nametext.setText(list.get(position).getContactname());
		vh.phonetext.setText(list.get(position).getMobile());
		String province = list.get(position).getProvince();
		String city = list.get(position).getCity();
		String area = list.get(position).getArea();

		// A city equal to either literal is left out of the joined address, while area is dropped
		// only for the first one; for example province P, a matching city, area A and detail D
		// give "PAD". City and area must be non-null, since equals is called on them.
		if (city.equals("市辖区") | city.equals("县")) {
			city = "";
		}
		if (area.equals("市辖区")) {
			area = "";
		}
		String detail = list.get(position).getDetailinfo();
		vh.detailtext.setText(province + city + area + detail);
		return convertView;
	}

	final class ViewHolder {
		TextView nametext;
		TextView phonetext;
		TextView detailtext;
		TextView uselesstext;
	}
}
