package me.isming.tools.cvfilter.library;

/**
 * Stand-in for the cvfilter library's NewYork filter (no registry serves it): hard contrast with
 * muted colours.
 */
public class NewYork extends ColorMatrixFilter {

	public NewYork() {
		super(contrast(saturation(0.6f), 1.4f));
	}

	/** 在 matrix 之后把对比度乘以 c（围绕 128） */
	private static float[] contrast(float[] matrix, float c) {
		float[] result = new float[12];
		for (int i = 0; i < 12; i++) {
			result[i] = matrix[i] * c;
		}
		for (int row = 0; row < 3; row++) {
			result[row * 4 + 3] += 128 * (1 - c);
		}
		return result;
	}
}
