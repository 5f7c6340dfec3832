/*
 * An EditText that refuses any inserted text containing an emoji. Each constructor adds one extra
 * InputFilter after the filters the layout already set. It checks every code point of the inserted
 * range against isEmoji, and rejects the whole insertion with a toast when one matches.
 */
package com.evrelor.hy.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 不能输入表情符号的输入框：输入或粘贴的内容里有表情时整段不接受，并提示
 */
public class ContainsEmojiEditText extends EditText {

	public ContainsEmojiEditText(Context context) {
		super(context);
		initEditText();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initEditText();
	}

	public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initEditText();
	}

	private void initEditText() {
		// The emoji filter is added to those the layout set, such as maxLength.
		InputFilter[] filters = getFilters();
		InputFilter[] newFilters = new InputFilter[filters.length + 1];
		// The existing filters are copied first, so limits like maxLength still apply.
		System.arraycopy(filters, 0, newFilters, 0, filters.length);
		newFilters[filters.length] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Only the inserted range from start to end is checked, not the text already in
				// the field.
				if (containsEmoji(source, start, end)) {
					Toast.makeText(getContext(), "不支持输入表情符号", Toast.LENGTH_SHORT).show();
					// The empty string replaces the whole insertion, so a paste with one emoji
					// loses its other text too.
					return "";
				}
				// null keeps the input as typed.
				return null;
			}
		};
		setFilters(newFilters);
	}

	private static boolean containsEmoji(CharSequence source, int start, int end) {
		// Steps by code point, so a surrogate pair is checked as one character.
		for (int i = start; i < end;) {
			int codePoint = Character.codePointAt(source, i);
			if (isEmoji(codePoint)) {
				return true;
			}
			i += Character.charCount(codePoint);
		}
		return false;
	}

	/**
	 * 表情：基本平面以外的字符（表情符号都在这里，汉字常用字不在），以及基本平面里的杂项符号、
	 * 装饰符号、箭头和表情用的变体选择符、连接符
	 */
	private static boolean isEmoji(int codePoint) {
		// For example, U+1F600 is above 0xFFFF and U+2764 falls in 0x2600–0x27BF. Plain arrows
		// such as U+2192 (→) are rejected as well.
		return codePoint > 0xFFFF
				|| (codePoint >= 0x2190 && codePoint <= 0x21FF)
				|| (codePoint >= 0x2300 && codePoint <= 0x23FF)
				|| (codePoint >= 0x2600 && codePoint <= 0x27BF)
				|| (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
				|| codePoint == 0x200D || codePoint == 0x20E3 || codePoint == 0xFE0F;
	}
}
