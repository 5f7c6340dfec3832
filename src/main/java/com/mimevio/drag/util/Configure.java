/*
 * Static screen width in pixels and density, copied from the context's display metrics by init.
 * Both stay 0 until init has run.
 */
package com.mimevio.drag.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 排序界面用到的屏幕参数，进入界面时 init 一次
 */
public class Configure {

	public static int screenWidth = 0;
	public static float screenDensity = 0;

	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenDensity = dm.density;
	}
}
