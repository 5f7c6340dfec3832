/*
 * An ImageView that scales its drawable to cover the view and keeps the top-left corner. The
 * matrix is recomputed whenever the size or the drawable changes.
 */
package com.evrelor.hy.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 铺满控件、保留图片顶部的 ImageView：按比例放大到宽高都盖满，多出的部分从底部（和右侧）裁掉
 */
public class CropTopImg extends ImageView {

	public CropTopImg(Context context) {
		super(context);
		// MATRIX makes the view draw with the matrix set in updateMatrix.
		setScaleType(ScaleType.MATRIX);
	}

	public CropTopImg(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public CropTopImg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first point at which the real width and height are known.
		updateMatrix(w, h);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Before layout the size is 0 and this call does nothing; onSizeChanged sets the matrix
		// later.
		updateMatrix(getWidth(), getHeight());
	}

	private void updateMatrix(int viewWidth, int viewHeight) {
		Drawable drawable = getDrawable();
		// Nothing to scale without a drawable or before the view has a size.
		if (drawable == null || viewWidth == 0 || viewHeight == 0) {
			return;
		}
		int drawableWidth = drawable.getIntrinsicWidth();
		int drawableHeight = drawable.getIntrinsicHeight();
		// Drawables without an intrinsic size, such as plain colours, report -1 and keep the
		// previous matrix.
		if (drawableWidth <= 0 || drawableHeight <= 0) {
			return;
		}
		// For example, a 1000x1500 picture in a 500x500 view scales by 0.5 and shows its top
		// 1000x1000.
		float scale = Math.max((float) viewWidth / drawableWidth, (float) viewHeight / drawableHeight);
		Matrix matrix = new Matrix();
		// There is no translation, so the top-left corner stays fixed. A 1000x500 picture in a
		// 500x500 view scales by 1 and shows its left 500x500.
		matrix.setScale(scale, scale);
		setImageMatrix(matrix);
	}
}
