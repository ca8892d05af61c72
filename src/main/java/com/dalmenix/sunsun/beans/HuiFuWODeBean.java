/*
 * Holds a page of reply records: a count and a list of items, each describing one post together
 * with details of its thread. The classes only store values through getters and setters, with no
 * checks or conversion, so whatever code fills them decides what each field contains.
 */
package com.dalmenix.sunsun.beans;

import android.text.Spanned;

import java.util.List;

public class HuiFuWODeBean {

	/**
	 * Kept separately from list; nothing here ties it to list.size().
	 */
	int count;
	/**
	 * Stays null until setList is called, so callers iterating it must handle that case.
	 */
	List<HuiFuWoDeItemBean> list;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<HuiFuWoDeItemBean> getList() {
		return list;
	}

	public void setList(List<HuiFuWoDeItemBean> list) {
		this.list = list;
	}

	/**
	 * Static, so items can be created without an enclosing HuiFuWODeBean instance.
	 */
	public static class HuiFuWoDeItemBean {

		/**
		 * Post fields and thread fields sit side by side in one flat record. Number-like values
		 * such as threadViews, threadReplies and threadLikes are kept as strings, so any
		 * arithmetic needs parsing by the caller.
		 */
		String fid;
		String tid;
		String threadSubject;
		UserBean userInfo;
		String postInvisible;
		String pid;
		String postPosition;
		String postAuthor;
		String postAuthorId;
		/**
		 * Both postDateline and postDatelineShow are stored; the class never derives one from the
		 * other.
		 */
		String postDateline;
		String postDatelineShow;
		String postStatus;
		String postComment;
		String threadStick;
		String threadAuthor;
		String threadLikes;
		String threadStatus;
		String threadDigest;
		String threadDateline;
		String threadAuthorId;
		/**
		 * Typed as Spanned rather than String, so it holds text that may carry styling spans and
		 * must be set already in that form.
		 */
		Spanned postMessage;
		/**
		 * setImg stores the caller's list reference, so later changes to that list show through
		 * getImg.
		 */
		List<String> img;
		String threadReplies;
		String threadViews;

		public String getFid() {
			return fid;
		}

		public void setFid(String fid) {
			this.fid = fid;
		}

		public String getPostInvisible() {
			return postInvisible;
		}

		public void setPostInvisible(String postInvisible) {
			this.postInvisible = postInvisible;
		}

		public List<String> getImg() {
			return img;
		}

		public void setImg(List<String> img) {
			this.img = img;
		}

		public String getPostAuthor() {
			return postAuthor;
		}

		public void setPostAuthor(String postAuthor) {
			this.postAuthor = postAuthor;
		}

		public String getPostDateline() {
			return postDateline;
		}

		public void setPostDateline(String postDateline) {
			this.postDateline = postDateline;
		}

		public String getPid() {
			return pid;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}


		public String getPostAuthorId() {
			return postAuthorId;
		}

		public void setPostAuthorId(String postAuthorId) {
			this.postAuthorId = postAuthorId;
		}

		public String getTid() {
			return tid;
		}

		public void setTid(String tid) {
			this.tid = tid;
		}

		public String getThreadSubject() {
			return threadSubject;
		}

		public void setThreadSubject(String threadSubject) {
			this.threadSubject = threadSubject;
		}

		public String getThreadDateline() {
			return threadDateline;
		}

		public void setThreadDateline(String threadDateline) {
			this.threadDateline = threadDateline;
		}

		public String getThreadViews() {
			return threadViews;
		}

		public void setThreadViews(String threadViews) {
			this.threadViews = threadViews;
		}

		public String getThreadAuthorId() {
			return threadAuthorId;
		}

		public void setThreadAuthorId(String threadAuthorId) {
			this.threadAuthorId = threadAuthorId;
		}

		public String getThreadDigest() {
			return threadDigest;
		}

		public void setThreadDigest(String threadDigest) {
			this.threadDigest = threadDigest;
		}


		/**
		 * Returns the stored UserBean reference, or null if setUserInfo was never called.
		 */
		public UserBean getUserInfo() {
			return userInfo;
		}

		public Spanned getPostMessage() {
			return postMessage;
		}

		public void setPostMessage(Spanned postMessage) {
			this.postMessage = postMessage;
		}

		public void setUserInfo(UserBean userInfo) {
			this.userInfo = userInfo;
		}


		public String getPostComment() {
			return postComment;
		}

		public void setPostComment(String postComment) {
			this.postComment = postComment;
		}

		public String getThreadReplies() {
			return threadReplies;
		}

		public void setThreadReplies(String threadReplies) {
			this.threadReplies = threadReplies;
		}

		public String getThreadStatus() {
			return threadStatus;
		}

		public void setThreadStatus(String threadStatus) {
			this.threadStatus = threadStatus;
		}

		public String getThreadLikes() {
			return threadLikes;
		}

		public void setThreadLikes(String threadLikes) {
			this.threadLikes = threadLikes;
		}

		public String getPostStatus() {
			return postStatus;
		}

		public void setPostStatus(String postStatus) {
			this.postStatus = postStatus;
		}

		public String getThreadAuthor() {
			return threadAuthor;
		}

		public void setThreadAuthor(String threadAuthor) {
			this.threadAuthor = threadAuthor;
		}

		public String getPostPosition() {
			return postPosition;
		}

		public void setPostPosition(String postPosition) {
			this.postPosition = postPosition;
		}

		public String getPostDatelineShow() {
			return postDatelineShow;
		}

		public void setPostDatelineShow(String postDatelineShow) {
			this.postDatelineShow = postDatelineShow;
		}

		public String getThreadStick() {
			return threadStick;
		}

		public void setThreadStick(String threadStick) {
			this.threadStick = threadStick;
		}

	}
}
