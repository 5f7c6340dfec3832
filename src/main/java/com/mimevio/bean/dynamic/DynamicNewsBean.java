/*
 * One notification about a post, such as a comment or a like: the post and circle, the sender and
 * time, the method and content, reply details, the receiving user ids, and pictures and text for
 * the message. Every field is a plain string, except the long time, and has its own getter and
 * setter. Nothing here checks values or ties fields to each other, so callers must set related
 * fields together.
 */
package com.mimevio.bean.dynamic;

/**
 * 动态消息(评论、赞的推送)
 */
public class DynamicNewsBean {

	private String dynamicId;
	private String circleId;
	private String plusherName;
	/**
	 * Stored as a long; its unit is not defined here.
	 */
	private long plusherTimer;
	private String plushMethod;
	private String plushContent;
	/**
	 * A reply type code kept as a string; its values are not listed here.
	 */
	private String replyType;
	private String replyUserId;
	private String replyVal;
	/**
	 * A single string even though it names several users. Its separator is not defined here, so
	 * callers split it themselves.
	 */
	private String receiveUserIds;
	private String tipPic;
	private String endPic;
	private String endText;

	public String getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
	}

	public String getCircleId() {
		return circleId;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	public String getPlusherName() {
		return plusherName;
	}

	public void setPlusherName(String plusherName) {
		this.plusherName = plusherName;
	}

	public long getPlusherTimer() {
		return plusherTimer;
	}

	public void setPlusherTimer(long plusherTimer) {
		this.plusherTimer = plusherTimer;
	}

	public String getPlushMethod() {
		return plushMethod;
	}

	public void setPlushMethod(String plushMethod) {
		this.plushMethod = plushMethod;
	}

	public String getPlushContent() {
		return plushContent;
	}

	public void setPlushContent(String plushContent) {
		this.plushContent = plushContent;
	}

	public String getReplyType() {
		return replyType;
	}

	public void setReplyType(String replyType) {
		this.replyType = replyType;
	}

	public String getReplyUserId() {
		return replyUserId;
	}

	public void setReplyUserId(String replyUserId) {
		this.replyUserId = replyUserId;
	}

	public String getReplyVal() {
		return replyVal;
	}

	public void setReplyVal(String replyVal) {
		this.replyVal = replyVal;
	}

	public String getReceiveUserIds() {
		return receiveUserIds;
	}

	public void setReceiveUserIds(String receiveUserIds) {
		this.receiveUserIds = receiveUserIds;
	}

	public String getTipPic() {
		return tipPic;
	}

	public void setTipPic(String tipPic) {
		this.tipPic = tipPic;
	}

	public String getEndPic() {
		return endPic;
	}

	public void setEndPic(String endPic) {
		this.endPic = endPic;
	}

	public String getEndText() {
		return endText;
	}

	public void setEndText(String endText) {
		this.endText = endText;
	}
}
