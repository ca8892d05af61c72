/*
 * Binds a list of order line items to rows that show an image, name, spec, price and a quantity,
 * and reuses row views through a ViewHolder kept as each view's tag. Each row's after-sale button
 * opens ApplyCustomActivity with that row's order code and price. The pay area is shown only on
 * the final row. A separate method posts an after-sale request for an order code to the shared
 * request queue and reports the outcome in a toast.
 */
package com.dalmenix.sunsun.person.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmenix.sunsun.R;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.OrderBean;
import com.dalmenix.sunsun.network.HttpRequest;
import com.dalmenix.sunsun.person.ui.ApplyCustomActivity;
import com.dalmenix.sunsun.utils.SPUtils;
import com.dalmenix.sunsun.utils.XImageLoader;
import com.dalmenix.sunsun.volley.CodeErrorException;
import com.dalmenix.sunsun.volley.MyJsonRequest;
import com.dalmenix.sunsun.volley.XErrorListener;
import com.dalmenix.sunsun.volley.XRequestListener;

import java.util.List;

public class SendActivityAdapter extends BaseAdapter {
    Context context;
    /**
     * Held by reference, not copied, and read on every getCount and getView call, so changes the
     * caller makes show up after notifyDataSetChanged.
     */
    private List<OrderBean.InnerDetailBean> list;

    public SendActivityAdapter(List<OrderBean.InnerDetailBean> list, Context context) {
        this.list = list;
        this.context = context;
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
        // The row position doubles as the id, so ids follow positions and not items when the list
        // changes.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh view is inflated and its children looked up once; a recycled view reuses the
        // holder stored as its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.listview_item_sendactivityadapter, null);
            holder.goods = (ImageView) convertView.findViewById(R.id.goods);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.guige = (TextView) convertView.findViewById(R.id.guige);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.shouhou = (Button) convertView.findViewById(R.id.shouhou);
            holder.payrela = (RelativeLayout) convertView.findViewById(R.id.payrela);
            convertView.setTag(holder);


        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(list.get(position).getName());
        holder.guige.setText(list.get(position).getSkuDesc());
        holder.price.setText(list.get(position).getPrice());
        XImageLoader.load(list.get(position).getImgUrl(), holder.goods);
        // The count is prefixed with x, so a count of "3" shows as x3.
        holder.count.setText("x" + list.get(position).getCount());
        // Copied into finals on each call so the listener, which replaces the one left from the
        // view's earlier use, sends this row's values and not those of the row the view showed
        // before.
        final String orderCode = list.get(position).getOrderCode();
        final String price = list.get(position).getPrice();
        holder.shouhou.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(App.ctx, ApplyCustomActivity.class);
                intent.putExtra("ordercode", orderCode);
                intent.putExtra("price", price);
                // Android requires this flag when an activity is started from a context that is
                // not an Activity, and the start goes through App.ctx here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.ctx.startActivity(intent);
            }
        });
        // A recycled view may have had the area visible, so both branches set visibility. With 4
        // items only position 3 shows it; with 1 item the only row does.
        if (position == list.size() - 1) {
            holder.payrela.setVisibility(View.VISIBLE);
        } else {
            holder.payrela.setVisibility(View.GONE);
        }
        return convertView;


    }

    /**
     * Sends the after-sale request with the order code and the stored user id, which falls back to
     * an empty string when none is saved.
     */
    public void shouhou(final String orderCode) {
        MyJsonRequest<String> request = new MyJsonRequest.Builder<String>()
                .apiVer("100").typeKey("BY_Orders_afterSale")
                .param("order_code", orderCode)
                .param("uid", (String) SPUtils.get(App.ctx, null, "user_ID", ""))
                .requestListener(new XRequestListener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Toast.makeText(App.ctx, response.toString(), Toast.LENGTH_SHORT).show();
                    }
                }).errorListener(new XErrorListener() {

                    @Override
                    public void onErrorResponse(Exception e, int code, String msg) {
                        // Code errors carry a message that is shown as is; any other failure shows
                        // the exception's text.
                        if (e instanceof CodeErrorException) {
                            Toast.makeText(App.ctx, "" + msg, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(App.ctx, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }).build();
        HttpRequest.getDefaultRequestQueue().add(request);
    }

    final class ViewHolder {
        ImageView goods;
        TextView name;
        TextView guige;
        TextView price;
        TextView count;
        Button shouhou;
        RelativeLayout payrela;
    }
}
