/*
 * Serves the news table through Android's ContentProvider interface. A static UriMatcher
 * classifies a URI as the whole table (/news) or one row (/news/#), and that choice decides
 * whether query, update and delete add an _id condition. onCreate builds the DatabaseHelper that
 * every other method uses, so the platform must call it first. Successful writes call
 * notifyChange, and query registers its cursor on the requested URI with setNotificationUri, which
 * lets observers of that URI see the change.
 */
package com.mimevio.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.mimevio.provider.NewsMetaData.NewsTableMetaData;
import com.mimevio.utils.DatabaseHelper;

import java.sql.SQLException;
import java.util.HashMap;

/**
 * Serves the single news table. Insert uses only the values it is given; query, update and delete
 * also narrow a /news/# uri to one row.
 */
public class NewsProvider extends ContentProvider{
	public static final UriMatcher uriMatcher;
	/**
	 * Once passed to setProjectionMap, SQLiteQueryBuilder rewrites each requested column through
	 * this map and rejects any column that is not a key, so a new table column must be added here
	 * before callers can read it.
	 */
	public static HashMap<String,String> UserProjectMap;
	public static final int INCOMING_USER_COLLECTION=1;
	public static final int INCOMING_USER_SINGLE=2;

	private DatabaseHelper dh;
	static{
		uriMatcher=new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(NewsMetaData.AUTHORIY,"/news",INCOMING_USER_COLLECTION);
		uriMatcher.addURI(NewsMetaData.AUTHORIY,"/news/#",INCOMING_USER_SINGLE);
		UserProjectMap=new HashMap<String,String>();
		UserProjectMap.put("_id","_id");
		UserProjectMap.put(NewsTableMetaData.NEWS_NAME,"newsName");
		UserProjectMap.put(NewsTableMetaData.NEWS_IMAGE,"imageURL");
		UserProjectMap.put(NewsTableMetaData.NEWS_SUB,"newsSubTitle");
		UserProjectMap.put(NewsTableMetaData.NEWS_TYPE,"newsType");
		UserProjectMap.put(NewsTableMetaData.CIRCLE_ID,"circleId");
		UserProjectMap.put(NewsTableMetaData.APPLY_USER_ID,"applyUserId");
		UserProjectMap.put(NewsTableMetaData.RECEIVE_ID, "receiveUserIds");
		UserProjectMap.put(NewsTableMetaData.IS_READ, "isRead");

	}
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db=dh.getWritableDatabase();
		if (uriMatcher.match(uri) == INCOMING_USER_SINGLE) {
			// For /news/5 with selection "isRead=?" and args ["0"], this gives "(isRead=?) AND
			// (_id=?)" with args ["0","5"]; segment 0 is "news", so segment 1 is the id.
			selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getPathSegments().get(1) });
		}
		int del_lab=db.delete(NewsTableMetaData.TABLE_NAME, selection, selectionArgs);
		// Only a delete that removed rows notifies, and it notifies the URI the caller passed in.
		if (del_lab > 0) getContext().getContentResolver().notifyChange(uri, null);
		return del_lab;
	}

	@Override
	public String getType(Uri uri) {
		String s;
		System.out.println("getType");
		switch(uriMatcher.match(uri)){
		case INCOMING_USER_COLLECTION:
			s=NewsTableMetaData.CONTENT_TYPE;
			break;
		case INCOMING_USER_SINGLE:
			s=NewsTableMetaData.CONTENT_TYPE_ITEM;
			break;
		default:
			// An unmatched URI throws, unlike query, which falls through to the whole table.
			throw new IllegalArgumentException("Unknown"+uri);

		}
		return s;
	}

	@Override
	public Uri insert(Uri uri, ContentValues givenvalues) {
		Uri u=null;
		SQLiteDatabase db=dh.getWritableDatabase();
		// SQLiteDatabase.insert returns the new row id, or -1 on failure, so only a positive id is
		// treated as success.
		long rowId=db.insert(NewsTableMetaData.TABLE_NAME, null, givenvalues);
		if(rowId>0)
		{
			u=ContentUris.withAppendedId(NewsTableMetaData.CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(u, null);
		}else
		{
			try {

				// The exception is caught just below, so a failed insert reaches the caller only
				// as a null return.
				throw new SQLException("Failed to insert row into"+uri);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return u;
	}

	@Override
	public boolean onCreate() {
		// Only the helper is built here; the database itself is opened on demand by each
		// getWritableDatabase call.
		dh=new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder qb=new SQLiteQueryBuilder();
		switch (uriMatcher.match(uri)) {
		case INCOMING_USER_COLLECTION:
			qb.setProjectionMap(UserProjectMap);			
			break;
		case INCOMING_USER_SINGLE:
			qb.setProjectionMap(UserProjectMap);
			// The builder ANDs this fragment with the caller's selection; the id is taken straight
			// from the path, which the "#" pattern limits to digits.
			qb.appendWhere("_id="+uri.getPathSegments().get(1));
			break;		
		// With no match there is no projection map and no row filter, so the query runs against
		// the whole news table.
		default:
			break;
		}
		qb.setTables(NewsTableMetaData.TABLE_NAME);
		String orderBy;
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = NewsTableMetaData.DEFAULT_SORT_ORDER;
		}else{
			orderBy = sortOrder;
		}
		SQLiteDatabase db=dh.getWritableDatabase();
		System.out.println("query");
		Cursor c=qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
		// Ties the cursor to this URI so notifyChange calls from insert, update and delete can
		// tell its observers to reload.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db=dh.getWritableDatabase();
		if (uriMatcher.match(uri) == INCOMING_USER_SINGLE) {
			// Narrows the update to one row the same way delete does, appending the id from the
			// path as a bound argument.
			selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getPathSegments().get(1) });
		}
		int update_lab=db.update(NewsTableMetaData.TABLE_NAME, values, selection, selectionArgs);
		// A notification goes out only when at least one row changed.
		if (update_lab > 0) getContext().getContentResolver().notifyChange(uri, null);
		return update_lab;
	}

}
