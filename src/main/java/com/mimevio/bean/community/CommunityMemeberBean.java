/*
 * One circle member: member id, nickname, avatar URL, role id and role name, owner user id, and a
 * selected flag for pick lists. Because it is Serializable, lists of it can be carried inside
 * CircleMemeberBean.
 */
package com.mimevio.bean.community;

import java.io.Serializable;

/**
 * 圈成员
 * roleId: "1"圈主 "2"管理员 "3"圈成员; roleName: 圈主/管理员/圈成员
 */
public class CommunityMemeberBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String memberId;
	private String nickname;
	private String imageUrl;
	/**
	 * The role id and role name are separate strings, and setting one does not update the other.
	 * Keep the pair in agreement, for example "1" with 圈主.
	 */
	private String roleId;
	private String roleName;
	private String ownerUserId;
	/**
	 * Selection state for pick lists; false by default.
	 */
	private boolean select;

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setOwnerUserId(String ownerUserId) {
		this.ownerUserId = ownerUserId;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
