/*
 * One hot-circle entry read from server data, with the circle's identity, texts, logo, background
 * picture and a few post previews. The joined state in flag is the only value with a setter, so it
 * is the one that code can change after loading.
 */
package com.evrelor.hy.bean;

import java.util.List;

/**
 * 热门圈子
 * flag: 当前用户已加入
 */
public class HotCircleView {

	private int circleId;
	private String circleName;
	private String circleDesc;
	private String circleLogoUrl;
	private CirclePhoto circleBackgroud;
	private List<DynamicPhotoBrief> dynamics;
	private boolean flag;

	public int getCircleId() {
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

	public CirclePhoto getCircleBackgroud() {
		return circleBackgroud;
	}

	public List<DynamicPhotoBrief> getDynamics() {
		return dynamics;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
