/*
 * Clips the image to a rounded rectangle over the whole view before ImageView draws, recomputing
 * the radius from density on each draw.
 */
package com.mimevio.widget.modifyview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角矩形图片：四个角按固定半径裁成圆角。
 */
public class XCRoundRectImageView extends ImageView {

	/**
	 * 圆角半径 8dp
	 */
	private static final float RADIUS_DP = 8f;

	private Path clipPath = new Path();
	private RectF rect = new RectF();

	public XCRoundRectImageView(Context context) {
		super(context);
	}

	public XCRoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XCRoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		canvas.save();
		// Only what onDraw paints is clipped; the background is drawn before onDraw and keeps
		// square corners. At density 3 the radius is 24 px.
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
