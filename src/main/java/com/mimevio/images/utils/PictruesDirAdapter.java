/*
 * Feeds a list view with ImageFloder rows. getView reuses the HoldView kept in each row's tag,
 * passes the first image path to the shared ImageLoader and fills in the name and count text. The
 * adapter owns its list; addDatas appends only folders whose dir is not yet present, and callers
 * must call notifyDataSetChanged themselves for the change to show.
 */
package com.mimevio.images.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrelor.hy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册目录列表：每行显示目录的第一张图、目录名和图片张数
 */
public class PictruesDirAdapter extends BaseAdapter {

	private List<ImageFloder> datas;
	private Context context;

	public PictruesDirAdapter(List<ImageFloder> datas, Context context) {
		this.context = context;
		// The adapter keeps a list of its own; addDatas adds the folders the scan found since.
		this.datas = new ArrayList<ImageFloder>();
		addDatas(datas);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public ImageFloder getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(context).inflate(R.layout.pictrues_dir_item, null);
			holdView.dirImage = (ImageView) convertView.findViewById(R.id.dir_item_image);
			holdView.dirName = (TextView) convertView.findViewById(R.id.dir_item_name);
			holdView.dirCount = (TextView) convertView.findViewById(R.id.dir_item_count);
			convertView.setTag(holdView);
		} else {
			// A reused row keeps its HoldView in the tag, so findViewById runs only once per row
			// view.
			holdView = (HoldView) convertView.getTag();
		}
		ImageFloder item = datas.get(position);
		ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(item.getFirstImagePath(), holdView.dirImage);
		// The stored name starts with '/', so /Camera is shown as Camera, and a count of 12 is
		// shown as 12张.
		holdView.dirName.setText(item.getName().replace("/", ""));
		holdView.dirCount.setText(String.valueOf(item.getCount()).concat("张"));
		return convertView;
	}

	/**
	 * 加入还没有的目录（按目录路径判断），不刷新界面
	 */
	public void addDatas(List<ImageFloder> result) {
		if (result == null) {
			return;
		}
		for (ImageFloder item : result) {
			boolean contains = false;
			// Linear scan for each new folder; duplicates within result are also dropped, since
			// each added folder joins datas before the next one is checked.
			for (ImageFloder it : datas) {
				if (it.getDir().equals(item.getDir())) {
					contains = true;
					break;
				}
			}
			if (!contains) {
				datas.add(item);
			}
		}
	}

	class HoldView {
		ImageView dirImage;
		TextView dirName;
		TextView dirCount;
	}
}
