/*
 * Lets the user pick a circle image from system images laid out two per row; each row is a list
 * whose index 0 and 1 hold image URLs. The context must be a CreateCircleInfoActivity. That
 * activity holds the selection as a row (getSelectPositon) and a slot (getChildPosition, 0 or 1).
 * Clicks write to it, and getView reads it back to place the check icons. In row 0 the first slot
 * is the album entry, which calls showSystemPicturePic instead of choosing a URL. Each click ends
 * with notifyDataSetChanged, so all rows redraw their icons against the new selection.
 */
package com.mimevio.adapter.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrelor.hy.R;
import com.evrelor.hy.circle.subactivity.CreateCircleInfoActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class UserImageListAdapter extends BaseAdapter {

	/**
	 * Every inner list needs at least two entries, because getView reads index 1 on every row.
	 */
	private List<List<String>> mOtherUrl;
	private Context mContext;
	private Bitmap iconBitmap;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public UserImageListAdapter(Context context, List<List<String>> data) {
		this.mContext = context;
		this.imageLoader = ImageLoader.getInstance();
		// The options match the other adapters, except the corner radius is 5.
		this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.mq_about)
				.showImageForEmptyUri(R.drawable.mq_about).showImageOnFail(R.drawable.mq_about).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(5)).build();
		if (null == data) {
			this.mOtherUrl = new ArrayList<List<String>>();
		} else {
			this.mOtherUrl = data;
		}
	}

	@Override
	public int getCount() {
		return mOtherUrl.size();
	}

	@Override
	public List<String> getItem(int position) {
		return mOtherUrl.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sys_user_image_layout, null);
			holder.selectUserImags = (RelativeLayout) convertView.findViewById(R.id.selectUserImags);
			holder.itemImage = (ImageView) convertView.findViewById(R.id.ItemImage);
			holder.itemImage1 = (ImageView) convertView.findViewById(R.id.ItemImage1);
			// Saves the background the layout gave itemImage so later rows can restore it after
			// row 0 has painted it red.
			holder.itemImageBackground = holder.itemImage.getBackground();

			holder.selectIcon = (ImageView) convertView.findViewById(R.id.selectIcon);
			holder.selectIcon1 = (ImageView) convertView.findViewById(R.id.selectIcon1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final List<String> userImagesItem = mOtherUrl.get(position);

		// Row 0 cancels any pending load so a late image cannot cover the album icon. Only its
		// index 1 URL is loaded.
		if (position == 0) {
			imageLoader.cancelDisplayTask(holder.itemImage);
			holder.itemImage.setImageResource(R.drawable.album_icon);
			holder.itemImage.setBackgroundResource(R.color.main_red);
			imageLoader.displayImage(userImagesItem.get(1), holder.itemImage1, options);
		} else {
			// A recycled view may still carry row 0's red background, so the saved one is put back
			// before loading index 0.
			holder.itemImage.setBackgroundDrawable(holder.itemImageBackground);
			imageLoader.displayImage(userImagesItem.get(0), holder.itemImage, options);
			imageLoader.displayImage(userImagesItem.get(1), holder.itemImage1, options);
		}

		// The listener captures the bound position and this row's URL list. For example, a click
		// on row 3's first image stores URL 0 and selection (3, 0) in the activity.
		holder.itemImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position == 0) {
					((CreateCircleInfoActivity) mContext).setSelectPositon(position, 0);

					((CreateCircleInfoActivity) mContext).showSystemPicturePic();
					notifyDataSetChanged();

				} else {
					((CreateCircleInfoActivity) mContext).setSelectSysUserImage(userImagesItem.get(0));
					((CreateCircleInfoActivity) mContext).setSelectPositon(position, 0);
					((CreateCircleInfoActivity) mContext).isCircleNameHaveVal();
					((CreateCircleInfoActivity) mContext).setCircleImage(true);
					notifyDataSetChanged();
				}
			}
		});

		// The second slot works the same way on every row, with URL 1 and slot 1.
		holder.itemImage1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((CreateCircleInfoActivity) mContext).setSelectSysUserImage(userImagesItem.get(1));
				((CreateCircleInfoActivity) mContext).setSelectPositon(position, 1);
				((CreateCircleInfoActivity) mContext).isCircleNameHaveVal();
				((CreateCircleInfoActivity) mContext).setCircleImage(true);
				notifyDataSetChanged();
			}
		});
		// 第一行的第一张是相册入口，选中时不显示选中标记
		if (((CreateCircleInfoActivity) mContext).getSelectPositon() == position && position != 0) {
			if (((CreateCircleInfoActivity) mContext).getChildPosition() == 0 && position != 0) {
				holder.selectIcon.setVisibility(View.VISIBLE);
				holder.selectIcon1.setVisibility(View.GONE);
			}
			if (((CreateCircleInfoActivity) mContext).getChildPosition() == 1) {
				holder.selectIcon1.setVisibility(View.VISIBLE);
				holder.selectIcon.setVisibility(View.GONE);
			}
		}
		// With row 0 selected, slot 0 (the album) shows no mark and slot 1 shows selectIcon1.
		if (((CreateCircleInfoActivity) mContext).getSelectPositon() == position && position == 0) {
			if (((CreateCircleInfoActivity) mContext).getChildPosition() == 0) {
				holder.selectIcon.setVisibility(View.GONE);
				holder.selectIcon1.setVisibility(View.GONE);
			}
			if (((CreateCircleInfoActivity) mContext).getChildPosition() == 1) {
				holder.selectIcon1.setVisibility(View.VISIBLE);
				holder.selectIcon.setVisibility(View.GONE);
			}
		}
		// Any row that is not selected clears both icons, wiping marks a recycled view may still
		// carry.
		if (((CreateCircleInfoActivity) mContext).getSelectPositon() != position) {
			holder.selectIcon.setVisibility(View.GONE);
			holder.selectIcon1.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		private RelativeLayout selectUserImags;
		private ImageView itemImage;
		private ImageView itemImage1;
		private Drawable itemImageBackground;
		private ImageView selectIcon;
		private ImageView selectIcon1;
	}

}
