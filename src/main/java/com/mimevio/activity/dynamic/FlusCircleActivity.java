/*
 * Shows a two-tab picker of the user's circles and returns the chosen ones to the caller. onCreate
 * sets up the sliding tab cursor, the two ViewPager pages and their listeners, attaches empty
 * adapters, and then requests the user's circles with request code 87. When a message with what 87
 * arrives, handleMessage checks the response and getResposeData fills the first list, preselecting
 * its first circle. Opening the second tab, by tap or swipe, rebuilds its list from the first
 * adapter's getSelectSyncDatas(). The confirm button puts the first list's selected circles under
 * "resultObject" with RESULT_OK and finishes.
 */
package com.mimevio.activity.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.mimevio.adapter.dynamic.CircleHostAdapter;
import com.mimevio.adapter.dynamic.CircleSyncAdapter;
import com.mimevio.bean.dynamic.PublishCircleBean;
import com.mimevio.bean.dynamic.SelectCirclesBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.request.RequestFromService;
import com.mimevio.utils.Const;
import com.mimevio.utils.MyPagerAdapter;
import com.mimevio.utils.UserHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择圈组
 * 
 */
public class FlusCircleActivity extends Activity implements View.OnClickListener,Handler.Callback {
	private ViewPager mPager; //页卡内容
	private View circleMasterView,circleSyncView;
	private View back;
	private ListView circleHost,circleSync;
	private TextView title;
	private ImageView cursor;// 动画图片
	private TextView createCommunity;

	/**
	 * offset is the left margin that centres the cursor bitmap under the first tab, which spans
	 * half the screen width.
	 */
	private int offset = 0;// 动画图片偏移量
	private int bmpW;// 动画图片宽度
	private int currIndex = 0;// 当前页卡编号

	private List<View> listViews; // Tab页面列表
	private LayoutInflater mInflater;

	private List<PublishCircleBean> data1,data2;
	private CircleHostAdapter hostAdapter;
	private CircleSyncAdapter syncAdapter;
	private SelectCirclesBean selectBean;
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FlusCircleActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FlusCircleActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flus_circle_layout);
		// InitImageView must run before initViews, because initViews builds
		// MyOnPageChangeListener, whose field one is computed from offset and bmpW when the
		// listener is constructed.
		InitImageView();
		initViews();
		initListers();
		// initDatas uses title, createCommunity and the two ListViews, so it must come after
		// initViews.
		initDatas();
	}
	
	/** 
	 * 初始化动画 
	 * */
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a)
				.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// For example, with a 1080px screen and a 100px bitmap, offset = (540 - 100) / 2 = 220.
		offset = (screenW / 2 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}
	
	private void initViews(){
		circleMasterView = findViewById(R.id.circleMasterView);
		circleSyncView = findViewById(R.id.circleSyncView);
		back = findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		createCommunity = (TextView)findViewById(R.id.createCommunity);
		mPager = (ViewPager)findViewById(R.id.mPager);
		
		listViews = new ArrayList<View>();
		mInflater = getLayoutInflater();
		
		listViews.add(mInflater.inflate(R.layout.circle_host_layout, null));
		listViews.add(mInflater.inflate(R.layout.circle_sync_layout, null));
		
		circleHost = (ListView)listViews.get(0).findViewById(R.id.circleHost);
		circleSync = (ListView)listViews.get(1).findViewById(R.id.circleSync);
		
		mPager.setAdapter(new MyPagerAdapter(listViews));// 绑定适配器
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());// 绑定监听器
	}
	
	private void initListers() {
		back.setOnClickListener(this);
		createCommunity.setOnClickListener(this);
		
		circleMasterView.setOnClickListener(new MyOnClickListener(0));
		circleSyncView.setOnClickListener(new MyOnClickListener(1));
	}
	
	private void initDatas(){
		title.setText("选择圈组");
		title.setTextColor(getResources().getColor(R.color.main_red));
		createCommunity.setText("确定");
		createCommunity.setTextColor(getResources().getColor(R.color.main_red));
		
		// Both adapters start with null data and are filled later: the first from the server
		// response, the second from the first adapter's selections.
		hostAdapter = new CircleHostAdapter(this,null);
		circleHost.setAdapter(hostAdapter);
		syncAdapter = new CircleSyncAdapter(this,null);
		circleSync.setAdapter(syncAdapter);
		
		loadActionCircle(UserHelper.getUserId(FlusCircleActivity.this));
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}else if(v.getId() == R.id.createCommunity){
			selectBean = new SelectCirclesBean();
			List<PublishCircleBean> beans = new ArrayList<PublishCircleBean>();
			// Only the first list's selections are returned; the second list is not read here.
			data1 = hostAdapter.getSelectHostDatas();
			beans.addAll(data1);
			selectBean.setSelectBeans(beans);
			Intent intent = new Intent();
			intent.putExtra("resultObject", selectBean);
			setResult(RESULT_OK,intent);
			finish();
		}

	}
	
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// Before switching to the second page, its list is rebuilt from the current selections
			// so it reflects the latest choices.
			if(index == 1){
				syncAdapter.clearDatas();
				syncAdapter.addDatas(hostAdapter.getSelectSyncDatas());
				syncAdapter.notifyDataSetChanged();
			}
			mPager.setCurrentItem(index);
		}
	}
	
	/** 
	 * 页卡切换监听 
	 * */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Distance from the first tab's cursor position to the second's; with offset 220 and bmpW
		 * 100 it is 540, one half-screen width.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				}
				break;
			case 1:
				// Selecting the second page by swipe refreshes the list the same way a tab tap
				// does; clearing it first keeps a repeated refresh from duplicating entries.
				syncAdapter.clearDatas();
				syncAdapter.addDatas(hostAdapter.getSelectSyncDatas());
				syncAdapter.notifyDataSetChanged();
				
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				}
				break;
			}
			// currIndex is updated here so the next selection knows which tab the cursor slides
			// from.
			currIndex = position;
			// setFillAfter keeps the cursor at its end position, because a view animation does not
			// move the view itself.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

	}

	/**
	 * 获取我的圈组
	 */
	private void loadActionCircle(String userId){
		RequestBean item = new RequestBean();
		try {
			item.setData(new JSONObject().put("userId", userId));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		item.setServiceURL(Const.QUARY_MY_CIRCLE);
		item.setUserId(UserHelper.getUserId(FlusCircleActivity.this));
		// The request code 87 is the same value handleMessage matches on msg.what.
		RequestFromService service = new RequestFromService(
				FlusCircleActivity.this, item,
				87);
		service.execute();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 87:
			ResponseBean data = (ResponseBean) msg.obj;
			if (data != null) {
				// Only code "0000" goes on to read the record; any other code shows the server's
				// message instead.
				if ("0000".equals(data.getCode())) {
					if (data.getRecord() != null) {
						try {
							// "[]", "[null]" and the text "null" are all treated as no data, so
							// they show a toast instead of being parsed.
							if (data.getRecord() == null
									|| "[]".equals(data.getRecord())
									|| "[null]".equals(data.getRecord())
									|| "null".equals(data.getRecord())) {
								Toast.makeText(FlusCircleActivity.this,
										getResources().getString(R.string.respose_no_datas),
										Toast.LENGTH_SHORT).show();
							} else {
								getResposeData(data.getRecord());
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(
									FlusCircleActivity.this,
									getResources().getString(
											R.string.json_purse_error_tip),
									Toast.LENGTH_SHORT).show();
						}
					}
				}else {
					Toast.makeText(FlusCircleActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		// Returning false reports that the message was not consumed here.
		return false;
	}
	
	/**
	 * 解析接口返回的结果
	 * 
	 * @param data
	 * @throws JSONException
	 */
	private void getResposeData(String data) throws JSONException {
		List<PublishCircleBean> datas = new ArrayList<PublishCircleBean>();
		if (!TextUtils.isEmpty(data)) {
			JSONArray jsonArray = new JSONArray(data);
			if (jsonArray.length() > 0) {
				JSONObject jsonItem;
				int j = jsonArray.length();
				for (int i = 0; i < j; i++) {
					// getJSONObject and getString throw if an entry is not an object or lacks a
					// key, which stops the whole parse.
					jsonItem = jsonArray.getJSONObject(i);
					PublishCircleBean circleBean = new PublishCircleBean();
					circleBean.setCircleName(jsonItem.getString("circleName"));
					circleBean.setId(jsonItem.getString("id"));
					circleBean.setLogoPhotoId(jsonItem.getString("logoPhotoId"));
					circleBean.setLogoPhotoUrl(jsonItem.getString("logoPhotoUrl"));
					// Every circle starts unselected; the default selection is added separately
					// below.
					circleBean.setSelect(false);
					datas.add(circleBean);
				}
			}
		}
		if (!datas.isEmpty()) {
			// The first circle is preselected by its id, and only when at least one circle was
			// parsed.
			hostAdapter.addDefaultSelected(datas.get(0).getId());
		}
		// An empty string or empty array still reaches here, adding an empty list and refreshing
		// the view.
		hostAdapter.addDatas(datas);
		hostAdapter.notifyDataSetChanged();
	}
}
