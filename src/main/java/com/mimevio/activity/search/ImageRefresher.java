/*
 * Static helper that sends image loads through one shared loader, filling in a default size and
 * placeholder drawable. Each of the three shorter overloads funnels into the five-argument
 * version, which adds a fixed path constant before delegating.
 */
package com.mimevio.activity.search;

import android.widget.ImageView;

import com.evrelor.hy.R;
import com.mimevio.utils.Const;
import com.txr.ext.android.image.loader.ImageLoaderFacade;

public final class ImageRefresher {

	/**
	 * One loader instance is shared by every call to this class.
	 */
	private static ImageLoaderFacade loader = new ImageLoaderFacade();
	/**
	 * Width and height of 300 are used whenever the caller gives no size.
	 */
	private static final int DEFAULT_WIDTH = 300;
	private static final int DEFAULT_HIGH = 300;
	private static final int DEFAULT_IMAGE = R.drawable.mq_about;

	public static void refreshImage(String imageUrl, ImageView imageView) {
		refreshImage(imageUrl, imageView, DEFAULT_WIDTH, DEFAULT_HIGH, DEFAULT_IMAGE);
	}

	public static void refreshImage(String imageUrl, ImageView imageView, int width, int high, int defaultImage) {
		// Every load gets the same path constant, whichever overload was called.
		loader.refreshImage(imageUrl, imageView, width, high, defaultImage, Const.ACT_CREATE_PIC_PATH);
	}

	public static void refreshImage(String imageUrl, ImageView imageView,int defaultImage) {
		refreshImage(imageUrl, imageView, DEFAULT_WIDTH, DEFAULT_HIGH, defaultImage);
	}

	public static void refreshImage(String imageUrl, ImageView imageView, int width, int high) {
		refreshImage(imageUrl, imageView, width, high, DEFAULT_IMAGE);
	}

}
