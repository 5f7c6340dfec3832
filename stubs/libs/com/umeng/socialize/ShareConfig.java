package com.umeng.socialize;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Stand-in for the configuration part of the umeng social SDK's share controller (no registry
 * serves it): it answers which sign-in handler waits for an activity result.
 */
public class ShareConfig {

	/**
	 * 没有可用的分享/登录平台，所以没有等待 requestCode 结果的授权处理器
	 */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
