/*
 * Pairs a post id with one of its picture URLs for a hot circle's picture list.
 */
package com.mimevio.bean.dynamic;

/**
 * 热门圈子里的动态图片
 */
public class HotCircleDynamicBean {

	private String dynamicId;
	private String photoUrl;

	public String getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
}
