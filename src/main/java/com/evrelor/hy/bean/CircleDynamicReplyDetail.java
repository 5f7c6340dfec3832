/*
 * Serializable holder for one like or comment on a post, using the codes listed above. It is
 * filled from JSON or through its setters. dynamicId has only a setter here.
 */
package com.evrelor.hy.bean;

import java.io.Serializable;

/**
 * 动态的赞或评论
 * replyType: 0评论 1回复 2~6各种赞; commentType: 0评论动态 1回复评论
 */
public class CircleDynamicReplyDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * replyType is boxed and stays null when absent. commentType is a plain int and defaults to 0,
	 * which reads as a comment on the post.
	 */
	private Integer dynamicId;
	private Integer replyType;
	private int commentType;
	private String content;
	private long replyTime;
	private UserSnapshoot replyUser;
	private UserSnapshoot replyToUser;

	public void setDynamicId(Integer dynamicId) {
		this.dynamicId = dynamicId;
	}

	public Integer getReplyType() {
		return replyType;
	}

	public void setReplyType(Integer replyType) {
		this.replyType = replyType;
	}

	public int getCommentType() {
		return commentType;
	}

	public String getContent() {
		return content;
	}

	public long getReplyTime() {
		return replyTime;
	}

	public UserSnapshoot getReplyUser() {
		return replyUser;
	}

	public void setReplyUser(UserSnapshoot replyUser) {
		this.replyUser = replyUser;
	}

	public UserSnapshoot getReplyToUser() {
		return replyToUser;
	}

	public void setReplyToUser(UserSnapshoot replyToUser) {
		this.replyToUser = replyToUser;
	}
}
