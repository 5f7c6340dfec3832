/*
 * Holds one post photo in brief: photoScalUrl, photoUrl and the owning post's dynamicId, with
 * plain accessors.
 */
package com.evrelor.hy.bean;

import java.io.Serializable;

public class DynamicPhotoBrief implements Serializable{
	
	private static final long serialVersionUID = -1928055807714690737L;
	
	private String photoScalUrl;
	
	private String photoUrl;
	
	/**
	 * A primitive int, so it reads 0 when unset, unlike the nullable Integer id in
	 * CircleDynamicDetail.
	 */
	private int dynamicId;

	public String getPhotoScalUrl() {
		return photoScalUrl;
	}

	public void setPhotoScalUrl(String photoScalUrl) {
		this.photoScalUrl = photoScalUrl;
	}

	public int getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(int dynamicId) {
		this.dynamicId = dynamicId;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	
	

}
