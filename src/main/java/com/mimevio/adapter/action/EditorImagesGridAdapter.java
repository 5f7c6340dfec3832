/*
 * Feeds a grid with image URLs, one ImageView per cell, and reuses inflated cells through a
 * HoldView kept in each view's tag. For each URL, getView first looks under
 * Const.ACT_CREATE_PIC_PATH for a copy named after the URL's last ".png" segment and shows it
 * through the shared ImageLoader. If no copy is found, it passes the full URL to the adapter's
 * AsynImageLoader with mq_about as the fallback. addItem and addDatas skip duplicates but do not
 * refresh the grid, so callers must call notifyDataSetChanged afterwards; clearDatas refreshes on
 * its own.
 */
package com.mimevio.adapter.action;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evrelor.hy.R;
import com.mimevio.download.AsynImageLoader;
import com.mimevio.images.utils.ImageLoader;
import com.mimevio.images.utils.ImageLoader.Type;
import com.mimevio.utils.Const;
import com.mimevio.utils.ImageTools;

import java.util.ArrayList;
import java.util.List;

public class EditorImagesGridAdapter extends BaseAdapter {
	private Context context;
	
	private List<String> datas;
	private AsynImageLoader asynImageLoader = new AsynImageLoader();
	
	public EditorImagesGridAdapter(Context context, List<String> datas) {
		this.context = context;
		
		// A non-null list is stored as given, not copied, so changes the caller makes to it appear
		// here on the next refresh.
		if (datas == null) {
			this.datas = new ArrayList<String>();
		} else {
			this.datas = datas;
		}
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public String getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(context).inflate(R.layout.image_grayview_item_layout, null);
			holdView.image = (ImageView) convertView.findViewById(R.id.image);
			
			convertView.setTag(holdView);
		}else{
			holdView = (HoldView) convertView.getTag();
		}
		
		String item = datas.get(position);
		String imageUrl = item;
		// For "img/a.png" the split gives ["img","a.png"] and item becomes "a.png". A URL with no
		// segment containing ".png" leaves item null and goes straight to the async loader.
		String[] subUrl = imageUrl.split("/");
		item = null;
		Bitmap photoBitmap = null;
		// Use the last ".png" path segment as the name of a locally cached copy
		for (int i = 0; i < subUrl.length; i++) {
			if(subUrl[i].contains(".png")){
				item = subUrl[i];
			}
		}
		if(item != null && !"null".equals(item) && !"".equals(item)){
			// The decoded bitmap only serves as a test that the cached file exists and decodes;
			// ImageLoader then loads the file again by its path.
			photoBitmap = ImageTools.getImagesFromSDCard(Const.ACT_CREATE_PIC_PATH, item);
		}
		if(photoBitmap != null){
			ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(item), holdView.image);
		}else{
			asynImageLoader.showImageAsyn(holdView.image, imageUrl, R.drawable.mq_about);
		}
		return convertView;
	}
	
	static class HoldView{
		ImageView image;
	}

	/**
	 * Duplicates are detected with List.contains, so they are judged by String.equals.
	 */
	public final void addItem(String item) {
        if (!datas.contains(item)) {
            datas.add(item);
        }
    }
    
    public void clearDatas(){
    	datas.clear();
    	notifyDataSetChanged();
    }
    
    public void addDatas(List<String> result) {
    	if(result != null && !result.isEmpty()){
    		for (String item : result) {
        		addItem(item);
    		}
    	}
    }

}
