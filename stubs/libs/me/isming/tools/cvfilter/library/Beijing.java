package me.isming.tools.cvfilter.library;

/**
 * Stand-in for the cvfilter library's Beijing filter (no registry serves it): black and white.
 */
public class Beijing extends ColorMatrixFilter {

	public Beijing() {
		super(saturation(0));
	}
}
