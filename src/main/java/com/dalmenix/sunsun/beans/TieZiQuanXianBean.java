/*
 * Maps the user's forum rights by extending UserBean, whose group field holds a Group. Each allow
 * flag is a string and applies only in the board whose fid it names, or everywhere when fid is
 * "0".
 */
package com.dalmenix.sunsun.beans;

/**
 * The signed-in user's forum rights (BY_BbsUserCenter_getUserInfo): the user's group, which holds
 * in one board ("fid") or in all ("0"), may forbid posting there and may allow marking digest,
 * sticking and deleting others' threads there.
 */
public class TieZiQuanXianBean extends UserBean {

	public static class Group {
		String fid;
		String allowpost;
		String allowdigest;
		String allowstick;
		String allowdelete;

		public String getFid() {
			return fid;
		}

		public String getAllowpost() {
			return allowpost;
		}

		public String getAllowdigest() {
			return allowdigest;
		}

		public String getAllowstick() {
			return allowstick;
		}

		public String getAllowdelete() {
			return allowdelete;
		}
	}
}
