/*
 * Moves a bitmap only by editing the view's image matrix. Each finger-down copies matrix into
 * savedMatrix, and every move rebuilds matrix from that copy plus the offset, scale or angle since
 * then. CreatNewPhoto draws the same bitmap through the same matrix, so the exported layer matches
 * what is on screen.
 */
package com.evrelor.hy.issue.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 图片编辑里的贴纸层：一根手指拖动贴纸，两根手指缩放、旋转。
 * CreatNewPhoto() 按控件大小画出贴纸层，用来与原图合成。
 */
public class TouchImageView extends ImageView {

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	private Bitmap bitmap;
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	/**
	 * Limits centring to the first size change, so a later relayout does not undo the user's
	 * moves.
	 */
	private boolean matrixPlaced = false;
	private int mode = NONE;
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDistance = 1f;
	private float oldRotation = 0f;

	public TouchImageView(Context context, Bitmap bitmap) {
		super(context);
		this.bitmap = bitmap;
		setScaleType(ScaleType.MATRIX);
		setImageBitmap(bitmap);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!matrixPlaced) {
			// The sticker starts in the middle of the layer.
			matrix.setTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
			setImageMatrix(matrix);
			matrixPlaced = true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDistance = distance(event);
			oldRotation = rotation(event);
			savedMatrix.set(matrix);
			mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
			mode = ZOOM;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == ZOOM && event.getPointerCount() >= 2) {
				float newDistance = distance(event);
				// Both spans must exceed 10 pixels, so no ratio is taken from fingers almost on
				// top of each other. Example: fingers 100 px apart that spread to 150 px give
				// scale 1.5, and a pair angle going from 0 to 30 degrees turns the sticker 30
				// degrees about mid.
				if (oldDistance > 10f && newDistance > 10f) {
					// Scale and turn from the matrix saved when the second finger came down, so
					// moves do not add up.
					float scale = newDistance / oldDistance;
					matrix.set(savedMatrix);
					matrix.postScale(scale, scale, mid.x, mid.y);
					matrix.postRotate(rotation(event) - oldRotation, mid.x, mid.y);
				}
			} else if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			}
			setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture; a finger still down does nothing until a new
			// ACTION_DOWN starts a fresh drag.
			mode = NONE;
			break;
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}

	private float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private float rotation(MotionEvent event) {
		double deltaX = event.getX(0) - event.getX(1);
		double deltaY = event.getY(0) - event.getY(1);
		// Angle in degrees, between -180 and 180, of the line from the second pointer to the
		// first.
		return (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
	}

	/**
	 * 生成与控件同样大小的透明图，贴纸画在当前位置、大小和角度上
	 */
	public Bitmap CreatNewPhoto() {
		// Before layout the width and height are 0, so the bitmap's own size is used instead.
		int width = getWidth() > 0 ? getWidth() : bitmap.getWidth();
		int height = getHeight() > 0 ? getHeight() : bitmap.getHeight();
		Bitmap newPhoto = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newPhoto);
		canvas.drawBitmap(bitmap, matrix, null);
		return newPhoto;
	}
}
