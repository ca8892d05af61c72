/*
 * Maps the signed-in user's profile: the uid, the names, the contact details, the avatar and a
 * linked openid. Fields the answer omits stay null.
 */
package com.dalmenix.sunsun.beans;

/** 登录用户资料（BY_User_login、BY_User_loginByCode） */
public class PersonDataBean {
	private String uid;
	private String username;
	private String mobile;
	private String email;
	private String nickname;
	private String password;
	private String head;
	private String wxopenid;

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPassword() {
		return password;
	}

	public String getHead() {
		return head;
	}

	public String getWxopenid() {
		return wxopenid;
	}
}
