/*
 * Adapter for the gallery of full-screen photos used while editing a circle album. It reads from
 * the caller's list, so deleteItem also removes the photo from the caller's list. getView picks
 * the image source per item: a local file by name, or a remote URL through AsynImageLoader. The
 * screen size is captured once in the constructor and given to every new item view.
 */
package com.mimevio.activity.photoes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.evrelor.hy.R;
import com.mimevio.bean.community.PhotoesBean;
import com.mimevio.download.AsynImageLoader;
import com.mimevio.images.utils.ImageLoader;
import com.mimevio.utils.Const;

import java.util.List;

/**
 * 圈相册编辑时的大图浏览，每页一张整屏宽的图片。列表按引用持有，删除也改调用方的列表。
 */
public class CommunitePhotoesGalleryAdapter extends BaseAdapter {

	private Context context;
	private List<PhotoesBean> photoes;
	private AsynImageLoader asynImageLoader = new AsynImageLoader();
	private int window_width, window_height;// 屏幕宽高

	public CommunitePhotoesGalleryAdapter(Context context, List<PhotoesBean> photoes,
			WindowManager manager, Window window) {
		// The size is read once. Items made later keep this width and height even if the display
		// changes.
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();
		this.context = context;
		this.photoes = photoes;
	}

	@Override
	public int getCount() {
		return photoes.size();
	}

	@Override
	public PhotoesBean getItem(int position) {
		return photoes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<PhotoesBean> getDatas() {
		return photoes;
	}

	/**
	 * 删除并刷新；位置须在范围内
	 */
	public void deleteItem(int position) {
		// List.remove throws IndexOutOfBoundsException when the position is out of range.
		photoes.remove(position);
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.photoes_gallery_item_layout, null);
			// The layout params are set only when a view is first made. A recycled view keeps the
			// full-screen size it already has.
			convertView.setLayoutParams(new Gallery.LayoutParams(window_width, window_height));
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		// The item is looked up again on every call, so a recycled view always shows the photo at
		// its current position.
		PhotoesBean item = photoes.get(position);
		// A photo added on this phone is read from ACT_CREATE_PIC_PATH by name.
		if (item.isIslocal()) {
			ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(
					Const.ACT_CREATE_PIC_PATH.concat(item.getPhotoName()), imageView);
		} else {
			// AsynImageLoader reads its own copy under ACT_CREATE_PIC_PATH before downloading.
			asynImageLoader.showImageAsyn(imageView, item.getPhotoUrl(), R.drawable.mq_about);
		}
		return convertView;
	}
}
