/*
 * Shows circle posts as a grid after three fixed header rows. Positions 0 to 2 are headers with
 * one of two layouts chosen by changeHeader, and onBindViewHolder skips them. Position p from 3 on
 * shows datas.get(p - 3): the first photo, a marker when there are several, and a click that opens
 * post details. The shift happens in two steps, p - 2 in onBindViewHolder and a further - 1 in
 * addDetail, so both must change together.
 */
package com.evrelor.hy.mysquare.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrelor.hy.R;
import com.evrelor.hy.bean.CircleDynamicDetail;
import com.evrelor.hy.bean.CircleDynamicPhoto;
import com.mimevio.activity.square.SquareDetailActivity;
import com.mimevio.download.AsynImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SquareTrendGridAdapter extends RecyclerView.Adapter<SquareTrendGridAdapter.GridViewHolder>
{
	private Context context;
	private List<CircleDynamicDetail> datas;
	private AsynImageLoader asynImageLoader;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private boolean changeHeader = false;
	/**
	 * HEADER covers positions 0 to 2 and NORMAL covers every data item.
	 */
	public static int HEADER = 1;
	public static int NORMAL = 2;
	public List<String> selectDynamic = new LinkedList<>();

	/**
	 * 
	 * @param context
	 * @param datas 
	 * @param changeHeader 是否使用新的头部布局
	 */
	public SquareTrendGridAdapter(Context context, List<CircleDynamicDetail> datas, boolean changeHeader)
	{
		this.context = context;
		this.changeHeader = changeHeader;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()  
		.showImageOnLoading(R.drawable.mq_about) //设置图片在下载期间显示的图片  
		.showImageForEmptyUri(R.drawable.mq_about)//设置图片Uri为空或是错误的时候显示的图片  
		.showImageOnFail(R.drawable.mq_about)  //设置图片加载/解码过程中错误时候显示的图片  
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中  
		.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中  
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型  
		.build(); //构建完成 
	
		// A null list becomes empty, so the grid still shows its three headers.
		if (datas == null) {
			this.datas = new ArrayList<CircleDynamicDetail>();
		}else {
			this.datas = datas;
		}
	}

	class GridViewHolder extends RecyclerView.ViewHolder {
		private View itemView;
		private ImageView id_item_image;
		private View isManyImages;
		public GridViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			isManyImages = itemView.findViewById(R.id.isManyImages);
			id_item_image = (ImageView) itemView.findViewById(R.id.id_item_image);
		}

		public void addDetail(int position) {
			//前面添加了三行
			if (position != 0) {
				final CircleDynamicDetail item = datas.get(position - 1);
			
				//什么时候显示多图标识
				if (item.getDynamicPhotos() != null) {
					// The multi-image marker shows only for two or more photos.
					if (item.getDynamicPhotos().size() > 1) {
						isManyImages.setVisibility(View.VISIBLE);
					} else {
						isManyImages.setVisibility(View.GONE);
					}
					//什么时候显示图片
					if (item.getDynamicPhotos().size() > 0) {
						id_item_image.setVisibility(View.VISIBLE);
						String scanUrl = item.getDynamicPhotos().get(0).getPhotoScalUrl();  
						// The scaled URL is preferred and the full photo URL is the fallback when
						// it is null or empty.
						if(!"".equals(scanUrl) && scanUrl != null){
							imageLoader.displayImage(scanUrl, id_item_image,options);
						}else{
							String imageUrl = item.getDynamicPhotos().get(0).getPhotoUrl();
							imageLoader.displayImage(imageUrl, id_item_image,options);
						}
						
					} else {
						// Cancels any load still pending from this recycled view, so it cannot
						// replace the placeholder later.
						imageLoader.cancelDisplayTask(id_item_image);
						id_item_image.setImageResource(R.drawable.mq_about);
					}
				} else { // 如果没有图片显示默认图片
					// A null photo list is treated the same as an empty one: no marker and the
					// placeholder image.
					isManyImages.setVisibility(View.GONE);
					imageLoader.cancelDisplayTask(id_item_image);
					id_item_image.setImageResource(R.drawable.mq_about);
				}
				itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// 跳入到动态详情去
						Intent intent = new Intent();
						// The post id goes under "id" for SquareDetailActivity.
						intent.putExtra("id", item.getDynamicId());
						intent.setClass(context, SquareDetailActivity.class);
						context.startActivity(intent);
						
					}
				});
			}
		}


	}
	
	@Override
	public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		GridViewHolder holder;
		// All three header positions share one layout, chosen by the changeHeader flag given to
		// the constructor.
		if (viewType == HEADER) {
			if (changeHeader == true) {
				// Inflating with parent and false keeps the root's layout params from the parent
				// without attaching the view.
				holder = new GridViewHolder(LayoutInflater.from(context).inflate(R.layout.trendgridheadernew, parent, false));
			} else{
					View view =	LayoutInflater.from(context).inflate(R.layout.trendgridheader, parent, false);
					holder = new GridViewHolder(view);
			}
		} else {
				View view = LayoutInflater.from(context).inflate(R.layout.dynamic_grid_item, parent, false);
				holder = new GridViewHolder(view);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(GridViewHolder holder, int position) {
		// Headers are never bound. Position 3 becomes 1 here and then index 0 inside addDetail.
		if(position >2) holder.addDetail(position - 2);
	}

	@Override
	public int getItemViewType(int position) {
		return (position < 3) ? HEADER : NORMAL;
	}

	@Override
	public int getItemCount() {
		// The extra 3 is the header rows. With 10 posts this returns 13, and the last position 12
		// reads datas.get(9).
		return datas.size()+ 3;
	}

	/**
	 * Replaces the list reference as given; this method issues no change notification.
	 */
	public void setDatas(List<CircleDynamicDetail> result) {
		this.datas = result;
	}

	

}
