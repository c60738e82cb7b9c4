package com.normenex.xiamen.bean;

/**
 * One guide article: title and its content text.
 */
public class GuidesBean {

	private String title;//标题
	/**
	 * Both fields stay null until set.
	 */
	private String content;//内容

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
