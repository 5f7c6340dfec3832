/*
 * Lists activities with the publisher's avatar, the publisher's name, the activity title and an
 * approval label. getView reuses rows through a HoldView tag and colours the label from the
 * activity's state unless the activity belongs to the current user. It loads the avatar from a
 * local PNG under Const.ACT_CREATE_PIC_PATH when one exists, and otherwise asynchronously from the
 * network with the mq_about placeholder. updateActState changes states in place and refreshes the
 * list, while addItem and addDatas append only new items and do not refresh.
 */
package com.mimevio.adapter.news;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.mimevio.bean.action.ActionBean;
import com.mimevio.download.AsynImageLoader;
import com.mimevio.images.utils.ImageLoader;
import com.mimevio.utils.Const;
import com.mimevio.utils.ImageTools;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.modifyview.XCRoundRectImageView;

import java.util.ArrayList;
import java.util.List;

/**
* 我申请的活动（点击标签出现的活动）
 */
public class ActionAppAdapter extends BaseAdapter {
	private AsynImageLoader asynImageLoader = new AsynImageLoader(); 
	private Context context; //上下文
	private List<ActionBean> datas;
	
	
	/**
	 * Keeps the caller's list by reference; null becomes an empty list.
	 */
	public ActionAppAdapter(Context context,List<ActionBean> activityDatas){
			this.context = context;
			if(activityDatas==null){
				this.datas = new ArrayList<ActionBean>();
			}else{
				this.datas = activityDatas;
			}
	} 
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public ActionBean getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.act_app_item_layout, null);
			holdView.tipPic = (XCRoundRectImageView) convertView.findViewById(R.id.tipPic);
			holdView.plusherName = (TextView) convertView.findViewById(R.id.plusherName);
			holdView.actState = (TextView) convertView.findViewById(R.id.actState);
			holdView.plushContent = (TextView) convertView.findViewById(R.id.plushContent);
			convertView.setTag(holdView);
		}else{
			holdView = (HoldView) convertView.getTag();
		}
		ActionBean item = datas.get(position);
		holdView.plusherName.setText(item.getUserAlias());
		holdView.plushContent.setText(item.getActionName());
		// The item's user id must not be null. Rows published by the logged-in user always read as
		// passed, whatever their state.
		if(item.getUserId().equals(UserHelper.getUserId(context))){   //当前用户自己的
			holdView.actState.setText("已通过");
			holdView.actState.setTextColor(context.getResources().getColor(R.color.deep_gray));
		}else{
			// State codes: "0" shows pending in green, while "1" (passed) and "2" (rejected) show
			// in deep gray; any other value leaves the label as it was.
			if("0".equals(item.getActionState())){
				holdView.actState.setText("待审核");
				holdView.actState.setTextColor(context.getResources().getColor(R.color.green));
			}else if("1".equals(item.getActionState())){
				holdView.actState.setText("已通过");
				holdView.actState.setTextColor(context.getResources().getColor(R.color.deep_gray));
			}else if("2".equals(item.getActionState())){
				holdView.actState.setText("未通过");
				holdView.actState.setTextColor(context.getResources().getColor(R.color.deep_gray));
			}
		}
		
		/* 加载发布人的头像图片展示 */
		if(item.getUserImage()!=null && !"null".equals(item.getUserImage())){
			String imageUrl = item.getUserImage();
			String[] subUrl = imageUrl.split("/");
			String itemUrl = null;
			Bitmap photoBitmap = null;
			for(int i=0;i<subUrl.length;i++){
				// The last segment containing ".png" names the local file, e.g. "a/b/c.png" gives
				// "c.png".
				if(subUrl[i].contains(".png")){
					itemUrl = subUrl[i];
				}
			}
			if(itemUrl!=null && !"null".equals(itemUrl) && !"".equals(itemUrl)){
				photoBitmap = ImageTools.getImagesFromSDCard(Const.ACT_CREATE_PIC_PATH, itemUrl);
			}
			// The decoded bitmap serves only as a check that the file exists; ImageLoader then
			// loads the same path into the avatar view.
			if(photoBitmap!=null){	//图片已存在于本地目录中,直接从本地加载显示
				ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(itemUrl), holdView.tipPic);
			}else{	//本地没有时异步加载网络图片
				asynImageLoader.showImageAsyn(holdView.tipPic, imageUrl, R.drawable.mq_about);
			}
		}else{
			holdView.tipPic.setImageResource(R.drawable.mq_about);
		}
			
		return convertView;
	}

	class HoldView{
	 	XCRoundRectImageView tipPic;
		TextView plusherName;
		TextView actState;
		TextView plushContent;
	}
	
	/**
	 * Sets the new state on every item whose id equals actId, then refreshes; actId must not be
	 * null.
	 */
	public void updateActState(String actId,String actState){
		for(int i=0;i<datas.size();i++){
			if(actId.equals(datas.get(i).getActionId())){
				datas.get(i).setActionState(actState);
			}
		}
		this.notifyDataSetChanged();
	}
	
	/*单个向集合中添加一条新的活动数据，先要判断其是否存在与集合中*/
	public final void addItem(ActionBean item) {
		if (!datas.contains(item))
			datas.add(item);
	}
	
	public void clearDatas(){
		datas.clear();
	}
	
	public void addDatas(List<ActionBean> result){
		if(result==null || result.isEmpty())return;
		for(ActionBean item:result){
			addItem(item);
		}
	}
}
