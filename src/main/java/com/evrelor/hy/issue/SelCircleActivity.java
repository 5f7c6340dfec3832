/*
 * Publishes a post with photos to one or more circles, sharing it to WeChat, Sina Weibo or QQ Zone
 * first when one of those was chosen. If the launching intent carries a circle, publishing starts
 * at once; otherwise the user's circles are fetched into a list and publishing starts from the
 * confirm button. A share uploads the first photo to get a remote URL, shares it, and the share
 * result message triggers issueContent. issueContent uploads every photo in fixPhotoes one at a
 * time to an OSS bucket, each upload result advancing the chain, and after the last one
 * uploadDynamic sends the post; a success reply closes the screen.
 */
package com.evrelor.hy.issue;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.AccessControlList;
import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.oss.storage.OSSBucket;
import com.aliyun.mbaas.oss.storage.OSSFile;
import com.evrelor.hy.AppContext;
import com.evrelor.hy.MainActivity;
import com.evrelor.hy.R;
import com.evrelor.hy.bean.Gambit;
import com.evrelor.hy.circle.CircleJoinedActivityD;
import com.evrelor.hy.utils.HandlerFlag;
import com.evrelor.hy.utils.SharePlatUtils;
import com.evrelor.hy.utils.StaticIntegerFlags;
import com.evrelor.hy.utils.StaticStringFlags;
import com.evrelor.hy.widget.NetLoadingDialog;
import com.mimevio.adapter.dynamic.CircleHostAdapter;
import com.mimevio.bean.community.CommunityMemeberBean;
import com.mimevio.bean.dynamic.DynamicLableBean;
import com.mimevio.bean.dynamic.LighterBean;
import com.mimevio.bean.dynamic.PublishCircleBean;
import com.mimevio.bean.photoes.ChoosedPhotoes;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.request.RequestFromService;
import com.mimevio.service.MQ_Service;
import com.mimevio.service.MQ_ServiceImpl;
import com.mimevio.utils.Const;
import com.mimevio.utils.UserHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelCircleActivity extends Activity{
	/**
	 * Wraps this activity so the shared handler drops every message once the reference no longer
	 * yields the activity.
	 */
	private WeakReference<SelCircleActivity> weakReference;
	/**
	 * Built with no data before the circle list loads, then replaced in getResposeData by one
	 * holding the parsed circles.
	 */
	private CircleHostAdapter hostAdapter;
	
	private View backBtn;
	private View okText;
	private ListView listView;
	
	private NetLoadingDialog netLoadingDialog;
	private MQ_Service mService;
	
	/**
	 * Circles the post goes to: either the single circle from the intent or the adapter's
	 * selection; null means none chosen yet.
	 */
	private List<PublishCircleBean> selectDatas = null;
	private PublishCircleBean publishCircleBean = null;
	private String locationStr = "";
	/**
	 * Remote URL of the shared first photo, cached after its first upload so a repeated share
	 * skips the upload.
	 */
	private String picPath = null;
	private String contentStr = "";
	/**
	 * Remembers which platform started uploadPersonPic, since the async result must pick the
	 * matching share call.
	 */
	private String flagStr;
	
	/**
	 * At most one of these three is set in onCreate, and the publish paths test them in the order
	 * WeChat, Sina, QQ.
	 */
	private boolean checkQQ = false;
	private boolean checkWeiXin = false;
	private boolean checkSina = false;
	
	private SharePlatUtils sharePlatUtils;
	
	private String appName;//用于分享文字中的应用名
	/**
	 * Position in fixPhotoes of the photo now uploading; reset to 0 by issueContent and advanced
	 * once per upload result.
	 */
	private int imageIndex = 0;
	/**
	 * Static, so it must be filled with at least one photo before this screen publishes or shares,
	 * as those paths read its first entry.
	 */
	public static List<ChoosedPhotoes> fixPhotoes = null;
	public static final String sfAddTags = "sfAddTags";
	
	/**
	 * Taken from the intent and cleared by issueContent, so the intent must supply it; entry i
	 * pairs with entry i of imageNames.
	 */
	private ArrayList<String> successImages;//上传成功后的图片url
	private ArrayList<Gambit> addTagList = null;
	public OSSBucket sampleBucket;//阿里云 
	/**
	 * File names of the uploaded photos, appended only on a successful upload so it stays aligned
	 * with successImages.
	 */
	private ArrayList<String> imageNames;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.issue_selcircle_layout);
		weakReference = new WeakReference<SelCircleActivity>(this);
		sharePlatUtils = new SharePlatUtils();
		mService = new MQ_ServiceImpl();
		imageNames = new ArrayList<String>();
		// Uploads land in this bucket with public read access, which lets the plain URL built on
		// success be served to others.
		sampleBucket = new OSSBucket("hy2015");// 初始化一个OSSBucket
        sampleBucket.setBucketHostId("oss-cn-hangzhou.aliyuncs.com");// 设置Bucket区域,杭州 
        sampleBucket.setBucketACL(AccessControlList.PUBLIC_READ);
		appName = this.getResources().getString(R.string.app_name);
		
		Intent intent = this.getIntent();
		locationStr = intent.getStringExtra(StaticStringFlags.IssueLocation.flag);
		successImages = intent.getStringArrayListExtra(StaticStringFlags.IssueSuccessImg.flag);
		
		// A circle in the intent means the user already picked one, so the list screen is skipped
		// and publishing starts here.
		Serializable object = intent.getSerializableExtra(StaticStringFlags.PublishCircleBean.flag);
		if (object != null){
			publishCircleBean = (PublishCircleBean)object;
			selectDatas = new ArrayList<PublishCircleBean>();
			selectDatas.add(publishCircleBean);
		}else{
			selectDatas = null;	
		}
		
		String shareFlag = intent.getStringExtra(StaticStringFlags.IssueShareFlag.flag);
		// The equals calls put the constant first, so a missing extra (null) matches none of the
		// platforms and no flag is set.
		if (!"".equals(shareFlag)){
			if (StaticStringFlags.IssueShareWX.flag.equals(shareFlag)){
				checkWeiXin = true;
			}else if (StaticStringFlags.IssueShareQQ.flag.equals(shareFlag)){
				checkQQ = true;
			}else if (StaticStringFlags.IssueShareSina.flag.equals(shareFlag)){
				checkSina = true;
			}
		}
		contentStr = intent.getStringExtra(StaticStringFlags.IssueContent.flag);
		addTagList = intent.getParcelableArrayListExtra(sfAddTags);
		
		// The views are only bound on the list path, so the direct path must not touch listView or
		// the buttons.
		if (selectDatas != null){//已带入圈子，直接发布
			netLoadingDialog = new NetLoadingDialog(this);
			netLoadingDialog.showLoading();
			if (checkWeiXin){
				shareWeiXin();
			}else if (checkSina){
				shareWeiBo();
			}else if (checkQQ){
				shareQQ();
			}else{
				issueContent();
			}
			
		}else{
			initView();
			initListener();
			initDatas();
		}
		
	}
	
	private void initView(){
		backBtn = this.findViewById(R.id.iscl_back);
		okText = this.findViewById(R.id.iscl_ok);
		listView = (ListView)this.findViewById(R.id.iscl_listview);
	}
	
	private void initListener(){
		okText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty selection keeps the previous selectDatas, which is null on first use,
				// so the toast fires until a circle is picked.
				if (hostAdapter.getSelectHostDatas().size() != 0){
					selectDatas = hostAdapter.getSelectHostDatas();
				}
				if (selectDatas == null){
					Toast.makeText(SelCircleActivity.this, SelCircleActivity.this.getResources().getString(R.string.no_circle_tip), Toast.LENGTH_SHORT).show();
				}else{
					netLoadingDialog.showLoading();
					if (checkWeiXin){
						shareWeiXin();
					}else if (checkSina){
						shareWeiBo();
					}else if (checkQQ){
						shareQQ();
					}else{
						issueContent();
					}
				}
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelCircleActivity.this.finish();
			}
		});
	}
	
	private void initDatas(){
		Activity activity = this;
		// Walks up to the outermost activity so the loading dialog is attached to a top-level
		// window when this screen is embedded in a parent activity.
		while(activity.getParent() != null) {
		     activity = activity.getParent();
		}
		netLoadingDialog = new NetLoadingDialog(activity);
		netLoadingDialog.showLoading();
		hostAdapter = new CircleHostAdapter(this, null);
		loadActionCircle(UserHelper.getUserId(this));
	}
	
	private void loadActionCircle(String userId){
		RequestBean item = new RequestBean();
		try {
			JSONObject jsonItem = new JSONObject();
			jsonItem.put("userId", userId);
			item.setData(jsonItem);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		item.setServiceURL(Const.QUARY_MY_CIRCLE);
		item.setUserId(UserHelper.getUserId(this));
		// The request code 87 routes the reply to the circle-list branch of handler.
		RequestFromService service = new RequestFromService(handler, item, 87);
		service.execute();
	}
	
	
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Messages arrive on the main thread, including those posted from the upload
			// callbacks, so UI work below needs no further switching.
			SelCircleActivity selCircleActivity = weakReference.get();
			if (selCircleActivity != null){
				if (msg.what == 87){//获取圈子列表
					netLoadingDialog.cancel();
					ResponseBean data = (ResponseBean)msg.obj;
					if (data == null){
						
					}else if ("0000".equals(data.getCode()) == true){
						if(data.getRecord() != null){
							try {
								// The server may report "no circles" as an empty or null-filled
								// array string; those show a toast instead of an empty list.
								if (data.getRecord() == null || "[]".equals(data.getRecord()) || "[null]".equals(data.getRecord()) || "null".equals(data.getRecord())){
									Toast.makeText(SelCircleActivity.this, SelCircleActivity.this.getResources().getString(R.string.respose_no_datas), Toast.LENGTH_SHORT).show();
								}else{
									getResposeData(data.getRecord());//解析数据
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(SelCircleActivity.this, SelCircleActivity.this.getResources().getString(R.string.json_purse_error_tip), Toast.LENGTH_SHORT).show();
							}
						}
					}else{
						Toast.makeText(SelCircleActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}else if (msg.what == 88){//发布动态操作，返回结果
					netLoadingDialog.cancel();
					ResponseBean data = (ResponseBean)msg.obj;
					if (data == null){
						Toast.makeText(SelCircleActivity.this, SelCircleActivity.this.getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
					}else if ("0000".equals(data.getCode())){
						SelCircleActivity.this.finish();
					}else{
						Toast.makeText(SelCircleActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}else if (msg.what == StaticIntegerFlags.SCA_UploadImg.flag){
					String data = (String) msg.obj;
					if (data != null){
						// A non-null obj is the public URL of the photo just uploaded; its name is
						// taken from the same fixPhotoes entry, the final name winning over the
						// original.
						successImages.add(data);
						if(fixPhotoes.get(imageIndex).getFinalName() != null){
							imageNames.add(fixPhotoes.get(imageIndex).getFinalName());
						}else{
							imageNames.add(fixPhotoes.get(imageIndex).getImageName());
						}
						
						++imageIndex;
						// With three photos, results for indexes 0 and 1 start the next upload,
						// and the result for index 2 ends the chain and sends the post.
						if (imageIndex < fixPhotoes.size()){
							if(fixPhotoes.get(imageIndex).getFinalName() != null){
								uploadImages(fixPhotoes.get(imageIndex).getFinalName());
							}else{
								uploadImages(fixPhotoes.get(imageIndex).getImageName());
							}
						}else{
							
							uploadDynamic(contentStr, UserHelper.getUserId(SelCircleActivity.this), selectDatas);
                            CircleJoinedActivityD.IS_RETURN_FROM_CREATE = true;
						}
					}else{
						// A null obj means the upload failed; the photo is skipped and the chain
						// goes on.
						++imageIndex;
						int tmpSize = fixPhotoes.size();
						if (imageIndex < tmpSize){
							if(fixPhotoes.get(imageIndex).getFinalName() != null){
								uploadImages(fixPhotoes.get(imageIndex).getFinalName());
							}else{
								uploadImages(fixPhotoes.get(imageIndex).getImageName());
							}
						}else{
							// After the last photo the post is still sent if any photo uploaded;
							// only when every upload failed does it stop with a toast.
							if (successImages.size() > 0){
								AppContext.mainFragmentFlag = StaticIntegerFlags.SquareFragment;
								uploadDynamic(contentStr, UserHelper.getUserId(SelCircleActivity.this), selectDatas);
							}else{
								netLoadingDialog.cancel();
								Toast.makeText(SelCircleActivity.this, "提交失败，稍后重试！", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}else if (msg.what == HandlerFlag.flagWeiXin.flag){//微信分享成功
					issueContent();
				}else if (msg.what == HandlerFlag.flagSina.flag){//新浪微博分享成功
					issueContent();
				}else if (msg.what == HandlerFlag.flagQQ.flag){//QQ空间分享成功
					issueContent();
				}
			}
			return false;
		}
	});
	
	/**
	 * Each array element must have circleName, id, logoPhotoId and logoPhotoUrl; a missing key
	 * throws JSONException, which the handler turns into a parse-error toast.
	 */
	private void getResposeData(String result) throws JSONException{
		List<PublishCircleBean> datas = new ArrayList<PublishCircleBean>();
		if (!TextUtils.isEmpty(result)) {
			JSONArray array = new JSONArray(result);
			if (array.length() > 0){
				PublishCircleBean circleBean = null;
				JSONObject jsonItem = null;
				int j = array.length();
				for (int i = 0;i < j;i++){
					jsonItem = array.getJSONObject(i);
					
					circleBean = new PublishCircleBean();
					circleBean.setCircleName(jsonItem.getString("circleName"));
					circleBean.setId(jsonItem.getString("id"));
					circleBean.setLogoPhotoId(jsonItem.getString("logoPhotoId"));
					circleBean.setLogoPhotoUrl(jsonItem.getString("logoPhotoUrl"));
					circleBean.setSelect(false);
					
					datas.add(circleBean);
				}
			}
		}
		
		int i = 0;
		netLoadingDialog.cancel();
		hostAdapter = new CircleHostAdapter(this, datas);
		// Preselects the circle passed in the intent by matching its id against the parsed list.
		if (selectDatas != null){
			for (;i < datas.size();i++){
				if (datas.get(i).getId().equals(publishCircleBean.getId()) == true){
					break;
				}
			}
			hostAdapter.addDefaultSelected(datas.get(i).getId());
		}
		listView.setAdapter(hostAdapter);
	}
	
	/**发布内容**/
	private void issueContent(){
		// Resetting the index and both lists lets a second publish start clean rather than append
		// to the URLs and names of an earlier run.
		imageIndex = 0;
		successImages.clear();
		imageNames.clear();
		Activity activity = this;
		while(activity.getParent() != null) {
		     activity = activity.getParent();
		}
		netLoadingDialog.cancel();
		// The dialog is recreated on the outermost activity, as in initDatas, because publishing
		// can start from the direct path where it was built on this activity.
		netLoadingDialog = new NetLoadingDialog(activity);
		if(fixPhotoes.get(imageIndex).getFinalName() != null){
			uploadImages(fixPhotoes.get(imageIndex).getFinalName());
		}else{
			uploadImages(fixPhotoes.get(imageIndex).getImageName());
		}
		netLoadingDialog.showLoading();
	}
	
    /**上传图片**/  
    public void uploadImages(String pictureName){
        String tmpPath = Const.Q_CREATE_PIC_PATH;
        OSSFile ossFile = new OSSFile(sampleBucket, pictureName);// 初始化一个ossFile，上传到bucket中的根VDIR  
        ossFile.setUploadFilePath(tmpPath + pictureName, "image/jpg");// 录入上传图片的源路径，设置文件的类型  
  
        // 异步断点续传  
        ossFile.ResumableUploadInBackground(new SaveCallback() {  
            @Override 
            public void onSuccess(String objectKey) {// 上传成功  
            	String url = sampleBucket.getBucketName() + "." + sampleBucket.getBucketHostId();
            	Message msg = handler.obtainMessage();
            	msg.what = StaticIntegerFlags.SCA_UploadImg.flag;
            	msg.obj = "http://" + url + "/" + objectKey;
				handler.sendMessage(msg);
            } 
  
            @Override 
            public void onProgress(String objectKey, int byteCount, int totalSize) {} 
  
            @Override 
            public void onFailure(String objectKey, OSSException ossException) {// 上传异常 
            	// The callbacks run off the main thread, so the toast must be posted to the UI
            	// thread.
            	runOnUiThread(new Runnable() {
            		@Override
            		public void run() {
            			Toast.makeText(SelCircleActivity.this, "上传图片失败，请重新上传。", Toast.LENGTH_SHORT).show();
            		}
            	});
            	// No URL: the handler passes over this image and goes on with the next.
            	handler.sendEmptyMessage(StaticIntegerFlags.SCA_UploadImg.flag);
            } 
        }); 
    } 
	
	/**
	 * Builds the post JSON from the content, uploaded photos, first photo's highlight and labels,
	 * topic tags and target circles, and sends it with request code 88.
	 */
	private void uploadDynamic(String content,String userId,List<PublishCircleBean> selectDatas){
		RequestBean item = new RequestBean();
		try{
			JSONObject jsonItem = new JSONObject();
			JSONArray photoArray = new JSONArray();
			JSONArray circlesAndMemebersArray = new JSONArray();
			
			List<CommunityMemeberBean> selectMemeberDatasBeans = null;
			JSONArray memebersArray = null;
			
			JSONObject lightJson = new JSONObject();	//此处传一个对象
			JSONArray tagsArray = new JSONArray();
			JSONArray circleTagName = new JSONArray();
			// Only the first photo's highlight and labels go into the post, whatever the other
			// photos carry.
			LighterBean lighters = fixPhotoes.get(0).getLighters();
			List<DynamicLableBean> lables = fixPhotoes.get(0).getLables();

			if (lighters != null) {
				lightJson.put("highlight", lighters.getName());
				lightJson.put("locationX", lighters.getLeft());
				lightJson.put("locationY", lighters.getTop());
                lightJson.put("codeContent",lighters.getDamaString());
                lightJson.put("highlightResult",lighters.getDamaName());
			}

			//将动态标签加入到标签数组中
			if (lables != null) {
				JSONObject db = null;
				for (DynamicLableBean bean : lables) {
					db = new JSONObject();
					db.put("tagId", bean.getId());
					db.put("tagName", bean.getName());
					db.put("locationX", bean.getLeft());
					db.put("locationY", bean.getTop());
					tagsArray.put(db);
				}
			}
			
			if (successImages.size() > 0){//说明有图片
				for (int i = 0;i < successImages.size();i++){
					// photoIndex is 1-based: the first uploaded photo gets 1, the second 2,
					// skipping photos whose upload failed.
					photoArray.put(new JSONObject().put("photoUrl", successImages.get(i)).put("photoName", imageNames.get(i)).put("photoIndex", i+1));
				}
			}
			
			if (addTagList != null && addTagList.size() > 0){//分享到了话题的动态
				JSONObject object = null;
				for (Gambit gambit : addTagList){
					object = new JSONObject();
					object.put("tagName", gambit.getGambitName());
					object.put("id", gambit.getGambitId());
					circleTagName.put(object);
				}
			}
			
			if (selectDatas != null){
				for (PublishCircleBean bean : selectDatas){
					selectMemeberDatasBeans = null;
					memebersArray = null;
					// toUserIds lists the ids of the members marked selected in that circle, and
					// is null when the circle has no member selection.
					if (bean.getMemeberBean() != null){
						selectMemeberDatasBeans = bean.getMemeberBean().getSelectMemeberDatas();
					}
					if (selectMemeberDatasBeans != null){
						memebersArray = new JSONArray();
						for (CommunityMemeberBean memeberBean : selectMemeberDatasBeans){
							if (memeberBean.isSelect()){
							// Member ids must be numeric; a non-number throws, which the catch
							// below only logs, so the request still goes out.
							memebersArray.put(Integer.parseInt(memeberBean.getMemberId()));
							}
						}
					}
					// The host circle is sent with mainCircleFlag "1" and every other circle with
					// "0".
					if (bean.isHostCircle() == true){
						circlesAndMemebersArray.put(new JSONObject().put("circleId", bean.getId()).put("toUserIds", memebersArray).put("mainCircleFlag", "1"));
					}else{
						circlesAndMemebersArray.put(new JSONObject().put("circleId", bean.getId()).put("toUserIds", memebersArray).put("mainCircleFlag", "0"));
					}
				}
			}
			
			String tmpLocation = locationStr;
			if ("选择地点".equals(tmpLocation)){
			}
			if (content == null){
				content = "";
			}
			
			item.setData(
					jsonItem.put("content", content)
					.put("publishUserId", userId)
					.put("highlight", lightJson)
					.put("tags", tagsArray)
					.put("location", locationStr)
					.put("pictures", photoArray)
					.put("syncCircles", null)
					.put("syncCircles", circlesAndMemebersArray)
					.put("indexTags", circleTagName)
					);
		}catch(Exception e){
			e.printStackTrace();
		}
		// The service URL is set only when the global issue flag equals ISSUE_TAG.
		if(MainActivity.ISSUE_FLAG == StaticIntegerFlags.ISSUE_TAG.flag){
			item.setServiceURL(Const.POUBLISH_DYNAMIC);
		}
		item.setUserId(UserHelper.getUserId(this));
		RequestFromService service = new RequestFromService(handler, item, 88);
		service.execute();
	}
	
	/**
	 * First call uploads the first photo and finishes the share in uploadPersonPic; with picPath
	 * cached it shares directly.
	 */
	private void shareWeiXin(){
		flagStr = "wx";
		if (picPath == null){
			if (fixPhotoes.get(0).getFinalPathAndName() == null){
				uploadPersonPic(fixPhotoes.get(0).getImagePath());
			}else{
				uploadPersonPic(fixPhotoes.get(0).getFinalPathAndName());
			}
		}else{
			// Empty content is replaced by default text naming the app, so the share never goes
			// out with a blank description.
			if ("".equals(contentStr)){
				sharePlatUtils.directWXShare(this, handler, "分享图片","来自"+appName+"的分享",picPath,null);
			}else{
				sharePlatUtils.directWXShare(this, handler, "分享图片",contentStr,picPath,null);
			}
		}
	}
	
	/**
	 * Same two-step flow as shareWeiXin, with the QQ Zone share call.
	 */
	private void shareQQ(){
		flagStr = "qzone";
		if (picPath == null){
			if (fixPhotoes.get(0).getFinalPathAndName() == null){
				uploadPersonPic(fixPhotoes.get(0).getImagePath());
			}else{
				uploadPersonPic(fixPhotoes.get(0).getFinalPathAndName());
			}
		}else{
			if ("".equals(contentStr)){
				sharePlatUtils.directQZoneShare(this, handler, "分享图片","来自"+appName+"的分享",picPath,null);
			}else{
				sharePlatUtils.directQZoneShare(this, handler, "分享图片",contentStr,picPath,null);
			}
		}
	}
	
	/**
	 * Same two-step flow as shareWeiXin, with the Sina Weibo share call.
	 */
	private void shareWeiBo(){
		flagStr = "weibo";
		if (picPath == null){
			if (fixPhotoes.get(0).getFinalPathAndName() == null){
				uploadPersonPic(fixPhotoes.get(0).getImagePath());
			}else{
				uploadPersonPic(fixPhotoes.get(0).getFinalPathAndName());
			}
		}else{
			if ("".equals(contentStr)){
				sharePlatUtils.directWeiBoShare(this, handler, "分享图片","来自"+appName+"的分享",picPath,null);
			}else{
				sharePlatUtils.directWeiBoShare(this, handler, "分享图片",contentStr,picPath,null);
			}
		}
	}
	
	/**
	 * Uploads a local photo through mService on a background thread, then on the main thread
	 * caches the returned URL and runs the share named by flagStr.
	 */
	private void uploadPersonPic(String photoURL){
		new AsyncTask<Void, Void, String>() {
			private String result;
			@Override
			protected String doInBackground(Void... params) {
				try {
					result = mService.uploadPic(photoURL);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				netLoadingDialog.showLoading();
			}
			
			@Override
			protected void onPostExecute(final String data) {
				super.onPostExecute(data);
				netLoadingDialog.cancel();
				if (data == null){
					Toast.makeText(SelCircleActivity.this, SelCircleActivity.this.getResources().getString(R.string.upload_pic_faith), Toast.LENGTH_SHORT).show();
				}else{
					picPath = data;
					if ("qzone".equals(flagStr)){
						if ("".equals(contentStr)){
							sharePlatUtils.directQZoneShare(SelCircleActivity.this, handler, "分享图片","来自"+appName+"的分享",picPath,null);
						}else{
							sharePlatUtils.directQZoneShare(SelCircleActivity.this, handler, "分享图片",contentStr,picPath,null);
						}
					}else if ("weibo".equals(flagStr)){
						if ("".equals(contentStr)){
							sharePlatUtils.directWeiBoShare(SelCircleActivity.this, handler, "分享图片","来自"+appName+"的分享",picPath,null);
						}else{
							sharePlatUtils.directWeiBoShare(SelCircleActivity.this, handler, "分享图片",contentStr,picPath,null);
						}
					}else if ("wx".equals(flagStr)){
						if ("".equals(contentStr)){
							// Only the WeChat share also gets the local photo path; the other two
							// pass null there.
							sharePlatUtils.directWXShare(SelCircleActivity.this, handler, "分享图片","来自"+appName+"的分享",picPath,photoURL);
						}else{
							sharePlatUtils.directWXShare(SelCircleActivity.this, handler, "分享图片",contentStr,picPath,photoURL);
						}
					}
				}
			}
		}.execute();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result of a platform login started by a share to that platform's SSO handler,
		// so the authorization can complete.
		UMSsoHandler ssoHandler = ((AppContext)getApplication()).getmController().getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPause to report the screen's active time to the analytics session.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
