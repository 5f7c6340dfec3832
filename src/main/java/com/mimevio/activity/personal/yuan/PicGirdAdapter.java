/*
 * Supplies a grid of cells, each showing the first picture of one MeMyDynamicView item, and opens
 * DynamicDetailActivity for that item when the cell is tapped. Cells are recycled through a
 * DynamicVo holder kept in the view tag. The shared ImageLoader fetches pictures with one fixed
 * options set. The list passed to the constructor is read directly on each call, so changes to it
 * appear once the owner notifies the adapter.
 */
package com.mimevio.activity.personal.yuan;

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
import com.mimevio.activity.me.MeMyDynamicView;
import com.mimevio.bean.dynamic.DynamicBean;
import com.mimevio.utils.CommonThreadPool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PicGirdAdapter extends BaseAdapter {
	private List<MeMyDynamicView> list;
	private Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The same drawable covers the loading, empty-URL and failure states, and RGB_565 uses half
	 * the bytes per pixel of ARGB_8888 for these thumbnails.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.mq_about)
	.showImageForEmptyUri(R.drawable.mq_about)
	.showImageOnFail(R.drawable.mq_about)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	public PicGirdAdapter(List<MeMyDynamicView> list, Context context) {
		this.list = list;
		this.context = context;
		
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MeMyDynamicView getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		DynamicVo vo;
		// A recycled convertView already carries its holder in the tag, so inflation and the
		// findViewById lookup run only for new cells.
		if (convertView == null) {
			vo = new DynamicVo();
			convertView = LayoutInflater.from(context).inflate(R.layout.yuan_personal_pic_gv_item, null);
			vo.dynamicFirstPicture =  (ImageView) convertView.findViewById(R.id.personal_pic_gv_iv);
			convertView.setTag(vo);
		}else {
			vo = (DynamicVo) convertView.getTag();
		}
		final MeMyDynamicView dynamic = list.get(position);
		if(dynamic.getFirstPictureUrl() != null 
				&& dynamic.getFirstPictureUrl().substring(dynamic.getFirstPictureUrl().lastIndexOf("/") + 1) !=null){
			// Null, empty and the literal text "null" all fall to the placeholder branch.
			if(dynamic.getFirstPictureUrl() != null && !"".equals(dynamic.getFirstPictureUrl()) && !"null".equals(dynamic.getFirstPictureUrl())){
				
				imageLoader.displayImage(dynamic.getFirstPictureUrl(), vo.dynamicFirstPicture, options);
			}else {
				// Cancelling first stops a load started while this recycled ImageView showed
				// another item from later replacing the placeholder.
				imageLoader.cancelDisplayTask(vo.dynamicFirstPicture);
				vo.dynamicFirstPicture.setImageResource(R.drawable.mq_about);
			}
		}else {
			imageLoader.cancelDisplayTask(vo.dynamicFirstPicture);
			vo.dynamicFirstPicture.setImageResource(R.drawable.mq_about);
		}
		// The listener is set again on each call so that a recycled cell opens the item now at
		// this position, not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				DynamicBean dynamicDTO = new DynamicBean();
				// Only the dynamic id is copied into the bean, and the detail screen receives it
				// as the string extra "bean".
				dynamicDTO.setDynamicId(String.valueOf(dynamic.getDynamicId()));
				bundle.putString("bean",CommonThreadPool.asyncTransferObject(dynamicDTO));
				intent.putExtras(bundle);
				intent.setClass(context, DynamicDetailActivity.class);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	class DynamicVo{
		ImageView dynamicFirstPicture;
		
	}

}
