/*
 * Serializable bean describing one circle record: identifiers, names, location codes, admin and
 * owner references, counts, a description, and two nested lists of CircleTag and PhotoesBean
 * objects. It is a pure holder, with each private field having a getter and setter that pass
 * values through without checks, so anything not set remains null. Counts and codes are all
 * Strings, leaving parsing and validation to the code that reads them.
 */
package com.mimevio.bean.community;

import com.evrelor.hy.bean.CircleTag;

import java.io.Serializable;
import java.util.List;

public class CommunityBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String qFlag;
	private String id;// 圈子ID
	private String circleName;// 圈子名称
	private String cityCode;// 城市编码
	private String cityName;// 城市名称
	private String provinceCode;// 省份编码
	private String provinceName;// 省份名称
	private String circleLevel;// 圈子等级
	private String circleType;// 圈子类型
	/**
	 * admins and circleAdmins are separate fields with separate accessors, so setting one does not
	 * update the other.
	 */
	private String admins;// 圈内管理员用户ID
	private String ownerUserId;// 圈主用户ID
	private String logoURL;// 圈子头像
	private String circleAdmins;// 圈内管理员ID
	/**
	 * memberCount and dynamics are text, so numeric use needs parsing, and null or non-numeric
	 * content makes Integer.parseInt throw NumberFormatException.
	 */
	private String memberCount;// 圈内成员总数
	private String dynamics;// 动态条数
	private String circleDesc;// 圈子描述
	private String topics;// 圈子话题
	private List<CircleTag> lableDatas;// 圈子标签
	private String createTime;// 创建时间
	private List<PhotoesBean> photoes;// 显示图片列表

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCircleType() {
		return circleType;
	}

	public void setCircleType(String circleType) {
		this.circleType = circleType;
	}

	public String getCircleLevel() {
		return circleLevel;
	}

	public void setCircleLevel(String circleLevel) {
		this.circleLevel = circleLevel;
	}

	public String getLogoURL() {
		return logoURL;
	}

	public void setLogoURL(String logoURL) {
		this.logoURL = logoURL;
	}

	public String getCircleAdmins() {
		return circleAdmins;
	}

	public void setCircleAdmins(String circleAdmins) {
		this.circleAdmins = circleAdmins;
	}

	public String getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(String memberCount) {
		this.memberCount = memberCount;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTopics() {
		return topics;
	}

	public void setTopics(String topics) {
		this.topics = topics;
	}

	public List<CircleTag> getLableDatas() {
		return lableDatas;
	}

	/**
	 * Stores the list reference as given, as setPhotoes does, so changes made to that list
	 * afterwards show up through getLableDatas.
	 */
	public void setLableDatas(List<CircleTag> lableDatas) {
		this.lableDatas = lableDatas;
	}

	public List<PhotoesBean> getPhotoes() {
		return photoes;
	}

	public void setPhotoes(List<PhotoesBean> photoes) {
		this.photoes = photoes;
	}

	public String getOwnerUserId() {
		return ownerUserId;
	}

	public void setOwnerUserId(String ownerUserId) {
		this.ownerUserId = ownerUserId;
	}

	public String getDynamics() {
		return dynamics;
	}

	public void setDynamics(String dynamics) {
		this.dynamics = dynamics;
	}

	public String getCircleDesc() {
		return circleDesc;
	}

	public void setCircleDesc(String circleDesc) {
		this.circleDesc = circleDesc;
	}

	public String getCircleName() {
		return circleName;
	}

	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}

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

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getAdmins() {
		return admins;
	}

	public void setAdmins(String admins) {
		this.admins = admins;
	}

	/**
	 * The accessor keeps the lowercase q of the field name. JavaBeans introspection derives the
	 * property name qFlag from getqFlag and setqFlag, so it lines up with the field, whereas a
	 * getQFlag-style name would yield the property QFlag.
	 */
	public String getqFlag() {
		return qFlag;
	}

	public void setqFlag(String qFlag) {
		this.qFlag = qFlag;
	}

}
