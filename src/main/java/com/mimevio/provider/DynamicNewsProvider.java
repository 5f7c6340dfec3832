/*
 * Serves the dNews SQLite table to content resolvers, under two uri shapes: the whole table
 * (dNews) and one row by numeric id (dNews/<id>). onCreate builds the DatabaseHelper that each
 * other method takes a writable database from, and the platform runs onCreate before the other
 * calls. Reads go through a SQLiteQueryBuilder limited by a fixed column map, while update and
 * delete share whereFor and argsFor to add the row id for the single-row shape. Writes that change
 * rows call notifyChange, and query registers its cursor on the request uri so it can see those
 * changes.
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

public class DynamicNewsProvider extends ContentProvider{

	/**
	 * Created in onCreate; each call asks it for a writable database again rather than keeping one
	 * open here.
	 */
	private DatabaseHelper dh;
	//插入、查询单条
	public static final int INCOMING_USER_SINGLE = 2;
	//插入、查询全部
	public static final int INCOMING_USER_COLLECTION = 1;
	//uri的匹配,“UriMatcher.NO_MATCH”是匹配不成功的时候返回的。
	public static final UriMatcher uriMatcher;
	public static HashMap<String, String>UserProjectMap ;
	/**
	 * The # wildcard only matches a path segment of digits, so dNews/12 gives INCOMING_USER_SINGLE
	 * while dNews/abc gives NO_MATCH.
	 */
	static 
	{
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.evrelor.hy.provider.DynamicNewsProvider", "/dNews", INCOMING_USER_COLLECTION);
		uriMatcher.addURI("com.evrelor.hy.provider.DynamicNewsProvider" , "/dNews/#",INCOMING_USER_SINGLE);
		// Each key maps to the same column name, so the map only passes the listed columns
		// through; a null projection selects all of them, and a plain column name missing from the
		// map makes SQLiteQueryBuilder throw IllegalArgumentException.
		UserProjectMap = new HashMap<String, String>();
		UserProjectMap.put("_id", "_id");
		UserProjectMap.put("endText", "endText");
		UserProjectMap.put("plusherTimer", "plusherTimer");
		UserProjectMap.put("plushContent", "plushContent");
		UserProjectMap.put("plushMethod", "plushMethod");
		UserProjectMap.put("plusherName", "plusherName");
		UserProjectMap.put("endPic", "endPic");
		UserProjectMap.put("tipPic", "tipPic");
		UserProjectMap.put("receiveUserIds", "receiveUserIds");
		UserProjectMap.put("dynamicId", "dynamicId");
		UserProjectMap.put("circleId", "circleId");
		UserProjectMap.put("replyType", "replyType");
		UserProjectMap.put("replyVal", "replyVal");
		UserProjectMap.put("replyId", "replyId");
	}
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// For dNews/<id> the row id is added to selection. On dNews a null selection deletes
		// every row. Returns the number of rows removed.
		int del_lab = dh.getWritableDatabase().delete("dNews", whereFor(uri, selection), argsFor(uri, selectionArgs));
		// Notifies only when a row was removed, so observers of uri are not woken by a delete that
		// matched nothing.
		if (del_lab > 0) getContext().getContentResolver().notifyChange(uri, null);
		return del_lab;
	}

	@Override
	public String getType(Uri uri) {
		System.out.println("getType");
		// Picks a directory or item MIME type by uri shape; any other uri throws
		// IllegalArgumentException.
		switch (uriMatcher.match(uri))
		{
		//当查询的是全表的时候以下两个（一个是单行，一个是n行）
		case INCOMING_USER_COLLECTION:
			return "vnd.android.cursor.dir/vnd.firstprovider.dNews";
		case INCOMING_USER_SINGLE:
			return "vnd.android.cursor.item/vnd.firstprovider.dNews";
		default:
		{
			throw new IllegalArgumentException("Unknown"+uri);
		}
		}	
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {

		// SQLiteDatabase.insert returns the new row id, or -1 when the row could not be written;
		// the table is fixed, so the uri does not choose it.
		long rowId = dh.getWritableDatabase().insert("dNews", null, initialValues);
		if(rowId > 0)
		{
			// The result is DynamicNewsMetaData's CONTENT_URI with the id appended, e.g. row 15
			// adds /15, and observers of that uri are notified.
			Uri userUri = ContentUris.withAppendedId(DynamicNewsMetaData.DynamicNewsTableMetaData.CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(userUri, null);
			return userUri;
		}
		else
		{
			// The exception is caught right here, so a failed insert only prints a stack trace and
			// the caller gets null.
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
		// Only creates the helper; no database is opened until a method calls getWritableDatabase.
		// Returning true reports the provider as loaded.
		dh=new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// There is no default branch, so a uri matching neither shape queries the whole table
		// without the column map.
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
			qb.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
			break;
		}
		}
		qb.setTables("dNews");
		String orderBy = null;
		// A null or empty sortOrder falls back to the highest _id first.
		if(TextUtils.isEmpty(sortOrder))
		{
			orderBy = "_id desc";
		}
		else
		{
			orderBy = sortOrder;
		}
		SQLiteDatabase db = dh.getWritableDatabase();
		System.out.println("query");
		Cursor c = qb.query(db, projection, selection, selectionArgs, 
				null, null, orderBy);
	    // Lets the cursor be refreshed by notifyChange calls on this uri or uris below it, which
	    // delete, insert and update send.
	    c.setNotificationUri(getContext().getContentResolver(), uri);
	   
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Narrows by id the same way delete does; SQLiteDatabase.update rejects null or empty
		// values with IllegalArgumentException.
		int update_lab = dh.getWritableDatabase().update("dNews", values, whereFor(uri, selection), argsFor(uri, selectionArgs));
		if (update_lab > 0) getContext().getContentResolver().notifyChange(uri, null);
		return update_lab;
	}

	/**
	 * Returns selection unchanged for any shape but the single row; for it concatenateWhere ANDs
	 * on _id=?, e.g. replyType=? becomes (replyType=?) AND (_id=?), and a null selection becomes
	 * just _id=?.
	 */
	private static String whereFor(Uri uri, String selection) {
		if (uriMatcher.match(uri) != INCOMING_USER_SINGLE) {
			return selection;
		}
		return DatabaseUtils.concatenateWhere(selection, "_id=?");
	}

	/**
	 * Must stay in step with whereFor: the id is appended last so it binds to the trailing _id=?
	 * placeholder, e.g. args {1} on dNews/7 become {1, 7}, and null args become {7}.
	 */
	private static String[] argsFor(Uri uri, String[] selectionArgs) {
		if (uriMatcher.match(uri) != INCOMING_USER_SINGLE) {
			return selectionArgs;
		}
		return DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getPathSegments().get(1) });
	}

}
