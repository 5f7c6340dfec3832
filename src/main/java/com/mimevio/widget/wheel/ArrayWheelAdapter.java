/*
 * Wraps an array for WheelView, which draws each getItemText at the pixel size fixed here from the
 * scaled density at construction.
 */
package com.mimevio.widget.wheel;

import android.content.Context;

/**
 * 以数组为数据的滚轮适配器，每项显示 toString() 的文字
 */
public class ArrayWheelAdapter<T> {

	/**
	 * 文字大小 18sp
	 */
	private static final int TEXT_SIZE_SP = 18;

	private T[] items;
	private float textSize;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
		this.textSize = TEXT_SIZE_SP * context.getResources().getDisplayMetrics().scaledDensity;
	}

	public int getItemsCount() {
		return items.length;
	}

	/**
	 * 下标越界时返回 null
	 */
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < items.length) {
			T item = items[index];
			// A null element shows as empty text. Null is returned only for out-of-range indexes,
			// so WheelView can skip rows past either end.
			return item == null ? "" : item.toString();
		}
		return null;
	}

	/**
	 * 文字大小，像素
	 */
	public float getTextSize() {
		return textSize;
	}
}
