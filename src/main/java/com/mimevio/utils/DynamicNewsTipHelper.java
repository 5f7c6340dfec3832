/*
 * Stores one unread count under a single SharedPreferences file and key; reads return 0 until the
 * first update.
 */
package com.mimevio.utils;

import android.content.Context;

/**
 * 未读动态消息数，保存在SharedPreferences中。
 */
public class DynamicNewsTipHelper {

	private static final String NAME = "dynamicNews";

	private static final String KEY_UNREAD = "unreadNum";

	public static int getUReadDynamicNewsNum(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(KEY_UNREAD, 0);
	}

	public static void updateUnreadDynamicNewsNum(Context context, int num) {
		// commit writes synchronously and blocks until the value is stored, unlike apply.
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt(KEY_UNREAD, num).commit();
	}
}
