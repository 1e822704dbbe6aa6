/*
 * Holds one gift's fields exactly as given through the setters, with no checks or conversions.
 * start_time and end_time are kept as raw ints, and nothing here compares remain against total.
 */
package com.game.sdk.bean;

/**
 * One gift of the float panel's gift list. code is set once the player has claimed it.
 */
public class ResponseGiftBean {

	private int id;
	private int app_id;
	private String title;
	private int start_time;
	private int end_time;
	private int total;
	private int remain;
	private String content;
	private String directions;
	private int mem_id;
	/**
	 * Stays null until setCode is called, which is how a claimed gift differs from one that has
	 * not been claimed.
	 */
	private String code;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setApp_id(int app_id) {
		this.app_id = app_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setStart_time(int start_time) {
		this.start_time = start_time;
	}

	public void setEnd_time(int end_time) {
		this.end_time = end_time;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getRemain() {
		return remain;
	}

	public void setRemain(int remain) {
		this.remain = remain;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDirections() {
		return directions;
	}

	public void setDirections(String directions) {
		this.directions = directions;
	}

	public void setMem_id(int mem_id) {
		this.mem_id = mem_id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
