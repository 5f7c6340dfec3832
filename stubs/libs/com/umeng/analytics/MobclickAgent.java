package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the umeng analytics SDK's MobclickAgent (no registry serves it). It sends nothing
 * anywhere: sessions and pages are only written to the device log.
 */
public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	/** 页面（或 Fragment）开始显示 */
	public static void onPageStart(String pageName) {
		Log.d(TAG, "page start: " + pageName);
	}

	/** 页面（或 Fragment）结束显示 */
	public static void onPageEnd(String pageName) {
		Log.d(TAG, "page end: " + pageName);
	}

	/** 界面回到前台，会话开始 */
	public static void onResume(Context context) {
		Log.d(TAG, "resume: " + context.getClass().getSimpleName());
	}

	/** 界面离开前台，会话暂停 */
	public static void onPause(Context context) {
		Log.d(TAG, "pause: " + context.getClass().getSimpleName());
	}
}
