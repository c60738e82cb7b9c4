/*
 * Holder for one featured article from JSON, with the same string fields as the ordinary article
 * holder but as a separate type; missing values stay null.
 */
package com.normenex.xiamen.bean;

/**
 * json 精品推荐文章bean (gallery)
 */
public class RecommendTrendsBean {

	/**
	 * Every getter returns the stored value unchanged, including null.
	 */
	private String articleid;//文章id
	private String title;//标题
	private String logo;
	private String description;//简介
	private String url;//文章地址
	private String image;//图片地址

	public String getArticleid() {
		return articleid;
	}
	public void setArticleid(String articleid) {
		this.articleid = articleid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
}
