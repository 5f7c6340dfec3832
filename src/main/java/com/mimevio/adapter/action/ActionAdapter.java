/*
 * Binds a list of ActionBean records to rows of action_item_layout and reuses recycled rows
 * through the HoldView stored as each row's tag. Each row shows the circle name, the remaining
 * registration time, a free or charged price, registration counts, start and end dates, a joined
 * address and a logo. The logo is read from the SD card when a file with the URL's .png name is
 * there, and is otherwise fetched from the URL by AsynImageLoader. A non-null list given to the
 * constructor is kept as is, so the caller and the adapter work on the same list object.
 */
package com.mimevio.adapter.action;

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
import com.mimevio.utils.TimeUtils;
import com.mimevio.widget.modifyview.XCRoundRectImageView;

import java.util.ArrayList;
import java.util.List;

public class ActionAdapter extends BaseAdapter {
	private Context context;
	private List<ActionBean> datas;
	/**
	 * One loader serves the whole adapter and fills row images in the background, passing mq_about
	 * as the default drawable.
	 */
	private AsynImageLoader asynImageLoader = new AsynImageLoader();
	/**
	 * Child views of one inflated row, found once and then read back from the row's tag when the
	 * row is recycled.
	 */
	class HoldView {
		XCRoundRectImageView actionPic;
		TextView actionName;
		TextView actSubject;
		View freeView;
		View topFinishView;
		TextView actPrice;
		View chargeView;
		TextView showNoNumView;
		View showNumView;
		TextView actStartTimer;
		TextView actEndTimer;
		TextView actAddress;
		TextView reportedNum;
		TextView unReportedNum;
		TextView reportTimerCount;
		TextView finishTipView;
	}
	/**
	 * A null list becomes an empty list, so getCount and getView can rely on datas being non-null.
	 */
	public ActionAdapter(Context context,List<ActionBean> result){
		this.context = context;
		if(result == null){
			datas = new ArrayList<ActionBean>();
		}else{
			datas = result;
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
	public long getItemId(int pos) {
		return pos;
	}
	@Override
	public View getView(int pos, View view, ViewGroup vp) {
		HoldView holdView = null;
		if(view == null){
			holdView = new HoldView();
			LayoutInflater  flater = LayoutInflater.from(context);
			view = flater.inflate(R.layout.action_item_layout, null);
			holdView.topFinishView = view.findViewById(R.id.topFinishView);
			holdView.freeView = view.findViewById(R.id.freeView);
			holdView.showNoNumView = (TextView)view.findViewById(R.id.showNoNumView);
			holdView.showNumView = view.findViewById(R.id.showNumView);
			holdView.chargeView = view.findViewById(R.id.chargeView);
			holdView.actionPic = (XCRoundRectImageView) view.findViewById(R.id.actImage);
			holdView.actionName = (TextView) view.findViewById(R.id.actionName);
			holdView.reportTimerCount = (TextView) view.findViewById(R.id.reportTimerCount);
			holdView.actSubject = (TextView) view.findViewById(R.id.actSubject);
			holdView.actPrice = (TextView) view.findViewById(R.id.actLowestPrice);
			holdView.reportedNum = (TextView) view.findViewById(R.id.reportedNum);
			holdView.unReportedNum = (TextView) view.findViewById(R.id.unReportedNum);
			holdView.actStartTimer = (TextView) view.findViewById(R.id.actStartTimer);
			holdView.actEndTimer = (TextView) view.findViewById(R.id.actEndTimer);
			holdView.actAddress = (TextView) view.findViewById(R.id.actAddress);
			holdView.finishTipView = (TextView) view.findViewById(R.id.finishTipView);
			view.setTag(holdView);
		}else{
			holdView = (HoldView)view.getTag();
		}
		final ActionBean item = datas.get(pos);
		// A circle name equal to the text "null" counts as missing and is replaced by a fixed
		// placeholder.
		if("null".equals(item.getCircleName())){
			holdView.actionName.setText("暂无圈名");
		}else{
			holdView.actionName.setText(item.getCircleName());
		}
			// When the remaining-time text equals the fixed end-of-registration literal, the row
			// is dimmed: the overlay background gets alpha 50 and the tip background alpha 100,
			// out of 255, and the overlay is shown. Otherwise the overlay is hidden, so a recycled
			// row does not keep it.
			if("报名结束".equals(item.getLeftTimer())){
				holdView.reportTimerCount.setText("报名结束");
				holdView.topFinishView.getBackground().setAlpha(50);
				holdView.finishTipView.getBackground().setAlpha(100);
				holdView.finishTipView.setText("已结束");
				holdView.topFinishView.setVisibility(View.VISIBLE);
			}else{
				holdView.topFinishView.setVisibility(View.GONE);
				holdView.reportTimerCount.setText(item.getLeftTimer());
			}
		holdView.actSubject.setText(item.getActionName());
		// The free and charged markers exclude each other, and the price is written only for
		// charged actions.
		if(item.isFreeAct()){
			holdView.freeView.setVisibility(View.VISIBLE);
			holdView.chargeView.setVisibility(View.GONE);
		}else{
			holdView.freeView.setVisibility(View.GONE);
			holdView.chargeView.setVisibility(View.VISIBLE);
			holdView.actPrice.setText(String.valueOf(item.getLowestPrice()));
		}
		// An action number of 0 shows only the registrant count with an unlimited note. Otherwise
		// the remaining places are the action number minus the registrants, e.g. 30 - 12 = 18.
		if("0".equals(String.valueOf(item.getActionNum()))){
			holdView.showNoNumView.setVisibility(View.VISIBLE);
			holdView.showNoNumView.setText("已报名 ".concat(String.valueOf(item.getReportnum())).concat(" 人数不限"));
			holdView.showNumView.setVisibility(View.GONE);
		}else{
			holdView.showNoNumView.setVisibility(View.GONE);
			holdView.showNumView.setVisibility(View.VISIBLE);
			holdView.reportedNum.setText(String.valueOf(item.getReportnum()));
			holdView.unReportedNum.setText(String.valueOf(item.getActionNum() - item.getReportnum()));
		}
		
		holdView.actStartTimer.setText(TimeUtils.getActionTimer(item.getActionStartdate()));
		holdView.actEndTimer.setText(TimeUtils.getActionTimer(item.getActionEnddate()));
		
		// The text is province + city + detail when both names exist, and province + detail when
		// only the city is null. Any other case shows the detail alone. The parts are joined
		// without separators.
		if(item.getProvinceName() != null && item.getCityName() != null){
			holdView.actAddress.setText(item.getProvinceName().concat(item.getCityName()).concat(item.getActionAddress()));
		}else if(item.getProvinceName() != null && item.getCityName() == null){
			holdView.actAddress.setText(item.getProvinceName().concat(item.getActionAddress()));
		}else{
			holdView.actAddress.setText(item.getActionAddress());
		}
		
		String imageUrl = item.getLogoPhotoUrl();
		
		//获取图片名称
		String[] nameArr = imageUrl.split("/");
		String imageName = null;
		for(int i=0;i<nameArr.length;i++){
			if(nameArr[i].contains(".png")){
				imageName = nameArr[i];
			}
		}
		Bitmap bmp = null;
		if(imageName != null && !"null".equals(imageName) && !"".equals(imageName)){
			bmp = ImageTools.getImagesFromSDCard(Const.ACT_CREATE_PIC_PATH,imageName);
		}
		// When a local copy decodes, it is shown from its full path through the ImageLoader
		// singleton created with 3 and LIFO. Otherwise the network URL is loaded.
		if (bmp != null) {
			ImageLoader imageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
			imageLoader.loadImage(Const.ACT_CREATE_PIC_PATH.concat(imageName), holdView.actionPic);
		}else{
			asynImageLoader.showImageAsyn(holdView.actionPic, imageUrl, R.drawable.mq_about);	
		}
		
		return view;
	}
	/**
	 * An action already held, compared by equals, is skipped. This method does not redraw, so
	 * callers must call notifyDataSetChanged after adding.
	 */
	public final void addItem(ActionBean action) {
		if (!datas.contains(action)) {
			datas.add(action);
		}
	}
	
	public void clearDatas(){
		datas.clear();
	}
	
	/**
	 * Null or empty input is ignored, and each element passes through addItem's duplicate check.
	 */
	public void addDatas(List<ActionBean> result){
		if (result != null && !result.isEmpty()) {
			for (ActionBean action : result) {
				addItem(action);
			}
		}
	}
	/**
	 * The registrant count is copied to every row whose action id matches, and the list is then
	 * redrawn. Other fields of those rows are left unchanged.
	 */
	public void updateItem(ActionBean actBean) {
		for (int i = 0; i < datas.size(); i++) {
			if(actBean.getActionId().equals(datas.get(i).getActionId())){//查找到匹配的检查本地是否已经存在 更新已报名人数
				datas.get(i).setReportnum(actBean.getReportnum());
			}
		}
		// 重新绘制List
		notifyDataSetChanged();
	}
}
