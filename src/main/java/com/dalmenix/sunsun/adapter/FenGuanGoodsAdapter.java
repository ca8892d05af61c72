/*
 * Shows goods two per row: row p binds item 2p on the left and item 2p+1 on the right, so the row
 * count is half the item count rounded up. Tapping either image opens GoodDetailActivity with that
 * item's id, its image URL and the parentId given through setParentId. The id comes from the image
 * view's tag. The list index comes from the row number that getView stores in the recycled
 * ViewHolder. Click listeners are created once per inflated view, so they depend on that stored
 * row being updated on every bind.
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
import com.dalmenix.sunsun.beans.FenGuanGoodsBean;
import com.dalmenix.sunsun.shop.ui.GoodDetailActivity;
import com.dalmenix.sunsun.utils.XImageLoader;

import java.util.List;

public class FenGuanGoodsAdapter extends BaseAdapter {
    private List<FenGuanGoodsBean.FenGuanItemBean> list;
    private Activity activity;
    private String parentId;

    public FenGuanGoodsAdapter(List<FenGuanGoodsBean.FenGuanItemBean> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Rounds up, so 5 items give 3 rows, and the third row holds only item 4 on the left; 0
        // items give 0 rows.
        return (list.size() + 1) / 2;
    }

    @Override
    public String getItem(int position) {
        // Indexed by item in the list, not by row; getView passes 2p and 2p+1 and stores the
        // returned id string as the image view's tag.
        return list.get(position).getId();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(App.ctx).inflate(R.layout.item_goods, null);
            holder = new ViewHolder();
            holder.leftImageView = (ImageView) convertView.findViewById(R.id.leftImageView);
            holder.rightImageView = (ImageView) convertView.findViewById(R.id.rightImageView);
            holder.nameLeft = (TextView) convertView.findViewById(R.id.nameLeft);
            holder.priceLeft = (TextView) convertView.findViewById(R.id.priceLeft);
            holder.nameRight = (TextView) convertView.findViewById(R.id.nameRight);
            holder.priceRight = (TextView) convertView.findViewById(R.id.priceRight);
            convertView.setTag(holder);
            // Created only when a view is inflated; it reads holder.position when tapped rather
            // than capturing position, so a recycled view opens the item of the row it currently
            // shows (left item is row*2).
            holder.leftImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, GoodDetailActivity.class);
                    intent.putExtra("what", (String) v.getTag());
                    // parentId is read at tap time, so it is null unless setParentId ran before
                    // the tap.
                    intent.putExtra("guan", parentId);
                    intent.putExtra("imgUrl",list.get(holder.position*2).getImg());
                    activity.startActivity(intent);
                }
            });
            holder.rightImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, GoodDetailActivity.class);
                    intent.putExtra("what", (String) v.getTag());
                    // The right item of row p is 2p+1; this image is only visible when that index
                    // exists.
                    intent.putExtra("imgUrl",list.get(holder.position*2 + 1).getImg());
                    intent.putExtra("guan", parentId);
                    activity.startActivity(intent);
                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Must run on every bind, new or recycled, because both click listeners index the list
        // with it.
        holder.position = position;
        holder.leftImageView.setTag(getItem(position*2));
        holder.nameLeft.setText(list.get(position*2).getName());
        holder.priceLeft.setText("￥" + list.get(position*2).getPrice());
        // Resets to the placeholder before the load so a recycled view does not keep showing the
        // previous row's picture.
        holder.leftImageView.setImageResource(R.drawable.homepage_off);
        XImageLoader.load(list.get(position*2).getImg(), holder.leftImageView);
        // Only the last row of an odd-length list fails this: with 5 items, row 2 gives 2*2+1 = 5,
        // which is not below 5, so the right side is hidden.
        if (position * 2 + 1 < list.size()) {
            holder.rightImageView.setVisibility(View.VISIBLE);
            holder.priceRight.setVisibility(View.VISIBLE);
            holder.nameRight.setVisibility(View.VISIBLE);
            holder.rightImageView.setTag(getItem(position * 2 + 1));
            holder.nameRight.setText(list.get(position * 2 + 1).getName());
            holder.priceRight.setText("￥" + list.get(position * 2 + 1).getPrice());
            holder.rightImageView.setImageResource(R.drawable.homepage_off);
            XImageLoader.load(list.get(position * 2 + 1).getImg(), holder.rightImageView);
        } else {
            // INVISIBLE rather than GONE keeps the right column's space in the layout.
            holder.rightImageView.setVisibility(View.INVISIBLE);
            holder.priceRight.setVisibility(View.INVISIBLE);
            holder.nameRight.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Caches one row's six views; position is rewritten by getView on each bind and read by the
     * click listeners.
     */
    class ViewHolder {
        ImageView leftImageView;
        TextView nameLeft;
        TextView priceLeft;
        ImageView rightImageView;
        TextView nameRight;
        TextView priceRight;
        // row currently bound to this recycled view
        int position;
    }

    /**
     * Applies to taps made after the call, since the listeners read the field when clicked.
     */
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
