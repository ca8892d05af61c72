/*
 * Maps a good's questions. The outer class is only a namespace: GetData holds the rows, each with
 * the asker's nickname, time and text and the reply's author and text.
 */
package com.dalmenix.sunsun.beans;

import java.util.List;

/** BY_Product_queryFaq: a good's questions and their replies. */
public class GouWuZiXunBean {

	/**
	 * Static, so the mapper can build it without an enclosing instance.
	 */
	public static class GetData {
		private List<GetList> list;

		public List<GetList> getList() {
			return list;
		}

		public static class GetList {
			private String askContent;
			private String askNickname;
			private String askTime;
			private String replyUserName;
			private String replyContent;

			public String getAskContent() {
				return askContent;
			}

			public String getAskNickname() {
				return askNickname;
			}

			public String getAskTime() {
				return askTime;
			}

			public String getReplyUserName() {
				return replyUserName;
			}

			public String getReplyContent() {
				return replyContent;
			}
		}
	}
}
