/*
 * Shows recommended Q entries as rows with a name, a rounded logo and a selection marker. getView
 * binds each row through a cached HoldView and attaches a ClickItemListeners that flips the
 * entry's select flag, copies it to every entry sharing the same cId and redraws. The constructor
 * keeps the caller's list by reference, so both sides share it. getCurrDatas collects the flagged
 * entries. addItem, addDatas and clearDatas change that list without notifying, so callers must
 * call notifyDataSetChanged themselves.
 */
package com.mimevio.adapter.register;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.mimevio.bean.action.ActionCreateCircleBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐Q列表
 * 
 */
public class RecommendQAdapter extends BaseAdapter {

	private Context context;
	private List<ActionCreateCircleBean> datas;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * A null list becomes an empty one, so getCount and getView never dereference null.
	 */
	public RecommendQAdapter(Context act, List<ActionCreateCircleBean> datas) {
		this.context = act;
		if (null == datas) {
			this.datas = new ArrayList<ActionCreateCircleBean>();
		} else {
			this.datas = datas;
		}

		this.imageLoader = ImageLoader.getInstance();
		// One drawable stands in while loading, for an empty URI and on failure. RGB_565 stores
		// two bytes per pixel instead of four, and corners are rounded with radius 15.
		this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.mq_about)
				.showImageForEmptyUri(R.drawable.mq_about).showImageOnFail(R.drawable.mq_about).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(15))
				.build();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public ActionCreateCircleBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(context).inflate(R.layout.recommend_mq_item_layout, null);
			holdView.qImage = (ImageView) convertView.findViewById(R.id.qImage);
			holdView.imageTop = (ImageView) convertView.findViewById(R.id.imageTop);
			holdView.name = (TextView) convertView.findViewById(R.id.name);
			holdView.imgShadow = convertView.findViewById(R.id.img_shadow);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		ActionCreateCircleBean item = datas.get(position);
		// 显示出来Q名称
		holdView.name.setText(item.getcName());
		String imageUrl = item.getLogoPhotoScanUrl();
		// A null URL, the literal text "null" and an empty string all count as having no logo.
		if (imageUrl != null && !imageUrl.equals("null") && !"".equals(imageUrl)) {
			imageLoader.displayImage(imageUrl, holdView.qImage, options);
		} else {
			// Cancelling any pending load on this recycled ImageView keeps an earlier row's image
			// from landing here after the gray fill is set.
			imageLoader.cancelDisplayTask(holdView.qImage);
			holdView.qImage.setImageDrawable(null);
			holdView.qImage.setBackgroundColor(Color.LTGRAY);
		}

		if (item.isSelect()) {
			holdView.imageTop.setVisibility(View.VISIBLE);
			holdView.imgShadow.setVisibility(View.VISIBLE);
			holdView.imageTop.setImageResource(R.drawable.mq_selected_cricle_icon);
		} else {
			// Unselected rows get the unselected icon and lose the shadow; this branch does not
			// change imageTop's visibility.
			holdView.imageTop.setImageResource(R.drawable.mq_selected_uncricle_icon);
			holdView.imgShadow.setVisibility(View.GONE);
		}
		// A new listener is bound on every call, tied to this row's holder and its current item,
		// so a recycled row never toggles the item it showed before.
		convertView.setOnClickListener(new ClickItemListeners(holdView, item));
		return convertView;
	}

	public final void addItem(ActionCreateCircleBean item) {
		if (!datas.contains(item)) {
			datas.add(item);
		}
	}

	/**
	 * Returns a new list of entries whose flag is set, in list order; it is empty when nothing is
	 * selected.
	 */
	public List<ActionCreateCircleBean> getCurrDatas() {
		List<ActionCreateCircleBean> tempDatas = new ArrayList<ActionCreateCircleBean>();
		// 可以加一个对象池
		for (ActionCreateCircleBean it : datas) {
			if (it.isSelect()) {
				tempDatas.add(it);
			}
		}
		return tempDatas;
	}

	public void clearDatas() {
		this.datas.clear();
	}

	public void addDatas(List<ActionCreateCircleBean> result) {
		// Null or empty input is ignored, and each entry passes through addItem, so entries
		// already equal to one in the list are skipped.
		if (result != null && !result.isEmpty()) {
			for (ActionCreateCircleBean item : result) {
				addItem(item);
			}
		}
	}

	class ClickItemListeners implements View.OnClickListener {
		private HoldView holdView;
		private ActionCreateCircleBean item;

		public ClickItemListeners(HoldView holdView, ActionCreateCircleBean item) {
			this.holdView = holdView;
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			if (item.isSelect()) {
				holdView.imageTop.setVisibility(View.GONE);
				holdView.imgShadow.setVisibility(View.GONE);
				item.setSelect(false);
			} else {
				holdView.imageTop.setVisibility(View.VISIBLE);
				holdView.imgShadow.setVisibility(View.VISIBLE);
				item.setSelect(true);
			}
			// If two entries share a cId, selecting one selects both. Every entry's cId must be
			// non-null here.
			for (int i = 0; i < datas.size(); i++) {
				if (datas.get(i).getcId().equals(item.getcId())) {
					datas.get(i).setSelect(item.isSelect());
				}
			}
			// Redraws every row so other entries with the same cId show the new state too.
			notifyDataSetChanged();
		}

	}

	class HoldView {
		ImageView qImage;
		ImageView imageTop;
		TextView name;
		View imgShadow;
	}

}
