/*
 * Lists hot city names, one per cell. The caller's list is used directly. getView reuses a
 * recycled cell when one is given and sets its text to the name at that position.
 */
package com.mimevio.adapter.area;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrelor.hy.R;

import java.util.List;

/**
 * 热门城市格子，每格一个城市名（不带“市”）
 */
public class HotCityAdapter extends BaseAdapter {

	private List<String> datas;
	private Context context;

	public HotCityAdapter(List<String> datas, Context context) {
		this.datas = datas;
		this.context = context;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public String getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The cell is inflated without a parent. The text is then set on every call, so a
			// reused cell shows its new position.
			convertView = LayoutInflater.from(context).inflate(R.layout.hot_city_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.hot_city_name);
		name.setText(datas.get(position));
		return convertView;
	}
}
