/*
 * The logged-in user's profile: id, alias, image, mobile, region codes, email, zxingImage,
 * signature, background, birthday, sex, and a login flag. Mobile, email, zxingImage and birthday
 * have setters only here. The other fields have both getters and setters, and nothing checks their
 * values.
 */
package com.mimevio.bean.login;

/**
 * 登录用户
 * province、city、region为地区编码; userSex: "0"女 "1"男
 */
public class LoginBean {

	private String userId;
	private String userAlias;
	private String userImage;
	private String userMobile;
	/**
	 * Province, city and region hold area codes, not display names.
	 */
	private String province;
	private String city;
	private String region;
	private String userEmail;
	private String zxingImage;
	private String userSign;
	private String backGround;
	/**
	 * The only numeric field; its unit is not defined here.
	 */
	private long userBirthday;
	/**
	 * A string code, "0" or "1", so compare it with equals rather than ==.
	 */
	private String userSex;
	/**
	 * False by default, so a new instance counts as logged out until setLogin(true) is called.
	 */
	private boolean login;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserAlias() {
		return userAlias;
	}

	public void setUserAlias(String userAlias) {
		this.userAlias = userAlias;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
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

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public void setZxingImage(String zxingImage) {
		this.zxingImage = zxingImage;
	}

	public String getUserSign() {
		return userSign;
	}

	public void setUserSign(String userSign) {
		this.userSign = userSign;
	}

	public String getBackGround() {
		return backGround;
	}

	public void setBackGround(String backGround) {
		this.backGround = backGround;
	}

	public void setUserBirthday(long userBirthday) {
		this.userBirthday = userBirthday;
	}

	public String getUserSex() {
		return userSex;
	}

	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}
}
