/*
 * Shows comments on a post, one DynamicCommentBean per row, using dynamic_detail_item. Each row
 * holds two alternative sub-layouts. A comment that names a target user fills the reply layout
 * with the replier, the target and the text. Any other comment fills the single layout with the
 * sender and the text. The adapter shares the caller's list and adds to it in place, skipping
 * duplicates.
 */
package com.mimevio.adapter.dynamic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.mimevio.bean.dynamic.DynamicCommentBean;

import java.util.ArrayList;
import java.util.List;

public class DynamicCommentAdapter extends BaseAdapter {
	private Context context;
	private List<DynamicCommentBean> datas;

	/**
	 * Stores the caller's list by reference, and a null list becomes an empty one so size and
	 * lookups need no null checks.
	 */
	public DynamicCommentAdapter(Context context, List<DynamicCommentBean> datas) {
		super();
		this.context = context;
		if (datas == null) {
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
		HoldView holdView;
		// A row is inflated and looked up only once; recycled rows return their HoldView from the
		// tag.
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dynamic_detail_item, null);
			holdView.sigleComment = convertView.findViewById(R.id.sigleComment);
			holdView.replyComment = convertView.findViewById(R.id.replyComment);
			holdView.sender = (TextView) convertView.findViewById(R.id.sender);
			holdView.senderContent = (TextView) convertView
					.findViewById(R.id.senderContent);
			holdView.replyer = (TextView) convertView.findViewById(R.id.replyer);
			holdView.replyerEd = (TextView) convertView
					.findViewById(R.id.replyerEd);
			holdView.replyContent = (TextView) convertView
					.findViewById(R.id.replyContent);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		DynamicCommentBean item = datas.get(position);
		// A non-null getToUser selects the reply form. Both branches set the visibility of both
		// sub-layouts because a recycled row may still show the other form. getReplyer must be
		// non-null in either branch, since its alias is read without a check.
		if (item.getToUser() != null) {
			holdView.sigleComment.setVisibility(View.GONE);
			holdView.replyComment.setVisibility(View.VISIBLE);
			holdView.replyer.setText(item.getReplyer().getUserAlias());
			holdView.replyerEd.setText(item.getToUser().getUserAlias());
			holdView.replyContent.setText(item.getContent());
		} else {
			holdView.sigleComment.setVisibility(View.VISIBLE);
			holdView.replyComment.setVisibility(View.GONE);
			holdView.sender.setText(item.getReplyer().getUserAlias());
			holdView.senderContent.setText(item.getContent());
		}
		return convertView;
	}

	/**
	 * Drops items the list already contains by the bean's equals, and it does not call
	 * notifyDataSetChanged.
	 */
	final public void addItem(DynamicCommentBean item) {
		if (!datas.contains(item))
			datas.add(item);
	}

	/**
	 * Null or empty input is ignored, and every other item goes through addItem's duplicate check.
	 */
	public void addDatas(List<DynamicCommentBean> list) {
		if (list != null && !list.isEmpty()) {
			for (DynamicCommentBean item : list) {
				addItem(item);
			}
		}
	}

	class HoldView {
		TextView sender;
		TextView senderContent;
		TextView replyer;
		TextView replyerEd;
		TextView replyContent;
		View sigleComment;
		View replyComment;
	}
}
