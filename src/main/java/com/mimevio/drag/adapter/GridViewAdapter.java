package com.mimevio.drag.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mimevio.bean.photoes.ChoosedPhotoes;
import com.mimevio.drag.activity.DragActivity;
import com.mimevio.drag.util.Configure;
import com.mimevio.images.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片排序的九宫格：每格一张选中的图片，拖动后 getDatas() 返回新的顺序
 */
public class GridViewAdapter extends BaseAdapter {

	private Context context;
	private List<ChoosedPhotoes> datas;
	/**
	 * 正在拖动的那一格，画成空白；-1 表示没有
	 */
	private int hidePosition = -1;

	public GridViewAdapter(Context context, List<ChoosedPhotoes> datas) {
		this.context = context;
		// The order is kept in a list of its own, so the caller's list keeps the old order until
		// getDatas() is handed back.
		this.datas = new ArrayList<ChoosedPhotoes>(datas);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public ChoosedPhotoes getItem(int position) {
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
			imageView = new ImageView(context);
			int size = Configure.screenWidth / DragActivity.NUM_COLUMNS;
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView = (ImageView) convertView;
		}
		ChoosedPhotoes item = datas.get(position);
		// An edited photo shows its edited file, otherwise the original.
		String path = item.getFinalPathAndName() != null ? item.getFinalPathAndName() : item.getImagePath();
		ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(path, imageView);
		imageView.setVisibility(position == hidePosition ? View.INVISIBLE : View.VISIBLE);
		return imageView;
	}

	/**
	 * 隐藏正在拖动的那一格，-1 全部显示
	 */
	public void setHidePosition(int position) {
		hidePosition = position;
		notifyDataSetChanged();
	}

	/**
	 * 把 from 格的图片移到 to 格，中间的依次挪一格
	 */
	public void exchange(int from, int to) {
		ChoosedPhotoes item = datas.remove(from);
		datas.add(to, item);
		hidePosition = to;
		notifyDataSetChanged();
	}

	public List<ChoosedPhotoes> getDatas() {
		return datas;
	}
}
