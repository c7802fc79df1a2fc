/*
 * Carries a menu entry's id, name and parentID as plain String properties, with no check that
 * parentID matches any other entry's id.
 */
package com.briverix.hpx.bean;

/**
*
* <p>
* 功能等:顶部菜单Bean
* </p>
*
*/
public class MenuTopBean {

	private String parentID;
	private String name;
	private String id;

	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
