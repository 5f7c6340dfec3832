/*
 * Collects a new community's picture, name, area, labels and introduction, validates them, and
 * hands them to CreateFinishCommunityActivity. When that page returns OK with a MyCommunityBean,
 * this activity passes the bean back as its own result and finishes. Sub-screens are started for
 * results with request codes 0 (camera), 1 (album), 2 (label editor), 3 (area picker) and 9
 * (finish page). onActivityResult stores what codes 0 to 3 return in fields, and the next-step
 * click then reads them. The fields item, provinceBean, cityBean, photoName and picPath carry this
 * state between returns and the final validation.
 */
package com.mimevio.activity.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.evrelor.hy.bean.CircleTag;
import com.mimevio.bean.action.TransLablesBean;
import com.mimevio.bean.area.CityBean;
import com.mimevio.bean.area.ProvinceBean;
import com.mimevio.bean.community.CreateCommunityBean;
import com.mimevio.bean.community.MyCommunityBean;
import com.mimevio.provider.enginner.AreaEngine;
import com.mimevio.request.PublicRequest;
import com.mimevio.utils.CommonThreadPool;
import com.mimevio.utils.Const;
import com.mimevio.utils.ImageTools;
import com.mimevio.widget.modifyview.ChoiceAreaView;
import com.mimevio.widget.modifyview.CircularImage;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Random;

public class CreateCommunityActivity extends Activity implements
		View.OnClickListener {

	private View back, clickText, areaButton, addLableButton;
	private TextView title, nextButton;
	private CircularImage mqPic;
	private EditText mqName, mqIntroContent;

	private LinearLayout lableView;
	private TextView actAreaValue;
	/**
	 * Province list from AreaEngine; it can be empty before area data has loaded, so the area
	 * button queries it again.
	 */
	private List<ProvinceBean> provinceData;
	private ProvinceBean provinceBean;
	private CityBean cityBean;
	/**
	 * Accumulates labels, name, introduction and area codes, and is handed to the next page as a
	 * whole.
	 */
	private CreateCommunityBean item;
	private TransLablesBean createLableDatas;

	/**
	 * photoName is the file name of the latest picture, and picPath is the path passed on to the
	 * next page.
	 */
	private String photoName, photeName, picPath;

	/**
	 * These request codes equal the dialog item indexes in showPicturePicker, so the clicked index
	 * is switched on directly.
	 */
	private static final int CHOOSE_PICTURE = 1;

	private static final int TAKE_PICTURE = 0;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CreateCommunityActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CreateCommunityActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_community_layout);
		initViews();
		initListensers();
		inintDatas();
		// The camera result needs the file name chosen before the camera was launched. Restoring
		// it lets TAKE_PICTURE find the file if this activity was recreated in the meantime.
		if (savedInstanceState != null) {
			photoName = savedInstanceState.getString("photoName");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoName", photoName);
	}

	private void initViews() {
		back = findViewById(R.id.back);
		clickText = findViewById(R.id.clickText);
		title = (TextView) findViewById(R.id.title);
		nextButton = (TextView) findViewById(R.id.createCommunity);
		mqPic = (CircularImage) findViewById(R.id.mqPic);
		mqName = (EditText) findViewById(R.id.mqName);
		areaButton = findViewById(R.id.areaButton);
		actAreaValue = (TextView) findViewById(R.id.actAreaValue);
		addLableButton = findViewById(R.id.addLableButton);
		mqIntroContent = (EditText) findViewById(R.id.mqIntroContent);
		areaButton = findViewById(R.id.areaButton);
		lableView = (LinearLayout) findViewById(R.id.lableView);
	}

	private void initListensers() {
		back.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		mqPic.setOnClickListener(this);
		areaButton.setOnClickListener(this);
		clickText.setOnClickListener(this);
		addLableButton.setOnClickListener(this);
	}

	private void inintDatas() {
		item = new CreateCommunityBean();
		createLableDatas = new TransLablesBean();
		title.setText(getResources().getString(R.string.q_base_inifo_title));
		nextButton.setText(getResources().getString(R.string.next_step));
		mqPic.setImageResource(R.drawable.mq_about);
		provinceData = AreaEngine.quaryProvince(this);
		actAreaValue.setText("请选择地区");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.addLableButton) {

			// The editor receives the labels already chosen, so reopening it starts from the
			// current set; its result comes back under request code 2.
			createLableDatas.setLables(item.getLables());
			Intent intent = new Intent(this, EditorLableActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("bean",
					CommonThreadPool.asyncTransferObject(createLableDatas));
			intent.putExtras(bundle);
			intent.putExtra("create", "create");
			startActivityForResult(intent, 2);
		} else if (v.getId() == R.id.areaButton) {
			// Queries again in case the first load in inintDatas found nothing. If the list is
			// still empty, a load from the server is started and the picker is not opened.
			if (provinceData.size() == 0) {
				provinceData = AreaEngine.quaryProvince(this);
			}
			if (provinceData.size() == 0) {
				Toast.makeText(getApplicationContext(), "数据未加载，请稍后重试！",
						Toast.LENGTH_SHORT).show();
				PublicRequest.loadProviceCity(this);
			} else {
				Intent intent = new Intent(this, ChoiceAreaView.class);
				startActivityForResult(intent, 3);
			}

		}

		else if (v.getId() == R.id.createCommunity) {
			// The trimmed name must be 2 to 9 characters long: "ab" passes, and a 10-character
			// name is rejected.
			if (mqName.getText().toString().trim().length() < 2
					|| mqName.getText().toString().trim().length() >= 10) {
				Toast.makeText(this, "圈名称必须在4-20个字符之间",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Both checks are needed: the label keeps its placeholder until an area is returned,
			// and provinceBean supplies the province code used below.
			if ("请选择地区".equals(actAreaValue.getText().toString())
					|| provinceBean == null) {
				Toast.makeText(this, "请选择地区！", Toast.LENGTH_SHORT).show();
				return;
			}
			// The trimmed introduction must be 20 to 400 characters, checked in two steps so each
			// bound gets its own message.
			if (mqIntroContent.getText().toString().trim().length() < 20) {
				Toast.makeText(this, "圈简介必须在40-800个字符之间",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (mqIntroContent.getText().toString().trim().length() > 400) {
				Toast.makeText(this, "不能超过800个字符", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			item.setIntroduce(mqIntroContent.getText().toString().trim());
			item.setName(mqName.getText().toString().trim());
			item.setProvinceCode(provinceBean.getProvinceCode());
			// The city is optional; only a province is required.
			if (cityBean != null) {
				item.setCityCode(cityBean.getCityCode());
			}
			tranferToNextPage(item);

		} else if (v.getId() == R.id.clickText) { // 选择头像
			if (hasSdcard()) {
				showPicturePicker(this);
			} else {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.sdcard_tip),
						Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.mqPic) { // 选择头像
			if (hasSdcard()) {
				showPicturePicker(this);
			} else {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.sdcard_tip),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Offers camera or album. The camera path names the file from the current time in milliseconds
	 * plus ".png" and creates the folder if needed. It passes the file's Uri as EXTRA_OUTPUT so
	 * the camera app writes the full image there.
	 */
	public void showPicturePicker(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("图片来源");
		builder.setNegativeButton("取消", null);
		builder.setItems(new String[] { "拍照", "相册" },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case TAKE_PICTURE: // 拍照
							long picName = System.currentTimeMillis();
							photoName = String.valueOf(picName).concat(".png");
							File dir = new File(Const.ACT_CREATE_PIC_PATH);
							if (!dir.exists()) {
								dir.mkdirs();
							}
							Uri imageUri = Uri.fromFile(new File(
									Const.ACT_CREATE_PIC_PATH, photoName));
							Intent openCameraIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
									imageUri);
							startActivityForResult(openCameraIntent, TAKE_PICTURE);
							break;
						case CHOOSE_PICTURE: // 从相册中选择
							Intent openAlbumIntent = new Intent(
									Intent.ACTION_GET_CONTENT);
							openAlbumIntent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(openAlbumIntent,
									CHOOSE_PICTURE);
							break;
						}
					}
				});
		builder.create().show();
	}

	/**
	 * True only when the external storage state is MEDIA_MOUNTED; any other state counts as
	 * unavailable.
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A null list leaves the shown labels untouched, and an empty list clears them. Otherwise the
	 * container is cleared and rebuilt, so a label is never shown twice.
	 */
	private void setGridView(List<CircleTag> lableDatas) {
		if (lableDatas != null) {
			if (lableDatas.size() > 0) {
				lableView.removeAllViews();
				for (CircleTag item : lableDatas) {
					addLableShow(item.getTagName());
				}
			} else if (lableDatas.size() == 0) {
				lableView.removeAllViews();
			}
		}
	}

	private void addLableShow(String content) {
		Random random = new Random();
		// nextInt(3) yields 0, 1 or 2, one per case below, so every label gets one of the three
		// coloured shapes.
		int number = random.nextInt(3);
		View view = LayoutInflater.from(this).inflate(
				R.layout.create_lable_item_layout, null);
		TextView name = (TextView) view.findViewById(R.id.lableName);
		name.setText(content);
		switch (number) {
		case 0:
			name.setBackgroundResource(R.drawable.shape_lable_green);
			break;
		case 1:
			name.setBackgroundResource(R.drawable.shape_lable_blue);
			break;
		case 2:
			name.setBackgroundResource(R.drawable.shape_lable_yellow);
			break;
		}
		lableView.addView(view);
	}

	/**
	 * 跳转到下一个页面
	 * 
	 * @param createBean
	 */
	private void tranferToNextPage(CreateCommunityBean createBean) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The bean travels as the string returned by CommonThreadPool.asyncTransferObject under
		// "bean", together with the picture name and path extras. Request code 9 brings back the
		// created community.
		bundle.putString("bean",
				CommonThreadPool.asyncTransferObject(createBean));
		intent.putExtras(bundle);
		intent.putExtra("photeName", photeName);
		intent.putExtra("picPath", picPath);
		intent.setClass(this, CreateFinishCommunityActivity.class);
		startActivityForResult(intent, 9);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so earlier choices stay in place.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CHOOSE_PICTURE:
				ContentResolver resolver = getContentResolver();
				Uri originalUri = data.getData();
				try {
					Bitmap photo = MediaStore.Images.Media.getBitmap(resolver,
							originalUri);
					if (photo != null) {
						// Shrinks each side to one fifth, e.g. 2000x1500 becomes 400x300. It
						// recycles the full-size bitmap only after zoomBitmap has returned, then
						// saves the small copy under a new time-based name.
						Bitmap smallBitmap = ImageTools.zoomBitmap(photo,
								photo.getWidth() / 5, photo.getHeight() / 5);
						photo.recycle();
						long picName = System.currentTimeMillis();
						photoName = String.valueOf(picName).concat(".png");
						ImageTools.savePhotoToSDCard(smallBitmap,
								Const.ACT_CREATE_PIC_PATH, photoName);
						picPath = Const.Q_CREATE_PIC_PATH.concat(photoName);
						mqPic.setImageBitmap(smallBitmap);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case TAKE_PICTURE:
				// Reads the file the camera wrote, found through the photoName set when the camera
				// was launched or restored in onCreate.
				Bitmap bitmap = BitmapFactory.decodeFile(Const.ACT_CREATE_PIC_PATH
						.concat(photoName));
				picPath = Const.Q_CREATE_PIC_PATH.concat(photoName);
				mqPic.setImageBitmap(bitmap);
				break;
			case 2: // lable
				// The label editor returns its TransLablesBean under "ok"; the returned list
				// replaces the current labels rather than adding to them.
				Serializable addlable = data.getSerializableExtra("ok");
				if (addlable != null) {
					TransLablesBean lablesBean = (TransLablesBean) addlable;
					item.setLables(lablesBean.getLables());
					setGridView(item.getLables());
				}
				break;
			case 3:
				// Builds the shown area as the province name, then " > " and the city name when a
				// city was chosen, e.g. "Province > City".
				StringBuffer areaOral = new StringBuffer();
				Serializable cityitem = data.getSerializableExtra("cityBean");
				Serializable provinceitem = data
						.getSerializableExtra("provinceBean");
				if (provinceitem != null) {
					provinceBean = (ProvinceBean) provinceitem;
					areaOral.append(provinceBean.getProvinceName());
				}
				if (cityitem != null) {
					cityBean = (CityBean) cityitem;
					areaOral.append(" > ".concat(cityBean.getCityName()));

				}
				actAreaValue.setText(areaOral.toString());
				break;
			// Passes the created community on to whoever started this activity, under the same
			// "ok" key.
			case 9:
				Serializable obj = data.getSerializableExtra("ok");
				if (obj != null) {
					MyCommunityBean communityBean = (MyCommunityBean) obj;
					if (communityBean != null) {
						Intent intent = new Intent();
						intent.putExtra("ok", communityBean);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
				break;
			}
		}
	}
}
