/*
 * Gives a compact, Serializable view of a circle, used for example in a post's list of synced
 * circles. It carries the id, the 0/1 circleType, name, description, owner, logo id and two logo
 * URLs, a background URL and a 1-4 membership level. The accessors store and return values
 * unchecked, and every URL stays null until set.
 */
package com.evrelor.hy.bean;

import java.io.Serializable;

public class CircleSnapshoot implements Serializable {

	/**
	 * Fixed serialVersionUID; changing it breaks reading instances serialized under the old value.
	 */
	private static final long serialVersionUID = 850984110253896165L;

	private String backgroudPicUrl;

	/**
	 * 圈ID
	 */
	private int id;

	/**
	 * 0:不公开 1:公开
	 */
	private int circleType;

	/**
	 * 圈名称
	 */
	private String circleName;

	/**
	 * logo在图片服务器上的唯一key
	 */
	private int logoPhotoId;

	/**
	 * 原始图片路径
	 */
	private String logoPhotoUrl;

	/**
	 * 扫描图url
	 */
	private String logoPhotoScanUrl;

	/**
	 * 1圈人(创建人)<br>
	 * 2圈友 <br>
	 * 3未认证圈友(申请加入圈但未审核通过) <br>
	 * 4认证圈友 <br>
	 */
	private int circleLevel;

	/**
	 * 圈介绍
	 */
	private String circleDesc;

	/**
	 * 所有者用户ID
	 */
	private int ownerUserId;

	public String getLogoPhotoScanUrl() {
		return logoPhotoScanUrl;
	}

	public void setLogoPhotoScanUrl(String logoPhotoScanUrl) {
		this.logoPhotoScanUrl = logoPhotoScanUrl;
	}

	public int getCircleType() {
		return circleType;
	}

	public void setCircleType(int circleType) {
		this.circleType = circleType;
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

	public int getLogoPhotoId() {
		return logoPhotoId;
	}

	public void setLogoPhotoId(int logoPhotoId) {
		this.logoPhotoId = logoPhotoId;
	}

	public String getLogoPhotoUrl() {
		return logoPhotoUrl;
	}

	public void setLogoPhotoUrl(String logoPhotoUrl) {
		this.logoPhotoUrl = logoPhotoUrl;
	}

	/**
	 * Holds the 1-4 role codes from the field comment, not the 0/1 values that Circle.circleLevel
	 * documents.
	 */
	public int getCircleLevel() {
		return circleLevel;
	}

	public void setCircleLevel(int circleLevel) {
		this.circleLevel = circleLevel;
	}

	public String getCircleDesc() {
		return circleDesc;
	}

	public void setCircleDesc(String circleDesc) {
		this.circleDesc = circleDesc;
	}

	public int getOwnerUserId() {
		return ownerUserId;
	}

	public void setOwnerUserId(int ownerUserId) {
		this.ownerUserId = ownerUserId;
	}

	public String getBackgroudPicUrl() {
		return backgroudPicUrl;
	}

	public void setBackgroudPicUrl(String backgroudPicUrl) {
		this.backgroudPicUrl = backgroudPicUrl;
	}

}
