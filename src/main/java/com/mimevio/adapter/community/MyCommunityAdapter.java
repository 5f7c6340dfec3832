/*
 * Binds followed-community beans to list rows that show an image, a name and a description.
 * getView reuses recycled rows through a HoldView kept in the row tag. For the image it first
 * looks for a local PNG copy under Const.ACT_CREATE_PIC_PATH, and otherwise loads it
 * asynchronously from the network with the mq_about placeholder. addItem and addDatas append only
 * items not already present (judged by equals) and leave calling notifyDataSetChanged to the
 * caller.
 */
package com.mimevio.adapter.community;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.mimevio.bean.community.MyCommunityBean;
import com.mimevio.download.AsynImageLoader;
import com.mimevio.images.utils.ImageLoader;
import com.mimevio.utils.Const;
import com.mimevio.utils.ImageTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注的圈子列表
 */
public class MyCommunityAdapter extends BaseAdapter {
	private AsynImageLoader asynImageLoader = new AsynImageLoader(); 
	private Context context;
	private List<MyCommunityBean> datas;
	/**
	 * Keeps the caller's list itself, not a copy, so later adds and clears also change that list;
	 * null becomes an empty list so getCount never fails.
	 */
	public MyCommunityAdapter(Context context,List<MyCommunityBean> datas) {
		this.context = context;
		if(datas==null){
			this.datas = new ArrayList<MyCommunityBean>();
		}else{
			this.datas = datas;
		}
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public MyCommunityBean getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.my_community_sub_item_layout, null);
			holdView.mqPic = (ImageView) convertView.findViewById(R.id.mqPic);
			holdView.mqName = (TextView) convertView.findViewById(R.id.mqName);
			holdView.mqDestr = (TextView) convertView.findViewById(R.id.mqDestr);
			convertView.setTag(holdView);
		}else{
			holdView = (HoldView) convertView.getTag();
		}
		
		MyCommunityBean item = datas.get(position);
		holdView.mqName.setText(item.getCommunityName());
		holdView.mqDestr.setText(item.getCircelDesc());
		
		// The literal text "null" is treated like a missing URL and shows the placeholder
		// drawable.
		if(item.getImageURL()!=null && !"null".equals(item.getImageURL())){
			String imageUrl = item.getImageURL();
			String[] subUrl = imageUrl.split("/");
			String itemUrl = null;
			Bitmap photoBitmap = null;
			// Takes the last path segment containing ".png" as the local file name, e.g.
			// "a/b/c.png" gives "c.png"; with no such segment itemUrl stays null and the network
			// load is used.
			for(int i=0;i<subUrl.length;i++){
				if(subUrl[i].contains(".png")){
					itemUrl = subUrl[i];
				}
			}
			if(itemUrl!=null && !"null".equals(itemUrl) && !"".equals(itemUrl)){
				photoBitmap = ImageTools.getImagesFromSDCard(Const.ACT_CREATE_PIC_PATH, itemUrl);
			}
			if(photoBitmap!=null){	//图片已存在于本地目录中,直接从本地加载显示
				// The decoded bitmap serves only as a check that the file exists; ImageLoader then
				// loads the same path into the view.
				ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(itemUrl), holdView.mqPic);
			}else{	//本地没有时异步加载网络图片
				asynImageLoader.showImageAsyn(holdView.mqPic, imageUrl, R.drawable.mq_about);
			}
		}else{
			holdView.mqPic.setImageResource(R.drawable.mq_about);
		}
		return convertView;
	}
	/**
	 * Caches the row's child views in its tag so recycled rows skip findViewById.
	 */
	class HoldView{
		ImageView mqPic;
		TextView mqName;
		TextView mqDestr;
	}
	
	/*单个向集合中添加一条新的活动数据，先要判断其是否存在与集合中*/
	public final void addItem(MyCommunityBean item) {
		if (!datas.contains(item))
			datas.add(item);
	}
	
	public void clearDatas(){
		datas.clear();
	}
	
	/**
	 * Each item goes through addItem, so duplicates are dropped; call notifyDataSetChanged
	 * afterwards to show the result.
	 */
	public void addDatas(List<MyCommunityBean> result){
		if(result==null || result.isEmpty())return;
		for(MyCommunityBean item:result){
			addItem(item);
		}
	}

}
