/*
 * Gathers the authority, the lable table name and uri, its MIME types, default order and creation
 * SQL for LableProvider; the table has an autoincrement _id and one text column.
 */
package com.mimevio.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class LableMetaData {
	
	public LableMetaData() {}
	
	public static final String AUTHORIY = "com.evrelor.hy.provider.LableProvider";
	public static final int DATABASE_VERSION = 1;
	
	public static final class LableTableMetaData implements BaseColumns{
		
		private LableTableMetaData(){}
		
		public static final String TABLE_NAME = "lable";
		public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORIY+"/"+TABLE_NAME);
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.firstprovider.lable";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.firstprovider.lable";
		public static final String DEFAULT_SORT_ORDER ="_id desc";
		/**
		 * Named NAME, but the column is content, which is also the key LableProvider's projection
		 * map uses.
		 */
		public static final String NAME = "content";
		//table的创建
		public static final String CREATE_TABLE = "CREATE TABLE "+TABLE_NAME+" ("+_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+NAME+" TEXT"+");";
	}
}
