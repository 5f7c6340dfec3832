/*
 * Holds one circle shown on the personal page: its name and logo URL, read through getters.
 */
package com.mimevio.activity.me;

/**
 * 个人页“圈”格子里的一个圈：名称和 logo
 */
public class MeMyCircleView {

	private String circleName;
	private String logoUrl;

	public String getCircleName() {
		return circleName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}
}
