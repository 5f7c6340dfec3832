/*
 * Fixes the strings the area provider and its callers share: authority, content URI, MIME types,
 * four data column names and the SQL that creates the table.
 */
package com.mimevio.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 		获取城市名的ContentProvider接口
 */
public class AreaMetaData {

	public final static String AUTHORIY = "com.evrelor.hy.provider.AreaProvider";

	public final static int DATABASE_VERSION = 1;

	public AreaMetaData() {

	}

	/**
	 * With these names, CREATE_TABLE builds area with _id as an autoincrement key, then
	 * provinceName, provinceCode and firstLitter as VARCHAR2 columns and citys as TEXT. SQLite
	 * treats VARCHAR2(n) as text and does not enforce n.
	 */
	public final static class AreaTableMetaData implements BaseColumns {

		private AreaTableMetaData() {
		}

		public final static String TABLE_NAME = "area";

		// 表内容的URI
		public final static Uri CONTENT_URI = Uri.parse("content://" + AUTHORIY
				+ "/area");

		// 表名内容的MIMI
		public final static String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.firstprovider.area";
		// 单个表内容的MIMI
		public final static String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.firstprovider.area";

		// 所有表的列名
		public final static String PROVINCE_NAME = "provinceName";

		public final static String PROVINCE_CODE = "provinceCode";

		public final static String PROVINCE_FIRST_LETTER = "firstLitter";

		/**
		 * CITYS is the last column in CREATE_TABLE and has no trailing comma, so any column added
		 * after it needs a comma there.
		 */
		public final static String CITYS = "citys";

		// 创建表

		public final static String CREATE_TABLE = "CREATE TABLE "
				+ AreaTableMetaData.TABLE_NAME + " ("

				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ AreaTableMetaData.PROVINCE_NAME + " VARCHAR2(100),"
				+ AreaTableMetaData.PROVINCE_CODE + " VARCHAR2(10),"
				+ AreaTableMetaData.PROVINCE_FIRST_LETTER + " VARCHAR2(10),"
				+ AreaTableMetaData.CITYS + " TEXT"

				+ ");";

		// 表的默认排序
		public final static String DEFAULT_SORT_ORDER = "_id desc";
	}
}
