/*
 * Plain holder for one app entry from JSON, with string fields and getters and setters; no field
 * is checked or defaulted, so any missing value reads as null.
 */
package com.normenex.xiamen.bean;

/**
 * json 更多应用bean; type is the key the app is listed under.
 */
public class AppBean {

	private String name;//名称
	private String icon;//图标
	private String type;//类型
	private String description;//介绍
	private String version;//版本
	/**
	 * Kept as received; nothing here checks that it is a valid address.
	 */
	private String url;//下载地址

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
