/*
 * Splits text into topic or URL pieces, turns topics into clickable HTML for a WebView, and
 * detects emoji. Both splitters go through split, which keeps the plain text between matches as
 * separate pieces.
 */
package com.evrelor.hy.utils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本处理：话题（#话题#）和网址的拆分，以及Emoji的判断。
 */
public class StringUtils {

	/**
	 * Needs at least one non-# character between the marks, so "##" is not a topic.
	 */
	private static final Pattern TOPIC_PATTERN = Pattern.compile("#[^#]+#");

	private static final Pattern URL_PATTERN = Pattern.compile("https?://[A-Za-z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]+");

	/** 按话题拆分文本，话题段保留两边的#号，例如"去#咖啡#吧"得到["去", "#咖啡#", "吧"] */
	public ArrayList<String> getArrFormatString(String text) {
		return split(text, TOPIC_PATTERN);
	}

	/** 按网址拆分文本，网址自成一段 */
	public static ArrayList<String> textToLinks(String text) {
		return split(text, URL_PATTERN);
	}

	/** 转成网页内容：话题换成调用页面接口myInterfaceName.showToast的链接 */
	public String getFormatString(String text) {
		StringBuilder sb = new StringBuilder();
		for (String piece : getArrFormatString(text)) {
			if (TOPIC_PATTERN.matcher(piece).matches()) {
				// % becomes %25 because the href is URL-decoded before the script runs.
				// Backslashes are escaped before quotes, so the added \' escapes are not doubled.
				// HTML escaping of the whole href happens afterwards.
				String name = piece.substring(1, piece.length() - 1).replace("%", "%25").replace("\\", "\\\\").replace("'", "\\'");
				sb.append("<a href=\"javascript:myInterfaceName.showToast('").append(escapeHtml(name)).append("')\">")
						.append(escapeHtml(piece)).append("</a>");
			} else {
				sb.append(escapeHtml(piece));
			}
		}
		return sb.toString();
	}

	/** 是否含有Emoji（基本平面以外的字符，或基本平面中不可见的字符） */
	public static boolean containsEmoji(String text) {
		// Works char by char, so both halves of a surrogate pair fall outside the plain ranges and
		// any character beyond the basic plane counts. Control characters other than tab, LF and
		// CR also count, as do FFFE and FFFF.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			boolean plain = c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF)
					|| (c >= 0xE000 && c <= 0xFFFD);
			if (!plain) {
				return true;
			}
		}
		return false;
	}

	private static String escapeHtml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static ArrayList<String> split(String text, Pattern pattern) {
		ArrayList<String> pieces = new ArrayList<String>();
		// Null and empty text both give an empty list.
		if (text == null) {
			return pieces;
		}
		Matcher matcher = pattern.matcher(text);
		int start = 0;
		while (matcher.find()) {
			// Touching matches add no empty pieces: "#a##b#" gives ["#a#", "#b#"].
			if (matcher.start() > start) {
				pieces.add(text.substring(start, matcher.start()));
			}
			pieces.add(matcher.group());
			start = matcher.end();
		}
		if (start < text.length()) {
			pieces.add(text.substring(start));
		}
		return pieces;
	}
}
