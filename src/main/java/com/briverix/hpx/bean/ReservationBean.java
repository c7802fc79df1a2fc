/*
 * Carries one reservation as String properties, each with a plain getter and setter. Values are
 * stored and returned unchanged, and none is parsed or validated.
 */
package com.briverix.hpx.bean;

/**
*
* <p>
* 功能等:预约Bean
* </p>
*
*/
public class ReservationBean {

	/**
	 * appointmentDate is text in whatever format was set; nothing here parses it.
	 */
	private String appointmentDate;
	private String id;
	private String image;
	private String itemTitle;
	/**
	 * itemType and type are two distinct fields, and nothing here keeps them consistent.
	 */
	private String itemType;
	private String itemUuid;
	private String orgPhone;
	/**
	 * status is raw text; no fixed set of values is enforced here.
	 */
	private String status;
	private String type;
	/**
	 * money is text, so amounts need parsing before any arithmetic.
	 */
	private String money;
	/**
	 * orderNo is held as text, so leading zeros or letters are kept as given.
	 */
	private String orderNo;

	public String getAppointmentDate() {
		return appointmentDate;
	}

	public void setAppointmentDate(String appointmentDate) {
		this.appointmentDate = appointmentDate;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getItemUuid() {
		return itemUuid;
	}

	public void setItemUuid(String itemUuid) {
		this.itemUuid = itemUuid;
	}

	public String getOrgPhone() {
		return orgPhone;
	}

	public void setOrgPhone(String orgPhone) {
		this.orgPhone = orgPhone;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
}
