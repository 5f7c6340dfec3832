package com.mimevio.bean.area;

import java.io.Serializable;

/**
 * 城市
 * areasJson: 城市下区县的json串 (getAreas/setAreas). It is not named "areas": Gson reads cities
 * from a province's citys text for cityName and cityCode only, and there "areas" is an array,
 * which a String field cannot take.
 */
public class CityBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cityCode;
	private String cityName;
	private String firstLetter;
	private String provinceCode;
	private String areasJson;

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getAreas() {
		return areasJson;
	}

	public void setAreas(String areas) {
		this.areasJson = areas;
	}
}
