/*
 * Shopping-cart adapter in which each row shows a good's icon, name, spec and price, a selection
 * toggle, and minus and plus buttons around a count. Clicks change the ShopCarBean in dataList
 * directly and then call ShopCarActivity.calculatePrice, so the activity's total is worked out
 * from the beans. Listeners are attached once per inflated row and find their bean through the
 * position stored in the view's tag, which getView resets on every bind.
 */
package com.dalmenix.sunsun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.beans.ShopCarBean;
import com.dalmenix.sunsun.shop.ui.ShopCarActivity;
import com.dalmenix.sunsun.utils.IntegerParse;
import com.dalmenix.sunsun.utils.XImageLoader;

import java.util.List;

public class ShopCarAdapter extends BaseAdapter{
	Context context;
	List<ShopCarBean> dataList;
	ShopCarActivity shopCarActivity;
	public ShopCarAdapter(Context context, List<ShopCarBean> dataList, ShopCarActivity shopCarActivity) {
		super();
		this.context = context;
		this.dataList = dataList;
		this.shopCarActivity = shopCarActivity;
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder vh = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_car, null);
			
			vh = new ViewHolder();
			// Kept as a plain View whose selected state mirrors the bean's selected flag.
			vh.isSelected = convertView.findViewById(R.id.isSelected);
			vh.name = (TextView) convertView.findViewById(R.id.name);
			vh.img = (ImageView) convertView.findViewById(R.id.img);
			vh.guige = (TextView) convertView.findViewById(R.id.guige);
			vh.jiage = (TextView) convertView.findViewById(R.id.jiage);
			vh.jia = (TextView) convertView.findViewById(R.id.jia);
			vh.jian = (TextView) convertView.findViewById(R.id.jian);
			vh.input = (TextView) convertView.findViewById(R.id.input);
			
			convertView.setTag(vh);
			
			vh.isSelected.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Flips the bean's flag and copies the new value onto the view before the
					// price is recomputed.
					int posi = (Integer) v.getTag();
					ShopCarBean bean = dataList.get(posi);
					bean.setSelected(!bean.isSelected());
					if(bean.isSelected()){
						v.setSelected(true);
					}else{
						v.setSelected(false);
					}
					
					shopCarActivity.calculatePrice();
				}
			});
			vh.jia.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int posi = (Integer) v.getTag();
					// Relies on the count view being the second child of the button's parent. The
					// count is parsed from the bean with 0 as the default, then written back to
					// both the view and the bean as a string.
					TextView editText = (TextView) ((ViewGroup) v.getParent()).getChildAt(1);
					int count = IntegerParse.parse(dataList.get(posi).getCount(), 0);
					count = count +1 ;
					editText.setText(count+"");
					dataList.get(posi).setCount(count+"");
					shopCarActivity.calculatePrice();
				}
			});
			
			vh.jian.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int posi = (Integer) v.getTag();
					TextView editText = (TextView) ((ViewGroup) v.getParent()).getChildAt(1);
					int count = IntegerParse.parse(dataList.get(posi).getCount(), 0);
					// The count never drops below 1: a count of "1" becomes 0 and is clamped back
					// to 1, and a default of 0 becomes -1 and is also clamped to 1.
					count = count -1 ;
					if(count < 1){
						count = 1;
					}
					editText.setText(count+"");
					dataList.get(posi).setCount(count+"");
					shopCarActivity.calculatePrice();
				}
			});
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		ShopCarBean shopCarBean = this.dataList.get(position);
		XImageLoader.load(shopCarBean.getIconUrl(), vh.img);
		vh.name.setText(shopCarBean.getName());
		vh.guige.setText(shopCarBean.getSkuDesc());
		vh.jiage.setText(shopCarBean.getPrice());
		
		// Selection is reapplied on every bind because a recycled row still shows the previous
		// item's selected look.
		vh.isSelected.setTag(position);
		if(shopCarBean.isSelected()){
			vh.isSelected.setSelected(true);
		}else{
			vh.isSelected.setSelected(false);
		}
		
		vh.input.setText(shopCarBean.getCount() + "");
		// Position tags are set on each bind because the listeners were created for whichever row
		// first inflated this view.
		vh.jia.setTag(position);
		vh.jian.setTag(position);
		vh.input.setTag(position);
		
		return convertView;
	}
	
	class ViewHolder{
		View isSelected;
		TextView name;
		ImageView img;
		TextView guige;
		TextView jiage;
		TextView jia;
		TextView jian;
		TextView input;
	}

}
