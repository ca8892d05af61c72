/*
 * Maps a page of the user's comments. CommentItemBean only renames the reply row type, which is
 * what lets WoDePingLunAdapter cast its list.
 */
package com.dalmenix.sunsun.beans;

import java.util.List;

/** A page of the signed-in user's comments (BY_BbsUserCenter_queryComment), rows shaped as replies. */
public class WoDePingLunBean {

	int count;
	List<CommentItemBean> list;

	public int getCount() {
		return count;
	}

	public List<CommentItemBean> getList() {
		return list;
	}

	public static class CommentItemBean extends HuiFuWODeBean.HuiFuWoDeItemBean {
	}
}
