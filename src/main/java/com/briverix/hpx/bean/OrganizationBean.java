/*
 * Carries one organization entry as String properties with plain accessors. oneWord has only a
 * setter, and no value is parsed or checked.
 */
package com.briverix.hpx.bean;

/**
*
* <p>
* 功能等:机构Bean
* </p>
*
*/
public class OrganizationBean {

	private String orgName;
	/**
	 * distance is text, so ordering by it needs parsing by the caller.
	 */
	private String distance;
	private String image;
	private String oneWord;
	private String orgAdress;
	/**
	 * orgId and subId are separate fields, and nothing here ties one to the other.
	 */
	private String orgId;
	/**
	 * orgType is raw text; no fixed set of values is enforced.
	 */
	private String orgType;
	private String subId;

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setOneWord(String oneWord) {
		this.oneWord = oneWord;
	}

	public String getOrgAdress() {
		return orgAdress;
	}

	public void setOrgAdress(String orgAdress) {
		this.orgAdress = orgAdress;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getOrgType() {
		return orgType;
	}

	public void setOrgType(String orgType) {
		this.orgType = orgType;
	}

	public String getSubId() {
		return subId;
	}

	public void setSubId(String subId) {
		this.subId = subId;
	}
}
