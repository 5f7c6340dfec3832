/*
 * Holds one bitmap, readable through its getter.
 */
package com.mimevio.bean.gridview;

import android.graphics.Bitmap;

/**
 * 图片
 */
public class ImagesGridViewBean {

	private Bitmap bitmap;

	public Bitmap getBitmap() {
		return bitmap;
	}
}
