/*
 * Binds a list of ForumPostModel to post rows, filling name, avatar, post time and content from
 * the model at the same position. A HandView stored in the view's tag caches the row's views so
 * recycled rows skip findViewById. All rows use one view type.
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
import com.dalmenix.sunsun.address.ForumPostModel;

import java.util.List;

public class ForumPostAdaper extends BaseAdapter {
    private Context context;
    private List<ForumPostModel> list;


    public ForumPostAdaper(Context context, List<ForumPostModel> list) {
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
    public int getItemViewType(int position) {
        // Every row reports type 0, which is within the 0..2 range that getViewTypeCount allows,
        // so all rows share one recycling pool.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HandView mHandView;
        if (convertView == null) {
            mHandView = new HandView();
            convertView = LayoutInflater.from(context).inflate(R.layout.forum_post_item_andpost, null);
            mHandView.name = (TextView) convertView.findViewById(R.id.post_name);
            mHandView.landlord = (ImageView) convertView.findViewById(R.id.img_post_hed);
            mHandView.post_time = (TextView) convertView.findViewById(R.id.post_time);
            mHandView.content = (TextView) convertView.findViewById(R.id.post_content);
            mHandView.img_reply = (ImageView) convertView.findViewById(R.id.img_post_leit);
            mHandView.img_zan = (ImageView) convertView.findViewById(R.id.img_post_centet);
            mHandView.lei = (ImageView) convertView.findViewById(R.id.img_post_gheit);
            mHandView.ping = (ImageView) convertView.findViewById(R.id.post_item_ping);
            mHandView.zan = (ImageView) convertView.findViewById(R.id.post_item_zan);
            convertView.setTag(mHandView);
        } else {
            mHandView = (HandView) convertView.getTag();
        }
        mHandView.name.setText(list.get(position).getName());
        // The avatar comes straight from the model as a Bitmap, so the model must already hold the
        // decoded image; nothing is fetched here.
        mHandView.landlord.setImageBitmap(list.get(position).getLandlord());
        mHandView.post_time.setText(list.get(position).getPost_time());
        mHandView.content.setText(list.get(position).getContenxt());

        return convertView;
    }

    /**
     * Holds the views of one row, filled once at inflation and reused through the view's tag.
     */
    public class HandView {
        TextView name;
        ImageView landlord;
        TextView post_time;
        TextView content;
        ImageView img_reply;
        ImageView img_zan;
        ImageView lei;
        ImageView ping; //评论
        ImageView zan; //觉得赞
    }

}
