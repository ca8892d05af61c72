/*
 * Shows a list of AqriumModel entries, one row each, in the aquarium_item layout. Every model
 * already holds its bitmaps and texts, so binding copies twelve values straight into views with no
 * loading step. Views are looked up once per inflated row and cached in a HandView kept as the
 * row's tag, and a null list shows as empty.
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
import com.dalmenix.sunsun.address.AqriumModel;

import java.util.ArrayList;

public class AqriumAdapter extends BaseAdapter {
    ArrayList<AqriumModel> mList;
    Context mContext;
    int op = 0;
    public AqriumAdapter(ArrayList<AqriumModel> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // With a null list this returns the boxed Integer 0 rather than a model, so a caller
        // casting to AqriumModel must check first.
        return mList == null ? 0 : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HandView mHandView;
        if(convertView == null){
            mHandView = new HandView();
            // With a null root the XML root's layout params are dropped, and the ListView applies
            // its own defaults.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.aquarium_item,null);
            mHandView.hed = (ImageView) convertView.findViewById(R.id.img_am_hed);
            mHandView.name = (TextView) convertView.findViewById(R.id.am_name);
            mHandView.content = (TextView) convertView.findViewById(R.id.am_content);
            mHandView.leift = (ImageView) convertView.findViewById(R.id.img_am_leit);
            mHandView.centet = (ImageView) convertView.findViewById(R.id.img_am_centet);
            mHandView.right = (ImageView) convertView.findViewById(R.id.img_am_gheit);
            mHandView.imgtime = (ImageView) convertView.findViewById(R.id.img_am_time);
            mHandView.time = (TextView) convertView.findViewById(R.id.text_time_qm);
            mHandView.ping = (ImageView) convertView.findViewById(R.id.post_item_ping);
            mHandView.zan = (ImageView) convertView.findViewById(R.id.post_item_zan);
            mHandView.amping = (TextView) convertView.findViewById(R.id.post_ping);
            mHandView.amzan = (TextView) convertView.findViewById(R.id.post_zan);
            convertView.setTag(mHandView);
        }else{
            mHandView = (HandView) convertView.getTag();
        }
        // All twelve views are reset on each bind, so a recycled row keeps nothing from its former
        // model; a null bitmap clears the image.
        mHandView.hed.setImageBitmap(mList.get(position).getHed());
        mHandView.name.setText(mList.get(position).getName());
        mHandView.content.setText(mList.get(position).getContent());
        mHandView.leift.setImageBitmap(mList.get(position).getLeift());
        mHandView.centet.setImageBitmap(mList.get(position).getCentet());
        mHandView.right.setImageBitmap(mList.get(position).getRight());
        mHandView.imgtime.setImageBitmap(mList.get(position).getImgtime());
        mHandView.time.setText(mList.get(position).getTime());
        mHandView.ping.setImageBitmap(mList.get(position).getPing());
        mHandView.zan.setImageBitmap(mList.get(position).getZan());
        mHandView.amping.setText(mList.get(position).getAmping());
        mHandView.amzan.setText(mList.get(position).getAmzan());
        return convertView;
    }

    /**
     * Holder for the twelve looked-up views; its private fields are still reachable from getView
     * because HandView is an inner class.
     */
    class HandView{
        private ImageView hed;
        private TextView name;
        private TextView content;
        private ImageView leift;
        private ImageView centet;
        private ImageView right;
        private TextView time;
        private ImageView ping;
        private ImageView zan;
        private TextView amping;
        private TextView amzan;
        private ImageView imgtime;
    }
}
