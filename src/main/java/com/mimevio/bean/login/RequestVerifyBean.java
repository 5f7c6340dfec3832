/*
 * Holds a result code and a message as strings, with no logic beyond getters and setters.
 */
package com.mimevio.bean.login;

/**
 * 注册结果
 * code: "0000"成功
 */
public class RequestVerifyBean {

	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
