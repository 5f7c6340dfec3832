/*
 * Exposes the area2 table through the ContentProvider calls, following the same steps as the area
 * provider but keyed to AreaMetaData2's authority and columns. The static UriMatcher sorts URIs
 * into whole-table and single-row codes. Query, update and delete add an _id condition for a
 * single-row URI, and insert writes area2 regardless of the URI. The helper built in onCreate
 * serves all data calls, and writes that change rows notify observers.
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
 * 		获取城市名字的ContentProvider的实现类
 */

public class AreaProvider2 extends ContentProvider {

	/**
	 * Provider over the area2 table. Insert acts on the whole table. Query, update and delete are
	 * limited by the selection and, for a single-row URI, by its id.
	 */
	private DatabaseHelper dh;

	public static final int INCOMING_USER_COLLECTION = 1;

	public static final int INCOMING_USER_SINGLE = 2;

	public static final UriMatcher uriMatcher;

	public static HashMap<String, String> UserProjectMap;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AreaMetaData2.AUTHORIY, "/area2",
				INCOMING_USER_COLLECTION);
		uriMatcher.addURI(AreaMetaData2.AUTHORIY, "/area2/#",
				INCOMING_USER_SINGLE);

		// Lists the four columns callers may project, each mapped to itself, so a null projection
		// expands to all four.
		UserProjectMap = new HashMap<String, String>();
		UserProjectMap.put(AreaMetaData2.AreaTableMetaData2._ID,
				AreaMetaData2.AreaTableMetaData2._ID);

		UserProjectMap.put(AreaMetaData2.AreaTableMetaData2.AREA_NAME,
				AreaMetaData2.AreaTableMetaData2.AREA_NAME);

		UserProjectMap.put(AreaMetaData2.AreaTableMetaData2.AREA_CODE,
				AreaMetaData2.AreaTableMetaData2.AREA_CODE);

		UserProjectMap.put(
				AreaMetaData2.AreaTableMetaData2.AREA_CITY_CODE,
				AreaMetaData2.AreaTableMetaData2.AREA_CITY_CODE);

	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// A single-row URI limits the delete to its id. Returns the number of rows
		// removed.
		if (uriMatcher.match(uri) == INCOMING_USER_SINGLE) {
			// A caller selection areaCode=? turns into (areaCode=?) AND (_id=?), and an empty one
			// turns into _id=?.
			selection = DatabaseUtils.concatenateWhere(selection, AreaMetaData2.AreaTableMetaData2._ID + "=?");
			// The path segments of .../area2/9 are area2 and 9, so segment 1 is the id. It is
			// added after the caller's arguments to fill the final ?.
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getPathSegments().get(1) });
		}
		int del_lab = dh.getWritableDatabase().delete(
				AreaMetaData2.AreaTableMetaData2.TABLE_NAME, selection,
				selectionArgs);
		// Sent only when at least one row was removed, and to the URI the caller used.
		if (del_lab > 0) getContext().getContentResolver().notifyChange(uri, null);
		return del_lab;
	}

	@Override
	public String getType(Uri uri) {
		System.out.println("getType");
		switch (uriMatcher.match(uri)) {
		case INCOMING_USER_COLLECTION:
			return AreaMetaData2.AreaTableMetaData2.CONTENT_TYPE;

		case INCOMING_USER_SINGLE:
			return AreaMetaData2.AreaTableMetaData2.CONTENT_TYPE_ITEM;

		default:
			throw new IllegalArgumentException("Unknown" + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = dh.getWritableDatabase().insert(
				AreaMetaData2.AreaTableMetaData2.TABLE_NAME, null, values);
		try {
			if (rowId > 0) {
				// Built from CONTENT_URI rather than the incoming URI, so the result always has
				// the area2 path plus the id.
				Uri Uri3gUri = ContentUris.withAppendedId(
						AreaMetaData2.AreaTableMetaData2.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(Uri3gUri, null);
				return Uri3gUri;
			}
			throw new SQLException("Failed to insert row into" + uri);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean onCreate() {
		dh = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch (uriMatcher.match(uri)) {
		case INCOMING_USER_COLLECTION:
			qb.setProjectionMap(UserProjectMap);
			break;
		case INCOMING_USER_SINGLE:
			qb.setProjectionMap(UserProjectMap);
			// Joined with AND to any caller selection, so .../area2/9 with areaName=? returns at
			// most row 9.
			qb.appendWhere(AreaMetaData2.AreaTableMetaData2._ID + "="
					+ uri.getPathSegments().get(1));
			break;

		}

		qb.setTables(AreaMetaData2.AreaTableMetaData2.TABLE_NAME);
		String orderBy;
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = AreaMetaData2.AreaTableMetaData2.DEFAULT_SORT_ORDER;
		} else {
			orderBy = sortOrder;
		}
		SQLiteDatabase db = dh.getWritableDatabase();
		System.out.println("query");
		Cursor c;
		c = qb.query(db, projection, selection,
				selectionArgs, null, null, orderBy);
		// Registers the cursor on the requested URI, so a notifyChange on that URI tells its
		// observers the data changed.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		if (uriMatcher.match(uri) == INCOMING_USER_SINGLE) {
			selection = DatabaseUtils.concatenateWhere(selection, AreaMetaData2.AreaTableMetaData2._ID + "=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getPathSegments().get(1) });
		}
		// The single-row branch above mirrors delete, and _id is the primary key, so a single-row
		// URI updates at most one row.
		int update_lab = dh.getWritableDatabase().update(
				AreaMetaData2.AreaTableMetaData2.TABLE_NAME, values, selection,
				selectionArgs);
		if (update_lab > 0) getContext().getContentResolver().notifyChange(uri, null);
		return update_lab;
	}

}
