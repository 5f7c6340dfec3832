package me.isming.tools.cvfilter.library;

import android.content.Context;

/**
 * Stand-in for the cvfilter library's Istanbul filter (no registry serves it): teal shade, greens
 * and blues raised, reds lowered.
 */
public class Istanbul extends ColorMatrixFilter {

	public Istanbul(Context context) {
		super(new float[] {
				0.8f, 0, 0, 0,
				0, 1.1f, 0, 10,
				0, 0.1f, 1.05f, 15 });
	}
}
