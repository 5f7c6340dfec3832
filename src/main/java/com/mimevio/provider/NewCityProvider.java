/*
 * Makes the newCity table, holding a name, code, province code, first letter and areas per city,
 * available to content resolvers under NewCityMetaData.AUTHORIY. The matcher separates the whole
 * table from one city addressed by numeric id. onCreate creates the DatabaseHelper, and every
 * operation takes a writable database from it per call. Update and delete add _id=? and the id for
 * a single-row uri, while query adds the id through the builder's where clause; writes that change
 * rows notify observers, and query hooks its cursor to those notifications.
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

import com.mimevio.provider.NewCityMetaData.NewCityTableMetaData;
import com.mimevio.utils.DatabaseHelper;

import java.sql.SQLException;
import java.util.HashMap;

public class NewCityProvider extends ContentProvider {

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
		// newCity/25 matches INCOMING_USER_SINGLE through #, while a non-numeric segment matches
		// neither shape.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(NewCityMetaData.AUTHORIY, "/newCity", INCOMING_USER_COLLECTION);
		uriMatcher.addURI(NewCityMetaData.AUTHORIY , "/newCity/#",INCOMING_USER_SINGLE);
		// Every key maps to the column of the same name, so projections may name only these six
		// columns; a null projection returns all of them, and another plain column makes
		// SQLiteQueryBuilder throw IllegalArgumentException.
		UserProjectMap = new HashMap<String, String>();
		UserProjectMap.put("_id", NewCityTableMetaData._ID);

		UserProjectMap.put("cityName", NewCityTableMetaData.CITY_NAME);
		UserProjectMap.put("cityCode", NewCityTableMetaData.CITY_CODE);
		UserProjectMap.put("provinceCode", NewCityTableMetaData.CITY_PROVICE_CODE);
		UserProjectMap.put("firstLitter", NewCityTableMetaData.CITY_FIRST_LETTER);
		UserProjectMap.put("areas", NewCityTableMetaData.CITY_AREA);
	}
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// A newCity/<id> uri limits the rows to that id. On newCity a null selection removes
		// every city. Returns the number of rows deleted.
		if (uriMatcher.match(uri) == INCOMING_USER_SINGLE) {
			// With selection cityCode=? on newCity/25 this gives (cityCode=?) AND (_id=?), and 25
			// is appended last to the args to bind the id placeholder.
			selection = DatabaseUtils.concatenateWhere(selection, NewCityTableMetaData._ID + "=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getPathSegments().get(1) });
		}
		int del_lab = dh.getWritableDatabase().delete(NewCityTableMetaData.TABLE_NAME, selection, selectionArgs);
		// No notification goes out when no city was deleted.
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
			// Unmatched uris reach the default branch and throw IllegalArgumentException.
			return NewCityTableMetaData.CONTENT_TYPE;
		case INCOMING_USER_SINGLE:
			return NewCityTableMetaData.CONTENT_TYPE_ITEM;
		default:
		{
			throw new IllegalArgumentException("Unknown"+uri);
		}
		}	
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {

		// insert returns the new row id, or -1 if the row could not be written; the uri does not
		// select the table.
		long rowId = dh.getWritableDatabase().insert(NewCityTableMetaData.TABLE_NAME, null, initialValues);
		if(rowId > 0)
		{
			Uri userUri = ContentUris.withAppendedId(NewCityTableMetaData.CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(userUri, null);
			return userUri;
		}
		else
		{
			// The exception is caught here, so a failed insert prints a stack trace and returns
			// null.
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
		// Only creates the helper; the database opens on the first getWritableDatabase call.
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
			qb.appendWhere(NewCityTableMetaData._ID + "=" + uri.getPathSegments().get(1));
			break;
		}
		}
		qb.setTables(NewCityTableMetaData.TABLE_NAME);
		String orderBy = null;
		// Without a sortOrder cities come back highest _id first.
		if(TextUtils.isEmpty(sortOrder))
		{
			orderBy = NewCityTableMetaData.DEFAULT_SORT_ORDER;
		}
		else
		{
			orderBy = sortOrder;
		}
		SQLiteDatabase db = dh.getWritableDatabase();
		System.out.println("query");
		Cursor c = qb.query(db, projection, selection, selectionArgs, 
				null, null, orderBy);
	    // Lets this cursor refresh on notifyChange calls for this uri or uris below it.
	    c.setNotificationUri(getContext().getContentResolver(), uri);
	   
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		if (uriMatcher.match(uri) == INCOMING_USER_SINGLE) {
			// Same narrowing as delete; SQLiteDatabase.update rejects null or empty values.
			selection = DatabaseUtils.concatenateWhere(selection, NewCityTableMetaData._ID + "=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getPathSegments().get(1) });
		}
		int update_lab = dh.getWritableDatabase().update(NewCityTableMetaData.TABLE_NAME, values, selection, selectionArgs);
		if (update_lab > 0) getContext().getContentResolver().notifyChange(uri, null);
		return update_lab;
	}

}
