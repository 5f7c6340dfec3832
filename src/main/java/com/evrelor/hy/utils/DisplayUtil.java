/*
 * Converts dp to pixels and reads the screen size from the current display metrics.
 */
package com.evrelor.hy.utils;

import android.content.Context;

/**
 * dp与px的换算及屏幕尺寸。
 */
public class DisplayUtil {

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
		// 0.5 = 5.
		return (int) (dipValue * scale + 0.5f);
	}

	public static int screenWidth(Context context) {
		// Measured in the current orientation, so width and height swap on rotation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int screenHeigh(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
