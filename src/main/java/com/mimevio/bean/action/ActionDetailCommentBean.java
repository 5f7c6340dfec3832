/*
 * Serializable record of one activity comment: nickname, avatar URL, text and creation time, all
 * read-only.
 */
package com.mimevio.bean.action;

import java.io.Serializable;

/**
 * 活动评论
 */
public class ActionDetailCommentBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nikeName;
	private String imageURL;
	private String feedContent;
	/**
	 * The time is a string; its format is not set here.
	 */
	private String createTime;

	public String getNikeName() {
		return nikeName;
	}

	public String getImageURL() {
		return imageURL;
	}

	public String getFeedContent() {
		return feedContent;
	}

	public String getCreateTime() {
		return createTime;
	}
}
