/*
 * The test fills a media-store provider with picture paths spread over two folders on the emulated
 * external storage, then starts AlbumActivity. It checks that the folder list shows one row per
 * folder with its name and picture count, and that the grid shows the fullest folder's pictures
 * plus one more tile. The picture helper writes a one-byte file and records its absolute path in
 * the shared static PICTURES list unless the name ends in ".txt". Only those recorded paths reach
 * the activity through query. Because the list is static, the test clears it before adding
 * entries.
 */
package com.mimevio.images.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.evrelor.hy.R;
import com.evrelor.hy.album.AlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import host.Screens;

@RunWith(RobolectricTestRunner.class)
public class PictruesDirAdapterTest {

	/** The device's media store: the pictures on its storage. */
	public static class MediaStoreOfTheDevice extends ContentProvider {
		/**
		 * Static, so the test and the provider instance Robolectric creates share one list.
		 * Entries stay across tests in the same JVM unless cleared.
		 */
		static final List<String> PICTURES = new ArrayList<String>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Ignores the uri, projection, selection and sort order. It returns one DATA column
			// with a row per recorded path, in insertion order, and reads the list at call time.
			// After the five picture calls below, it holds four rows.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String path : PICTURES) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded, so the resolver will route queries to
			// it.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/**
	 * Creates the folder and its parents if needed, then writes a one-byte file. Every file exists
	 * on disk, but a ".txt" file is never recorded, so it never appears in the cursor.
	 */
	private static void picture(File dir, String name) throws Exception {
		dir.mkdirs();
		File file = new File(dir, name);
		Files.write(file.toPath(), new byte[] { 1 });
		if (!name.endsWith(".txt")) {
			MediaStoreOfTheDevice.PICTURES.add(file.getAbsolutePath());
		}
	}

	@Test
	public void theAlbumListsEachFolderOnceWithItsNameAndHowManyPicturesItHolds() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// These public directories resolve under Robolectric's emulated storage once its state has
		// been set to mounted.
		File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		File weixin = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "WeiXin");
		// In the order of their paths, as the album asks for them.
		MediaStoreOfTheDevice.PICTURES.clear();
		picture(camera, "a.jpg");
		picture(weixin, "b.png");
		picture(weixin, "c.jpeg");
		picture(weixin, "d.jpg");
		picture(weixin, "note.txt");
		// Registered under MediaStore.AUTHORITY, so resolver queries on media-store image URIs
		// reach MediaStoreOfTheDevice.query.
		Robolectric.setupContentProvider(MediaStoreOfTheDevice.class, MediaStore.AUTHORITY);

		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
		ListView folders = (ListView) album.findViewById(R.id.album_dirlist);
		// Polled for up to 5000 ms rather than checked once. Two rows are expected because the
		// four recorded paths have two distinct parent folders.
		assertTrue(Screens.idleUntil(() -> folders.getAdapter().getCount() == 2, 5000));

		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			// A null convertView makes the adapter build each row fresh. Screens.texts collects
			// the row's texts, and rows keeps them in row order.
			View row = folders.getAdapter().getView(i, null, folders);
			rows.addAll(Screens.texts(row));
		}
		// Each row gives the folder name, then its count. The camera folder holds only a.jpg,
		// giving 1. The other folder holds b.png, c.jpeg and d.jpg, giving 3, because note.txt was
		// never recorded.
		assertEquals(List.of("Camera", "1张", "WeiXin", "3张"), rows);
		// The fullest folder's pictures are shown first, after the camera tile.
		assertEquals(1 + 3, ((GridView) album.findViewById(R.id.album_gridview)).getAdapter().getCount());
	}
}
