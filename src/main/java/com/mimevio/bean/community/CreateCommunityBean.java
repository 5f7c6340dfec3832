/*
 * Collects the input for creating a circle: name, introduction, image URL, tag list, province and
 * city codes, and a type number. Because it is Serializable, the whole form can be passed at once.
 * The tag list is held by reference, so later edits to that list show up here.
 */
package com.mimevio.bean.community;

import com.evrelor.hy.bean.CircleTag;

import java.io.Serializable;
import java.util.List;

/**
 * 创建圈子的数据
 */
public class CreateCommunityBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String introduce;
	private String imageURL;
	/**
	 * A list of CircleTag objects rather than strings; null until setLables is called.
	 */
	private List<CircleTag> lables;
	private String provinceCode;
	private String cityCode;
	/**
	 * 0 if it is never set.
	 */
	private int type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public List<CircleTag> getLables() {
		return lables;
	}

	public void setLables(List<CircleTag> lables) {
		this.lables = lables;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setType(int type) {
		this.type = type;
	}
}
