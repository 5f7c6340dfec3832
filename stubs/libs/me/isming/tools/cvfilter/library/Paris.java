package me.isming.tools.cvfilter.library;

import android.content.Context;

/**
 * Stand-in for the cvfilter library's Paris filter (no registry serves it): soft rose light,
 * brighter with lifted reds and blues.
 */
public class Paris extends ColorMatrixFilter {

	public Paris(Context context) {
		super(new float[] {
				1.05f, 0.05f, 0, 18,
				0, 0.95f, 0.05f, 8,
				0.05f, 0, 1.0f, 20 });
	}
}
