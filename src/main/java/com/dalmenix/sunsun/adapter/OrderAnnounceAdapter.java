/*
 * Order notices reuse SystemAnnounceAdapter's rows unchanged; only the type name differs.
 */
package com.dalmenix.sunsun.adapter;

import com.dalmenix.sunsun.beans.MessageBean;

import java.util.List;

/** Lists order notices the way system notices are listed. */
public class OrderAnnounceAdapter extends SystemAnnounceAdapter {

	public OrderAnnounceAdapter(List<MessageBean> list) {
		super(list);
	}
}
