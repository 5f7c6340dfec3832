/*
 * Grid adapter for choosing photos from one folder, keyed by a path made of dirPath followed by
 * each photo's name. Selection state lives in the static selectImagePah list, shared by every
 * instance. Each tap adds or removes a path there, flips the item's select flag, updates the
 * cell's markers and passes the list to ChooseImagesActivity. A tap that would push the total past
 * ten images, counting count and selectedCount as well, is refused with a toast. getChoosedPics
 * and getLastPics then turn the selection into ChoosedPhotoes items.
 */
package com.mimevio.images.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.mimevio.activity.dynamic.ChooseImagesActivity;
import com.mimevio.bean.photoes.ChoosedPhotoes;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地选择 adapter
 */
@SuppressLint("NewApi")
public class PickImageAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	protected Activity mContext;

	/**
	 * 数据资源
	 */
	protected List<ChoosedPhotoes> mDatas;

	/**
	 * 选中过的图片
	 */
	public static List<String> selectImagePah = null;

	protected LayoutInflater mInflater;

	/**
	 * Recomputed on each tap and by getTotalCount, so it holds whichever formula ran last.
	 */
	private int totalCount = 0;

	/**
	 * Filled by getChoosedPics and replaced by getLastPics; it is public, so callers can also read
	 * it directly.
	 */
	public List<ChoosedPhotoes> selectedDatas = new ArrayList<ChoosedPhotoes>();

	/**
	 * 配置加载缓存图片
	 */
	private ImageLoaderConfiguration config;

	/**
	 * Thumbnails are cached in memory and on disk and decoded as RGB_565 (two bytes per pixel
	 * instead of four), with EXIF orientation honoured.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.considerExifParams(true).build();

	/**
	 * 选中的个数
	 */
	private int selectedCount;

	private String dirPath;

	private int count;

	public PickImageAdapter(Activity applicationContext, List<ChoosedPhotoes> mSelectedImage, String dirPath, int count, int selectedCount) {
		// Caps bitmaps held in the loader's memory cache at 100 by 100 pixels and makes the
		// options above the default.
		config = new ImageLoaderConfiguration.Builder(applicationContext)
				.memoryCacheExtraOptions(100, 100)
				.defaultDisplayImageOptions(options).build();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance()
				.init(config);
		// count and selectedCount are fixed here and are added to the number of selected paths
		// when enforcing the ten-image limit.
		this.count = count;
		this.selectedCount = selectedCount;
		this.dirPath = dirPath;
		mContext = applicationContext;

		mInflater = LayoutInflater.from(mContext);
		if (null == mSelectedImage) {
			mDatas = new ArrayList<ChoosedPhotoes>();
		} else {
			mDatas = mSelectedImage;
		}
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public ChoosedPhotoes getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final HoldView holdView;
		if (convertView == null) {
			holdView = new HoldView();
			convertView = mInflater.inflate(R.layout.grid_item, null);
			holdView.selectedButton = (ImageView) convertView
					.findViewById(R.id.selectedButton);

			holdView.selectButton = (ImageView) convertView
					.findViewById(R.id.selectButton);
			holdView.id_item_image = (ImageView) convertView
					.findViewById(R.id.id_item_image);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		final ChoosedPhotoes item = mDatas.get(position);
		// The path is wrapped as a file URI for the image loader; dirPath is joined directly to
		// the name, with no separator added.
		String imageUrl = ImageDownloader.Scheme.FILE.wrap(dirPath.concat(item.getImageName()));
		com.nostra13.universalimageloader.core.ImageLoader.getInstance()
				.displayImage(imageUrl, holdView.id_item_image, options);
		// Clears any filter left on a recycled cell; the state check at the end of getView
		// reapplies it for selected paths.
		holdView.id_item_image.setColorFilter(null);
		final HoldView view = holdView;

		holdView.id_item_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: count 3, selectedCount 1 and five selected paths give 9; 9 + 1 = 10
				// passes the limit, so this tap may add a sixth path.
				totalCount = count + selectImagePah.size() + selectedCount;

				if ((totalCount + 1) <= 10) {
					if (selectImagePah.contains(dirPath.concat(item
							.getImageName()))) {
						selectImagePah.remove(dirPath.concat(item
								.getImageName()));
						// The item's flag mirrors the path list, so getChoosedPics sees the same
						// selection.
						item.setSelect(false);
						view.id_item_image.setColorFilter(null);
						view.selectButton.setVisibility(View.VISIBLE);
						view.selectedButton.setVisibility(View.GONE);
						ChooseImagesActivity mContext = (ChooseImagesActivity) PickImageAdapter.this.mContext;
						ChooseImagesActivity.setmSelectedImage(selectImagePah);
						notifyDataSetChanged();
					} else {
						selectImagePah.add(dirPath.concat(item.getImageName()));
						item.setSelect(true);
						view.id_item_image.setColorFilter(Color
								.parseColor("#77000000"));
						view.selectButton.setVisibility(View.GONE);
						view.selectedButton.setVisibility(View.VISIBLE);
						for (int i = 0; i < selectImagePah.size(); i++) {
							if (selectImagePah.get(i).equals(
									dirPath.concat(item.getImageName()))) {

							}
						}
						ChooseImagesActivity mContext = (ChooseImagesActivity) PickImageAdapter.this.mContext;
						ChooseImagesActivity.setmSelectedImage(selectImagePah);
						notifyDataSetChanged();
					}

				} else {
					// With six paths, the same example totals 10, and 11 exceeds the limit; a tap
					// can still deselect an image that is already selected but cannot add one.
					if (selectImagePah.contains(dirPath.concat(item
							.getImageName()))) {
						selectImagePah.remove(dirPath.concat(item
								.getImageName()));
						item.setSelect(false);
						view.id_item_image.setColorFilter(null);
						view.selectButton.setVisibility(View.VISIBLE);
						view.selectedButton.setVisibility(View.GONE);
						ChooseImagesActivity mContext = (ChooseImagesActivity) PickImageAdapter.this.mContext;
						ChooseImagesActivity.setmSelectedImage(selectImagePah);
						notifyDataSetChanged();
					} else {

						// Reached only when the limit is exceeded and the image is unselected, so
						// the toast always shows and the path list is passed on unchanged.
						ChooseImagesActivity mContext = (ChooseImagesActivity) PickImageAdapter.this.mContext;
						ChooseImagesActivity.setmSelectedImage(selectImagePah);
						if ((totalCount + 1) > 10) {
							Toast.makeText(PickImageAdapter.this.mContext,
									"最多选择10张图片！", Toast.LENGTH_SHORT).show();
						}
						notifyDataSetChanged();

					}

				}

			}
		});

		// Re-derives the cell's look from the shared path list on every bind, since a recycled
		// view may carry another image's markers.
		if (selectImagePah.contains(dirPath.concat(item.getImageName()))) {
			holdView.id_item_image.setColorFilter(Color.parseColor("#77000000"));
			holdView.selectButton.setVisibility(View.GONE);
			holdView.selectedButton.setVisibility(View.VISIBLE);
			selectImagePah.indexOf(dirPath.concat(item.getImageName()));
		} else {
			holdView.selectButton.setVisibility(View.VISIBLE);
			holdView.selectedButton.setVisibility(View.GONE);
			holdView.id_item_image.setColorFilter(null);
		}

		return convertView;
	}

	/**
	 * Adds count to the number of selected paths but leaves out selectedCount, unlike the click
	 * handler; for example, count 3 with five paths returns 8.
	 */
	public int getTotalCount() {
		totalCount = count + selectImagePah.size();
		return totalCount;
	}

	class HoldView {
		ImageView id_item_image;

		ImageView selectButton;

		ImageView selectedButton;

	}

	/**
	 * Appends every item whose select flag is set to selectedDatas, filling in its full path and
	 * directory and clearing its labels; items from earlier calls stay in the list.
	 */
	public List<ChoosedPhotoes> getChoosedPics() {

		for (ChoosedPhotoes item : mDatas) {

			if (item.isSelect()) {
				item.setImagePath(dirPath.concat(item.getImageName()));
				item.setImageName(item.getImageName());
				item.setChocedDir(dirPath);
				item.setLables(null);
				item.setLighters(null);
				selectedDatas.add(item);
			}

		}

		return selectedDatas;
	}

	/**
	 * Builds fresh items from the shared path list in selection order and replaces selectedDatas.
	 * The name is the text after the last slash, so "/pics/a.jpg" gives "a.jpg", and each item's
	 * directory is set to this adapter's dirPath.
	 */
	public List<ChoosedPhotoes> getLastPics() {
		selectedDatas = new ArrayList<ChoosedPhotoes>();
		for (int i = 0; i < selectImagePah.size(); i++) {
			String tmpPath = selectImagePah.get(i);
			ChoosedPhotoes item = new ChoosedPhotoes();
			item.setImagePath(tmpPath);
			String tmp = tmpPath.substring(tmpPath.lastIndexOf("/") + 1);
			item.setImageName(tmp);
			item.setChocedDir(dirPath);
			item.setLables(null);
			item.setLighters(null);
			selectedDatas.add(item);
		}
		return selectedDatas;
	}

	/**
	 * contains relies on ChoosedPhotoes equality; unlike ChoosedImageAdapter, no cap applies here.
	 */
	public final void addItem(ChoosedPhotoes item) {

		if (!mDatas.contains(item)) {
			mDatas.add(item);
		}

	}

	public void clearDatas() {
		mDatas.clear();
	}

	/**
	 * Ignores null or empty input and adds each item through addItem; the grid is not refreshed.
	 */
	public void addDatas(List<ChoosedPhotoes> result) {
		if (result != null && !result.isEmpty()) {
			for (ChoosedPhotoes item : result) {
				addItem(item);
			}
		}
	}

	/**
	 * Matches by image name, flips the select flag of every matching entry and then refreshes the
	 * grid; the shared path list is not touched.
	 */
	public void updateItem(ChoosedPhotoes item) {
		for (int i = 0; i < mDatas.size(); i++) {
			if (mDatas.get(i).getImageName().equals(item.getImageName())) {

				if (mDatas.get(i).isSelect()) {
					mDatas.get(i).setSelect(false);
				} else {
					mDatas.get(i).setSelect(true);
				}

			}
		}
		notifyDataSetChanged();
	}

}
