/*
 * Drives a WheelView over a four-item list, by index and by drags, checking that the selection
 * stays inside the list and that the changing listener hears each single step once, with the old
 * and new index.
 */
package com.mimevio.widget.wheel;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	/**
	 * One quick gesture at x 50: moving to a smaller y drags up, toward later items.
	 */
	private static void drag(WheelView wheel, float from, float to) {
		long now = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, from, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 50, to, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 50, to, 0));
	}

	@Test
	public void theSelectionMovesByRowsWithinTheListAndEachChangeIsTold() {
		Context context = RuntimeEnvironment.getApplication();
		WheelView wheel = new WheelView(context);
		new FrameLayout(context).addView(wheel);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context, new String[] { "北京", "上海", "广州", "深圳" });
		wheel.setViewAdapter(adapter);
		List<String> changes = new ArrayList<String>();
		wheel.addChangingListener((w, oldValue, newValue) -> changes.add(oldValue + ">" + newValue));

		wheel.setCurrentItem(2);
		wheel.setCurrentItem(2);
		// Repeating 2 adds nothing, and 4 is past the last index, 3, so it is ignored.
		wheel.setCurrentItem(4);
		assertEquals(2, wheel.getCurrentItem());

		// Dragging up by a row shows the next item; at the last one it stops.
		float row = adapter.getTextSize() * 2;
		drag(wheel, 300, 300 - row);
		// The first drag moves 2 to 3; this one finds 3 is the last item and tells nothing.
		drag(wheel, 300, 300 - row);
		assertEquals(3, wheel.getCurrentItem());
		drag(wheel, 300, 300 + 2 * row);
		assertEquals(1, wheel.getCurrentItem());
		// The two-row drag from 3 to 1 is told as two steps.
		assertEquals(List.of("0>2", "2>3", "3>2", "2>1"), changes);

		// A shorter list keeps the selection inside it.
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(context, new String[] { "南京" }));
		// The old index 1 is past the single item, so the selection falls to 0.
		assertEquals(0, wheel.getCurrentItem());
	}
}
