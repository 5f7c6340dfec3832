/*
 * Exposes the city table through the ContentProvider calls. The static UriMatcher splits URIs into
 * whole-table and single-row codes. Delete and update route both their selection and their
 * arguments through whereWithId and argsWithId, which add the row's id only for a single-row URI.
 * Query adds the id through the query builder, and insert ignores the URI. All data methods use
 * the helper made in onCreate, and writes that change rows notify observers.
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
 * 		获取所有地区的实现类
 */
public class CityProvider extends ContentProvider {

	/**
	 * Provider over the city table. Insert acts on the whole table. Update and delete are limited by
	 * the selection and, for a single-row URI, by its id.
	 */
	private DatabaseHelper dh;

	public static final int INCOMING_USER_COLLECTION = 1;

	public static final int INCOMING_USER_SINGLE = 2;

	public static final UriMatcher uriMatcher;

	public static HashMap<String, String> UserProjectMap;

	static {
		// Built once when the class loads. Query and both helpers call match on it, and # limits
		// code 2 to a numeric last segment.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(CityMetaData.AUTHORIY, "/city",
				INCOMING_USER_COLLECTION);
		uriMatcher
				.addURI(CityMetaData.AUTHORIY, "/city/#", INCOMING_USER_SINGLE);

		// Six entries, each mapping a column to itself, so a null projection in query expands to
		// all six.
		UserProjectMap = new HashMap<String, String>();
		UserProjectMap.put(CityMetaData.CityTableMetaData._ID,
				CityMetaData.CityTableMetaData._ID);

		UserProjectMap.put(CityMetaData.CityTableMetaData.CITY_NAME,
				CityMetaData.CityTableMetaData.CITY_NAME);

		UserProjectMap.put(CityMetaData.CityTableMetaData.CITY_CODE,
				CityMetaData.CityTableMetaData.CITY_CODE);

		UserProjectMap.put(CityMetaData.CityTableMetaData.CITY_PROVICE_CODE,
				CityMetaData.CityTableMetaData.CITY_PROVICE_CODE);

		UserProjectMap.put(CityMetaData.CityTableMetaData.CITY_FIRST_LETTER,
				CityMetaData.CityTableMetaData.CITY_FIRST_LETTER);

		UserProjectMap.put(CityMetaData.CityTableMetaData.CITY_AREA,
				CityMetaData.CityTableMetaData.CITY_AREA);

	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// A single-row URI limits the delete to its id. Returns the number of rows
		// removed.
		int del_lab = dh.getWritableDatabase().delete(
				CityMetaData.CityTableMetaData.TABLE_NAME, whereWithId(uri, selection),
				argsWithId(uri, selectionArgs));
		// whereWithId and argsWithId receive the same uri, so the ? and the id they add come as a
		// pair. The notice goes to that uri only if a row was removed.
		if (del_lab > 0) getContext().getContentResolver().notifyChange(uri, null);
		return del_lab;
	}

	@Override
	public String getType(Uri uri) {
		System.out.println("getType");
		switch (uriMatcher.match(uri)) {
		case INCOMING_USER_COLLECTION:
			return CityMetaData.CityTableMetaData.CONTENT_TYPE;

		case INCOMING_USER_SINGLE:
			return CityMetaData.CityTableMetaData.CONTENT_TYPE_ITEM;

		default:
			throw new IllegalArgumentException("Unknown" + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Writes to the city table whatever the URI. A -1 result from insert means failure and
		// skips the branch below.
		long rowId = dh.getWritableDatabase().insert(
				CityMetaData.CityTableMetaData.TABLE_NAME, null, values);
		try {
			if (rowId > 0) {
				Uri Uri3gUri = ContentUris.withAppendedId(
						CityMetaData.CityTableMetaData.CONTENT_URI, rowId);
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
			// The builder ANDs this with the caller's selection. The path's digit-only id goes in
			// as text, not as a bound argument.
			qb.appendWhere(CityMetaData.CityTableMetaData._ID + "="
					+ uri.getPathSegments().get(1));
			break;

		}

		qb.setTables(CityMetaData.CityTableMetaData.TABLE_NAME);
		String orderBy;
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = CityMetaData.CityTableMetaData.DEFAULT_SORT_ORDER;
		} else {
			orderBy = sortOrder;
		}
		SQLiteDatabase db = dh.getWritableDatabase();
		System.out.println("query");
		Cursor c;
		c = qb.query(db, projection, selection,
				selectionArgs, null, null, orderBy);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Same narrowing as delete: for .../city/4 with selection cityCode=? and args {"0101"},
		// the update runs on (cityCode=?) AND (_id=?) with {"0101","4"}.
		int update_lab = dh.getWritableDatabase().update(
				CityMetaData.CityTableMetaData.TABLE_NAME, values, whereWithId(uri, selection),
				argsWithId(uri, selectionArgs));
		if (update_lab > 0) getContext().getContentResolver().notifyChange(uri, null);
		return update_lab;
	}

	/**
	 * Whole-table or unmatched URIs keep the caller's selection as it is. A single-row URI appends
	 * _id=? after the selection, or uses _id=? alone when there is no selection.
	 */
	private String whereWithId(Uri uri, String selection) {
		if (uriMatcher.match(uri) != INCOMING_USER_SINGLE) {
			return selection;
		}
		return DatabaseUtils.concatenateWhere(selection, CityMetaData.CityTableMetaData._ID + "=?");
	}

	/**
	 * Appends the id from path segment 1 after the caller's arguments, so it binds the _id=? that
	 * whereWithId put last. For other URIs the arguments pass through unchanged.
	 */
	private String[] argsWithId(Uri uri, String[] selectionArgs) {
		if (uriMatcher.match(uri) != INCOMING_USER_SINGLE) {
			return selectionArgs;
		}
		return DatabaseUtils.appendSelectionArgs(selectionArgs,
				new String[] { uri.getPathSegments().get(1) });
	}

}
