/*
 * Holds a compact Serializable copy of a user, used in posts as the publisher and the mentioned
 * users. It carries the id, alias, avatar URL, a status code and a push id, all stored unchecked.
 */
package com.evrelor.hy.bean;

import java.io.Serializable;

/**
 * 用户快照，包含用户id、用户名、处理过的图片
 * 
 * 
 */
public class UserSnapshoot implements Serializable {

	/**
	 * Fixed serialVersionUID keeps stored snapshots readable while the value is unchanged.
	 */
	private static final long serialVersionUID = 1571061577220591361L;

	/**
	 * 用户ID
	 */
	private Integer userId;

	/**
	 * 用户别名
	 */
	private String userAlias;

	/**
	 * 用户头像
	 */
	private String imgUrl;

	/**
	 * 用户状态 
	 * --1(正常) 
	 * --2(禁用)
	 */
	private int userStatus;

	/**
	 * 用户推送id
	 */
	private String pushCID;

	public UserSnapshoot() {
	}

	/**
	 * Sets only the id, alias and avatar; userStatus stays 0, which is neither documented status 1
	 * nor 2, and pushCID stays null.
	 */
	public UserSnapshoot(Integer userId, String userAlias, String imgUrl) {
		this.userId = userId;
		this.userAlias = userAlias;
		this.imgUrl = imgUrl;
	}

	/**
	 * Boxed, so it may return null when no id was set.
	 */
	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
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

	public int getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}

	public String getPushCID() {
		return pushCID;
	}

	public void setPushCID(String pushCID) {
		this.pushCID = pushCID;
	}

}
