/*
 * Binds a list of DynamicBean entries to grid cells: each cell shows the entry's first photo
 * through the shared Universal Image Loader instance, plus a marker view when the entry has more
 * than one photo. Tapping a cell packs its entry into a string extra named "bean" and opens
 * DynamicDetailActivity. The list itself is changed only through addItem, addDatas, clearDatas and
 * updateItemChange. Of these, only updateItemChange calls notifyDataSetChanged, so callers of the
 * other three must refresh the adapter themselves.
 */
package com.mimevio.images.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evrelor.hy.R;
import com.mimevio.activity.dynamic.DynamicDetailActivity;
import com.mimevio.bean.dynamic.DynamicBean;
import com.mimevio.utils.CommonThreadPool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class DynamicImageAdapter extends BaseAdapter{
	protected List<DynamicBean> mDatas;
	protected LayoutInflater mInflater;
	protected Context mContext;
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * A null list becomes a new empty list, so getCount never sees null; otherwise the caller's
	 * own list object is kept, and the add and clear methods change that same list. One options
	 * object serves every cell: the same drawable covers loading, empty URI and failure, results
	 * are cached in memory and on disk, and RGB_565 decodes at 2 bytes per pixel instead of 4.
	 */
	public DynamicImageAdapter(Context mContext, List<DynamicBean> mDatas) {
		this.mContext = mContext;
		this.imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		this.options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.mq_about) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.mq_about)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.mq_about) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
		.build();// 构建完成


		this.mInflater = LayoutInflater.from(mContext);
		if(mDatas==null){
			this.mDatas=new ArrayList<DynamicBean>();
		}else{
			this.mDatas=mDatas;
		}
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public DynamicBean getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are only stable while the list order is
		// unchanged.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		// Recycled cells keep their looked-up child views in the tag, so findViewById runs only
		// when a cell is first inflated.
		if (convertView == null) {
			holdView = new HoldView();
			convertView = mInflater.inflate(R.layout.dynamic_grid_item, null);
			holdView.isManyImages=convertView.findViewById(R.id.isManyImages);
			holdView.id_item_image = (ImageView) convertView.findViewById(R.id.id_item_image);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		final DynamicBean item=mDatas.get(position);
		// Three cases: two or more photos shows the marker and loads photo 0; exactly one loads
		// photo 0 without the marker; an empty or null photo list shows the placeholder.
		if(item.getDynamicPhotos()!=null){
		if(item.getDynamicPhotos().size()>1){
		  holdView.isManyImages.setVisibility(View.VISIBLE);
		}else{
		  holdView.isManyImages.setVisibility(View.GONE);
		}
		if(item.getDynamicPhotos().size()>0){
			holdView.id_item_image.setVisibility(View.VISIBLE);
			String imageUrl=item.getDynamicPhotos().get(0).getPhotoUrl();
			imageLoader.displayImage(imageUrl, holdView.id_item_image,options);
		}else{
			// A recycled cell may still have a pending load for an earlier entry; cancelling it
			// stops that image from replacing the placeholder set next.
			imageLoader.cancelDisplayTask(holdView.id_item_image);
			holdView.id_item_image.setImageResource(R.drawable.mq_about);
		}
		}else{
			holdView.isManyImages.setVisibility(View.GONE);
			imageLoader.cancelDisplayTask(holdView.id_item_image);
			holdView.id_item_image.setImageResource(R.drawable.mq_about);
		}
		// The listener is set again on every bind so that a recycled cell opens the entry now at
		// this position, not the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				bundle.putString("bean",CommonThreadPool.asyncTransferObject(item));
				intent.putExtras(bundle);
				intent.setClass(mContext, DynamicDetailActivity.class);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class HoldView{
		ImageView id_item_image;
		View isManyImages;
	}

	/**
	 * Duplicates are judged by DynamicBean.equals, with a linear scan per call.
	 */
	public final void  addItem(DynamicBean item){
		if(!this.mDatas.contains(item)){
			this.mDatas.add(item);
		}
	}
	public void clearDatas(){
		this.mDatas.clear();
	}

	public void addDatas(List<DynamicBean> result) {
		if(result!=null&&!result.isEmpty()){
			for(DynamicBean item:result){
				addItem(item);
			}
		}
	}

	/**
	 * 更新点赞数,评论数
	 * @param trasferItem
	 */
	public void updateItemChange(DynamicBean trasferItem) {
		// Every entry whose id matches gets the new praise and comment counts. The passed item's
		// id must be non-null, or equals throws.
		for(int i=0;i<this.mDatas.size();i++){
			if(trasferItem.getDynamicId().equals(this.mDatas.get(i).getDynamicId())){
				this.mDatas.get(i).setPraiseCount(trasferItem.getPraiseCount());
				this.mDatas.get(i).setCommentCount(trasferItem.getCommentCount());
			}
		}
		this.notifyDataSetChanged();
	}
}
