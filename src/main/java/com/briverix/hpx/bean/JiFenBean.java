/*
 * Carries one record of image, remark, score and time as Strings with plain getters and setters.
 * score stays text, so totals need parsing by the caller.
 */
package com.briverix.hpx.bean;

/**
*
* <p>
* 功能等:积分Bean
* </p>
*
*/
public class JiFenBean {

	private String image;
	private String remark;
	private String score;
	private String time;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
