/*
 * Renders a flat list of order entries in a ListView, where each entry's own view type, 0 to 5,
 * picks one of six row layouts: a goods row with picture, name, spec, price and count, and five
 * order-level rows that differ in what they show and which buttons they carry. getView dispatches
 * on that type to a private builder. Each builder inflates its layout only when no recycled view
 * is passed, caches the child views in a holder kept as the view's tag, and then binds the entry
 * at that position. Subclasses supply the two button labels and the two click handlers. The
 * operate and receive builders put an id or order code in each button's tag so a handler can tell
 * which order was tapped.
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
import com.dalmenix.sunsun.beans.OrderBean;
import com.dalmenix.sunsun.utils.DoubleParse;
import com.dalmenix.sunsun.utils.XImageLoader;

import java.util.List;

public abstract class AbstractOrderAdapter extends BaseAdapter {
    /**
     * Shared with subclasses, which may remove entries; list must be non-null, since getCount and
     * every builder read it without a check, and any change must be followed by
     * notifyDataSetChanged.
     */
    protected Context context;
    protected List<OrderBean.InnerDetailBean> list;

    public AbstractOrderAdapter(Context context, List<OrderBean.InnerDetailBean> list) {
        this.context = context;
        this.list = list;
    }

    public int getCount() {
        return list.size();
    }

    public OrderBean.InnerDetailBean getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // Ids are just positions, so after an entry is removed every later row's id shifts down by
        // one.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The framework requires every getItemViewType result to lie in 0 to 5, which matches the
        // six builders dispatched in getView.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout is decided by the data, not by the position: whoever fills the list sets each
        // entry's view type.
        return list.get(position).getViewType();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Types 0 to 5 map in order to the goods, operate, send, receive, complete and close
        // builders; each builder casts the tag of convertView to its own holder, which matches
        // because ListView only hands back views of the same type.
        return type == 0 ? crateGoodsView(position, convertView, parent) : type == 1 ? crateOperateView(position, convertView, parent) : type == 2 ? crateSendBottomView(position, convertView, parent) : type == 3 ? crateReceiveView(position, convertView, parent) : type == 4 ? crateCompleteView(position, convertView, parent) : type == 5 ? crateCloseView(position, convertView, parent) : null;
    }

    private View crateGoodsView(int position, View convertView, ViewGroup parent) {
        GoodsViewHolder holder = null;
        if (convertView == null) {
            // Passing parent with attachToRoot false applies the XML root's layout params while
            // leaving attachment to the ListView.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_name_picture_count, parent, false);
            holder = new GoodsViewHolder();
            holder.goods = (ImageView) convertView.findViewById(R.id.goods);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.guige = (TextView) convertView.findViewById(R.id.guige);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }
        // All five fields are rewritten on each bind, so a recycled row shows nothing of its
        // previous entry.
        holder.name.setText(list.get(position).getName());
        holder.guige.setText(list.get(position).getSkuDesc());
        holder.price.setText(list.get(position).getPrice());
        XImageLoader.load(list.get(position).getImgUrl(),holder.goods);
        // A count of 3 shows as "x3".
        holder.count.setText("x" + list.get(position).getCount());
        return convertView;
    }

    private View crateOperateView(final int position, View convertView, ViewGroup parent) {
        PayOrCancelViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_pay_or_cancel, parent, false);
            holder = new PayOrCancelViewHolder();
            holder.pay = (TextView) convertView.findViewById(R.id.pay);
            holder.delete = (TextView) convertView.findViewById(R.id.delete);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            convertView.setTag(holder);
            // Labels are set only at inflation, so a recycled row keeps the text it got when it
            // was created.
            holder.delete.setText(onGetLeftTextviewText());
            holder.pay.setText(onGetRightTextviewText());
            // Listeners are attached once per inflated row and capture nothing from position; at
            // tap time the handler gets the button, whose tag the latest bind has set.
            holder.pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightViewClick(v);
                }
            });
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLeftViewClick(v);
                }
            });
        } else {
            holder = (PayOrCancelViewHolder) convertView.getTag();
        }

        OrderBean.InnerDetailBean bean = list.get(position);
        // The right button carries the entry id and the left one the order code; AllOrderAdapter
        // casts the left tag to String when it cancels.
        holder.pay.setTag(bean.getId());
        holder.delete.setTag(bean.getOrderCode());
        // The test is on the raw text, so only exactly "0.00" hides the discount part; "0" or
        // "0.0" still shows it.
        if(!bean.getDiscountRadio().equals("0.00")){
            // For count 3, price "128.5", discount "10" and postage "8" this reads 共计3商品
            // 合计￥128.50(优惠￥10.00含运费￥8.00); the price is printed as given, and the discount and
            // postage are only shown, not subtracted or added.
            holder.price.setText("共计" + bean.getCount() + "商品  合计￥" + String.format("%.2f",DoubleParse.parse(bean.getPrice(),0D)) + "(优惠￥"+String.format("%.2f",DoubleParse.parse(bean.getDiscountRadio(),0D)) +"含运费￥" + String.format("%.2f",DoubleParse.parse(bean.getPostPrice(),0D)) + ")");
        }else{
            // Without a discount the same example reads 共计3商品  合计￥128.50(含运费￥8.00).
            holder.price.setText("共计" + bean.getCount() + "商品  合计￥" + String.format("%.2f",DoubleParse.parse(bean.getPrice(),0D)) + "(含运费￥" + String.format("%.2f",DoubleParse.parse(bean.getPostPrice(),0D)) + ")");
        }
        return convertView;
    }

    /**
     * Shows the same total text as the operate row but has no buttons, so neither the labels nor
     * the click hooks apply here.
     */
    private View crateSendBottomView(int position, View convertView, ViewGroup parent) {
        SendViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.myorder_item_send, parent, false);
            holder = new SendViewHolder();
            holder.price = (TextView) convertView.findViewById(R.id.price);
            convertView.setTag(holder);
        } else {
            holder = (SendViewHolder) convertView.getTag();
        }
        OrderBean.InnerDetailBean bean = list.get(position);
        if(!bean.getDiscountRadio().equals("0.00")){
            holder.price.setText("共计" + bean.getCount() + "商品  合计￥" + String.format("%.2f",DoubleParse.parse(bean.getPrice(),0D)) + "(优惠￥"+String.format("%.2f",DoubleParse.parse(bean.getDiscountRadio(),0D)) +"含运费￥" + String.format("%.2f",DoubleParse.parse(bean.getPostPrice(),0D)) + ")");
        }else{
            holder.price.setText("共计" + bean.getCount() + "商品  合计￥" + String.format("%.2f",DoubleParse.parse(bean.getPrice(),0D)) + "(含运费￥" + String.format("%.2f",DoubleParse.parse(bean.getPostPrice(),0D)) + ")");
        }
        return convertView;
    }

    /**
     * Unlike the operate row, this row keeps its layout's own button texts. Both of its buttons
     * carry the order code, so the right handler gets an order code here but an id from the
     * operate row.
     */
    private View crateReceiveView(int position, View convertView, ViewGroup parent) {
        ReceiveHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.myorder_item_receive, parent, false);
            holder = new ReceiveHolder();
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.pay = (TextView) convertView.findViewById(R.id.pay);
            holder.delete = (TextView) convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
            holder.pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightViewClick(v);
                }
            });
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLeftViewClick(v);
                }
            });
        } else {
            holder = (ReceiveHolder) convertView.getTag();
        }
        OrderBean.InnerDetailBean bean = list.get(position);
        holder.pay.setTag(bean.getOrderCode());
        holder.delete.setTag(bean.getOrderCode());
        if(!bean.getDiscountRadio().equals("0.00")){
            holder.price.setText("共计" + bean.getCount() + "商品  合计￥" + String.format("%.2f",DoubleParse.parse(bean.getPrice(),0D)) + "(优惠￥"+String.format("%.2f",DoubleParse.parse(bean.getDiscountRadio(),0D)) +"含运费￥" + String.format("%.2f",DoubleParse.parse(bean.getPostPrice(),0D)) + ")");
        }else{
            holder.price.setText("共计" + bean.getCount() + "商品  合计￥" + String.format("%.2f",DoubleParse.parse(bean.getPrice(),0D)) + "(含运费￥" + String.format("%.2f",DoubleParse.parse(bean.getPostPrice(),0D)) + ")");
        }
        return convertView;
    }

    /**
     * Binds only the total text; nothing on this row calls the subclass hooks.
     */
    private View crateCompleteView(int position, View convertView, ViewGroup parent) {
        CompleteViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.myorder_item_complete, parent, false);
            holder = new CompleteViewHolder();
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.delete = (TextView) convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
        } else {
            holder = (CompleteViewHolder) convertView.getTag();
        }
        OrderBean.InnerDetailBean bean = list.get(position);

        if(!bean.getDiscountRadio().equals("0.00")){
            holder.price.setText("共计" + bean.getCount() + "商品  合计￥" + String.format("%.2f",DoubleParse.parse(bean.getPrice(),0D)) + "(优惠￥"+String.format("%.2f",DoubleParse.parse(bean.getDiscountRadio(),0D)) +"含运费￥" + String.format("%.2f",DoubleParse.parse(bean.getPostPrice(),0D)) + ")");
        }else{
            holder.price.setText("共计" + bean.getCount() + "商品  合计￥" + String.format("%.2f",DoubleParse.parse(bean.getPrice(),0D)) + "(含运费￥" + String.format("%.2f",DoubleParse.parse(bean.getPostPrice(),0D)) + ")");
        }

        return convertView;
    }

    /**
     * Nothing from the entry is bound, so every closed order looks the same; the empty
     * CompleteViewHolder only fills the tag.
     */
    private View crateCloseView(int position, View convertView, ViewGroup parent) {
        CompleteViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.myorder_item_close, parent, false);
            holder = new CompleteViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (CompleteViewHolder) convertView.getTag();
        }
        return convertView;
    }


    /**
     * Read only when an operate row is inflated, so a changed return value reaches rows created
     * later but not recycled ones.
     */
    public abstract  String onGetLeftTextviewText();//text of the left (delete) button
    public abstract  String onGetRightTextviewText();//text of the right (pay) button
    /**
     * Both click hooks receive the tapped button itself; its tag holds the order code for the left
     * button and, depending on the row, the entry id or the order code for the right.
     */
    public abstract void  onLeftViewClick(View v);//click on the left (delete) button
    public abstract void onRightViewClick(View v);//click on the right (pay) button



    /**
     * Each holder mirrors the views one builder looks up, so a recycled row skips findViewById;
     * CompleteViewHolder serves both the complete and the close rows.
     */
    final class GoodsViewHolder {
        ImageView goods;
        TextView name;
        TextView guige;
        TextView count;
        TextView price;
    }

    final class PayOrCancelViewHolder {
        TextView pay;
        TextView delete;
        TextView price;
    }

    final class SendViewHolder {
        TextView price;
    }

    final class ReceiveHolder {
        TextView price;
        TextView pay;
        TextView delete;
    }

    final class CompleteViewHolder {
        TextView price;
        TextView delete;
    }

    final class CloseViewHolder {
        TextView close;
    }


}
