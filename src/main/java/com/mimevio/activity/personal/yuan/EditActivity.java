/*
 * Shows the logged-in user's profile (avatar, alias, id, sex, location, signature) from the cached
 * LoginBean and lets each row be edited through a dialog or a picker screen. Each edit first
 * stores a field key in updateFlag and its display value in updateTemStr. It then sends a request
 * tagged 54, either one field via updateUserInfo(entry, value) or three location codes via
 * updateUserProvince. When a "0000" reply reaches handleMessage, the no-argument updateUserInfo
 * reads those two fields to update the local cache and the matching label, so they must stay
 * unchanged until the reply arrives. Leaving by the back arrow or the back key returns whether
 * anything changed under "ifIsUpdate".
 */
package com.mimevio.activity.personal.yuan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evrelor.hy.R;
import com.evrelor.hy.utils.CropHelper;
import com.evrelor.hy.utils.StaticIntegerFlags;
import com.evrelor.hy.widget.NetLoadingDialog;
import com.mimevio.bean.area.AreaBean;
import com.mimevio.bean.area.CityBean;
import com.mimevio.bean.area.ProvinceBean;
import com.mimevio.bean.login.LoginBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.download.AsynImageLoader;
import com.mimevio.provider.enginner.AreaEngine;
import com.mimevio.request.RequestFromService;
import com.mimevio.service.MQ_Service;
import com.mimevio.service.MQ_ServiceImpl;
import com.mimevio.utils.Const;
import com.mimevio.utils.TimeUtils;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.locationPopWindow.LocationPopWindow;
import com.mimevio.widget.modifyview.ChoiceActionAreaView;
import com.mimevio.widget.modifyview.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the click listener for the back arrow and all five editable rows, and as a
 * Handler.Callback whose handleMessage acts on message codes 0, 2 and 54.
 */
@SuppressLint("NewApi")
public class EditActivity extends Activity implements View.OnClickListener,
		Handler.Callback {
	private CircularImage perPic;// 个人头像
	private LinearLayout ll_photo, ll_name, ll_sex, ll_location, ll_mood;
	private ImageView btn_back;
	private TextView tv_name, tv_id, tv_sex, tv_location, tv_mood;
	/**
	 * Dialog id passed to showDialog when a message with code 2 is handled.
	 */
	private static final int DATE_DIALOG_ID = 1;
	/**
	 * Request code checked in onActivityResult for a returned "timerStr" birthday string.
	 */
	private static final int SHOW_DATAPICK = 2;
	private CropHelper cropHelper;
	private MQ_Service mService;
	/**
	 * Request code used only by cutPersonPic when it starts the crop intent.
	 */
	private static final int CUT_PICTURE_FROM_MINE = 4;
	private LoginBean userInfo;
	private AsynImageLoader asynImageLoader;
	private List<ProvinceBean> provinceDatas;
	/**
	 * The selected province, city and area beans and their codes below are filled by
	 * onActivityResult request 3 and then read by updateUserProvince and the "location" branch of
	 * the cache update.
	 */
	private ProvinceBean provinceBean;
	private CityBean cityBean;
	private AreaBean areaBean;
	private String provinceCode;
	private String cityCode;
	private String region;
	/**
	 * Key of the field whose request is in flight, such as "userAlias" or "location"; the reply
	 * handler branches on it.
	 */
	private String updateFlag = "";
	/**
	 * Display value of the pending edit; for sex this is the name "女" or "男", which is turned into
	 * a code only when sent and when cached.
	 */
	private String updateTemStr = "";
	private NetLoadingDialog netLoadingDialog;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * When true, a null response skips the failure toast once and the flag is reset to false.
	 */
	private boolean isTimerOut_finish = false;

	/**
	 * Set by any successful update and returned to the caller as "ifIsUpdate".
	 */
	private boolean isUpdate = false;// 用来判断当前界面是否修改过个人资料

	/**
	 * Holds the local cropped-image path until upload, and then the string returned by the upload
	 * service.
	 */
	private String picPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuan_edit_main);

		imageLoader = com.nostra13.universalimageloader.core.ImageLoader
				.getInstance();
		// Shows the same placeholder while loading, for an empty URL and on failure; RGB_565
		// stores 2 bytes per pixel instead of ARGB_8888's 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mq_about)
				.showImageForEmptyUri(R.drawable.mq_about)
				.showImageOnFail(R.drawable.mq_about).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		netLoadingDialog = new NetLoadingDialog(this);
		cropHelper = CropHelper.getInstance(this);
		// Views must be found before listeners are set and before initDatas writes into them.
		initView();
		initListener();
		initDatas();
	}

	/**
	 * 数据
	 * 
	 * @return void
	 */
	private void initDatas() {
		mService = new MQ_ServiceImpl();
		asynImageLoader = new AsynImageLoader();
		provinceDatas = AreaEngine.quaryProvince(this);
		userInfo = UserHelper.getLoginUserInfo(this);
		// The literal string "null" is treated like a missing value, so the placeholder avatar is
		// shown.
		if (userInfo.getUserImage() != null
				&& !"null".equals(userInfo.getUserImage())) {
			String imageUrl = userInfo.getUserImage();
			imageLoader.displayImage(imageUrl, perPic, options);
		} else {
			perPic.setImageResource(R.drawable.mq_about);
		}
		updateViews();
	}

	/**
	 * Fills every label from userInfo, using a hint instead of text where a field is empty, null
	 * or "null".
	 */
	private void updateViews() {
		tv_id.setText(userInfo.getUserId());
		if (userInfo.getUserAlias() != null
				&& !"null".equals(userInfo.getUserAlias())
				&& !"".equals(userInfo.getUserAlias())) {
			tv_name.setText(userInfo.getUserAlias());
		} else {
			tv_name.setHint("请输入昵称");
		}
		// "".equals(null) is false, so the empty-string test is safe to run before the null test.
		if ("".equals(userInfo.getUserSex())||userInfo.getUserSex() == null
				|| "null".equals(userInfo.getUserSex())) {
			tv_sex.setText("请选择性别");
		} else {

			tv_sex.setText(UserHelper.getUserSexNameByCode(userInfo
					.getUserSex()));
		}
		if ("".equals(userInfo.getProvince())||userInfo.getProvince() == null
				|| "null".equals(userInfo.getProvince())) {
			tv_location.setHint("请选择所在地区");
		} else {
			// For these four province codes the label is the province name plus the name looked up
			// from the stored region; for every other province it is the province name plus the
			// city name.
			if (userInfo.getProvince().equals("110000")
					|| userInfo.getProvince().equals("310000")
					|| userInfo.getProvince().equals("120000")
					|| userInfo.getProvince().equals("500000")) {
				
				tv_location.setText(AreaEngine.quaryProvinceByProvinceId(this,
						userInfo.getProvince()).getProvinceName()
						+ ","
						+ AreaEngine.quaryAreaByAreaId(this,
								userInfo.getRegion()).getAreaName());
			} else {
				tv_location.setText(AreaEngine.quaryProvinceByProvinceId(this,
						userInfo.getProvince()).getProvinceName()
						+ ","
						+ AreaEngine.quaryCityByCityId(this, userInfo.getCity())
								.getCityName());
			}
		}
		// Only "null" and "" get the hint; any other value, including a real signature, is set as
		// text.
		if ("null".equals(userInfo.getUserSign()) || "".equals(userInfo.getUserSign())) {
			tv_mood.setHint("您还没有个人签名哦~");
		} else {
			tv_mood.setText(userInfo.getUserSign());
		}

	}

	/**
	 * 创建界面
	 * 
	 * @return void
	 */
	public void initView() {
		btn_back = (ImageView) findViewById(R.id.edit_back);
		ll_photo = (LinearLayout) findViewById(R.id.edit_ll_photo);
		ll_name = (LinearLayout) findViewById(R.id.edit_ll_name);
		ll_sex = (LinearLayout) findViewById(R.id.edit_ll_sex);
		ll_location = (LinearLayout) findViewById(R.id.edit_ll_location);
		ll_mood = (LinearLayout) findViewById(R.id.edit_ll_mood);
		perPic = (CircularImage) findViewById(R.id.perPic);
		tv_name = (TextView) findViewById(R.id.edit_tv_name);
		tv_id = (TextView) findViewById(R.id.edit_tv_id);
		tv_sex = (TextView) findViewById(R.id.edit_tv_sex);
		tv_location = (TextView) findViewById(R.id.edit_tv_location);
		tv_mood = (TextView) findViewById(R.id.edit_tv_mood);
	}

	/**
	 * 声明事件监听器
	 * 
	 * @return void
	 */
	public void initListener() {
		btn_back.setOnClickListener(this);
		ll_photo.setOnClickListener(this);
		ll_name.setOnClickListener(this);
		ll_sex.setOnClickListener(this);
		ll_location.setOnClickListener(this);
		ll_mood.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Hands isUpdate back to the caller so it can tell whether the profile changed.
		case R.id.edit_back:
			Intent intent = new Intent();
			intent.putExtra("ifIsUpdate", isUpdate);
			setResult(RESULT_OK, intent);
			finish();
			break;
		// 设置个人头像
		case R.id.edit_ll_photo:
			// The picture picker opens only while external storage is mounted; otherwise a toast
			// is shown.
			if (hasSdcard()) {
				showPicturePicker(this);
			} else {
				// A duration of 0 is the value of Toast.LENGTH_SHORT.
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.sdcard_tip), 0)
						.show();
			}
			break;
		// 设置用户姓名
		case R.id.edit_ll_name:
			// The current alias is placed in the dialog's input field so the user edits it rather
			// than retyping it.
			String tmp = tv_name.getText().toString();
			new MaterialDialog.Builder(this).title("个人信息")
					.content("请输入您的昵称")
					.inputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PERSON_NAME
							| InputType.TYPE_TEXT_FLAG_CAP_WORDS)
					.input("", tmp, false, new MaterialDialog.InputCallback() {
						@Override
						public void onInput(MaterialDialog dialog,
								CharSequence input) {
							String content = input.toString().trim();
							// Input is trimmed first, so "  a " becomes "a" and is rejected as one
							// character, while a two-character name passes.
							if ("".equals(content)) {
								Toast.makeText(EditActivity.this, "昵称不能为空！",
										Toast.LENGTH_SHORT).show();
							} else if (content.length() < 2
									|| content.length() > 10) {
								Toast.makeText(EditActivity.this, "昵称必须为2-10个字符",
										Toast.LENGTH_SHORT).show();
							} else {
								updateFlag = "userAlias";
								updateTemStr = content;
								updateUserInfo(updateFlag, updateTemStr);
							}
						}
					}).show();

			break;
		// 设置用户性别
		case R.id.edit_ll_sex:
			// The list index doubles as the stored sex value: 0 is "女" and 1 is "男".
			final String[] sexName = { "女", "男" };
			String sexStr;
			int sexInfo;
			// A missing value falls back to "2", outside the two list indexes, while a stored "1"
			// preselects "男".
			if ("".equals(userInfo.getUserSex())
					|| "null".equals(userInfo.getUserSex())
					|| userInfo.getUserSex() == null) {
				sexStr = "2";
			} else {
				sexStr = userInfo.getUserSex();
			}
			sexInfo = Integer.valueOf(sexStr);
			new MaterialDialog.Builder(this).title("请选择性别").items(sexName)
					.itemsCallbackSingleChoice(sexInfo,
							new MaterialDialog.ListCallbackSingleChoice() {
								@Override
								public boolean onSelection(MaterialDialog dialog,
										View view, int which, CharSequence text) {
									updateFlag = "userSex";
									// The name is kept for the label, the index is written into
									// userInfo, and the server gets the code that UserHelper maps
									// from the name.
									updateTemStr = sexName[which];
									userInfo.setUserSex(which + "");
									updateUserInfo(
											updateFlag,
											UserHelper
													.getUserSexCodeByName(updateTemStr));
									return true;
								}
							}).positiveText("确定").show();
			break;
		// 设置用户所在地区
		case R.id.edit_ll_location:
			// Reloads the cached user before opening the area picker, whose result comes back
			// under request code 3.
			userInfo = UserHelper.getLoginUserInfo(this);
			Intent intent1 = new Intent(EditActivity.this,
					ChoiceActionAreaView.class);
			startActivityForResult(intent1, 3);

			break;
		// 设置个人签名
		case R.id.edit_ll_mood:
			new MaterialDialog.Builder(this)
					.title("个人信息")
					.content("请输入您的签名")
					.inputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PERSON_NAME
							| InputType.TYPE_TEXT_FLAG_CAP_WORDS)
					.input("您还没有个人签名哦~", tv_mood.getText().toString(),
							true,
							new MaterialDialog.InputCallback() {
								@Override
								public void onInput(MaterialDialog dialog,
										CharSequence input) {
									String content = input.toString().trim();
									// Empty input is allowed here, so a signature can be cleared;
									// 31 or more characters after trimming are rejected.
									if (content.length() > 30) {
										Toast.makeText(EditActivity.this,
												"个人签名要小于30个字符长度",
												Toast.LENGTH_SHORT).show();
									} else {
										updateFlag = "userSign";
										updateTemStr = content;
										updateUserInfo(updateFlag, updateTemStr);
									}
								}
							}).show();

			break;
		default:
			break;
		}
	}

	private LocationPopWindow setDissmisListener(View.OnClickListener listener) {
		return null;
	}

	/**
	 * 判断sd卡是否挂载
	 * 
	 * @return boolean
	 */
	public static boolean hasSdcard() {
		// Returns true only for Environment.MEDIA_MOUNTED; a read-only mount reports a different
		// state and gives false.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 更新用户的地区
	 * 
	 * @return void
	 */
	private void updateUserProvince() {
		// Setting the flag before sending makes the "0000" reply run the location branch of the
		// cache update.
		updateFlag = "location";
		RequestBean requestBean = new RequestBean();
		try {
			// org.json's put with a null value drops the key, so when region is null the body
			// carries only province and city.
			requestBean
					.setData(new JSONObject().put("province", provinceCode)
							.put("city", cityCode).put("region", region));
		} catch (Exception e) {
			e.printStackTrace();
		}
		requestBean.setServiceURL(Const.PERSONL_UPDATE);
		requestBean.setUserId(UserHelper.getUserId(this));

		// 54 is the code that handleMessage uses to read the service reply.
		RequestFromService task = new RequestFromService(this, requestBean, 54);
		Handler handler = new Handler(this);

		// The loading dialog is cancelled in handleMessage under code 0 or 54.
		netLoadingDialog.show();
		task.execute();
	}

	/**
	 * 单个参数修改用户数据接口
	 * 
	 * @param entry
	 * @param value
	 * @return void
	 */
	private void updateUserInfo(String entry, String value) {
		// Builds a one-key body such as {"userAlias": "<new name>"} and sends it to the same
		// update endpoint as the location change.
		RequestBean requestBean = new RequestBean();
		try {
			requestBean.setData(new JSONObject().put(entry, value));
		} catch (Exception e) {
			e.printStackTrace();
		}
		requestBean.setServiceURL(Const.PERSONL_UPDATE);
		requestBean.setUserId(UserHelper.getUserId(this));

		RequestFromService task = new RequestFromService(this, requestBean, 54);
		Handler handler = new Handler(this);

		netLoadingDialog.show();
		task.execute();
	}

	/**
	 * 更新缓存、界面
	 */
	private void updateUserInfo() {
		isUpdate = true;
		if ("userAlias".equals(updateFlag)) {
			UserHelper.updateUserName(EditActivity.this, updateTemStr);
			tv_name.setText(updateTemStr);
		} else if ("userSign".equals(updateFlag)) {
			UserHelper.updateUserSign(EditActivity.this, updateTemStr);
			tv_mood.setText(updateTemStr);
		} else if ("userSex".equals(updateFlag)) {
			// updateTemStr holds the sex name, so it is converted back to a code before caching.
			UserHelper.updateUserSex(EditActivity.this,
					UserHelper.getUserSexCodeByName(updateTemStr));
			tv_sex.setText(updateTemStr);
		} else if ("location".equals(updateFlag)) {
			Log.d("EditActivity", "location");
			// Only province and city are written here; the region is written into the cache when
			// the area is picked.
			UserHelper.updateUserProvince(EditActivity.this, provinceCode);
			UserHelper.updateUserCity(EditActivity.this, cityCode);
			userInfo = UserHelper.getLoginUserInfo(this);
		} else if ("userImage".equals(updateFlag)) {
			// picPath now holds the string returned by the upload, which is also what was sent to
			// the server.
			UserHelper.updateUserHeadPic(EditActivity.this, picPath);
			asynImageLoader.showImageAsyn(perPic, picPath,
					R.drawable.mq_about);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Shows the text and cancels the dialog only when the message carries a string.
		case 0:
			String data = (String) msg.obj;
			if (data != null) {
				netLoadingDialog.cancel();
				Toast.makeText(EditActivity.this, data, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case 2:
			showDialog(DATE_DIALOG_ID);
			break;
		case 54:
			netLoadingDialog.cancel();
			ResponseBean responseBean = (ResponseBean) msg.obj;
			if (responseBean != null) {
				// "0000" is the only code treated as success; any other code shows the server's
				// message.
				if ("0000".equals(responseBean.getCode())) {
					updateUserInfo();
				} else {
					Toast.makeText(EditActivity.this, responseBean.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				if (!isTimerOut_finish) {
					Toast.makeText(EditActivity.this, getResources()
							.getString(R.string.request_faith),
							Toast.LENGTH_SHORT).show();
				} else
					isTimerOut_finish = false;
			}
			break;

		default:
			break;
		}
		// Returning false leaves the message open to further handling by the Handler.
		return false;
	}

	// 选择图片来源
	public void showPicturePicker(final Context context) {
		// Index 1, the album, is preselected; choosing 0 uses the camera and 1 uses the gallery
		// through CropHelper.
		new MaterialDialog.Builder(context)
				.title("图片来源")
				.items(new String[] { "拍照", "相册" })
				.itemsCallbackSingleChoice(1,
						new MaterialDialog.ListCallbackSingleChoice() {
							@Override
							public boolean onSelection(MaterialDialog dialog,
									View view, int which, CharSequence text) {
								switch (which) {
								case 0:
									cropHelper.takePic();
									break;
								case 1:
									cropHelper.choosePic();
									break;
								}
								return true;
							}
						}).positiveText("确定").show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down event acts, so holding the key does not call finish more than
		// once.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent sintent = new Intent();
			sintent.putExtra("ifIsUpdate", isUpdate);
			setResult(RESULT_OK, sintent);
			finish();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// The camera result is cropped from CropHelper.photoUri; a gallery result is cropped
			// from the chosen URI into photoUri. The crop result triggers the upload.
			if (requestCode == StaticIntegerFlags.TAKE_PIC.flag)
				cropHelper.cropImageUri(CropHelper.photoUri,
						StaticIntegerFlags.CLIPPING_FLAG.flag);
			else if (requestCode == StaticIntegerFlags.CHOOSE_PIC.flag)
				cropHelper.cropImageUri(data.getData(),
						StaticIntegerFlags.CLIPPING_FLAG.flag,
						CropHelper.photoUri, this);
			else if (requestCode == StaticIntegerFlags.CLIPPING_FLAG.flag) {
				if (CropHelper.photoUri != null) {
					// The local file path is the fixed picture folder joined with the name
					// CropHelper gave the photo.
					picPath = Const.ACT_CREATE_PIC_PATH.concat(CropHelper.photoName);
					uploadPersonPic(picPath);
				}
			}
			// This switch runs after the picture chain above for every OK result, keyed on the
			// same request code.
			switch (requestCode) {
			case SHOW_DATAPICK:
				String actions = data.getStringExtra("timerStr");
				updateFlag = "userBirthday";
				updateTemStr = actions;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
				String currTime = sdf
						.format(new Date(System.currentTimeMillis()));
				try {
					// The format puts the year first with two-digit months and days, so string
					// order matches calendar order and a picked day after today compares greater.
					if (updateTemStr.compareTo(currTime) > 0) {
						Toast.makeText(EditActivity.this, "所选日期不能大于当前日期！",
								Toast.LENGTH_SHORT).show();
						break;
					}
					// The date string is converted by TimeUtils before sending, so the server gets
					// that value rather than the displayed text.
					updateUserInfo(updateFlag,
							String.valueOf(TimeUtils
									.getTimerForBrithday(updateTemStr)));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				// Builds the label as "province,city", or "province,area" for the four named
				// cities.
				StringBuffer areaOral = new StringBuffer();
				Serializable cityitem = data.getSerializableExtra("cityBean");
				Serializable provinceitem = data.getSerializableExtra("provinceBean");
				Serializable areaitem = data.getSerializableExtra("areaBean");
				if (provinceitem != null) {
					provinceBean = (ProvinceBean) provinceitem;
					areaOral.append(provinceBean.getProvinceName());
					provinceCode = provinceBean.getProvinceCode();
				}
				
				// For these four the stored city and region come from the picked city and area
				// beans; for others the city code is kept and region is cleared.
				if ("北京市".equals(provinceBean.getProvinceName())||"上海市".equals(provinceBean.getProvinceName())||"天津市".equals(provinceBean.getProvinceName())||"重庆市".equals(provinceBean.getProvinceName())) {
					if (areaitem != null) {
						areaBean = (AreaBean) areaitem;
						areaOral.append(",".concat(areaBean.getAreaName()));
						if (cityitem != null) {
							cityBean = (CityBean) cityitem;
						}
						cityCode = cityBean.getCityCode();
						region  = areaBean.getAreaCode();
					}
				} else {
					if (cityitem != null) {
						cityBean = (CityBean) cityitem;
						areaOral.append(",".concat(cityBean.getCityName()));
						cityCode = cityBean.getCityCode();
					}
					region = null;
				}

				// The request is sent and the cached user and label are updated at once, without
				// waiting for the reply.
				updateUserProvince();
				LoginBean loginBean = UserHelper.getLoginUserInfo(this);
				loginBean.setCity(cityCode);
				loginBean.setProvince(provinceCode);
				loginBean.setRegion(region);
				UserHelper.updateUserInfo(this, loginBean);

				tv_location.setText(areaOral.toString());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Uploads the cropped file off the UI thread, then sends the returned string as the new
	 * "userImage" value.
	 */
	private void uploadPersonPic(final String photoURL) {
		new AsyncTask<Void, Void, String>() {

			private String result;

			@Override
			protected String doInBackground(Void... params) {
				try {
					// If the upload throws, result stays null and onPostExecute shows the failure
					// toast.
					result = mService.uploadPic(photoURL);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			// Runs on the UI thread before the upload starts
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				netLoadingDialog.show();
			}

			// This runs in UI when background thread finishes
			@Override
			protected void onPostExecute(String data) {
				super.onPostExecute(data);
				netLoadingDialog.cancel();
				if (data == null) {
					Toast.makeText(
							EditActivity.this,
							getResources().getString(R.string.upload_pic_faith),
							Toast.LENGTH_SHORT).show();
				} else {
					// The flag is set before the update request so the later "0000" reply caches
					// and shows the new picture.
					updateFlag = "userImage";
					ToastUtil.show(EditActivity.this, "上传成功");
					picPath = data;
					updateUserInfo(updateFlag, data);
				}
			}

		}.execute();
	}

	/**
	 * Decodes the URI's stream into a Bitmap and closes the stream in finally; returns null when
	 * an IOException is caught.
	 */
	private Bitmap getBitmap(Uri uri) {
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			is = getInputStream(uri);
			bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}

	/**
	 * "file" URIs are opened as plain files and all other schemes through the ContentResolver; a
	 * missing file is caught and yields a null stream.
	 */
	private InputStream getInputStream(Uri mUri) throws IOException {
		InputStream stream = null;
		try {
			if (mUri.getScheme().equals("file")) {
				stream = new FileInputStream(mUri.getPath());
			} else {
				stream = getContentResolver().openInputStream(mUri);
			}
		} catch (FileNotFoundException ex) {
		}

		return stream;
	}

	/**
	 * 裁剪图片
	 * 
	 * @param originalUri
	 */
	public void cutPersonPic(Uri originalUri) {
		// Starts a crop activity under request code CUT_PICTURE_FROM_MINE, passing the source URI
		// as an extra.
		Intent intent = new Intent("android.intent.action.CROP");
		intent.putExtra("iamge_uri", originalUri);
		startActivityForResult(intent, CUT_PICTURE_FROM_MINE);
	}

	/**
	 * 修改用户名的监听
	 * 
	 * @return void
	 */
	class UpdateNameClickListener implements View.OnClickListener {

		/**
		 * Edits the alias with a plain AlertDialog and checks it against a 4 to 20 character
		 * range, wider than the 2 to 10 enforced by the row's MaterialDialog.
		 */
		@Override
		public void onClick(View v) {
			final EditText et = new EditText(EditActivity.this);
			et.setText(tv_name.getText().toString());
			new AlertDialog.Builder(EditActivity.this)
					.setTitle("请输入您的昵称")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(et)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									String content = et.getText().toString()
											.trim();
									// After trimming, a three-character name is rejected and a
									// four-character one is sent.
									if ("".equals(content)) {
										Toast.makeText(
												EditActivity.this,
												"昵称不能为空！",
												Toast.LENGTH_SHORT).show();
									} else if (content.length() < 4
											|| content.length() > 20) {
										Toast.makeText(
												EditActivity.this,
												"昵称必须为4-20个字符",
												Toast.LENGTH_SHORT).show();
									} else {
										updateFlag = "userAlias";
										updateTemStr = content;
										updateUserInfo(updateFlag, updateTemStr);
										arg0.dismiss();
									}
								}

							})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
						}
					}).show();
		}
	}

}
