/*
 * Groups a service URL, a JSON payload and a user id for one server request. setData keeps the
 * JSONObject by reference, so changes made to it later are seen through getData.
 */
package com.mimevio.bean.response;

import org.json.JSONObject;

/**
 * 对服务器的请求：地址、数据和用户ID
 */
public class RequestBean {

	private String serviceURL;
	private JSONObject data;
	private String userId;

	public String getServiceURL() {
		return serviceURL;
	}

	public void setServiceURL(String serviceURL) {
		this.serviceURL = serviceURL;
	}

	public JSONObject getData() {
		return data;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
