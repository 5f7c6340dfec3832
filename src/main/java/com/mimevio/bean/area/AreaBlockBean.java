/*
 * A block inside a district, holding its code and name.
 */
package com.mimevio.bean.area;

/**
 * 板块
 */
public class AreaBlockBean {

	private String plateCode;
	private String plateName;

	public void setPlateCode(String plateCode) {
		this.plateCode = plateCode;
	}

	public String getPlateName() {
		return plateName;
	}

	public void setPlateName(String plateName) {
		this.plateName = plateName;
	}
}
