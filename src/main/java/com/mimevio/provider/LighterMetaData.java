/*
 * Supplies LighterProvider with its authority, the lighter table name and uri, MIME types, default
 * order and the SQL creating an autoincrement _id and a text column.
 */
package com.mimevio.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class LighterMetaData {
	
	public LighterMetaData() {}
	public static final String AUTHORIY = "com.evrelor.hy.provider.LighterProvider";
	public static final int DATABASE_VERSION = 1;
	
	public static final class LighterTableMetaData implements BaseColumns{
		
		private LighterTableMetaData(){}
		
		public static final String TABLE_NAME = "lighter";
		public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORIY+"/"+TABLE_NAME);
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.firstprovider.lighter";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.firstprovider.lighter";
		//默认的排序方式
		public static final String DEFAULT_SORT_ORDER ="_id desc";
		/**
		 * Named NAME although the column is content; LighterProvider's projection map uses the
		 * same content key.
		 */
		public static final String NAME = "content";
		//table的创建
		public static final String CREATE_TABLE = "CREATE TABLE "+TABLE_NAME+" ("+_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+NAME+" TEXT"+");";
		
	}
	
}
