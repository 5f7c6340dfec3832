/*
 * Serializable wrapper for one circle picture URL. CircleJoinedActivityD uses the first one as the
 * logo.
 */
package com.evrelor.hy.bean;

import java.io.Serializable;

/**
 * 圈的图片(圈logo、圈图片、圈背景)
 */
public class CirclePhoto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String photoUrl;

	public String getPhotoUrl() {
		return photoUrl;
	}
}
