/*
 * Supplies the personal page's three pages, built in the constructor and kept in a list: pictures
 * at 0, the dynamic list at 1 and circles at 2. Callers use getView to reach a page's widgets.
 */
package com.mimevio.activity.personal.yuan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evrelor.hy.R;
import com.mimevio.utils.MyPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人页的三页：0 图片，1 动态列表，2 圈。页面在构造时就建好，getView 取出来找控件。
 */
public class PersonalAdapter extends MyPagerAdapter {

	private List<View> views;

	public PersonalAdapter(Context context) {
		this(context, new ArrayList<View>());
	}

	/**
	 * views is the same list that super receives, and the three pages are added to it after that
	 * call in the order that getView indexes.
	 */
	private PersonalAdapter(Context context, List<View> views) {
		super(views);
		this.views = views;
		LayoutInflater inflater = LayoutInflater.from(context);
		views.add(inflater.inflate(R.layout.personal_adapter_pic, null));
		views.add(inflater.inflate(R.layout.personal_adapter_list, null));
		views.add(inflater.inflate(R.layout.personal_adapter_quan, null));
	}

	public View getView(int position) {
		return views.get(position);
	}
}
