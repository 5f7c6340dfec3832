package me.isming.tools.cvfilter.library;

import android.content.Context;

/**
 * Stand-in for the cvfilter library's Barcelona filter (no registry serves it): warm sunlight,
 * reds raised, blues lowered.
 */
public class Barcelona extends ColorMatrixFilter {

	public Barcelona(Context context) {
		super(new float[] {
				1.2f, 0, 0, 10,
				0, 1.05f, 0, 5,
				0, 0, 0.8f, -5 });
	}
}
