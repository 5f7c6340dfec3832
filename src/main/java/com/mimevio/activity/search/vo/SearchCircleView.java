/*
 * Holds one circle search result: id, name, description, logo URL and background URL. It has
 * getters only and no constructor that sets them.
 */
package com.mimevio.activity.search.vo;

/**
 * 圈子搜索结果的一项，字段名即服务器返回的 JSON 键
 */
public class SearchCircleView {

	private String circleId;
	private String circleName;
	private String circleDesc;
	private String circleLogoUrl;
	private String backGroundUrl;

	public String getCircleId() {
		return circleId;
	}

	public String getCircleName() {
		return circleName;
	}

	public String getCircleDesc() {
		return circleDesc;
	}

	public String getCircleLogoUrl() {
		return circleLogoUrl;
	}

	public String getBackGroundUrl() {
		return backGroundUrl;
	}
}
