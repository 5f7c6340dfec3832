/*
 * A circle the user has just created: id, name, description, image URL and logo photo id. The
 * description has no setter, so it keeps the value it was built with.
 */
package com.mimevio.bean.community;

import java.io.Serializable;

/**
 * 我的圈子(刚创建的圈子)
 */
public class MyCommunityBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String communityName;
	private String circelDesc;
	private String imageURL;
	private String logoPhotoId;

	public void setId(String id) {
		this.id = id;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public String getCircelDesc() {
		return circelDesc;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public void setLogoPhotoId(String logoPhotoId) {
		this.logoPhotoId = logoPhotoId;
	}
}
