/*
 * Counts how often the highlight tip has been shown, kept in the private "lighter" preferences.
 */
package com.evrelor.hy.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 亮点提示的计数，保存在SharedPreferences中，每提示一次加一。
 */
public class SharePreferenceUtils {

	private static final String NAME = "lighter";

	private static final String KEY_NOTICE = "lighterNotice";

	public int getLighterNotice(Context context) {
		// Returns 0 until the first call to setLighterNotice.
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(KEY_NOTICE, 0);
	}

	public void setLighterNotice(Context context) {
		SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// Reads, adds one and writes back; the first call stores 1. commit writes synchronously
		// before returning.
		sp.edit().putInt(KEY_NOTICE, sp.getInt(KEY_NOTICE, 0) + 1).commit();
	}
}
