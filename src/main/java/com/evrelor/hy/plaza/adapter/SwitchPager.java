/*
 * Pager adapter for the home-page banner. instantiateItem builds a new centre-cropped ImageView
 * for each page, loads the item's image URL into it and adds it to the container. It returns the
 * view itself as the page key, which is why isViewFromObject compares by identity and destroyItem
 * removes that same view.
 */
package com.evrelor.hy.plaza.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrelor.hy.bean.SwitchPagerBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页顶部轮播图：每页一张铺满的图片
 */
public class SwitchPager extends PagerAdapter {

	private Context context;
	private List<SwitchPagerBean> list;

	public SwitchPager(Context context, List<SwitchPagerBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// One page per list item; an empty list gives no pages.
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Uses ImageLoader with its default options; loading runs while the view is already
		// attached.
		ImageLoader.getInstance().displayImage(list.get(position).getImageUrl(), imageView);
		container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The key from instantiateItem is the view, so it can be removed directly.
		container.removeView((View) object);
	}
}
