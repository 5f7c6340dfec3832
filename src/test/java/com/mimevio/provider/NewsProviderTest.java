/*
 * Exercises the news content provider through the application's ContentResolver. Rows inserted at
 * CONTENT_URI come back newest first from a whole-table query. The item URI returned by insert
 * addresses exactly one row for query, getType and delete. Each test inserts its own two rows, and
 * the expected counts of 2 and 1 rely on Robolectric giving each test a fresh application and
 * database.
 */
package com.mimevio.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.mimevio.provider.NewsMetaData.NewsTableMetaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsProviderTest {

	/**
	 * Returns the new row's item URI from insert. IS_READ is stored as the string "0".
	 */
	private static Uri insert(ContentResolver resolver, String name) {
		ContentValues values = new ContentValues();
		values.put(NewsTableMetaData.NEWS_NAME, name);
		values.put(NewsTableMetaData.IS_READ, "0");
		return resolver.insert(NewsTableMetaData.CONTENT_URI, values);
	}

	@Test
	public void storesNewsNewestFirstAndReadsOneRowByItsUri() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		insert(resolver, "first");
		Uri second = insert(resolver, "second");

		Cursor all = resolver.query(NewsTableMetaData.CONTENT_URI, null, null, null, null);
		assertEquals(2, all.getCount());
		all.moveToFirst();
		// "second" was inserted last yet comes first, so the unsorted query orders newest first.
		assertEquals("second", all.getString(all.getColumnIndex(NewsTableMetaData.NEWS_NAME)));

		Cursor one = resolver.query(second, null, null, null, null);
		assertEquals(1, one.getCount());
		assertEquals(NewsTableMetaData.CONTENT_TYPE_ITEM, resolver.getType(second));
	}

	@Test
	public void anItemUriDeletesOnlyItsRow() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		insert(resolver, "first");
		Uri second = insert(resolver, "second");

		// Deleting by the item URI reports exactly one row removed, and the earlier row remains.
		assertEquals(1, resolver.delete(second, null, null));
		Cursor left = resolver.query(NewsTableMetaData.CONTENT_URI, null, null, null, null);
		assertEquals(1, left.getCount());
		left.moveToFirst();
		assertEquals("first", left.getString(left.getColumnIndex(NewsTableMetaData.NEWS_NAME)));
	}
}
