/*
 * Fixes the strings the city provider and its callers share: authority, content URI, MIME types,
 * five data column names and the table's creation SQL.
 */
package com.mimevio.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 		获取城市名的ContentProvider接口
 */
public class CityMetaData {

	public final static String AUTHORIY = "com.evrelor.hy.provider.CityProvider";

	public final static int DATABASE_VERSION = 1;

	public CityMetaData() {

	}

	/**
	 * Some column names match other tables: CITY_PROVICE_CODE and CITY_FIRST_LETTER hold the same
	 * strings as AreaMetaData's PROVINCE_CODE and PROVINCE_FIRST_LETTER, and CITY_CODE equals
	 * AreaMetaData2's AREA_CITY_CODE.
	 */
	public final static class CityTableMetaData implements BaseColumns {

		private CityTableMetaData() {
		}

		public final static String TABLE_NAME = "city";

		// 表内容的URI
		public final static Uri CONTENT_URI = Uri.parse("content://" + AUTHORIY
				+ "/city");

		// 表名内容的MIMI
		public final static String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.firstprovider.city";
		// 单个表内容的MIMI
		public final static String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.firstprovider.city";

		// 所有表的列名
		public final static String CITY_NAME = "cityName";

		public final static String CITY_CODE = "cityCode";

		public final static String CITY_PROVICE_CODE = "provinceCode";

		public final static String CITY_FIRST_LETTER = "firstLitter";

		/**
		 * CITY_AREA is the last column in CREATE_TABLE and has no trailing comma, so a column
		 * added after it needs one. SQLite gives the VARCHAR2(n) columns text affinity and does
		 * not enforce n.
		 */
		public final static String CITY_AREA = "areas";

		// 创建表

		public final static String CREATE_TABLE = "CREATE TABLE "
				+ CityTableMetaData.TABLE_NAME + " ("

				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ CityTableMetaData.CITY_NAME + " VARCHAR2(100),"
				+ CityTableMetaData.CITY_CODE + " VARCHAR2(10),"
				+ CityTableMetaData.CITY_PROVICE_CODE + " VARCHAR2(10),"
				+ CityTableMetaData.CITY_FIRST_LETTER + " VARCHAR2(10),"
				+ CityTableMetaData.CITY_AREA + " TEXT"

				+ ");";

		// 表的默认排序
		public final static String DEFAULT_SORT_ORDER = "_id desc";
	}
}
