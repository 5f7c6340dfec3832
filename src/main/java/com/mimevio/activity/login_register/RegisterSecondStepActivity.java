/*
 * Collects the second registration step's profile data (nickname, avatar, sex and area), uploads
 * the cropped avatar, registers the account and then logs in with the same credentials. A save
 * click checks the form and starts a resumable avatar upload to an OSS bucket. When the upload
 * succeeds, it posts to the handler, which builds a RegisterUserInfoBean and runs uploadInfo on an
 * AsyncTask. A "0000" reply from that call leads to requestNet. Its login reply comes back through
 * the same handler and, on success, the user is stored and MainActivity opens as a fresh task.
 * picPath is shared along this path: it holds the local cropped-file path after cropping, then the
 * remote URL after the upload.
 */
package com.mimevio.activity.login_register;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.AccessControlList;
import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.oss.storage.OSSBucket;
import com.aliyun.mbaas.oss.storage.OSSFile;
import com.evrelor.hy.MainActivity;
import com.evrelor.hy.R;
import com.evrelor.hy.utils.CropHelper;
import com.evrelor.hy.utils.StaticIntegerFlags;
import com.evrelor.hy.widget.ContainsEmojiEditText;
import com.evrelor.hy.widget.NetLoadingDialog;
import com.igexin.sdk.PushManager;
import com.mimevio.bean.area.CityBean;
import com.mimevio.bean.area.ProvinceBean;
import com.mimevio.bean.login.LoginBean;
import com.mimevio.bean.login.LoginRequestInfo;
import com.mimevio.bean.login.RegisterUserInfoBean;
import com.mimevio.bean.login.RequestVerifyBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.provider.enginner.AreaEngine;
import com.mimevio.request.RequestFromService;
import com.mimevio.service.MQ_Service;
import com.mimevio.service.MQ_ServiceImpl;
import com.mimevio.utils.Const;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.modifyview.ChoiceAreaView;
import com.mimevio.widget.modifyview.CircularImage;
import com.txr.codec.binary.Base64;
import com.txr.codec.digest.DigestUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every click on the screen itself; onClick branches on the view id.
 */
public class RegisterSecondStepActivity extends Activity implements View.OnClickListener {
	private CircularImage registerPersonalPic;
	private View back;
	private View clickText;
	private View areaClick;
	private View sexClick;
	private TextView nextButton;
	private TextView sex;
	private TextView area;
	private ContainsEmojiEditText nikeName;
	private View grilView;
	private View boyView;
	private ImageView boyImageView;
	private ImageView grilImageView;
	private TextView prettyBoy;
	private TextView beautifulGril;
	private TextView title;

	/**
	 * Phone number and raw password from the first step, read from the "sCellPhone" and "sPWD"
	 * extras. The password is sent unchanged for registration and is hashed only for the follow-up
	 * login.
	 */
	private String cellPhoneStr;
	private String pwdStr;
	/**
	 * 用户头像
	 */
	private String picPath = null;
	/**
	 * When true, a null login reply skips the failure toast once and resets the flag.
	 */
	private boolean isTimerOut = false;
	/**
	 * Defaults to the male label so it matches the highlighting set in initDatas. UserHelper turns
	 * it into a code only when the profile is sent.
	 */
	private String userSex = "男";
	private NetLoadingDialog netLoadingDialog;

	/**
	 * These stay null until the area picker returns; if they are still null, the profile is sent
	 * with null province and city codes.
	 */
	private ProvinceBean provinceBean;
	private CityBean cityBean;

	/**
	 * Lets the handler skip messages once the activity has been collected.
	 */
	private WeakReference<Activity> mWeakReference;

	private MQ_Service mService;

	/**
	 * Loaded once in initDatas; an empty list stops the area picker from opening.
	 */
	private List<ProvinceBean> provinceData;

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPageEnd and onPause calls in onPause so analytics records each visit
		// to this screen.
		MobclickAgent.onPageStart("RegisterSecondStepActivity");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RegisterSecondStepActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register3_layout);
		// Set before any click can start the upload chain whose messages the handler checks
		// against it.
		mWeakReference = new WeakReference<Activity>(this);
		netLoadingDialog = new NetLoadingDialog(this);
		initView();
		initListener();
		// Must run after initView, since it writes text and colors into the views found there.
		initDatas();
	}

	private void initDatas() {
		cellPhoneStr = getIntent().getStringExtra("sCellPhone");
		pwdStr = getIntent().getStringExtra("sPWD");
		mService = new MQ_ServiceImpl();

		sex.setText("请选择性别");
		area.setText("请选择地区");

		title.setText("完善你的资料");
		nextButton.setText("保存");
		registerPersonalPic.setImageResource(R.drawable.mq_register_head);
		provinceData = AreaEngine.quaryProvince(this);

		// The male option starts highlighted, matching the userSex default.
		boyView.setBackgroundColor(getResources().getColor(R.color.main_red));
		title.setTextColor(getResources().getColor(R.color.main_red));
		grilView.setBackgroundColor(getResources().getColor(R.color.gray));
		boyImageView.setImageResource(R.drawable.mq_gril_selected);
		grilImageView.setImageResource(R.drawable.mq_boy_unselected);
		prettyBoy.setTextColor(getResources().getColor(R.color.white));
		beautifulGril.setTextColor(getResources().getColor(R.color.deep_gray));
	}

	private void initView() {
		clickText = findViewById(R.id.clickText);
		areaClick = findViewById(R.id.areaClick);
		sexClick = findViewById(R.id.sexClick);
		back = findViewById(R.id.back);
		boyView = findViewById(R.id.boyView);
		grilView = findViewById(R.id.grilView);
		boyImageView = (ImageView) findViewById(R.id.boyImageView);
		grilImageView = (ImageView) findViewById(R.id.grilImageView);
		prettyBoy = (TextView) findViewById(R.id.prettyBoy);
		beautifulGril = (TextView) findViewById(R.id.beautifulGril);
		title = (TextView) findViewById(R.id.title);
		nextButton = (TextView) findViewById(R.id.createCommunity);
		registerPersonalPic = (CircularImage) findViewById(R.id.registerPersonalPic);
		nikeName = (ContainsEmojiEditText) findViewById(R.id.nikeName);
		sex = (TextView) findViewById(R.id.sex);
		area = (TextView) findViewById(R.id.area);

		nextButton.setTextColor(getResources().getColor(R.color.main_red));
	}

	private void initListener() {
		registerPersonalPic.setOnClickListener(this);
		areaClick.setOnClickListener(this);
		back.setOnClickListener(this);
		sexClick.setOnClickListener(this);
		clickText.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		grilView.setOnClickListener(this);
		boyView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The two toggle tiles set userSex and swap the red/gray highlight. The sex dialog further
		// down sets the same field without touching these tiles.
		if (v.getId() == R.id.boyView) {
			userSex = "男";
			boyView.setBackgroundColor(getResources().getColor(R.color.main_red));
			grilView.setBackgroundColor(getResources().getColor(R.color.gray));
			boyImageView.setImageResource(R.drawable.mq_gril_selected);
			grilImageView.setImageResource(R.drawable.mq_boy_unselected);
			prettyBoy.setTextColor(getResources().getColor(R.color.white));
			beautifulGril.setTextColor(getResources().getColor(R.color.deep_gray));
		} else if (v.getId() == R.id.grilView) {
			userSex = "女";
			boyView.setBackgroundColor(getResources().getColor(R.color.gray));
			grilView.setBackgroundColor(getResources().getColor(R.color.main_red));
			boyImageView.setImageResource(R.drawable.mq_gril_unselected);
			grilImageView.setImageResource(R.drawable.mq_boy_selected);
			prettyBoy.setTextColor(getResources().getColor(R.color.deep_gray));
			beautifulGril.setTextColor(getResources().getColor(R.color.white));

		} else if (v.getId() == R.id.createCommunity) {

			// Trimmed so leading and trailing spaces count toward neither the empty check nor the
			// length limit.
			String strNikName = nikeName.getText().toString().trim();

			// picPath is null until a crop finishes. With no avatar, the toast appears only when a
			// nickname was typed; if both are empty, the click does nothing.
			if (this.picPath == null) {
				if (!"".equals(strNikName)) {
					Toast.makeText(this.getApplicationContext(), "请上传头像", Toast.LENGTH_SHORT).show();
				}
			} else {
				if ("".equals(strNikName)) {
					Toast.makeText(this.getApplicationContext(), getResources().getString(R.string.filled_nikname),
							Toast.LENGTH_SHORT).show();
				} else {
					// Counts UTF-16 chars: "ab" passes, while "a" or an 11-char name fails.
					if (strNikName.length() < 2 || strNikName.length() > 10) {
						Toast.makeText(this.getApplicationContext(), "昵称不正确，请输入2至10个字符。", Toast.LENGTH_SHORT).show();
					} else {
						// Uploads the same file the crop wrote, so the remote object key equals
						// CropHelper.photoName. The rest of registration waits for the upload
						// callback.
						this.uploadImages(CropHelper.photoName);
						this.netLoadingDialog.showLoading();

					}
				}
			}

		} else if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.clickText) {
			// Both the text link and the avatar image open the same picker, and only when external
			// storage is mounted.
			if (hasSdcard()) {
				this.showPicturePicker(this);
			} else {
				Toast.makeText(this.getApplicationContext(), getResources().getString(R.string.sdcard_tip),
						Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.registerPersonalPic) {
			if (hasSdcard()) {
				this.showPicturePicker(this);
			} else {
				Toast.makeText(this.getApplicationContext(), getResources().getString(R.string.sdcard_tip),
						Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.sexClick) {
			// Index 0 is female and index 1 is male; tapping index 1 sets both the label and
			// userSex to "男" and closes the dialog.
			final String[] sexName = { "女", "男" };

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择性别");
			// Passing -1 starts the dialog with no item checked.
			builder.setSingleChoiceItems(sexName, -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					sex.setText(sexName[item]);
					userSex = sexName[item];
					dialog.dismiss();
				}
			});
			builder.create().show();
		} else if (v.getId() == R.id.areaClick) {
			if (this.provinceData.size() == 0) {
				Toast.makeText(this.getApplicationContext(), "数据未加载，请稍后重试！", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, ChoiceAreaView.class);
				// onActivityResult matches request code 2 to read the chosen province and city.
				startActivityForResult(intent, 2);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, crop or area choice falls through without changing any state.
		if (resultCode == RESULT_OK) {
			CropHelper cropHelper = CropHelper.getInstance(this);
			// Gallery and camera results both lead to a crop request with CLIPPING_FLAG, so the
			// avatar is set only when the crop returns. The gallery crop uses the returned URI as
			// its source and photoUri as its target; the camera crop uses the photo already at
			// photoUri.
			if (StaticIntegerFlags.CHOOSE_PIC.flag == requestCode) {
				cropHelper.cropImageUri(data.getData(), StaticIntegerFlags.CLIPPING_FLAG.flag, CropHelper.photoUri,
						this);
			} else if (StaticIntegerFlags.TAKE_PIC.flag == requestCode) {
				cropHelper.cropImageUri(CropHelper.photoUri, StaticIntegerFlags.CLIPPING_FLAG.flag);
			} else if (StaticIntegerFlags.CLIPPING_FLAG.flag == requestCode) {
				if (CropHelper.photoUri != null) {
					// Local path of the cropped file; the remote URL replaces it once the upload
					// succeeds.
					picPath = Const.ACT_CREATE_PIC_PATH.concat(CropHelper.photoName);
					registerPersonalPic.setImageBitmap(BitmapFactory.decodeFile(picPath));
				}
			} else if (requestCode == 2) {
				// Builds the label from whichever parts came back: province "A" with city "B"
				// gives "A > B", and a province alone gives "A".
				StringBuffer areaOral = new StringBuffer();
				Serializable cityitem = data.getSerializableExtra("cityBean");
				Serializable provinceitem = data.getSerializableExtra("provinceBean");
				if (provinceitem != null) {
					this.provinceBean = (ProvinceBean) provinceitem;
					areaOral.append(this.provinceBean.getProvinceName());
				}
				if (cityitem != null) {
					this.cityBean = (CityBean) cityitem;
					areaOral.append(" > ".concat(this.cityBean.getCityName()));
				}
				area.setText(areaOral.toString());
			} else if (requestCode == 4) {
				Intent intent = new Intent();
				intent.putExtra("ok", "ok");
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	/**
	 * True only for MEDIA_MOUNTED; a read-only or absent card returns false.
	 */
	public static boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public void showPicturePicker(Context context) {
		// Item 0 starts the camera and item 1, which is preselected, opens the gallery. Their
		// results are handled by the TAKE_PIC and CHOOSE_PIC branches of onActivityResult.
		new MaterialDialog.Builder(context).title("图片来源").items(new String[] { "拍照", "相册" })
				.itemsCallbackSingleChoice(1, new MaterialDialog.ListCallbackSingleChoice() {
					@Override
					public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
						CropHelper cropHelper = CropHelper.getInstance(RegisterSecondStepActivity.this);
						switch (which) {
						case 0:
							cropHelper.takePic2();
							break;
						case 1:
							cropHelper.choosePic();
							break;
						}
						return true;
					}
				}).positiveText("确定").show();
	}

	/**
	 * Built while the activity is constructed on the main thread, so upload and AsyncTask messages
	 * are handled there. Message kinds: 1 carries the login ResponseBean, 0 carries an error
	 * string, and SCA_UploadImg signals a finished upload.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Activity activity = mWeakReference.get();
			if (activity != null) {
				if (msg.what == 1) {
					netLoadingDialog.cancel();
					ResponseBean data = (ResponseBean) msg.obj;
					if (data == null) {
						// A null ResponseBean is treated as a failed request; the loading dialog
						// has already been cancelled above.
						if (!isTimerOut) {
							Toast.makeText(RegisterSecondStepActivity.this,
									getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
						} else {
							isTimerOut = false;
						}
					} else {
						// "0000" marks success. A JSONException while parsing the record shows the
						// same generic failure toast.
						if ("0000".equals(data.getCode())) {
							try {
								initResponseDatas(data.getRecord());
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(RegisterSecondStepActivity.this,
										getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(RegisterSecondStepActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				} else if (msg.what == 0) {
					String data = (String) msg.obj;
					// A null string leaves the loading dialog open.
					if (data != null) {
						netLoadingDialog.cancel();
						Toast.makeText(RegisterSecondStepActivity.this, data, Toast.LENGTH_SHORT).show();
					}
				} else if (msg.what == StaticIntegerFlags.SCA_UploadImg.flag) {
					String strNikName = nikeName.getText().toString().trim();
					RegisterUserInfoBean userBean = new RegisterUserInfoBean();
					userBean.setCelephone(cellPhoneStr);
					userBean.setPwd(pwdStr);
					userBean.setNikeName(strNikName);
					userBean.setSex(UserHelper.getUserSexCodeByName(userSex));
					userBean.setPicURL(picPath);
					userBean.setProvince(provinceBean == null ? null : provinceBean.getProvinceCode());
					userBean.setCity(cityBean == null ? null : cityBean.getCityCode());
					uploadInfo(userBean);
				}
			}
			// Returning false lets Handler fall through to its own handleMessage, which does
			// nothing here.
			return false;
		}
	});

	/**
	 * getString throws on any missing key, so the parse fails as a whole and the caller shows the
	 * failure toast. The user is saved and MainActivity opened only when every field is present.
	 */
	private void initResponseDatas(String json) throws JSONException {
		JSONObject jsonobject = new JSONObject(json);
		final LoginBean bean = new LoginBean();
		bean.setLogin(true);
		bean.setUserAlias(jsonobject.getString("userAlias"));
		bean.setUserId(jsonobject.getString("userId"));
		bean.setUserImage(jsonobject.getString("userImage"));
		bean.setUserMobile(jsonobject.getString("userMobile"));
		bean.setProvince(jsonobject.getString("province"));
		bean.setCity(jsonobject.getString("city"));
		bean.setRegion(jsonobject.getString("region"));
		bean.setUserEmail(jsonobject.getString("userEmail"));
		bean.setZxingImage(jsonobject.getString("zxingImage"));
		bean.setUserSign(jsonobject.getString("userSign"));
		bean.setBackGround(jsonobject.getString("backGround"));
		// A JSON null reads back as the string "null" and stores a birthday of 0; otherwise
		// getLong reads the number as sent.
		if (!"null".equals(jsonobject.getString("userBirthday"))) {
			bean.setUserBirthday(jsonobject.getLong("userBirthday"));
		} else {
			bean.setUserBirthday(0);
		}
		bean.setUserSex(jsonobject.getString("userSex"));
		UserHelper.updateUserInfo(this, bean);
		Intent intent = new Intent(this, MainActivity.class);
		// Clearing the task removes the registration screens from the back stack, so pressing back
		// in MainActivity does not return here.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	/**
	 * 注册对象信息
	 * 
	 * @param userBean
	 */
	private void uploadInfo(final RegisterUserInfoBean userBean) {
		// Runs the registration call off the main thread; onPostExecute continues the chain on the
		// main thread.
		AsyncTask<Void, Void, RequestVerifyBean> task = new AsyncTask<Void, Void, RequestVerifyBean>() {

			private RequestVerifyBean result;

			@Override
			protected RequestVerifyBean doInBackground(Void... params) {
				try {
					// Any exception leaves result null, which onPostExecute reports as a
					// registration failure.
					result = mService.uploadInfo(userBean, RegisterSecondStepActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(RequestVerifyBean result2) {
				super.onPostExecute(result2);
				// Each failure path cancels the loading dialog itself. On success the dialog stays
				// open until the login reply arrives.
				if (result2 == null) {
					netLoadingDialog.cancel();
					Toast.makeText(getApplicationContext(),
							RegisterSecondStepActivity.this.getResources().getString(R.string.commit_register_faith),
							Toast.LENGTH_SHORT).show();
				} else {
					if ("0000".equals(result2.getCode())) {
						try {
							LoginRequestInfo requestInfoBean = new LoginRequestInfo();
							// The login password is the MD5 hex of the Base64 of the password's
							// UTF-8 bytes, a 32-character hex string.
							requestInfoBean.setLoginPwd(
									DigestUtils.md5Hex(new Base64().encode(userBean.getPwd().getBytes("UTF-8"))));
							requestInfoBean.setLoginType("1");
							requestInfoBean.setPushCid(
									PushManager.getInstance().getClientid(RegisterSecondStepActivity.this));
							requestInfoBean.setSuccessFlag("1");
							requestInfoBean.setUserMobile(userBean.getCelephone());
							requestNet(requestInfoBean);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						netLoadingDialog.cancel();
						Toast.makeText(getApplicationContext(), result2.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		task.execute();
	}

	/**
	 * 登录
	 * 
	 * @param requestInfoBean
	 */
	private void requestNet(LoginRequestInfo requestInfoBean) {
		JSONObject data = null;
		RequestBean item = new RequestBean();
		try {
			// The only caller here passes type "1", so this screen sends the mobile-and-password
			// form and not the uid form.
			if ("1".equals(requestInfoBean.getLoginType())) {
				data = new JSONObject().put("successFlag", requestInfoBean.getSuccessFlag())
						.put("loginType", requestInfoBean.getLoginType()).put("pushCid", requestInfoBean.getPushCid())
						.put("userMobile", requestInfoBean.getUserMobile()).put("loginPwd", requestInfoBean.getLoginPwd());
			} else {
				data = new JSONObject().put("successFlag", requestInfoBean.getSuccessFlag())
						.put("loginType", requestInfoBean.getLoginType()).put("pushCid", requestInfoBean.getPushCid())
						.put("uid", requestInfoBean.getUid());
			}

			item.setData(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		item.setServiceURL(Const.LOGIN_URL);
		// Sends the login with the shared handler; the handler's what 1 branch reads the
		// ResponseBean and completes the login.
		RequestFromService service = new RequestFromService(handler, item, 1);
		service.execute();
	}

	// 上传图片
	public OSSBucket sampleBucket;

	public void uploadImages(String imageName) {
		// Public-read ACL so the URL built in onSuccess can be fetched without credentials.
		sampleBucket = new OSSBucket("hy2015");
		sampleBucket.setBucketHostId("oss-cn-hangzhou.aliyuncs.com");
		sampleBucket.setBucketACL(AccessControlList.PUBLIC_READ);
		final String tmpPath = Const.ACT_CREATE_PIC_PATH;
		// new 在指定bucket下的文件文件对象
		OSSFile ossFile = new OSSFile(sampleBucket, imageName);
		// 设置上传文件在本地地址
		ossFile.setUploadFilePath(tmpPath + imageName, "image/jpg");
		// The resumable upload runs in the background and reports only through the callbacks
		// below; progress is ignored.
		ossFile.ResumableUploadInBackground(new SaveCallback() {

			@Override
			public void onSuccess(String key) {
				String url = sampleBucket.getBucketName() + "." + sampleBucket.getBucketHostId();
				Message msg = handler.obtainMessage();
				msg.what = StaticIntegerFlags.SCA_UploadImg.flag;
				msg.obj = "http://" + url + "/" + key;
				// Overwrites the local path so the handler sends the remote URL. msg.obj carries
				// the same URL, but the handler reads picPath.
				picPath = "http://" + url + "/" + key;
				handler.sendMessage(msg);
			}

			public void onProgress(String key, int byteCount, int totalSize) {

			}

			// A failed upload ends the chain here, so no registration request is made.
			public void onFailure(String key, OSSException ossException) {
				// The handler closes the loading dialog and shows the message on the main thread.
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.obj = "上传头像失败，请重新上传。";
				handler.sendMessage(msg);
			}
		});
	}
}
