/*
 * Shows question-and-reply entries: the asker's nickname, question text, formatted ask time, the
 * replier's name and the reply text. Each null field is shown as an empty string. A Holder kept in
 * the view's tag caches the five TextViews for recycling.
 */
package com.dalmenix.sunsun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.beans.GouWuZiXunBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class GouWuZiXunAdapter extends BaseAdapter {
    ArrayList<GouWuZiXunBean.GetData.GetList> arrayList;
    Context context;

    public GouWuZiXunAdapter(ArrayList<GouWuZiXunBean.GetData.GetList> arrayList, Context context) {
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
        // The row id is simply the list index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gwzx_list_item, null);
            holder.txt_content = (TextView) convertView.findViewById(R.id.ask_content);
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.txt_reply_name = (TextView) convertView.findViewById(R.id.txt_reply_name);
            holder.txt_wy_nama = (TextView) convertView.findViewById(R.id.wx_name);
            holder.txt_reply_content = (TextView) convertView.findViewById(R.id.reply_content);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Null fields are set to "" rather than skipped so a recycled row does not keep the
        // previous entry's text.
        holder.txt_content.setText(arrayList.get(position).getAskContent() == null ? ""
                : arrayList.get(position).getAskContent());
        holder.txt_reply_content.setText(arrayList.get(position).getReplyContent() == null ? ""
                : arrayList.get(position).getReplyContent());
        // The "回复:" suffix is appended only when a replier name is present; with no name the view
        // is blank.
        holder.txt_reply_name.setText(arrayList.get(position).getReplyUserName() == null ? ""
                : arrayList.get(position).getReplyUserName() + "回复:");
        // askTime holds seconds since the epoch as a string and is multiplied by 1000 to get
        // milliseconds, e.g. "1500000000" becomes 1500000000000 ms. It is formatted in the default
        // time zone and locale. A non-numeric string, including "", throws NumberFormatException.
        holder.txt_time.setText(arrayList.get(position).getAskTime() == null ? ""
                : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.parseLong(arrayList.get(position).getAskTime()) * 1000));
        holder.txt_wy_nama.setText(arrayList.get(position).getAskNickname() == null ? ""
                : arrayList.get(position).getAskNickname());
        return convertView;
    }

    /**
     * Caches the five text views of one row.
     */
    public class Holder {
        TextView txt_time, txt_wy_nama, txt_content, txt_reply_name, txt_reply_content;
    }
}
