/*
 * Draws a grey three-quarter ring and spins the whole view with a repeating rotation animation.
 * setVisibility is the single switch: showing starts a fresh animation, and any other state clears
 * it. show and dismiss both go through it.
 */
package com.mimevio.widget.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 加载中的转圈控件：显示时一段圆弧不停旋转，数据到了调用 dismiss() 隐藏。
 */
public class LoadingView extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF arcRect = new RectF();

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
		paint.setColor(Color.GRAY);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void dismiss() {
		setVisibility(GONE);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == VISIBLE) {
			startRotate();
		} else {
			clearAnimation();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The constructor never calls setVisibility, so a view that is already visible when
		// attached only starts turning here.
		if (getVisibility() == VISIBLE) {
			startRotate();
		}
	}

	private void startRotate() {
		// One turn a second around the centre, without end, until the view is hidden.
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
		startAnimation(rotate);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A 40dp ring at most, centred in the view, of which three quarters are drawn.
		float size = Math.min(Math.min(getWidth(), getHeight()), 40 * getResources().getDisplayMetrics().density);
		// The stroke straddles the arc's path, so half its width comes off each side to keep the
		// ring inside size. In a 100×60 px view at density 2, size is 60, the stroke is 6, and the
		// arc rectangle is 54 px square.
		float half = (size - paint.getStrokeWidth()) / 2f;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		arcRect.set(cx - half, cy - half, cx + half, cy + half);
		// The arc starts at three o'clock and sweeps 270 degrees clockwise; the gap left over is
		// what makes the turning visible.
		canvas.drawArc(arcRect, 0, 270, false, paint);
	}
}
