/*
 * Describes one circle for display: string fields for circleId, circleTitle, circleDesc,
 * circleLog, circleBackground and circleType, plus a list of HotCircleDynamicBean items. The
 * setters store what they are given, and the list is kept by reference.
 */
package com.mimevio.bean.search;

import com.mimevio.bean.dynamic.HotCircleDynamicBean;

import java.util.List;

/**
 * 圈子(我的圈子、热门圈子)
 * mImgs: 圈子里的动态图片
 */
public class MyCircleGroupBean {

	private String circleId;
	private String circleTitle;
	private String circleDesc;
	private String circleLog;
	private String circleBackground;
	private String circleType;
	/**
	 * Null until setmImgs is called, so code that iterates getmImgs has to handle null. The
	 * accessors keep the m prefix in their names.
	 */
	private List<HotCircleDynamicBean> mImgs;

	public String getCircleId() {
		return circleId;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	public String getCircleTitle() {
		return circleTitle;
	}

	public void setCircleTitle(String circleTitle) {
		this.circleTitle = circleTitle;
	}

	public String getCircleDesc() {
		return circleDesc;
	}

	public void setCircleDesc(String circleDesc) {
		this.circleDesc = circleDesc;
	}

	public String getCircleLog() {
		return circleLog;
	}

	public void setCircleLog(String circleLog) {
		this.circleLog = circleLog;
	}

	public String getCircleBackground() {
		return circleBackground;
	}

	public void setCircleBackground(String circleBackground) {
		this.circleBackground = circleBackground;
	}

	public String getCircleType() {
		return circleType;
	}

	public void setCircleType(String circleType) {
		this.circleType = circleType;
	}

	public List<HotCircleDynamicBean> getmImgs() {
		return mImgs;
	}

	public void setmImgs(List<HotCircleDynamicBean> mImgs) {
		this.mImgs = mImgs;
	}
}
