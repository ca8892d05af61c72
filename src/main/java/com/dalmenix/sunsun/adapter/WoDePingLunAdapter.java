/*
 * Lists the signed-in user's comments through the replies adapter, since each comment row is a
 * reply row.
 */
package com.dalmenix.sunsun.adapter;

import com.dalmenix.sunsun.beans.HuiFuWODeBean;
import com.dalmenix.sunsun.beans.WoDePingLunBean;

import java.util.List;

/** The signed-in user's comments, shown as the replies rows are. */
public class WoDePingLunAdapter extends HuiFuWODeAdapter {

    @SuppressWarnings("unchecked")
    public WoDePingLunAdapter(List<WoDePingLunBean.CommentItemBean> dataList) {
        // The cast through List<?> is needed because generic lists are invariant. It holds for
        // reading, since every CommentItemBean is a HuiFuWoDeItemBean.
        super((List<HuiFuWODeBean.HuiFuWoDeItemBean>) (List<?>) dataList);
    }
}
