/*
 * Groups names under the capital of their first letter, using pinyin for Chinese characters. Each
 * add call works out the group key in getFirstChar and hands it to HashList. HashList keeps the
 * keys in sorted order with "#" last, and keeps one list per key in the order names were added.
 * Adapters read the groups back by index through size, getKey and getValues.
 */
package com.mimevio.activity.area.assort;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按拼音首字母归类的名称：A 到 Z 各一组，其它的归入 "#" 组放在最后
 */
public class AssortPinyinList {

	private HashList hashList = new HashList();

	public HashList getHashList() {
		return hashList;
	}

	/**
	 * 把名称加入它首字母的组，组内按加入的先后
	 */
	public void add(String name) {
		hashList.add(getFirstChar(name), name);
	}

	/**
	 * 首字母（大写）：汉字取第一个读音的首字母，英文字母转大写，其它为 "#"。
	 * 如 "北京市" 得 "B"，"xian" 得 "X"，"3D" 得 "#"
	 */
	private static String getFirstChar(String value) {
		if (value == null || value.length() == 0) {
			return "#";
		}
		char c = value.charAt(0);
		// pinyin4j returns null for a character that is not Chinese, and the character is then
		// used as is.
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
		if (pinyin != null && pinyin.length > 0) {
			// The first pinyin reading starts with a lowercase letter, which the next line turns
			// to uppercase.
			c = pinyin[0].charAt(0);
		}
		c = Character.toUpperCase(c);
		if (c >= 'A' && c <= 'Z') {
			return String.valueOf(c);
		}
		return "#";
	}

	/**
	 * 有序的 组名 → 名称列表
	 */
	public static class HashList {
		private List<String> keys = new ArrayList<String>();
		private Map<String, List<String>> values = new HashMap<String, List<String>>();

		/**
		 * A new key gets its own list and a place in keys, found by walking past every smaller
		 * key. For example, adding "C" to [A, D, #] stops at D and gives [A, C, D, #].
		 */
		private void add(String key, String value) {
			List<String> list = values.get(key);
			if (list == null) {
				list = new ArrayList<String>();
				values.put(key, list);
				// Groups stay in letter order, with "#" after Z.
				int index = 0;
				while (index < keys.size() && compareKey(keys.get(index), key) < 0) {
					index++;
				}
				keys.add(index, key);
			}
			list.add(value);
		}

		/**
		 * "#" compares greater than any letter, so it always sorts to the end. Two letters compare
		 * as strings.
		 */
		private static int compareKey(String a, String b) {
			if ("#".equals(a)) {
				return "#".equals(b) ? 0 : 1;
			}
			if ("#".equals(b)) {
				return -1;
			}
			return a.compareTo(b);
		}

		/**
		 * 组的下标，没有这一组时为 -1
		 */
		public int indexOfKey(String key) {
			return keys.indexOf(key);
		}

		public int size() {
			return keys.size();
		}

		public String getKey(int index) {
			return keys.get(index);
		}

		/**
		 * The list returned is the group's live list, not a copy.
		 */
		public List<String> getValues(int index) {
			return values.get(keys.get(index));
		}
	}
}
