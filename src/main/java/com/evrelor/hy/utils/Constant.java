/*
 * Static screen width and height, written by the edit page and read elsewhere.
 */
package com.evrelor.hy.utils;

/**
 * 屏幕尺寸，由编辑页面记下。
 */
public class Constant {

	public static int displayWidth;

	public static int displayHeight;
}
