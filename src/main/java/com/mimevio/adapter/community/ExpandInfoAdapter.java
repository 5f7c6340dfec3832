/*
 * Drives an expandable two-level list. Groups are drawn from groupItems and the children of group
 * g from childItems[g], so each row of childItems may have its own length. A child shows a check
 * mark when selectMap holds true for its key. The caller supplies the selection through
 * updateStatus.
 */
package com.mimevio.adapter.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrelor.hy.R;

import java.util.HashMap;

/**
 * 两级类型列表：组是大类，子项是小类；选中的小类后面显示对勾
 */
public class ExpandInfoAdapter extends BaseExpandableListAdapter {

	private String[] groupItems;
	private String[][] childItems;
	private Context context;
	/**
	 * 选中状态，键是组下标接子项下标，如第 2 组第 3 项为 "23"
	 */
	private HashMap<String, Boolean> selectMap = new HashMap<String, Boolean>();

	public ExpandInfoAdapter(String[] groupItems, String[][] childItems, Context context) {
		this.groupItems = groupItems;
		this.childItems = childItems;
		this.context = context;
	}

	/**
	 * The caller's map replaces the current one by reference and nothing is redrawn, so call
	 * notifyDataSetChanged afterwards to show the change.
	 */
	public void updateStatus(HashMap<String, Boolean> selectMap) {
		this.selectMap = selectMap;
	}

	@Override
	public int getGroupCount() {
		return groupItems.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group's child count is the length of its own row, so rows of childItems may differ
		// in length.
		return childItems[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupItems[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childItems[groupPosition][childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.expand_info_group_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.expand_group_name);
		name.setText(groupItems[groupPosition]);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.expand_info_child_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.expand_child_name);
		ImageView select = (ImageView) convertView.findViewById(R.id.expand_child_select);
		name.setText(childItems[groupPosition][childPosition]);
		// The key joins the two indexes as text. Group 0, child 4 gives "04".
		Boolean selected = selectMap.get(String.valueOf(groupPosition).concat(String.valueOf(childPosition)));
		// A missing key or false hides the mark. GONE also removes its space from the row.
		select.setVisibility(selected != null && selected ? View.VISIBLE : View.GONE);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
