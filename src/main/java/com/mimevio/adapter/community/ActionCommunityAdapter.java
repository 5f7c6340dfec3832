/*
 * Binds a list of DynamicBean posts to list rows and handles their prise, comment and share
 * actions. getView fills a recycled row from one bean: circle name and logo, location, time,
 * counts, labels and a highlight placed at stored coordinates over the photo, the first photo, and
 * the text, which is handed to a local HTML page in a WebView. Rows share datas, which network
 * callbacks update before calling notifyDataSetChanged, and selectDynamic, the post whose prise
 * panel is open, which getView reads on every rebind. Prise changes go through clickPrize and
 * typed comments through ShowOnClickListener and ActCommentListener, each posting a RequestBean on
 * an AsyncTask.
 */
package com.mimevio.adapter.community;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.AppContext;
import com.evrelor.hy.R;
import com.evrelor.hy.bean.HighLightBean;
import com.evrelor.hy.javascript.WebAppInterface;
import com.evrelor.hy.populartopics.PopularTopicActivity;
import com.evrelor.hy.utils.DisplayUtil;
import com.evrelor.hy.utils.ImagePosition;
import com.evrelor.hy.utils.StringUtils;
import com.mimevio.activity.dynamic.DynamicDetailActivity;
import com.mimevio.bean.dynamic.DynamicBean;
import com.mimevio.bean.dynamic.DynamicLableBean;
import com.mimevio.bean.dynamic.DynamicPhotos;
import com.mimevio.bean.dynamic.DynamicPriseBean;
import com.mimevio.bean.dynamic.SyncCircleBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.download.AsynImageLoader;
import com.mimevio.service.MQ_Service;
import com.mimevio.service.MQ_ServiceImpl;
import com.mimevio.utils.CommonThreadPool;
import com.mimevio.utils.Const;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.TimeUtils;
import com.mimevio.utils.UserHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ActionCommunityAdapter extends BaseAdapter {
	/**
	 * The list passed in is kept by reference, not copied, so addItem, clearDatas and the network
	 * callbacks also change the caller's list; a null argument is replaced by an empty list so
	 * getCount never sees null.
	 */
	private List<DynamicBean> datas;
	private Activity context;
	/**
	 * Converts the stored label and highlight coordinates into pixel offsets inside
	 * lableAndLighterContentView, measured against the screen width horizontally and 300dp
	 * vertically.
	 */
	private ImagePosition imagePosition = null;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private AsynImageLoader asynImageLoader = new AsynImageLoader();
	public ActionCommunityAdapter(Activity context, List<DynamicBean> datas) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		// The same placeholder drawable covers loading, empty URI and failure. Images are cached
		// in memory and on disk and decoded as RGB_565, which uses two bytes per pixel instead of
		// four for ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.mq_about).showImageForEmptyUri(R.drawable.mq_about).showImageOnFail(R.drawable.mq_about).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		if (datas == null) {
			this.datas = new ArrayList<DynamicBean>();
		} else {
			this.datas = datas;
		}
		imagePosition = new ImagePosition();
	}
	public int getCount() {
		return datas.size();
	}
	public DynamicBean getItem(int position) {
		return datas.get(position);
	}
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when items are added or cleared.
		return position;
	}

	/**
	 * Uses the view-holder pattern: a new row is inflated and its child views cached in a HoldView
	 * tag, and a recycled row reuses that tag. Because rows are recycled, every visibility, text
	 * and image set below has a branch for both states; otherwise a row would keep the previous
	 * item's values.
	 */
	public View getView(final int position, View view, ViewGroup parent) {
		final HoldView holdView ;
		
		if (view == null) {
			holdView = new HoldView();
			// Inflating with a null parent means the root element's layout parameters from the XML
			// are not applied.
			view = LayoutInflater.from(context).inflate(R.layout.community_detail_action_item_layout, null);
			holdView.mqPic = (ImageView) view.findViewById(R.id.mqPic);
			holdView.priseView = (ImageView) view.findViewById(R.id.priseView);
			holdView.dynamicImage = (ImageView) view.findViewById(R.id.dynamicImage);
			holdView.mqName = (TextView) view.findViewById(R.id.mqName);
			holdView.address = (TextView) view.findViewById(R.id.address);
			holdView.webView = (WebView) view.findViewById(R.id.item_dynamic_ll_content);
			holdView.dynamicTimer = (TextView) view.findViewById(R.id.dynamicTimer);
			holdView.priseNum = (TextView) view.findViewById(R.id.priseNum);
			holdView.commentNum = (TextView) view.findViewById(R.id.commentNum);
			holdView.circleNum = (TextView) view.findViewById(R.id.circleNum);
			holdView.cancelPrise = view.findViewById(R.id.cancelPrise);
			holdView.cancelPriseView = view.findViewById(R.id.cancelPriseView);
			holdView.commentButton = view.findViewById(R.id.commentButton);
			holdView.priseButton = (ImageView) view.findViewById(R.id.priseButton);
			holdView.shareButton = view.findViewById(R.id.shareButton);
			holdView.priseTypeView = view.findViewById(R.id.priseTypeView);
			holdView.likePrise = view.findViewById(R.id.likePrise);
			holdView.coolPrise = view.findViewById(R.id.coolPrise);
			holdView.happyPrise = view.findViewById(R.id.happyPrise);
			holdView.sadPrise = view.findViewById(R.id.sadPrise);
			holdView.cheerPrise = view.findViewById(R.id.cheerPrise);
			holdView.addressView = view.findViewById(R.id.addressView);
			holdView.lableAndLighterContentView = (AbsoluteLayout) view.findViewById(R.id.lableAndLighterContentView);
			holdView.isManyImgs = (ImageView) view.findViewById(R.id.isManyImages);
			holdView.powerView = (ImageView) view.findViewById(R.id.powerView);
			holdView.lf = LayoutInflater.from(context);
			view.setTag(holdView);
		} else {
			holdView = (HoldView) view.getTag();
		}
		final DynamicBean item = datas.get(position);
		Log.d("ActionCommunityAdapter", item.toString());
		// A location counts as missing when it is null, empty, or the literal text "null"; the
		// whole address row is then hidden.
		if(item.getLocation()!=null&&!"null".equals(item.getLocation())&&!"".equals(item.getLocation())){
			holdView.addressView.setVisibility(View.VISIBLE);
			holdView.address.setText(item.getLocation());
		}else{
			holdView.addressView.setVisibility(View.GONE);
		}
		holdView.dynamicTimer.setText(TimeUtils.newFormatMsgTime(item.getCreateTime(), context));
		// The displayed prise count comes from the size of the prise person list, not from the
		// praiseCount field, so a null or empty list shows "0".
		if (item.getPrisePersons() != null) {
			if(item.getPrisePersons().size() > 0) {
				holdView.priseNum.setText(String.valueOf(item.getPrisePersons().size()));
			}else{
				holdView.priseNum.setText("0");
			}
		} else {
			holdView.priseNum.setText("0");
		}
		// The power icon appears only when a highlight exists; its image depends on whether that
		// highlight has a light user.
		if(item.getHighlight()!=null){
			holdView.powerView.setVisibility(View.VISIBLE);
			if(item.getHighlight().getLightUser()!=null){
				holdView.powerView.setImageResource(R.drawable.mq_find);
			}else{
				holdView.powerView.setImageResource(R.drawable.mq_unfind);
			}
		}else{
			holdView.powerView.setVisibility(View.GONE);
		}
		List<DynamicLableBean> lables = item.getLables();
	    // Clearing first matters because a recycled row still holds the label and highlight views
	    // added for its previous item.
	    holdView.lableAndLighterContentView.removeAllViews();
		if(lables!=null){
			for (int i = 0; i < lables.size(); i++) {
				View view1 = holdView.lf.inflate(R.layout.lable_show_layout, null);
				holdView.labelTv = (TextView) view1.findViewById(R.id.lableName);
				holdView.labelTv.setText(lables.get(i).getName());
				// Each label fills the container, offset by its stored left value scaled against
				// the screen width and its stored top value scaled against 300dp in pixels.
				AbsoluteLayout.LayoutParams txtLP = new AbsoluteLayout.LayoutParams
						(AbsoluteLayout.LayoutParams.MATCH_PARENT,
								AbsoluteLayout.LayoutParams.MATCH_PARENT,
								imagePosition.getRealPosition(imagePosition.getScreenWidth(context), lables.get(i).getLeft()),
								imagePosition.getRealPosition(DisplayUtil.dip2px(context, 300), lables.get(i).getTop()));
				holdView.lableAndLighterContentView.addView(view1, txtLP);
		   }
		}
		
		final HighLightBean highLightBean = item.getHighlight();
	   
	    if(highLightBean!=null){
	    	// The highlight text is drawn only under the same condition that selects the mq_find
	    	// icon above.
	    	if(highLightBean.getLightUser()!=null){
	    		View view2 = holdView.lf.inflate(R.layout.lighter_show_layout, null);
	    		TextView tv = (TextView) view2.findViewById(R.id.lighterName);
	    		tv.setText(highLightBean.getHighlight());
	    		AbsoluteLayout.LayoutParams txtLP = new AbsoluteLayout.LayoutParams
	    				(AbsoluteLayout.LayoutParams.MATCH_PARENT,
	    						AbsoluteLayout.LayoutParams.MATCH_PARENT
	    						,imagePosition.getRealPosition(imagePosition.getScreenWidth(context), highLightBean.getLocationX()),
	    						imagePosition.getRealPosition(DisplayUtil.dip2px(context, 300), highLightBean.getLocationY()));
	    		holdView.lableAndLighterContentView.addView(view2, txtLP);
	    	}
	    }
	    holdView.commentNum.setText(item.getCommentCount());
	    // A sync circle count given as the literal text "null" is shown as "0".
	    if(!"null".equals(item.getSyncCircleCount())) {
	    	holdView.circleNum.setText(item.getSyncCircleCount());
	    } else {
	    	 holdView.circleNum.setText("0");
	    }
		SyncCircleBean circleBean = null;
		// Only the first synced circle is shown in the header; with no circle the fixed fallback
		// name and the mq_about placeholder are used.
		if(item.getSyncCircles()!=null && !item.getSyncCircles().isEmpty()) {
			 circleBean = item.getSyncCircles().get(0);
		
		}
		if(circleBean != null){
			holdView.mqName.setText(circleBean.getCircleName());
			// The logo is loaded only when its URL is non-null, non-empty and not the text "null";
			// every other case resets the image to the placeholder so a recycled row does not show
			// an old logo.
			if ((circleBean.getLogoPhotoUrl() != null && !"null".equals(circleBean.getLogoPhotoUrl()) )) {
				final String imageUrl  = circleBean.getLogoPhotoUrl();
				if (!"".equals(imageUrl) &&!"null".equals(imageUrl) && imageUrl !=null){
					imageLoader.displayImage(imageUrl, holdView.mqPic, options);
				}else{
					holdView.mqPic.setImageResource(R.drawable.mq_about);
				}
			}else{
				holdView.mqPic.setImageResource(R.drawable.mq_about);
			}
		}else{
			holdView.mqName.setText("暂无");
			holdView.mqPic.setImageResource(R.drawable.mq_about);
		}
		
		// When the current user has prised, the reply type picks the icon: "2" like, "3" cool, "4"
		// happy, "5" sad, "6" cheer. Any other type sets no icon here. When the user has not
		// prised, the neutral prise button image is shown.
		if (isMyPrised(item.getPrisePersons())) {
			if ("2".equals(isMyPrisedType(item.getPrisePersons()))) {
				holdView.priseButton.setImageResource(R.drawable.mq_prise_status_like);
			} else if("3".equals(isMyPrisedType(item.getPrisePersons()))) {
				holdView.priseButton.setImageResource(R.drawable.mq_prise_status_cool);
			} else if("4".equals(isMyPrisedType(item.getPrisePersons()))) {
				holdView.priseButton.setImageResource(R.drawable.mq_prise_status_happy);
			} else if("5".equals(isMyPrisedType(item.getPrisePersons()))) {
				holdView.priseButton.setImageResource(R.drawable.mq_prise_status_sad);
			} else if("6".equals(isMyPrisedType(item.getPrisePersons()))) {
				holdView.priseButton.setImageResource(R.drawable.mq_prise_status_cheer);
			}
		} else {
			
			holdView.priseButton.setImageResource(R.drawable.mq_item_priser_button);
		}
		// Only the first photo is displayed; the many-images marker appears when there are two or
		// more photos.
		if (item.getDynamicPhotos() != null) {
			if(item.getDynamicPhotos().size() > 0) {
				holdView.dynamicImage.setVisibility(View.VISIBLE);
				imageLoader.displayImage(item.getDynamicPhotos().get(0).getPhotoUrl(), holdView.dynamicImage,options);
			}else{
				holdView.dynamicImage.setVisibility(View.GONE);
			}
			if(item.getDynamicPhotos().size() > 1) {
				holdView.isManyImgs.setVisibility(View.VISIBLE);
			} else {
				holdView.isManyImgs.setVisibility(View.GONE);
			}
		}else {
			holdView.dynamicImage.setVisibility(View.GONE);
			holdView.isManyImgs.setVisibility(View.GONE);
		}
		final String content = item.getContent();
		// Non-empty text is rendered by loading the bundled sample.html with JavaScript enabled
		// and then passing the formatted text to the page.
		if(content != ""&&content != null&&content.length()>0){
			StringUtils stringUtils = new StringUtils();
			final String toJsString =stringUtils.getFormatString(content);
			WebSettings webSettings = holdView.webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			// GBK is the encoding WebView uses for pages that do not declare their own charset.
			webSettings.setDefaultTextEncodingName("GBK");
			// myFunction is called only from onPageFinished, so it runs after sample.html has
			// loaded. Calling it right after loadUrl would run it before the page exists. The
			// callback keeps this row's own text.
			holdView.webView.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageFinished(WebView view, String url) {
					// toJsLiteral turns the formatted text into a quoted JavaScript string so
					// quotes, backslashes and line breaks in the post cannot break out of the
					// call.
					holdView.webView.loadUrl("javascript:myFunction(" + toJsLiteral(toJsString) + ")");
				}
			});
			// A WebChromeClient is needed for alert() calls in the page to be shown; this one
			// keeps the default handling.
			holdView.webView.setWebChromeClient(new WebChromeClient() {
			      @Override
			      public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			              return super.onJsAlert(view, url, message, result);
			      }
			});
			// Page scripts can call the methods WebAppInterface exposes through the global name
			// myInterfaceName.
			holdView.webView.addJavascriptInterface(new WebAppInterface(context), "myInterfaceName");
			holdView.webView.loadUrl("file:///android_asset/sample.html");
		} else {
			// Replacing the client removes the previous row's onPageFinished callback, and
			// about:blank clears its page, so a recycled WebView does not show or re-inject
			// another post's text.
			holdView.webView.setWebViewClient(new WebViewClient());
			holdView.webView.loadUrl("about:blank");
		}
		// 验证点赞列表是否有自己
		holdView.priseButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A user who has already prised cancels with type "-1" in one tap. Otherwise the
				// tap toggles the type picker: opening clears selectDynamic before adding this
				// post, so at most one picker is open, and notifyDataSetChanged rebinds every row
				// so the block near the end of getView closes pickers on other rows.
				if (isMyPrised(item.getPrisePersons())) {
					clickPrize(item,"-1",context);
				} else {
					if(holdView.priseTypeView.getVisibility() == View.VISIBLE){
						selectDynamic.clear();
						holdView.priseTypeView.setVisibility(View.GONE);
						notifyDataSetChanged();
					}else{
						// 清空别的选中
						selectDynamic.clear();
						selectDynamic.add(item.getDynamicId());
						holdView.priseTypeView.setVisibility(View.VISIBLE);
						notifyDataSetChanged();
					}
				}
			}
		});
		
		// Cancelling sends type "-1", then hides the panel and clears the selection so the rebind
		// does not reopen it.
		holdView.cancelPrise.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickPrize(item,"-1",context);
				holdView.cancelPriseView.setVisibility(View.GONE);
				selectDynamic.clear();
				notifyDataSetChanged();
			}
		});
		
		// The five picker buttons send reply types "2" to "6", the same codes the icon mapping
		// above reads back.
		holdView.likePrise.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickPrize(item,"2",context);
				holdView.priseTypeView.setVisibility(View.GONE);
				selectDynamic.clear();
				notifyDataSetChanged();
			}
		});
		
		holdView.coolPrise.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickPrize(item,"3",context);
				holdView.priseTypeView.setVisibility(View.GONE);
				selectDynamic.clear();
				notifyDataSetChanged();
			}
		});
		
		holdView.happyPrise.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickPrize(item,"4",context);
				holdView.priseTypeView.setVisibility(View.GONE);
				selectDynamic.clear();
				notifyDataSetChanged();
			}
		});
		
		holdView.sadPrise.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickPrize(item,"5",context);
				holdView.priseTypeView.setVisibility(View.GONE);
				selectDynamic.clear();
				notifyDataSetChanged();
			}
		});
		
		holdView.cheerPrise.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickPrize(item,"6",context);
				holdView.priseTypeView.setVisibility(View.GONE);
				selectDynamic.clear();
				notifyDataSetChanged();
			}
		});
		
		// While the picker is open, a tap on the row only closes it; otherwise the post is
		// converted to a string by CommonThreadPool.asyncTransferObject and passed to
		// DynamicDetailActivity under the "bean" key.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (holdView.priseTypeView.getVisibility() == View.VISIBLE) {
					holdView.priseTypeView.setVisibility(View.GONE);
					selectDynamic.clear();
					notifyDataSetChanged();
				} else {
					 Intent intent = new Intent();
				     Bundle bundle = new Bundle();  
				     bundle.putString("bean", CommonThreadPool.asyncTransferObject(item));  
				     intent.putExtras(bundle);  
					intent.setClass(context, DynamicDetailActivity.class);
					context.startActivity(intent);
				}
				
			}
		});
		// Behaves exactly like a tap on the row: it closes an open picker first, otherwise it
		// opens the detail screen for this post.
		holdView.commentButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (holdView.priseTypeView.getVisibility() == View.VISIBLE) {
					holdView.priseTypeView.setVisibility(View.GONE);
					selectDynamic.clear();
					notifyDataSetChanged();
				} else {
					 Intent intent = new Intent();
				     Bundle bundle = new Bundle();  
				     bundle.putString("bean", CommonThreadPool.asyncTransferObject(item));  
				     intent.putExtras(bundle);  
					intent.setClass(context, DynamicDetailActivity.class);
					context.startActivity(intent);
				}
				
			}
		});
		
		
		// selectDynamic decides the final panel state on every bind. The selected post shows the
		// cancel panel if the user has prised it and the type picker if not; every other row hides
		// both, which undoes visibility left from a recycled row or an earlier click.
		if (selectDynamic.contains(item.getDynamicId())) {
			if (isMyPrised(item.getPrisePersons())) {
				holdView.cancelPriseView.setVisibility(View.VISIBLE);
			} else {
				holdView.priseTypeView.setVisibility(View.VISIBLE);
			}
			
		} else {
			holdView.cancelPriseView.setVisibility(View.GONE);
			holdView.priseTypeView.setVisibility(View.GONE);
		}
		// The first photo URL is shared when there is one, otherwise null. A post with null text
		// is shared with a fixed fallback text, and no target URL is given.
		holdView.shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String imageUrl = null;
				if (item.getDynamicPhotos() != null && item.getDynamicPhotos().size() > 0) {
					imageUrl = item.getDynamicPhotos().get(0).getPhotoUrl();
				}
				if (item.getContent() == null) {
					showShare("分享图片", "来自DeSe的分享", imageUrl,null);
				} else {
					showShare("分享图片", item.getContent(), imageUrl,null);
				}
				
			}
		});
		
		
		return view;
	}
	/**
	 * Holds the dynamic ids of posts whose prise panel is open. Every add in this class is
	 * preceded by clear, so it holds zero or one id.
	 */
	public List<String> selectDynamic = new LinkedList<String>();

	private static String toJsLiteral(String value) {
		return JSONObject.quote(value)
				.replace("%", "\\u0025")
				.replace("\u2028", "\\u2028")
				.replace("\u2029", "\\u2029");
	}
	// 当前用户是否点过赞
	private boolean isMyPrised(List<DynamicPriseBean> prisePersons) {
		// Returns true when any entry's user id equals the current user's id, and false for a null
		// or empty list; the loop keeps scanning after a match.
		boolean isPrised = false;
		if (prisePersons!=null) {
			for (DynamicPriseBean item : prisePersons) {
				if (item.getUserId().equals(UserHelper.getUserId(context))) {
					isPrised = true;
				}
			}
		}
		return isPrised;
	}
	
	
	// 得到点赞的type
	private String isMyPrisedType(List<DynamicPriseBean> prisePersons) {
		// Returns the reply type of the last entry belonging to the current user, or an empty
		// string when the list is null or has no such entry, so none of the icon codes "2" to "6"
		// match.
		String isPrised = "";
		if (prisePersons!=null) {
			for (DynamicPriseBean item : prisePersons) {
				if (item.getUserId().equals(UserHelper.getUserId(context))) {
					isPrised = item.getReplyType();
				}
			}
		}
		return isPrised;
	}

	/**
	 * Splits the text on '#'. Each non-empty piece except the last becomes a dark blue clickable
	 * "#piece#" that opens PopularTopicActivity with the text as ringName, and the last piece is
	 * added in gray unless the text ends with '#'. For example, "#a#b" splits into "", "a", "b":
	 * the empty piece is skipped, "#a#" is clickable, and "b" is gray. Text without '#' yields one
	 * gray view.
	 */
	private void addTopicClick(String content,LinearLayout parent) {
		if(content != ""&&content != null&&content.length()>0){
			String strs[] = content.split("#");
			parent.removeAllViews();
			for (int i = 0; i < strs.length-1; i++) {
				if(strs[i].length()>0){
				final TextView tv = new TextView(context);
				tv.setTextColor(context.getResources().getColor(R.color.dark_blue));
				tv.setSingleLine(true);
				tv.setEllipsize(TruncateAt.END);
				tv.setText("#"+strs[i]+"#");
				

				parent.addView(tv);
				tv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("ringName", tv.getText());
						intent.setClass(context, PopularTopicActivity.class);
						context.startActivity(intent);
					}
				});
				}
			}
			char ch =  content.charAt(content.length()-1);
			if(ch=='#'){
				
			}else{
				final TextView tv = new TextView(context);
				tv.setTextColor(context.getResources().getColor(R.color.gray));
				tv.setSingleLine(true);
				tv.setEllipsize(TruncateAt.END);
				tv.setText(strs[strs.length-1]);
				parent.addView(tv);
			}
			
		}
	}
	/**
	 * Updates every item whose dynamic id matches, then refreshes the list once.
	 */
	public void updateCommentNum(String id,String num){
		for (int i = 0; i < datas.size(); i++) {
			if(datas.get(i).getDynamicId().equals(id)){
				datas.get(i).setCommentCount(num);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Skips an item already present according to DynamicBean.equals. Neither this method nor
	 * clearDatas or addDatas calls notifyDataSetChanged, so callers must refresh the list
	 * themselves.
	 */
	public final void addItem(DynamicBean item) {
		if (!datas.contains(item)) {
			datas.add(item);
		}
	}
	public void clearDatas(){
		datas.clear();
	}
	public void addDatas(List<DynamicBean> result) {
		if (result != null && !result.isEmpty()) {
			for (DynamicBean item : result) {
				addItem(item);
			}
		}
	}
	
	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups.
	 */
	class HoldView {
		
		ImageView priseView;
		ImageView powerView;
		TextView labelTv;
		TextView nikName;
		ImageView mqPic;
		ImageView dynamicImage;
		TextView address;
		View addressView;
		WebView webView;
		ImageView isManyImgs;
		TextView mqName;
		TextView dynamicTimer;
		TextView priseNum;
		TextView commentNum;
		TextView circleNum;
		View cancelPrise;
		View cancelPriseView;
		View commentButton;
		ImageView priseButton;
		View shareButton;
		View priseTypeView;
		View likePrise;
		View coolPrise;
		View happyPrise;
		View sadPrise;
		View cheerPrise;
		LayoutInflater lf;
		AbsoluteLayout lableAndLighterContentView;
	}

	// 点赞
	public void clickPrize(final DynamicBean dBean, final String type,final Context context) {
		final RequestBean item = new RequestBean();
		JSONObject params;
		try {
			params = new JSONObject().put("dynamicId", dBean.getDynamicId()).put("replyType", type).put("replyToUserId", dBean.getPublishUser().getUserId()).put("replyUserId",
					UserHelper.getUserId(context));
			item.setData(params);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		item.setServiceURL(Const.Q_DYNIMIC_PRIZE);
		item.setUserId(UserHelper.getUserId(context));
		ProgressDialogUtil.showPrograssDialog(context);
		// Any exception in the request leaves responseBean null, which onPostExecute reports with
		// the request-failed toast. Code "0000" is treated as success; any other code shows the
		// server message.
		new AsyncTask<Void, Void, ResponseBean>() {
			private ResponseBean responseBean;
			private MQ_Service mService = new MQ_ServiceImpl();
			@Override
			protected ResponseBean doInBackground(Void... params) {
				try {
					responseBean = mService.requestService(item);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return responseBean;
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected void onPostExecute(ResponseBean data) {
				super.onPostExecute(data);
				ProgressDialogUtil.dismissProgressDialog();
				if (data == null) {
					Toast.makeText(context, context.getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
				} else if ("0000".equals(data.getCode())) {
					if (data.getRecord() != null) {
						try {
							initResponseDatas(data.getRecord());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(context, context.getResources().getString(R.string.respose_no_datas), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, data.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			// The record is the post's full prise list after the change, and it replaces both the
			// person list and praiseCount of every matching item. An empty, "null", "[]" or
			// "[null]" record means nobody prises it, so the list becomes empty and the count "0".
			// For example, one entry with replyType "3" for the current user gives a count of "1"
			// and the cool icon.
			private void initResponseDatas(String record) throws JSONException {
				List<DynamicPriseBean> prisePersons = new ArrayList<DynamicPriseBean>();
				if(!TextUtils.isEmpty(record)&&!"[null]".equals(record)&&!"[]".equals(record)&&!"null".equals(record)){
					JSONArray praisesArray = new JSONArray(record);
					if(praisesArray.length()>0){
						for (int q = 0, w = praisesArray.length(); q < w; q++) {
							JSONObject praiseJson = praisesArray.getJSONObject(q);
							DynamicPriseBean dItem = new DynamicPriseBean();
							dItem.setUserAlias(praiseJson.getString("userAlias"));
							dItem.setUserId(praiseJson.getString("userId"));
							dItem.setReplyType(praiseJson.getString("replyType"));
							prisePersons.add(dItem);
						}
						for (int i = 0; i < datas.size(); i++) {
							if(datas.get(i).getDynamicId().equals(dBean.getDynamicId())){
								datas.get(i).setPraiseCount(String.valueOf(prisePersons.size()));
								datas.get(i).setPrisePersons(prisePersons);
							}
						}
						notifyDataSetChanged();
					}
				}else{
					for (int i = 0; i < datas.size(); i++) {
						if(datas.get(i).getDynamicId().equals(dBean.getDynamicId())){
							datas.get(i).setPraiseCount(String.valueOf(prisePersons.size()));
							datas.get(i).setPrisePersons(prisePersons);
						}
					}
					notifyDataSetChanged();
				}
			}
		}.execute();
	}

	// 更新点赞数和评论数
	public void updateItemChange(DynamicBean trasferItem) {
		for (int i = 0; i < datas.size(); i++) {
			if(trasferItem.getDynamicId().equals(datas.get(i).getDynamicId())){
				datas.get(i).setPraiseCount(trasferItem.getPraiseCount());
				datas.get(i).setCommentCount(trasferItem.getCommentCount());
			}
		}
		notifyDataSetChanged();
	}

	// 动态加入评论
	class ActCommentListener {
		private Context context;
		private MQ_Service mService = new MQ_ServiceImpl();
		public ActCommentListener(Context context,DynamicBean item,String tvContext) {
			this.context = context;
			clickPrize(item,tvContext);
		}
		public void clickPrize(final DynamicBean dBean,final String tvContext) {
			final RequestBean item = new RequestBean();
			JSONObject params;
			try {
				params = new JSONObject().put("circleId", dBean.getCircleId()).put("dynamicId", dBean.getDynamicId()).put("content", tvContext).put("replyToUserId", dBean.getPublishUser().getUserId()).put("replyUserId", UserHelper.getUserId(context));
				item.setData(params);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			item.setServiceURL(Const.Q_DYNIMIC_COMMENT);
			item.setUserId(UserHelper.getUserId(context));
			new AsyncTask<Void, Void, ResponseBean>() {
				private ResponseBean responseBean;
				@Override
				protected ResponseBean doInBackground(Void... params) {
					try {
						responseBean = mService.requestService(item);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return responseBean;
				}
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}
				@Override
				protected void onPostExecute(ResponseBean data) {
					super.onPostExecute(data);
					if (data == null) {
						Toast.makeText(context, context.getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
					} else if ("0000".equals(data.getCode())) {
						if (data.getRecord() != null) {
							try {
								JSONObject reComment = new JSONObject(data.getRecord());
								for (int i = 0; i < datas.size(); i++) {
									if(datas.get(i).getDynamicId().equals(dBean.getDynamicId())){
										datas.get(i).setCommentCount(reComment.getString("commentCount"));
									}
								}
								notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(context, context.getResources().getString(R.string.respose_no_datas), Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, data.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();
		}
	}
	
	/**
	 * Opens a dialog with a text field for a new comment on one post. Text that is empty after
	 * trimming only shows a toast and sends nothing; other text is posted through
	 * ActCommentListener.
	 */
	class ShowOnClickListener implements View.OnClickListener{
		private Context context;
		private DynamicBean item;
		public ShowOnClickListener(Context context,DynamicBean item) {
			this.context = context;
			this.item = item;
		}
		@Override
		public void onClick(View v) {
			final EditText et = new EditText(context);
			new AlertDialog.Builder(context)
			.setTitle("请输入您要发表的内容")
			.setIcon(android.R.drawable.ic_dialog_info)
			.setView(et)
			.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					final String content = et.getText().toString().trim();
					if ("".equals(content)) {
						Toast.makeText(context, "内容不能为空！", Toast.LENGTH_SHORT).show();
					} else {
						new ActCommentListener(context,item,content);
						dialog.dismiss();
					}
				}
			})
			
			.setNegativeButton("取消",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
				}
			}).show();
		}
	}
	/**
	 * Registers the custom share platforms, gives the same subject, text, image and target URL to
	 * each of the three share targets configured through AppContext, and then opens the share
	 * panel.
	 */
	private void  showShare(String subject,String content,String ImageUrL,String targUrl){
		AppContext.getInstance().addCustomPlatforms(context);
		AppContext.getInstance().setQQShareContent(context,subject,content,ImageUrL,targUrl);
		AppContext.getInstance().setSinaShareContent(context,subject,content,ImageUrL,targUrl);
		AppContext.getInstance().setWeixinShareContent(context,subject,content,ImageUrL,targUrl);
		AppContext.getInstance().openShare(context);
	}
}
