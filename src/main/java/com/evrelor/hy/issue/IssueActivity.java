/*
 * Lets the user assemble a post from photos, optional text and topic tags, then uploads each photo
 * to an OSS bucket one at a time and submits the post with the resulting URLs. If the target
 * circle came with the launching intent, the publish button uploads here, first running any chosen
 * WeChat, Weibo or QQ Zone share, whose completion message then starts the upload. Otherwise it
 * hands photos, text, tags and share choice to SelCircleActivity and finishes. The list fixPhotoes
 * is the shared state: every add, edit or delete replaces it and rebuilds the thumbnail strip
 * through updateImageGroups. Uploads chain through the Handler: issueContent starts photo 0, each
 * OSS callback posts a message, the handler records the result and uploads the next photo or calls
 * uploadDynamic, whose reply returns as message 88.
 */
package com.evrelor.hy.issue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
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
import com.evrelor.hy.issue.subactivity.SearchTagActivity;
import com.evrelor.hy.utils.FileUtils;
import com.evrelor.hy.utils.HandlerFlag;
import com.evrelor.hy.utils.SharePlatUtils;
import com.evrelor.hy.utils.StaticIntegerFlags;
import com.evrelor.hy.utils.StaticStringFlags;
import com.evrelor.hy.widget.NetLoadingDialog;
import com.mimevio.activity.dynamic.FlusCircleActivity;
import com.mimevio.bean.community.CommunityMemeberBean;
import com.mimevio.bean.dynamic.DynamicLableBean;
import com.mimevio.bean.dynamic.PlublishDynamicBean;
import com.mimevio.bean.dynamic.PublishCircleBean;
import com.mimevio.bean.photoes.ChoosedPhotoes;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.images.utils.FixPhotoes;
import com.mimevio.request.RequestFromService;
import com.mimevio.service.MQ_Service;
import com.mimevio.service.MQ_ServiceImpl;
import com.mimevio.utils.Const;
import com.mimevio.utils.UserHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IssueActivity extends Activity implements OnTouchListener{
	
	private static final int TAKE_PICTURE=1;  //拍照
	private static final int FROM_ALBUM=4;	//从相册选择
	private static final int RESULT_TOPIC=6;	//添加话题
	private static final int CLIPPING_FLAG=10;	//裁剪
	private static final int CHOOSE_PIC=11;  //选择裁剪
	/**
	 * Static, so its value is shared across instances and set from outside; it is read only when a
	 * crop result arrives.
	 */
	public static boolean sIfOneKey=false;	//为true时裁剪后直接添加，不进入编辑页
	/**
	 * Prefixed to local paths so ImageLoader receives a file URI.
	 */
	private static String local="file://";
	public  OSSBucket sampleBucket;
	private RadioGroup radioGroup;
	private List<PublishCircleBean> selectDatas=null;//选中的圈子集合
	private WeakReference <IssueActivity> mIssueActivity;//弱引用
	private NetLoadingDialog netLoadingDialog;//加载进度条
	public Tencent mTencent;
	private IWXAPI api;
	private FixPhotoes fBean;
	private boolean checkQQ=false;//QQ分享标示
	private boolean checkWeiXin=false;//微信分享标示
	private boolean checkSina=false;//微博分享标示
	private String appName;//app名
	private String flagStr;//分享标志
	private String contentStr;//分享语
	private ImageView backIV;//关闭
	/**
	 * Null until the first successful uploadPersonPic; after that, a repeated share reuses this
	 * URL instead of uploading again.
	 */
	private String picPath;//网络图片地址
	/**
	 * Parallel to successImages: entry i of both belongs to the same uploaded photo, and
	 * uploadDynamic reads imageNames.get(i) for each successImages index, so both lists must grow
	 * together.
	 */
	private ArrayList<String> imageNames;//上传后的名称集合
	private TextView issueTV;//发布按钮
	private MQ_Service mService;
	private PlublishDynamicBean pulshBean;//发布动态实体类
	private RelativeLayout topicItem;//话题选项
	private PublishCircleBean publishCircleBean=null;// 圈子实体类
	private RadioButton wechatCB;//微信分享
	private RadioButton sinaCB;//新浪分享
	private RadioButton qqCB;//qq分享
	private ArrayList<String> successImages;//上传图片成功后的集合
	private EditText contentET;//文章内容
	private LinearLayout imgLayout;
	private View addimgV;
	private SharePlatUtils sharePlatUtils;
	private String addImageName;
	private Uri addImageUri;
	private List<ChoosedPhotoes> datasDel;//需要删除后的集合
	private TextView topicTv;
	private ArrayList<Gambit> addTagList=null;       //接受添加话题返回的参数
	/**
	 * Position in fixPhotoes of the photo being uploaded; the handler advances it after every
	 * upload result, success or failure.
	 */
	private int imageIndex=0;
	/**
	 * Non-null once initDatas has run; every change replaces it through updateImageGroups.
	 */
	private List<ChoosedPhotoes> fixPhotoes;				
	
	/**
	 * Order matters here: the bucket, dialog, weak reference and service must exist before
	 * initDatas reads the intent and initListeners wires buttons that use them.
	 */
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.issue_activity);
		// uploadImages builds each public photo URL from this bucket's name and host id, so these
		// two values shape every URL sent in the post.
		sampleBucket=new OSSBucket("sample-bucket");
		sampleBucket.setBucketHostId("oss-cn-hangzhou.aliyuncs.com");
		sampleBucket.setBucketACL(AccessControlList.PUBLIC_READ);
		sharePlatUtils=new SharePlatUtils();
		// The handler checks this reference and ignores every message once it has been cleared.
		mIssueActivity=new WeakReference<IssueActivity>(this);
		netLoadingDialog = new NetLoadingDialog(this);
		appName=this.getResources().getString(R.string.app_name);//获取app名
		imageNames=new ArrayList<String>();	
		mService=new MQ_ServiceImpl();
		/**初始化UI控件**/
		initViews();
		/**创建数据**/
		initDatas();
		/**添加监听**/
		initListeners();
		
	}
	

	/**
	 * 方法：初始化UI控件<br/>
	 */
	private void initViews() {
		radioGroup=(RadioGroup) findViewById(R.id.issue_radiogroup);
		backIV=(ImageView) findViewById(R.id.issue_back);
		topicItem=(RelativeLayout) findViewById(R.id.issue_rl1);
		issueTV=(TextView) findViewById(R.id.issue_issuetv);
		contentET=(EditText) findViewById(R.id.issue_edit);
		wechatCB=(RadioButton) findViewById(R.id.issue_sharetowechat);
		sinaCB=(RadioButton) findViewById(R.id.issue_sharetosina);
		qqCB=(RadioButton) findViewById(R.id.issue_sharetoqq);
		imgLayout=(LinearLayout) findViewById(R.id.issue_imglayout);
		addimgV=findViewById(R.id.issue_addimg);
		topicTv=(TextView) findViewById(R.id.issue_topic);
	}

	/**
	 * 方法：添加监听<br/>
	 */
	private void initListeners() {
		backIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showComfirmDialog();
			}
		});
		
		topicItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Created lazily so SearchTagActivity always receives a list, empty on the first
				// visit.
				if (null == addTagList) {
					addTagList = new ArrayList<Gambit>();
				}
				Intent intent=new Intent(IssueActivity.this,SearchTagActivity.class);
				intent.putParcelableArrayListExtra("sfTaglist", addTagList);
				startActivityForResult(intent, RESULT_TOPIC);
			}
		});
		
		issueTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// At least one photo is required. With a known circle the text is captured and, if
				// a share is chosen, publishing waits until that share's completion message
				// reaches the handler; with no share it starts at once.
				if (fixPhotoes.size()>0) {
					if (null!=publishCircleBean) {
						 contentStr=contentET.getText().toString().trim();
						selectDatas=new ArrayList<PublishCircleBean>();
						selectDatas.add(publishCircleBean);
						netLoadingDialog.showLoading();
						if (checkWeiXin) {
							shareWeiXin();
						}else if (checkSina) {
							shareWeiBo();
						}else if (checkQQ) {
							shareQQ();
						}else{
							issueContent();
						}
					}else{
						Intent intent=new Intent();
						// Photos go to the next screen through a static field rather than the
						// intent; only text, tags, share choice and uploaded URLs travel as
						// extras.
						SelCircleActivity.fixPhotoes=fixPhotoes;
						intent.putStringArrayListExtra(StaticStringFlags.IssueSuccessImg.flag, successImages);
						if (null!=publishCircleBean) {
							intent.putExtra(StaticStringFlags.PublishCircleBean.flag, publishCircleBean);
						}
						
						// The three radio handlers keep at most one share flag true, so this chain
						// sends that flag's value, or an empty string when none is chosen.
						if (!checkQQ&&!checkSina&&!checkWeiXin) {
							intent.putExtra(StaticStringFlags.IssueShareFlag.flag, "");
						}else if (checkWeiXin) {
							intent.putExtra(StaticStringFlags.IssueShareFlag.flag, StaticStringFlags.IssueShareWX.flag);
						}else if (checkSina) {
							intent.putExtra(StaticStringFlags.IssueShareFlag.flag, StaticStringFlags.IssueShareSina.flag);
						}else if (!checkWeiXin&&!checkSina&&checkQQ) {
							intent.putExtra(StaticStringFlags.IssueShareFlag.flag, StaticStringFlags.IssueShareQQ.flag);
						}
						intent.putParcelableArrayListExtra("sfAddTags",addTagList);
						intent.putExtra(StaticStringFlags.IssueContent.flag,contentET.getText().toString().trim());
						intent.setClass(IssueActivity.this, SelCircleActivity.class);
						startActivity(intent);
						finish();
					}
				}else{
					Toast.makeText(IssueActivity.this, "请至少上传一张图片！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		addimgV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only this button enforces the limit: with nine photos shown, adding is refused.
				if (fixPhotoes.size()==9) {
					Toast.makeText(IssueActivity.this, "请删除一张之后重新添加！", Toast.LENGTH_LONG).show(); 
				}else{
					// The file name and URI are kept in fields because the crop result arrives
					// later, where the CLIPPING_FLAG case builds the new photo from addImageName.
					// Flow: pick (CHOOSE_PIC), crop into addImageUri (CLIPPING_FLAG), then add or
					// edit.
					addImageName = FileUtils.getFileName(IssueActivity.this);
					File dir = new File(Const.ACT_CREATE_PIC_PATH);// 文件夹是否创建
							if (!dir.exists()) {
								dir.mkdirs();// 创建文件夹
							}
					addImageUri = Uri.fromFile(new File(Const.ACT_CREATE_PIC_PATH, addImageName));
					Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
					intentFromGallery.setType("image/*");// 设置文件类型
					startActivityForResult(intentFromGallery, CHOOSE_PIC);
				}
			}
		});
		
		
		wechatCB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping the checked button unchecks it and clears the group; tapping an
				// unchecked one sets its flag and clears the other two, so the three flags act as
				// a choice of zero or one; the Weibo and QQ handlers below follow the same
				// pattern.
				if (checkWeiXin) {
					checkWeiXin=false;
					radioGroup.clearCheck();
				}else{
					checkQQ=false;
					checkSina=false;
					checkWeiXin=true;
					radioGroup.check(wechatCB.getId());
				}
			}
		});
		
		sinaCB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (checkSina) {
					checkSina=false;
					radioGroup.clearCheck();
				}else{
					checkQQ=false;
					checkWeiXin=false;
					checkSina=true;
					radioGroup.check(sinaCB.getId());
				}
			}
		});
		
		qqCB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (checkQQ) {
					checkQQ=false;
					radioGroup.clearCheck();
				}else{
					checkSina=false;
					checkWeiXin=false;
					checkQQ=true;
					radioGroup.check(qqCB.getId());
				}
			}
		});
		
	}

	/**
	 * 方法：创建数据<br/>
	 */
	private void initDatas() {
		api= WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",IssueActivity.this); 
		pulshBean=new PlublishDynamicBean();
		successImages=new ArrayList<String>();
		Intent intent=getIntent();
		// The caller may pass the photos as "bean"; without it the screen starts empty, so
		// fixPhotoes is never null.
		fBean=(FixPhotoes) intent.getSerializableExtra("bean");
		if (null!=fBean) {
			fixPhotoes=fBean.getFixPhotoes();
		}else{
			fBean=new FixPhotoes();
			fixPhotoes=new ArrayList<ChoosedPhotoes>();
		}
		// A circle in the intent means posting goes straight to it and the button reads "发布";
		// otherwise selectDatas stays null and the button leads to circle selection.
		Serializable object = intent.getSerializableExtra(StaticStringFlags.PublishCircleBean.flag);
		if (null!=object) {
			publishCircleBean=(PublishCircleBean) object;		
			selectDatas=new ArrayList<PublishCircleBean>();	
			selectDatas.add(publishCircleBean);
			issueTV.setText("发布");
		}else {
			selectDatas=null;
		}
		updateImageGroups(fixPhotoes);
	}
	
	/**
	 * 方法：刷新格子<br/>
	 */
	@SuppressWarnings("deprecation")
	private void updateImageGroups(List<ChoosedPhotoes> fixPhotoesTrans){
		// Rebuilds the strip from scratch: one inflated item per photo, then the add view at the
		// end, so three photos give four children. An edited photo (final name set) is shown from
		// its chosen directory plus final name, an unedited one from its image path.
		fixPhotoes=fixPhotoesTrans;
		imgLayout.removeAllViews();
		for (int i = 0; i < fixPhotoes.size(); i++) {
			View v=LayoutInflater.from(this).inflate(R.layout.image_grayview_item_layout, null);
			ImageView imageView=(ImageView) v.findViewById(R.id.image);
			View deleIcon=v.findViewById(R.id.deleIcon);
			ChoosedPhotoes tmpFixPhont=fixPhotoes.get(i);
			/**把图片显示在图片栏上**/
			if (null!=tmpFixPhont.getFinalName()) {
				ImageLoader.getInstance().displayImage(local+tmpFixPhont.getChocedDir()+tmpFixPhont.getFinalName(), imageView);
			}else{
				ImageLoader.getInstance().displayImage(local+tmpFixPhont.getImagePath(), imageView);
			}
			// Each item's listeners capture that photo and its index at build time; because the
			// strip is rebuilt after every change, the indexes stay in step with the list.
			deleIcon.setOnClickListener(new DeleteFinalImage(fixPhotoes.get(i)));
			imageView.setOnClickListener(new IntoEditorPager(i));
			imgLayout.addView(v);
		}
		imgLayout.addView(addimgV);
	}
	
	/**
	 * Holds the photo of one strip item and opens the delete confirmation for it.
	 */
	private class DeleteFinalImage implements OnClickListener{
		private ChoosedPhotoes it;
		private List<ChoosedPhotoes> datas;
		public DeleteFinalImage(ChoosedPhotoes it) {
			this.it=it;
			datas=new ArrayList<ChoosedPhotoes>();
		}
		@Override
		public void onClick(View arg0) {
			creatDeleteDialog(it);
		}
		
	}
	
	public void creatDeleteDialog(final ChoosedPhotoes it) {
		new MaterialDialog.Builder(this)
				.content("是否要删除该图片？")
				.positiveText("确定").negativeText("取消")
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						// Deletes by filtering rather than by index: it keeps every photo whose
						// final name, or image name when the target has no final name, differs
						// from the target's. With names a, b, a, deleting a leaves only b.
						datasDel=new ArrayList<ChoosedPhotoes>();
						for (int i = 0; i < fixPhotoes.size(); i++) {
							if (it.getFinalName()!=null) {
								if (!it.getFinalName().equals(fixPhotoes.get(i).getFinalName())) {
									datasDel.add(fixPhotoes.get(i));
								}
							}else{
								if (!it.getImageName().equals(fixPhotoes.get(i).getImageName())) {
									datasDel.add(fixPhotoes.get(i));
								}
							}
						}
						fixPhotoes=datasDel;
						updateImageGroups(datasDel);
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
					}
				}).show();
	}
	
	private class IntoEditorPager implements OnClickListener{
		private int it;
		public IntoEditorPager(int it) {
			this.it=it;
		}
		@Override
		public void onClick(View arg0) {
			// fBean is synced with the current list first so the editor sees the latest photos;
			// the editor's result returns under request code 3 and replaces the list.
			Intent intent=new Intent(IssueActivity.this,OperatorActivity.class);
			fBean.setFixPhotoes(fixPhotoes);
			intent.putExtra("bean", fBean);
			intent.putExtra("index", it);
			if (null!=publishCircleBean) {
				intent.putExtra(StaticStringFlags.PublishCircleBean.flag, publishCircleBean);
			}
			OperatorActivity.sStart=true;
			startActivityForResult(intent, 3);
		}
		
	}
	
	private void showComfirmDialog() {
		new MaterialDialog.Builder(this).content("是否取消发布?")
				.positiveText("确定").negativeText("取消")
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						finish();
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
					}
				}).show();
	}
	
	/**
	 * Any touch-down opens FlusCircleActivity with request code 2; returning true consumes every
	 * touch event.
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Intent intent=new Intent(this, FlusCircleActivity.class);
			startActivityForResult(intent, 2);	
			break;
		}
		return true;
	}
	
	/**
	 * Back goes through the same cancel confirmation as the close icon; other keys keep their
	 * default handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			showComfirmDialog();
			flag = true;
			break;
		default:
			flag = super.onKeyUp(keyCode, event);
			break;
		}
		return flag;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The share SDK's sign-in callback receives every result first, whatever its code, before
		// this screen's own cases run.
		UMSsoHandler ssoHandler = sharePlatUtils.getmController().getConfig().getSsoHandler(requestCode); 
		if (ssoHandler != null) { 
		        ssoHandler.authorizeCallBack(requestCode, resultCode, data); 
		    } 
		// Only RESULT_OK results are handled; a cancelled pick, crop or edit leaves the photos
		// unchanged.
		if (resultCode==RESULT_OK) {
			Serializable obj;
			switch (requestCode) {
			// The editor returns the complete edited set, which replaces the list.
			case 3:     //编辑已有图片返回
				obj = data.getSerializableExtra("resultObject");
				if (null!=obj) {
					FixPhotoes tmpBean=(FixPhotoes) obj;
					this.fBean=tmpBean;
					fixPhotoes=tmpBean.getFixPhotoes();
					updateImageGroups(fixPhotoes);
				}
				break;
			// Returned photos are appended after the existing ones: two existing plus one returned
			// gives three.
			case FROM_ALBUM:
				obj = data.getSerializableExtra("resultObject");
				if (null!=obj) {
					List<ChoosedPhotoes> datasAll=new ArrayList<ChoosedPhotoes>();
					FixPhotoes fBean=(FixPhotoes) obj;
					this.fBean=fBean;
					List<ChoosedPhotoes> datas= fBean.getFixPhotoes();
					for (ChoosedPhotoes it : fixPhotoes) {
						datasAll.add(it);
					}
					for (ChoosedPhotoes item : datas) {
						datasAll.add(item);
					}
					updateImageGroups(datasAll);
				}
				break;
			// Builds a single photo entry for the cropped file, stored at ACT_CREATE_PIC_PATH plus
			// addImageName.
			case CLIPPING_FLAG:
				List<ChoosedPhotoes> mDatas=new ArrayList<ChoosedPhotoes>();
				FixPhotoes fBean=new FixPhotoes();
				ChoosedPhotoes item=new ChoosedPhotoes();
				item.setImageName(addImageName);
				item.setChocedDir(Const.ACT_CREATE_PIC_PATH);
				item.setImagePath(Const.ACT_CREATE_PIC_PATH.concat(addImageName));
				mDatas.add(item);
				fBean.setFixPhotoes(mDatas);
				// In one-key mode the cropped photo goes straight into the list; otherwise it is
				// sent alone to OperatorActivity with the current count, and the edited result
				// comes back under FROM_ALBUM, where it is appended.
				if (sIfOneKey) {
					fixPhotoes.add(item);
					updateImageGroups(fixPhotoes);
				}else{
					Intent intent=new Intent(this,OperatorActivity.class);
					int imageCount=fixPhotoes.size();
					intent.putExtra("bean", fBean);			
					intent.putExtra("imageCount", imageCount);	
					intent.putExtra("fromPlus", "fromPlus");
					startActivityForResult(intent, FROM_ALBUM);	
				}
				break;
			case CHOOSE_PIC:
				// The picked image is handed to the cropper, which writes its output to the file
				// chosen when the add button was tapped.
				cropImageUri(data.getData(), CLIPPING_FLAG, addImageUri);
				break;     //从相册选择 
			case RESULT_TOPIC:
				// Selected topic names are joined with four spaces for display; an empty selection
				// resets to an empty list and clears the text.
				addTagList=data.getParcelableArrayListExtra("sfTaglist");
				if (addTagList.size()>0) {
					StringBuilder topicBuilder=new StringBuilder();
					for (int i = 0; i < addTagList.size(); i++) {
						topicBuilder.append(addTagList.get(i).getGambitName());
						topicBuilder.append("    ");
					}
					topicTv.setText(topicBuilder.toString());
				}else{
					addTagList=new ArrayList<Gambit>();
					topicTv.setText("");
				}
				break;           //接受添加话题返回的参数
			}
		}
	}

	/**
	 * Requests a square 1:1 crop of size Crop_outputX by Crop_outputY, written as JPEG to outUri.
	 * With return-data false the result intent carries no bitmap, so the cropped photo is read
	 * back from that file path.
	 */
	private void cropImageUri(Uri uri, int requestCode, Uri outUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", StaticIntegerFlags.Crop_outputX.flag);
		intent.putExtra("outputY", StaticIntegerFlags.Crop_outputY.flag);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("output", outUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", false);
		startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics sessions are paired: every onResume call is matched by the onPause call below.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 方法：微信分享<br/>
	 */
	private void shareWeiXin() {
		// The flag tells uploadPersonPic which share to run once the first photo's URL is known.
		// The edited file is uploaded when present, else the original; empty text falls back to a
		// default caption naming the app. shareQQ and shareWeiBo below differ only in flag and
		// target.
		flagStr="wx";
		if (null==picPath) {
			if (fixPhotoes.get(0).getFinalPathAndName()==null) {
				uploadPersonPic(fixPhotoes.get(0).getImagePath());
			}else{
				uploadPersonPic(fixPhotoes.get(0).getFinalPathAndName());
			}
		}else{
			if ("".equals(contentStr)) {
				sharePlatUtils.directWXShare(this, handler, "分享图片", "来自"+appName+"的分享", picPath, null);
			}else{
				sharePlatUtils.directWXShare(this, handler, "分享图片", contentStr, picPath, null);
			}
		}
	}
	

	/**
	 * 方法：qq空间分享<br/>
	 */
	private void shareQQ() {
		flagStr="qzone";
		if (null==picPath) {
			if (fixPhotoes.get(0).getFinalPathAndName()==null) {
				uploadPersonPic(fixPhotoes.get(0).getImagePath());
			}else{
				uploadPersonPic(fixPhotoes.get(0).getFinalPathAndName());
			}
		}else{
			if ("".equals(contentStr)) {
				sharePlatUtils.directQZoneShare(this, handler, "分享图片", "来自"+appName+"的分享", picPath, null);
			}else{
				sharePlatUtils.directQZoneShare(this, handler, "分享图片", contentStr, picPath, null);
			}
		}
	}
	
	/**
	 * 方法：微博分享<br/>
	 */
	private void shareWeiBo() {
		flagStr="weibo";
		if (null==picPath) {
			if (fixPhotoes.get(0).getFinalPathAndName()==null) {
				uploadPersonPic(fixPhotoes.get(0).getImagePath());
			}else{
				uploadPersonPic(fixPhotoes.get(0).getFinalPathAndName());
			}
		}else{
			if ("".equals(contentStr)) {
				sharePlatUtils.directWeiBoShare(this, handler, "分享图片", "来自"+appName+"的分享", picPath,null);
			}else{
				sharePlatUtils.directWeiBoShare(this, handler, "分享图片", contentStr, picPath, null);
			}
		}
	}
		
	/**
	 * 方法上传图片以获得图片地址<br/>
	 */
	private void uploadPersonPic(final String photoURL) {
		// The upload runs off the main thread; any exception leaves the result null, which shows a
		// failure toast and stops there, so no share and no publish follow. Only the WeChat share
		// also receives the local photo path.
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
			protected void onPostExecute(String data) {
				super.onPostExecute(data);			
				netLoadingDialog.cancel();
						if (null==data) {
							Toast.makeText(IssueActivity.this,getResources().getString(R.string.upload_pic_faith),Toast.LENGTH_SHORT).show();
						}else{
							picPath=data;
							if ("qzone".equals(flagStr)) {
								if ("".equals(contentStr)) {
									sharePlatUtils.directQZoneShare(IssueActivity.this, handler, "分享图片", "来自"+appName+"的分享", picPath,null);
								}else{
									sharePlatUtils.directQZoneShare(IssueActivity.this, handler, "分享图片", contentStr, picPath, null);
								}
							}else if ("weibo".equals(flagStr)) {
								if ("".equals(contentStr)) {
									sharePlatUtils.directWeiBoShare(IssueActivity.this, handler, "分享图片", "来自"+appName+"的分享", picPath, null);
								}else{
									sharePlatUtils.directWeiBoShare(IssueActivity.this, handler, "分享图片", contentStr, picPath, null);
								}
							}else if ("wx".equals(flagStr)) {
								if ("".equals(contentStr)) {
									sharePlatUtils.directWXShare(IssueActivity.this, handler, "分享图片", "来自"+appName+"的分享", picPath, photoURL);
								}else{
									sharePlatUtils.directWXShare(IssueActivity.this, handler, "分享图片",contentStr, picPath, photoURL);
								}
							}
						}				
			}
		}.execute();
	}
	
	
	/**
	 * 处理消息返回
	 */
	private Handler handler=new Handler(new Callback() {
		// Routes four kinds of message: 88 is the publish reply, SCA_UploadImg is one photo's
		// upload result, and the three share flags each start issueContent, so publishing follows
		// a completed share.
		@Override
		public boolean handleMessage(Message msg) {
			ResponseBean responseBean = null;
			String updateImgURL = null;
			IssueActivity selCircleActivity=mIssueActivity.get();
			if (selCircleActivity!=null) {
				if (msg.what==88) {
					netLoadingDialog.cancel();
					responseBean = (ResponseBean) msg.obj;
					if (null == responseBean) {
						Toast.makeText(IssueActivity.this, getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
				} else {
					// A reply code of "0000" closes the screen; any other code shows the server's
					// message and keeps the post for another try.
					if ("0000".equals(responseBean.getCode())) {
						finish();
					} else {
						Toast.makeText(IssueActivity.this, responseBean.getMsg(), Toast.LENGTH_SHORT).show();
							}
						}
					}else if (msg.what==StaticIntegerFlags.SCA_UploadImg.flag) {
						// On success the URL and that photo's name are appended together, keeping
						// both lists aligned, and the next photo is uploaded or, after the last,
						// the post is submitted.
						updateImgURL=(String) msg.obj;
						if (null!=updateImgURL) {
							successImages.add(updateImgURL);
							if (null!=fixPhotoes.get(imageIndex).getFinalName()) {
								imageNames.add(fixPhotoes.get(imageIndex).getFinalName());
							}else{
								imageNames.add(fixPhotoes.get(imageIndex).getImageName());
							}
							imageIndex++;
							if (imageIndex<fixPhotoes.size()) {
								if (null!=fixPhotoes.get(imageIndex).getFinalName()) {
									uploadImages(fixPhotoes.get(imageIndex).getFinalName());
								}else{
									uploadImages(fixPhotoes.get(imageIndex).getImageName());
								}
							}else{
								uploadDynamic(contentStr,UserHelper.getUserId(IssueActivity.this),selectDatas);
								// These two static flags are set only on this path, when the last
								// photo's upload succeeded.
								AppContext.mainFragmentFlag=StaticIntegerFlags.SquareFragment;
								CircleJoinedActivityD.IS_RETURN_FROM_CREATE=true;
							}
						}else{
							// A failed photo is skipped without recording anything. After the last
							// photo the post is sent if any upload succeeded: with three photos
							// and the second failing, two pictures are sent with photoIndex 1 and
							// 2.
							imageIndex++;
							int tempSize=fixPhotoes.size();
							if (imageIndex<tempSize) {
								if (null!=fixPhotoes.get(imageIndex).getFinalName()) {
									uploadImages(fixPhotoes.get(imageIndex).getFinalName());
								}else{
									uploadImages(fixPhotoes.get(imageIndex).getImageName());
								}
							}else{
								if (successImages.size()>0) {
									uploadDynamic(contentStr,UserHelper.getUserId(IssueActivity.this),selectDatas);
								}else {
									netLoadingDialog.cancel();
									Toast.makeText(IssueActivity.this, "提交失败，稍后重试！", Toast.LENGTH_SHORT).show();
								}
							}
						}
					}else if (msg.what==HandlerFlag.flagWeiXin.flag) {
						issueContent();
					}else if (msg.what==HandlerFlag.flagSina.flag) {
						issueContent();
					}else if (msg.what==HandlerFlag.flagQQ.flag) {
						issueContent();
					}
				}
			return false;
		}
	});

	@SuppressWarnings("deprecation")
	private void issueContent() {	
		// Counters and lists are reset so each attempt starts from photo 0 with no leftovers. The
		// dialog is recreated on the outermost parent activity, reached through getParent, so it
		// attaches to that window when this screen is hosted inside another. Needs at least one
		// photo, which the publish button checks.
		imageIndex=0;
		successImages.clear();
		imageNames.clear();
		Activity activity = this;
		while (activity.getParent() != null) {
			activity = activity.getParent();
		}
		netLoadingDialog.cancel();
		netLoadingDialog = new NetLoadingDialog(activity);
		if (null!=fixPhotoes.get(imageIndex).getFinalName()) {
			uploadImages(fixPhotoes.get(imageIndex).getFinalName());
		}else{
			uploadImages(fixPhotoes.get(imageIndex).getImageName());
		}
		netLoadingDialog.showLoading();
	}
	

	/** 第三方图片上传*/
	public void uploadImages(String imageName) {
		// Reads the file from Q_CREATE_PIC_PATH plus the name and uploads it under that same name
		// as key.
		String tmpPath=Const.Q_CREATE_PIC_PATH;
		OSSFile ossFile=new OSSFile(sampleBucket,imageName);
		ossFile.setUploadFilePath(tmpPath+imageName,"image/jpg");
		ossFile.ResumableUploadInBackground(new SaveCallback() {
			@Override
			public void onSuccess(String s) {
				String url=sampleBucket.getBucketName()+"."+sampleBucket.getBucketHostId();
				Message msg=handler.obtainMessage();
				msg.what=StaticIntegerFlags.SCA_UploadImg.flag;
				msg.obj="http://"+url+"/"+s;
				handler.sendMessage(msg);
			}

			@Override
			public void onProgress(String s, int i, int i1) {
			}

			@Override
			public void onFailure(String s, OSSException e) {
				// runOnUiThread guarantees the toast is shown from the main thread, wherever this
				// failure callback runs.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(IssueActivity.this, "上传图片失败，请重新上传。", Toast.LENGTH_SHORT).show();
					}
				});
				// No URL: the handler passes over this image and goes on with the next.
				handler.sendEmptyMessage(StaticIntegerFlags.SCA_UploadImg.flag);
			}
		});
	}
	

	/**
	 * 上传动态接口
	 */
	private void uploadDynamic(String content,String userId ,List<PublishCircleBean> selectDatas) {
		// Assembles one JSON body with content, publishing user, image tags, topic tags, pictures,
		// target circles and location, then sends it; any exception while building is printed and
		// the request is still sent.
		RequestBean item = new RequestBean();
		try {
			String contentStr = null;
			JSONArray photoArray = new JSONArray();
			JSONObject photoJson = null;
			JSONObject body = null;
			JSONArray circlesAndMemebersArray = new JSONArray();
			JSONArray circleTagName=new JSONArray();
			JSONObject circlesAndMemebersJson = null;
			List<CommunityMemeberBean> selectMemeberDatasBeans = null;
			JSONArray memebersArray = null;
			JSONObject tagJson=null;
			JSONArray tagsArray = new JSONArray();
			// Positioned image tags come only from the first photo's labels.
			List<DynamicLableBean> lables = fixPhotoes.get(0).getLables();
			if (null!=lables) {
				for (DynamicLableBean db : lables) {
					tagJson=new JSONObject();
					tagJson.put("tagId", db.getId());
					tagJson.put("tagName", db.getName());
					tagJson.put("locationX", db.getLeft());
					tagJson.put("locationY", db.getTop());
					tagsArray.put(tagJson);
				}
			}
			if (addTagList!=null&&addTagList.size()>0) {
				JSONObject jsonObject=null;
				for (Gambit gambit : addTagList) {
					jsonObject=new JSONObject();
					jsonObject.put("tagName",gambit.getGambitName());
					jsonObject.put("id",gambit.getGambitId());
					circleTagName.put(jsonObject);
				}
			}
			if (successImages.size()>0) {
				for (int i = 0; i < successImages.size(); i++) {
						photoJson = new JSONObject();
						// photoIndex is 1-based: the first uploaded picture gets 1.
						photoJson.put("photoUrl", successImages.get(i)).put("photoName", imageNames.get(i)).put("photoIndex", i + 1);
						photoArray.put(photoJson);			
				}
			}
			if (selectDatas!=null) {
				for (PublishCircleBean pcBean : selectDatas) {
					if (pcBean.getMemeberBean() != null) {
						selectMemeberDatasBeans = pcBean.getMemeberBean().getSelectMemeberDatas();
					}
					if (selectMemeberDatasBeans != null) {
						memebersArray = new JSONArray();
						for (CommunityMemeberBean bean : selectMemeberDatasBeans) {
							// Member ids are parsed as integers; a non-numeric id throws and ends
							// body building in the catch below.
							memebersArray.put(Integer.parseInt(bean.getMemberId()));
						}
					}
					// mainCircleFlag is "1" for the host circle and "0" for every other selected
					// circle.
					if (pcBean.isHostCircle()) {
						circlesAndMemebersJson = new JSONObject();
						circlesAndMemebersJson.put("circleId", pcBean.getId()).put("toUserIds", memebersArray).put("mainCircleFlag","1");
						circlesAndMemebersArray.put(circlesAndMemebersJson);
					}else{
						circlesAndMemebersJson = new JSONObject();
						circlesAndMemebersJson.put("circleId", pcBean.getId()).put("toUserIds", memebersArray).put("mainCircleFlag","0");
						circlesAndMemebersArray.put(circlesAndMemebersJson);
					}
				}
			}
			// A null text is sent as an empty string.
			if (content == null) {
				contentStr = "";
			}else {
				contentStr = content;
			}
			body = new JSONObject();
			body.put("content", contentStr).put("publishUserId", userId)
			.put("tags", tagsArray).put("indexTags", circleTagName)
			.put("pictures", photoArray).put("syncCircles", circlesAndMemebersArray).put("location",AppContext.locationStr);
			item.setData(body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The service URL is set only when MainActivity.ISSUE_FLAG equals ISSUE_TAG.
		if (MainActivity.ISSUE_FLAG == StaticIntegerFlags.ISSUE_TAG.flag) {
			item.setServiceURL(Const.POUBLISH_DYNAMIC);
		}
		item.setUserId(UserHelper.getUserId(IssueActivity.this));
		// The reply returns to the handler as message 88, which closes the loading dialog and
		// handles success or failure.
		RequestFromService service = new RequestFromService(handler,item, 88);
		service.execute();
	}
}
