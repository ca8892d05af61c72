/*
 * Shows goods as a two-column grid inside a list adapter, where row i holds good 2i on the left
 * and good 2i+1 on the right. Tapping either image opens GoodDetailActivity and passes the good's
 * toString form as the "what" extra. The click listeners are attached once per inflated row and
 * read the image's tag at click time, so getView must refresh both tags on every bind.
 */
package com.dalmenix.sunsun.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.GoodBean;
import com.dalmenix.sunsun.shop.ui.GoodDetailActivity;
import com.dalmenix.sunsun.utils.XImageLoader;

import java.util.List;

public class ShopAdapter extends BaseAdapter {

    private List<GoodBean> list;
    private Activity activity;

    public ShopAdapter(List<GoodBean> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Rounds up to whole rows: 5 goods give (5+1)/2 = 3 rows, 4 give 2, and none give 0.
        return (list.size() + 1) / 2;
    }

    @Override
    public String getItem(int i) {
        // This indexes goods, not rows; getView passes 2i or 2i+1. The returned string becomes the
        // image's tag and later the intent extra.
        return list.get(i).toString();
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with the application context from App rather than with the activity.
            convertView = LayoutInflater.from(App.ctx).inflate(R.layout.item_goods, null);
            holder = new ViewHolder();
            holder.leftImageView = (ImageView) convertView.findViewById(R.id.leftImageView);
            holder.rightImageView = (ImageView) convertView.findViewById(R.id.rightImageView);
            convertView.setTag(holder);

            holder.leftImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, GoodDetailActivity.class);
                    intent.putExtra("what", (String) view.getTag());
                    activity.startActivity(intent);
                }
            });
            holder.rightImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, GoodDetailActivity.class);
                    intent.putExtra("what", (String) view.getTag());
                    activity.startActivity(intent);
                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With five goods, row 2 shows good index 4 on the left, and because 5 is not below 5 the
        // right image is hidden.
        holder.leftImageView.setTag(getItem(i * 2));
        XImageLoader.load(list.get(i * 2).getUrl(), holder.leftImageView);

        // With an odd number of goods the last row has no right-hand item
        if (i * 2 + 1 < list.size()) {
            // Set back to VISIBLE because a recycled row may come from a last row where this image
            // was hidden.
            holder.rightImageView.setVisibility(View.VISIBLE);
            holder.rightImageView.setTag(getItem(i * 2 + 1));
            XImageLoader.load(list.get(i * 2 + 1).getUrl(), holder.rightImageView);
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space in the row.
            holder.rightImageView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView leftImageView;
        ImageView rightImageView;
    }

}
