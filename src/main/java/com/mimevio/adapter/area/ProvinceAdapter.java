/*
 * Feeds an expandable list of city names grouped by the first letter of their pinyin. The
 * constructor adds every name to an AssortPinyinList. The adapter then reads the groups by index:
 * group count, letter as header, names as children. getAssort lets a caller find a letter's group
 * with indexOfKey, for example when AssortView reports a letter. The keys come only from
 * getFirstChar, so "热门" is never a key and its indexOfKey is -1.
 */
package com.mimevio.adapter.area;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.mimevio.activity.area.assort.AssortPinyinList;

import java.util.List;

/**
 * 城市列表：按拼音首字母分组，组头是字母，子项是城市名称
 */
public class ProvinceAdapter extends BaseExpandableListAdapter {

	private Context context;
	private AssortPinyinList assort = new AssortPinyinList();

	public ProvinceAdapter(Context context, List<String> names) {
		this.context = context;
		// A name is placed in its group in the order given, and groups are created as their first
		// name arrives.
		for (String name : names) {
			assort.add(name);
		}
	}

	public AssortPinyinList getAssort() {
		return assort;
	}

	@Override
	public int getGroupCount() {
		return assort.getHashList().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return assort.getHashList().getValues(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return assort.getHashList().getKey(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return assort.getHashList().getValues(groupPosition).get(childPosition);
	}

	/**
	 * The ids are positions. Because the groups are fixed after the constructor, they stay stable
	 * as hasStableIds says.
	 */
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
			convertView = LayoutInflater.from(context).inflate(R.layout.province_group_item, null);
		}
		TextView letter = (TextView) convertView.findViewById(R.id.province_group_name);
		letter.setText(assort.getHashList().getKey(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.province_child_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.province_child_name);
		name.setText((String) getChild(groupPosition, childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
