package com.mimevio.bean.login;

import java.io.Serializable;

/**
 * 注册信息
 * sex: "0"女 "1"男
 */
public class RegisterUserInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String celephone;
	private String pwd;
	private String nikeName;
	private String sex;
	private String picURL;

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
}
