/*
 * The URL of one home carousel image, which has no setter and is read-only after parsing.
 */
package com.evrelor.hy.bean;

/**
 * 首页轮播图
 */
public class SwitchPagerBean {

	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}
}
