/*
 * Holds one dynamic shown in the personal page's picture grid: its id and first picture URL.
 */
package com.mimevio.activity.me;

/**
 * 个人页图片格子里的一条动态：动态 ID 和第一张图片
 */
public class MeMyDynamicView {

	private String dynamicId;
	private String firstPictureUrl;

	public String getDynamicId() {
		return dynamicId;
	}

	public String getFirstPictureUrl() {
		return firstPictureUrl;
	}
}
