package com.mimevio.activity.personal.yuan;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrelor.hy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人页的三页：0 图片，1 动态列表，2 圈。页面在构造时就建好，getView 取出来找控件。
 */
public class PersonalAdapter extends PagerAdapter {

	private List<View> views = new ArrayList<View>();

	public PersonalAdapter(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		views.add(inflater.inflate(R.layout.personal_adapter_pic, null));
		views.add(inflater.inflate(R.layout.personal_adapter_list, null));
		views.add(inflater.inflate(R.layout.personal_adapter_quan, null));
	}

	public View getView(int position) {
		return views.get(position);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}
}
