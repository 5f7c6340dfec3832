/*
 * Draws a side index bar of 28 entries, from "热门" through A to Z and "#", spaced evenly down the
 * view's height. Touch events map the finger's Y position to an entry and store it in selectIndex.
 * When that entry changes, the listener is told and the bar redraws. Lifting or cancelling the
 * touch clears the selection and sends onTouchAssortUP. onDraw reads selectIndex to tint the
 * background and draw the pressed entry in white.
 */
package com.mimevio.activity.area.assort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧字母索引条：“热门”、A 到 Z 和 #。手指按下或滑过某一项时回调该项，抬起时回调 UP。
 */
public class AssortView extends View {

	private static final String[] ASSORT = { "热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchAssortListener onTouchListener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * 当前按着的项，-1 表示没有按着
	 */
	private int selectIndex = -1;

	public AssortView(Context context) {
		this(context, null);
	}

	public AssortView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AssortView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setTextAlign(Paint.Align.CENTER);
		// The 11 is in scaled pixels and is multiplied by scaledDensity, so the text follows the
		// user's font size setting.
		paint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnTouchAssortListener(OnTouchAssortListener onTouchListener) {
		this.onTouchListener = onTouchListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (selectIndex != -1) {
			// The background is tinted only while a finger is on the bar.
			canvas.drawColor(Color.parseColor("#33000000"));
		}
		// Each entry gets an equal share of the height. At 560 px, for example, every entry is 20
		// px tall.
		float itemHeight = getHeight() / (float) ASSORT.length;
		for (int i = 0; i < ASSORT.length; i++) {
			paint.setColor(i == selectIndex ? Color.WHITE : Color.DKGRAY);
			// ascent is negative. Subtracting ascent and descent and halving the result puts the
			// text baseline so the glyphs are centered vertically within their slot.
			float y = itemHeight * i + (itemHeight - paint.ascent() - paint.descent()) / 2f;
			canvas.drawText(ASSORT[i], getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The index is the fraction of the height times 28. With y = 250 on a 560 px bar,
		// 250/560*28 = 12.5, which truncates to 12, so the entry is "L".
		int index = (int) (event.getY() / getHeight() * ASSORT.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// A finger above or below the bar keeps the first or last entry.
			index = Math.max(0, Math.min(ASSORT.length - 1, index));
			// The listener fires only when the finger moves into a different entry, not on every
			// move event.
			if (index != selectIndex) {
				selectIndex = index;
				if (onTouchListener != null) {
					onTouchListener.onTouchAssortListener(ASSORT[index]);
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			selectIndex = -1;
			if (onTouchListener != null) {
				onTouchListener.onTouchAssortUP();
			}
			invalidate();
			return true;
		}
		// Any other action is also consumed.
		return true;
	}

	/**
	 * 字母索引的触摸回调
	 */
	public interface OnTouchAssortListener {
		void onTouchAssortListener(String str);

		void onTouchAssortUP();
	}
}
