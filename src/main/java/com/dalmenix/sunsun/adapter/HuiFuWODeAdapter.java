/*
 * Binds reply entries into rows showing the author's avatar and name, the thread time, the
 * original thread's subject, the reply message and up to three images. Server image paths are
 * prefixed with NetPublicConstant.IMAGE_URL and loaded through XImageLoader. Every image view is
 * cleared before loading, so recycled rows never show a previous entry's pictures. getItem returns
 * null and getItemId returns 0 for every row, so item lookups through the adapter give no data.
 */
package com.dalmenix.sunsun.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.HuiFuWODeBean;
import com.dalmenix.sunsun.constants.NetPublicConstant;
import com.dalmenix.sunsun.utils.XImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

public class HuiFuWODeAdapter extends BaseAdapter {

    List<HuiFuWODeBean.HuiFuWoDeItemBean> dataList;

    public HuiFuWODeAdapter(List<HuiFuWODeBean.HuiFuWoDeItemBean> dataList) {
        this.dataList = dataList;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(App.ctx).inflate(R.layout.item_huifu_wode, null);
            holder = new ViewHolder();
            holder.head = (ImageView) convertView.findViewById(R.id.head);
            holder.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
            holder.iv2 = (ImageView) convertView.findViewById(R.id.iv2);
            holder.iv3 = (ImageView) convertView.findViewById(R.id.iv3);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.zan = (TextView) convertView.findViewById(R.id.zan);
            holder.commont = (TextView) convertView.findViewById(R.id.commont);
            holder.wohuifudepinglun = (TextView) convertView.findViewById(R.id.wohuifudepinglun);
            holder.imgsContainer = (ViewGroup) convertView.findViewById(R.id.imgsContainer);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        HuiFuWODeBean.HuiFuWoDeItemBean bean = dataList.get(position);
        try {
            // The avatar is cleared first and the load is wrapped in try, so any exception, such
            // as getUserInfo() returning null, leaves the avatar blank instead of failing the
            // bind.
            holder.head.setImageBitmap(null);
            XImageLoader.load(NetPublicConstant.IMAGE_URL + bean.getUserInfo().getHead(), holder.head);
        } catch (Exception e) {

        }

        // Without user info the name falls back to the post's author field.
        if (bean.getUserInfo() == null) {
            holder.name.setText(bean.getPostAuthor());
        } else {
            holder.name.setText(bean.getUserInfo().getNickname());
        }
        // The dateline is in seconds, so it is multiplied by 1000 for milliseconds; a non-numeric
        // value throws NumberFormatException out of getView.
        holder.time.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(Long.parseLong(bean.getThreadDateline()) * 1000));
        holder.content.setText("原贴：【" + bean.getThreadSubject() + "】");
        holder.wohuifudepinglun.setText(bean.getPostMessage());

        // All three slots are cleared because an entry with fewer images loads into fewer slots
        // and would otherwise keep older pictures.
        holder.iv1.setImageBitmap(null);
        holder.iv2.setImageBitmap(null);
        holder.iv3.setImageBitmap(null);

        List<String> imgs = bean.getImg();
        if (imgs == null || imgs.size() <= 0) {
            holder.imgsContainer.setVisibility(View.GONE);
        } else {
            holder.imgsContainer.setVisibility(View.VISIBLE);
            // Each check fills one more slot: with 2 images, iv1 and iv2 load and iv3 stays
            // cleared.
            if (imgs.size() > 0) {
                XImageLoader.load(NetPublicConstant.IMAGE_URL + imgs.get(0), holder.iv1);
            }
            if (imgs.size() > 1) {
                XImageLoader.load(NetPublicConstant.IMAGE_URL + imgs.get(1), holder.iv2);
            }
            if (imgs.size() > 2) {
                XImageLoader.load(NetPublicConstant.IMAGE_URL + imgs.get(2), holder.iv3);
            }
        }

        return convertView;
    }

    /**
     * Caches one row's views; it is created at inflation and read back from the view's tag.
     */
    class ViewHolder {
        ImageView head;
        ImageView iv1, iv2, iv3;
        TextView name, time, content, zan, commont, wohuifudepinglun;
        ViewGroup imgsContainer;
    }
}
