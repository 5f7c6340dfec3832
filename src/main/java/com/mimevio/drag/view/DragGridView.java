/*
 * A long press starts a drag: startDrag draws the pressed cell into a bitmap and asks the
 * GridViewAdapter to hide that cell. While dragPosition is set, onTouchEvent consumes every event,
 * moves the adapter item under the finger with exchange, and redraws. dispatchDraw then paints the
 * snapshot above the children at the finger. UP or CANCEL calls stopDrag, which frees the bitmap
 * and shows every cell again. Each of these steps casts getAdapter() to GridViewAdapter, so the
 * adapter must be of that type.
 */
package com.mimevio.drag.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mimevio.drag.adapter.GridViewAdapter;
import com.mimevio.drag.util.Configure;

/**
 * 可拖动排序的九宫格：长按一格拿起，拖到别的格子上时两边依次挪位，松手放下。
 */
public class DragGridView extends GridView {

	private int dragPosition = INVALID_POSITION;
	private Bitmap dragBitmap;
	private float downX, downY;
	private float dragX, dragY;
	/**
	 * 手指在被拿起那一格里的位置
	 */
	private float offsetX, offsetY;
	private Paint dragPaint = new Paint();

	public DragGridView(Context context) {
		super(context);
		init();
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// An alpha of 180 out of 255 makes the floating copy partly see-through.
		dragPaint.setAlpha(180);
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				startDrag(view, position);
				// Returning true marks the long press as consumed, so no item click follows it.
				return true;
			}
		});
	}

	private void startDrag(View view, int position) {
		// A cell that has not been measured yet has zero size, and createBitmap rejects a zero
		// width or height, so no drag starts.
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			return;
		}
		dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(dragBitmap));
		dragPosition = position;
		// The long-press callback carries no coordinates, so the recorded down point is used; a
		// press at (150,320) on a cell at (100,300) gives offsets (50,20), and the copy is drawn
		// at the finger minus (50,20).
		offsetX = downX - view.getLeft();
		offsetY = downY - view.getTop();
		dragX = downX;
		dragY = downY;
		((GridViewAdapter) getAdapter()).setHidePosition(position);
		invalidate();
	}

	private void stopDrag() {
		dragPosition = INVALID_POSITION;
		if (dragBitmap != null) {
			// Recycling frees the snapshot's pixels at once, and clearing the reference stops
			// dispatchDraw from drawing it.
			dragBitmap.recycle();
			dragBitmap = null;
		}
		((GridViewAdapter) getAdapter()).setHidePosition(INVALID_POSITION);
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The down point is recorded in both the intercept and the touch handler, so startDrag
			// has it whichever path delivers ACTION_DOWN.
			downX = ev.getX();
			downY = ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		}
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragX = ev.getX();
			dragY = ev.getY();
			int position = pointToPosition((int) dragX, (int) dragY);
			// Entering another cell shifts the item there and makes that cell the new
			// dragPosition, so the next move compares against where the item now sits; exchange
			// also moves the hidden cell with it.
			if (position != INVALID_POSITION && position != dragPosition) {
				((GridViewAdapter) getAdapter()).exchange(dragPosition, position);
				dragPosition = position;
			}
			// Near the top or bottom edge (40dp) the grid scrolls on by itself.
			int edge = (int) (40 * Configure.screenDensity);
			// At density 2 the edge is 80px: a finger 60px from the top scrolls up 80px over 100ms
			// on each move event.
			if (dragY < edge) {
				smoothScrollBy(-edge, 100);
			} else if (dragY > getHeight() - edge) {
				smoothScrollBy(edge, 100);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		}
		// Every event is consumed during a drag, so the grid's own scrolling and click handling do
		// not react to it.
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing after the children keeps the floating copy on top of every cell.
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, dragX - offsetX, dragY - offsetY, dragPaint);
		}
	}
}
