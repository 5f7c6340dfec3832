package com.txr.ext.android.image.loader;

import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.File;

/**
 * Stand-in for com.txr.ext.android.image.loader.ImageLoaderFacade (no registry serves it): hands
 * on to Universal Image Loader. Each facade has a loader of its own, whose disk cache is the
 * folder given with the first image.
 */
public class ImageLoaderFacade {

	private ImageLoader loader;

	/**
	 * 把 imageUrl 的图片按 width x high 解码显示到 imageView；加载中、失败或没有地址时显示 defaultImage，
	 * 下载的图片缓存在 cacheDir
	 */
	public void refreshImage(String imageUrl, ImageView imageView, int width, int high, int defaultImage,
			String cacheDir) {
		if (loader == null) {
			loader = new ImageLoader() {
			};
			loader.init(new ImageLoaderConfiguration.Builder(imageView.getContext().getApplicationContext())
					.diskCache(new UnlimitedDiskCache(new File(cacheDir))).build());
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultImage)
				.showImageForEmptyUri(defaultImage).showImageOnFail(defaultImage).cacheInMemory(true)
				.cacheOnDisk(true).build();
		loader.displayImage(imageUrl, new ImageViewAware(imageView), options, new ImageSize(width, high), null,
				null);
	}
}
