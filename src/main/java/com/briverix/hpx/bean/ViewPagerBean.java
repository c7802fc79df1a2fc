/*
 * Holds an imgUrl and a directUrl, both plain Strings with a getter and setter each.
 */
package com.briverix.hpx.bean;

/**
*
* <p>
* 功能等:首页轮播图Bean
* </p>
*
*/
public class ViewPagerBean {

	private String directUrl;
	private String imgUrl;

	public String getDirectUrl() {
		return directUrl;
	}

	public void setDirectUrl(String directUrl) {
		this.directUrl = directUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
