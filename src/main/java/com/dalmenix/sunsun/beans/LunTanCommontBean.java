/*
 * Maps one page of a thread's posts: count is the total and list holds this page's rows.
 * GenTieItemBean is a post, or the thread itself when used alone, carrying its author, text,
 * pictures and first comments. CommontBean is a single comment. Fields are package-private, so
 * other beans in this package can reach the ones that have no getter.
 */
package com.dalmenix.sunsun.beans;

import android.text.Spanned;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a thread's posts (BY_ForumPost_query); on page 1 the first is the thread's own post.
 * GenTieItemBean is also the thread itself (BY_ForumThread_detail).
 */
public class LunTanCommontBean {

	int count;
	/**
	 * Starts as an empty list, so an answer without a list field yields zero rows rather than
	 * null. An explicit null in the JSON still replaces it.
	 */
	List<GenTieItemBean> list = new ArrayList<GenTieItemBean>();

	public int getCount() {
		return count;
	}

	public List<GenTieItemBean> getList() {
		return list;
	}

	/** A post with its first comments; "view_more" is 1 when it has more. */
	public static class GenTieItemBean {
		String tid;
		String pid;
		String fid;
		String author;
		String authorId;
		String subject;
		/**
		 * Gson cannot create an interface such as Spanned by itself, so reading message and
		 * comment depends on a Spanned adapter registered with the mapper.
		 */
		Spanned message;
		String datelineShow;
		ArrayList<String> img;
		UserBean userInfo;
		List<CommontBean> comments;
		int viewMore;
		String isLove;
		int favorite;
		/**
		 * status, digest and stick are strings, so compare these flags as text, not as numbers.
		 */
		String status;
		String digest;
		String stick;

		public String getTid() {
			return tid;
		}

		public String getPid() {
			return pid;
		}

		public String getFid() {
			return fid;
		}

		public String getAuthor() {
			return author;
		}

		public String getAuthorId() {
			return authorId;
		}

		public String getSubject() {
			return subject;
		}

		public Spanned getMessage() {
			return message;
		}

		public String getDatelineShow() {
			return datelineShow;
		}

		public ArrayList<String> getImg() {
			return img;
		}

		public UserBean getUserInfo() {
			return userInfo;
		}

		public List<CommontBean> getComments() {
			return comments;
		}

		public int getViewMore() {
			return viewMore;
		}

		public String getIsLove() {
			return isLove;
		}

		public int getFavorite() {
			return favorite;
		}

		public String getStatus() {
			return status;
		}

		public String getDigest() {
			return digest;
		}

		public String getStick() {
			return stick;
		}
	}

	/** A comment on a post. */
	public static class CommontBean {
		/**
		 * id, tid, pid and authorId have no getter here; AllCommontBean.CommontItemBean exposes
		 * them.
		 */
		String id;
		String tid;
		String pid;
		Spanned comment;
		String author;
		String authorId;
		String datelineShow;
		UserBean userInfo;

		public Spanned getComment() {
			return comment;
		}

		public String getAuthor() {
			return author;
		}

		public String getDatelineShow() {
			return datelineShow;
		}

		public UserBean getUserInfo() {
			return userInfo;
		}
	}
}
