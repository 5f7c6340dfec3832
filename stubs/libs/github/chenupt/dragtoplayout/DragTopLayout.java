package github.chenupt.dragtoplayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for github.chenupt.dragtoplayout.DragTopLayout (no registry serves it): a layout of two
 * children, a top view and a content view below it. Dragging the content up slides the top view
 * away; dragging it down brings the top view back. The drag is handed on to the support
 * library's ViewDragHelper. setTouchMode(false) leaves the touches to the content (its list is
 * not at its top); while the top view is away an upward swipe always belongs to the content.
 */
public class DragTopLayout extends FrameLayout {

	private ViewDragHelper dragHelper;
	private View topView;
	private View contentView;
	/** 内容视图的顶边：0 顶部视图收起，topHeight 完全展开 */
	private int contentTop = -1;
	private int topHeight;
	private boolean touchMode = true;
	private float downY;

	public DragTopLayout(Context context) {
		this(context, null);
	}

	public DragTopLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				return child == contentView;
			}

			@Override
			public int getViewVerticalDragRange(View child) {
				return topHeight;
			}

			@Override
			public int clampViewPositionVertical(View child, int top, int dy) {
				return Math.max(0, Math.min(top, topHeight));
			}

			@Override
			public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
				contentTop = top;
				topView.offsetTopAndBottom(top - topView.getBottom());
			}

			@Override
			public void onViewReleased(View releasedChild, float xvel, float yvel) {
				boolean open = yvel > 0 || (yvel == 0 && contentTop > topHeight / 2);
				dragHelper.settleCapturedViewAt(releasedChild.getLeft(), open ? topHeight : 0);
				ViewCompat.postInvalidateOnAnimation(DragTopLayout.this);
			}
		});
	}

	/** 是否由本布局接管拖动（内容列表在顶部时为 true） */
	public void setTouchMode(boolean touchMode) {
		this.touchMode = touchMode;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() == 2) {
			topView = getChildAt(0);
			contentView = getChildAt(1);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (topView == null || contentView == null) {
			super.onLayout(changed, left, top, right, bottom);
			return;
		}
		topHeight = topView.getMeasuredHeight();
		if (contentTop < 0 || contentTop > topHeight) {
			contentTop = topHeight;
		}
		int width = right - left;
		topView.layout(0, contentTop - topHeight, width, contentTop);
		contentView.layout(0, contentTop, width, contentTop + contentView.getMeasuredHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!touchMode || contentView == null) {
			dragHelper.cancel();
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && contentTop <= 0 && ev.getY() < downY) {
			return false;
		}
		return dragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (contentView == null) {
			return super.onTouchEvent(event);
		}
		dragHelper.processTouchEvent(event);
		return true;
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}
}
