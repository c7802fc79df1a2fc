/*
 * Carries one discounted course entry as String properties. orgName has only a setter; every other
 * field has a getter and a setter. No value is parsed or checked.
 */
package com.briverix.hpx.bean;

/**
*
* <p>
* 功能等:优惠课程Bean
* </p>
*
*/
public class CoursePriBean {

	private String id;
	private String image;
	private String name;
	private String orgName;
	/**
	 * price and oldPrice are both text, so any difference between them has to be parsed and
	 * computed by the caller.
	 */
	private String price;
	/**
	 * ordered is kept as text; no count or flag is derived from it here.
	 */
	private String ordered;
	private String type;
	private String uuid;
	private String oldPrice;
	private String orgId;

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

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOrdered() {
		return ordered;
	}

	public void setOrdered(String ordered) {
		this.ordered = ordered;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(String oldPrice) {
		this.oldPrice = oldPrice;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
}
