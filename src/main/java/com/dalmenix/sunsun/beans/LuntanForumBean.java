/*
 * Maps the sub-boards of one board as id and name pairs. The list is null when the answer carries
 * none.
 */
package com.dalmenix.sunsun.beans;

import java.util.ArrayList;

/** The sub-boards of a board (BY_ForumForum_query with fup). */
public class LuntanForumBean {

	ArrayList<LuntanForumItemBean> list;

	public ArrayList<LuntanForumItemBean> getList() {
		return list;
	}

	public static class LuntanForumItemBean {
		String fid;
		String name;

		public String getFid() {
			return fid;
		}

		public String getName() {
			return name;
		}
	}
}
