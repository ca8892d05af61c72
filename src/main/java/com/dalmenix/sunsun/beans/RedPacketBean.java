/*
 * Maps one red packet. money, useCondition and both times arrive as strings and must be parsed
 * before use.
 */
package com.dalmenix.sunsun.beans;

/**
 * One red packet of the user (BY_RedEnvelope_query). get_time and expire_time are seconds: the
 * packet expires expire_time seconds after get_time. use_status "0" is unused.
 */
public class RedPacketBean {
	private String id;
	private String money;
	private String useCondition;
	private String name;
	private String notes;
	private String getTime;
	/**
	 * The expiry moment is getTime plus this value, both in seconds, e.g. 1000 + 86400 gives
	 * 87400.
	 */
	private String expireTime;
	private String useStatus;

	public String getId() {
		return id;
	}

	public String getMoney() {
		return money;
	}

	public String getUseCondition() {
		return useCondition;
	}

	public String getName() {
		return name;
	}

	public String getNotes() {
		return notes;
	}

	public String getGetTime() {
		return getTime;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public String getUseStatus() {
		return useStatus;
	}
}
