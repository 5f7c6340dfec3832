/*
 * Builds the display options used when loading images with ImageLoader.
 */
package com.evrelor.hy.utils;

import android.graphics.Bitmap;

import com.evrelor.hy.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载的配置项。
 */
public class LoadImgUtils {

	public DisplayImageOptions getOptions() {
		// Returns a new options object on each call. One placeholder covers loading, empty URLs
		// and failures. RGB_565 uses two bytes per pixel with no alpha, half the memory of
		// ARGB_8888.
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.mq_about) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.mq_about)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.mq_about) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
