/*
 * Maps one delivery address: the contact name and mobile, the province, city and area parts, the
 * detail line and the postal code, all as strings. OrderDetailBean extends it, so an order's
 * recipient is read the same way.
 */
package com.dalmenix.sunsun.beans;

/**
 * One delivery address of the user (BY_Address_queryNoPaging, BY_Address_getInfo).
 */
public class LocationBean {
	private String id;
	private String contactname;
	private String mobile;
	private String province;
	private String city;
	private String area;
	private String detailinfo;
	private String postal_code;

	public String getId() {
		return id;
	}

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

	public String getArea() {
		return area;
	}

	public String getDetailinfo() {
		return detailinfo;
	}

	public String getPostal_code() {
		return postal_code;
	}
}
