package me.isming.tools.cvfilter.library;

import android.graphics.Bitmap;

/**
 * Part of the stand-in for the cvfilter library (no registry serves it): a filter that maps each
 * pixel's colour through a 3 x 4 matrix (rows red, green, blue; columns red, green, blue and an
 * offset on 0..255). Alpha stays as it is. Works on the pixels themselves, so it needs no
 * native drawing.
 */
abstract class ColorMatrixFilter implements ICVFilter {

	private final float[] matrix;

	ColorMatrixFilter(float[] matrix) {
		this.matrix = matrix;
	}

	@Override
	public Bitmap convert(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		float[] m = matrix;
		for (int i = 0; i < pixels.length; i++) {
			int color = pixels[i];
			int a = color >>> 24;
			int r = (color >> 16) & 0xff;
			int g = (color >> 8) & 0xff;
			int b = color & 0xff;
			int nr = clamp(m[0] * r + m[1] * g + m[2] * b + m[3]);
			int ng = clamp(m[4] * r + m[5] * g + m[6] * b + m[7]);
			int nb = clamp(m[8] * r + m[9] * g + m[10] * b + m[11]);
			pixels[i] = (a << 24) | (nr << 16) | (ng << 8) | nb;
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	private static int clamp(float value) {
		return value < 0 ? 0 : value > 255 ? 255 : Math.round(value);
	}

	/** 饱和度为 s 的矩阵（0 为灰度，1 不变） */
	static float[] saturation(float s) {
		float lr = 0.213f * (1 - s);
		float lg = 0.715f * (1 - s);
		float lb = 0.072f * (1 - s);
		return new float[] {
				lr + s, lg, lb, 0,
				lr, lg + s, lb, 0,
				lr, lg, lb + s, 0 };
	}
}
