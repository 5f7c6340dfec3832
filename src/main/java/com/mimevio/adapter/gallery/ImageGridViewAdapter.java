/*
 * Shows a grid of photos, setting each cell's ImageView straight from the bitmap held in its bean
 * and reusing recycled cells through a HoldView kept in the tag. The list passed in is kept by
 * reference, with null replaced by an empty list. addSingleItem refreshes the grid, while addItem
 * and addDatas skip items already present (by equals) and leave refreshing to the caller.
 */
package com.mimevio.adapter.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evrelor.hy.R;
import com.mimevio.bean.gridview.ImagesGridViewBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍摄好的照片展示
 */

public class ImageGridViewAdapter extends BaseAdapter {
	
	 private Context context; //上下文
	 private List<ImagesGridViewBean> datas;
	 
	public ImageGridViewAdapter(Context context,List<ImagesGridViewBean> lableDatas){
			
			this.context = context;
			if(lableDatas==null){
				this.datas = new ArrayList<ImagesGridViewBean>();
			}else{
				this.datas = lableDatas;
			}
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public ImagesGridViewBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		if(convertView==null){
			holdView = new HoldView();
			convertView = LayoutInflater.from(context).inflate(R.layout.image_grayview_item_layout, null);
			holdView.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holdView);
		}else{
			holdView = (HoldView) convertView.getTag();
		}
		
		ImagesGridViewBean item = datas.get(position);
		/*
		 *  加载本地图片的展示
		 */
		holdView.image.setImageBitmap(item.getBitmap());
			
		return convertView;
	}

	class HoldView{
		ImageView image;
	}
	
	public void deleteItem(ImagesGridViewBean item){
	}
	
	public void updateItem(ImagesGridViewBean item){
	}
	
	
	public void addSingleItem(ImagesGridViewBean item){
		datas.add(item);
		this.notifyDataSetChanged();
	}
	
	/*单个向集合中添加一条新的活动数据，先要判断其是否存在与集合中*/
	public final void addItem(ImagesGridViewBean item) {
		if (!datas.contains(item))
			datas.add(item);
	}
	
	public void clearDatas(){
		datas.clear();
	}
	
	/**
	 * Returns the backing list itself rather than a copy.
	 */
	public List<ImagesGridViewBean> getLables(){
		return datas;
	}
	
	/*一次向集合中批量添加新的活动数据，需判断每条要添加的数据是否存在集合中*/
	public void addDatas(List<ImagesGridViewBean> result){
		// Null or empty input returns early and changes nothing.
		if(result==null || result.isEmpty())return;
		for(ImagesGridViewBean item:result){
			addItem(item);
		}
	}
	
}
