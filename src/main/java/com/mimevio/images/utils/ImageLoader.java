/*
 * loadImage records the path a view wants and shows a cached bitmap at once; otherwise it measures
 * the view, adds a decode task to mTasks and submits one runner to the fixed pool. Each runner
 * takes the newest queued task, so tasks run newest-first, yet every task runs once because tasks
 * and runners are always added in pairs. A finished task caches its bitmap and posts to the main
 * thread, where the view is set only if its recorded path still matches.
 */
package com.mimevio.images.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片加载：按控件大小缩小解码本地文件，放进内存缓存，在主线程显示。
 * 全局一个实例，第一次 getInstance 时定下线程数。
 */
public class ImageLoader {

	/**
	 * 排队中的任务的执行顺序。LIFO：后加入的先加载，列表快速滑动时屏幕上正在看的先出来
	 */
	public enum Type {
		LIFO
	}

	private static ImageLoader mInstance;

	private LruCache<String, Bitmap> mLruCache;
	private ExecutorService mThreadPool;
	private LinkedList<Runnable> mTasks = new LinkedList<Runnable>();
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * 控件 → 它最后要显示的路径，复用的控件只显示最后一次要的图
	 */
	private Map<ImageView, String> mImageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	private ImageLoader(int threadCount) {
		// The budget is in bytes: with a 256MB heap limit, maxMemory/8 allows about 32MB of
		// bitmaps.
		mLruCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
		mThreadPool = Executors.newFixedThreadPool(threadCount);
	}

	/**
	 * Only the first call's threadCount is used; later calls return the existing instance whatever
	 * they pass.
	 */
	public static synchronized ImageLoader getInstance(int threadCount, Type type) {
		if (mInstance == null) {
			mInstance = new ImageLoader(threadCount);
		}
		return mInstance;
	}

	/**
	 * @param path 本地图片的完整路径
	 */
	public void loadImage(final String path, final ImageView imageView) {
		// The path is recorded before the cache check, so even a cache hit replaces an older
		// pending path for this recycled view.
		mImageViews.put(imageView, path);
		Bitmap bm = mLruCache.get(path);
		if (bm != null) {
			imageView.setImageBitmap(bm);
			return;
		}
		// Sizes are measured here on the caller's thread and captured for the task, so the pool
		// thread never queries the view.
		final int reqWidth = getViewSize(imageView, true);
		final int reqHeight = getViewSize(imageView, false);
		synchronized (mTasks) {
			mTasks.add(new Runnable() {
				@Override
				public void run() {
					// Another load may have put it in the cache meanwhile.
					Bitmap bm = mLruCache.get(path);
					if (bm == null) {
						bm = decodeSampledBitmapFromPath(path, reqWidth, reqHeight);
						if (bm != null) {
							mLruCache.put(path, bm);
						}
					}
					final Bitmap bitmap = bm;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// A failed decode leaves the view showing what it had; the path check
							// stops a recycled view from receiving an older image.
							if (bitmap != null && path.equals(mImageViews.get(imageView))) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				}
			});
		}
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				// Each free thread takes the newest waiting task (LIFO).
				Runnable task;
				synchronized (mTasks) {
					// pollLast takes the most recently added task: after a burst of 20 requests on
					// 3 threads, the last ones requested are decoded first.
					task = mTasks.pollLast();
				}
				if (task != null) {
					task.run();
				}
			}
		});
	}

	/**
	 * 控件的宽或高：已布局取实际大小，否则取布局参数，都没有取屏幕大小
	 */
	private static int getViewSize(ImageView imageView, boolean width) {
		int size = width ? imageView.getWidth() : imageView.getHeight();
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		if (size <= 0 && lp != null) {
			// A non-fixed lp.width is MATCH_PARENT (-1) or WRAP_CONTENT (-2); neither is positive,
			// so the screen size is used instead.
			size = width ? lp.width : lp.height;
		}
		if (size <= 0) {
			size = width ? imageView.getResources().getDisplayMetrics().widthPixels
					: imageView.getResources().getDisplayMetrics().heightPixels;
		}
		return size;
	}

	/**
	 * 按要求的宽高缩小解码：宽高都仍大于要求时每次减半，如 4000x3000 的图要 500x500 时缩小 4 倍
	 */
	private static Bitmap decodeSampledBitmapFromPath(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass only fills outWidth and outHeight, with no pixel memory allocated.
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// After halving, both sides must still cover the request: 1000x800 asked at 300x300 gives
		// 2 (500x400) and stops before 4, since 1000/4 = 250 is below 300.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
