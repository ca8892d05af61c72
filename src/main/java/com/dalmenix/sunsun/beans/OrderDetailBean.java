package com.dalmenix.sunsun.beans;

/**
 * The recipient of one order (BY_Orders_detail).
 */
public class OrderDetailBean {
	private String contactname;
	private String mobile;
	private String province;
	private String city;
	private String area;
	private String detailinfo;

	public String getContactname() {
		return contactname;
	}

	public String getMobile() {
		return mobile;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getarea() {
		return area;
	}

	public String getDetailinfo() {
		return detailinfo;
	}
}
