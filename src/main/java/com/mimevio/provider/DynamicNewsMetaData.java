/*
 * Fixes the strings for the dNews table: the authority and content URI callers use, MIME types,
 * thirteen data column names and the SQL that creates the table.
 */
package com.mimevio.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class DynamicNewsMetaData {

	public final static String AUTHORIY = "com.evrelor.hy.provider.DynamicNewsProvider";

	public final static int DATABASE_VERSION = 1;

	public DynamicNewsMetaData() {

	}

	/**
	 * BaseColumns adds _ID, which names the autoincrement key that CREATE_TABLE declares first.
	 * Rows sorted by DEFAULT_SORT_ORDER come back with the highest id first.
	 */
	public final static class DynamicNewsTableMetaData implements BaseColumns {

		private DynamicNewsTableMetaData() {
		}

		public final static String TABLE_NAME = "dNews";

		// 表内容的URI
		public final static Uri CONTENT_URI = Uri.parse("content://" + AUTHORIY
				+ "/dNews");

		// 表名内容的MIMI
		public final static String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.firstprovider.dNews";
		// 单个表内容的MIMI
		public final static String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.firstprovider.dNews";

		// 所有表的列名
		public final static String END_TEXT = "endText";

		public final static String PLUSHER_TIMER = "plusherTimer";

		public final static String PLUSH_CONTENT = "plushContent";

		public final static String PLUSH_METHOD = "plushMethod";

		/**
		 * Constant names and their string values differ in places, such as PLUSH_NAME holding
		 * plusherName. SQL and ContentValues see only the string value, so referring to columns
		 * through these constants keeps them matching the table.
		 */
		public final static String PLUSH_NAME = "plusherName";
				
		public final static String END_PIC = "endPic";
		
		public final static String TIP_PIC = "tipPic";
		
		/**
		 * Declared as VARCHAR2(n). SQLite treats that as text affinity and does not cut values at
		 * n, so for example a REPLYVAL longer than 20 characters is stored whole.
		 */
		public final static String RECEIVER_ID = "receiveUserIds";
		
		public final static String DYNAMIC_ID = "dynamicId";
		
		public final static String CIRCLE_ID = "circleId";
		
		public final static String REPLYTYPE = "replyType";
		
		public final static String REPLYID = "replyId";
		
		/**
		 * REPLYVAL is the last column in CREATE_TABLE and carries no trailing comma, so adding a
		 * column after it means adding a comma there too.
		 */
		public final static String REPLYVAL = "replyVal";
		// 创建表

		public final static String CREATE_TABLE = "CREATE TABLE "
				+ DynamicNewsTableMetaData.TABLE_NAME + " ("

				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ DynamicNewsTableMetaData.END_TEXT + " VARCHAR2(100),"
				+ DynamicNewsTableMetaData.PLUSHER_TIMER + " VARCHAR2(50),"
				+ DynamicNewsTableMetaData.PLUSH_CONTENT + " TEXT,"
				+ DynamicNewsTableMetaData.PLUSH_METHOD + " VARCHAR2(50),"
				+ DynamicNewsTableMetaData.PLUSH_NAME + " VARCHAR2(100),"
				+ DynamicNewsTableMetaData.END_PIC + " TEXT,"
				+ DynamicNewsTableMetaData.TIP_PIC + " TEXT,"
				+ DynamicNewsTableMetaData.RECEIVER_ID + " VARCHAR2(100),"
				+ DynamicNewsTableMetaData.DYNAMIC_ID + " VARCHAR2(100),"
				+ DynamicNewsTableMetaData.CIRCLE_ID + " VARCHAR2(100),"
				+ DynamicNewsTableMetaData.REPLYTYPE + " VARCHAR2(20),"
				+ DynamicNewsTableMetaData.REPLYID + " VARCHAR2(20),"
				+ DynamicNewsTableMetaData.REPLYVAL + " VARCHAR2(20)"
				+ ");";

		// 表的默认排序
		public final static String DEFAULT_SORT_ORDER = "_id desc";
	}
}
