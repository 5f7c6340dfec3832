/*
 * One recommended circle in a selection list: id, name, level, logo id and URLs, and a selected
 * flag. The flag is screen state and is separate from the circle data.
 */
package com.mimevio.bean.action;

/**
 * 推荐的圈子(注册第三步)
 */
public class ActionCreateCircleBean {

	private String cId;
	private String cName;
	private String circleLevel;
	private String logoPhotoId;
	private String logoPhotoUrl;
	private String logoPhotoScanUrl;
	/**
	 * False until setSelect is called. Pick lists toggle it per row.
	 */
	private boolean select;

	/**
	 * The accessors keep the lowercase c after get and set, matching the field names cId and
	 * cName.
	 */
	public String getcId() {
		return cId;
	}

	public void setcId(String cId) {
		this.cId = cId;
	}

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public void setCircleLevel(String circleLevel) {
		this.circleLevel = circleLevel;
	}

	public void setLogoPhotoId(String logoPhotoId) {
		this.logoPhotoId = logoPhotoId;
	}

	public void setLogoPhotoUrl(String logoPhotoUrl) {
		this.logoPhotoUrl = logoPhotoUrl;
	}

	public String getLogoPhotoScanUrl() {
		return logoPhotoScanUrl;
	}

	public void setLogoPhotoScanUrl(String logoPhotoScanUrl) {
		this.logoPhotoScanUrl = logoPhotoScanUrl;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
