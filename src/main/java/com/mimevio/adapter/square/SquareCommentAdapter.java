/*
 * Shows the comments on a dynamic, each row with the replyer's avatar and alias, a formatted reply
 * time and the comment text. Comments whose type is not "0" are drawn as replies, with a grey "回复
 * alias:" prefix built through Html.fromHtml. The adapter keeps the caller's list by reference.
 * addItem and addToFirstItem skip duplicates and do not notify, while removeData takes a position
 * offset by one and does notify.
 */
package com.mimevio.adapter.square;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.mimevio.bean.dynamic.DynamicCommentBean;
import com.mimevio.download.AsynImageLoader;
import com.mimevio.utils.TimeUtils;
import com.mimevio.widget.modifyview.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SquareCommentAdapter extends BaseAdapter {
	private Context context;
	private List<DynamicCommentBean> datas;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * 发表人名称
	 */
	private String publishUserName;

	public void setPublishUserName(String publishUserName) {
		this.publishUserName = publishUserName;
	}

	private AsynImageLoader asynImageLoader;

	public SquareCommentAdapter(Context context, List<DynamicCommentBean> datas) {
		this.context = context;
		this.imageLoader = ImageLoader.getInstance();
		this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.mq_about)
				.showImageForEmptyUri(R.drawable.mq_about).showImageOnFail(R.drawable.mq_about).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// A null list becomes an empty one, so the counts and getView never dereference null.
		if (null == datas) {
			this.datas = new ArrayList<DynamicCommentBean>();
		} else {
			this.datas = datas;
		}
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public DynamicCommentBean getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.square_comment_item_layout, null);
			holdView.actImage = (CircularImage) convertView.findViewById(R.id.actImage);
			holdView.nikName = (TextView) convertView.findViewById(R.id.nikName);
			holdView.commentDate = (TextView) convertView.findViewById(R.id.commentDate);
			holdView.commentContent = (TextView) convertView.findViewById(R.id.commentContent);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		// Each comment must have a non-null replyer, since its alias and avatar URL are read
		// unconditionally.
		DynamicCommentBean item = datas.get(position);
		holdView.nikName.setText(item.getReplyer().getUserAlias());
		holdView.commentDate.setText(TimeUtils.getActionTimer(item.getReplyTime()));
		/**
		 * get相关用户人的名字
		 */

		if (item.getCommendType() != null && item.getCommendType().equals("0")) {
			holdView.commentContent.setText((item.getContent()));
		} else {
			holdView.commentContent.setText(Html.fromHtml(
					"<font color=\"#666666\">" + ("回复 ".concat(item.getToUser().getUserAlias()).concat(":")) + "</font>"
							+ "<font color=\"#999999\">" + item.getContent() + "</font>"));
		}

		String photoUrl = item.getReplyer().getImgUrl();
		ImageLoader.getInstance().displayImage(photoUrl, holdView.actImage, options);

		return convertView;
	}

	public final void addItem(DynamicCommentBean item) {
		if (!datas.contains(item)) {
			datas.add(item);
		}
	}

	/**
	 * Inserts at index 0, shifting the existing comments down one, unless an equal comment is
	 * already in the list.
	 */
	public final void addToFirstItem(DynamicCommentBean item) {
		if (!datas.contains(item)) {
			datas.add(0, item);
		}
	}

	public void clearDatas() {
		this.datas.clear();
	}

	public void addDatas(List<DynamicCommentBean> result) {
		// Null or empty input is ignored, and each comment is appended through addItem, so
		// duplicates are skipped.
		if (result != null && !result.isEmpty()) {
			for (DynamicCommentBean item : result) {
				addItem(item);
			}
		}
	}

	/**
	 * position is one more than the list index: 1 removes the first comment, and 0 throws
	 * IndexOutOfBoundsException.
	 */
	public void removeData(int position) {
		datas.remove(position - 1);

		notifyDataSetChanged();
	}

	class HoldView {
		CircularImage actImage;
		TextView nikName;
		TextView commentDate;
		TextView commentContent;
	}

}
