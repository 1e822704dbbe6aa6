package com.game.sdk.bean;

/**
 * One message of the float panel's message list; its page is the list's url followed by id.
 */
public class ResponseMsgBean {

	private int id;
	private int app_id;
	private String post_modified;
	private String post_title;
	private String post_excerpt;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setApp_id(int app_id) {
		this.app_id = app_id;
	}

	public String getPost_modified() {
		return post_modified;
	}

	public void setPost_modified(String post_modified) {
		this.post_modified = post_modified;
	}

	public String getPost_title() {
		return post_title;
	}

	public void setPost_title(String post_title) {
		this.post_title = post_title;
	}

	public void setPost_excerpt(String post_excerpt) {
		this.post_excerpt = post_excerpt;
	}
}
