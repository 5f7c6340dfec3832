package me.isming.tools.cvfilter.library;

import android.content.Context;

/**
 * Stand-in for the cvfilter library's Rio filter (no registry serves it): vivid colours, the
 * saturation raised by half.
 */
public class Rio extends ColorMatrixFilter {

	public Rio(Context context) {
		super(saturation(1.5f));
	}
}
