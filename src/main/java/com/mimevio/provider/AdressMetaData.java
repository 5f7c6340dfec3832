/*
 * Fixes the strings the address provider and its callers must agree on: authority, content URI,
 * MIME types, the one data column and the table's creation SQL. Every value is set when the class
 * loads and never changes.
 */
package com.mimevio.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class AdressMetaData {

	public final static String AUTHORIY = "com.evrelor.hy.provider.AdressProvider";

	public final static int DATABASE_VERSION = 1;

	public AdressMetaData() {

	}

	/**
	 * BaseColumns supplies _ID, whose value "_id" matches the key column in CREATE_TABLE, which
	 * with these values reads CREATE TABLE address (_id INTEGER PRIMARY KEY AUTOINCREMENT,content
	 * TEXT);
	 */
	public final static class AdressTableMetaData implements BaseColumns {

		private AdressTableMetaData() {
		}

		/**
		 * The table name also appears as a literal path in CONTENT_URI and in the provider's URI
		 * patterns, so all of them must change together.
		 */
		public final static String TABLE_NAME = "address";

		// 表内容的URI
		public final static Uri CONTENT_URI = Uri.parse("content://" + AUTHORIY
				+ "/address");

		// 表名内容的MIMI
		public final static String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.firstprovider.address";
		// 单个表内容的MIMI
		public final static String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.firstprovider.address";

		// 所有表的列名
		public final static String NAME = "content";


		// 创建表

		public final static String CREATE_TABLE = "CREATE TABLE "
				+ AdressTableMetaData.TABLE_NAME + " ("

				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ AdressTableMetaData.NAME + " TEXT"

				+ ");";

		// 表的默认排序
		public final static String DEFAULT_SORT_ORDER = "_id desc";
	}
}
