/*
 * Converts saved positions between ratios and pixels.
 */
package com.evrelor.hy.utils;

import android.content.Context;

/**
 * 标签、亮点的位置按比例保存（0到1），显示时换算成实际像素。
 */
public class ImagePosition {

	/**
	 * @param size 总长度（像素），数字或数字字符串
	 * @param ratio 所占比例
	 */
	public int getRealPosition(Object size, float ratio) {
		// The size is turned into text and parsed, so both 1080 and "1080" work: 1080 × 0.25 =
		// 270. Fractions are truncated, and text that is not a number throws
		// NumberFormatException.
		return (int) (Float.parseFloat(String.valueOf(size)) * ratio);
	}

	/** 屏幕宽度（像素） */
	public String getScreenWidth(Context context) {
		// Returned as text so it can be passed straight back to getRealPosition.
		return String.valueOf(DisplayUtil.screenWidth(context));
	}
}
