/*
 * Maps an author's id, names and avatar. group is null whenever the answer carries no rights for
 * this user.
 */
package com.dalmenix.sunsun.beans;

/** The author of a thread, post or comment as the forum calls return it ("user_info"). */
public class UserBean {

	String id;
	String username;
	String nickname;
	String head;
	TieZiQuanXianBean.Group group;

	public String getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHead() {
		return head;
	}

	public TieZiQuanXianBean.Group getGroup() {
		return group;
	}
}
