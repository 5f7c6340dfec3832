/*
 * Backs a list of circles the user can tick in any number, showing each circle's name, logo and a
 * select icon. A row tap toggles the circle's id in selectImagePah and the bean's select flag
 * together, then swaps the icon in place without redrawing the list. getSelectDatas returns the
 * beans whose select flag is on. A logo comes from a local picture folder when a .png file of the
 * same name is there, and otherwise from the URL with a default drawable.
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
import com.mimevio.images.utils.ImageLoader;
import com.mimevio.utils.CommonThreadPool;
import com.mimevio.utils.Const;
import com.mimevio.utils.ImageTools;
import com.mimevio.widget.modifyview.XCRoundRectImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CircleSyncAdapter extends BaseAdapter {
	private Context context;
	/**
	 * 圈子数据
	 */
	private List<PublishCircleBean> datas;
	/**
	 * 默认选中的
	 */
	public List<String> selectImagePah = new LinkedList<String>();
	
	private AsynImageLoader asynImageLoader = new AsynImageLoader();

	public CircleSyncAdapter(Context context, List<PublishCircleBean> datas) {
		this.context = context;
		if (datas == null) {
			this.datas = new ArrayList<PublishCircleBean>();
		} else {
			this.datas = datas;
		}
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
		// A final copy of the holder so the click listener can reach this row's icon.
		final HoldView holder = holdView;
		if (item.getLogoPhotoUrl() != null && !"null".equals(item.getLogoPhotoUrl())) {
			String imageUrl = item.getLogoPhotoUrl();
			// 加载群图片
			String[] subUrl = imageUrl.split("/");
			String itemURL = null;
			Bitmap photoBitmap = null;
			// The last path segment containing ".png" is taken as the file name; for
			// ".../logo/c1.png" that is "c1.png", and with none found the URL is loaded
			// asynchronously.
			for (int j = 0; j < subUrl.length; j++) {
				if (subUrl[j].contains(".png")) {
					itemURL = subUrl[j];
				}
			}
			if (itemURL != null && !"null".equals(itemURL)
					&& !"".equals(itemURL)) {
				photoBitmap = ImageTools.getImagesFromSDCard(Const.ACT_CREATE_PIC_PATH,
						itemURL);
			}
			// The local bitmap serves only to show that the file exists; the view is filled by a
			// second, separate load from the same path.
			if (photoBitmap != null) {
				ImageLoader.getInstance(3,
						ImageLoader.Type.LIFO).loadImage(
						Const.ACT_CREATE_PIC_PATH.concat(itemURL),holdView.circlePic);
			} else {
				asynImageLoader.showImageAsyn(holdView.circlePic, imageUrl,
						R.drawable.mq_about);
			}
		} else {
			holdView.circlePic.setImageResource(R.drawable.mq_about);
		}
		// A new listener is set on each bind so a recycled row acts on the bean it now shows; it
		// toggles id, flag and icon together without notifyDataSetChanged.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (selectImagePah.contains(item.getId())) {
					selectImagePah.remove(item.getId());
					item.setSelect(false);
					holder.choiceImage.setImageResource(R.drawable.mq_unselect_icon);
				} else {
					selectImagePah.add(item.getId());
					item.setSelect(true);
					holder.choiceImage.setImageResource(R.drawable.mq_select_icon);
				}
			}
		});
		// Setting the icon in both branches stops a recycled row from keeping the previous
		// circle's state.
		if(selectImagePah.contains(item.getId())){
			holdView.choiceImage.setImageResource(R.drawable.mq_select_icon);
		}else{
			holdView.choiceImage.setImageResource(R.drawable.mq_unselect_icon);
		}
		return convertView;
	}

	/**
	 * Beans already present by equals are skipped, and nothing is redrawn.
	 */
	public final void addItem(PublishCircleBean item) {
		if (!datas.contains(item)) {
			datas.add(item);
		}
	}

	public List<PublishCircleBean> getSelectDatas() {
		List<PublishCircleBean> selects = new ArrayList<PublishCircleBean>();
		for (PublishCircleBean item : datas) {
			if (item.isSelect()) {
				selects.add(item);
			}
		}
		return selects;
	}

	/**
	 * It changes only the beans' select flag; icons are drawn from selectImagePah, which this
	 * method leaves as it is.
	 */
	public void updateDatas(PublishCircleBean chooseBean) {
		for (int i = 0; i < datas.size(); i++) {
			if (chooseBean.getId().equals(datas.get(i).getId())) {
				datas.get(i).setSelect(chooseBean.isSelect());
			}
		}
		notifyDataSetChanged();
	}

	public void clearDatas() {
		datas.clear();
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

		/**
		 * An unselected bean is first switched to selected and cleared of member data before it is
		 * serialized for CircleMemberActivity; a selected one is sent as it is.
		 */
		public void onClick(View v) {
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
	 * Flips the bean's select flag on each click and hands it to updateDatas.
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
}
