/*
 * Lists address entries showing contact name, mobile number and a one-line address built from
 * province, city, area and detail. A city of "市辖区" or "县", or an area of "市辖区", is dropped from
 * that line. An extra label view is shown only on the first row.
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

public class LocationAdapter  extends BaseAdapter {
	private Context context;
	private List<LocationBean> list;


	public LocationAdapter(Context context, List<LocationBean> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the list index.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.location_listview_item,
					null);
			holder = new ViewHolder();
			holder.nametext = (TextView) convertView
					.findViewById(R.id.nametext);
			holder.phonetext = (TextView) convertView
					.findViewById(R.id.phonetext);
			holder.detailtext = (TextView) convertView
					.findViewById(R.id.detailtext);
			holder.uselesstext=(TextView)convertView.findViewById(R.id.useless);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind because a view recycled from row 0 would otherwise keep the label
		// visible on other rows.
		holder.uselesstext.setVisibility(position==0 ? View.VISIBLE : View.GONE);
		holder.nametext.setText(list.get(position).getContactname());
		holder.phonetext
				.setText(list.get(position).getMobile());
		String province=list.get(position).getProvince();
		String city=list.get(position).getCity();
		String area=list.get(position).getArea();
		// Uses the non-short-circuit |, so both equals calls always run. A null city throws
		// NullPointerException.
		if(city.equals("市辖区")|city.equals("县")){
			city="";
		}
		// Only "市辖区" is dropped for the area; a null area throws NullPointerException.
		if(area.equals("市辖区")){
			area="";
		}
		String detail=list.get(position).getDetailinfo();
		holder.detailtext
				.setText(province+city+area+detail);
		return convertView;
	}

	   /**
	    * Caches the four text views of one row; uselesstext is the first-row-only label.
	    */
	   final class ViewHolder{
			TextView nametext;//name
			TextView phonetext;//phone
			TextView detailtext;//detail
			TextView uselesstext;
		}
}
