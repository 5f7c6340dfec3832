/*
 * Serves a fixed list of pre-built views as ViewPager pages. Each page's view is also its key
 * object, so isViewFromObject is a plain identity check.
 */
package com.mimevio.utils;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以现成的View为页面的PagerAdapter。
 */
public class MyPagerAdapter extends PagerAdapter {

	private List<View> listViews;

	public MyPagerAdapter(List<View> listViews) {
		this.listViews = listViews;
	}

	@Override
	public int getCount() {
		return listViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The returned key is the same view that was added, which is what makes the identity check
		// in isViewFromObject match.
		container.addView(listViews.get(position), 0);
		return listViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is looked up by position rather than taken from object, so the list must not be
		// reordered while pages are attached.
		container.removeView(listViews.get(position));
	}
}
