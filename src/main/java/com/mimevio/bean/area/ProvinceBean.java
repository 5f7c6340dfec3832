/*
 * A province's code, name, first letter and its cities as one JSON string, all Serializable with
 * plain getters and setters. The cities stay as unparsed text in citys, so changing the city list
 * means replacing the whole string.
 */
package com.mimevio.bean.area;

import java.io.Serializable;

/**
 * 省份
 * citys: 省份下城市的json串
 */
public class ProvinceBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String provinceCode;
	private String provinceName;
	/**
	 * Kept as a string; nothing here limits it to one character.
	 */
	private String firstLetter;
	private String citys;

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	public String getCitys() {
		return citys;
	}

	public void setCitys(String citys) {
		this.citys = citys;
	}
}
