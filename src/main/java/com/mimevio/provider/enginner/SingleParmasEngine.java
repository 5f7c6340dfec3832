/*
 * Keeps four recent-use lists in separate single-column tables, each behind its own content URI.
 * Every public method routes through two private helpers. insert removes an exact match before
 * adding the text again. quary reads rows by descending _id, filters by substring when given one,
 * and stops after count rows.
 */
package com.mimevio.provider.enginner;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mimevio.bean.dynamic.DynamicLableBean;
import com.mimevio.provider.AdressMetaData.AdressTableMetaData;
import com.mimevio.provider.LableMetaData.LableTableMetaData;
import com.mimevio.provider.LighterMetaData.LighterTableMetaData;
import com.mimevio.provider.SubjectMetaData.SubjectTableMetaData;

import java.util.ArrayList;
import java.util.List;

/**
 * 用过的亮点、标签、地点、话题，各存一张单列（content）表，经由各自的ContentProvider。
 * 再次使用的内容移到最新。
 */
public class SingleParmasEngine {

	/**
	 * This is the one column shared by all four tables; every projection, selection and insert
	 * here is built from it.
	 */
	private static final String CONTENT = "content";

	/** 最近记录的条数 */
	private static final int RECENT_COUNT = 20;

	public static void insertLighter(Context context, String content) {
		insert(context, LighterTableMetaData.CONTENT_URI, content);
	}

	public static void insertLable(Context context, String content) {
		insert(context, LableTableMetaData.CONTENT_URI, content);
	}

	public static void insertAddress(Context context, String content) {
		insert(context, AdressTableMetaData.CONTENT_URI, content);
	}

	public static void insertSubject(Context context, String content) {
		insert(context, SubjectTableMetaData.CONTENT_URI, content);
	}

	/** 含有content的亮点 */
	public static List<DynamicLableBean> quaryLighter(Context context, String content) {
		// Integer.MAX_VALUE as count means the size check never ends the loop before the cursor
		// does.
		return quary(context, LighterTableMetaData.CONTENT_URI, content, Integer.MAX_VALUE);
	}

	/** 含有content的标签 */
	public static List<String> quaryLable(Context context, String content) {
		List<String> names = new ArrayList<String>();
		// Only the names are kept; the _id read by quary is dropped.
		for (DynamicLableBean t : quary(context, LableTableMetaData.CONTENT_URI, content, Integer.MAX_VALUE)) {
			names.add(t.getName());
		}
		return names;
	}

	/** 最近的20个标签 */
	public static List<DynamicLableBean> quaryLable20(Context context) {
		// A null content skips the filter, so these are simply the 20 rows with the highest _id.
		return quary(context, LableTableMetaData.CONTENT_URI, null, RECENT_COUNT);
	}

	/** 含有content的地点 */
	public static List<DynamicLableBean> quaryAddress(Context context, String content) {
		return quary(context, AdressTableMetaData.CONTENT_URI, content, Integer.MAX_VALUE);
	}

	/** 最近的20个地点 */
	public static List<DynamicLableBean> quaryAddress20(Context context) {
		return quary(context, AdressTableMetaData.CONTENT_URI, null, RECENT_COUNT);
	}

	private static void insert(Context context, Uri uri, String content) {
		// The delete uses exact "=?" matching, not LIKE, so reusing "ab" removes an old "ab" row
		// but never "abc".
		context.getContentResolver().delete(uri, CONTENT + "=?", new String[] { content });
		ContentValues values = new ContentValues();
		values.put(CONTENT, content);
		context.getContentResolver().insert(uri, values);
	}

	/** 新的在前，最多count条；content为null时不筛选 */
	private static List<DynamicLableBean> quary(Context context, Uri uri, String content, int count) {
		List<DynamicLableBean> lists = new ArrayList<DynamicLableBean>();
		String selection = content == null ? null : CONTENT + " LIKE ?";
		// The text is wrapped in % on both sides, so "ab" matches "abc", "cab" and "ab". A % or _
		// inside content still acts as a wildcard.
		String[] selectionArgs = content == null ? null : new String[] { "%" + content + "%" };
		Cursor c = context.getContentResolver().query(uri, new String[] { "_id", CONTENT }, selection, selectionArgs,
				"_id desc");
		c.moveToFirst();
		// The count check sits in the loop condition. For example, with count 20 and 35 rows, only
		// the 20 highest _ids are read and the rest of the cursor is skipped.
		while (!c.isAfterLast() && lists.size() < count) {
			DynamicLableBean t = new DynamicLableBean();
			// _id is read as a string because the bean's id is set as one.
			t.setId(c.getString(c.getColumnIndex("_id")));
			t.setName(c.getString(c.getColumnIndex(CONTENT)));
			lists.add(t);
			c.moveToNext();
		}
		c.close();
		return lists;
	}
}
