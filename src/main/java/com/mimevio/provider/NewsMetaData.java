/*
 * Holds the constants for the news content provider: its authority, the news table name, the
 * content URI built from that authority, the MIME types for collection and single-row URIs, the
 * column names and the SQL that creates the table.
 */
package com.mimevio.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class NewsMetaData {


	public static final String AUTHORIY="com.evrelor.hy.provider.NewsProvider";
	public static final int DATABASE_VERSION=1;

	public static final class NewsTableMetaData implements BaseColumns{
		private NewsTableMetaData(){}
		public static final String TABLE_NAME="news";
		public static final Uri CONTENT_URI=Uri.parse("content://"+AUTHORIY+"/news");
		public static final String CONTENT_TYPE="vnd.android.cursor.dir/vnd.firstprovider.news";
		public static final String CONTENT_TYPE_ITEM="vnd.android.cursor.item/vnd.firstprovider.news";



		public static final String NEWS_NAME="newsName";
		public static final String NEWS_IMAGE="imageURL";
		public static final String NEWS_SUB="newsSubTitle";
		public static final String NEWS_TYPE="newsType";
		public static final String CIRCLE_ID="circleId";
		public static final String APPLY_USER_ID="applyUserId";
		public static final String RECEIVE_ID="receiveUserIds";
		public static final String IS_READ="isRead";


		/**
		 * Used when a caller passes a null or empty sort order, so the highest _id (the newest row
		 * under AUTOINCREMENT) comes first.
		 */
		public static final String DEFAULT_SORT_ORDER="_id DESC"; 
		/**
		 * Column names here must stay equal to the constants above and to the provider's
		 * projection map; _id is the BaseColumns key.
		 */
		public static final String CREATE_TABLE="CREATE TABLE news (_id INTEGER PRIMARY KEY AUTOINCREMENT, newsName VARCHAR2(10), imageURL TEXT, newsSubTitle VARCHAR2(100), newsType VARCHAR2(10), circleId VARCHAR2(10), applyUserId VARCHAR2(10), receiveUserIds VARCHAR2(10), isRead VARCHAR2(5));";
	}
}
