/*
 * Gson target for the circle detail record. It adds the admin list and background URL to the
 * fields inherited from Circle, and both stay null when the JSON lacks them.
 */
package com.evrelor.hy.bean;

import java.util.List;

/**
 * 圈详情(SEARCH_CIRCLE_DATAS)：圈的全部信息，另有管理员和圈公告背景
 */
public class CircleDetail extends Circle {

	private List<CircleMemberSnapshoot> admins;
	private String backgroudPicUrl;

	public List<CircleMemberSnapshoot> getAdmins() {
		return admins;
	}

	public String getBackgroudPicUrl() {
		return backgroudPicUrl;
	}
}
