/*
 * Carries registration input as strings: phone, password, nickname, sex, picture URL and the
 * province and city codes. It implements Serializable with a fixed serialVersionUID, so a
 * serialized copy reads back into this class as long as that id and the field types stay
 * compatible.
 */
package com.mimevio.bean.login;

import java.io.Serializable;

/**
 * 注册信息
 * sex: "0"女 "1"男；province、city 为所选地区的编码，没选时为 null
 */
public class RegisterUserInfoBean implements Serializable {

	/**
	 * Keeping this at 1 lets serialized instances still deserialize after fields are added.
	 */
	private static final long serialVersionUID = 1L;

	private String celephone;
	private String pwd;
	private String nikeName;
	private String sex;
	private String picURL;
	private String province;
	private String city;

	public String getCelephone() {
		return celephone;
	}

	public void setCelephone(String celephone) {
		this.celephone = celephone;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getNikeName() {
		return nikeName;
	}

	public void setNikeName(String nikeName) {
		this.nikeName = nikeName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPicURL() {
		return picURL;
	}

	public void setPicURL(String picURL) {
		this.picURL = picURL;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
