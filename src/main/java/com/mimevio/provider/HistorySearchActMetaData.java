/*
 * Holds the names HistorySearchActProvider relies on for the search history table: authority,
 * table name, content uri, MIME types, default order and the SQL that creates an autoincrement _id
 * plus a name column.
 */
package com.mimevio.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class HistorySearchActMetaData {
	
	public HistorySearchActMetaData() {}
	
	public static final String AUTHORIY = "com.evrelor.hy.provider.HistorySearchActProvider";
	public static final int DATABASE_VERSION = 1;
	
	public static final class HistorySearchActTableMetaData implements BaseColumns{
		
		private HistorySearchActTableMetaData(){}
		
		public static final String TABLE_NAME = "actSearchHistory";
		public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORIY+"/"+TABLE_NAME);
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.firstprovider.actSearchHistory";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.firstprovider.actSearchHistory";
		public static final String DEFAULT_SORT_ORDER ="_id desc";
		public static final String NAME = "name";
		//table的创建
		public static final String CREATE_TABLE = "CREATE TABLE "+TABLE_NAME+" ("+_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+NAME+" VARCHAR2(100)"+");";
	}
}
