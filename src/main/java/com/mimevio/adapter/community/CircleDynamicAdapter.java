/*
 * Binds a list of DynamicBean entries to rows in one of two forms: a full entry with logo, first
 * photo, praise state and counts, or a reduced row with only text and time. The praise button of
 * each full row gets an ActPrizeListener, which posts to Q_DYNIMIC_PRIZE on an AsyncTask and, on
 * success, replaces that entry's praise list and count with the ones the server returns. The
 * comment button opens ShowCommetView. ActCommentListener sends a comment as soon as it is
 * constructed and writes the returned comment count back, and ShowOnClickListener collects the
 * comment text in a dialog. All result handling changes the shared datas list on the UI thread and
 * then calls notifyDataSetChanged.
 */
package com.mimevio.adapter.community;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.mimevio.bean.dynamic.DynamicBean;
import com.mimevio.bean.dynamic.DynamicPriseBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.download.AsynImageLoader;
import com.mimevio.images.utils.ImageLoader;
import com.mimevio.images.utils.ImageLoader.Type;
import com.mimevio.service.MQ_Service;
import com.mimevio.service.MQ_ServiceImpl;
import com.mimevio.utils.CommonThreadPool;
import com.mimevio.utils.Const;
import com.mimevio.utils.ImageTools;
import com.mimevio.utils.TimeUtils;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.modifyview.ShowCommetView;
import com.mimevio.widget.modifyview.XCRoundRectImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleDynamicAdapter extends BaseAdapter {
	private Context context;
	
	private List<DynamicBean> datas;
	private AsynImageLoader asynImageLoader = new AsynImageLoader();
	
	public CircleDynamicAdapter(Context context, List<DynamicBean> datas) {
		this.context = context;
		
		// A non-null list is kept by reference, so the caller and this adapter share the same
		// entries.
		if (datas == null) {
			this.datas = new ArrayList<DynamicBean>();
		} else {
			this.datas = datas;
		}
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public DynamicBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		// Child views are looked up once per inflated row and cached in the HoldView tag. A
		// recycled row can still show an earlier item, so its fields are set again on every call.
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(context).inflate(R.layout.circledynamic_item_layout, null);
			holdView.mqPic = (XCRoundRectImageView) convertView.findViewById(R.id.mqPic);
			holdView.priseView = (ImageView) convertView.findViewById(R.id.priseView);
			holdView.dynamicImage = (XCRoundRectImageView) convertView.findViewById(R.id.dynamicImage);
			holdView.mqName = (TextView) convertView.findViewById(R.id.mqName);
			holdView.nikName = (TextView) convertView.findViewById(R.id.nikName);
			holdView.dynamicContent = (TextView) convertView.findViewById(R.id.dynamicContent);
			holdView.dynamicTimer = (TextView) convertView.findViewById(R.id.dynamicTimer);
			holdView.priseNum = (TextView) convertView.findViewById(R.id.priseNum);
			holdView.commentNum = (TextView) convertView.findViewById(R.id.commentNum);
			
			holdView.commentButton = convertView.findViewById(R.id.commentButton);
			holdView.priseButton = convertView.findViewById(R.id.priseButton);
			holdView.mainDaynamicView = convertView.findViewById(R.id.mainDaynamicView);
			holdView.unDaynamicView = convertView.findViewById(R.id.unDaynamicView);
			
			holdView.noDynamicContent = (TextView) convertView.findViewById(R.id.noDynamicContent);
			holdView.noDynamicTimer = (TextView) convertView.findViewById(R.id.noDynamicTimer);
			
			convertView.setTag(holdView);
		}else{
			holdView = (HoldView) convertView.getTag();
		}
		final DynamicBean item = datas.get(position); 
		// An entry with no publisher, or one that carries an ActDynamic, gets the reduced row with
		// only content and time. In this branch the praise and comment buttons are not rebound, so
		// they keep whatever listeners they had before.
		if(item.getPublishUser() == null || item.getActDynamic() != null){
			holdView.mainDaynamicView.setVisibility(View.GONE);
			holdView.unDaynamicView.setVisibility(View.VISIBLE);
			holdView.noDynamicContent.setText(item.getContent());
			holdView.noDynamicTimer.setText(TimeUtils.formatMsgTime(item.getCreateTime(), context));
		}else{
			// isprise becomes true when the current user's id matches any praise entry. For
			// example, with entries "3" and "7" and current user "7", the row shows the
			// already-praised icon.
			boolean isprise = false;
			if(item.getPrisePersons() != null){
				List<DynamicPriseBean> prisePersons = item.getPrisePersons();
				for(DynamicPriseBean it: prisePersons){
					if(UserHelper.getUserId(context).equals(it.getUserId())){
						isprise = true;
					}
				}
			}
			if(isprise){
				holdView.priseView.setImageResource(R.drawable.mq_d_already_zan);
			}else{
				holdView.priseView.setImageResource(R.drawable.mq_d_no_zan);
			}
			holdView.mainDaynamicView.setVisibility(View.VISIBLE);
			holdView.unDaynamicView.setVisibility(View.GONE);
			holdView.mqName.setText(item.getPublishUser().getUserAlias());
			// Only the literal string "null" is replaced by the fixed placeholder text; a real
			// null location is passed to setText unchanged.
			if("null".equals(item.getLocation())){
				holdView.nikName.setText("暂无地理信息");
			}else{
				holdView.nikName.setText(item.getLocation());
			}
			holdView.dynamicContent.setText(item.getContent());
			holdView.dynamicTimer.setText(TimeUtils.formatMsgTime(item.getCreateTime(), context));
			holdView.priseNum.setText(item.getPraiseCount());
			holdView.commentNum.setText(item.getCommentCount());
			// A null or "null" logo URL shows mq_about. Otherwise the logo is looked up under its
			// last ".png" segment in ACT_CREATE_PIC_PATH, and the full URL is loaded
			// asynchronously if no local copy decodes.
			if(item.getCircleLogoUrl() == null || "null".equals(item.getCircleLogoUrl())){
				holdView.mqPic.setImageResource(R.drawable.mq_about);
			}else{
				String imageUrl = item.getCircleLogoUrl();
				String[] subUrl = imageUrl.split("/");
				String itemUrl = null;
				Bitmap photoBitmap = null;
				// Use the last ".png" path segment as the name of a locally cached copy
				for (int i = 0; i < subUrl.length; i++) {
					if(subUrl[i].contains(".png")){
						itemUrl = subUrl[i];
					}
				}
				if(itemUrl != null && !"null".equals(itemUrl) && !"".equals(itemUrl)){
					photoBitmap = ImageTools.getImagesFromSDCard(Const.ACT_CREATE_PIC_PATH, itemUrl);
				}
				if(photoBitmap != null){
					ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(itemUrl), holdView.mqPic);
				}else{
					asynImageLoader.showImageAsyn(holdView.mqPic, imageUrl, R.drawable.mq_about);
				}
			}
			// Only the first photo of an entry is shown. A missing list, an empty list, or a first
			// URL that is null or "null" hides the image view.
			if(item.getDynamicPhotos() == null || item.getDynamicPhotos().isEmpty()){
				holdView.dynamicImage.setVisibility(View.GONE);
			}else{
				holdView.dynamicImage.setVisibility(View.VISIBLE);
				if(item.getDynamicPhotos().get(0).getPhotoUrl() != null && !"null".equals(item.getDynamicPhotos().get(0).getPhotoUrl())){
					String imageUrl = item.getDynamicPhotos().get(0).getPhotoUrl();
					String[] subUrl = imageUrl.split("/");
					String itemUrl = null;
					Bitmap photoBitmap = null;
					for (int i = 0; i < subUrl.length; i++) {
						if(subUrl[i].contains(".png")){
							itemUrl = subUrl[i];
						}
					}
					if(itemUrl != null && !"null".equals(itemUrl) && !"".equals(itemUrl)){
						photoBitmap = ImageTools.getImagesFromSDCard(Const.ACT_CREATE_PIC_PATH, itemUrl);
					}
					if(photoBitmap != null){
						ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(itemUrl), holdView.dynamicImage);
					}else{
						asynImageLoader.showImageAsyn(holdView.dynamicImage, imageUrl, R.drawable.mq_about);
					}
				}else{
					holdView.dynamicImage.setVisibility(View.GONE);
				}
			}
			// A new listener is created on every bind so that a recycled row always acts on the
			// item it currently shows.
			holdView.priseButton.setOnClickListener(new ActPrizeListener(context, item));
			holdView.commentButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The entry reaches ShowCommetView as a string under the key "bean", produced
					// by CommonThreadPool.asyncTransferObject.
					bundle.putString("bean", CommonThreadPool.asyncTransferObject(item));
					intent.putExtras(bundle);
					intent.setClass(context, ShowCommetView.class);
					context.startActivity(intent);
				}
			});
		}
		
		return convertView;
	}
	
	class HoldView{
		XCRoundRectImageView mqPic;
		ImageView priseView;
		XCRoundRectImageView dynamicImage;
		TextView mqName;
		TextView nikName;
		TextView dynamicContent;
		TextView dynamicTimer;
		TextView priseNum;
		TextView commentNum;
		
		View commentButton;
		View priseButton;
		
		View mainDaynamicView;
		View unDaynamicView;
		
		TextView noDynamicContent;
		TextView noDynamicTimer;
	}
	
	/**
	 * Sets the comment count on every entry whose id matches, then refreshes once. An id that
	 * matches nothing changes no entry but still triggers a refresh.
	 */
	public void updateCommentNum(String id, String num){
		for (int i = 0; i < datas.size(); i++) {
			if(datas.get(i).getDynamicId().equals(id)){
				datas.get(i).setCommentCount(num);
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Bound to one entry; each click sends one praise request for it. The praise state shown
	 * afterwards is whatever list the server returns, not a local toggle.
	 */
	class ActPrizeListener implements OnClickListener {
		private Context context;
		private DynamicBean item;
		private MQ_Service mService = new MQ_ServiceImpl();
		
	    public ActPrizeListener(Context context, DynamicBean item) {
			this.context = context;
			this.item = item;
		}
		@Override
		public void onClick(View v) {
			clickPrize(item);
		}
		
		public void clickPrize(final DynamicBean dBean){
			// If building the JSON throws, the request is still sent without data and the
			// exception is only printed.
			final RequestBean item = new RequestBean();
			try {
				JSONObject object = new JSONObject().put("circleId", dBean.getCircleId())
						.put("dynamicId", dBean.getDynamicId())
						.put("replyToUserId", dBean.getPublishUser().getUserId())
						.put("replyUserId", UserHelper.getUserId(context));
				item.setData(object);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			item.setServiceURL(Const.Q_DYNIMIC_PRIZE);
			item.setUserId(UserHelper.getUserId(context));
			

			// The network call runs in doInBackground, off the UI thread. onPostExecute runs on
			// the UI thread, which is where datas is changed and the list is refreshed.
			new AsyncTask<Void, Void, ResponseBean>() {
				private ResponseBean responseBean;
				
				@Override
				protected ResponseBean doInBackground(Void... params) {
					try {
						// Any exception leaves responseBean null, and onPostExecute reports that
						// with the request_faith toast.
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
						Toast.makeText(context,
								context.getResources().getString(R.string.request_faith),
								Toast.LENGTH_SHORT).show();
					} else {
						// Only the code "0000" counts as success; any other code shows the
						// server's message.
						if ("0000".equals(data.getCode())) {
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
				}

				// Replaces the praise list of the matching dynamic with the one returned by the server
				private void initResponseDatas(String record) throws JSONException {
					List<DynamicPriseBean> prisePersons = new ArrayList<DynamicPriseBean>();
					// An empty record and the strings "[null]", "[]" and "null" all mean there are
					// no praises: the matching entry gets an empty list and its count becomes "0".
					if(TextUtils.isEmpty(record) || "[null]".equals(record) || "[]".equals(record) || "null".equals(record)){
						for (int i = 0; i < datas.size(); i++) {
							if(datas.get(i).getDynamicId().equals(dBean.getDynamicId())){
								datas.get(i).setPraiseCount(String.valueOf(prisePersons.size()));
								datas.get(i).setPrisePersons(prisePersons);
							}
						}
						notifyDataSetChanged();
					}else{
						// Each array element must hold userAlias and userId. A missing key throws
						// a JSONException, which onPostExecute catches and prints, and the entry
						// is left unchanged. For [{"userAlias":"A","userId":"7"}] the count
						// becomes "1", and user 7 sees the praised icon on the next bind.
						JSONArray praisesArray = new JSONArray(record);
						// An array that parses to zero elements but is not written exactly as
						// "[]", such as "[ ]", skips both the update and the refresh.
						if(praisesArray.length() > 0){
							int w = praisesArray.length();
							for (int q = 0; q < w; q++) {
								JSONObject praiseJson = praisesArray.getJSONObject(q);
								DynamicPriseBean dItem = new DynamicPriseBean(); 
								dItem.setUserAlias(praiseJson.getString("userAlias"));
								dItem.setUserId(praiseJson.getString("userId"));
								prisePersons.add(dItem);
							}
							for (int i = 0; i < datas.size(); i++) {
								// Every entry with a matching id receives the same prisePersons
								// list instance.
								if(datas.get(i).getDynamicId().equals(dBean.getDynamicId())){
									datas.get(i).setPraiseCount(String.valueOf(prisePersons.size()));
									datas.get(i).setPrisePersons(prisePersons);
								}
							}
							notifyDataSetChanged();
						}
					}
				}
			}.execute();
		}
	}
	
	/**
	 * Constructing this class immediately sends a comment with the given text for the entry, so
	 * each new instance is exactly one request.
	 */
	class ActCommentListener {
		private Context context;
		private MQ_Service mService = new MQ_ServiceImpl();
		
	    public ActCommentListener(Context context, DynamicBean item, String tvContext) {
			this.context = context;
			clickPrize(item,tvContext);
		}
		
		/**
		 * Follows the same request flow as the praise call, but adds a content field and uses
		 * Q_DYNIMIC_COMMENT. The reply record is read as an object that holds the new
		 * commentCount.
		 */
		public void clickPrize(final DynamicBean dBean, final String tvContext){
			final RequestBean item = new RequestBean();
			try {
				JSONObject object = new JSONObject().put("circleId", dBean.getCircleId())
						.put("dynamicId", dBean.getDynamicId())
						.put("content", tvContext)
						.put("replyToUserId", dBean.getPublishUser().getUserId())
						.put("replyUserId", UserHelper.getUserId(context));
				item.setData(object);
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
						Toast.makeText(context,
								context.getResources().getString(R.string.request_faith),
								Toast.LENGTH_SHORT).show();
					} else {
						if ("0000".equals(data.getCode())) {
							if (data.getRecord() != null) {
								try {
									// A record that is not a JSON object, or that lacks
									// commentCount, throws; the exception is only printed and the
									// count stays as it was.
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
				}
			}.execute();
		}
	}
	
	/**
	 * Shows a dialog with a text box. On confirm, the text is trimmed: if it is empty a toast is
	 * shown, otherwise it is sent through a new ActCommentListener.
	 */
	class ShowOnClickListener implements OnClickListener {
		private Context context;
		private DynamicBean item;
		
	    public ShowOnClickListener(Context context, DynamicBean item) {
			this.context = context;
			this.item = item;
		}

	    
		@Override
		public void onClick(View arg0) {
			final EditText et = new EditText(context);
			new AlertDialog.Builder(context).setTitle("请输入您要发表的内容").setIcon(android.R.drawable.ic_dialog_info).setView(et)   
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {   
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							String content = et.getText().toString().trim();
							// Input made only of spaces trims to "" and is rejected, so no request
							// is sent.
							if("".equals(content)){
								Toast.makeText(context, "内容不能为空！", Toast.LENGTH_SHORT).show();
							}else{
								new ActCommentListener(context, item, content);
								arg0.dismiss();
							}
						}   
					}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
						}
					}).show();
		}
	}
	
	/**
	 * Duplicates, as judged by DynamicBean.equals, are skipped. Neither this method nor addDatas
	 * refreshes the list, so callers must call notifyDataSetChanged after adding.
	 */
	public final void addItem(DynamicBean item) {
        if (!datas.contains(item)) {
            datas.add(item);
        }
    }
    
    /**
     * Clearing does not call notifyDataSetChanged, so the caller must refresh afterwards.
     */
    public void clearDatas(){
    	datas.clear();
    }
    
    public void addDatas(List<DynamicBean> result) {
    	if(result != null && !result.isEmpty()){
    		for (DynamicBean item : result) {
        		addItem(item);
    		}
    	}
    }

	/**
	 * Copies only the praise and comment counts from the given bean onto entries with the same id.
	 * The praise list, and so the praise icon, stays as it was.
	 */
	public void updateItemChange(DynamicBean trasferItem) {
		for (int i = 0; i < datas.size(); i++) {
			if(trasferItem.getDynamicId().equals(datas.get(i).getDynamicId())){
				datas.get(i).setPraiseCount(trasferItem.getPraiseCount());
				datas.get(i).setCommentCount(trasferItem.getCommentCount());
			}
		}
		notifyDataSetChanged();
	}
}
