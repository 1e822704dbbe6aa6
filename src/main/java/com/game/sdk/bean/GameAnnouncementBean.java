package com.game.sdk.bean;

/**
 * The game notice from the init data ("g"). An empty id means there is no notice to show.
 */
public class GameAnnouncementBean {

	private String id;
	private String title;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
