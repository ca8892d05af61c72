/*
 * Supplies the all-orders tab of the order list: it sends status "0" to the query and flattens
 * each response into one row list for WaitPayOrderAdapter. For every order whose pay and order
 * status pair is one of seven accepted pairs, its items are appended, followed by one summary row
 * whose view type depends on the pair. The orders map from the responses is kept so an item click
 * can find its order again and open the detail screen for that status. A pull-down replaces the
 * rows and the map, while a load-more appends rows and merges the map.
 */
package com.dalmenix.sunsun.person.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dalmenix.sunsun.adapter.WaitPayOrderAdapter;
import com.dalmenix.sunsun.application.App;
import com.dalmenix.sunsun.beans.OrderBean;
import com.dalmenix.sunsun.custome.XListView;
import com.dalmenix.sunsun.utils.DoubleParse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AllFragment extends BaseOrderFragment {


    /**
     * Filter value returned through onGetStatus; the base fragment reads it once, when its
     * activity is created.
     */
    String status = "0";
    /**
     * Shared with the adapter made in onGetAdapter. It is cleared and refilled in place, never
     * replaced, so the adapter keeps seeing the current rows.
     */
    private List<OrderBean.InnerDetailBean> dataList = new ArrayList<OrderBean.InnerDetailBean>();
    /**
     * Orders from the responses, by map key. It is null until a response carries a list, and
     * onItemClick reads it to match clicked rows.
     */
    private Map<String, OrderBean.DetailBean> map;


    @Override
    protected String onGetStatus() {
        return status;
    }

    @Override
    protected BaseAdapter onGetAdapter() {
        return new WaitPayOrderAdapter(App.ctx, dataList);
    }

    @Override
    protected void onPullDownFinish(BaseAdapter adapter, XListView xListView, OrderBean orderBean) {
        // A pull-down restarts from page one, so earlier rows are dropped before the new page is
        // flattened.
        dataList.clear();
        addDataToList(dataList, orderBean);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPullUpFinish(BaseAdapter adapter, XListView xListView, OrderBean orderBean) {
        // Keep the pages shown so far, because addDataToList overwrites map with the new page
        // only.
        Map<String, OrderBean.DetailBean> shown = map;
        addDataToList(dataList, orderBean);
        if (shown != null) {
            if (map != null) {
                // Entries from the new page overwrite earlier entries that have the same key.
                shown.putAll(map);
            }
            map = shown;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPullDownError(BaseAdapter adapter, XListView xListView, Exception e, int code, String msg) {

    }

    @Override
    protected void onPullUpError(BaseAdapter adapter, XListView xListView, Exception e, int code, String msg) {

    }

    /**
     * Sets map to the latest page; a load-more adds the earlier pages back into it.
     */
    private void addDataToList(List<OrderBean.InnerDetailBean> dataList, OrderBean orderBean) {
        // A null bean or list sets map to null and adds no rows. After a pull-down that leaves
        // clicks doing nothing until a page arrives; after a load-more the earlier map is put
        // back.
        map = orderBean == null ? null : orderBean.getList();
        if (map != null) {
            Set<Map.Entry<String, OrderBean.DetailBean>> set = map.entrySet();
            if (set != null) {
                for (Map.Entry<String, OrderBean.DetailBean> em : set) {
                    // Totals are kept per order and restart for each entry.
                    int count = 0;
                    double price = 0;
                    // Entries with a null key or value are skipped.
                    if (em != null && em.getValue() != null && em.getKey() != null) {
                        // Both statuses must be numeric strings. A non-numeric value makes
                        // parseInt throw NumberFormatException, and the remaining entries are left
                        // unread.
                        int paystatus = Integer.parseInt(em.getValue().getPayStatus());
                        int orderstatus = Integer.parseInt(em.getValue().getOrderStatus());
                        // The accepted (pay, order) pairs are (1,2), (1,3), (1,4), (1,5), (1,7),
                        // (0,2) and (0,8); an order with any other pair adds no rows.
                        if ((paystatus == 1 && orderstatus == 2) || (paystatus == 1 && orderstatus == 5) || (paystatus == 1 && orderstatus == 3) || (paystatus == 1 && orderstatus == 4) || (paystatus == 1 && orderstatus == 7) || (orderstatus == 2 && paystatus == 0) || (paystatus == 0 && orderstatus == 8)) {
                            List<OrderBean.InnerDetailBean> list = em.getValue().get_items();
                            if (list != null) {
                                for (OrderBean.InnerDetailBean bean : list) {
                                    dataList.add(bean);

                                    // The count is parsed as a double with 0.0 as the fallback and
                                    // then truncated, so "2" gives 2 and "2.7" gives 2. Items with
                                    // counts 2 and 1 give a summary count of "3".
                                    int c = (int) DoubleParse.parse(bean.getCount(), 0.0);
                                    count += c;
                                    price += (DoubleParse.parse(bean.getPrice(), 0.0) * c);

                                }
                                // The summary row follows the order's items. Its view type is 2
                                // for (1,2) and (1,3), 1 for (0,2), 3 for (1,4), 4 for (1,5) and
                                // (1,7), and 5 for (0,8). It carries the map key as its order
                                // code, the summed count, and the order's price, postage, discount
                                // and id.
                                if ((paystatus == 1 && orderstatus == 3) || (paystatus == 1 && orderstatus == 2)) {
                                    OrderBean.InnerDetailBean detailBean = new OrderBean.InnerDetailBean();
                                    detailBean.setViewType(2);
                                    detailBean.setOrderCode(em.getKey());
                                    detailBean.setCount(count + "");
                                    detailBean.setPrice(em.getValue().getPrice());
                                    detailBean.setPostPrice(em.getValue().getPostPrice() + "");
                                    detailBean.setDiscountRadio(em.getValue().getDiscountMoney() + "");
                                    detailBean.setId(em.getValue().getId());
                                    dataList.add(detailBean);
                                } else if (paystatus == 0 && orderstatus == 2) {
                                    OrderBean.InnerDetailBean detailBean = new OrderBean.InnerDetailBean();
                                    detailBean.setViewType(1);
                                    detailBean.setOrderCode(em.getKey());
                                    detailBean.setCount(count + "");
                                    detailBean.setPrice(em.getValue().getPrice() + "");
                                    detailBean.setPostPrice(em.getValue().getPostPrice() + "");
                                    detailBean.setDiscountRadio(em.getValue().getDiscountMoney() + "");
                                    detailBean.setId(em.getValue().getId());
                                    dataList.add(detailBean);
                                } else if (paystatus == 1 && orderstatus == 4) {
                                    OrderBean.InnerDetailBean detailBean = new OrderBean.InnerDetailBean();
                                    detailBean.setViewType(3);
                                    detailBean.setOrderCode(em.getKey());
                                    detailBean.setCount(count + "");
                                    detailBean.setPrice(em.getValue().getPrice());
                                    detailBean.setPostPrice(em.getValue().getPostPrice() + "");
                                    detailBean.setDiscountRadio(em.getValue().getDiscountMoney() + "");
                                    detailBean.setId(em.getValue().getId());
                                    dataList.add(detailBean);
                                } else if ((paystatus == 1 && orderstatus == 7) || (paystatus == 1 && orderstatus == 5)) {
                                    OrderBean.InnerDetailBean detailBean = new OrderBean.InnerDetailBean();
                                    detailBean.setViewType(4);
                                    detailBean.setOrderCode(em.getKey());
                                    detailBean.setCount(count + "");
                                    detailBean.setPrice(em.getValue().getPrice());
                                    detailBean.setPostPrice(em.getValue().getPostPrice() + "");
                                    detailBean.setDiscountRadio(em.getValue().getDiscountMoney() + "");
                                    detailBean.setId(em.getValue().getId());
                                    dataList.add(detailBean);
                                } else if (paystatus == 0 && orderstatus == 8) {
                                    OrderBean.InnerDetailBean detailBean = new OrderBean.InnerDetailBean();
                                    detailBean.setViewType(5);
                                    detailBean.setOrderCode(em.getKey());
                                    detailBean.setCount(count + "");
                                    detailBean.setPrice(em.getValue().getPrice());
                                    detailBean.setPostPrice(em.getValue().getPostPrice() + "");
                                    detailBean.setDiscountRadio(em.getValue().getDiscountMoney() + "");
                                    detailBean.setId(em.getValue().getId());
                                    dataList.add(detailBean);
                                }
                            }


                        }


                    }


                }

            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Searches every order for the one that matches the clicked row, then opens the screen for
        // its status with the order's items, its id as goodsid and the row's id as what.
        if (map != null) {
            Set<Map.Entry<String, OrderBean.DetailBean>> set = map.entrySet();
            if (set != null) {
                for (Map.Entry<String, OrderBean.DetailBean> em : set) {
                    if (em != null && em.getValue() != null && em.getKey() != null) {
                        // Position 0 is skipped, and row n of dataList is read at position n + 1,
                        // so each clicked position is used as index position - 1.
                        if (position != 0) {
                            // Item rows and summary rows both carry an order code, so a click on
                            // either one matches the order whose own order code equals it.
                            String key = dataList.get(position - 1).getOrderCode();
                            if (key.equals(em.getValue().getOrderCode())) {
                                String goodsid = em.getValue().getId();
                                List<OrderBean.InnerDetailBean> listInner = em.getValue().get_items();
                                Bundle bundle = new Bundle();
                                // The cast works only if get_items returns an ArrayList of
                                // Parcelable items; otherwise it throws ClassCastException.
                                bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) listInner);
                                Intent intent = null;
                                int paystatus = Integer.parseInt(em.getValue().getPayStatus());
                                int orderstatus = Integer.parseInt(em.getValue().getOrderStatus());
                                // Uses the same pairs as addDataToList but leaves out (0,8); that
                                // pair keeps intent null, so the click opens nothing.
                                if ((paystatus == 1 && orderstatus == 3) || (paystatus == 1 && orderstatus == 2)) {
                                    intent = new Intent(getActivity(), SendActivity.class);
                                } else if (paystatus == 0 && orderstatus == 2) {
                                    intent = new Intent(getActivity(), PayActivity.class);
                                } else if (paystatus == 1 && orderstatus == 4) {
                                    intent = new Intent(getActivity(), ReceiveActivity.class);
                                } else if ((paystatus == 1 && orderstatus == 7) || (paystatus == 1 && orderstatus == 5)) {
                                    intent = new Intent(getActivity(), CompleteActivity.class);
                                }

                                if (intent != null) {
                                    intent.putExtras(bundle);
                                    intent.putExtra("goodsid", goodsid);
                                    // what carries the clicked row's own id, which for a summary
                                    // row is the order's id.
                                    intent.putExtra("what", dataList.get(position - 1).getId());
                                    startActivity(intent);
                                }


                            }
                        }
                    }
                }

            }
        }

    }


}
