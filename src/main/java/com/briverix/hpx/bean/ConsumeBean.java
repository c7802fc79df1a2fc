/*
 * Carries one consumption record as String properties with plain getters and setters. No field is
 * parsed or checked, so each stays null until set.
 */
package com.briverix.hpx.bean;

/**
*
* <p>
* 功能等:消费记录Bean
* </p>
*
*/
public class ConsumeBean {

	/**
	 * dealDate keeps whatever text was set; no date format is enforced here.
	 */
	private String dealDate;
	private String image;
	/**
	 * points, price and vouchersValue are all text, so sums or comparisons need parsing by the
	 * caller.
	 */
	private String points;
	private String title;
	private String price;
	private String vouchersNo;
	private String vouchersValue;

	public String getDealDate() {
		return dealDate;
	}

	public void setDealDate(String dealDate) {
		this.dealDate = dealDate;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getVouchersNo() {
		return vouchersNo;
	}

	public void setVouchersNo(String vouchersNo) {
		this.vouchersNo = vouchersNo;
	}

	public String getVouchersValue() {
		return vouchersValue;
	}

	public void setVouchersValue(String vouchersValue) {
		this.vouchersValue = vouchersValue;
	}
}
