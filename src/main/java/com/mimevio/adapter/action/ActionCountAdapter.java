/*
 * Lists ActionCountBean users in action_count_item_layout rows and writes only the user alias. The
 * status view is hidden on every bind. Items are added with a duplicate check, and a non-null list
 * given to the constructor is kept as is, so it is shared with the caller.
 */
package com.mimevio.adapter.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.mimevio.bean.action.ActionCountBean;

import java.util.ArrayList;
import java.util.List;

public class ActionCountAdapter extends BaseAdapter {
	private Context context;
	private List<ActionCountBean> datas;

	class HoldView {
		ImageView pic;
		TextView name;
		TextView status;
	}

	public ActionCountAdapter(Context con, List<ActionCountBean> result) {
		context = con;
		if (result == null) {
			datas = new ArrayList<ActionCountBean>();
		} else {
			datas = result;
		}
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public ActionCountBean getItem(int position) {
		return datas.get(position);
	}

	public void clearDatas() {
		datas.clear();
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
			view = flater.inflate(R.layout.action_count_item_layout, null);
			holdView.pic = (ImageView) view.findViewById(R.id.pic);
			holdView.name = (TextView) view.findViewById(R.id.name);
			holdView.status = (TextView) view.findViewById(R.id.status);
			view.setTag(holdView);
		} else {
			holdView = (HoldView) view.getTag();
		}
		final ActionCountBean itemBean = datas.get(pos);
		holdView.name.setText(itemBean.getUserAlias());
		// Hiding the status view on each bind means a recycled row never shows it.
		holdView.status.setVisibility(View.GONE);
		return view;
	}

	// 添加用户
	public final void addItem(ActionCountBean person) {
		// Entries equal to one already held are skipped. No redraw is triggered here.
		if (!datas.contains(person)) {
			datas.add(person);
		}
	}

	public void addDatas(List<ActionCountBean> result) {
		// Null or empty input is a no-op.
		if (result != null && !result.isEmpty()) {
			for (ActionCountBean person : result) {
				addItem(person);
			}
		}
	}
}
