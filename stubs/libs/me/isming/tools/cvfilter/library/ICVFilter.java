package me.isming.tools.cvfilter.library;

import android.graphics.Bitmap;

/**
 * Stand-in for the cvfilter library's ICVFilter (no registry serves it): a photo filter of the
 * photo editor.
 */
public interface ICVFilter {

	/** 返回加了滤镜的图片；传入的图片不变 */
	Bitmap convert(Bitmap bitmap);
}
