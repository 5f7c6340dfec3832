/*
 * Shows a row of sticker images. Each cell is a square ImageView, and Universal Image Loader fills
 * it from the item's paster URL using one shared set of display options. The adapter holds the
 * caller's list by reference and reads it on every call, so the caller must call
 * notifyDataSetChanged after changing that list.
 */
package com.mimevio.adapter.dynamic;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.evrelor.hy.R;
import com.mimevio.bean.dynamic.PaperBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 贴纸选择条：每项显示一张贴纸图片
 */
public class PaperAdapter extends BaseAdapter {

	private Context context;
	private List<PaperBean> datas;
	/**
	 * Every cell uses these same options. One drawable stands in while loading, for an empty URL
	 * and on failure. RGB_565 uses two bytes per pixel instead of four, and each image is cached
	 * in memory and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.mq_about)
			.showImageForEmptyUri(R.drawable.mq_about)
			.showImageOnFail(R.drawable.mq_about)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	public PaperAdapter(Context context, List<PaperBean> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public PaperBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			// Converts 70 dp to pixels. At a density of 2.0 this gives 140 px, and the int cast
			// drops any fraction, so 1.5 × 70 = 105.
			int size = (int) (70 * context.getResources().getDisplayMetrics().density);
			imageView = new ImageView(context);
			imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			// A recycled view keeps the size and scale type it got when it was created, so only
			// the image needs to be set below.
			imageView = (ImageView) convertView;
		}
		// Runs for new and recycled views alike, so a reused cell shows this position's sticker.
		// The placeholder shows until the image loads.
		ImageLoader.getInstance().displayImage(datas.get(position).getPasterUrl(), imageView, options);
		return imageView;
	}
}
