/*
 * Maps a page of favourite threads, with count arriving as a string. Each row reuses the thread
 * row fields and adds favoriteId and selected.
 */
package com.dalmenix.sunsun.beans;

import java.util.List;

/** The favourite posts of BY_ForumThread_getFavorites. */
public class CollectWordsBean {

	String count;
	List<CollectWordsInnerBean> list;

	public String getCount() {
		return count;
	}

	public List<CollectWordsInnerBean> getList() {
		return list;
	}

	/** A thread row, as the thread lists give it, with its favourite's id and its pick for deleting. */
	public static class CollectWordsInnerBean extends LunTanHomePageBean.LunTanItemBean {

		String favoriteId;
		/**
		 * Kept on the device rather than sent. It starts false for each row the mapper builds, and
		 * setSelected flips it.
		 */
		boolean selected;

		public String getFavoriteId() {
			return favoriteId;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}
}
