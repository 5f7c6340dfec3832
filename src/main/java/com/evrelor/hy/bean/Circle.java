/*
 * Holds one circle's settings as a Serializable bean: identity, name and description, visibility
 * and join permissions, location, creator, owner and last updater ids, timestamps, logo, tags and
 * pictures. Every accessor stores or returns the value exactly as given, with no checks, so object
 * and list fields stay null until set and int fields stay 0.
 */
package com.evrelor.hy.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 基础的圈对象(用于圈设置)
 * 
 * 
 */
public class Circle implements Serializable {

	/**
	 * A fixed serialVersionUID keeps stored instances readable while the class changes; altering
	 * it makes older serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = 7506473454849773419L;

	/**
	 * 圈id
	 */
	private int id;

	private String circleName;

	/**
	 * Boxed so it can be null when no type is set, unlike the int fields that default to 0.
	 */
	private Integer typeId;

	/**
	 * 描述
	 */
	private String circleDesc;

	/**
	 * 0:不公开 1:公开
	 */
	private int circleLevel;

	/**
	 * 记录状态 (1:正常，0：禁用)
	 */
	private int recordStatus;

	/**
	 * 地理位置：省
	 */
	private String currAreaProvince;

	/**
	 * 地理位置：市
	 */
	private String currAreaCity;

	/**
	 * 可见权限 1:只对圈人公开 2:对认证圈友公开 3:对普通圈友公开 4:对所有人公开
	 */
	private int browsePermission;

	/**
	 * 加入权限 1:无需验证(任何人可自由加入) 2:需要验证(需要台侯身份验证，通过加入)
	 */
	private int joinPermission;

	/**
	 * 创建用户id
	 */
	private int createUserId;

	/**
	 * 所有人id
	 */
	private int ownerUserId;
	
	/**
	 * 最后更新的用户ID
	 */
	private int lastUpdateUserId;
	
	
	/**
	 * 圈的地址
	 */
	private String circleUrl;

	/**
	 * 圈logo
	 */
	private CirclePhoto circleLogo;

	/**
	 * 创建时间
	 */
	private long createTime;

	/**
	 * 最后更新时间
	 */
	private long lastUpdateTime;

	/**
	 * Each CircleTag carries its own extFlag marking whether it is to be added or removed.
	 */
	private List<CircleTag> circleTags;

	private List<CirclePhoto> pictures;

	/**
	 * Leaves every int 0 and every object null.
	 */
	public Circle() {
	}

	/**
	 * Sets only the id and status; for example, Circle(5, 0) is circle 5 with status 0, which the
	 * field comment marks as disabled, and every other field keeps its default.
	 */
	public Circle(int id, int recordStatus) {
		this.id = id;
		this.recordStatus = recordStatus;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCircleName() {
		return circleName;
	}

	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}

	/**
	 * May return null when no type was set.
	 */
	public Integer getTypeId() {
		return typeId;
	}

	public void setTypeId(Integer typeId) {
		this.typeId = typeId;
	}

	public String getCircleDesc() {
		return circleDesc;
	}

	public void setCircleDesc(String circleDesc) {
		this.circleDesc = circleDesc;
	}

	public int getCircleLevel() {
		return circleLevel;
	}

	public void setCircleLevel(int circleLevel) {
		this.circleLevel = circleLevel;
	}

	public int getRecordStatus() {
		return recordStatus;
	}

	public void setRecordStatus(int recordStatus) {
		this.recordStatus = recordStatus;
	}

	public String getCurrAreaProvince() {
		return currAreaProvince;
	}

	public void setCurrAreaProvince(String currAreaProvince) {
		this.currAreaProvince = currAreaProvince;
	}

	public String getCurrAreaCity() {
		return currAreaCity;
	}

	public void setCurrAreaCity(String currAreaCity) {
		this.currAreaCity = currAreaCity;
	}

	public int getBrowsePermission() {
		return browsePermission;
	}

	public void setBrowsePermission(int browsePermission) {
		this.browsePermission = browsePermission;
	}

	public int getJoinPermission() {
		return joinPermission;
	}

	public void setJoinPermission(int joinPermission) {
		this.joinPermission = joinPermission;
	}

	public int getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(int createUserId) {
		this.createUserId = createUserId;
	}

	public int getOwnerUserId() {
		return ownerUserId;
	}

	public void setOwnerUserId(int ownerUserId) {
		this.ownerUserId = ownerUserId;
	}

	public String getCircleUrl() {
		return circleUrl;
	}

	public void setCircleUrl(String circleUrl) {
		this.circleUrl = circleUrl;
	}

	public CirclePhoto getCircleLogo() {
		return circleLogo;
	}

	public void setCircleLogo(CirclePhoto circleLogo) {
		this.circleLogo = circleLogo;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller's changes show up in this circle.
	 */
	public List<CircleTag> getCircleTags() {
		return circleTags;
	}

	public void setCircleTags(List<CircleTag> circleTags) {
		this.circleTags = circleTags;
	}

	public List<CirclePhoto> getPictures() {
		return pictures;
	}

	public void setPictures(List<CirclePhoto> pictures) {
		this.pictures = pictures;
	}

	public int getLastUpdateUserId() {
		return lastUpdateUserId;
	}

	public void setLastUpdateUserId(int lastUpdateUserId) {
		this.lastUpdateUserId = lastUpdateUserId;
	}



}
