/*
 * One app setting as a name and its string value.
 */
package com.dalmenix.sunsun.beans;

/** 应用配置项（BY_Config_app） */
public class ConfigBean {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
