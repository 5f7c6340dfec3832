/*
 * Shows a swipeable gallery of photos passed in from another screen and lets the user delete them
 * one at a time, in a mode picked by the "flag" intent extra ("create", "createEditor" or
 * "editor"). Selecting a gallery item records the current index and refreshes the "n/total" title.
 * The delete button asks for confirmation and then deletes according to mode: a local file, a
 * server request, or a background delete from an OSS bucket. Server and OSS results come back as
 * messages to handleMessage, which removes the item and updates the shared position and total.
 * Back returns the edited bean under "ok" with RESULT_OK.
 */
package com.mimevio.activity.photoes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.mbaas.oss.OSSClient;
import com.aliyun.mbaas.oss.callback.DeleteCallback;
import com.aliyun.mbaas.oss.model.AccessControlList;
import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.oss.model.TokenGenerator;
import com.aliyun.mbaas.oss.storage.OSSBucket;
import com.aliyun.mbaas.oss.storage.OSSData;
import com.aliyun.mbaas.oss.util.OSSToolKit;
import com.evrelor.hy.R;
import com.mimevio.adapter.photoes.PhotoesGalleryAdapter;
import com.mimevio.bean.community.CommunityBean;
import com.mimevio.bean.community.PhotoesBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.request.RequestFromService;
import com.mimevio.utils.CommonThreadPool;
import com.mimevio.utils.Const;
import com.mimevio.utils.ImageTools;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own Handler.Callback, so the OSS delete callbacks (what 0 and 1) and the server
 * reply (what 95, the number given to RequestFromService) are all processed in handleMessage.
 */
public class PhotoesShowActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener, Handler.Callback {
	private Gallery mygallery;
	private PhotoesGalleryAdapter adapter;
	/**
	 * The URL list taken from photoesBean in the create modes; it is set back onto the bean when
	 * leaving, so deletions made here reach the caller.
	 */
	private List<String> imageURLs;
	private View back;
	private TextView title, createCommunity;
	private CommunitePhotoesGalleryAdapter editorAdapter;
	private List<PhotoesBean> photoes;// 来自圈子详情的图片数据
	private CommunityBean detailItem;// 来自详情页面相关圈子的编辑数据
	private PhotoesBean photoesBean;// 来自创建活动页面的编辑数据
	/**
	 * Number of items still shown; lowered after each delete, and a value of 0 blocks deletes in
	 * "create" and "editor" modes.
	 */
	private int total;// 记录图片总数
	/**
	 * Zero-based index of the selected item, set by onItemSelected; the title shows it plus one.
	 */
	private int position;// 当前位次

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("PhotoesShowActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("PhotoesShowActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoes_gallery_layout);

		initViews();// 初始化控件
		initListensers();// 初始化监听器
		initDatas();// 初始化数据
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		back = findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		createCommunity = (TextView) findViewById(R.id.createCommunity);
		mygallery = (Gallery) findViewById(R.id.mygallery);
	}

	/**
	 * 初始化监听器
	 */
	private void initListensers() {
		back.setOnClickListener(this);
		createCommunity.setOnClickListener(this);
		mygallery.setOnItemSelectedListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		// The right-hand button is reused as the delete button.
		createCommunity.setText("删除");
		// The bucket is created before the mode branches so deleCurrPic can use it in any mode.
		sampleBucket = new OSSBucket("hy2015");
		if ("create".equals(getIntent().getStringExtra("flag"))) {// 添加图片
			// The bean is looked up by the string stored under the "bean" extra; if it comes back
			// null nothing is loaded and adapter stays null.
			photoesBean = (PhotoesBean) CommonThreadPool.getTransferedObject(
					getIntent().getExtras().getString("bean"),
					10000L);
			if (photoesBean != null) {
				imageURLs = photoesBean.getPhotoUrls();
				total = imageURLs.size();
				// An empty list shows "0/0"; otherwise the gallery starts on its first item, e.g.
				// 3 URLs give "1/3".
				if (total == 0) {
					title.setText("0".concat("/").concat(String.valueOf(total)));
				} else {
					title.setText("1".concat("/").concat(String.valueOf(total)));
				}
				// Create mode passes Const.ACT_CREATE_PIC_PATH, the same folder deleteImagesAction
				// deletes files from; the createEditor branch passes null instead.
				adapter = new PhotoesGalleryAdapter(this, imageURLs,
						Const.ACT_CREATE_PIC_PATH, getWindowManager(),
						getWindow());
				mygallery.setAdapter(adapter);
			}
		} else if ("createEditor".equals(getIntent().getStringExtra("flag"))) {// 编辑图片
			photoesBean = (PhotoesBean) CommonThreadPool.getTransferedObject(
					getIntent().getExtras().getString("bean"),
					10000L);
			if (photoesBean != null) {
				imageURLs = photoesBean.getPhotoUrls();
				total = imageURLs.size();
				if (total == 0) {
					title.setText("0".concat("/").concat(String.valueOf(total)));
				} else {
					title.setText("1".concat("/").concat(String.valueOf(total)));
				}
				adapter = new PhotoesGalleryAdapter(this, imageURLs, null,
						getWindowManager(), getWindow());
				mygallery.setAdapter(adapter);
			}
		} else if ("editor".equals(getIntent().getStringExtra("flag"))) {// 删除图片
			detailItem = (CommunityBean) CommonThreadPool
					.getTransferedObject(getIntent().getExtras().getString(
							"bean"), 10000L);
			// Like the other modes, nothing is loaded when detailItem is missing.
			if (detailItem == null) {
				return;
			}
			photoes = detailItem.getPhotoes();
			// Editor mode uses editorAdapter over PhotoesBean items and leaves adapter null, which
			// is why updateTitle and onClick pick the adapter by which bean is set.
			total = photoes.size();
			if (total == 0) {
				title.setText("0".concat("/").concat(String.valueOf(total)));
			} else {
				title.setText("1".concat("/").concat(String.valueOf(total)));
			}
			editorAdapter = new CommunitePhotoesGalleryAdapter(this, photoes,
					getWindowManager(), getWindow());
			mygallery.setAdapter(editorAdapter);
		}
	}

	/**
	 * Writes "currIndex/totalNum" only when one of the beans was loaded; with neither set the
	 * title is left unchanged.
	 */
	private void updateTitleForDelete(int currIndex, int totalNum) {
		if (photoesBean != null) {
			if (totalNum == 0) {
				title.setText(String.valueOf(currIndex).concat("/")
						.concat(String.valueOf(totalNum)));
			} else {
				title.setText(String.valueOf(currIndex).concat("/")
						.concat(String.valueOf(totalNum)));
			}
		} else if (detailItem != null) {
			if (totalNum == 0) {
				title.setText(String.valueOf(currIndex).concat("/")
						.concat(String.valueOf(totalNum)));
			} else {
				title.setText(String.valueOf(currIndex).concat("/")
						.concat(String.valueOf(totalNum)));
			}
		}
	}

	/**
	 * Uses the adapter's live count rather than total; photoesBean is checked first, so both
	 * create modes read adapter.
	 */
	private void updateTitle(int index) {
		if (photoesBean != null) {
			title.setText(String.valueOf(index).concat("/")
					.concat(String.valueOf(adapter.getCount())));
		} else if (detailItem != null) {
			title.setText(String.valueOf(index).concat("/")
					.concat(String.valueOf(editorAdapter.getCount())));
		}
	}

	@Override
	public void onClick(View v) {
		// The back button and the back key in onKeyDown share this result logic; if the mode's
		// bean is null the activity stays open.
		if (v.getId() == R.id.back) {// 返回上个页面
			if ("create".equals(getIntent().getStringExtra("flag"))) {// 添加
				if (photoesBean != null) {
					photoesBean.setPhotoUrls(imageURLs);
					Intent intent = new Intent();
					intent.putExtra("ok", photoesBean);
					PhotoesShowActivity.this.setResult(RESULT_OK, intent);
					this.finish();
				}
			} else if ("createEditor".equals(getIntent().getStringExtra("flag"))) {// 编辑
				if (photoesBean != null) {
					photoesBean.setPhotoUrls(imageURLs);
					Intent intent = new Intent();
					intent.putExtra("ok", photoesBean);
					PhotoesShowActivity.this.setResult(RESULT_OK, intent);
					this.finish();
				}
			} else if ("editor".equals(getIntent().getStringExtra("flag"))) {// 删除
				if (detailItem != null) {
					// Editor mode returns the adapter's current list, which reflects deletions
					// confirmed by the server.
					detailItem.setPhotoes(editorAdapter.getDatas());
					Intent intent = new Intent();
					intent.putExtra("ok", detailItem);
					PhotoesShowActivity.this.setResult(RESULT_OK, intent);
					this.finish();
				}
			}
		} else if (v.getId() == R.id.createCommunity) {// 右边删除按钮
			// Nothing is deleted until the user confirms in the dialog.
			showComfirmDialog();
		}
	}

	private void showComfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("确认删除").setMessage("您要删除当前图片吗？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteImagesAction();
						dialog.dismiss();
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void deleteImagesAction() {
		if ("create".equals(getIntent().getStringExtra("flag"))) {// 添加活动删除
			// Duration 0 is Toast.LENGTH_SHORT.
			if (total == 0) {
				Toast.makeText(getApplicationContext(),
						"请返回添加图片！", 0).show();
			} else {
				// Keeps the index inside the list; e.g. position 3 with total 3 becomes 2.
				if (position == total) {
					position--;
				}
				// The local file is removed before its list entry, since the name is read from
				// imageURLs at the same index.
				ImageTools.deletePhotoAtPathAndName(Const.ACT_CREATE_PIC_PATH,
						imageURLs.get(position));
				adapter.deleItem(position);
				adapter.notifyDataSetChanged();
				total--;
				// After the delete the title points at the item now in that slot: deleting index 0
				// of 3 gives "1/2"; deleting index 2 of 3 leaves total 2 and shows "2/2".
				updateTitleForDelete(position < total ? position + 1 : total, total);
			}
		} else if ("editor".equals(getIntent().getStringExtra("flag"))) {// 圈子编辑删除
			if (total == 0) {
				Toast.makeText(getApplicationContext(),
						"请返回添加图片！", 0).show();
			} else {
				// Editor mode changes nothing locally here; the item is removed only when the
				// server reply arrives as message 95.
				updateCirclePictures(detailItem.getId(), editorAdapter
						.getItem(position).getPhotoUrl(), editorAdapter
						.getItem(position).getId(), editorAdapter.getItem(
						position).getPhotoName());
			}
		} else if ("actEditor"
				.equals(getIntent().getStringExtra("actEditor"))) {// 活动编辑删除
			// This branch reads the extra named "actEditor"; each "/"-separated segment of the
			// selected URL that contains ".png" is deleted from the bucket, and the list changes
			// only when message 0 arrives.
			String[] subArray = adapter.getItem(position).split("/");
			for (int i = 0; i < subArray.length; i++) {
				if (subArray[i].contains(".png")) {
					String subURL = subArray[i];
					deleCurrPic(subURL);
				}
			}
		}
	}

	private void deleCurrPic(String picName) {
		// The segment is used as the object key inside sampleBucket.
		OSSData ossData = new OSSData(sampleBucket, picName);// 获取资源管理对象
		ossData.deleteInBackground(new DeleteCallback() {
			// Built when the callback object is created, on the thread calling deleCurrPic, so
			// both results are delivered to this activity's handleMessage.
			Handler handler = new Handler(PhotoesShowActivity.this);

			@Override
			public void onSuccess(String objectKey) {
				Message message = Message.obtain(handler, 0);
				message.sendToTarget();
			}

			@Override
			public void onFailure(String objectKey, OSSException ossException) {
				// 请求异常
				Message message = Message.obtain(handler, 1);
				message.sendToTarget();
				// The failure message is posted before the stack trace is printed.
				ossException.printStackTrace();
			}
		});
	}

	/**
	 * 将当前图片标记为删除并提交到服务器
	 */
	protected void updateCirclePictures(String qId, String imageURL,
			String photoId, String photoName) {
		RequestBean item = new RequestBean();
		JSONObject data = null;
		try {
			JSONArray picArray = new JSONArray();
			// One picture entry with recordStatus "-2", which the request description above calls
			// marking it deleted.
			picArray.put(new JSONObject().put("photoUrl", imageURL)
					.put("recordStatus", "-2").put("id", photoId)
					.put("photoName", photoName));
			// The community id and current user id wrap the picture array.
			data = new JSONObject().put("id", qId)
					.put("lastUpdateUserId", UserHelper.getUserId(this))
					.put("pictures", picArray);
			item.setData(data);
		} catch (Exception e) {
			// If building the JSON fails, data is not set but the request is still sent.
			e.printStackTrace();
		}
		item.setServiceURL(Const.UPDATE_Q_PICTURES);

		// The 95 here is the what value handled in handleMessage.
		RequestFromService service = new RequestFromService(this, item, 95);
		// The dialog is dismissed in handleMessage case 95.
		ProgressDialogUtil.showProgressDialog(
				this.findViewById(R.id.parentView), this, "图片删除", "正在删除...");
		service.execute();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int positon,
			long id) {
		// The parameter is spelled "positon"; it is copied into the position field used by every
		// delete path.
		position = positon;
		updateTitle(positon + 1);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Both keys are read by the token generator in the static block below.
	 */
	static final String accessKey = "YOUR_ACCESS_KEY";
	static final String screctKey = "YOUR_SECRET_KEY";
	// OSS服务器存储空间SampleBucket
	public OSSBucket sampleBucket;
	static {

		// Runs once when the class loads and applies to all OSSClient requests, not only this
		// activity's.
		OSSClient.setGlobalDefaultTokenGenerator(new TokenGenerator() {

			@Override
			public String generateToken(String httpMethod, String md5,
					String type, String date, String ossHeaders,
					String resource) {
				// The string joins method, md5, type and date, each followed by a newline, then
				// ossHeaders directly followed by resource; it is signed with both keys.
				String content = httpMethod + "\n" + md5 + "\n" + type + "\n"
						+ date + "\n" + ossHeaders + resource;
				return OSSToolKit.generateToken(accessKey, screctKey, content);
			}
		});
		// Objects stored through OSSClient default to public-read.
		OSSClient.setGlobalDefaultACL(AccessControlList.PUBLIC_READ);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Returns false without calling super.onKeyDown, so the default back behaviour is skipped
		// and the activity closes only through finish below.
		case KeyEvent.KEYCODE_BACK:
			if ("create".equals(getIntent().getStringExtra("flag"))) {// 添加活动编辑
				if (photoesBean != null) {
					photoesBean.setPhotoUrls(imageURLs);
					Intent intent = new Intent();
					intent.putExtra("ok", photoesBean);
					PhotoesShowActivity.this.setResult(RESULT_OK, intent);
					this.finish();
				}
			} else if ("createEditor".equals(getIntent().getStringExtra("flag"))) {// 编辑活动编辑
				if (photoesBean != null) {
					photoesBean.setPhotoUrls(imageURLs);
					Intent intent = new Intent();
					intent.putExtra("ok", photoesBean);
					PhotoesShowActivity.this.setResult(RESULT_OK, intent);
					this.finish();
				}
			} else if ("editor".equals(getIntent().getStringExtra("flag"))) {// 删除图片
				if (detailItem != null) {
					detailItem.setPhotoes(editorAdapter.getDatas());
					Intent intent = new Intent();
					intent.putExtra("ok", detailItem);
					PhotoesShowActivity.this.setResult(RESULT_OK, intent);
					this.finish();
				}
			}
			return false;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Same index clamping and title update as the create delete path, applied once the OSS
		// delete succeeds.
		case 0:// 异步删除图片
			if (position == total) {
				position--;
			}
			adapter.deleteItem(position);
			adapter.notifyDataSetChanged();
			total--;
			updateTitleForDelete(position < total ? position + 1 : total, total);
			break;
		// OSS delete failed; the list is left unchanged.
		case 1:
			Toast.makeText(PhotoesShowActivity.this,
					PhotoesShowActivity.this.getResources().getString(
							R.string.request_faith), Toast.LENGTH_SHORT).show();
			break;
		// The progress dialog opened by updateCirclePictures is closed first, whatever the
		// outcome.
		case 95:
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean data = (ResponseBean) msg.obj;
			// A null result is reported as a failed request.
			if (data == null) {
				Toast.makeText(PhotoesShowActivity.this,
						PhotoesShowActivity.this.getResources().getString(
								R.string.request_faith), Toast.LENGTH_SHORT)
						.show();
			} else {
				// Only code "0000" removes the item; any other code shows the server's message and
				// keeps the list as it was.
				if ("0000".equals(data.getCode())) {// 请求成功
					Toast.makeText(PhotoesShowActivity.this, "删除成功！",
							Toast.LENGTH_SHORT).show();
					if (position == total) {
						position--;
					}
					editorAdapter.deleteItem(position);
					total--;
					updateTitleForDelete(position < total ? position + 1 : total, total);
				} else {
					Toast.makeText(PhotoesShowActivity.this, data.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
		// Returns false for every message, including unhandled what values.
		return false;
	}

}
