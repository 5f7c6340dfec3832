package me.isming.tools.cvfilter.library;

/**
 * Stand-in for the cvfilter library's Tokyo filter (no registry serves it): magenta night tint
 * with more contrast.
 */
public class Tokyo extends ColorMatrixFilter {

	public Tokyo() {
		super(new float[] {
				1.2f, 0, 0, -10,
				0, 1.0f, 0, -25,
				0, 0, 1.25f, -5 });
	}
}
