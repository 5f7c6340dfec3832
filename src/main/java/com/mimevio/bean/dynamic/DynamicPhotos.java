/*
 * One picture of a post: id, name, URL, and width and height as doubles. The size lets a caller
 * work out a display height before the image has loaded.
 */
package com.mimevio.bean.dynamic;

import java.io.Serializable;

/**
 * 动态图片
 */
public class DynamicPhotos implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String photoName;
	private String photoUrl;
	/**
	 * These are 0 when not supplied, so a caller that divides by width must check for 0 first.
	 */
	private double photoWidth;
	private double photoHeight;

	public void setId(String id) {
		this.id = id;
	}

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public double getPhotoWidth() {
		return photoWidth;
	}

	public void setPhotoWidth(double photoWidth) {
		this.photoWidth = photoWidth;
	}

	public double getPhotoHeight() {
		return photoHeight;
	}

	public void setPhotoHeight(double photoHeight) {
		this.photoHeight = photoHeight;
	}
}
