/*
 * Backs a photo-picker grid in which cell 0 is a fixed camera tile and each later cell p shows the
 * local image of mDatas entry p-1. Selection is single and lives only in imgPath. A tap on a photo
 * stores or clears its path and calls notifyDataSetChanged, and every getView pass then redraws
 * the tint and the two button icons by comparing each item's path with imgPath. Images load
 * asynchronously through the Universal Image Loader singleton using the options built in the
 * constructor.
 */
package com.evrelor.hy.album.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evrelor.hy.R;
import com.evrelor.hy.utils.CropHelper;
import com.mimevio.bean.photoes.ChoosedPhotoes;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.Iterator;
import java.util.List;

@SuppressLint("NewApi")
public class AlbumImageAdapter extends BaseAdapter {
	
	 public static  List<String> selectImagePah=null;
	protected LayoutInflater mInflater;
	protected Activity mContext;
	protected List<ChoosedPhotoes> mDatas;
	
	/**
	 * Caches the three views of one inflated grid_item in the view's tag, so recycled cells skip
	 * the findViewById lookups.
	 */
	class HoldView {
		ImageView id_item_image;//图片
		ImageView selectButton;//选择按钮
		ImageView selectedButton;//已选择按钮
	}
	/**
	 * Path of the selected photo, or "" when none is selected; any cell whose item path equals it
	 * is drawn as selected.
	 */
	private String  imgPath="";
	
	public AlbumImageAdapter(Activity applicationContext,
			List<ChoosedPhotoes> mDatas) {
		this.mDatas = mDatas;
		this.mContext = applicationContext;
		mInflater = LayoutInflater.from(mContext);
		// Shows the same placeholder while loading, for an empty URI and on failure, caches in
		// memory, applies EXIF rotation, and decodes as RGB_565, which uses two bytes per pixel
		// instead of four for ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.mq_about)
		.showImageForEmptyUri(R.drawable.mq_about)
		.showImageOnFail(R.drawable.mq_about).cacheInMemory(true)
		.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new SimpleBitmapDisplayer()).build();

	}

	@Override
	public int getCount() {
		// One extra cell for the camera tile, so an empty list still yields a count of 1.
		return mDatas.size() + 1;
	}

	@Override
	public ChoosedPhotoes getItem(int position) {
		// Shifts by one for the camera tile: position 0 gives null, and position 3 gives mDatas
		// index 2.
		return position == 0 ? null : mDatas.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		if (null == convertView) {
			holdView = new HoldView();
			convertView = mInflater.inflate(R.layout.grid_item, null);
			holdView.selectedButton = (ImageView) convertView.findViewById(R.id.selectedButton);
			holdView.selectButton = (ImageView) convertView.findViewById(R.id.selectButton);
			holdView.id_item_image = (ImageView) convertView
					.findViewById(R.id.id_item_image);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		
		if (position != 0) {
			final ChoosedPhotoes item = mDatas.get(position - 1);
			// Final alias so the anonymous listener can reach this holder.
			final HoldView clickHolder=holdView;
			String url = ImageDownloader.Scheme.FILE.wrap(item.getImagePath());
			// 原图
			ImageLoader.getInstance().displayImage(url, holdView.id_item_image, options);
			holdView.id_item_image.setColorFilter(null);
			// A tap on the selected photo clears imgPath; a tap on any other photo replaces
			// imgPath, so the earlier choice is dropped.
			holdView.id_item_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				   if(item.getImagePath().equals(imgPath)){
					   imgPath = "";
						clickHolder.id_item_image.setColorFilter(null);
						clickHolder.selectButton.setVisibility(View.VISIBLE);
						clickHolder.selectedButton.setVisibility(View.GONE);
						// Rebinds every visible cell, so the photo that lost the selection also
						// loses its tint.
						notifyDataSetChanged();
				   }else{
					   imgPath = item.getImagePath();
					   item.setSelect(true);
					   clickHolder.id_item_image.setColorFilter(Color.parseColor("#77000000"));
					   clickHolder.selectButton.setVisibility(View.GONE);
					   clickHolder.selectedButton.setVisibility(View.VISIBLE);
					   notifyDataSetChanged();
				   }
				}
			});
			
			// State is rebuilt from imgPath on each bind because a recycled view still shows
			// whatever the previous cell left on it.
			if(item.getImagePath().equals(imgPath)){
				holdView.id_item_image.setColorFilter(Color.parseColor("#77000000"));
				holdView.selectButton.setVisibility(View.GONE);
				holdView.selectedButton.setVisibility(View.VISIBLE);
			}else{
				holdView.selectButton.setVisibility(View.VISIBLE);
				holdView.selectedButton.setVisibility(View.GONE);
				holdView.id_item_image.setColorFilter(null);
			}
			
			
			
		} else {
			// The camera tile hides both selection icons and clears any tint left by a recycled
			// photo cell.
			holdView.selectedButton.setVisibility(View.GONE);
			holdView.selectButton.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.album_camera,holdView.id_item_image);
			holdView.id_item_image.setImageResource(R.drawable.album_takepic);
			holdView.id_item_image.setColorFilter(null);
			holdView.id_item_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The helper is fetched with the activity on each tap, and takePic is then
					// called on it.
					CropHelper cropHelper=CropHelper.getInstance(mContext);
				    cropHelper.takePic();
				}
			});
		}
		return convertView;
	}

	/**
	 * Skips an item the list already contains, as judged by ChoosedPhotoes.equals.
	 */
	public final void addItem(ChoosedPhotoes item) {
		if (!mDatas.contains(item)) {
			mDatas.add(item);
		}
	}

	// 清空图片列表
	public void clearDatas() {
		// imgPath is left unchanged, so the selection survives a refill.
		mDatas.clear();
	}

	/**
	 * Does nothing for null or empty input and adds items through addItem, so duplicates are
	 * dropped; it does not notify the adapter, so the caller must call notifyDataSetChanged.
	 */
	public void addDatas(List<ChoosedPhotoes> result) {
		if (result != null && !result.isEmpty()) {
			Iterator<ChoosedPhotoes> iterator = result.iterator();
			while (iterator.hasNext()) {
				addItem(iterator.next());
			}
		}
	}

	/**
	 * Stores the caller's list itself, so addItem and clearDatas change that list.
	 */
	public void setmDatas(List<ChoosedPhotoes> mDatas) {
		this.mDatas = mDatas;
	}
	
	private DisplayImageOptions options;

	/**
	 * Returns "" when no photo is selected.
	 */
	public String getImgPath() {
		return imgPath;
	}
	
	
	

}
