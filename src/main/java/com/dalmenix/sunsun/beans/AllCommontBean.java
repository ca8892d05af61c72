/*
 * Maps one page of a post's comments: count and the rows. Each row is a CommontBean that also
 * exposes the ids and author id its parent keeps package-private.
 */
package com.dalmenix.sunsun.beans;

import java.util.List;

/** A page of one post's comments (BY_ForumPost_commentQuery). */
public class AllCommontBean {

	int count;
	List<CommontItemBean> list;

	public int getCount() {
		return count;
	}

	public List<CommontItemBean> getList() {
		return list;
	}

	public static class CommontItemBean extends LunTanCommontBean.CommontBean {

		public String getId() {
			return id;
		}

		public String getTid() {
			return tid;
		}

		public String getPid() {
			return pid;
		}

		public String getAuthorId() {
			return authorId;
		}
	}
}
