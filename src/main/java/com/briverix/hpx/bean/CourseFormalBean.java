/*
 * Carries one formal course entry as String properties with plain getters and setters. Values are
 * stored and returned unchanged, and nothing here is validated.
 */
package com.briverix.hpx.bean;

/**
*
* <p>
* 功能等:正式课程Bean
* </p>
*
*/
public class CourseFormalBean {

	/**
	 * Stored as one string; no age numbers are parsed out of it here.
	 */
	private String ageDurationStr;
	/**
	 * distance and price are text, so sorting or arithmetic on them needs parsing by the caller.
	 */
	private String distance;
	/**
	 * id and uuid are separate fields, and nothing here keeps them in step.
	 */
	private String id;
	private String image;
	private String name;
	private String orgId;
	private String orgName;
	private String price;
	private String type;
	private String uuid;

	public String getAgeDurationStr() {
		return ageDurationStr;
	}

	public void setAgeDurationStr(String ageDurationStr) {
		this.ageDurationStr = ageDurationStr;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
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

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getOrgName() {
		return orgName;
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
}
