/*
 * One sign-up record for an activity in a circle: member, alias, image, member count, per-person
 * price and audit state. auditState can be written through setAuditState but is not read here.
 */
package com.mimevio.bean.action;

/**
 * 活动报名记录(签到、审核)
 */
public class ActionCountReporterBean {

	private String actionId;
	private String circleId;
	private String memberId;
	private String userAlias;
	private String userImage;
	/**
	 * The count and price are strings, so parse them before doing arithmetic.
	 */
	private String memberCount;
	private String perPrice;
	private String auditState;

	public String getActionId() {
		return actionId;
	}

	public String getCircleId() {
		return circleId;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getUserAlias() {
		return userAlias;
	}

	public String getUserImage() {
		return userImage;
	}

	public String getMemberCount() {
		return memberCount;
	}

	public String getPerPrice() {
		return perPrice;
	}

	public void setAuditState(String auditState) {
		this.auditState = auditState;
	}
}
