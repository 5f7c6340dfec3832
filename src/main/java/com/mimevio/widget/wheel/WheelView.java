/*
 * Draws adapter texts stacked around currentItem and turns vertical drags into item changes.
 * onTouchEvent adds finger travel to scrollingOffset, and each half row steps currentItem through
 * setCurrentItem, which notifies listeners once per step. onDraw shifts every row by the leftover
 * offset. Row height is twice the text size, so the adapter's text size sets both the measured
 * height and the row spacing.
 */
package com.mimevio.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动切换当前项，当前项显示在中间两条线之间。
 * 当前项每改变一次都通知 OnWheelChangedListener。
 */
public class WheelView extends View {

	/**
	 * 默认显示的行数
	 */
	private static final int DEF_VISIBLE_ITEMS = 5;

	private ArrayWheelAdapter<?> viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint();
	private float lastTouchY;
	/**
	 * 拖动中还不足以换项的偏移，像素
	 */
	private float scrollingOffset;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(ArrayWheelAdapter<String> viewAdapter) {
		this.viewAdapter = viewAdapter;
		textPaint.setTextSize(viewAdapter.getTextSize());
		// A shorter list keeps the current item inside it; this is no change of selection.
		int count = viewAdapter.getItemsCount();
		if (currentItem >= count) {
			// An empty adapter leaves currentItem at 0 with nothing to show.
			currentItem = count > 0 ? count - 1 : 0;
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项；超出范围或没有数据时不变
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
			return;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private int getItemHeight() {
		// For example, 18 sp at scaled density 2 is 36 px text, giving a 72 px row.
		return (int) (textPaint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Five 72 px rows ask for 360 px plus padding; resolveSize lets an exact or smaller parent
		// limit win.
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (viewAdapter == null) {
			return;
		}
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// This moves the baseline so each text is vertically centred on its row's y.
		float baseline = -(fm.ascent + fm.descent) / 2f;
		// One extra row is drawn on each side of the visible count, so rows sliding in during a
		// drag are already there. With 5 visible rows, half is 3 and 7 indexes are tried.
		int half = visibleItems / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			CharSequence text = viewAdapter.getItemText(i);
			if (text == null) {
				continue;
			}
			float y = centerY + (i - currentItem) * itemHeight + scrollingOffset;
			// Rows fade towards the top and bottom edges.
			float distance = Math.min(1f, Math.abs(y - centerY) / (getHeight() / 2f));
			// Only the current row, and only once settled, is black; during a drag every row is
			// grey.
			textPaint.setColor(i == currentItem && scrollingOffset == 0 ? Color.BLACK : Color.GRAY);
			// Alpha falls to 30% at the edge: a distance of 1 gives 255 × 0.3 = 76.
			textPaint.setAlpha((int) (255 * (1f - distance * 0.7f)));
			canvas.drawText(text.toString(), centerX, y + baseline, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			// Stops a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			scrollingOffset += event.getY() - lastTouchY;
			lastTouchY = event.getY();
			int itemHeight = getItemHeight();
			// Dragging down by half a row shows the item above, dragging up the item below; the
			// list does not wrap around.
			while (scrollingOffset > itemHeight / 2f && currentItem > 0) {
				// With 72 px rows, a 40 px drag down passes 36, moves up one item, and leaves -32
				// px so the rows stay under the finger. At either end the loop stops and the
				// offset keeps growing until release resets it.
				scrollingOffset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (scrollingOffset < -itemHeight / 2f && currentItem < viewAdapter.getItemsCount() - 1) {
				scrollingOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松手后停在当前项上
			scrollingOffset = 0;
			invalidate();
			return true;
		}
		return true;
	}
}
