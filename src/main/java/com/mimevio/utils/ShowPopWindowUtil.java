/*
 * Builds a PopupWindow sized to its content view. The window is always focusable and
 * outside-touchable, and the flag decides whether a touch outside closes it.
 */
package com.mimevio.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 弹出框。
 */
public class ShowPopWindowUtil {

	/**
	 * @param isDismissMenuOutsideTouch 为true时点击弹出框之外会关闭它
	 */
	public static PopupWindow initPopWindow(Context context, View view, boolean isDismissMenuOutsideTouch) {
		PopupWindow popWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		if (isDismissMenuOutsideTouch) {
			// Only with this empty background does a touch outside close the window; on older
			// Android versions setOutsideTouchable alone is not enough.
			popWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
		}
		popWindow.setOutsideTouchable(true);
		popWindow.setFocusable(true);
		return popWindow;
	}
}
