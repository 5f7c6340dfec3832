package me.isming.tools.cvfilter.library;

import android.content.Context;

/**
 * Stand-in for the cvfilter library's TelAviv filter (no registry serves it): faded film, less
 * contrast and lifted shadows with a yellow cast.
 */
public class TelAviv extends ColorMatrixFilter {

	public TelAviv(Context context) {
		super(new float[] {
				0.8f, 0, 0, 45,
				0, 0.8f, 0, 40,
				0, 0, 0.75f, 25 });
	}
}
