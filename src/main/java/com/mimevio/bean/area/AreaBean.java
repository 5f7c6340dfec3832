/*
 * A district: code, name, its blocks kept as one unparsed JSON string, and a selected flag.
 * Changing the blocks means replacing the whole plates string.
 */
package com.mimevio.bean.area;

import java.io.Serializable;

/**
 * 区县
 * plates: 区县下板块的json串
 */
public class AreaBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String areaCode;
	private String areaName;
	private String plates;
	/**
	 * Set through setSelect; it has no getter here.
	 */
	private boolean select;

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getPlates() {
		return plates;
	}

	public void setPlates(String plates) {
		this.plates = plates;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
