/*
 * Lists label search results, one name per row, using rows inflated from search_lable_item. The
 * list is shared with the caller. addDatas grows it page by page and clearDatas empties it, but
 * neither calls notifyDataSetChanged, so the caller must refresh the view after either one.
 */
package com.mimevio.adapter.dynamic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.mimevio.bean.dynamic.DynamicLableBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签（亮点、地点、话题）搜索结果列表，每行一个名称
 */
public class SearchLableAdapter extends BaseAdapter {

	private List<DynamicLableBean> datas;
	private Context context;

	public SearchLableAdapter(List<DynamicLableBean> datas, Context context) {
		// The list is held by reference; a null list starts empty.
		if (datas == null) {
			this.datas = new ArrayList<DynamicLableBean>();
		} else {
			this.datas = datas;
		}
		this.context = context;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public DynamicLableBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The null parent means the item layout's root layout params are not applied. Recycled
			// rows skip inflation.
			convertView = LayoutInflater.from(context).inflate(R.layout.search_lable_item, null);
		}
		// The view is looked up on every call because no view holder is kept.
		TextView name = (TextView) convertView.findViewById(R.id.search_lable_name);
		name.setText(datas.get(position).getName());
		return convertView;
	}

	/**
	 * 追加一页结果，不刷新界面
	 */
	public void addDatas(List<DynamicLableBean> result) {
		if (result != null) {
			// Appends after the existing rows, so pages stay in arrival order. A null page is
			// skipped.
			datas.addAll(result);
		}
	}

	public void clearDatas() {
		// Empties the held list itself, which is also the caller's list if one was passed in.
		datas.clear();
	}
}
