/*
 * Lists the user's own posts in myself_dynamic_item_layout, each with a date block, text and an
 * optional first photo. getView formats the creation time with TimeUtils. It then either shows one
 * large label or splits the formatted string into day and month fields. The photo loads from a
 * local SD-card copy when one with the same .png file name exists, and from the network otherwise.
 * The adapter shares the caller's list and appends to it without duplicates.
 */
package com.mimevio.adapter.dynamic;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.mimevio.bean.dynamic.MyDynamicBean;
import com.mimevio.download.AsynImageLoader;
import com.mimevio.images.utils.ImageLoader;
import com.mimevio.utils.Const;
import com.mimevio.utils.ImageTools;
import com.mimevio.utils.TimeUtils;
import com.mimevio.widget.modifyview.XCRoundRectImageView;

import java.util.ArrayList;
import java.util.List;

public class MyDynamicAdapter extends BaseAdapter {
	private Context context;
	private List<MyDynamicBean> datas;
	private AsynImageLoader asynImageLoader = new AsynImageLoader();

	/**
	 * The caller's list is kept by reference, and a null list becomes a new empty list.
	 */
	public MyDynamicAdapter(Context context, List<MyDynamicBean> datas) {
		super();
		this.context = context;
		if (datas == null) {
			this.datas = new ArrayList<MyDynamicBean>();
		} else {
			this.datas = datas;
		}
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public MyDynamicBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		// Inflation and view lookup happen only for a new row; recycled rows reuse the HoldView in
		// their tag.
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.myself_dynamic_item_layout, null);

			holdView.dynamicImage = (XCRoundRectImageView) convertView
					.findViewById(R.id.dynamicImage);
			holdView.bigDate = (TextView) convertView.findViewById(R.id.bigDate);
			holdView.date = (TextView) convertView.findViewById(R.id.date);
			holdView.month = (TextView) convertView.findViewById(R.id.month);
			holdView.dynamicContent = (TextView) convertView
					.findViewById(R.id.dynamicContent);
			holdView.smallDate = convertView.findViewById(R.id.smallDate);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		final MyDynamicBean item = datas.get(position);

		
		holdView.dynamicContent.setText(item.getContent());
		String dynamicTimer = TimeUtils.formatMsgTime(item.getCreateTime(),
				context);
		// The date block is chosen by matching text in the formatted time. Text containing "今天",
		// "昨天" or "星期", or text exactly equal to "前天", gets one large label. "今天" and "昨天" show
		// only that word, while the other two cases show the whole formatted string.
		if (dynamicTimer.contains("今天")) {
			holdView.smallDate.setVisibility(View.GONE);
			holdView.bigDate.setVisibility(View.VISIBLE);
			holdView.bigDate.setText("今天");
		} else if (dynamicTimer.contains("昨天")) {
			holdView.smallDate.setVisibility(View.GONE);
			holdView.bigDate.setVisibility(View.VISIBLE);
			holdView.bigDate.setText("昨天");
		} else if (dynamicTimer.contains("星期")) {
			holdView.smallDate.setVisibility(View.GONE);
			holdView.bigDate.setVisibility(View.VISIBLE);
			holdView.bigDate.setText(dynamicTimer);
		}else if("前天".equals(dynamicTimer)){
			holdView.smallDate.setVisibility(View.GONE);
			holdView.bigDate.setVisibility(View.VISIBLE);
			holdView.bigDate.setText(dynamicTimer);
		} else {
			// Any other text is taken as a full date. Characters 8–9 become the day and characters
			// 5–7 the month, so the string must be at least 10 characters long here or subSequence
			// throws.
			holdView.smallDate.setVisibility(View.VISIBLE);
			holdView.bigDate.setVisibility(View.GONE);
			holdView.date.setText(dynamicTimer.subSequence(8, 10));
			holdView.month.setText(dynamicTimer.subSequence(5, 8));
		}

		// 加载图片
		if (item.getDynamicPhotos() != null) {
			if (item.getDynamicPhotos().get(0).getPhotoUrl() == null
					|| "null".equals(item.getDynamicPhotos().get(0)
							.getPhotoUrl())) {
				holdView.dynamicImage.setVisibility(View.GONE);
			} else {
				holdView.dynamicImage.setVisibility(View.VISIBLE);
				String imageUrl = item.getDynamicPhotos().get(0)
						.getPhotoUrl();
				// The file name is the last path segment that contains ".png". For example,
				// "a/b/c.png" splits into a, b and c.png, giving c.png. A URL with no such segment
				// leaves itemUrl null and falls through to the network load.
				String[] subUrl = imageUrl.split("/");
				String itemUrl = null;
				Bitmap photoBitmap = null;
				for (int i = 0; i < subUrl.length; i++) {
					if (subUrl[i].contains(".png")) {
						itemUrl = subUrl[i];
					}
				}

				// prefer the locally cached copy on the SD card
				if (itemUrl != null && !"null".equals(itemUrl)
						&& !"".equals(itemUrl)) {
					// The decoded bitmap serves only to test whether the file exists. When it
					// does, the app's ImageLoader, obtained with the arguments 3 and LIFO, loads
					// ACT_CREATE_PIC_PATH plus the file name into the view.
					photoBitmap = ImageTools.getImagesFromSDCard(
							Const.ACT_CREATE_PIC_PATH, itemUrl);
				}
				if (photoBitmap != null) {
					ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(
							Const.ACT_CREATE_PIC_PATH.concat(itemUrl),
							holdView.dynamicImage);
				} else {
					// With no local copy, the image is fetched from imageUrl with mq_about as the
					// default drawable.
					asynImageLoader.showImageAsyn(holdView.dynamicImage,
							imageUrl, R.drawable.mq_about);
				}
			}
		} else {
			holdView.dynamicImage.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * An item the list already contains, by the bean's equals, is not added again, and observers
	 * are not notified.
	 */
	final public void addItem(MyDynamicBean item) {
		if (!datas.contains(item))
			datas.add(item);
	}

	/**
	 * Clears the shared list itself, so the caller's list becomes empty too.
	 */
	public void clearDatas() {
		datas.clear();
	}

	/**
	 * Null or empty input is ignored, and each item passes through addItem's duplicate check.
	 */
	public void addDatas(List<MyDynamicBean> list) {
		if (list != null && !list.isEmpty()) {
			for (MyDynamicBean item : list) {
				addItem(item);
			}
		}
	}

	class HoldView {
		View smallDate;
		TextView bigDate;
		TextView date;
		TextView month;
		TextView dynamicContent;
		XCRoundRectImageView dynamicImage;
	}
}
