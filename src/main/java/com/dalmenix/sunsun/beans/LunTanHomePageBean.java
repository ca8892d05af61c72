/*
 * Maps two different answers into one shape: the forum home fills threadList and list, while a
 * board's page fills list with threads. LunTanItemBean therefore carries both board fields (fid,
 * name, subForum, icons) and thread fields. For any one row, the fields its answer lacks stay
 * null.
 */
package com.dalmenix.sunsun.beans;

import android.text.Spanned;

import java.util.ArrayList;
import java.util.List;

/**
 * The forum home (BY_ForumForum_query: "thread_list" the feed, "list" the boards) and a board's
 * threads (BY_ForumThread_query: "list" the threads).
 */
public class LunTanHomePageBean {

	int count;
	List<LunTanItemBean> threadList;
	/**
	 * Holds boards in the home answer and threads in a board's answer, so the caller must know
	 * which call produced it.
	 */
	List<LunTanItemBean> list;

	public int getCount() {
		return count;
	}

	public List<LunTanItemBean> getThreadList() {
		return threadList;
	}

	public List<LunTanItemBean> getList() {
		return list;
	}

	/** A thread row or a board row. */
	public static class LunTanItemBean {
		String fid;
		String name;
		String subForum;
		String iconId;
		/**
		 * Its getter is named getIcon_active_id, which does not follow the field's name.
		 */
		String iconActiveId;
		String tid;
		String subject;
		Spanned message;
		String author;
		String authorId;
		String datelineShow;
		/**
		 * likes and replies are counts sent as strings, so parse them before doing arithmetic.
		 */
		String likes;
		String replies;
		String digest;
		String stick;
		/**
		 * Picture addresses; null when the answer has no img field.
		 */
		ArrayList<String> img;
		UserBean userInfo;

		public String getFid() {
			return fid;
		}

		public String getName() {
			return name;
		}

		public String getSubForum() {
			return subForum;
		}

		public String getIconId() {
			return iconId;
		}

		public String getIcon_active_id() {
			return iconActiveId;
		}

		public String getTid() {
			return tid;
		}

		public String getSubject() {
			return subject;
		}

		public Spanned getMessage() {
			return message;
		}

		public String getAuthor() {
			return author;
		}

		public String getAuthorId() {
			return authorId;
		}

		public String getDatelineShow() {
			return datelineShow;
		}

		public String getLikes() {
			return likes;
		}

		public String getReplies() {
			return replies;
		}

		public String getDigest() {
			return digest;
		}

		public String getStick() {
			return stick;
		}

		public ArrayList<String> getImg() {
			return img;
		}

		public UserBean getUserInfo() {
			return userInfo;
		}
	}
}
