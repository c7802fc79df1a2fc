/*
 * Carries one activity entry as String properties, each with a plain getter and setter, except
 * orgName, which has only a setter. Nothing is parsed, checked or converted, so a value stays null
 * until set and comes back exactly as set.
 */
package com.briverix.hpx.bean;

/**
*
* <p>
* 功能等:活动Bean
* </p>
*
*/
public class ActionBean {

	private String orgId;
	/**
	 * cnt and cnted are held as text, so any comparison between them needs parsing by the caller.
	 */
	private String cnt;
	private String cnted;
	private String id;
	private String image;
	private String name;
	/**
	 * Price is text as well; numeric use needs parsing, and a null or non-numeric value is not
	 * caught here.
	 */
	private String price;
	private String uuid;
	private String type;
	private String orgName;

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getCnt() {
		return cnt;
	}

	public void setCnt(String cnt) {
		this.cnt = cnt;
	}

	public String getCnted() {
		return cnted;
	}

	public void setCnted(String cnted) {
		this.cnted = cnted;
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

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
}
