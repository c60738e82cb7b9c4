package com.normenex.xiamen.bean;

/**
 * json 汇率bean; price is the rate times 10000, as text.
 */
public class ExchangeRateBean {

	private String name;//币种名称
	/**
	 * Divide by 10000 after parsing: a rate of 6.8 arrives as "68000". The field is null until
	 * set, so check before parsing.
	 */
	private String price;//汇率*10000
	private String date;//日期
	private String logo;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
}
