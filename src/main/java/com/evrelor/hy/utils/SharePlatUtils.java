/*
 * Each method asks the shared controller from AppContext to share to one platform by name, then
 * sends that platform's HandlerFlag code to the handler.
 */
package com.evrelor.hy.utils;

import android.content.Context;
import android.os.Handler;

import com.evrelor.hy.AppContext;
import com.umeng.socialize.ShareController;

/**
 * 直接分享到某个平台（不经分享面板），分享的消息（HandlerFlag）发给 handler。
 * 这些平台都不可用：提示用户后照样发消息，发布接着进行
 */
public class SharePlatUtils {

	/** 分享到微信 */
	public void directWXShare(Context context, Handler handler, String title, String content, String imageUrl, String localImagePath) {
		getmController().directShare(context, "微信");
		// The message is sent right after the call, without waiting for a share result, so the
		// caller's flow goes on.
		handler.sendEmptyMessage(HandlerFlag.flagWeiXin.flag);
	}

	/** 分享到QQ空间 */
	public void directQZoneShare(Context context, Handler handler, String title, String content, String imageUrl, String targetUrl) {
		getmController().directShare(context, "QQ空间");
		// QQ Zone reports with flagQQ.
		handler.sendEmptyMessage(HandlerFlag.flagQQ.flag);
	}

	/** 分享到新浪微博 */
	public void directWeiBoShare(Context context, Handler handler, String title, String content, String imageUrl, String targetUrl) {
		getmController().directShare(context, "新浪微博");
		// Weibo reports with flagSina.
		handler.sendEmptyMessage(HandlerFlag.flagSina.flag);
	}

	/**
	 * Always the single controller held by AppContext.
	 */
	public ShareController getmController() {
		return AppContext.getInstance().getmController();
	}
}
