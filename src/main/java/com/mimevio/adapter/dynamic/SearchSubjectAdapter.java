/*
 * Lists topic search results, showing each SubjectBean's gambit name in a row inflated from
 * search_subject_item. The constructor goes through setData, so a null list becomes an empty one
 * in both paths. setData and clearDatas change what the adapter reads, but they do not notify the
 * list view.
 */
package com.mimevio.adapter.dynamic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.mimevio.bean.dynamic.SubjectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题搜索结果列表，每行一个话题名
 */
public class SearchSubjectAdapter extends BaseAdapter {

	private List<SubjectBean> datas;
	private Context context;

	public SearchSubjectAdapter(List<SubjectBean> datas, Context context) {
		this.context = context;
		setData(datas);
	}

	/**
	 * 换成这份列表（按引用持有），null 为空列表
	 */
	public void setData(List<SubjectBean> datas) {
		if (datas == null) {
			this.datas = new ArrayList<SubjectBean>();
		} else {
			this.datas = datas;
		}
	}

	public void clearDatas() {
		// Clears the held list in place, so a list passed in by the caller is emptied too.
		datas.clear();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public SubjectBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating without a parent drops the root layout params of the item layout. Recycled
			// rows skip this step.
			convertView = LayoutInflater.from(context).inflate(R.layout.search_subject_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.search_subject_name);
		name.setText(datas.get(position).getGambitName());
		return convertView;
	}
}
