/*
 * Carries one message as String properties. Title, content and time have getters and setters,
 * while groupId, id and type can only be set through this class.
 */
package com.briverix.hpx.bean;

/**
*
* <p>
* 功能等:消息Bean
* </p>
*
*/
public class MessageBean {

	private String content;
	/**
	 * time is stored as given; no date parsing happens here.
	 */
	private String time;
	private String title;
	private String groupId;
	private String id;
	private String type;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}
}
