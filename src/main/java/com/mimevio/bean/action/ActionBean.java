/*
 * Holds one activity: id, name, state, start and end dates, remaining time, address parts, logo,
 * free flag, lowest price, counts, and the creating user's id, alias and image. Only actionState
 * and reportnum have setters. Every other field keeps the value the object was built with.
 */
package com.mimevio.bean.action;

/**
 * 活动
 */
public class ActionBean {

	private String actionId;
	private String actionName;
	/**
	 * The state is a string. Its possible values are not defined here.
	 */
	private String actionState;
	private String actionStartdate;
	private String actionEnddate;
	/**
	 * The remaining time is text, not a number.
	 */
	private String leftTimer;
	private String actionAddress;
	private String provinceName;
	private String cityName;
	private String circleName;
	private String logoPhotoUrl;
	/**
	 * False when not supplied.
	 */
	private boolean freeAct;
	/**
	 * Stored as a string, so callers must parse it before doing arithmetic with it.
	 */
	private String lowestPrice;
	private int actionNum;
	/**
	 * One of only two values that code can change after creation; actionNum cannot be changed.
	 */
	private int reportnum;
	private String userId;
	private String userAlias;
	private String userImage;

	public String getActionId() {
		return actionId;
	}

	public String getActionName() {
		return actionName;
	}

	public String getActionState() {
		return actionState;
	}

	public void setActionState(String actionState) {
		this.actionState = actionState;
	}

	public String getActionStartdate() {
		return actionStartdate;
	}

	public String getActionEnddate() {
		return actionEnddate;
	}

	public String getLeftTimer() {
		return leftTimer;
	}

	public String getActionAddress() {
		return actionAddress;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCircleName() {
		return circleName;
	}

	public String getLogoPhotoUrl() {
		return logoPhotoUrl;
	}

	public boolean isFreeAct() {
		return freeAct;
	}

	public String getLowestPrice() {
		return lowestPrice;
	}

	public int getActionNum() {
		return actionNum;
	}

	public int getReportnum() {
		return reportnum;
	}

	public void setReportnum(int reportnum) {
		this.reportnum = reportnum;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserAlias() {
		return userAlias;
	}

	public String getUserImage() {
		return userImage;
	}
}
