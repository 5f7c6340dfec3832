package me.isming.tools.cvfilter.library;

import android.content.Context;

/**
 * Stand-in for the cvfilter library's Santorini filter (no registry serves it): cool and bright,
 * blues raised, reds lowered.
 */
public class Santorini extends ColorMatrixFilter {

	public Santorini(Context context) {
		super(new float[] {
				0.85f, 0, 0, 10,
				0, 1.0f, 0.05f, 12,
				0, 0.05f, 1.15f, 25 });
	}
}
