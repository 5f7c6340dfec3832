/*
 * Binds the user's circles into item views, each showing a logo and a title. The last position is
 * always drawn as an add tile with a fixed icon, whatever data it holds. Tapping a cell opens
 * circle creation when its id is addId; otherwise it opens the joined-circle screen with the
 * circle's logo, background, id, type and title. Data arrives through the constructor or addDatas,
 * which drops duplicates, and clearDatas empties it.
 */
package com.mimevio.adapter.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.evrelor.hy.circle.CircleJoinedActivity;
import com.mimevio.activity.circle.CreateCircleActivity;
import com.mimevio.bean.login.LoginBean;
import com.mimevio.bean.search.MyCircleGroupBean;
import com.mimevio.download.AsynImageLoader;
import com.mimevio.utils.UserHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyCircleAdapter extends BaseAdapter {
	/**
	 * 上下文
	 */
	private Context context = null;
	/**
	 * 图片异步加载
	 */
	private AsynImageLoader asynImageLoader;
	/**
	 * 数据源
	 */
	private List<MyCircleGroupBean> datas;
	
	private LoginBean userInfo;
	private ImageLoader imageLoader;
	/**
	 * Placeholder for loading, empty URI and failure, with memory and disk caching and RGB_565
	 * decoding.
	 */
	private DisplayImageOptions options;


	/**
	 * 构造
	 * 
	 * @param context
	 * @param datas
	 */
	public MyCircleAdapter(Context context, List<MyCircleGroupBean> datas) {
		this.userInfo = UserHelper.getLoginUserInfo(context);
		this.asynImageLoader = new AsynImageLoader();
		this.context = context;
		this.imageLoader = ImageLoader.getInstance();
		this.options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.mq_about)
		.showImageForEmptyUri(R.drawable.mq_about)
		.showImageOnFail(R.drawable.mq_about).cacheInMemory(true)
		.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// A null list becomes an empty one; otherwise the caller's list is shared by reference,
		// not copied.
		if (datas == null) {
			this.datas = new ArrayList<MyCircleGroupBean>();
		} else {
			this.datas = datas;
		}
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public MyCircleGroupBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when the data changes.
		return position;
	}

	/**
	 * 清楚数据池数据
	 */
	public void clearDatas(){
		// Does not notify observers; call notifyDataSetChanged after clearing so the view redraws.
		if (datas == null || datas.size() <= 0) {
			return;
		}
		datas.clear();
	}


	/**
	 * defaultScaleType keeps the scale type from the inflated layout, so a recycled cell can be
	 * reset after serving as the add tile.
	 */
	class HoldView {
		TextView itemText;
		ImageView ItemImage;
		ImageView.ScaleType defaultScaleType;
	}


	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_mycircle_layout, null);
			holdView.ItemImage = (ImageView) convertView
					.findViewById(R.id.ItemImage);
			holdView.itemText = (TextView) convertView
					.findViewById(R.id.ItemText);
			holdView.defaultScaleType = holdView.ItemImage.getScaleType();
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		// 绑定数据
		final MyCircleGroupBean myCircleGroupBean = datas.get(position);

		holdView.itemText.setText(myCircleGroupBean.getCircleTitle());

		String circleLogUrl = myCircleGroupBean.getCircleLog();
		
		
		// This reset is needed because a view that last showed the add tile has FIT_XY and would
		// otherwise keep it.
		holdView.ItemImage.setScaleType(holdView.defaultScaleType);
		// With five items, for example, position 4 becomes the add tile and its logo URL is never
		// loaded. Cancelling first keeps a pending load from a recycled cell from replacing the
		// icon.
		if (position + 1 == datas.size()) {
			imageLoader.cancelDisplayTask(holdView.ItemImage);
			// Clears any background a previous bind may have set, so only the add icon shows.
			holdView.ItemImage.setBackgroundResource(0);
			holdView.ItemImage.setScaleType(ImageView.ScaleType.FIT_XY);
			holdView.ItemImage.setImageResource(R.drawable.mq_add_pic_icon);
		} else if (circleLogUrl != null && !"".equals(circleLogUrl) && !"null".equals(circleLogUrl)) {
			imageLoader.displayImage(circleLogUrl, holdView.ItemImage, options);
		} else {
			imageLoader.cancelDisplayTask(holdView.ItemImage);
			holdView.ItemImage.setImageResource(R.drawable.mq_about);
		}
		holdView.ItemImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 传递参数到圈：title，圈内显示；id：接口数据加载
				if ("addId".equals(myCircleGroupBean.getCircleId())) {
					Intent intent = new Intent(context,
							CreateCircleActivity.class);
					context.startActivity(intent);
				} else {
					/**
					 * 此处按圈类型区分
					 */
					if (myCircleGroupBean.getCircleType() != null
							&& !"1".equals(myCircleGroupBean.getCircleType())) {

						// Both type branches open the same screen with the same extras. A null
						// circle type matches neither branch, so the tap does nothing.
						Intent intent = new Intent(context,
								CircleJoinedActivity.class);
						intent.putExtra("circleLog",
								myCircleGroupBean.getCircleLog());
						intent.putExtra("circleType",
								myCircleGroupBean.getCircleType());
						intent.putExtra("backGroundUrl",
								myCircleGroupBean.getCircleBackground());
						intent.putExtra("id", myCircleGroupBean.getCircleId()
								.toString());
						intent.putExtra("title", myCircleGroupBean
								.getCircleTitle().toString());
						context.startActivity(intent);
					} else if ("1".equals(myCircleGroupBean.getCircleType())) {
						Intent intent = new Intent(context,
								CircleJoinedActivity.class);
						intent.putExtra("circleLog",
								myCircleGroupBean.getCircleLog());
						intent.putExtra("backGroundUrl",
								myCircleGroupBean.getCircleBackground());
						intent.putExtra("id", myCircleGroupBean.getCircleId()
								.toString());
						intent.putExtra("circleType",
								myCircleGroupBean.getCircleType());
						intent.putExtra("title", myCircleGroupBean
								.getCircleTitle().toString());
						context.startActivity(intent);
					}
				}
			}
		});
		return convertView;
	}
	
	
	/**
	 * 批量添加
	 */
	public void addDatas(List<MyCircleGroupBean> result) {
		if (result == null||result.isEmpty()) {
			return;
		}
		for (MyCircleGroupBean item : result) {
			// Each item goes through addItem, so duplicates are dropped; a null or empty batch
			// returns at once.
			addItem(item);
		}
	}

	/**
	 * 添加一个元素
	 */
	public final void addItem(MyCircleGroupBean item) {
		// Uses List.contains, so duplicate detection depends on MyCircleGroupBean's equals.
		if (!this.datas.contains(item)) {
			this.datas.add(item);
		}
	}
	
}
