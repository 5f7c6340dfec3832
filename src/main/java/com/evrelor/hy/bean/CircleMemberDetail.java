/*
 * Circle member as read from server data. roleId is kept as text, so comparisons must use "1", "2"
 * or "3", not ints.
 */
package com.evrelor.hy.bean;

/**
 * 圈成员
 * roleId: "1"圈主 "2"管理员 "3"圈成员
 */
public class CircleMemberDetail {

	private int memberId;
	private String nickname;
	private String imageUrl;
	private String roleId;

	public int getMemberId() {
		return memberId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
}
