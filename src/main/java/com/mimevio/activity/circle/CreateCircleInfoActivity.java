/*
 * Screen for entering a circle's name and logo, used either to start creating a circle or, when
 * the "edit" extra is "edit" or "hotEdit", to rename an existing circle and replace its logo.
 * onCreate runs initView, initListener and initDatas in that order; initDatas reads the intent and
 * requests the system logo list. The logo comes from the camera or album through the crop screen
 * and saveBitmap, or from a system logo passed to setSelectSysUserImage; either way it ends in
 * picPath. In create mode the action button forwards the name, logo and permission to
 * CreateCircleFinshActivity. In edit modes it sends a name update and a logo upload, and
 * handleMessage combines their results through successFlag.
 */
package com.mimevio.activity.circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evrelor.hy.R;
import com.evrelor.hy.circle.CircleJoinedActivity;
import com.mimevio.activity.community.CreateFinishCommunityActivity;
import com.mimevio.adapter.search.UserImageListAdapter;
import com.mimevio.bean.community.CreateCommunityBean;
import com.mimevio.bean.community.MyCommunityBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.download.AsynImageLoader;
import com.mimevio.request.RequestFromService;
import com.mimevio.service.MQ_Service;
import com.mimevio.service.MQ_ServiceImpl;
import com.mimevio.utils.CommonThreadPool;
import com.mimevio.utils.Const;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import gikoomps.core.component.HorizontalListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*******************************
 * 描述 : 创建圈组界面（1）
 ******************************/
@SuppressLint("NewApi")
public class CreateCircleInfoActivity extends Activity implements
View.OnClickListener, Handler.Callback {

	// 顶部title
	private View back;
	private TextView title;
	/**
	 * Top-right action button: "下一步" in create mode, "确定" in edit modes; click handling lives in
	 * onClick.
	 */
	private TextView createCommunity;
	// 头像
	private ImageView mqPic;
	// 圈名
	private EditText circleName;
	// 全局变量
	private static final int TAKE_PICTURE = 0;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult: 0 camera, 1 album, 3
	 * crop; tranferToNextPage uses the literal 9.
	 */
	private static final int CHOOSE_PICTURE = 1;
	private static final int CUT_PIC = 3;
	/**
	 * True while the untrimmed name text is 1 to 20 characters long; kept by the TextWatcher and
	 * read by the back button and the crop result.
	 */
	private boolean isCircleNameHaveVal=false;
	/**
	 * Outcome of the name update (what 71): "-1" means no reply yet, "0" means success, and any
	 * other value is the server's failure message; case 70 reads it.
	 */
	private String successFlag="-1";
	/**
	 * Set once a cropped photo has been saved; together with the name flag it decides whether back
	 * asks for confirmation.
	 */
	private boolean isCircleImage=false;
	public boolean isCircleImage() {
		return isCircleImage;
	}

	/**
	 * In both branches the action button ends enabled and red; the first branch only rewrites the
	 * name flag to the true value it already holds. The image flag is stored last.
	 */
	public void setCircleImage(boolean isCircleImage) {
		if(CreateCircleInfoActivity.this.isCircleNameHaveVal()){
			
			CreateCircleInfoActivity.this.isCircleNameHaveVal=true;
			setCircleNameHaveVal(true);
			createCommunity.setEnabled(true);
			createCommunity.setTextColor(getResources().getColor(R.color.main_red));
			
		}else{
			createCommunity.setEnabled(true);
			createCommunity.setTextColor(getResources().getColor(R.color.main_red));
		}
		this.isCircleImage = isCircleImage;
	}
	// 圈权限
	private String isPowerPub;
	// 相册图片名字
	private String photoName;
	// 圈组头像
	private String picPath;
	/**
	 * Shown by uploadPic's onPreExecute and dismissed in its onPostExecute.
	 */
	private ProgressDialog pd;
	/**
	 * Created only in edit modes in initDatas; uploadPic, the only user, runs only from the
	 * edit-mode branch of onClick.
	 */
	private MQ_Service mService;
	// 编辑还是创建圈
	private String isEdit;
	// 圈组id
	private int circleId;
	// 圈名称
	private String titleStr;
	/**
	 * Taken from the intent and passed back unchanged in both edit-mode result intents.
	 */
	private String backGroundUrl;
	/**
	 * Logo URL the screen was opened with; hotEdit passes this, not the new picPath, to
	 * CircleMemberActivity.
	 */
	private String circleLog;

	// 系统圈logo横向listview
	private HorizontalListView sysUserImage;
	/**
	 * Rebuilt with a fresh data list every time a logo-list response is parsed.
	 */
	private UserImageListAdapter userImageListAdapter;
	private AsynImageLoader asynImageLoader;

	public boolean isCircleNameHaveVal() {
		return isCircleNameHaveVal;
	}

	public void setCircleNameHaveVal(boolean circleNameHaveVal) {
		isCircleNameHaveVal = circleNameHaveVal;
	}

	/**
	 * Written together by setSelectPositon and read back only through the two getters.
	 */
	private int selectPositon;
	private int childPosition;

	public int getSelectPositon() {
		return selectPositon;
	}

	public int getChildPosition() {
		return childPosition;
	}

	public void setSelectPositon(int selectPositon, int childPosition) {
		this.selectPositon = selectPositon;
		this.childPosition = childPosition;
	}

	/**
	 * Each case matches a what code given to RequestFromService: 115 logo list, 70 logo update, 71
	 * name update. It always returns false, so the Handler's own handleMessage is not skipped.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 115:
			Object obj = msg.obj;
			ResponseBean data = (ResponseBean) obj;
			if (data == null) {
				Toast.makeText(CreateCircleInfoActivity.this,
						getResources().getString(R.string.request_faith),
						Toast.LENGTH_SHORT).show();
			} else if ("0000".equals(data.getCode())) {
				try {
					// The record must be a non-empty JSON array string; "[]", "[null]", "" and
					// null all count as no data.
					if (data.getRecord() != null
							&& !"[]".equals(data.getRecord())
							&& !"[null]".equals(data.getRecord())
							&& !"".equals(data.getRecord())) {

						// A JSONException here, for example a logo entry without "logoUrl", is
						// caught below and shown as a parse-error toast.
						initSysLogDatas(data.getRecord());
					} else {
						Toast.makeText(CreateCircleInfoActivity.this, getResources().getString(R.string.respose_no_datas), Toast.LENGTH_SHORT)
						.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(
							CreateCircleInfoActivity.this,
							getResources().getString(R.string.json_purse_error_tip),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(CreateCircleInfoActivity.this, data.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 70:
			// Dismisses the dialog that updateCircleLogo showed before sending.
			ProgressDialogUtil.dismissProgressDialog();
			Object motifyMsg = msg.obj;
			ResponseBean motifyData = (ResponseBean) motifyMsg;
			if (motifyData == null) {
				Toast.makeText(CreateCircleInfoActivity.this,
						getResources().getString(R.string.request_faith),
						Toast.LENGTH_SHORT).show();
			} else {
				// Success needs both the logo code "0000" and successFlag "0" from the name reply.
				// The two requests are sent back to back, so if the logo reply arrives first,
				// successFlag is still "-1" and only the logo message is shown.
				if("0000".equals(motifyData.getCode())&&successFlag.equals("0")){
					// Returns the edited name, the uploaded logo URL and the background to the
					// caller, then closes.
					if("edit".equals(isEdit)){
						Intent intent = new Intent(CreateCircleInfoActivity.this,CircleJoinedActivity.class);
						intent.putExtra("id", String.valueOf(circleId));
						intent.putExtra("title", circleName.getText().toString());
						intent.putExtra("circleLog", picPath);
						intent.putExtra("backGroundUrl", backGroundUrl);
						intent.putExtra("edit", "edit");
						setResult(RESULT_OK, intent);
						finish();
					}
					// Opens the member screen with the title and logo the screen was opened with;
					// a value of isEdit other than these two makes no move.
					if("hotEdit".equals(isEdit)){
						Intent intent = new Intent(CreateCircleInfoActivity.this,CircleMemberActivity.class);
						intent.putExtra("id", String.valueOf(circleId));
						intent.putExtra("title", titleStr);
						intent.putExtra("circleLog", circleLog);
						intent.putExtra("backGroundUrl", backGroundUrl);
						intent.putExtra("edit", "edit");
						startActivity(intent);
						finish();
					}
					} else {
				// A failed name update shows the server's message before the logo reply's message.
				if(!successFlag.equals("-1")&&!successFlag.equals("0")){
					Toast.makeText(CreateCircleInfoActivity.this, successFlag,
							Toast.LENGTH_SHORT).show();
				}
				 Toast.makeText(CreateCircleInfoActivity.this,
						 motifyData.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			 break;
		// Only records the name result; a null reply shows a toast and leaves successFlag as it
		// was.
		case 71:
			Object nameMsg = msg.obj;
			ResponseBean nameData = (ResponseBean) nameMsg;
			if (nameData == null) {
				Toast.makeText(CreateCircleInfoActivity.this,
						getResources().getString(R.string.request_faith),
						Toast.LENGTH_SHORT).show();
			} else {
				if("0000".equals(nameData.getCode())){
					successFlag = "0";
				}else{
					successFlag = nameData.getMsg();
				}
			}
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Asks for confirmation only outside "edit" mode and only once a name or image has
			// been entered; "hotEdit" also asks.
			if((isCircleImage||isCircleNameHaveVal)&&!("edit").equals(isEdit)){
				showComfirmDialog();
			}else{
				finish();
			}
			break;
		case R.id.createCommunity:
			// Edit modes: the trimmed name must be 1 to 20 characters and a logo path must exist.
			// Then the name update (71) and logo upload (leading to 70) are both started. The
			// watcher counts untrimmed text, so "   " lights the button but fails here.
			if("edit".equals(isEdit)||"hotEdit".equals(isEdit)){
				if (circleName.getText().toString().trim().length() >= 1
						&& circleName.getText().toString().trim().length() <= 20) {
					if (picPath != null && !"".equals(picPath)) {
						uploadCircleName(circleName.getText().toString());
						// Passes the original title rather than the edited name as the logo name.
						uploadPic(picPath,titleStr);
					} else {
						Toast.makeText(CreateCircleInfoActivity.this,
								getResources().getString(R.string.createcircle_info2),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(CreateCircleInfoActivity.this,
							getResources().getString(R.string.createcircle_info1),
							Toast.LENGTH_SHORT).show();
				}
			}else{
				// Create mode applies the same checks, then hands the data to the next screen
				// without any request.
				if (circleName.getText().toString().trim().length() >= 1
						&& circleName.getText().toString().trim().length() <= 20) {
					if (picPath != null && !"".equals(picPath)) {
						new Intent(CreateCircleInfoActivity.this,CreateCircleFinshActivity.class);
						Intent intent = new Intent();
                        intent.putExtra("circleName", circleName.getText().toString());//圈名称
                        // photoName is assigned only when the camera is chosen, so after an album
                        // pick or system logo it holds its earlier value, possibly null.
                        intent.putExtra("photoName", photoName);//图片名称
                        // Either the local crop file from saveBitmap or a system logo URL.
                        intent.putExtra("picPath", picPath);//图片路径
                        intent.putExtra("circlePermission", isPowerPub);//圈权限
	                        intent.setClass(CreateCircleInfoActivity.this,
								CreateCircleFinshActivity.class);
                        startActivity(intent);
					} else {
						Toast.makeText(CreateCircleInfoActivity.this,
								getResources().getString(R.string.createcircle_info2),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(CreateCircleInfoActivity.this,
							getResources().getString(R.string.createcircle_info1),
							Toast.LENGTH_SHORT).show();
				}
			}
			
			break;
		case R.id.mqPic:
			// Needs mounted external storage because the camera writes under ACT_CREATE_PIC_PATH.
			if (hasSdcard()) {

				showPicturePicker(this);

			} else {
				Toast.makeText(getApplicationContext(),
						 getResources().getString(R.string.sdcard_tip),Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the circle id, current user id and new name to UPDATE_Q_NAME; the reply comes back as
	 * what 71 and sets successFlag.
	 */
	public void uploadCircleName(String circleName) {
		RequestBean item = new RequestBean();
		try {
			item.setData(new JSONObject().put("id", circleId)
					.put("lastUpdateUserId", UserHelper.getUserId(this))
					.put("circleName", circleName));

		} catch (Exception e) {
			e.printStackTrace();
		}
		item.setServiceURL(Const.UPDATE_Q_NAME);
		RequestFromService request = new RequestFromService(
				CreateCircleInfoActivity.this, item, 71);
		request.execute();
	}

	/**
	 * 显示头像对话框
	 */
	public void showSystemPicturePic() {
		// Same storage check and picker as tapping the logo.
		if (hasSdcard()) {

			showPicturePicker(this);

		} else {
			Toast.makeText(getApplicationContext(),
					 getResources().getString(R.string.sdcard_tip),Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page name must match the one passed to onPageEnd in onPause so the analytics page
		// session pairs up.
		MobclickAgent.onPageStart("CreateCircleInfoActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CreateCircleInfoActivity");
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_info_layout);

		// initView must run first because initListener and initDatas use the views it finds.
		initView();
		initListener();
		initDatas();
	}

	private void initDatas() {
		// Only "edit" and "hotEdit" preload fields; any other value, or none, means create mode.
		Intent intent = getIntent();

		isPowerPub = intent.getStringExtra("circlePermission");
		isEdit = intent.getStringExtra("edit");
		if ("edit".equals(isEdit)||"hotEdit".equals(isEdit)) {
			titleStr = intent.getStringExtra("circleName");
			// The circleId extra must be a decimal integer string, or Integer.parseInt throws.
			circleId = Integer.parseInt(intent.getStringExtra("circleId"));
			backGroundUrl = intent.getStringExtra("backGroundUrl");
			circleLog = intent.getStringExtra("circleLog");
			mService = new MQ_ServiceImpl();
			circleName.setText(titleStr);
			circleName.setEnabled(true);
			createCommunity.setText("确定");
			// An existing logo is shown and copied to picPath, so saving without picking a new
			// image still passes the logo check; the text "null" counts as no logo.
			if (circleLog != null && !"".equals(circleLog)
					&& !"null".equals(circleLog)) {
				ImageLoader.getInstance().displayImage(circleLog, mqPic);
				picPath=circleLog;
			} else {
				mqPic.setImageResource(R.drawable.mq_about);
			}
		}
		//加载系统 圈logo 列表
		loadSystemLog();
	}

	/**
	 * 方法描述：加载系统圈logo
	 */
	private void loadSystemLog() {
		// Requests the system logo list in every mode; the reply comes back as what 115.
		RequestBean reqBean = new RequestBean();
		try {
			reqBean.setData(new JSONObject().put("", ""));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		reqBean.setServiceURL(Const.LOAD_SYSTEM_LOG);
		RequestFromService req = new RequestFromService(
				CreateCircleInfoActivity.this, reqBean, 115);
		req.execute();
	}

	private void initListener() {
		back.setOnClickListener(this);
		createCommunity.setOnClickListener(this);
		mqPic.setOnClickListener(this);
	}

	/**
	 * Finds the views and installs the name watcher; mqPic is found after the watcher, and the
	 * logo list gets its adapter only when the list reply is parsed.
	 */
	private void initView() {
		back = findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		createCommunity = (TextView) findViewById(R.id.createCommunity);

		circleName = (EditText) findViewById(R.id.circleName);

		// All three callbacks run the same checks, so the state after an edit is set by
		// afterTextChanged. In "edit" mode they only keep the button enabled. Otherwise the name
		// flag becomes true for 1 to 20 characters and false otherwise. The button is enabled only
		// when an image exists and is never disabled here.
		circleName.addTextChangedListener(new TextWatcher() {
			private String temp;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				temp = s.toString();
				if("edit".equals(isEdit)){
					createCommunity.setTextColor(getResources().getColor(R.color.main_red));
					createCommunity.setEnabled(true);
				}else{
					if(temp.length()>=1&&temp.length()<=20&&!isCircleImage){
						isCircleNameHaveVal=true;
						setCircleNameHaveVal(true);
					}
					// For a non-empty string, getBytes().length >= 1 holds exactly when length()
					// >= 1, so this matches the other checks.
					if(temp.getBytes().length>=1&&temp.length()<=20&&isCircleImage){
						
						isCircleNameHaveVal=true;
						setCircleNameHaveVal(true);
						createCommunity.setTextColor(getResources().getColor(R.color.main_red));
						createCommunity.setEnabled(true);
					}
					//是否点亮判断
					if (temp.length() >= 1
							&& temp.length() <= 20) {
						setCircleNameHaveVal(true);
						isCircleNameHaveVal=true;
					}else{
						isCircleNameHaveVal=false;
						setCircleNameHaveVal(false);
					}
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s.toString();
				if("edit".equals(isEdit)){
					createCommunity.setTextColor(getResources().getColor(R.color.main_red));
					createCommunity.setEnabled(true);
				}else{
					if(temp.length()>=1&&temp.length()<=20&&!isCircleImage){
						isCircleNameHaveVal=true;
						setCircleNameHaveVal(true);
					}
					if(temp.length()>=1&&temp.length()<=20&&isCircleImage){
						isCircleNameHaveVal=true;
						setCircleNameHaveVal(true);
						createCommunity.setTextColor(getResources().getColor(R.color.main_red));
						createCommunity.setEnabled(true);
					}
					if (temp.length() >= 1
							&& temp.length() <= 20) {
						isCircleNameHaveVal=true;
						setCircleNameHaveVal(true);
					}else{
						isCircleNameHaveVal=false;
						setCircleNameHaveVal(false);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				temp = s.toString();
				if("edit".equals(isEdit)){
					createCommunity.setTextColor(getResources().getColor(R.color.main_red));
					createCommunity.setEnabled(true);
				}else{
					if(temp.length()>=1&&temp.length()<=20&&!isCircleImage){
						isCircleNameHaveVal=true;
						setCircleNameHaveVal(true);
					}
					if(temp.length()>=1&&temp.length()<=20&&isCircleImage){
						isCircleNameHaveVal=true;
						setCircleNameHaveVal(true);
						createCommunity.setTextColor(getResources().getColor(R.color.main_red));
						createCommunity.setEnabled(true);
					}
					if (temp.length() >= 1
							&& temp.length() <= 20) {
						setCircleNameHaveVal(true);
						isCircleNameHaveVal=true;
					}else{
						isCircleNameHaveVal=false;
						setCircleNameHaveVal(false);
					}
				}
			}
		});
		// Create-mode labels; initDatas replaces "下一步" with "确定" in edit modes.
		title.setText("圈资料");
		createCommunity.setText("下一步");
		title.setTextColor(getResources().getColor(R.color.main_red));
		createCommunity.setTextColor(getResources().getColor(R.color.main_red));

		mqPic = (ImageView) findViewById(R.id.mqPic);

		// 用户创圈图像listview
		sysUserImage = (HorizontalListView) findViewById(R.id.sysUserImage);
	}

	/**
	 * 选择图片来源对话框
	 * */
	public void showPicturePicker(Context context) {
		/*
		 * 
		 * 调用拍照或者相册完成选择
		 */

		new MaterialDialog.Builder(context)
				.title("图片来源").items("拍照","相册").itemsCallbackSingleChoice(1, new MaterialDialog.ListCallbackSingleChoice() {
					// The dialog opens with the album (index 1) preselected; returning true
					// accepts the choice.
					@Override
					public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

						switch (which) {
							case 0: //拍照
								// The camera file name is the current time in milliseconds plus
								// ".png", for example 12345 gives "12345.png"; the camera writes
								// the full image there through EXTRA_OUTPUT.
								long picName = System.currentTimeMillis();
								photoName = String.valueOf(picName).concat(".png");
								File dir = new File(Const.ACT_CREATE_PIC_PATH);
								if (!dir.exists()) {
									dir.mkdirs();
								}
								Uri imageUri = Uri.fromFile(new File(Const.ACT_CREATE_PIC_PATH, photoName));
								Intent openCameraIntent =new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
								startActivityForResult(openCameraIntent, TAKE_PICTURE);
								break;

							case 1://相册
								// GET_CONTENT limited to images; the chosen URI comes back under
								// CHOOSE_PICTURE.
								Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
								openAlbumIntent.addCategory(Intent.CATEGORY_OPENABLE);
								openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
								startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
								break;
						}
						return true;
					}
				}).positiveText("确定").show();
	}

	/**
	 * Camera and crop output need external storage to be mounted.
	 */
	public static boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 跳到下一页
	 * 
	 * @param bean
	 */
	public void tranferToNextPage(CreateCommunityBean bean) {
		// The bean is turned into a string with CommonThreadPool.asyncTransferObject and sent as
		// "bean"; the result returns as request code 9.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		String res = CommonThreadPool.asyncTransferObject(bean);
		bundle.putString("bean", res);
		intent.putExtras(bundle);
		intent.putExtra("photoName", photoName);
		intent.putExtra("picPath", picPath);
		intent.setClass(CreateCircleInfoActivity.this,
				CreateFinishCommunityActivity.class);
		startActivityForResult(intent, 9);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TAKE_PICTURE:
				// Rebuilds the camera output path from photoName set in the picker and sends that
				// file to the crop screen.
				Uri imageUrl = Uri.fromFile(new File(Const.ACT_CREATE_PIC_PATH
						.concat(photoName)));
				photoZoom(imageUrl);
				break;
			case CHOOSE_PICTURE:
				getContentResolver();

				// The album returns a content URI, passed straight to the crop screen.
				Uri originalUri = data.getData();

				photoZoom(originalUri);

				break;
			case CUT_PIC:
				// Because photoZoom asks for return-data, the 300x300 crop arrives as a Bitmap in
				// the "data" extra.
				Bundle extras = data.getExtras();
				if (extras != null && extras.getParcelable("data") != null) {
					Bitmap photo = extras.getParcelable("data");
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					// saveBitmap writes the crop and points picPath at the new file; on failure it
					// restores the old path.
					saveBitmap(photo);
					isCircleImage=true;
					setCircleImage(true);
					if(isCircleNameHaveVal){
						createCommunity.setEnabled(true);
						createCommunity.setTextColor(getResources().getColor(R.color.main_red));
					}else{
						setCircleNameHaveVal(false);
					}
					mqPic.setImageBitmap(photo);
				}
				break;
				case  9:
					// Forwards the MyCommunityBean returned by the finish screen to this screen's
					// caller under the same "ok" key and closes.
					Serializable obj = data.getSerializableExtra("ok");
					if (obj != null) {
            MyCommunityBean communityBean = (MyCommunityBean) obj;
            if (communityBean != null) {
	                Intent intent = new Intent();
	                intent.putExtra("ok", communityBean);
	                setResult(Activity.RESULT_OK, intent);
	                finish();
            }
					}

			}
		}
	}

	/**
	 * Asks the system crop screen for a square (1:1) crop scaled to 300x300 and returned inline;
	 * the result arrives as CUT_PIC.
	 */
	public void photoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框宽高比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出的宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CUT_PIC);
	}

	/**
	 * 通过异步线程将图片上传到服务端,并获取返回的图片路径
	 * 
	 * @param photoURL
	 *            图片路径
	 */
	private void uploadPic(final String photoURL,final String logoName) {
		new AsyncTask<Void, Void, String>() {
			private String result;

			@Override
			protected String doInBackground(Void... params) {
				try {
					// 已是网络地址的图片不再上传
					if (photoURL.startsWith("http://")) {
						result = photoURL;
					} else {
						result = mService.uploadPic(photoURL);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pd = ProgressDialog.show(
						CreateCircleInfoActivity.this,
						getResources().getString(R.string.upload_pic),
						getString(R.string.uploading_pic));
			}

			@Override
			protected void onPostExecute(String data) {
				super.onPostExecute(data);
				pd.dismiss();
				// 更新头像
				if (data == null) {
					Toast.makeText(
							CreateCircleInfoActivity.this,
							getResources().getString(R.string.upload_pic_faith),
							Toast.LENGTH_SHORT).show();
				} else {
					picPath = data;
					updateCircleLogo(data, String.valueOf(circleId),logoName);
				}
			}

		}.execute();
	}

	/**
	 * 把用户创建的圈组信息put到服务端
	 * 
	 * @param picPath
	 *            圈组头像地址
	 * @param qId
	 *            圈组id
	 * @param logoName
	 */
	protected void updateCircleLogo(String picPath, String qId,String logoName) {
		// Sends the new logo to UPDATE_Q_LOGO; the reply comes back as what 70 and closes the
		// progress dialog shown here.
		String lastUpdateUserId = UserHelper.getUserId(this);
		RequestBean reqBean = new RequestBean();
		String pName = null;
		if (null != picPath) {
			String imageUrl = picPath;
			String[] subUrl = imageUrl.split("/");
			for (int i = 0; i < subUrl.length; i++) {
				if (subUrl[i].contains(".png")) {
					pName = subUrl[i];
				}
			}
		}
		try {
			reqBean.setData(new JSONObject()
					.put("id", qId)
					.put("lastUpdateUserId", lastUpdateUserId)
					.put("circleLogo",
							new JSONObject().put("photoName", pName).put(
									"photoUrl", picPath)));

		} catch (Exception e) {
			e.printStackTrace();
		}

		reqBean.setServiceURL(Const.UPDATE_Q_LOGO);
		RequestFromService request = new RequestFromService(
				CreateCircleInfoActivity.this, reqBean, 70);
		ProgressDialogUtil.showProgressDialog(findViewById(R.id.parentView),
				this, "图片上传", "正在上传...");
		request.execute();

	}

	/*
	 * 选中相应的系统用户头像
	 */
	public void setSelectSysUserImage(String imageUrl) {
		// Uses a system logo URL as the logo; it starts with http, so uploadPic will not upload it
		// again. isCircleImage is left unchanged.
		ImageLoader.getInstance().displayImage(imageUrl, mqPic);
		picPath = imageUrl;

	}

	/**
	 * 解析系统圈logo列表，每两个一组
	 * */
	private void initSysLogDatas(String data) throws JSONException {
		List<List<String>> datas = null;
		if(!TextUtils.isEmpty(data)&&!"[]".equals(data)){
			JSONArray arr = new JSONArray(data);
			
			if(arr.length()>0){
				datas = new ArrayList<List<String>>();
				List<String> item = new ArrayList<String>();
				
				for (int i = 0,j=arr.length(); i < j; i++) {
					
					item.add(arr.getJSONObject(i).getString("logoUrl"));
					if(item.size()==2||(item.size()==1&&(i+1)>=j)){
						
						datas.add(item);
						item = new ArrayList<String>();
					}
					if(item.size()==1&&(i+1)>=j){
						
						datas.add(item);
					}
				}
			}
		}
		
		if (datas.size() > 0) {
			userImageListAdapter = new UserImageListAdapter(CreateCircleInfoActivity.this, datas);
			sysUserImage.setAdapter(userImageListAdapter);
		} else {
			userImageListAdapter = new UserImageListAdapter(CreateCircleInfoActivity.this, null);
			sysUserImage.setAdapter(userImageListAdapter);
		}
	}
	
	private void showComfirmDialog() {

		// Confirming returns RESULT_OK with an empty intent and closes; cancelling leaves the
		// screen as it is.
		new MaterialDialog.Builder(CreateCircleInfoActivity.this).content("确定要取消创建圈组吗？").positiveText("确定").negativeText("取消").callback(new MaterialDialog.ButtonCallback() {
			@Override
			public void onPositive(MaterialDialog dialog) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onNegative(MaterialDialog dialog) {
			}
		}).show();

	}
	private void saveBitmap(Bitmap bm) {
		
        // Each crop gets a new time-based name under ACT_CREATE_PIC_PATH, so an earlier crop file
        // is not overwritten.
        long picName = System.currentTimeMillis();
        String imageName = String.valueOf(picName).concat(".png");
        // picPath is set before the file is written and restored again if the write fails.
        String oldPicPath = picPath;
        picPath=Const.ACT_CREATE_PIC_PATH.concat(imageName);
        File dir = new File(Const.ACT_CREATE_PIC_PATH);
        dir.mkdirs();
        File f = new File(picPath);
		if (f.exists()) {
			f.delete();
		}
		FileOutputStream out=null;
		try {
			f.createNewFile();
			 out= new FileOutputStream(f);
			 // A false return from compress is turned into an IOException so the catch restores
			 // picPath and shows the failure toast.
			 if (!bm.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				 throw new IOException();
			 }
			 out.flush();
		} catch (Exception e1) {
			e1.printStackTrace();
			picPath = oldPicPath;
			Toast.makeText(CreateCircleInfoActivity.this, "图片保存失败",
					Toast.LENGTH_SHORT).show();
		}finally{
			// The stream is closed in finally, whether or not the write succeeded.
			if(out!=null){
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
    }
}
