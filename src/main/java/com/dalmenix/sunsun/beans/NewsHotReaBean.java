/*
 * Maps news and notice answers. The outer class is only a namespace; AllData holds the total count
 * and this page's rows.
 */
package com.dalmenix.sunsun.beans;

import java.util.ArrayList;

/** 新闻、公告（BY_News_query） */
public class NewsHotReaBean {

	public static class AllData {
		private int count;
		private ArrayList<AllList> list;

		public int getCount() {
			return count;
		}

		public ArrayList<AllList> getList() {
			return list;
		}

		public static class AllList {
			private String id;
			private String postTitle;
			private String postExcerpt;
			private String mainImg;
			/** 活动起止时间，秒；"0" 为无 */
			private String startTime;
			/**
			 * Uses the same seconds and "0" rule as startTime. Multiply by 1000 before making a
			 * Date, e.g. "60" becomes 60000 ms.
			 */
			private String endTime;

			public String getId() {
				return id;
			}

			public String getPostTitle() {
				return postTitle;
			}

			public String getPostExcerpt() {
				return postExcerpt;
			}

			public String getMainImg() {
				return mainImg;
			}

			public String getStartTime() {
				return startTime;
			}

			public String getEndTime() {
				return endTime;
			}
		}
	}
}
