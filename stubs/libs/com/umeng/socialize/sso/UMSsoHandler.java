package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * Stand-in for the umeng social SDK's UMSsoHandler (no registry serves it): the handler of one
 * platform's sign-in, which takes the result the platform's screen hands back. No platform is
 * available here, so ShareConfig hands none out.
 */
public abstract class UMSsoHandler {

	/** 平台授权页面返回后，把结果交给本处理器 */
	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
