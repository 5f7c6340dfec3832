/*
 * All instances share the static memory cache, the three-thread pool and the view-to-URL map,
 * while each instance posts results through its own main-looper Handler. showImageAsyn runs on the
 * main thread, records the URL a view wants, then either shows a cached bitmap at once or queues
 * loadImage on the pool. loadImage reads the disk file or fills it through download, then adds the
 * bitmap to the memory cache. The posted callback only touches the view if the map still holds
 * that same URL.
 */
package com.mimevio.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.mimevio.utils.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片：先显示占位图，后台线程下载，下载完在主线程显示。
 * 下载的图片按 URL 最后一段的文件名存到 Const.ACT_CREATE_PIC_PATH，
 * 以后先从内存、再从这个目录取，都没有才下载。
 */
public class AsynImageLoader {

	/**
	 * 所有实例共用的内存缓存（可用内存的 1/8）、下载线程和“控件 → 它要显示的 URL”
	 */
	private static LruCache<String, Bitmap> caches = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Counts bytes to match the maxMemory/8 byte budget; for example, a 1000x1000
			// ARGB_8888 bitmap has 4000 row bytes and counts as 4,000,000.
			return value.getRowBytes() * value.getHeight();
		}
	};
	/**
	 * At most three loads run at once; any further loads wait in the pool's queue in the order
	 * they were submitted.
	 */
	private static ExecutorService pool = Executors.newFixedThreadPool(3);
	/**
	 * Weak keys let a discarded ImageView drop out of the map without an explicit remove.
	 */
	private static Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	/**
	 * Created on the main looper, so results are applied on the UI thread whichever pool thread
	 * loaded them.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * @param imageView 显示图片的控件
	 * @param url 图片地址
	 * @param resId 下载中和下载失败时显示的图片
	 */
	public void showImageAsyn(final ImageView imageView, final String url, final int resId) {
		// Null, empty or the literal text "null" all count as no picture: the view's entry is
		// removed so any pending load for it is ignored, and the placeholder is shown.
		if (url == null || "".equals(url) || "null".equals(url)) {
			imageViews.remove(imageView);
			imageView.setImageResource(resId);
			return;
		}
		// A recycled row asks again for another URL, so a late answer for the old one is dropped.
		imageViews.put(imageView, url);
		Bitmap bitmap = caches.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// The placeholder covers the wait, so a recycled view does not keep showing the previous
		// row's picture.
		imageView.setImageResource(resId);
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadImage(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A failure shows resId only while this URL is still the view's latest
						// request, the same as for a success.
						if (url.equals(imageViews.get(imageView))) {
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							} else {
								imageView.setImageResource(resId);
							}
						}
					}
				});
			}
		});
	}

	/**
	 * 本地目录里有就读本地，否则下载并存到本地；失败返回 null
	 */
	private Bitmap loadImage(String url) {
		// The same URL always maps to the same file, so a second request after a successful
		// download decodes from disk with no network use.
		File file = new File(Const.ACT_CREATE_PIC_PATH, getFileName(url));
		if (!file.exists()) {
			download(url, file);
		}
		// Existence is checked again because download may have left no file; a file that cannot be
		// decoded also yields null and is not cached.
		Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
		if (bitmap != null) {
			caches.put(url, bitmap);
		}
		return bitmap;
	}

	/**
	 * 文件名取 URL 最后一段（去掉 ? 后的参数），如 http://host/files/a.png 得 a.png
	 */
	private static String getFileName(String url) {
		String name = url;
		int query = name.indexOf('?');
		if (query != -1) {
			name = name.substring(0, query);
		}
		// Without any '/', lastIndexOf returns -1 and the whole string is kept, for example
		// b.jpg?x=1 becomes b.jpg.
		return name.substring(name.lastIndexOf('/') + 1);
	}

	private static void download(String url, File file) {
		HttpURLConnection conn = null;
		// Data is written to a .tmp sibling first; after a successful rename, the delete in
		// finally finds nothing at that path.
		File temp = new File(file.getPath() + ".tmp");
		try {
			// Creates the cache directory on first use; when it already exists, mkdirs returns
			// false and that result is ignored.
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200 leaves no file, so loadImage returns null and the
			// placeholder stays.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			// The file appears under its name only when whole, so a broken download is never read
			// as the picture.
			temp.renameTo(file);
		} catch (Exception e) {
			// Network and IO errors are only printed; the finally block still removes the partial
			// .tmp file and disconnects.
			e.printStackTrace();
		} finally {
			temp.delete();
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
