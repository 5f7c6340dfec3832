package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's IWXAPI (no registry serves it): the app's handle on WeChat.
 */
public interface IWXAPI {

	/** 向微信注册本应用；微信不可用时返回 false */
	boolean registerApp(String appId);
}
