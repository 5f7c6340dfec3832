/*
 * Binds a list of circle feed posts into list rows, showing either a compact system-post panel or
 * the full post layout with avatar, text, counts, first photo and label and highlight overlays.
 * getView reuses row views through a HoldView holder and attaches per-row handlers for reacting,
 * commenting, sharing and opening the detail screen. Whether a row's reaction picker or cancel
 * panel is open lives in the shared selectDynamic list: handlers put a post id there and call
 * notifyDataSetChanged, and the next bind opens the panel only on that row. clickPrize sends a
 * reaction in an AsyncTask, stores the returned reaction list on every entry with the same id and
 * refreshes the list.
 */
package com.evrelor.hy.circle.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.AppContext;
import com.evrelor.hy.R;
import com.evrelor.hy.bean.HighLightBean;
import com.evrelor.hy.populartopics.PopularTopicActivity;
import com.evrelor.hy.utils.DisplayUtil;
import com.evrelor.hy.utils.ImagePosition;
import com.evrelor.hy.utils.WidgetUtils;
import com.evrelor.hy.widget.DrawableCenterTextView;
import com.mimevio.activity.login_register.LoginUserActivity;
import com.mimevio.activity.square.SquareDetailActivity;
import com.mimevio.bean.circle.CircleDynBean;
import com.mimevio.bean.dynamic.DynamicLableBean;
import com.mimevio.bean.dynamic.DynamicPhotos;
import com.mimevio.bean.dynamic.DynamicPriseBean;
import com.mimevio.bean.dynamic.PublishUser;
import com.mimevio.bean.login.LoginBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.download.AsynImageLoader;
import com.mimevio.service.MQ_Service;
import com.mimevio.service.MQ_ServiceImpl;
import com.mimevio.utils.Const;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.TimeUtils;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.modifyview.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class NewCircleDynamicAdapter extends BaseAdapter{
	private Activity activity;
	/**
	 * Read once in the constructor; every click handler asks this same object whether the user is
	 * logged in before acting, and sends the user to the login screen if not.
	 */
	private LoginBean userInfo;
	//下载图片
	private AsynImageLoader asynImageLoader = new AsynImageLoader();
	private List<CircleDynBean> datas;
	/**
	 * Ids of posts whose picker or cancel panel should show after the next rebind; the handlers
	 * clear it before adding, so they leave at most one id in it.
	 */
	public List<String> selectDynamic = new LinkedList<String>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	// 图片下载配置  
    private DisplayImageOptions options = new DisplayImageOptions.Builder()  
            // 设置图片下载期间显示的图片  
            .showImageOnLoading(R.drawable.mq_about)  
            // 设置图片Uri为空或是错误的时候显示的图片  
            .showImageForEmptyUri(R.drawable.mq_about)  
            // 设置图片加载或解码过程中发生错误显示的图片      
            .showImageOnFail(R.drawable.mq_about)  
            // 设置下载的图片是否缓存在内存中  
            .cacheInMemory(true)  
            // 设置下载的图片是否缓存在SD卡中    
            .cacheOnDisk(true)  
            .bitmapConfig(Bitmap.Config.RGB_565)  
            .build();  
	
	/**
	 * A null list is replaced by an empty one, so getCount and getItem never see null; a non-null
	 * list is kept by reference, so later changes the caller makes to it show up here.
	 */
	public NewCircleDynamicAdapter(Activity activity,List<CircleDynBean> datas){
	    userInfo = UserHelper.getLoginUserInfo(activity);
		this.activity = activity;
		if(datas ==null){
			this.datas = new ArrayList<CircleDynBean>();
		}else{
			this.datas = datas;
		}
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public CircleDynBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids follow position rather than the post.
		return position;
	}
	
    private String content ;
    private String toJsString;
    
	@Override
    public View getView(final int position, View view, ViewGroup parent) {
		final HoldView holdView;
		// A new row view gets its child views looked up once and stored in a HoldView tag;
		// recycled views skip the lookups, so every field below must be set on every bind or it
		// keeps the previous item's value.
		if(view == null){
			holdView = new HoldView();
			view = LayoutInflater.from(activity).inflate(R.layout.square_item_layout, null);
			holdView.sysDynInfo = view.findViewById(R.id.sysDynInfo);
			holdView.noSysDynInfo = view.findViewById(R.id.noSysDynInfo);
			holdView.lableAndLighterContentView = (AbsoluteLayout) view.findViewById(R.id.lableAndLighterContentView);
			holdView.lf = LayoutInflater.from(activity);
			holdView.imagePosition = new ImagePosition();
			
			holdView.sysContentView = (TextView) view.findViewById(R.id.sysContentView);
			holdView.sysPerPic = (CircularImage) view.findViewById(R.id.sysPerPic);
			holdView.sysTimerVal = (TextView) view.findViewById(R.id.sysTimerVal);
			
			holdView.perPic = (CircularImage) view.findViewById(R.id.perPic);
			holdView.showImage = (ImageView) view.findViewById(R.id.showImage);
			holdView.timerView = (TextView) view.findViewById(R.id.timerView);
			holdView.nikName = (TextView) view.findViewById(R.id.nikName);
			holdView.address = (TextView) view.findViewById(R.id.address);
			holdView.webView = (TextView) view.findViewById(R.id.ll_contentView);
			holdView.priseNum = (TextView) view.findViewById(R.id.priseNum);
			holdView.commentNum = (TextView) view.findViewById(R.id.commentNum);
			holdView.circleNum = (TextView) view.findViewById(R.id.circleNum);
			holdView.cancelPrise = view.findViewById(R.id.cancelPrise);
			holdView.cancelPriseView = view.findViewById(R.id.cancelPriseView);
			holdView.commentButton = (DrawableCenterTextView) view.findViewById(R.id.commentButton);
			holdView.priseButton = (DrawableCenterTextView) view.findViewById(R.id.priseButton);
			holdView.addressView = view.findViewById(R.id.address_logo);
			holdView.shareButton = (DrawableCenterTextView) view.findViewById(R.id.shareButton);
			holdView.priseTypeView = view.findViewById(R.id.priseTypeView);
			holdView.likePrise = view.findViewById(R.id.likePrise);
			holdView.coolPrise = view.findViewById(R.id.coolPrise);
			holdView.happyPrise = view.findViewById(R.id.happyPrise);
			holdView.sadPrise = view.findViewById(R.id.sadPrise);
			holdView.cheerPrise = view.findViewById(R.id.cheerPrise);
			holdView.powerView = (ImageView) view.findViewById(R.id.powerView);
			holdView.isManyImg = (ImageView) view.findViewById(R.id.isManyImages);
			view.setTag(holdView);
		}else{
			holdView = (HoldView) view.getTag();
		}
		
		final CircleDynBean item = datas.get(position);
		
		/**  判断动态是否系统抓取的 */
		if("0".equals(item.getFromLocation())){
			
			holdView.sysDynInfo.setVisibility(View.GONE);
			holdView.noSysDynInfo.setVisibility(View.VISIBLE);
		}
		
		// Set to "1" only for the system panel; later it decides whether the whole row opens the
		// detail screen.
		String flag = "";
		if("1".equals(item.getFromLocation())){
			
			/**  判断动态来自信息还是微薄 */
			if("1".equals(item.getFromType())){
				
				holdView.sysDynInfo.setVisibility(View.VISIBLE);
				holdView.noSysDynInfo.setVisibility(View.GONE);
				
				// createTime must be a numeric string; a null or non-numeric value throws
				// NumberFormatException out of getView.
				holdView.sysTimerVal.setText(TimeUtils.newFormatMsgTime(Long.parseLong(item.getCreateTime()), activity));
				
				PublishUser pUser = item.getPublishUser();
				if(pUser != null){
					
					// Alias and content are joined in one HTML string, each in its own colour.
					holdView.sysContentView.setText(Html.fromHtml("<font color=\"#1F8278\">"+pUser.getUserAlias()+"</font><font color=\"#666666\">"+item.getContent()+"</font>"));
				}
				
				if(pUser!= null ){
					
					String path = pUser.getImgUrl();
					// Null, empty and the literal text "null" all count as no avatar; the
					// placeholder is set explicitly so a recycled row doesn't keep the previous
					// avatar.
					if(path != null && !"".equals(path) && !"null".equals(path)){
						
						imageLoader.displayImage(path, holdView.sysPerPic, options);
					}else{
						
						holdView.sysPerPic.setImageResource(R.drawable.mq_about);
					}
				}else{
					
					holdView.sysPerPic.setImageResource(R.drawable.mq_about);
				}
				
				flag = "1";
			}
			
			if("0".equals(item.getFromType())){
				
				holdView.sysDynInfo.setVisibility(View.GONE);
				holdView.noSysDynInfo.setVisibility(View.VISIBLE);
			}
		}
		// Set for every post, including system ones whose full panel is hidden.
		holdView.timerView.setText(TimeUtils.newFormatMsgTime(Long.parseLong(item.getCreateTime()), activity));

		PublishUser pUser = item.getPublishUser();
		if(pUser != null ){
		
			holdView.nikName.setText(pUser.getUserAlias());
		}
		
		// As with avatars, a missing location may arrive as null, empty or the text "null"; all
		// three hide the location row.
		if(item.getLocation() == null || "null".equals(item.getLocation()) || "".equals(item.getLocation())){
			holdView.addressView.setVisibility(View.GONE);
		}else{

			holdView.addressView.setVisibility(View.VISIBLE);
			holdView.address.setText(item.getLocation());			
		}
		
		String content = item.getContent();
		// Non-empty text is rendered into the TextView by WidgetUtils.setTitle; otherwise the text
		// view is hidden.
		if(content != "" && content != null && content.length() > 0){
			holdView.webView.setVisibility(View.VISIBLE);
			new WidgetUtils().setTitle(activity, holdView.webView, content);
		}else{
			holdView.webView.setVisibility(View.GONE);
		}
		
		
		// A comment count sent as the text "null" is shown as "0" on both the counter and the
		// button.
		if(!"null".equals(item.getCommentCount())){
			holdView.commentNum.setText(item.getCommentCount());
			holdView.commentButton.setText(item.getCommentCount());
		}else{
			holdView.commentNum.setText("0");
			holdView.commentButton.setText("0");
		}
		
		if(!"null".equals(item.getSyncCircleCount())){
			holdView.circleNum.setText(item.getSyncCircleCount());
		}else{
			holdView.circleNum.setText("0");
		}
		
		// The praise count is the size of the reaction list; a null or empty list shows "0", so 3
		// reactors give "3".
		if(item.getPrisePersons() != null){
			
			if(item.getPrisePersons().size() > 0){
				
				holdView.priseNum.setText(String.valueOf(item.getPrisePersons().size()));
				holdView.priseButton.setText(String.valueOf(item.getPrisePersons().size()));
			}else{
				
				holdView.priseNum.setText("0");
				holdView.priseButton.setText("0");
			}
		}else{
			
			holdView.priseNum.setText("0");
			holdView.priseButton.setText("0");
		}
		
		if(pUser!= null ){
			String path = pUser.getImgUrl();
			if(path != null && !"".equals(path) && !"null".equals(path)){
				imageLoader.displayImage(path, holdView.perPic, options);
			}else{
				holdView.perPic.setImageResource(R.drawable.mq_about);
			}
			
		}else{
			holdView.perPic.setImageResource(R.drawable.mq_about);
		}

		Resources res = activity.getResources();
		// If the current user has reacted, their reply type picks the icon: "2" like, "3" cool,
		// "4" happy, "5" sad, "6" cheer. Any other type leaves whatever icon the recycled button
		// had; not having reacted gives the default button icon.
		if(isMyPrised(item.getPrisePersons())){
			
			if("2".equals(isMyPrisedType(item.getPrisePersons()))){
				
				holdView.priseButton.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.mq_prise_status_like), null, null, null);
			}else if("3".equals(isMyPrisedType(item.getPrisePersons()))){
				
				holdView.priseButton.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.mq_prise_status_cool), null, null, null);
			}else if("4".equals(isMyPrisedType(item.getPrisePersons()))){
				
				holdView.priseButton.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.mq_prise_status_happy), null, null, null);
			}else if("5".equals(isMyPrisedType(item.getPrisePersons()))){
				
				holdView.priseButton.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.mq_prise_status_sad), null, null, null);
			}else if("6".equals(isMyPrisedType(item.getPrisePersons()))){
				
				holdView.priseButton.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.mq_prise_status_cheer), null, null, null);
			}		
		}else{
			
			holdView.priseButton.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.mq_item_priser_button), null, null, null);
		}
		
		// Only the first photo is shown; with more than one, e.g. 3 photos, the first is loaded
		// and the multi-image marker is made visible.
		List<DynamicPhotos> dynImgs = item.getDynamicPhotos();
		if(dynImgs != null && dynImgs.size() > 0){

			holdView.showImage.setVisibility(View.VISIBLE);
			String shInfor = item.getDynamicPhotos().get(0).getPhotoUrl();
			if(shInfor != null && !"".equals(shInfor) && !"null".equals(shInfor)){
				imageLoader.displayImage(shInfor, holdView.showImage, options);
			}else{
				holdView.showImage.setImageResource(R.drawable.mq_about);
			}
			
			if(dynImgs.size() > 1){
				holdView.isManyImg.setVisibility(View.VISIBLE);
			}else{
				holdView.isManyImg.setVisibility(View.GONE);
			}
		}else{
			holdView.showImage.setVisibility(View.GONE);
			holdView.isManyImg.setVisibility(View.GONE);
		}

		final HoldView holder = holdView;
		// Logged-in user who already reacted: tapping sends "-1" at once with no picker. Otherwise
		// the tap toggles the picker: opening stores this post's id in selectDynamic, closing
		// clears it, and the full rebind hides any picker left open on another row.
		holdView.priseButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				if(!userInfo.isLogin()){
					Intent intent = new Intent(activity,LoginUserActivity.class);
					activity.startActivity(intent);
				}else{
					if(isMyPrised(item.getPrisePersons())){
						
						clickPrize(item,"-1",activity);
					}else{
						
						if(holder.priseTypeView.getVisibility() == View.VISIBLE){
							
							selectDynamic.clear();
							holder.priseTypeView.setVisibility(View.GONE);
							notifyDataSetChanged();
						}else{
							selectDynamic.clear();
							selectDynamic.add(item.getDynamicId());
							holder.priseTypeView.setVisibility(View.VISIBLE);
							notifyDataSetChanged();
						}
					}
				}
			}
		});
		
		// Sends "-1" for this post and closes the cancel panel; clearing selectDynamic keeps the
		// rebind from reopening it.
		holdView.cancelPrise.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickPrize(item,"-1",activity);
				holder.cancelPriseView.setVisibility(View.GONE);
				selectDynamic.clear();
				notifyDataSetChanged();
			}
		});
		
		// Each of the five reaction views sends its own type, "2" to "6", then closes the picker
		// the same way.
		holdView.likePrise.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickPrize(item,"2",activity);
				holder.priseTypeView.setVisibility(View.GONE);
				selectDynamic.clear();
				notifyDataSetChanged();
			}
		});
		
		holdView.coolPrise.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickPrize(item,"3",activity);
				holder.priseTypeView.setVisibility(View.GONE);
				selectDynamic.clear();
				notifyDataSetChanged();
			}
		});
		
		holdView.happyPrise.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickPrize(item,"4",activity);
				holder.priseTypeView.setVisibility(View.GONE);
				selectDynamic.clear();
				notifyDataSetChanged();
			}
		});
		
		holdView.sadPrise.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickPrize(item,"5",activity);
				holder.priseTypeView.setVisibility(View.GONE);
				selectDynamic.clear();
				notifyDataSetChanged();
			}
		});
		
		holdView.cheerPrise.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickPrize(item,"6",activity);
				holder.priseTypeView.setVisibility(View.GONE);
				selectDynamic.clear();
				notifyDataSetChanged();
			}
		});

		// The highlight badge shows only when a highlight exists; its image depends on whether
		// that highlight has a light user.
		if(item.getHighlight() != null){
			
			holdView.powerView.setVisibility(View.VISIBLE);
			if(item.getHighlight().getLightUser() != null){
				
				holdView.powerView.setImageResource(R.drawable.mq_find);
			}else{
				
				holdView.powerView.setImageResource(R.drawable.mq_unfind);
			}
		}else{
			holdView.powerView.setVisibility(View.GONE);
		}
		
		/** list 图片上的标签和光棒 */
		List<DynamicLableBean> listLable = item.getLables();
		// Overlays are added by hand, so the ones left by the item this recycled view showed
		// before must be removed first.
		holdView.lableAndLighterContentView.removeAllViews();
		/** 将所有的label添加到alContainer里 */
		if(listLable != null){
			for (int i = 0; i < listLable.size(); i++) {
				View lableView = holdView.lf.inflate(R.layout.lable_show_layout, null);
				// labelTv is overwritten on each pass, so after the loop the holder points only at
				// the last label.
				holdView.labelTv = (TextView) lableView.findViewById(R.id.lableName);
				holdView.labelTv.setText(listLable.get(i).getName());
				// The left offset is converted by getRealPosition against the screen width and the
				// top offset against 300dp turned into pixels, and the label is placed at that
				// absolute spot.
				AbsoluteLayout.LayoutParams txtLP = new AbsoluteLayout.LayoutParams(
								AbsoluteLayout.LayoutParams.FILL_PARENT, AbsoluteLayout.LayoutParams.FILL_PARENT,
								holdView.imagePosition.getRealPosition(holdView.imagePosition
												.getScreenWidth(activity), listLable.get(i).getLeft()),
										holdView.imagePosition.getRealPosition(DisplayUtil.dip2px(activity, 300),
												listLable.get(i).getTop()));
				holdView.lableAndLighterContentView.addView(lableView, txtLP);
			}
		}
		HighLightBean highLighter = item.getHighlight();
		if(highLighter != null){
			// The highlight name is added as one more overlay after the labels, placed the same
			// way from its X and Y values.
			View lighterView = holdView.lf.inflate(R.layout.lighter_show_layout, null);
			TextView tv = (TextView) lighterView.findViewById(R.id.lighterName);
			tv.setText(highLighter.getDamaName());
			AbsoluteLayout.LayoutParams txtLP = new AbsoluteLayout.LayoutParams(
							AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.FILL_PARENT,
									holdView.imagePosition.getRealPosition(holdView.imagePosition
									.getScreenWidth(activity),highLighter.getLocationX()),
									holdView.imagePosition.getRealPosition(DisplayUtil.dip2px(activity, 300),
											highLighter.getLocationY()));
			holdView.lableAndLighterContentView.addView(lighterView, txtLP);
		}
		
		// Full-layout rows open the detail screen with the post id in the "id" extra; if the
		// picker is open, the tap only closes it.
		if(!"1".equals(flag)){
			
			view.setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
					
					if(!userInfo.isLogin()){
						Intent intent = new Intent(activity,LoginUserActivity.class);
						activity.startActivity(intent);
					}else{
						
						if(holder.priseTypeView.getVisibility() == View.VISIBLE){
							holder.priseTypeView.setVisibility(View.GONE);
							selectDynamic.clear();
							notifyDataSetChanged();
						}else{
							Intent intent = new Intent(activity,SquareDetailActivity.class);
							intent.putExtra("id", item.getDynamicId());
							activity.startActivity(intent);
						}
					}
				}
			});
		}else{
			// setClickable(false) must follow, because setOnClickListener makes the view clickable
			// even when the listener is null.
			view.setOnClickListener(null);
			view.setClickable(false);
		}
		
		// Same logic as the row tap, but attached on every row, system posts included.
		holdView.commentButton.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				
				if(!userInfo.isLogin()){
					Intent intent = new Intent(activity,LoginUserActivity.class);
					activity.startActivity(intent);
				}else{
					
					if(holder.priseTypeView.getVisibility() == View.VISIBLE){
						holder.priseTypeView.setVisibility(View.GONE);
						selectDynamic.clear();
						notifyDataSetChanged();
					}else{
						Intent intent = new Intent(activity,SquareDetailActivity.class);
						intent.putExtra("id", item.getDynamicId());
						activity.startActivity(intent);
					}
				}
			}
		});
		
		// Restores panel state after the rebind: the selected post shows the cancel panel if the
		// user already reacted, otherwise the picker; every other row has both hidden.
		if(selectDynamic.contains(item.getDynamicId())){
			if(isMyPrised(item.getPrisePersons())){
				
				holdView.cancelPriseView.setVisibility(View.VISIBLE);
			}else{
				
				holdView.priseTypeView.setVisibility(View.VISIBLE);
			}
		}else{
			
			holdView.cancelPriseView.setVisibility(View.GONE);
			holdView.priseTypeView.setVisibility(View.GONE);
		}
		
		// Shares the first photo's URL, or null when there are no photos, plus the post text, or a
		// fixed caption when the text is null.
		holdView.shareButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// 没有图片的动态分享时不带图片
				List<DynamicPhotos> photos = item.getDynamicPhotos();
				String photoUrl = (photos != null && photos.size() > 0) ? photos.get(0).getPhotoUrl() : null;
	
				if(item.getContent() == null){
					
					showShare("分享图片", "来自DeSe的分享",photoUrl, null);
				}else{
				
					showShare("分享图片", item.getContent(),photoUrl, null);
				}
			}
		});
		return view;
	}
	
	/**
	 * Holds the looked-up child views of one row view, plus an inflater and an ImagePosition made
	 * once per row view for the overlays.
	 */
	class HoldView{
		
		View noSysDynInfo;
		View sysDynInfo;
		TextView sysContentView;
		TextView sysTimerVal;
		CircularImage sysPerPic;
		
		View cancelPrise;
		View cancelPriseView;
		
		ImageView showImage;
		TextView timerView;
		TextView nikName;
		TextView address;
		CircularImage perPic;
		
		DrawableCenterTextView commentButton;
		DrawableCenterTextView priseButton;
		
		TextView priseNum;
		TextView commentNum;
		TextView circleNum;
		
		View addressView;
		DrawableCenterTextView shareButton;
		TextView webView;
		
		View priseTypeView;
		View likePrise;
		View coolPrise;
		View happyPrise;
		View sadPrise;
		View cheerPrise;
		
		ImageView powerView;
		
		ImagePosition imagePosition;
		/** list 添加标签和光棒用 */
		TextView labelTv = null;
		LayoutInflater lf = null;
		AbsoluteLayout lableAndLighterContentView;
		
		/** 显示是否有多张图片 */
		ImageView isManyImg;
	}
	
	/**
	 * Splits content on '#' and turns every piece except the last into a clickable "#piece#"
	 * topic, then adds the last piece as plain gray text unless the content ends with '#'.
	 * Example: "#t#rest" splits into "", "t", "rest"; the empty piece is skipped, "#t#" becomes a
	 * topic and "rest" is added in gray.
	 */
	private void addTopicClick(String content, final LinearLayout ll_contentView) {
		
		if(content != "" && content != null && content.length() > 0){

			String[] s = content.split("#");
			
			for(int i = 0 ; i < s.length -1 ; i++){
				
				if(s[i].length() > 0){
					
					final TextView tv = new TextView(activity);
					tv.setTextColor(activity.getResources().getColor(R.color.dark_blue));
					tv.setSingleLine(true);
					tv.setEllipsize(TruncateAt.END);
					tv.setText("#" + s[i] + "#");
					
					ll_contentView.addView(tv);
					tv.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
			 
							Intent intent = new Intent();
							// The topic text is passed with its '#' marks still on.
							intent.putExtra("ringName", tv.getText());
							intent.setClass(activity , PopularTopicActivity.class);
							activity.startActivity(intent);
						}
					});
				}
			}
				
			if(content.charAt(content.length() - 1) =='#'){
				
			}else{

				TextView tv = new TextView(activity);
				tv.setTextColor(activity.getResources().getColor(R.color.gray));
				tv.setSingleLine(true);
				tv.setEllipsize(TruncateAt.END);
				tv.setText(s[s.length -1]);
				ll_contentView.addView(tv);
			}
		}
	}
	
	/**
	 * Posts a reaction of the given type ("-1" is what the cancel paths send) from the current
	 * user to the post's publisher. A null publish user throws before the dialog opens. The
	 * progress dialog is shown before the task starts and dismissed when the task finishes.
	 */
	private void clickPrize(final CircleDynBean detailBean, String Type,final Context activity){
		
		final RequestBean item = new RequestBean();

		try {
			item.setData(new JSONObject().put("dynamicId", detailBean.getDynamicId())
					.put("replyToUserId", detailBean.getPublishUser().getUserId())
					.put("replyUserId", UserHelper.getUserId(activity))
					.put("replyType", Type));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		item.setServiceURL(Const.Q_DYNIMIC_PRIZE);
		item.setUserId(UserHelper.getUserId(activity));

		ProgressDialogUtil.showPrograssDialog(activity);
		
		// The network call runs in doInBackground off the main thread; the result is applied in
		// onPostExecute on the main thread, where touching datas and calling notifyDataSetChanged
		// is allowed.
		AsyncTask<Void, Void, ResponseBean> task = new AsyncTask<Void, Void, ResponseBean>() {
			private ResponseBean responseBean;
			private MQ_Service mService = new MQ_ServiceImpl();

			@Override
			protected ResponseBean doInBackground(Void... params) {
				try {
					// Any exception leaves responseBean null, which onPostExecute reports with the
					// request-failed toast.
					responseBean = mService.requestService(item);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return responseBean;
			}

			protected void onPreExecute() {
				super.onPreExecute();
			}

			protected void onPostExecute(ResponseBean data) {
				super.onPostExecute(data);

				// Dismissed first, so every outcome below closes the dialog.
				ProgressDialogUtil.dismissProgressDialog();
				
				if (data == null) {
					Toast.makeText(activity, activity.getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
				} else {
					// Only code "0000" with a record updates the data; "0000" without one shows
					// the no-data toast, and any other code shows the server's message.
					if ("0000".equals(data.getCode())) {
						if (data.getRecord() != null) {
							try {
								initResponseDatas(data.getRecord());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(activity, activity.getResources().getString(R.string.respose_no_datas), Toast.LENGTH_SHORT).show();
						}
					} else {
						// 请求失败
						Toast.makeText(activity, data.getMsg(), Toast.LENGTH_SHORT).show();
					}

				}
			}

			// The record is the post's full reaction list after the change. Null, empty, "[]",
			// "[null]" and "null" all become an empty list. Otherwise each object needs userAlias,
			// userId, imgUrl and replyType, and a missing one throws JSONException, which
			// onPostExecute catches and prints, leaving the old list in place.
			private void initResponseDatas(String data) throws JSONException{

				List<DynamicPriseBean> priseDatas = new ArrayList<DynamicPriseBean>();
				if (TextUtils.isEmpty(data) || "[null]".equals(data) 
						|| "[]".equals(data) || "null".equals(data)) {
					detailBean.setPrisePersons(priseDatas);
				} else {
					JSONArray praisesArray = new JSONArray(data);
					if(praisesArray.length() > 0){
						JSONObject praiseJson = null;

						for (int q = 0, w = praisesArray.length(); q < w; q++) {
							praiseJson = praisesArray.getJSONObject(q);
							DynamicPriseBean dItem = new DynamicPriseBean();
							dItem.setUserAlias(praiseJson.getString("userAlias"));
							dItem.setUserId(praiseJson.getString("userId"));
							dItem.setImgUrl(praiseJson.getString("imgUrl"));
							dItem.setReplyType(praiseJson.getString("replyType"));
							priseDatas.add(dItem);
						}
						detailBean.setPrisePersons(priseDatas);
					}else{
						detailBean.setPrisePersons(priseDatas);
					}
					
				}
				
				// The new list is also set on every entry in datas with the same dynamic id, in
				// case the row holds a different bean instance than the one passed in; the refresh
				// then redraws counts and icons.
				for(int i = 0 ; i < datas.size() ; i++){
					if(datas.get(i).getDynamicId().equals(detailBean.getDynamicId())){
						datas.get(i).setPrisePersons(detailBean.getPrisePersons());
					}
				}
				notifyDataSetChanged();
			}
		};
		task.execute();
	}
	
	/**
	 * True when any reactor's userId equals the current user's id; a null list gives false.
	 */
	private boolean isMyPrised(List<DynamicPriseBean> prisePersons){
		
		boolean isPrised = false;
		
		if(prisePersons != null){
			
			for(DynamicPriseBean item : prisePersons){
				
				if(item.getUserId().equals(UserHelper.getUserId(activity))){
					
					isPrised = true;
				}
			}
		}
		return isPrised;
	}
	
	/**
	 * Returns the reply type of the last entry that matches the current user, or "" when there is
	 * none or the list is null.
	 */
	private String isMyPrisedType(List<DynamicPriseBean> prisePersons){
		
		String isPrised = "";
		
		if(prisePersons != null){
			
			for(DynamicPriseBean item : prisePersons){
				
				if(item.getUserId().equals(UserHelper.getUserId(activity))){
					
					isPrised = item.getReplyType();
				}
			}
		}
		return isPrised;
	}
	
	/**
	 * 给adapter添加数据对象
	 * 
	 * @param item
	 */
	public final void addItem(CircleDynBean item) {
		// Duplicates are judged by CircleDynBean.equals; nothing is refreshed here, so callers
		// must call notifyDataSetChanged themselves.
		if (!datas.contains(item)) {
			datas.add(item);
		}
	}
	
	public void clearDatas(){
		// Empties the list the adapter holds, which is the caller's own list if one was passed in,
		// and doesn't refresh the view.
		datas.clear();
	}

	/**
	 * 添加新的数据源
	 * 
	 * @param result
	 */
	public void addDatas(List<CircleDynBean> result) {
		// A null or empty result is ignored; otherwise items go through addItem one by one, so
		// duplicates are skipped.
		if(result == null || result.isEmpty()) return;
		for (CircleDynBean item : result) {
			addItem(item);
		}
	}
	
    /**
     * Registers the custom platforms and sets the same subject, text, image and URL for QQ, Sina
     * and Weixin before opening the share panel.
     */
    private void showShare(String subject, String content, String imgUrl, String url){

    	AppContext.getInstance().addCustomPlatforms(activity);
		AppContext.getInstance().setQQShareContent(activity, subject, content, imgUrl, url);
		AppContext.getInstance().setSinaShareContent(activity, subject, content, imgUrl, url);
		AppContext.getInstance().setWeixinShareContent(activity, subject, content, imgUrl, url);
        AppContext.getInstance().openShare(activity);
    }
}
