/*
 * Serves the subject table through Android's ContentProvider interface, with the same UriMatcher
 * split as the news provider: /subject addresses the whole table and /subject/# one row. onCreate
 * builds the DatabaseHelper shared by all operations. Query attaches a notification URI to the
 * cursor it returns; delete and update notify the table's collection URI, while insert notifies
 * the new row's URI.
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

import com.mimevio.utils.DatabaseHelper;

import java.sql.SQLException;
import java.util.HashMap;

/**
 * Serves the single subject table. Insert acts on the values given; query, update and delete also
 * narrow a /subject/# uri to one row.
 */
public class SubjectProvider extends ContentProvider{
	public static final UriMatcher uriMatcher;
	/**
	 * Lists the only columns a query may request, _id and content; any other projection column is
	 * refused by SQLiteQueryBuilder.
	 */
	public static HashMap<String,String> UserProjectMap;
	public static final int INCOMING_USER_COLLECTION=1;
	public static final int INCOMING_USER_SINGLE=2;

	private DatabaseHelper dh;
	static{
		uriMatcher=new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(SubjectMetaData.AUTHORIY,"/subject",INCOMING_USER_COLLECTION);
		uriMatcher.addURI(SubjectMetaData.AUTHORIY,"/subject/#",INCOMING_USER_SINGLE);
		UserProjectMap=new HashMap<String,String>();
		UserProjectMap.put("_id","_id");
		UserProjectMap.put(SubjectMetaData.SubjectTableMetaData.NAME,"content");


	}
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db=dh.getWritableDatabase();
		if (uriMatcher.match(uri) == INCOMING_USER_SINGLE) {
			// For /subject/3 the selection gains "AND (_id=?)" with "3" appended to the arguments;
			// a null caller selection leaves just "_id=?".
			selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getPathSegments().get(1) });
		}
		int del_lab=db.delete(SubjectMetaData.SubjectTableMetaData.TABLE_NAME, selection, selectionArgs);
		if(del_lab>0)
			getContext().getContentResolver().notifyChange(SubjectMetaData.SubjectTableMetaData.CONTENT_URI, null);
		return del_lab;
	}

	@Override
	public String getType(Uri uri) {
		String s;
		System.out.println("getType");
		switch(uriMatcher.match(uri)){
		case INCOMING_USER_COLLECTION:
			s=SubjectMetaData.SubjectTableMetaData.CONTENT_TYPE;
			break;
		case INCOMING_USER_SINGLE:
			s=SubjectMetaData.SubjectTableMetaData.CONTENT_TYPE_ITEM;
			break;
		default:
			// An unmatched URI throws here, while query treats it as the whole table.
			throw new IllegalArgumentException("Unknown"+uri);

		}
		return s;
	}

	@Override
	public Uri insert(Uri uri, ContentValues givenvalues) {
		Uri u=null;
		SQLiteDatabase db=dh.getWritableDatabase();
		// A return of -1 means the insert failed; any positive value is the new _id.
		long rowId=db.insert(SubjectMetaData.SubjectTableMetaData.TABLE_NAME, null, givenvalues);
		if(rowId>0)
		{
			u=ContentUris.withAppendedId(SubjectMetaData.SubjectTableMetaData.CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(u, null);
		}else
		{
			try {

				// Caught at once below, so the caller sees a failed insert only as a null result.
				throw new SQLException("Failed to insert row into"+uri);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return u;
	}

	@Override
	public boolean onCreate() {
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
			// The id comes from the path segment that the "#" pattern limits to digits, and the
			// builder ANDs it with any caller selection.
			qb.appendWhere("_id="+uri.getPathSegments().get(1));
			break;		
		default:
			break;
		}
		qb.setTables(SubjectMetaData.SubjectTableMetaData.TABLE_NAME);
		String orderBy;
		// A null or empty sort order falls back to "_id desc", newest row first.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = SubjectMetaData.SubjectTableMetaData.DEFAULT_SORT_ORDER;
		}else{
			orderBy = sortOrder;
		}
		SQLiteDatabase db=dh.getWritableDatabase();
		System.out.println("query");
		Cursor c=qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
		// Registers the cursor on the requested URI so later notifyChange calls can tell its
		// observers to reload.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db=dh.getWritableDatabase();
		if (uriMatcher.match(uri) == INCOMING_USER_SINGLE) {
			selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getPathSegments().get(1) });
		}
		int update_lab=db.update(SubjectMetaData.SubjectTableMetaData.TABLE_NAME, values, selection, selectionArgs);
		if(update_lab>0)
			getContext().getContentResolver().notifyChange(SubjectMetaData.SubjectTableMetaData.CONTENT_URI, null);
		return update_lab;
	}

}
