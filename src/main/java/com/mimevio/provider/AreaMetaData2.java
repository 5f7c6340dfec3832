/*
 * Fixes the strings the area2 provider and its callers share: authority, content URI, MIME types,
 * three data column names and the creation SQL.
 */
package com.mimevio.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 		获取城市名的ContentProvider接口
 */
public class AreaMetaData2 {

	public final static String AUTHORIY = "com.evrelor.hy.provider.AreaProvider2";

	public final static int DATABASE_VERSION = 1;

	public AreaMetaData2() {

	}

	public final static class AreaTableMetaData2 implements BaseColumns {

		private AreaTableMetaData2() {
		}

		/**
		 * The table name also appears literally in CONTENT_URI and in the provider's URI patterns,
		 * so all three must change together.
		 */
		public final static String TABLE_NAME = "area2";

		// 表内容的URI
		public final static Uri CONTENT_URI = Uri.parse("content://" + AUTHORIY
				+ "/area2");

		// 表名内容的MIMI
		public final static String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.firstprovider.area2";
		// 单个表内容的MIMI
		public final static String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.firstprovider.area2";

		// 所有表的列名
		public final static String AREA_NAME = "areaName";

		public final static String AREA_CODE = "areaCode";

		/**
		 * Holds the same string as CityMetaData's CITY_CODE. All three data columns are VARCHAR2,
		 * which SQLite stores as text without enforcing the length.
		 */
		public final static String AREA_CITY_CODE = "cityCode";

		// 创建表

		public final static String CREATE_TABLE = "CREATE TABLE "
				+ AreaTableMetaData2.TABLE_NAME + " ("

				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ AreaTableMetaData2.AREA_NAME + " VARCHAR2(100),"
				+ AreaTableMetaData2.AREA_CODE + " VARCHAR2(10),"
				+ AreaTableMetaData2.AREA_CITY_CODE + " VARCHAR2(10)"
				+ ");";

		// 表的默认排序
		public final static String DEFAULT_SORT_ORDER = "_id desc";
	}
}
