/*
 * Feeds a grid with PhotoesBean images and reuses cells through a HoldView kept in each view's
 * tag. A photo marked local is loaded by name from Const.ACT_CREATE_PIC_PATH through the shared
 * ImageLoader. A remote photo is first looked up in that folder under its URL's last ".png"
 * segment; if no copy is found, it is fetched by URL through AsynImageLoader with mq_about as the
 * fallback. addItem and addDatas skip duplicates without refreshing, while clearDatas refreshes on
 * its own.
 */
package com.mimevio.adapter.community;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evrelor.hy.R;
import com.mimevio.bean.community.PhotoesBean;
import com.mimevio.download.AsynImageLoader;
import com.mimevio.images.utils.ImageLoader;
import com.mimevio.images.utils.ImageLoader.Type;
import com.mimevio.utils.Const;
import com.mimevio.utils.ImageTools;

import java.util.ArrayList;
import java.util.List;

public class ImagesCircleGridViewAdapter extends BaseAdapter {
	private Context context;
	
	private List<PhotoesBean> datas;
	private AsynImageLoader asynImageLoader = new AsynImageLoader();
	
	public ImagesCircleGridViewAdapter(Context context, List<PhotoesBean> datas) {
		this.context = context;
		
		// A non-null list is stored by reference, so the caller's later changes to it appear after
		// the next refresh.
		if (datas == null) {
			this.datas = new ArrayList<PhotoesBean>();
		} else {
			this.datas = datas;
		}
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public PhotoesBean getItem(int position) {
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
		
		PhotoesBean itemBean = datas.get(position);
		// For a local photo the path is built from getPhotoName alone, with no check that the file
		// exists.
		if(itemBean.isIslocal()){
			ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(itemBean.getPhotoName()), holdView.image);
		}else{
			String imageUrl = itemBean.getPhotoUrl();
			// Null and the strings "null", "[]" and "[null]" all mean there is no photo, so the
			// placeholder is set directly without any loading.
			if(imageUrl == null || "null".equals(imageUrl) || "[]".equals(imageUrl) || "[null]".equals(imageUrl)){
				holdView.image.setImageResource(R.drawable.mq_about);
			}else{
				String[] subUrl = imageUrl.split("/");
				String item = null;
				Bitmap photoBitmap = null;
				// Use the last ".png" path segment as the name of a locally cached copy
				for (int i = 0; i < subUrl.length; i++) {
					// For "p/q.png/r.png" the loop keeps the last match, "r.png", because it does
					// not stop at the first one.
					if(subUrl[i].contains(".png")){
						item = subUrl[i];
					}
				}
				if(item != null && !"null".equals(item) && !"".equals(item)){
					// The bitmap is decoded only to confirm that the cached file exists; the
					// ImageLoader call below loads it again by path.
					photoBitmap = ImageTools.getImagesFromSDCard(Const.ACT_CREATE_PIC_PATH, item);
				}
				if(photoBitmap != null){
					ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(item), holdView.image);
				}else{
					asynImageLoader.showImageAsyn(holdView.image, imageUrl, R.drawable.mq_about);
				}
			}
		}
		
		return convertView;
	}
	
	class HoldView{
		ImageView image;
	}

	/**
	 * Duplicates are judged by PhotoesBean.equals through List.contains.
	 */
	public final void addItem(PhotoesBean item) {
        if (!datas.contains(item)) {
            datas.add(item);
        }
    }
    
    public void clearDatas(){
    	datas.clear();
    	notifyDataSetChanged();
    }
    
    public void addDatas(List<PhotoesBean> result) {
    	if(result != null && !result.isEmpty()){
    		for (PhotoesBean item : result) {
        		addItem(item);
    		}
    	}
    }

}
