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

	public static class CollectWordsInnerBean {

		String fid;
		String tid;
		String authorId;
		String favoriteId;
		String subject;
		String likes;
		String replies;
		String datelineShow;
		UserBean userInfo;
		boolean selected;

		public String getFid() {
			return fid;
		}

		public String getTid() {
			return tid;
		}

		public String getAuthorId() {
			return authorId;
		}

		public String getFavoriteId() {
			return favoriteId;
		}

		public String getSubject() {
			return subject;
		}

		public String getLikes() {
			return likes;
		}

		public String getReplies() {
			return replies;
		}

		public String getDatelineShow() {
			return datelineShow;
		}

		public UserBean getUserInfo() {
			return userInfo;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}
}
