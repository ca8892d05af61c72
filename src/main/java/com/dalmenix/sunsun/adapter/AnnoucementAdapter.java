/*
 * Feeds a list view with news rows, one per entry of the list it is given. Each row view is
 * recycled through a Holder kept in its tag, so the three child lookups run only when a row is
 * first inflated. getView fills the title and excerpt, turning nulls into empty text. It shows a
 * built-in picture when the entry has no image address, and otherwise hands the address to
 * XImageLoader.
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
import com.dalmenix.sunsun.beans.NewsHotReaBean;
import com.dalmenix.sunsun.utils.XImageLoader;

import java.util.ArrayList;

/**
 * 公告列表：每行图片、标题、摘要
 */
public class AnnoucementAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied. The caller changes this same list and must then call
     * notifyDataSetChanged for the view to see the change.
     */
    ArrayList<NewsHotReaBean.AllData.AllList> arrayList;
    Context context;

    public AnnoucementAdapter(ArrayList<NewsHotReaBean.AllData.AllList> arrayList, Context context) {
        super();
        this.arrayList = arrayList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays stable only until the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // convertView is null only when the list has no recycled row to give. A non-null one was
        // inflated here earlier, so it always carries a Holder tag.
        if (convertView == null) {
            holder = new Holder();
            // Inflated with no parent, so the root layout params of item_news are dropped and the
            // list view supplies its own.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news, null);
            holder.img = (ImageView) convertView.findViewById(R.id.news_img);
            holder.txt_title = (TextView) convertView.findViewById(R.id.news_title);
            holder.txt_excerpt = (TextView) convertView.findViewById(R.id.news_excerpt);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        NewsHotReaBean.AllData.AllList item = arrayList.get(position);
        holder.txt_title.setText(item.getPostTitle() == null ? "" : item.getPostTitle());
        holder.txt_excerpt.setText(item.getPostExcerpt() == null ? "" : item.getPostExcerpt());
        // Both branches set the image, so a recycled row never keeps the previous entry's picture.
        // An empty address counts as missing, e.g. "" shows defaultimage.
        if (item.getMainImg() == null || "".equals(item.getMainImg())) {
            holder.img.setImageResource(R.drawable.defaultimage);
        } else {
            XImageLoader.load(item.getMainImg(), holder.img);
        }
        return convertView;
    }

    public class Holder {
        ImageView img;
        TextView txt_title, txt_excerpt;
    }
}
