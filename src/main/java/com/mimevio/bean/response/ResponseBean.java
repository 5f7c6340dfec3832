/*
 * Holds one server reply as plain fields: code, functionCode, msg, record, success, total and
 * version. The code is a string, not a number, so a value such as 0000 keeps its leading zeros and
 * has to be compared as text.
 */
package com.mimevio.bean.response;

/**
 * 服务器的应答
 * code: "0000"成功，其它为失败，msg为提示; record: 数据(json串)
 */
public class ResponseBean {

	private String code;
	private String functionCode;
	private String msg;
	/**
	 * The record stays a raw string, so each caller parses it into its own type.
	 */
	private String record;
	private boolean success;
	private int total;
	private String version;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setFunctionCode(String functionCode) {
		this.functionCode = functionCode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getRecord() {
		return record;
	}

	public void setRecord(String record) {
		this.record = record;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
