/*
 * Builds an IXListView over two items and lays it out at 480 by 800. calls[0] counts refreshes and
 * calls[1] counts load-more calls. A footer click loads only while loading is enabled and no load
 * is running. A drag down past the header's height followed by release triggers a refresh and
 * changes the header hint, which stopRefresh restores.
 */
package com.mimevio.widget.listview;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evrelor.hy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IXListViewTest {

	@Test
	public void moreLoadsOnceUntilStoppedAndAPullPastTheHeaderRefreshes() {
		Context context = RuntimeEnvironment.getApplication();
		IXListView list = new IXListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, Arrays.asList("甲", "乙")));
		// Measuring and laying out gives the list, header and footer real sizes before the clicks
		// and the drag.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// An array, because the anonymous listener can only capture effectively final locals; it
		// changes the elements instead.
		int[] calls = new int[2];
		list.setXListViewListener(new IXListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				calls[0]++;
			}

			@Override
			public void onLoadMore() {
				calls[1]++;
			}
		});

		// The footer loads the next page once until the screen has its answer.
		View more = list.findViewById(R.id.ixlistview_footer_content);
		// Loading is enabled first. The second click comes while the first load is still running,
		// so it is ignored.
		list.setPullLoadEnable(true);
		more.performClick();
		more.performClick();
		assertEquals(1, calls[1]);
		// Ending the load lets the next click count again, taking calls[1] to 2.
		list.stopLoadMore();
		more.performClick();
		assertEquals(2, calls[1]);
		list.stopLoadMore();
		// Once disabled, the footer is GONE and a click adds nothing.
		list.setPullLoadEnable(false);
		assertEquals(View.GONE, more.getVisibility());
		more.performClick();
		assertEquals(2, calls[1]);

		// Pulling the list down past its header's height and letting go refreshes it.
		TextView hint = (TextView) list.findViewById(R.id.ixlistview_header_hint);
		// 200 dp converted to pixels with the display density; the drag is expected to exceed the
		// header's height.
		float pull = 200 * context.getResources().getDisplayMetrics().density;
		long now = SystemClock.uptimeMillis();
		// Down at y 10, a move to 10 plus pull, then up, all sharing one downTime.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100, 10 + pull, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 100, 10 + pull, 0));
		assertEquals(1, calls[0]);
		// During refresh the hint reads "正在刷新...". stopRefresh returns it to "下拉刷新".
		assertEquals("正在刷新...", hint.getText().toString());
		list.stopRefresh();
		assertEquals("下拉刷新", hint.getText().toString());
	}
}
