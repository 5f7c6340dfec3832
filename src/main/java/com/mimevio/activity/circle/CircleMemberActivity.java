/*
 * Shows one circle's page as a three-page pager (dynamics feed, member list, info and editing),
 * with tab icons and underline views that are restyled when the page changes. onCreate must run
 * initViews, then initListensers, then initDatas, because the later steps use the views the first
 * one finds. Requests are built as RequestBean objects and started through RequestFromService with
 * a numeric tag. handleMessage, the Handler.Callback, switches on the same tags (14, 15, 23, 24,
 * 90, 114) to parse the record JSON into beans and fill the adapters. Shared state ties these
 * together: circleId from the intent, the pageIndex/listfull_circledyn paging pair for the feed,
 * the timeout flags for quit and dissolve, and ownerUserId against the current user, which decides
 * whether the exit action quits or dissolves.
 */
package com.mimevio.activity.circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.AppContext;
import com.evrelor.hy.R;
import com.mimevio.activity.dynamic.ChooseImagesActivity;
import com.mimevio.activity.search.SearchMemberActivity;
import com.mimevio.bean.action.LableBean;
import com.mimevio.bean.circle.CircleDynBean;
import com.mimevio.bean.community.CommunityMemeberBean;
import com.mimevio.bean.dynamic.DynamicPhotos;
import com.mimevio.bean.dynamic.DynamicPriseBean;
import com.mimevio.bean.dynamic.PublishUser;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.download.AsynImageLoader;
import com.mimevio.request.RequestFromService;
import com.mimevio.utils.Const;
import com.mimevio.utils.IndexViewPager;
import com.mimevio.utils.MyPagerAdapter;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.listview.IXListView;
import com.mimevio.widget.modifyview.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  描述：圈子主页
 */
@SuppressLint("NewApi")
public class CircleMemberActivity extends Activity implements View.OnClickListener,Handler.Callback,IXListView.IXListViewListener,SearchView.OnQueryTextListener{
	
	/** 标头-关闭按钮*/
	private ImageView back;
	/** 圈子动态-列表标记*/
	private ImageView  circleDynInfo;
	/** 圈子成员-列表标记*/
	private ImageView  circleMemeberInfo;
	/** 圈子资料-标记*/
	private ImageView  circleInfo;
	/** 圈子动态-列表标记-线*/
	private View  circleDynLine;
	/** 圈子成员-列表标记-线*/
	private View  circleMemeberLine;
	/** 圈子资料-标记-线*/
	private View  circleInfoLine;
	/** 圈子页面管理器*/
	private IndexViewPager circlePager;
	/** 创建活动按钮*/
	private TextView createCommunity ;
	/**圈子动态列表*/
	private IXListView circleDynList;
	/**圈子动态数据为空提示View*/
	private View circleDynDatasView;
	/**圈子成员列表*/
	private ListView memberLst;
	/**圈子成员数据为空提示View*/
	private View circleMemDatasView;
	/**成员个数*/
	private TextView  memberCount;
	/**添加圈子成员-按钮*/
	private ImageView editMqMember;
	/**退出当前圈子*/
	private LinearLayout  exitCircle;
	/**退出当前圈子-文字*/
	private TextView  exitCircleStr;
	/**关于圈子-图片编辑-按钮*/
	private ImageView  editMqPic;
	/**关于圈子-信息编辑-按钮*/
	private ImageView  editMqInfo;
	/**关于圈子-图片编辑layout*/
	private LinearLayout  mqPicLayout;
	/**关于圈子-信息编辑layout*/
	private LinearLayout  mqInfoLayout;
	/**关于圈子-成员编辑layout*/
	private LinearLayout  mqMemberLayout;
	/**分享给健友*/
	private CircularImage  shareToFriend;
	/**圈子动态列表-适配器*/
	private NewCircleDynamicAdapter newCircleDynamicAdapter;
	/**
	 * mainMenuPopWindow is reassigned by both showMainMenu and showShareMenu, so it holds
	 * whichever popup was built last. The dismiss listeners inside each popup reach it through
	 * this field.
	 */
	private PopupWindow popWindow,mainMenuPopWindow,mPopWindow;
	/**圈子页面管理器-视图列表*/
	private List<View>  circleViews;
	private  LayoutInflater mInflater;
	/**圈子标题*/
	private TextView  title;
	/**圈子id*/
	private int  circleId;
	/**
	 * Starts true and is not reassigned anywhere in this class, so reLoadCircleInfoDatas always
	 * takes its visible-list branch.
	 */
	private boolean isListView= true;
	private CircleMemberAdapter circleMemberAdapter;
	private AsynImageLoader  asynImageLoader;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * photoName is set only when a camera capture starts. backGroundUrl and circleLog come from
	 * the launching intent and are forwarded unchanged to the editor screens.
	 */
	private String photoName,backGroundUrl,circleLog;
	/**
	 * circleName comes from the "title" extra, and circleDesc from the circle-info response (tag
	 * 114). circleDesc stays null until that response is parsed, so an editor opened earlier
	 * receives null.
	 */
	private String circleName,circleDesc;
	/**圈子头像*/
	private ImageView  circleLogPhoto;
	/**圈子背景图*/
	private ImageView  firstCirclePhoto;
	/**当前用户-成员身份*/
	private String  myRoleID = "3";
	
	private boolean isTimerOut_join  = false;
	/**
	 * Set by the quitCircle watcher thread when its 5000 ms wait times out. Case 23 then
	 * suppresses its own failure toast once and clears the flag.
	 */
	private boolean isTimerOut  = false;
	/**
	 * The same timeout-suppression flag as isTimerOut, but paired with loseCircle and case 24.
	 */
	private boolean isTimerOut_lose  = false;
	
	/**圈子创建者id*/
	private String ownerUserId;
	/**当前登录用户id*/
	private String lastUpdateUserId;
	
	/**
	 * pageIndex is 1-based and belongs to the dynamics feed. onLoadMore increments it,
	 * reLoadCircleInfoDatas resets it to 1, and case 90 steps it back after a failed later page.
	 */
	private int PAGE_SIZE=10,pageIndex=1;
	/**
	 * Size of the last page that was parsed. When it is below PAGE_SIZE, listfull_circledyn is
	 * set, which makes onLoadMore stop without requesting again.
	 */
	private int templeDataSize_circle_dyn = 0;
	private boolean listfull_circledyn  = false;
	/**标记当前加载的是圈子活动列表数据,还是刷新最新数据*/
	private boolean isRefresh_circleInfo = false;
	
	/**存放圈子标签数据*/
	private  List<LableBean> circleLabels =  new ArrayList<LableBean>();
	

	/**
	 * Every branch returns false. A ResponseBean counts as success only when its code equals
	 * "0000". A record that is null, "", "[]" or "[null]" is treated as no data before any JSON
	 * parsing is tried.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		//请求超时提示
		case 0:
			// The timeout watchers post what=0 with a message string. A null obj leaves the
			// progress dialog open and shows nothing.
			String faithData  = (String)msg.obj;
			if(faithData!=null){
				ProgressDialogUtil.dismissProgressDialog();
				Toast.makeText(CircleMemberActivity.this, faithData, Toast.LENGTH_SHORT).show();
			}
			break;
		//退出-失败回调
		case 23:
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean data_out = (ResponseBean)msg.obj;
			if(data_out==null){
				// When the quit watcher has already timed out, case 0 has already shown a toast,
				// so a later null result only resets the flag. Example: the wait times out at 5000
				// ms and shows the network toast, then a null result arrives and is silent.
				if(!isTimerOut){
					Toast.makeText(this, getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
				}else{
					isTimerOut = false;
				}
				return false;
			}
			isTimerOut = false;
			// A successful quit closes this screen. Any other code shows the server's message and
			// keeps the screen open.
			if("0000".equals(data_out.getCode())){
				finish();
			}else{
				Toast.makeText(CircleMemberActivity.this,data_out.getMsg() , Toast.LENGTH_SHORT).show();
			}
			break;
		//解散-失败回调
		case 24:
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean data_lose = (ResponseBean)msg.obj;
			if(data_lose==null){
				if(!isTimerOut_lose){
					Toast.makeText(this, getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
				}else{
					isTimerOut_lose = false;
				}
				return false;
			}
			isTimerOut_lose = false;
			// A successful dissolve closes the screen, the same as a successful quit.
			if("0000".equals(data_lose.getCode())){
				finish();
			}else{
				Toast.makeText(CircleMemberActivity.this,data_lose.getMsg() , Toast.LENGTH_SHORT).show();
			}
			break;
		//搜索圈子成员
		case 15:
			// The search path shows no progress dialog, so it dismisses none. It also leaves
			// memberCount unchanged.
			ResponseBean data_searchMem = (ResponseBean)msg.obj;
			if(data_searchMem==null){
				Toast.makeText(this, getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
				return false;
			}
			if("0000".equals(data_searchMem.getCode())){
				try {
					if(data_searchMem.getRecord()!=null&&!"[]".equals(data_searchMem.getRecord())&&!"[null]".equals(data_searchMem.getRecord())&&!"".equals(data_searchMem.getRecord())){
						initResponseSearchDatas(data_searchMem.getRecord());
					}else{
						Toast.makeText(CircleMemberActivity.this,getResources().getString(R.string.respose_no_datas) , Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(CircleMemberActivity.this,getResources().getString(R.string.json_purse_error_tip) , Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(CircleMemberActivity.this,data_searchMem.getMsg() , Toast.LENGTH_SHORT).show();
			}
			break;
		//查询圈子成员
		case 14:
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean data = (ResponseBean)msg.obj;
			// On every failure path of the member query, memberCount is set to "0" rather than
			// keeping the previous count.
			if(data==null){
				Toast.makeText(this, getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
				return false;
			}
			if("0000".equals(data.getCode())){
				try {
					if(data.getRecord()!=null&&!"[]".equals(data.getRecord())&&!"[null]".equals(data.getRecord())&&!"".equals(data.getRecord())){
						initResponseDatas(data.getRecord());
					}else{
						Toast.makeText(CircleMemberActivity.this,getResources().getString(R.string.respose_no_datas) , Toast.LENGTH_SHORT).show();
						memberCount.setText("0");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(CircleMemberActivity.this,getResources().getString(R.string.json_purse_error_tip) , Toast.LENGTH_SHORT).show();
					memberCount.setText("0");
				}
			}else{
				Toast.makeText(CircleMemberActivity.this,data.getMsg() , Toast.LENGTH_SHORT).show();
				memberCount.setText("0");
			}
			break;
			//圈子动态-当前动态
		case 90:
			// The pull indicator is stopped before the result is checked, so it ends even when the
			// request failed. Which indicator stops depends on whether this load was a refresh or
			// a load-more.
			if (isRefresh_circleInfo) {
				finishRefreshCircleInfo();
			} else {
				circleDynList.stopLoadMore();
			}
			ResponseBean data_circleDyn = (ResponseBean)msg.obj;
			if(data_circleDyn==null){
				// A null result on a later page undoes onLoadMore's increment. Example: loading
				// page 3 fails, pageIndex returns to 2, and the next load-more asks for page 3
				// again. On page 1, the empty view replaces the list instead.
				if(pageIndex==1){
					circleDynList.setVisibility(View.GONE);
					circleDynDatasView.setVisibility(View.VISIBLE); 
				}else{
					circleDynList.setVisibility(View.VISIBLE);
					circleDynDatasView.setVisibility(View.GONE); 
					pageIndex--;
				}
				return false;
			}
			if("0000".equals(data_circleDyn.getCode())){
				try {
					if(data_circleDyn.getRecord()!=null&&!"[]".equals(data_circleDyn.getRecord())&&!"[null]".equals(data_circleDyn.getRecord())&&!"".equals(data_circleDyn.getRecord())){
						initCircleDynDatas(data_circleDyn.getRecord());
					}else{
						// An empty record keeps the list visible on later pages, so rows already
						// loaded stay on screen. Only a first page with no rows shows the empty
						// view.
						if(pageIndex==1){
							circleDynList.setVisibility(View.GONE);
							circleDynDatasView.setVisibility(View.VISIBLE); 
						}else{
							circleDynList.setVisibility(View.VISIBLE);
							circleDynDatasView.setVisibility(View.GONE); 
						}		
					}
				} catch (JSONException e) {
					// A parse failure, including a missing key read through getString inside
					// initCircleDynDatas, lands here and gets the same page-1 and later-page
					// handling as an empty record.
					e.printStackTrace();
					if(pageIndex==1){
						circleDynList.setVisibility(View.GONE);
						circleDynDatasView.setVisibility(View.VISIBLE); 
					}else{
						circleDynList.setVisibility(View.VISIBLE);
						circleDynDatasView.setVisibility(View.GONE); 
					}
				}
			}else{
				if(pageIndex==1){
					circleDynList.setVisibility(View.GONE);
					circleDynDatasView.setVisibility(View.VISIBLE); 
				}else{
					circleDynList.setVisibility(View.VISIBLE);
					circleDynDatasView.setVisibility(View.GONE); 
				}		
			}
			break;
		//圈子资料
		case 114:
			// Fills circleDesc, ownerUserId and circleLabels through initCirlceDatas. Until this
			// response arrives, the exit dialog cannot tell the owner from other members.
			ResponseBean  data_circle = (ResponseBean)msg.obj;
			if(data_circle==null){
				Toast.makeText(this, getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
				return false;
			}
			if("0000".equals(data_circle.getCode())){
				try {
					if(data_circle.getRecord()!=null&&!"[]".equals(data_circle.getRecord())&&!"[null]".equals(data_circle.getRecord())&&!"".equals(data_circle.getRecord())){
						initCirlceDatas(data_circle.getRecord());
					}else{
						Toast.makeText(CircleMemberActivity.this,getResources().getString(R.string.respose_no_datas) , Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(CircleMemberActivity.this,getResources().getString(R.string.json_purse_error_tip) , Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(CircleMemberActivity.this,data_circle.getMsg() , Toast.LENGTH_SHORT).show();
			}
			break;
		}
		return false; 
	}
	
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		//页面关闭按钮
		case R.id.back:
			finish();
			break;
			//圈子动态
		case R.id.circleDynInfo:
			circlePager.setCurrentItem(0);
			// The feed is reloaded on tab tap only when its adapter holds no rows. Returning to a
			// filled feed keeps its rows and page position.
			if(newCircleDynamicAdapter.getCount()==0){
				reLoadCircleInfoDatas();
			}
			circleDynInfo.setImageResource(R.drawable.dyn_list_icon);
			circleMemeberInfo.setImageResource(R.drawable.circle_member_icon_1);
			circleInfo.setImageResource(R.drawable.circle_info_icon_1);
			circleDynLine.setBackgroundColor(getResources().getColor(R.color.main_red)); 
			circleMemeberLine.setBackgroundColor(getResources().getColor(R.color.gray)); 
			circleInfoLine.setBackgroundColor(getResources().getColor(R.color.gray)); 
			break;
			//圈子成员
		case R.id.circleMemeberInfo:
			circlePager.setCurrentItem(1);
			// Each tap on the member tab creates a fresh adapter and sends a new query, so the
			// list is rebuilt from the server every time. refreshUI and refreshSearchUI write into
			// whichever adapter was set last.
			circleMemberAdapter = new CircleMemberAdapter(this, null);
			memberLst.setAdapter(circleMemberAdapter);
			// pageIndex here is the feed's counter. loadCircleMemberDatas puts only the circle id
			// into the request.
			loadCircleMemberDatas(pageIndex,PAGE_SIZE,circleId);
			circleDynInfo.setImageResource(R.drawable.dyn_list_icon_1);
			circleMemeberInfo.setImageResource(R.drawable.circle_member_icon);
			circleInfo.setImageResource(R.drawable.circle_info_icon_1);
			circleDynLine.setBackgroundColor(getResources().getColor(R.color.gray)); 
			circleMemeberLine.setBackgroundColor(getResources().getColor(R.color.main_red)); 
			circleInfoLine.setBackgroundColor(getResources().getColor(R.color.gray)); 
			break;
			//圈子资料
		case R.id.circleInfo:
			circlePager.setCurrentItem(2);
			circleDynInfo.setImageResource(R.drawable.dyn_list_icon_1);
			circleMemeberInfo.setImageResource(R.drawable.circle_member_icon_1);
			circleInfo.setImageResource(R.drawable.circle_info_icon);
			circleDynLine.setBackgroundColor(getResources().getColor(R.color.gray)); 
			circleMemeberLine.setBackgroundColor(getResources().getColor(R.color.gray)); 
			circleInfoLine.setBackgroundColor(getResources().getColor(R.color.main_red)); 
			break;
		case R.id.shareToFriend:
			showShareMenu();
			break;
			//编辑圈子图片
		case R.id.mqPicLayout:
			// Highlights the tapped row and resets the other two rows before opening the matching
			// editor, so exactly one row looks selected.
			mqPicLayout.setBackgroundResource(R.drawable.layout_selector);
			mqInfoLayout.setBackgroundResource(R.drawable.bg_search);
			mqMemberLayout.setBackgroundResource(R.drawable.bg_search);
			editMqPic.setImageResource(R.drawable.circle_edit_2); 
			editMqInfo.setImageResource(R.drawable.circle_edit_1); 
			editMqMember.setImageResource(R.drawable.circle_edit_1);
			
			Intent  intent_popic = new Intent(CircleMemberActivity.this,CreateCircleInfoActivity.class);
			// circleId is sent as a String, the same form in which initDatas read it from the "id"
			// extra.
			intent_popic.putExtra("circleId", String.valueOf(circleId));
			intent_popic.putExtra("circleName", circleName);
			intent_popic.putExtra("circleLog", circleLog);
			intent_popic.putExtra("backGroundUrl", backGroundUrl);
			intent_popic.putExtra("edit", "hotEdit");
			startActivity(intent_popic);
			break;
			//编辑圈子基本资料
		case R.id.mqInfoLayout:
			mqPicLayout.setBackgroundResource(R.drawable.bg_search);
			mqInfoLayout.setBackgroundResource(R.drawable.layout_selector);
			mqMemberLayout.setBackgroundResource(R.drawable.bg_search); 
			editMqPic.setImageResource(R.drawable.circle_edit_1); 
			editMqInfo.setImageResource(R.drawable.circle_edit_2); 
			editMqMember.setImageResource(R.drawable.circle_edit_1);
			
			Intent  intent_infoEdit = new Intent(CircleMemberActivity.this,CreateCircleFinshActivity.class);
			intent_infoEdit.putExtra("circleId", String.valueOf(circleId));
			intent_infoEdit.putExtra("circleName", circleName);
			intent_infoEdit.putExtra("circleDesc", circleDesc);
			intent_infoEdit.putExtra("circleLog", circleLog);
			intent_infoEdit.putExtra("backGroundUrl", backGroundUrl);
			Bundle bundle = new Bundle();
			// The cast works because circleLabels is an ArrayList, which implements Serializable.
			// The list is passed with every label collected so far.
			bundle.putSerializable("lableDatas", (Serializable) circleLabels);
			intent_infoEdit.putExtras(bundle);
			intent_infoEdit.putExtra("edit", "hotEdit");
			startActivity(intent_infoEdit);
			break;
			//编辑圈子成员
		case R.id.mqMemberLayout:
			mqPicLayout.setBackgroundResource(R.drawable.bg_search);
			mqInfoLayout.setBackgroundResource(R.drawable.bg_search);
			mqMemberLayout.setBackgroundResource(R.drawable.layout_selector); 
			editMqPic.setImageResource(R.drawable.circle_edit_1); 
			editMqInfo.setImageResource(R.drawable.circle_edit_1); 
			editMqMember.setImageResource(R.drawable.circle_edit_2);
			
			// The member editor receives the same circle fields as the info editor, but no label
			// list.
			Intent  intent_popicMemberEdit = new Intent(CircleMemberActivity.this,SearchMemberActivity.class);
			intent_popicMemberEdit.putExtra("circleId", String.valueOf(circleId));
			intent_popicMemberEdit.putExtra("circleName", circleName);
			intent_popicMemberEdit.putExtra("circleDesc", circleDesc);
			intent_popicMemberEdit.putExtra("circleLog", circleLog);
			intent_popicMemberEdit.putExtra("backGroundUrl", backGroundUrl);
			intent_popicMemberEdit.putExtra("edit", "hotEdit");
			startActivity(intent_popicMemberEdit);
			break;
			//退出&解散圈子
		case R.id.exitCircle:
			// The dialog decides between quitting and dissolving from ownerUserId, which the
			// circle-info response fills.
			showComfirmDialog();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_hot_layout);
		imageLoader = ImageLoader.getInstance();
		 // These display options show the mq_about drawable while loading, for an empty URI and on
		 // failure. They are built before initDatas, which uses them for the logo and background.
		 options = new DisplayImageOptions.Builder()
		 .showImageOnLoading(R.drawable.mq_about)
				.showImageForEmptyUri(R.drawable.mq_about)
				.showImageOnFail(R.drawable.mq_about)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// Order matters: initListensers attaches to views that initViews finds, and initDatas
		// writes into views and adapters set up by both.
		initViews();
		initListensers();
		initDatas();
	}
	
	private void initDatas() {
		// The current user id, compared with ownerUserId to switch between quit and dissolve.
		lastUpdateUserId = UserHelper.getUserId(this);
		Intent intent = getIntent();
		String editFlag = intent.getStringExtra("edit");
		backGroundUrl = intent.getStringExtra("backGroundUrl");
		circleLog = intent.getStringExtra("circleLog");
		// The literal text "null" is treated like a missing logo URL, and the default drawable is
		// used instead.
		if(circleLog!=null&&!"".equals(circleLog)&&!"null".equals(circleLog)){
			//请求图片数据
			imageLoader.displayImage(circleLog, circleLogPhoto, options);
		}else{
			circleLogPhoto.setImageResource(R.drawable.mq_about);
		}
		// Math.random() is in [0,1), so 1+random*10 lies in [1,11) and the int cast yields 1 to
		// 10. Example: 0.37 gives 4.7, which becomes 4 and selects circleinfoback_7.
		int  number = (int)(1+Math.random()*(10-1+1));
		if(number==1){
			firstCirclePhoto.setImageResource(R.drawable.circleinfoback_1);
		}else if(number==2){
			firstCirclePhoto.setImageResource(R.drawable.circleinfoback_2);
		}else if(number==3){
			firstCirclePhoto.setImageResource(R.drawable.circleinfoback_7);
		}else if(number==4){
			firstCirclePhoto.setImageResource(R.drawable.circleinfoback_7);
		}else if(number==5){
			firstCirclePhoto.setImageResource(R.drawable.circleinfoback_5);
		}else if(number==6){
			firstCirclePhoto.setImageResource(R.drawable.circleinfoback_7);
		}else if(number==7){
			firstCirclePhoto.setImageResource(R.drawable.circleinfoback_7);
		}else if(number==8){
			firstCirclePhoto.setImageResource(R.drawable.circleinfoback_8);
		}else if(number==9){
			firstCirclePhoto.setImageResource(R.drawable.circleinfoback_9);
		}else if(number==10){
			firstCirclePhoto.setImageResource(R.drawable.circleinfoback_10);
		}else{
			firstCirclePhoto.setImageResource(R.drawable.circleinfoback_7);
		}
		
		// A usable background URL replaces the randomly chosen drawable. The random pick only
		// remains when the URL is empty or "null".
		if(backGroundUrl!=null&&!"".equals(backGroundUrl)&&!"null".equals(backGroundUrl)){
			//请求图片数据
			imageLoader.displayImage(backGroundUrl, firstCirclePhoto, options);
		}
		
		//编辑圈子基本资料
		if(editFlag!=null&&"edit".equals(editFlag)){
			circlePager.setCurrentItem(2);
			circleInfoLine.setBackgroundColor(getResources().getColor(R.color.main_red)); 
			circleMemeberLine.setBackgroundColor(getResources().getColor(R.color.gray)); 
			circleDynLine.setBackgroundColor(getResources().getColor(R.color.gray)); 
			// The "id" extra must be a decimal string. Integer.parseInt throws
			// NumberFormatException for null or non-numeric text, so onCreate fails in that case.
			circleId = Integer.parseInt(intent.getStringExtra("id"));
			circleName = intent.getStringExtra("title");
			title.setText(circleName);
		}else{
			circleId = Integer.parseInt(intent.getStringExtra("id"));
			circleName = intent.getStringExtra("title");
			title.setText(circleName);
			circleDynLine.setBackgroundColor(getResources().getColor(R.color.main_red)); 
			circleMemeberLine.setBackgroundColor(getResources().getColor(R.color.gray)); 
			circleInfoLine.setBackgroundColor(getResources().getColor(R.color.gray)); 
		}
		
		// The feed adapter must exist before the first tag-90 response is handled. Two requests
		// start together: page 1 of the feed and the circle info.
		newCircleDynamicAdapter = new NewCircleDynamicAdapter(this,null);
		circleDynList.setAdapter(newCircleDynamicAdapter);
		loadCircleDatas(pageIndex,PAGE_SIZE,circleId);
		//查询圈子资料信息
   	 	loadCircleInfo(circleId);
	}



	private void initListensers() {
		circleDynInfo.setOnClickListener(this);
		circleMemeberInfo.setOnClickListener(this);
		circleInfo.setOnClickListener(this);
		// Pull-up loading is enabled, and this activity receives onRefresh and onLoadMore from the
		// feed list.
		circleDynList.setPullLoadEnable(true);
		circleDynList.setXListViewListener(this);
		editMqPic.setOnClickListener(this);
		editMqInfo.setOnClickListener(this);
		editMqMember.setOnClickListener(this);
		mqPicLayout.setOnClickListener(this);
		mqInfoLayout.setOnClickListener(this);
		mqMemberLayout.setOnClickListener(this);
		exitCircle.setOnClickListener(this);
		shareToFriend.setOnClickListener(this);
		back.setOnClickListener(this);
	}



	private void initViews() {
		// Finds the header views, builds the three pages, then looks up each page's child views by
		// page index. The initCircle*View helpers need circleViews to be filled first.
		circlePager = (IndexViewPager) findViewById(R.id.circlePager);
		circleDynLine = findViewById(R.id.circleDynLine);
		circleMemeberLine = findViewById(R.id.circleMemeberLine);
		circleInfoLine = findViewById(R.id.circleInfoLine);
		title = (TextView) findViewById(R.id.title);
		createCommunity = (TextView) findViewById(R.id.createCommunity);
		firstCirclePhoto =(ImageView) findViewById(R.id.firstCirclePhoto);
		circleLogPhoto =(ImageView) findViewById(R.id.circleLogPhoto);
		circleDynInfo = (ImageView) findViewById(R.id.circleDynInfo);
		circleMemeberInfo = (ImageView) findViewById(R.id.circleMemeberInfo);
		circleInfo = (ImageView) findViewById(R.id.circleInfo);
		circleViews = new ArrayList<View>();
		mInflater = getLayoutInflater();
		circlePager.setCurrentItem(0);
		// The insertion order fixes the page indices that are used everywhere: 0 is the feed, 1 is
		// the members, 2 is the info/edit page.
		circleViews.add(mInflater.inflate(R.layout.circle_dynamic_layout2, null));
		circleViews.add(mInflater.inflate(R.layout.search_circlemember_layout, null));
		circleViews.add(mInflater.inflate(R.layout.edit_circle_layout, null));
		// Called with false before the adapter and listener are attached. The name is used as it
		// stands.
		circlePager.setScanScroll(false);
		circlePager.setAdapter(new MyPagerAdapter(circleViews));
		circlePager.setOnPageChangeListener(new CirclePageChangeListener());
		back = (ImageView) findViewById(R.id.back);
		initCircleDynView();
		initCircleMemberView();
		initCircleEditMemView();
	}

	

	/**
	 * Restyles the tab icons and underlines whenever the pager settles on a page, so swiping and
	 * tapping end in the same look.
	 */
	public class CirclePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			//滑到圈子动态
			case 0:
				// Sets the item the pager has just selected again. Then it swaps icons so that
				// only the selected tab has the active image.
				circlePager.setCurrentItem(0);
				circleDynInfo.setImageResource(R.drawable.dyn_list_icon);
				circleMemeberInfo.setImageResource(R.drawable.circle_member_icon_1);
				circleInfo.setImageResource(R.drawable.circle_info_icon_1);
				// Pages 0 and 1 use mq_title_back for the active underline here, while page 2 and
				// the onClick tab handlers use main_red.
				circleDynLine.setBackgroundColor(getResources().getColor(R.color.mq_title_back)); 
				circleMemeberLine.setBackgroundColor(getResources().getColor(R.color.gray)); 
				circleInfoLine.setBackgroundColor(getResources().getColor(R.color.gray)); 
				break;
				//滑到圈子成员
			case 1:
				circlePager.setCurrentItem(1);
				circleDynInfo.setImageResource(R.drawable.dyn_list_icon_1);
				circleMemeberInfo.setImageResource(R.drawable.circle_member_icon);
				circleInfo.setImageResource(R.drawable.circle_info_icon_1);
				circleDynLine.setBackgroundColor(getResources().getColor(R.color.gray)); 
				circleMemeberLine.setBackgroundColor(getResources().getColor(R.color.mq_title_back)); 
				circleInfoLine.setBackgroundColor(getResources().getColor(R.color.gray)); 
				break;
				//滑到圈子资料
			case 2:
				circlePager.setCurrentItem(2);
				circleDynInfo.setImageResource(R.drawable.dyn_list_icon_1);
				circleMemeberInfo.setImageResource(R.drawable.circle_member_icon_1);
				circleInfo.setImageResource(R.drawable.circle_info_icon);
				circleDynLine.setBackgroundColor(getResources().getColor(R.color.gray)); 
				circleMemeberLine.setBackgroundColor(getResources().getColor(R.color.gray)); 
				circleInfoLine.setBackgroundColor(getResources().getColor(R.color.main_red)); 
				break;
			default:
				break;
			}
		}
		
	}

	
	/**初始化圈子动态列表布局*/
	private void initCircleDynView() {
		// Looks the list up inside page 0's inflated view, because the list is not part of the
		// activity's own content view.
		circleDynList = (IXListView) circleViews.get(0).findViewById(R.id.circleDynList);
		circleDynDatasView = circleViews.get(0).findViewById(R.id.circleDynDatasView);
	}
	
	//初始化圈子成员列表布局
	private void initCircleMemberView() {
		// Also finds the share button, which lives on the member page and is wired to
		// showShareMenu in onClick.
		memberLst = (ListView) circleViews.get(1).findViewById(R.id.memberLst);
		circleMemDatasView = circleViews.get(1).findViewById(R.id.circleMemDatasView);
		memberCount  =  (TextView) circleViews.get(1).findViewById(R.id.memberCount);
		shareToFriend  =  (CircularImage) circleViews.get(1).findViewById(R.id.shareToFriend);
	}
	
	//初始化编辑圈子成员布局
	private void initCircleEditMemView() {
		// All edit controls and the exit row come from page 2. exitCircleStr is the label that
		// initCirlceDatas may change.
		editMqPic =(ImageView)circleViews.get(2).findViewById(R.id.editMqPic);
		editMqInfo =(ImageView)circleViews.get(2).findViewById(R.id.editMqInfo);
		editMqMember =(ImageView)circleViews.get(2).findViewById(R.id.editMqMember);
		mqPicLayout = (LinearLayout) circleViews.get(2).findViewById(R.id.mqPicLayout);
		mqInfoLayout = (LinearLayout) circleViews.get(2).findViewById(R.id.mqInfoLayout);
		mqMemberLayout = (LinearLayout) circleViews.get(2).findViewById(R.id.mqMemberLayout);
		exitCircle =(LinearLayout) circleViews.get(2).findViewById(R.id.exitCircle);
		exitCircleStr =(TextView) circleViews.get(2).findViewById(R.id.exitCircleStr);
	}
	
	
	/**
	 * 
	 * 方法名称：loadCircleMemberDatas 
	 * 方法描述：加载圈子成员列表数据
	 * 参数：@param pageIndex
	 * 参数：@param pageSize
	 * 参数：@param circleId 
	 * 返回类型： void 
	 */
	private void loadCircleMemberDatas(int pageIndex, int pageSize,
			int circleId) {
		// Builds a body holding only {"id": circleId}. The pageIndex and pageSize parameters are
		// not placed in it. The tag 14 matches the member-list case of handleMessage.
		RequestBean item = new RequestBean();
		try {
			item.setData(new JSONObject().put("id",circleId));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		item.setServiceURL(Const.Q_QUARY_MEMEBER);
		RequestFromService service = new RequestFromService(CircleMemberActivity.this,
				item, 14);
		service.execute();
	}
	
	
	
	/**
	 * 
	 * 方法名称：loadCircleDatas 
	 * 方法描述：加载圈子动态列表数据
	 * 参数：@param pageIndex
	 * 参数：@param pageSize
	 * 参数：@param circleId 
	 * 返回类型： void 
	 */
	private void loadCircleDatas(int pageIndex, int pageSize, int circleId) {
		// Sends pageIndex and pageSize as strings and circleId as a number, tagged 90. initDatas
		// uses it for page 1 of the feed.
		RequestBean item = new RequestBean();
		try {
			item.setData(new JSONObject()
			.put("pageIndex", String.valueOf(pageIndex))
			.put("pageSize", String.valueOf(pageSize))
			.put("circleId", circleId));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		item.setServiceURL(Const.CIRCLE_DYNAMIC);
		RequestFromService service = new RequestFromService(CircleMemberActivity.this,item, 90);
		service.execute();
	}
	
	
	
	/**
	 * Parses one feed page into CircleDynBean items. Every array element produces one item, so the
	 * list size equals the array length. Required keys are read with getString, which throws
	 * JSONException when a key is absent, and that exception aborts the whole page.
	 */
	private void initCircleDynDatas(String data) throws JSONException {
		List<CircleDynBean>  circleDynDatas = new ArrayList<CircleDynBean>();
		if(!TextUtils.isEmpty(data)&&!"[]".equals(data)){
			JSONArray  jsonArray  = new JSONArray(data);
			if(jsonArray.length()>0){
				for(int i=0, j=jsonArray.length();i<j;i++){
					JSONObject   jsonItem  =  jsonArray.getJSONObject(i);
					CircleDynBean  item = new CircleDynBean();
					item.setCircleId(String.valueOf(circleId));
					// publishUser arrives as a string. The text "null" means no author, and the
					// item's publisher is then left unset.
					String publishUser = jsonItem.getString("publishUser");
					if(!"null".equals(publishUser)){
						PublishUser  pUser = new PublishUser();
						JSONObject  pJson = new JSONObject(publishUser);
						pUser.setUserAlias(pJson.getString("userAlias"));
						pUser.setUserId(pJson.getInt("userId"));
						pUser.setImgUrl(pJson.getString("imgUrl"));
						item.setPublishUser(pUser);
					}
					
					// Praises are parsed only when the string is none of empty, "[null]", "[]" and
					// "null". An empty array leaves prisePersons unset rather than setting an
					// empty list.
					String praises = jsonItem.getString("praises");
					if(!TextUtils.isEmpty(praises)&&!"[null]".equals(praises)&&!"[]".equals(praises)&&!"null".equals(praises)){
						JSONArray praisesArray = new JSONArray(praises);
						if(praisesArray.length()>0){
							List<DynamicPriseBean>  prisePersons = new ArrayList<DynamicPriseBean>();
							for(int q=0, w=praisesArray.length();q<w;q++){
								JSONObject  praiseJson = praisesArray.getJSONObject(q);
								// Praise entries whose replyUser is empty, "null" or "[null]" are skipped.
								// Only the remaining entries are attached to the item.
								if(!TextUtils.isEmpty(praiseJson.getString("replyUser"))&&!"[null]".equals(praiseJson.getString("replyUser"))&&!"null".equals(praiseJson.getString("replyUser"))){
									JSONObject  priserJson = new JSONObject(praiseJson.getString("replyUser"));
									DynamicPriseBean  dItem = new DynamicPriseBean();
									dItem.setUserAlias(priserJson.getString("userAlias"));
									dItem.setUserId(priserJson.getString("userId"));
									dItem.setReplyType(praiseJson.getString("replyType"));
									prisePersons.add(dItem);
								}
							}
							item.setPrisePersons(prisePersons);
						}
					}
					
					// Photos follow the same empty-marker rules as praises. Each photo keeps only
					// its id and photoUrl.
					String dynamicPhotos = jsonItem.getString("dynamicPhotos");
					if(!TextUtils.isEmpty(dynamicPhotos)&&!"null".equals(dynamicPhotos)&&!"[]".equals(dynamicPhotos)&&!"[null]".equals(dynamicPhotos)){
						JSONArray photoesArray  =  new JSONArray(dynamicPhotos);
						if(photoesArray.length()>0){
						List<DynamicPhotos> photoDatas = new ArrayList<DynamicPhotos> ();
							for(int k=0, l=photoesArray.length();k<l;k++){
								JSONObject photoItem = photoesArray.getJSONObject(k);
								DynamicPhotos photoBean = new DynamicPhotos();
								photoBean.setId(photoItem.getString("id"));
								photoBean.setPhotoUrl(photoItem.getString("photoUrl"));
								photoDatas.add(photoBean);
							}
							item.setDynamicPhotos(photoDatas);
						}
					}
					item.setCreateTime(jsonItem.getString("createTime"));
					item.setLocation(jsonItem.getString("location"));
					item.setContent(jsonItem.getString("content"));
					item.setDynamicId(jsonItem.getString("dynamicId"));
					item.setSyncCircleCount(jsonItem.getString("syncCircleCount"));
					item.setCommentCount(jsonItem.getString("commentCount"));
					circleDynDatas.add(item);
				}
			}
		}
	    
		// The visible/empty toggle here runs only after a successful parse, and the rows are
		// handed to refreshCircleDynUI.
		if(circleDynDatas.size()>0){
			circleDynList.setVisibility(View.VISIBLE);
			circleDynDatasView.setVisibility(View.GONE); 
			refreshCircleDynUI(circleDynDatas);
		}else{
			circleDynList.setVisibility(View.GONE);
			circleDynDatasView.setVisibility(View.VISIBLE); 	
		}
		
	}
	
	
	
	private void refreshCircleDynUI(List<CircleDynBean> circleDynDatas) {
		// Example: with PAGE_SIZE 10, a page of 7 rows marks the list full and load-more stops. A
		// page of exactly 10 keeps it open, so one more request is sent, which may come back
		// empty.
		templeDataSize_circle_dyn = circleDynDatas.size();
		if(templeDataSize_circle_dyn<PAGE_SIZE){
			listfull_circledyn = true;
		}else{
			listfull_circledyn= false;
		}
		// addDatas appends to the rows already in the adapter. reLoadCircleInfoDatas clears them
		// first when the feed restarts at page 1.
		newCircleDynamicAdapter.addDatas(circleDynDatas);
		newCircleDynamicAdapter.notifyDataSetChanged();
	}



	@Override
	public boolean onQueryTextSubmit(String query) {
		
		return false;
	}



	@Override
	public boolean onQueryTextChange(String newText) {
		// Each change in the text, including clearing it, sends a new search request tagged 15.
		searchCircleMemberDatas(newText);
		return false;
	}
	
	
	
	/**
	 * 
	 * 方法名称：searchCircleMemberDatas 
	 * 方法描述：按圈子成员属性搜索
	 * 参数：@param userAlias 
	 * 返回类型： void 
	 */
	private void searchCircleMemberDatas(String userAlias) {
		// The body carries circleId and memberNickname. The result is handled in case 15, which
		// leaves memberCount untouched.
		RequestBean item = new RequestBean();
		try {
			item.setData(new JSONObject().put("circleId",circleId).put("memberNickname",userAlias));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		item.setServiceURL(Const.Q_SREACH_MEMEBER);
		RequestFromService service = new RequestFromService(CircleMemberActivity.this,
				item, 15);
		service.execute();
	}
	
	
	
	/**
	 * Builds the member list from the tag-14 record. Each member starts with select false. An
	 * empty or null string returns without touching the UI.
	 */
	private void initResponseDatas(String data) throws JSONException {
		if(!TextUtils.isEmpty(data)){
			List<CommunityMemeberBean> memeberDatas = new ArrayList<CommunityMemeberBean>();
			JSONArray  jsonArray = new JSONArray(data);
		   if(jsonArray.length()>0){
			   for(int i=0, j=jsonArray.length();i<j;i++){
				   JSONObject  jsonItem = jsonArray.getJSONObject(i);
				   //跳过当前用户自己
				   if(UserHelper.getUserId(this).equals(jsonItem.getString("memberId"))){
					   continue;
				   }
				   CommunityMemeberBean item = new CommunityMemeberBean();
				   item.setImageUrl(jsonItem.getString("imageUrl"));
				   item.setMemberId(jsonItem.getString("memberId"));
				   item.setNickname(jsonItem.getString("nickname"));
				   item.setRoleId(jsonItem.getString("roleId"));
				   item.setRoleName(jsonItem.getString("roleName"));
				   item.setSelect(false);
				   memeberDatas.add(item);
			   }
		   }
		   // Runs even when the array is empty, so an empty array shows the empty view and a count
		   // of "0".
		   refreshUI(memeberDatas);
		}
	}
	
	/**
	 * Clears the adapter before adding, so a new response replaces the previous list instead of
	 * extending it.
	 */
	private void refreshUI(List<CommunityMemeberBean> memeberDatas) {
		if (memeberDatas == null || memeberDatas.size() <=0) {
			memberLst.setVisibility(View.GONE);
			circleMemDatasView.setVisibility(View.VISIBLE); 
			memberCount.setText("0");
		} else {
			memberLst.setVisibility(View.VISIBLE);
			circleMemDatasView.setVisibility(View.GONE); 
			memberCount.setText(String.valueOf(memeberDatas.size()));
		}
		circleMemberAdapter.clearDatas();
		circleMemberAdapter.addlist(memeberDatas);
		// Hands the adapter myRoleID, which this class keeps at its initial value "3".
		circleMemberAdapter.addRoleId(myRoleID);
		circleMemberAdapter.notifyDataSetChanged();
	}
	
	
	
	/**
	 * Unlike initResponseDatas, this keeps the current user in the results and never sets select.
	 * It also refreshes the list only when the array has at least one element.
	 */
	private void initResponseSearchDatas(String data) throws JSONException {
		if(!TextUtils.isEmpty(data)){
			List<CommunityMemeberBean> memeberDatas = new ArrayList<CommunityMemeberBean>();
			JSONArray  jsonArray = new JSONArray(data);
			if(jsonArray.length()>0){
				for(int i=0, j=jsonArray.length();i<j;i++){
					JSONObject  jsonItem = jsonArray.getJSONObject(i);
					CommunityMemeberBean item = new CommunityMemeberBean();
					item.setImageUrl(jsonItem.getString("imageUrl"));
					item.setMemberId(jsonItem.getString("memberId"));
					item.setNickname(jsonItem.getString("nickname"));
					item.setRoleId(jsonItem.getString("roleId"));
					item.setRoleName(jsonItem.getString("roleName"));
					memeberDatas.add(item);
				}
				refreshSearchUI(memeberDatas);
			}
		}
	}
	
	/**
	 * Replaces the adapter contents with the search hits. The member count text is left as it was.
	 */
	private void refreshSearchUI(List<CommunityMemeberBean> memeberDatas) {
		if (memeberDatas != null && memeberDatas.size() > 0) {
			memberLst.setVisibility(View.VISIBLE);
			circleMemDatasView.setVisibility(View.GONE); 
		} else {
			memberLst.setVisibility(View.GONE);
			circleMemDatasView.setVisibility(View.VISIBLE); 
		}
		circleMemberAdapter.clearDatas();
		circleMemberAdapter.addlist(memeberDatas);
		circleMemberAdapter.notifyDataSetChanged();
	}
	
	
	
	@Override
	public void onLoadMore() {
		isRefresh_circleInfo = false;
		if (!listfull_circledyn) {
			// The index is incremented before the request. Case 90 decrements it again if the
			// response is null.
			pageIndex++;
			loadCircleInfoGroupDatas(pageIndex, PAGE_SIZE, UserHelper.getUserId(CircleMemberActivity.this));
		} else {
			circleDynList.stopLoadMore();
		}
	}



	@Override
	public void onRefresh() {
		// A pull-to-refresh restarts the feed from page 1 through onLoadCircleInfo.
		onLoadCircleInfo();
	}
	
	
	private void onLoadCircleInfo() {
		// The flag must be set before the request, because case 90 reads it to decide between
		// stopRefresh and stopLoadMore.
		isRefresh_circleInfo = true;
		reLoadCircleInfoDatas();	
	}



	/**
	 * Empties the adapter and resets paging to page 1, so the new first page is not appended to
	 * stale rows.
	 */
	private void reLoadCircleInfoDatas() {
		if (isListView) {
			circleDynList.setVisibility(View.VISIBLE);
			newCircleDynamicAdapter.clearDatas();
			newCircleDynamicAdapter.notifyDataSetChanged();
		} else {
			circleDynList.setVisibility(View.GONE);
			newCircleDynamicAdapter.clearDatas();
			newCircleDynamicAdapter.notifyDataSetChanged();
		}
		// Only pageIndex is reset here. listfull_circledyn is recomputed when the first page is
		// parsed.
		pageIndex = 1;
		loadCircleInfoGroupDatas(pageIndex, PAGE_SIZE, UserHelper.getUserId(CircleMemberActivity.this));
	}
	
	
	/**
	 * Clears the refresh flag so that the next tag-90 response, unless another refresh starts, is
	 * treated as a load-more.
	 */
	private void finishRefreshCircleInfo() {
		isRefresh_circleInfo = false;
		circleDynList.stopRefresh();
		// The fixed text "刚刚" is shown as the last refresh time.
		circleDynList.setRefreshTime("刚刚");
	}
	
	
	/**
	 * Builds the same body and service URL as loadCircleDatas, with tag 90. The userId parameter
	 * is not written into the body.
	 */
	private void loadCircleInfoGroupDatas(int pageIndex, int pageSize, String userId) {
		RequestBean item = new RequestBean();
		try {
			item.setData(new JSONObject()
			.put("pageIndex", String.valueOf(pageIndex))
			.put("pageSize", String.valueOf(pageSize))
			.put("circleId", circleId));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		item.setServiceURL(Const.CIRCLE_DYNAMIC);
		RequestFromService service = new RequestFromService(
				CircleMemberActivity.this, item, 90);
		service.execute();
	}
	
	
	
	/**
	 * 
	 * 方法名称：loadCircleInfo 
	 * 方法描述：请求圈子详情的内容
	 * 参数：@param circleId 
	 * 返回类型： void 
	 */
	private void loadCircleInfo(int circleId) {
		// Requests the circle's details by {"id": circleId}, tagged 114, and initCirlceDatas
		// parses the answer.
		RequestBean item = new RequestBean();
		try {
			item.setData(new JSONObject().put("id", circleId));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		item.setServiceURL(Const.SEARCH_CIRCLE_DATAS);
		RequestFromService service = new RequestFromService(
				CircleMemberActivity.this, item, 114);
		service.execute();
	}
	
	
	
	/**
	 * Reads the description, owner id and tags from one JSON object. getString and getJSONArray
	 * throw when a key is missing, and case 114 catches that and shows the parse-error toast.
	 */
	private void initCirlceDatas(String data) throws JSONException {
		if(!TextUtils.isEmpty(data)){
			JSONObject jsonItem = new JSONObject(data);
			circleDesc = jsonItem.getString("circleDesc");
			ownerUserId = jsonItem.getString("ownerUserId");
			JSONArray  circleTags = jsonItem.getJSONArray("circleTags");
			for (int i = 0; i < circleTags.length(); i++) {
				LableBean labelBean = new LableBean();
				labelBean.setLableId(circleTags.getJSONObject(i).getString("tagId"));
				labelBean.setLableName(circleTags.getJSONObject(i).getString("tagName"));
				// Labels are appended to the field list without clearing it first. Each parsed tag
				// adds one LableBean with its tagId and tagName.
				circleLabels.add(labelBean);
			}
			// When the current user owns the circle, the exit row's text is switched to the
			// dissolve wording.
			if(ownerUserId.equals(lastUpdateUserId)){
				exitCircleStr.setText("解散圈子");
			}
		}
	}
	
	
	/***
	 * 
	 * 方法名称：quitCircle 
	 * 方法描述：退出圈子
	 * 参数：@param cicleId
	 * 参数：@param memeberId 
	 * 返回类型： void 
	 */
	private void quitCircle(String cicleId, String memeberId) {
		// Sends circleId and memberId with the user id set on the request, tagged 23. A watcher
		// thread waits at most 5000 ms on the request and reports a timeout through what=0.
		RequestBean item = new RequestBean();
		//圈子id cicleId
		try {
			item.setData(new JSONObject().put("circleId", cicleId).put("memberId", memeberId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		item.setServiceURL(Const.Q_MEMEBER_OUT);
		item.setUserId(UserHelper.getUserId(this));
		final RequestFromService service  = new RequestFromService(CircleMemberActivity.this,item, 23);
		// The Handler is created here on the calling thread with this activity as callback, so a
		// timeout message posted from the watcher thread runs in handleMessage on that thread.
		final Handler handler = new Handler(this);
		// The progress dialog opens before the request starts. It is closed either by case 23 or
		// by the what=0 timeout message.
		ProgressDialogUtil.showProgressDialog(findViewById(R.id.parentView),CircleMemberActivity.this, getString(R.string.q_option_view_out), getString(R.string.q_member_load_tip));
		service.execute();
		new Thread(){
			@Override
			public void run() {
				try {
					service.get(5000, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (TimeoutException e) {
					e.printStackTrace();
					// The flag is set before the message is sent, so case 23 already sees it when
					// a later null result arrives.
					isTimerOut = true;
					Message  message  =   Message.obtain(handler, 0, getResources().getString(R.string.request_net_faith));
					message.sendToTarget();
				}
			}
		}.start();
	}
	
	
	/**
	 * 
	 * 方法名称：showMainMenu 
	 * 方法描述：选择图片
	 * 返回类型： void 
	 */
	private void showMainMenu() {
		// Builds a full-screen photo-source popup. The four edge views dismiss it, the gallery
		// option starts ChooseImagesActivity with request code 7, and the camera option starts a
		// capture with request code 6.
		mainMenuPopWindow = initPopWindow(this,R.layout.main_menu_pop_layout,true);
		View  root = mainMenuPopWindow.getContentView();
		// Sets the popup background's alpha to 100 out of 255 so the screen behind stays partly
		// visible.
		root.getBackground().setAlpha(100);
		View  pickPhotoes = root.findViewById(R.id.choicePhotoes);
		View  pickCamers = root.findViewById(R.id.takePhotoes);
		View  top = root.findViewById(R.id.top);
		View  left = root.findViewById(R.id.left);
		View  right = root.findViewById(R.id.right);
		View  bottom = root.findViewById(R.id.bottom);
		top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mainMenuPopWindow.dismiss();
			}
		});
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mainMenuPopWindow.dismiss();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mainMenuPopWindow.dismiss();
			}
		});
		bottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mainMenuPopWindow.dismiss();
			}
		});
		pickPhotoes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent   intent = new Intent(CircleMemberActivity.this,ChooseImagesActivity.class);
				startActivityForResult(intent, 7);
				mainMenuPopWindow.dismiss();
			}
		});
		pickCamers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The file name is the current time in milliseconds plus ".jpg". For example,
				// 123456789 gives "123456789.jpg". It is kept in photoName so the name outlives
				// this click.
				long picName = System.currentTimeMillis();
				photoName = String.valueOf(picName).concat(".jpg");
				// Creates the target folder before the camera is asked to write into it.
				File dir = new File(Const.ACT_CREATE_PIC_PATH);
		        if (!dir.exists()) {
		        	dir.mkdirs();
		        }
				Uri imageUri = Uri.fromFile(new File(Const.ACT_CREATE_PIC_PATH,photoName));
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				//照相
				startActivityForResult(openCameraIntent, 6); 
				mainMenuPopWindow.dismiss();
			}
		});
		
		// A popup that was just built is not showing yet, so this opens it centered on parentView.
		if (mainMenuPopWindow.isShowing()) {
			mainMenuPopWindow.dismiss();
		} else {
			mainMenuPopWindow.showAtLocation(findViewById(R.id.parentView),Gravity.CENTER, 0, 0);
		}
		
	}
	
	
	/**
	 * 
	 * 方法名称：initPopWindow 
	 * 方法描述：初始化菜单界面
	 * 参数：@param context
	 * 参数：@param popWinLayout
	 * 参数：@param isDismissMenuOutsideTouch
	 * 参数：@return 
	 * 返回类型： PopupWindow 
	 */
	private PopupWindow initPopWindow(Context context, int popWinLayout, boolean isDismissMenuOutsideTouch){
		// The literal "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE, and -1
		// for width and height is LayoutParams.MATCH_PARENT, so the popup fills the window.
		PopupWindow  mPopWin = new PopupWindow(((LayoutInflater) context.getSystemService("layout_inflater")).inflate(popWinLayout, null), -1, -1);
		if(isDismissMenuOutsideTouch){
			// Gives the popup a background drawable. On older platform versions a PopupWindow
			// needs one before outside touches and the back key will dismiss it.
			mPopWin.setBackgroundDrawable(new BitmapDrawable());
		}
		mPopWin.setOutsideTouchable(true);
		mPopWin.setFocusable(true);
		if (mPopWin.isShowing()) {
			mPopWin.dismiss();
		}
		return mPopWin;
		
	}
	
	
	/**
	 * 
	 * 方法名称：showShare 
	 * 方法描述：快速分享
	 * 参数：@param title
	 * 参数：@param contentStr 
	 * 返回类型： void 
	 */
	private void showShare(String title,String contentStr,String ImageUrL,String targUrl) {
		// Registers the custom share platforms on the AppContext singleton, sets the same title,
		// text, image URL and target URL for several share targets, then opens the share panel.
		AppContext.getInstance().addCustomPlatforms(this);
		AppContext.getInstance().setQQShareContent(this,title, contentStr, ImageUrL, targUrl);
		AppContext.getInstance().setSinaShareContent(this,title, contentStr, ImageUrL, targUrl);
		AppContext.getInstance().setWeixinShareContent(this,title, contentStr, ImageUrL, targUrl);
		AppContext.getInstance().openShare(this);
	}
	
	
	/**
	 * 
	 * 方法名称：showShareMenu 
	 * 方法描述：快速分享菜单
	 * 返回类型： void 
	 */
	private void showShareMenu() {
		// Builds the share popup and anchors it at the bottom center of parentView. Each of the
		// four target buttons and the close button only dismisses it.
		mainMenuPopWindow = initPopWindow(this,R.layout.pop_share_layout,true);
		View  root = mainMenuPopWindow.getContentView();
		View  shareQQ = root.findViewById(R.id.shareQQ);
		View  shareWX = root.findViewById(R.id.shareWX);
		View  shareWB = root.findViewById(R.id.shareWB);
		View  shareTXL = root.findViewById(R.id.shareTXL);
		View  closeBt = root.findViewById(R.id.closeBt);
		closeBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mainMenuPopWindow.dismiss();
			}
		});
		shareQQ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mainMenuPopWindow.dismiss();
			}
		});
		shareWX.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mainMenuPopWindow.dismiss();
			}
		});
		shareWB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mainMenuPopWindow.dismiss();
			}
		});
		shareTXL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mainMenuPopWindow.dismiss();
			}
		});
		if (mainMenuPopWindow.isShowing()) {
			mainMenuPopWindow.dismiss();
		} else {
			// The popup is freshly built, so the else branch runs and shows it.
			mainMenuPopWindow.showAtLocation(findViewById(R.id.parentView),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
	
	
	/**
	 * 
	 * 方法名称：loseCircle 
	 * 方法描述：解散圈子
	 * 参数：@param cicleId
	 * 返回类型： void 
	 */
	private void loseCircle(String cicleId) {
		// Sends the circle id as "id" together with the user id, tagged 24. It then uses the same
		// 5000 ms watcher pattern as quitCircle, with isTimerOut_lose as its flag.
		RequestBean item = new RequestBean();
		//圈子id cicleId
		try {
			item.setData(new JSONObject().put("id", cicleId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		item.setServiceURL(Const.Q_MEMEBER_LOSE);
		item.setUserId(UserHelper.getUserId(this));
		// The tag 24 matches the dissolve case of handleMessage, which closes the screen when the
		// code is "0000".
		final RequestFromService service  = new RequestFromService(CircleMemberActivity.this,item, 24);
		final Handler handler = new Handler(this);
		ProgressDialogUtil.showProgressDialog(findViewById(R.id.parentView),CircleMemberActivity.this, getString(R.string.q_option_view_lose), getString(R.string.q_member_load_tip));
		service.execute();
		new Thread(){
			@Override
			public void run() {
				try {
					service.get(5000, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (TimeoutException e) {
					e.printStackTrace();
					isTimerOut_lose = true;
					Message  message  =   Message.obtain(handler, 0, getResources().getString(R.string.request_net_faith));
					message.sendToTarget();
				}
			}
		}.start();
	}
	
	
	
	/**
	 * Confirms before quitting or dissolving. The prompt text and the action depend on whether the
	 * current user owns the circle.
	 */
	private void showComfirmDialog() {
		String  tips = "";
		// TextUtils.equals handles null, so before the circle info has loaded (ownerUserId null) a
		// user with a non-null id is treated as a member, not the owner.
		if(TextUtils.equals(ownerUserId, lastUpdateUserId)){
			tips = getResources().getString(R.string.lose_q_tip);
		}else{
			tips =	 getResources().getString(R.string.out_q_tip);
		}
		new AlertDialog.Builder(this).setTitle("确认")
		.setMessage(tips) 
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Ownership is checked again when the user taps OK, so an info response that
				// arrived while the dialog was open is taken into account.
				if(TextUtils.equals(ownerUserId, lastUpdateUserId)){
					//解散圈子
					loseCircle(String.valueOf(circleId));
				}else{
					//退出圈子
					quitCircle(String.valueOf(circleId),lastUpdateUserId);
				}
				dialog.dismiss();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
	
}
