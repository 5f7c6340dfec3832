/*
 * A ViewPager that ignores touches, so its pages change only through setCurrentItem.
 */
package com.evrelor.hy.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能用手指左右滑动翻页的 ViewPager，只能由代码 setCurrentItem 切换
 */
public class NonSwipeableViewPager extends ViewPager {

	public NonSwipeableViewPager(Context context) {
		super(context);
	}

	public NonSwipeableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Touches go on to the page's own views.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Consuming nothing lets touches return to the parent views, so the pager never scrolls by
		// hand.
		return false;
	}
}
