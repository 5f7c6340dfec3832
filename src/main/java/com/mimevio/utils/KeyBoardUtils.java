/*
 * Static helpers that hide or toggle the soft keyboard and decide whether a touch falls outside a
 * focused EditText.
 */
package com.mimevio.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘的显示与隐藏。
 */
public class KeyBoardUtils {

	public static void hide(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With a null view nothing is hidden, since there is no window token to pass.
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 软键盘显示时隐藏，隐藏时显示 */
	public static void toggleBoard(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps a shown keyboard up until it is hidden explicitly; HIDE_IMPLICIT_ONLY
		// limits hiding to a keyboard that was not shown that way.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/** 焦点在输入框上而点击落在输入框之外时应隐藏键盘 */
	public static boolean isShouldHideInput(View view, MotionEvent event) {
		if (view instanceof EditText) {
			int[] location = { 0, 0 };
			// location is in window coordinates, so the result only holds when the event's x and y
			// are in window coordinates too.
			view.getLocationInWindow(location);
			int left = location[0];
			int top = location[1];
			// The comparisons are strict, so the edges count as outside. With left 0 and width
			// 100, x=50 gives false and x=100 gives true.
			return !(event.getX() > left && event.getX() < left + view.getWidth() && event.getY() > top
					&& event.getY() < top + view.getHeight());
		}
		// For any view other than an EditText, the answer is always false.
		return false;
	}
}
