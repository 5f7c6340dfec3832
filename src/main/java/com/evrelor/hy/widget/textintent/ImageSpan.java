/*
 * Scans the text for each face token in the map and places a sized ImageSpan over every occurrence
 * whose drawable exists.
 */
package com.evrelor.hy.widget.textintent;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.Map;

/**
 * 表情替换：把文字里的表情标记（如 "[哭]"）换成同名的 drawable 图片。
 * 找不到对应图片的标记按原文字显示。
 */
public class ImageSpan {

	/**
	 * 表情图片边长 20dp
	 */
	private static final int FACE_SIZE_DP = 20;

	private Context context;
	/**
	 * 标记 → drawable 名称
	 */
	private Map<String, String> faceMap;

	public ImageSpan(Context context, Map<String, String> faceMap) {
		this.context = context;
		this.faceMap = faceMap;
	}

	/**
	 * 返回替换后的文字，原有的样式（如点击）保留
	 */
	public Spanned getImageSpan(CharSequence text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		String str = text.toString();
		// 20dp in pixels, truncated: 60px at density 3.
		int size = (int) (FACE_SIZE_DP * context.getResources().getDisplayMetrics().density);
		for (Map.Entry<String, String> face : faceMap.entrySet()) {
			// Returns 0 when no drawable has that name, so the token stays as text.
			int resId = context.getResources().getIdentifier(face.getValue(), "drawable", context.getPackageName());
			if (resId == 0) {
				continue;
			}
			String token = face.getKey();
			// Searches the plain copy; spans don't change the text, so its positions match the
			// builder.
			int start = str.indexOf(token);
			while (start != -1) {
				// Each place gets a drawable of its own; a span can't share one.
				Drawable drawable = context.getResources().getDrawable(resId);
				drawable.setBounds(0, 0, size, size);
				builder.setSpan(new android.text.style.ImageSpan(drawable), start, start + token.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Continues after the whole token: "[哭][哭]" gets two spans.
				start = str.indexOf(token, start + token.length());
			}
		}
		return builder;
	}
}
