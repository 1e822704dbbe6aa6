/*
 * Holds the parsed init data as plain mutable fields that are filled only through setters. Until a
 * setter runs, the ints are 0, forceBindPhone is false and the strings and beans are null. The
 * nested CustomerServiceBean follows the same rule for its contact fields.
 */
package com.game.sdk.bean;

/**
 * The init data kept in YTAppService.responseInitBean: update flags and notes, the client's
 * public IP (for the city lookup), whether a phone must be bound, customer service and the
 * game notice.
 */
public class ResponseInitBean {

	/**
	 * Kept as the int given; this class attaches no meaning to any value, and it is 0 when never
	 * set.
	 */
	private int updateSDK;
	private int updateGame;
	private String clientIp;
	private String updateVersionUrl;
	private String updateNotes;
	private boolean forceBindPhone;
	/**
	 * Null until setCustomerService is called, so getCustomerService can return null and callers
	 * reading tel or wx through it must check for that.
	 */
	private CustomerServiceBean customerService;
	/**
	 * Written through setGameAnnouncement only, with no getter in this class.
	 */
	private GameAnnouncementBean gameAnnouncement;

	public int getUpdateSDK() {
		return updateSDK;
	}

	public void setUpdateSDK(int updateSDK) {
		this.updateSDK = updateSDK;
	}

	public int getUpdateGame() {
		return updateGame;
	}

	public void setUpdateGame(int updateGame) {
		this.updateGame = updateGame;
	}

	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public String getUpdateVersionUrl() {
		return updateVersionUrl;
	}

	public void setUpdateVersionUrl(String updateVersionUrl) {
		this.updateVersionUrl = updateVersionUrl;
	}

	public String getUpdateNotes() {
		return updateNotes;
	}

	public void setUpdateNotes(String updateNotes) {
		this.updateNotes = updateNotes;
	}

	public boolean isForceBindPhone() {
		return forceBindPhone;
	}

	public void setForceBindPhone(boolean forceBindPhone) {
		this.forceBindPhone = forceBindPhone;
	}

	public CustomerServiceBean getCustomerService() {
		return customerService;
	}

	public void setCustomerService(CustomerServiceBean customerService) {
		this.customerService = customerService;
	}

	public void setGameAnnouncement(GameAnnouncementBean gameAnnouncement) {
		this.gameAnnouncement = gameAnnouncement;
	}

	/**
	 * Customer service contacts from the init data ("e").
	 */
	public static class CustomerServiceBean {

		/**
		 * Each contact field stays null until its setter runs, and each getter returns it
		 * unchanged, null included.
		 */
		private String qq;
		private String qqgroup;
		private String email;
		private String tel;
		private String service_time;
		private String wx;

		public void setQq(String qq) {
			this.qq = qq;
		}

		public void setQqgroup(String qqgroup) {
			this.qqgroup = qqgroup;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getTel() {
			return tel;
		}

		public void setTel(String tel) {
			this.tel = tel;
		}

		public String getService_time() {
			return service_time;
		}

		public void setService_time(String service_time) {
			this.service_time = service_time;
		}

		public String getWx() {
			return wx;
		}

		public void setWx(String wx) {
			this.wx = wx;
		}
	}
}
