/*
 * One comment on a post: reply id, post id, circle id, text, type, time, the replier, and the user
 * replied to. Both users use the DynamicReplyerBean shape, since DynamicReplyToUser extends it.
 * That base is Serializable, which default serialization of the comment requires.
 */
package com.mimevio.bean.dynamic;

import java.io.Serializable;

/**
 * 动态评论
 */
public class DynamicCommentBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String replyId;
	private String dynamicId;
	private String circleId;
	private String content;
	/**
	 * A type code kept as a string; its values are not defined here.
	 */
	private String commendType;
	/**
	 * Stored as a long; its unit and epoch are not fixed here.
	 */
	private long replyTime;
	private DynamicReplyerBean replyer;
	private DynamicReplyToUser toUser;

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCommendType() {
		return commendType;
	}

	public void setCommendType(String commendType) {
		this.commendType = commendType;
	}

	public long getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(long replyTime) {
		this.replyTime = replyTime;
	}

	public DynamicReplyerBean getReplyer() {
		return replyer;
	}

	public void setReplyer(DynamicReplyerBean replyer) {
		this.replyer = replyer;
	}

	public DynamicReplyToUser getToUser() {
		return toUser;
	}

	public void setToUser(DynamicReplyToUser toUser) {
		this.toUser = toUser;
	}
}
