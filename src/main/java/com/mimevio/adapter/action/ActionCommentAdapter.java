/*
 * Shows action comments in action_comment_item_layout rows with the nickname, formatted creation
 * time, text and avatar, and reuses recycled rows through the HoldView tag. A non-null list given
 * to the constructor is kept as is, so it is shared with the caller. A null list becomes an empty
 * one.
 */
package com.mimevio.adapter.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.mimevio.bean.action.ActionDetailCommentBean;
import com.mimevio.download.AsynImageLoader;
import com.mimevio.utils.TimeUtils;
import com.mimevio.widget.modifyview.XCRoundRectImageView;

import java.util.ArrayList;
import java.util.List;

public class ActionCommentAdapter extends BaseAdapter {
	private Context context;
	private List<ActionDetailCommentBean> datas;
	private AsynImageLoader asynImageLoader = new AsynImageLoader();

	public ActionCommentAdapter(Context context, List<ActionDetailCommentBean> result) {
		this.context = context;
		if (result == null) {
			datas = new ArrayList<ActionDetailCommentBean>();
		} else {
			datas = result;
		}
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public ActionDetailCommentBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup vp) {
		HoldView holdView = null;
		if (view == null) {
			holdView = new HoldView();
			LayoutInflater flater = LayoutInflater.from(context);
			view = flater.inflate(R.layout.action_comment_item_layout, null);
			holdView.actImage = (XCRoundRectImageView) view
					.findViewById(R.id.actImage);
			holdView.nikName = (TextView) view.findViewById(R.id.nikName);
			holdView.commentDate = (TextView) view.findViewById(R.id.commentDate);
			holdView.commentContent = (TextView) view.findViewById(R.id.commentContent);
			view.setTag(holdView);
		} else {
			holdView = (HoldView) view.getTag();
		}
		final ActionDetailCommentBean item = datas.get(pos);
		holdView.nikName.setText(item.getNikeName());
		holdView.commentDate.setText(TimeUtils.getActionTimer(item.getCreateTime()));
		holdView.commentContent.setText(item.getFeedContent());
		// A null URL or the text "null" sets the default drawable directly. This also replaces an
		// avatar that a recycled row may still show from an earlier comment.
		if(item.getImageURL() != null && !"null".equals(item.getImageURL())){
			asynImageLoader.showImageAsyn(holdView.actImage, item.getImageURL(), R.drawable.mq_about);
		}else{
			holdView.actImage.setImageResource(R.drawable.mq_about);
		}
		return view;
	}

	/**
	 * Child views cached per inflated row through setTag.
	 */
	class HoldView {
		XCRoundRectImageView actImage;
		TextView nikName;
		TextView commentDate;
		TextView commentContent;
	}
	
	/**
	 * Adds only comments not already held, compared by equals. The caller must call
	 * notifyDataSetChanged to redraw.
	 */
	public final void addItem(ActionDetailCommentBean action) {
		if (!datas.contains(action)) {
			datas.add(action);
		}
	}

	public void clearDatas() {
		datas.clear();
	}

	/**
	 * Null or empty input is ignored, and each comment goes through addItem.
	 */
	public void addDatas(List<ActionDetailCommentBean> result) {
		if (result != null && !result.isEmpty()) {
			for (ActionDetailCommentBean action : result) {
				addItem(action);
			}
		}
	}

}
