/*
 * Lets content resolvers read and change the lable table, which holds an _id and a content column,
 * under LableMetaData.AUTHORIY. The matcher tells the whole table apart from one row addressed by
 * numeric id. onCreate creates the DatabaseHelper, and each call then takes a writable database
 * from it. For one row, update and delete append _id=? and the id to the caller's selection and
 * args, while query adds the id to the builder's where clause; writes that change rows notify
 * observers, and query hooks its cursor to those notifications.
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

import com.mimevio.provider.LableMetaData.LableTableMetaData;
import com.mimevio.utils.DatabaseHelper;

import java.sql.SQLException;
import java.util.HashMap;

public class LableProvider extends ContentProvider {
	
	private DatabaseHelper dh;
	//插入、查询单条
	public static final int INCOMING_USER_SINGLE = 2;
	//插入、查询全部
	public static final int INCOMING_USER_COLLECTION = 1;
	//uri的匹配,“UriMatcher.NO_MATCH”是匹配不成功的时候返回的。
	public static final UriMatcher uriMatcher;
	public static HashMap<String, String>UserProjectMap ;
	static 
	{
		// lable/4 matches INCOMING_USER_SINGLE through the # wildcard; a non-numeric last segment
		// matches neither shape.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(LableMetaData.AUTHORIY, "/lable", INCOMING_USER_COLLECTION);
		uriMatcher.addURI(LableMetaData.AUTHORIY , "/lable/#",INCOMING_USER_SINGLE);
		// Only _id and content can be projected; a null projection returns both, and another plain
		// column name makes the query throw IllegalArgumentException.
		UserProjectMap = new HashMap<String, String>();
		UserProjectMap.put("_id", LableTableMetaData._ID);
		UserProjectMap.put("content", LableTableMetaData.NAME);
	}
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// A lable/<id> uri limits the rows to that id. Otherwise a null selection deletes all
		// rows. Returns the number of rows removed.
		if (uriMatcher.match(uri) == INCOMING_USER_SINGLE) {
			// For selection content=? on lable/4 this yields (content=?) AND (_id=?); the id is
			// then appended last to the args to fill the second placeholder.
			selection = DatabaseUtils.concatenateWhere(selection, LableTableMetaData._ID + "=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getPathSegments().get(1) });
		}
		int del_lab = dh.getWritableDatabase().delete(LableTableMetaData.TABLE_NAME, selection, selectionArgs);
		// No notification is sent when nothing was deleted.
		if (del_lab > 0) getContext().getContentResolver().notifyChange(uri, null);
		return del_lab;
	}

	@Override
	public String getType(Uri uri) {
		System.out.println("getType");
		switch (uriMatcher.match(uri))
		{
		//当查询的是全表的时候以下两个（一个是单行，一个是n行）
		case INCOMING_USER_COLLECTION:
			// Unmatched uris fall to the default branch and throw IllegalArgumentException.
			return LableTableMetaData.CONTENT_TYPE;
		case INCOMING_USER_SINGLE:
			return LableTableMetaData.CONTENT_TYPE_ITEM;
		default:
		{
			throw new IllegalArgumentException("Unknown"+uri);
		}
		}	
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {

		// The table is fixed, so the uri argument does not pick it; insert returns -1 if the row
		// could not be written.
		long rowId = dh.getWritableDatabase().insert(LableTableMetaData.TABLE_NAME, null, initialValues);
		if(rowId > 0)
		{
			Uri userUri = ContentUris.withAppendedId(LableTableMetaData.CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(userUri, null);
			return userUri;
		}
		else
		{
			// The failure is caught immediately, so only a stack trace is printed and null is
			// returned.
			try {
				throw new SQLException("Failed to insert row into"+uri);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public boolean onCreate() {
		// Only the helper is created; no database is opened yet.
		dh=new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch(uriMatcher.match(uri))
		{
		//当查询的是全表的时候是n行
		case INCOMING_USER_COLLECTION:
			qb.setProjectionMap(UserProjectMap);
			break;
		//当查询的是全表中的其中一行的时候
		case INCOMING_USER_SINGLE:
		{
			qb.setProjectionMap(UserProjectMap);
			qb.appendWhere(LableTableMetaData._ID + "=" + uri.getPathSegments().get(1));
			break;
		}
		}
		qb.setTables(LableTableMetaData.TABLE_NAME);
		String orderBy = null;
		// A null or empty sortOrder gives highest _id first.
		if(TextUtils.isEmpty(sortOrder))
		{
			orderBy = LableTableMetaData.DEFAULT_SORT_ORDER;
		}
		else
		{
			orderBy = sortOrder;
		}
		SQLiteDatabase db = dh.getWritableDatabase();
		System.out.println("query");
		Cursor c = qb.query(db, projection, selection, selectionArgs, 
				null, null, orderBy);
	    // The cursor is refreshed by notifyChange calls on this uri or uris below it.
	    c.setNotificationUri(getContext().getContentResolver(), uri);
	   
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		if (uriMatcher.match(uri) == INCOMING_USER_SINGLE) {
			// Same narrowing as delete; SQLiteDatabase.update rejects empty values.
			selection = DatabaseUtils.concatenateWhere(selection, LableTableMetaData._ID + "=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getPathSegments().get(1) });
		}
		int update_lab = dh.getWritableDatabase().update(LableTableMetaData.TABLE_NAME, values, selection, selectionArgs);
		if (update_lab > 0) getContext().getContentResolver().notifyChange(uri, null);
		return update_lab;
	}

}
