/*
 * Holds the fields of one login request as strings: successFlag, loginType, pushCid, userMobile,
 * loginPwd and uid. There is no logic; every field except uid has a getter and setter, and uid can
 * only be read here, so it stays null unless something outside these accessors sets it.
 */
package com.mimevio.bean.login;

/**
 * 登录请求
 * loginType: "1"手机号登录，其它为第三方登录(uid)
 */
public class LoginRequestInfo {

	private String successFlag;
	private String loginType;
	private String pushCid;
	private String userMobile;
	private String loginPwd;
	private String uid;

	public String getSuccessFlag() {
		return successFlag;
	}

	public void setSuccessFlag(String successFlag) {
		this.successFlag = successFlag;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getPushCid() {
		return pushCid;
	}

	public void setPushCid(String pushCid) {
		this.pushCid = pushCid;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public String getLoginPwd() {
		return loginPwd;
	}

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	public String getUid() {
		return uid;
	}
}
