/*
 * Serializable user snapshot with id, alias and avatar URL. It is the base of the like, replied-to
 * and highlighted user types, so a field added or changed here reaches every one of them.
 */
package com.mimevio.bean.dynamic;

import java.io.Serializable;

/**
 * 用户快照(评论人等)：用户id、用户名、头像
 */
public class DynamicReplyerBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String userAlias;
	private String imgUrl;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserAlias() {
		return userAlias;
	}

	public void setUserAlias(String userAlias) {
		this.userAlias = userAlias;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
