/*
 * Backs a list of circles from which the user picks one host circle, showing each circle's name,
 * its logo via Universal Image Loader and a select icon. Tapping a row replaces selectImagePah
 * with that circle's id and redraws; getView then marks that bean as host and every other bound
 * bean as not host, and getSelectHostDatas and getSelectSyncDatas split the list by that flag. The
 * enter-members button turns the bean's select flag on if it is off and opens CircleMemberActivity
 * with the bean serialized into a string extra.
 */
package com.mimevio.adapter.dynamic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.mimevio.activity.dynamic.CircleMemberActivity;
import com.mimevio.bean.dynamic.PublishCircleBean;
import com.mimevio.download.AsynImageLoader;
import com.mimevio.utils.CommonThreadPool;
import com.mimevio.widget.modifyview.XCRoundRectImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CircleHostAdapter extends BaseAdapter {
	private Context context;
	/**
	 * 圈子数据
	 */
	private List<PublishCircleBean> datas;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * 选中的圈子id
	 */
	public List<String> selectImagePah = new LinkedList<String>();
	private AsynImageLoader asynImageLoader = new AsynImageLoader();

	public CircleHostAdapter(Context context, List<PublishCircleBean> datas) {
		this.context = context;
		if (datas == null) {
			this.datas = new ArrayList<PublishCircleBean>();
		} else {
			this.datas = datas;
		}
		imageLoader = ImageLoader.getInstance();
		// Built once and shared by every row: the default drawable covers loading, empty URI and
		// failure, with memory and disk caching and RGB_565 bitmaps, which take two bytes per
		// pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mq_about)
				.showImageForEmptyUri(R.drawable.mq_about)
				.showImageOnFail(R.drawable.mq_about)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public int getCount() {
		return datas.size();
	}

	public PublishCircleBean getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.flus_item, null);
			holdView.circlePic = (XCRoundRectImageView) convertView
					.findViewById(R.id.circlePic);
			holdView.intoCircleFriend = convertView
					.findViewById(R.id.intoCircleFriend);
			holdView.bodyView = convertView.findViewById(R.id.bodyView);
			holdView.circleName = (TextView) convertView
					.findViewById(R.id.circleName);
			holdView.choiceImage = (ImageView) convertView
					.findViewById(R.id.choiceImage);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		final PublishCircleBean item = datas.get(position);
		holdView.circleName.setText(item.getCircleName());
		// The logo is checked against both a null reference and the text "null"; either case shows
		// the default drawable directly.
		if (item.getLogoPhotoUrl() != null && !"null".equals(item.getLogoPhotoUrl())) {
			String imageUrl = item.getLogoPhotoUrl();
			// 加载群图片
			imageLoader.displayImage(imageUrl, holdView.circlePic, options);
		} else {
			holdView.circlePic.setImageResource(R.drawable.mq_about);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing before adding keeps the selection single: tapping circle B while A is
				// selected leaves only B's id.
				selectImagePah.clear();
				selectImagePah.add(item.getId());
				notifyDataSetChanged();
			}
		});
		holdView.intoCircleFriend.setOnClickListener(new UpdateAndInto(item));
		// The host flag is written during binding, so it matches selectImagePah only for rows
		// drawn since the last change.
		if (selectImagePah.contains(item.getId())) {
			holdView.choiceImage.setImageResource(R.drawable.mq_select_icon);
			item.setHostCircle(true);
		} else {
			holdView.choiceImage.setImageResource(R.drawable.mq_unselect_icon);
			item.setHostCircle(false);
		}
		return convertView;
	}

	public final void addItem(PublishCircleBean item) {
		if (!datas.contains(item)) {
			datas.add(item);
		}
	}

	/**
	 * 得到主要圈子
	 */
	public List<PublishCircleBean> getSelectHostDatas() {
		List<PublishCircleBean> selects = new ArrayList<PublishCircleBean>();
		for (PublishCircleBean item : datas) {
			if (item.isHostCircle()) {
				selects.add(item);
			}
		}
		return selects;
	}

	/**
	 * Complement of getSelectHostDatas: every bean whose host flag is false, which includes beans
	 * whose rows were never bound.
	 */
	public List<PublishCircleBean> getSelectSyncDatas() {
		List<PublishCircleBean> selects = new ArrayList<PublishCircleBean>();
		for (PublishCircleBean item : datas) {
			if (!(item.isHostCircle())) {
				selects.add(item);
			}
		}
		return selects;
	}

	/**
	 * Copies the select flag to each bean whose id matches, leaves the others as they are, then
	 * redraws.
	 */
	public void updateDatas(PublishCircleBean chooseBean) {
		for (int i = 0; i < datas.size(); i++) {
			if (chooseBean.getId().equals(datas.get(i).getId())) {
				datas.get(i).setSelect(chooseBean.isSelect());
			}
		}
		notifyDataSetChanged();
	}

	public void addDatas(List<PublishCircleBean> result) {
		if (result != null && !result.isEmpty()) {
			for (PublishCircleBean item : result) {
				addItem(item);
			}
		}
	}

	/**
	 * Copies chooseBean's member data onto every bean with the same id, then redraws.
	 */
	public void updateCircleMemebers(PublishCircleBean chooseBean) {
		for (int i = 0; i < datas.size(); i++) {
			if (chooseBean.getId().equals(datas.get(i).getId())) {
				datas.get(i).setMemeberBean(chooseBean.getMemeberBean());
			}
		}
		notifyDataSetChanged();
	}

	class HoldView {
		/**
		 * 群组图片
		 */
		XCRoundRectImageView circlePic;
		/**
		 * 群组成员进入按钮view
		 */
		View intoCircleFriend;
		/**
		 * body view
		 */
		View bodyView;
		/**
		 * 群组名称
		 */
		TextView circleName;
		/**
		 * 选中icon
		 */
		ImageView choiceImage;
	}

	class UpdateAndInto implements View.OnClickListener {
		private PublishCircleBean item;

		public UpdateAndInto(PublishCircleBean item) {
			this.item = item;
		}

		public void onClick(View v) {
			// A selected bean is sent as it is; an unselected one is first switched to selected
			// through updateDatas and has its member data cleared before serializing, so the
			// members screen starts without earlier member data.
			if (item.isSelect()) {
				Intent intent = new Intent(context,
						CircleMemberActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("bean",
						CommonThreadPool.asyncTransferObject(item));
				intent.putExtras(bundle);
				context.startActivity(intent);
			} else {
				updateStatusListeners(item);
				Intent intent = new Intent(context,
						CircleMemberActivity.class);
				Bundle bundle = new Bundle();
				item.setMemeberBean(null);
				bundle.putString("bean",
						CommonThreadPool.asyncTransferObject(item));
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		}

		private void updateStatusListeners(PublishCircleBean item) {
			if (item.isSelect()) {
				item.setSelect(false);
				updateDatas(item);
			} else {
				item.setSelect(true);
				updateDatas(item);
			}
		}
	}

	/**
	 * Flips the bean's select flag on each click and pushes it through updateDatas.
	 */
	class UpdateStatusListeners implements View.OnClickListener {
		private PublishCircleBean item;

		public UpdateStatusListeners(PublishCircleBean item) {
			this.item = item;
		}

		public void onClick(View v) {
			updateStatusListeners(item);
		}

		private void updateStatusListeners(PublishCircleBean item) {
			if (item.isSelect()) {
				item.setSelect(false);
				updateDatas(item);
			} else {
				item.setSelect(true);
				updateDatas(item);
			}
		}
	}

	/**
	 * Adds an id without clearing earlier ones; the next row tap clears the list again.
	 */
	public void addDefaultSelected(String id) {
		selectImagePah.add(id);
	}
}
