/*
 * Shows saved label beans as text tiles that keep rocking back and forth with a small rotation.
 * Every getView call starts shakeAnimation on the row. shakeAnimation picks one of five amplitudes
 * in turn from the shared mCount counter and ping-pongs two RotateAnimations while mNeedShake is
 * true. deleteItem, updateItem and addSingleItem change the list and refresh the view, while
 * addItem, addDatas and clearDatas leave refreshing to the caller.
 */
package com.mimevio.adapter.gallery;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.mimevio.bean.action.LableBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.request.RequestFromService;
import com.mimevio.utils.Const;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人收藏的活动标签的自定义adapter
 */

public class GalleryLableAdapter extends BaseAdapter {
	
	 private Context context; //上下文
	 private List<LableBean> datas;
	 private boolean mNeedShake=true;

	private static final float DEGREE_0 = 1.8F;
	private static final float DEGREE_1 = -2.0F;
	private static final float DEGREE_2 = 2.0F;
	private static final float DEGREE_3 = -1.5F;
	private static final float DEGREE_4 = 1.5F;
	private static final int ANIMATION_DURATION = 80 ;
	
	private static final int ICON_WIDTH = 80;
	private static final int ICON_HEIGHT = 94;
	
	private float mDensity;	 
	
	/**
	 * The context must be an Activity, because its window manager supplies the display density;
	 * the list is kept by reference, and null becomes an empty list.
	 */
	public GalleryLableAdapter(Context context,List<LableBean> lableDatas){
			DisplayMetrics dm = new DisplayMetrics();
	        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
	        if (dm != null) mDensity = dm.density;
			this.context = context;
			if(lableDatas==null){
				this.datas = new ArrayList<LableBean>();
			}else{
				this.datas = lableDatas;
			}
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public LableBean getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.gallery_lable_item_layout, null);
			holdView.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holdView);
		}else{
			holdView = (HoldView) convertView.getTag();
		}
		
		LableBean item = datas.get(position);
          holdView.name.setText(item.getLableName());
          
			// Runs on every bind, including recycled rows, so the row gets a freshly started
			// animation each time.
			this.shakeAnimation(convertView);
      
		return convertView;
	}

	class HoldView{
		TextView name;
	}
	
	public void deleteItem(LableBean item){
		// Walks backwards so that removing index i does not shift entries still to be checked;
		// every match is removed, not just the first. Labels are matched by id when the given one
		// has an id, otherwise by name.
		for(int i=datas.size()-1;i>=0;i--){
			if(item.getLableId()!=null){
				if(item.getLableId().equals(datas.get(i).getLableId())){
					datas.remove(i);
				}
			}else{
				if(item.getLableName().equals(datas.get(i).getLableName())){
					datas.remove(i);
				}
			}
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * Copies the given label's name onto every entry whose id matches; when the given label has no
	 * id, entries are found by name instead.
	 */
	public void updateItem(LableBean item){
		for(int i=0;i<datas.size();i++){
			if(item.getLableId()!=null){
				if(item.getLableId().equals(datas.get(i).getLableId())){
					datas.get(i).setLableName(item.getLableName());
				}
			}else{
				if(item.getLableName().equals(datas.get(i).getLableName())){
					datas.get(i).setLableName(item.getLableName());
				}
			}
		}
		this.notifyDataSetChanged();
	}
	
	
	/**
	 * Appends without the duplicate check that addItem makes.
	 */
	public void addSingleItem(LableBean item){
		datas.add(item);
		this.notifyDataSetChanged();
	}
	
	/*单个向集合中添加一条新的活动数据，先要判断其是否存在与集合中*/
	public final void addItem(LableBean item) {
		if (!datas.contains(item))
			datas.add(item);
	}
	
	public void clearDatas(){
		datas.clear();
	}
	
	/**
	 * Returns the backing list itself, so edits made through it change the adapter's data.
	 */
	public List<LableBean> getLables(){
		return datas;
	}
	
	/*一次向集合中批量添加新的活动数据，需判断每条要添加的数据是否存在集合中*/
	public void addDatas(List<LableBean> result){
		if(result==null || result.isEmpty())return;
		for(LableBean item:result){
			addItem(item);
		}
	}

	/**
	 * Click listener that sends a join request for the stored circle id and member id.
	 */
	class ApplicationJoinCircle implements View.OnClickListener{

		private String userId;
		private String qId;
		
		public ApplicationJoinCircle(String userId, String qId){
			this.userId = userId;
			this.qId = qId;
		}
		
		@Override
		public void onClick(View arg0) {
			joinQRequest(qId, userId);
		}

		/**
		 * Puts circleId and memberId into a JSON body, points the RequestBean at Const.Q_JOIN and
		 * runs a RequestFromService with code 31; if building the JSON throws, setData is skipped
		 * but the request is still executed.
		 */
		protected void joinQRequest(String qId, String userId) {
			final RequestBean item = new RequestBean();
			
			try {
				JSONObject obj = new JSONObject()
				.put("circleId", qId)
				.put("memberId", userId);
				
				item.setData(obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			item.setServiceURL(Const.Q_JOIN);
			
			RequestFromService service = new RequestFromService(context,item,31);
			service.execute();
		}
	}
	
	/**
	 * 让标签视图来回轻微旋转,形成抖动效果
	 */
	private int mCount = 0;
	private void shakeAnimation(View v){

		RotateAnimation mra, mrb;
		// Cycles through the five amplitudes as rows are bound: counts 0 to 5 give 1.8, -2.0, 2.0,
		// -1.5, 1.5 and then 1.8 again, so neighbouring tiles swing out of step.
		int c = mCount++ % 5;
		float rotate = 0;
		if (c == 0)
			rotate = DEGREE_0;
		else if (c == 1)
			rotate = DEGREE_1;
		else if (c == 2)
			rotate = DEGREE_2;
		else if (c == 3)
			rotate = DEGREE_3;
		else
			rotate = DEGREE_4;
		// The pivot is the centre of an 80 by 94 dp icon, which at density 2.0 is (80, 94) pixels;
		// mra swings from rotate to -rotate in 80 ms, and mrb swings back.
		mra = new RotateAnimation(rotate, -rotate, (ICON_WIDTH * mDensity) / 2, (ICON_HEIGHT * mDensity) / 2);
		mrb = new RotateAnimation(-rotate, rotate, (ICON_WIDTH * mDensity) / 2, (ICON_HEIGHT * mDensity) / 2);
		mra.setDuration(ANIMATION_DURATION);
		mrb.setDuration(ANIMATION_DURATION);

		mra.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The end of each animation starts the other one, so the tile keeps rocking while
				// mNeedShake stays true; reset rewinds the finished animation for its next run.
				if (mNeedShake) {
					mra.reset();
					v.startAnimation(mrb);
				}
			}
		});

		mrb.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mNeedShake) {
					mrb.reset();
					v.startAnimation(mra);
				}
			}
		});

		v.startAnimation(mra);
	}
}
