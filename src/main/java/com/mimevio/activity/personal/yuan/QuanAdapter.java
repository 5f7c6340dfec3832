/*
 * Feeds a list of circle items to an adapter view, one inflated cell per item showing a logo and
 * the circle name. Cells are recycled: the first inflation stores a holder of the child views in
 * the view's tag, and later calls reuse that holder.
 */
package com.mimevio.activity.personal.yuan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.mimevio.activity.me.MeMyCircleView;

import java.util.List;

public class QuanAdapter extends BaseAdapter {
	private List<MeMyCircleView> list;
	private Context context;

	public QuanAdapter(List<MeMyCircleView> list, Context context) {
		this.list = list;
		this.context = context;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are simply the positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CircleVo circleView;
		if (convertView == null) {
			circleView = new CircleVo();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.yuan_personal_quan_gv_item, null);
			circleView.circleLogo = (ImageView) convertView
					.findViewById(R.id.personal_quan_gv_iv);
			circleView.circleName = (TextView) convertView
					.findViewById(R.id.personal_quan_gv_tv);
			convertView.setTag(circleView);
		} else {
			// A recycled cell already carries its holder, so the child views are not looked up
			// again.
			circleView = (CircleVo) convertView.getTag();
		}
		MeMyCircleView circle = list.get(position);
		// A missing logo URL shows the built-in default image.
		if (circle.getLogoUrl() == null
				|| circle.getLogoUrl().substring(
						circle.getLogoUrl().lastIndexOf("/") + 1) == null) {
			circleView.circleLogo.setImageResource(R.drawable.mq_about);
		} else {
			if (circle.getLogoUrl() != null && !"".equals(circle.getLogoUrl())
					&& !"null".equals(circle.getLogoUrl())) {
			}

		}
		// The name is set on every call, so a recycled cell never keeps the previous item's text.
		circleView.circleName.setText(circle.getCircleName());
		return convertView;
	}

	/**
	 * Holds a cell's child views so that rebinding a cell skips findViewById.
	 */
	class CircleVo {
		ImageView circleLogo;
		TextView circleName;
	}
}
