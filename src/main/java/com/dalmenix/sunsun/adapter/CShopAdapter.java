/*
 * Lays out goods two per row in the aquarium_item layout: row p shows item 2p in the left image
 * and item 2p+1 in both the right and con images, hiding those when no such item exists. Tapping
 * the left or right image opens GoodDetailActivity with the item's toString text as the "what"
 * extra, which the bind stores in the image's tag. Each bind also refreshes the row's time text
 * from TimesUtils.
 */
package com.dalmenix.sunsun.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.GoodBean;
import com.dalmenix.sunsun.shop.ui.GoodDetailActivity;
import com.dalmenix.sunsun.utils.TimesUtils;
import com.dalmenix.sunsun.utils.XImageLoader;

import java.util.List;

public class CShopAdapter extends BaseAdapter {
    private List<GoodBean> list;
    private Activity activity;

    public CShopAdapter(List<GoodBean> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Rows are half the goods count rounded up: 5 goods give (5+1)/2 = 3 rows, 4 give 2, and 0
        // give 0.
        return (list.size() + 1) / 2;
    }

    @Override
    public String getItem(int position) {
        // Indexes goods, not rows; getView calls it with the goods indices 2p and 2p+1.
        return list.get(position).toString();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * 每行显示两个商品；奇数个商品时最后一行只有左侧商品。
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(App.ctx).inflate(R.layout.aquarium_item, null);
            holder = new ViewHolder();
            holder.leftImageView = (ImageView) convertView.findViewById(R.id.img_am_leit);
            holder.rightImageView = (ImageView) convertView.findViewById(R.id.img_am_centet);
            holder.text_time_qm = (TextView) convertView.findViewById(R.id.text_time_qm);
            holder.con = (ImageView) convertView.findViewById(R.id.img_am_gheit);
            convertView.setTag(holder);
            // Listeners are set once per inflated row and read the tag at tap time, so rebinding
            // the tag below retargets a recycled row.
            holder.leftImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, GoodDetailActivity.class);
                    intent.putExtra("what", (String) v.getTag());
                    activity.startActivity(intent);
                }
            });
            holder.rightImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, GoodDetailActivity.class);
                    intent.putExtra("what", (String) v.getTag());
                    activity.startActivity(intent);
                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With 5 goods, row 1 checks 3 < 5 and shows a right item, while row 2 checks 5 < 5 and
        // shows the left one only.
        boolean hasRight = position * 2 + 1 < list.size();
        holder.leftImageView.setTag(getItem(position * 2));
        holder.text_time_qm.setText(TimesUtils.getRefreshTime());
        XImageLoader.load(list.get(position * 2).getUrl(), holder.leftImageView);
        // Visibility is set on each bind, so a recycled row that was hidden for the last odd item
        // shows its right side again; INVISIBLE, unlike GONE, keeps the space so the left image
        // does not move.
        holder.rightImageView.setVisibility(hasRight ? View.VISIBLE : View.INVISIBLE);
        holder.con.setVisibility(hasRight ? View.VISIBLE : View.INVISIBLE);
        // When hidden, the right views keep their former tag and image, but invisible views take
        // no taps.
        if (hasRight) {
            holder.rightImageView.setTag(getItem(position * 2 + 1));
            holder.con.setTag(getItem(position * 2 + 1));
            XImageLoader.load(list.get(position * 2 + 1).getUrl(), holder.rightImageView);
            XImageLoader.load(list.get(position * 2 + 1).getUrl(), holder.con);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView leftImageView;
        ImageView rightImageView;
        TextView text_time_qm;
        ImageView con;
    }
}
