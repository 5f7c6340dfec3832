package me.isming.tools.cvfilter.library;

import android.content.Context;

/**
 * Stand-in for the cvfilter library's Rome filter (no registry serves it): old-photo sepia.
 */
public class Rome extends ColorMatrixFilter {

	public Rome(Context context) {
		super(new float[] {
				0.393f, 0.769f, 0.189f, 0,
				0.349f, 0.686f, 0.168f, 0,
				0.272f, 0.534f, 0.131f, 0 });
	}
}
