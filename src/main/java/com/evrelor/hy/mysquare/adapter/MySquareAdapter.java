/*
 * Lists the user's circles in a RecyclerView with one extra fixed entry at adapter position 0.
 * That entry uses the footer layout and opens the create-circle screen. Every later position p
 * shows datas.get(p - 1): its name, its logo, and a click that opens the joined-circle screen.
 * getItemViewType decides which of the two holder types onCreateViewHolder builds, and
 * onBindViewHolder casts by the same position test, so the two must stay in step.
 */
package com.evrelor.hy.mysquare.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.evrelor.hy.bean.CircleSnapshoot;
import com.evrelor.hy.circle.CircleJoinedActivityD;
import com.evrelor.hy.circle.CreateCircleActivity;
import com.mimevio.utils.UserHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class MySquareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Activity activity;
	private List<CircleSnapshoot> datas;
	private DisplayImageOptions options; 
	/**
	 * View type for circle rows; FOOTER_TYPE is used only for position 0.
	 */
	private static int NOMRAL_TYPE = 1;
	private static int FOOTER_TYPE = 2;
	public MySquareAdapter(Activity activity, List<CircleSnapshoot> datas ) {
		this.activity = activity;
		UserHelper.getLoginUserInfo(activity);
		options = new DisplayImageOptions.Builder()  
			.showImageOnLoading(R.drawable.mq_about) //设置图片在下载期间显示的图片  
			.showImageForEmptyUri(R.drawable.mq_about)//设置图片Uri为空或是错误的时候显示的图片  
			.showImageOnFail(R.drawable.mq_about)  //设置图片加载/解码过程中错误时候显示的图片  
			.cacheInMemory(true)//设置下载的图片是否缓存在内存中  
			.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中  
			.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型  
		    .displayer(new RoundedBitmapDisplayer(15)) //设置成圆角图片  
			.build(); //构建完成 
		// A null list becomes empty, so getItemCount still returns 1 and only the create entry
		// shows.
		if (datas == null) {
			this.datas = new ArrayList<CircleSnapshoot>();
		} else {
			this.datas = datas;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
		RecyclerView.ViewHolder holder;
		if(viewType == NOMRAL_TYPE) {
			View view=LayoutInflater.from(activity).inflate(R.layout.search_mycircle_layout, null);
			holder = new MyFragmentViewHolder(view);
		}else if(viewType == FOOTER_TYPE) {
			View view = LayoutInflater.from(activity).inflate(R.layout.search_mycircle_footer, null);
			holder = new MyFragmentFooterViewHolder(view);
		} else {
			// getItemViewType only returns the two known types, so this branch is reached only if
			// that mapping changes.
			throw new RuntimeException("There is no type that matches the type "
					+ viewType + " + make sure your using types correctly");
		}
		
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// 如果不是第一行的话
		if (!isPositionHeader(position)) {
			((MyFragmentViewHolder) holder).addDetail(position - 1);
		} else {
			((MyFragmentFooterViewHolder)holder).addDetail();
		}

	}

	@Override
	public int getItemCount() {
		// The extra 1 is the fixed entry at position 0. With 4 circles this returns 5, and
		// position 3 binds datas.get(2).
		return datas.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return isPositionHeader(position) ? FOOTER_TYPE
				: NOMRAL_TYPE;
	}

	private boolean isPositionHeader(int position) {
		return position == 0;
	}



	class MyFragmentViewHolder extends RecyclerView.ViewHolder {

		private View itemView;
		private ImageView ItemImage;
		private TextView itemText;

		public MyFragmentViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			ItemImage = (ImageView)itemView.findViewById(R.id.ItemImage);
			itemText = (TextView)itemView.findViewById(R.id.ItemText);
		}

		/**
		 * Takes the data index, already shifted down by one from the adapter position.
		 */
		public void addDetail(int position) {
			final CircleSnapshoot myCircleGroupBean = datas.get(position);
			itemText.setText(myCircleGroupBean.getCircleName());			
			//显示logo
			String scanUrl = myCircleGroupBean.getLogoPhotoScanUrl();  
			// The scan URL is preferred and the full logo URL is the fallback when it is null or
			// empty. Calling equals on the "" literal first avoids a null dereference.
			if(!"".equals(scanUrl) && scanUrl != null){
				ImageLoader.getInstance().displayImage(scanUrl, ItemImage,options);
			}else{
				String circleLogUrl = myCircleGroupBean.getLogoPhotoUrl();
				ImageLoader.getInstance().displayImage(circleLogUrl,ItemImage,options);
			}
			// The listener is replaced on every bind, so a recycled holder always opens the circle
			// it currently shows.
			ItemImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,
							CircleJoinedActivityD.class);
					intent.putExtra("circleLog",
							myCircleGroupBean.getLogoPhotoUrl());
					// The background extra is added only when the URL is non-null, so the receiver
					// may find it absent.
					if (myCircleGroupBean.getBackgroudPicUrl() != null) {
						intent.putExtra("backGroundUrl",
								myCircleGroupBean.getBackgroudPicUrl());
					}
					// Concatenation with "" sends the id as a String extra.
					intent.putExtra("id", "" + myCircleGroupBean.getId());
					intent.putExtra("title", myCircleGroupBean.getCircleName());
					activity.startActivity(intent);
					
				}
			});
		}

	}

	class MyFragmentFooterViewHolder extends RecyclerView.ViewHolder {

		private View itemView;
		public MyFragmentFooterViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
		}

		public void addDetail() {
			// The listener is reset on each bind, but it always opens CreateCircleActivity and
			// uses no item data.
			this.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,
							CreateCircleActivity.class);
					activity.startActivity(intent);
					
				}
			});
		}
	}


}
