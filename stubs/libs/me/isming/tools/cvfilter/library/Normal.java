package me.isming.tools.cvfilter.library;

import android.graphics.Bitmap;

/**
 * Stand-in for the cvfilter library's Normal filter (no registry serves it): the original photo,
 * unchanged.
 */
public class Normal implements ICVFilter {

	@Override
	public Bitmap convert(Bitmap bitmap) {
		return bitmap;
	}
}
