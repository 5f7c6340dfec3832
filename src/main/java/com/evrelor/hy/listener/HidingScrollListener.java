/*
 * Counts scrolling only in the direction that would flip the controls. Once the count passes 20
 * pixels, it calls onHide or onShow and starts counting again from zero.
 */
package com.evrelor.hy.listener;

import android.support.v7.widget.RecyclerView;

/**
 * 列表上滑一段距离时调用onHide（隐藏顶部栏），下滑一段距离时调用onShow。
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

	private static final int HIDE_THRESHOLD = 20;

	private int scrolledDistance = 0;

	private boolean controlsVisible = true;

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		// The check runs before dy is added, so the switch happens on the scroll event after the
		// total crosses 20.
		if (controlsVisible && scrolledDistance > HIDE_THRESHOLD) {
			onHide();
			controlsVisible = false;
			scrolledDistance = 0;
		} else if (!controlsVisible && scrolledDistance < -HIDE_THRESHOLD) {
			onShow();
			controlsVisible = true;
			scrolledDistance = 0;
		}
		// 只累计朝切换方向的滑动
		if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
			scrolledDistance += dy;
		}
	}

	public abstract void onHide();

	public abstract void onShow();
}
