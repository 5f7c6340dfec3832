/*
 * Shows a set of images full screen in a ViewPager, with an "n/total" label. The image list comes
 * from CommonThreadPool under the key given in the "bean" extra and is copied into imagesURL. The
 * inline PagerAdapter creates one ImageView per page and removes it when the page is destroyed.
 * Tapping any image closes the page.
 */
package com.mimevio.activity.photoes;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.mimevio.bean.photoes.ImagesShowBean;
import com.mimevio.utils.CommonThreadPool;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图：显示传入的一组图片，点击图片返回
 */
public class JustShowPhotoesActivity extends Activity {

	private ViewPager viewPager;
	private TextView indicator;
	private List<String> imagesURL;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("JustShowPhotoesActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("JustShowPhotoesActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.just_show_photoes_layout);
		viewPager = (ViewPager) findViewById(R.id.justshow_viewpager);
		indicator = (TextView) findViewById(R.id.justshow_indicator);
		// The getExtras() result is used without a check, so a missing or null bean leaves the
		// pager empty.
		ImagesShowBean bean = (ImagesShowBean) CommonThreadPool.getTransferedObject(
				getIntent().getExtras().getString("bean"), 10000L);
		// The URLs are copied into a list owned by this page, so the adapter count does not depend
		// on the bean.
		imagesURL = new ArrayList<String>();
		if (bean != null && bean.getImagesURL() != null) {
			imagesURL.addAll(bean.getImagesURL());
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imagesURL.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key is its ImageView, so a view belongs to a page only if it is that
				// very object.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(JustShowPhotoesActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageLoader.getInstance().displayImage(imagesURL.get(position), imageView);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// The view must be added to the container before it is returned as the page key.
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions start at 0, so the third of five pages shows "3/5".
				indicator.setText((position + 1) + "/" + imagesURL.size());
			}
		});
		// onPageSelected does not run for the first page, so the label is set here. It shows
		// "1/n", or "0/0" when there are no images.
		indicator.setText((imagesURL.size() > 0 ? 1 : 0) + "/" + imagesURL.size());
	}
}
