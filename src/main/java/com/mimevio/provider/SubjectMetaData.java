/*
 * Holds the constants for the subject provider: its authority, the one-column subject table, its
 * content URI, the MIME types for collection and single-row URIs, the default order and the
 * create-table SQL.
 */
package com.mimevio.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class SubjectMetaData {
	public static final String AUTHORIY="com.evrelor.hy.provider.SubjectProvider";
	public static final int DATABASE_VERSION=1;
	public static final class SubjectTableMetaData implements BaseColumns{
		private SubjectTableMetaData(){}
		public static final String TABLE_NAME="subject";
		public static final Uri CONTENT_URI=Uri.parse("content://"+AUTHORIY+"/subject");
		public static final String CONTENT_TYPE="vnd.android.cursor.dir/vnd.firstprovider.subject";
		public static final String CONTENT_TYPE_ITEM="vnd.android.cursor.item/vnd.firstprovider.subject";
		/**
		 * Names the table's only data column, "content", which the provider's projection map also
		 * lists.
		 */
		public static final String NAME="content";
		public static final String DEFAULT_SORT_ORDER="_id desc"; 
		/**
		 * Rows have only the AUTOINCREMENT _id and a free-text content value.
		 */
		public static final String CREATE_TABLE="CREATE TABLE subject (_id INTEGER PRIMARY KEY AUTOINCREMENT,content TEXT);";
	}
}
