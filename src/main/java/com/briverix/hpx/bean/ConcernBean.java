/*
 * Holds one entry of a followed-organization list, with every field kept as a string. All setters
 * store their value unchanged except setImageName, which appends the image query suffix from
 * CommonValue.
 */
package com.briverix.hpx.bean;

import com.briverix.hpx.common.CommonValue;

/**
*
* <p>
* 功能等:关注列表Bean
* </p>
*
*/
public class ConcernBean {

	private String activitiesCount;// 活动数量
	private String imageName;// 图片名称
	private String orgId;// 机构ID
	private String orgName;// 机构名称
	private String privilegeCount;// 优惠数量
	private String subId;// 关注id

	public String getActivitiesCount() {
		return activitiesCount;
	}

	public void setActivitiesCount(String activitiesCount) {
		this.activitiesCount = activitiesCount;
	}

	public String getImageName() {
		return imageName;
	}

	/**
	 * The getter returns the name with the suffix already on, so passing a getImageName result
	 * back in adds the suffix twice; a null name becomes "null" followed by the suffix.
	 */
	public void setImageName(String imageName) {
		this.imageName = imageName
				+ CommonValue.QiNiu_Img_Postfix;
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

	public String getPrivilegeCount() {
		return privilegeCount;
	}

	public void setPrivilegeCount(String privilegeCount) {
		this.privilegeCount = privilegeCount;
	}

	public String getSubId() {
		return subId;
	}

	public void setSubId(String subId) {
		this.subId = subId;
	}
}
