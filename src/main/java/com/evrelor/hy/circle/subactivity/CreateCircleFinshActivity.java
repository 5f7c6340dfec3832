/*
 * Collects the last details for a new circle, or edits an existing circle's description and tags,
 * and sends them to the server. The intent's "edit" extra picks the mode: "edit" or "hotEdit" load
 * the existing circle and tags, anything else builds a new circle from the name, permission and
 * picture passed in. Requests are sent through RequestFromService with a numeric code, and
 * handleMessage branches on the same numbers. In edit mode the description request and up to two
 * tag requests run side by side. createFlag, deleteFlag and oralDone track them, and finishTagEdit
 * closes the screen only once all have answered.
 */
package com.evrelor.hy.circle.subactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.evrelor.hy.bean.CircleTag;
import com.evrelor.hy.widget.NetLoadingDialog;
import com.mimevio.bean.community.CreateCommunityBean;
import com.mimevio.bean.community.MyCommunityBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.request.RequestFromService;
import com.mimevio.service.MQ_Service;
import com.mimevio.service.MQ_ServiceImpl;
import com.mimevio.utils.Const;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so the request codes passed to RequestFromService (11, 73, 74, 102)
 * come back through handleMessage.
 */
@SuppressLint("NewApi")
public class CreateCircleFinshActivity extends Activity implements
		View.OnClickListener, Handler.Callback, View.OnKeyListener {
	private View back;
	private TextView title;
	/**
	 * Read from UserHelper in initDatas and sent as lastUpdateUserId by the description update.
	 */
	private String lastUpdateUserId;
	private TextView createCommunity;
	private MQ_Service mService;
	private EditText mqCircleLabel;
	private EditText mqIntroContent;
	private LinearLayout lableView;
	private CreateCommunityBean item;
	/**
	 * Tags currently shown and edited. initEditorContent rebuilds the chips from this list,
	 * addLabel appends to it, and the delete dialog removes from it.
	 */
	private List<CircleTag> lableDatas;
	/**
	 * Scratch result of the duplicate scan in addLabel; it is reset to false after each use.
	 */
	private boolean isSame = false;
	private View nullView;
	private MyCommunityBean communityBean;
	private Intent intent;
	private int circleId;
	private String circleLog;
	private String circleName;
	private String circleDesc;
	private String backGroundUrl;
	/**
	 * Mode switch read from the intent. Only the exact strings "edit" and "hotEdit" select edit
	 * mode; null or any other value means create mode.
	 */
	private String edit;
	/**
	 * Tags the screen opened with, in edit mode only. commitLables removes every kept tag from
	 * this list, so after a submit it holds only the tags to delete.
	 */
	private List<CircleTag> oldLableDatas;
	private List<CircleTag> newLableDatas;
	private List<CircleTag> finalLableDatas;

	private ProgressDialog pd;
	private boolean isTimerOut_loadCommunityType = false;
	/**
	 * When true, a "0000" create reply with no record skips the failure toast and clears the flag
	 * instead.
	 */
	private boolean isTimerOut_finish = false;
	private String photoName; // 圈logo名字
	private String picPath;
	private ImageView mqPic;
	private TextView countTv;
	private NetLoadingDialog netLoadingDialog;
	/**
	 * Maximum description length, read from resources in onCreate before initView shows it in the
	 * counter.
	 */
	private int circleInfoLength = 0;

	/**
	 * Browse permission parsed from the "circlePermission" extra. It stays 0 if the extra is
	 * absent.
	 */
	private int isPowerPub;

	@Override
	public boolean handleMessage(Message msg) {
		// Each case number matches a code given to RequestFromService: 11 create circle, 73
		// description update, 102 tag create, 74 tag delete.
		switch (msg.what) {
		// A message with a non-null String reason closes the progress dialog and shows that text.
		case 0:
			String reason = (String) msg.obj;
			if (reason != null) {
				ProgressDialogUtil.dismissProgressDialog();
				Toast.makeText(CreateCircleFinshActivity.this, reason,
						Toast.LENGTH_SHORT).show();
			}
			break;

		case 11: // 创建圈子
			netLoadingDialog.dismiss();

			ResponseBean responseBean11 = (ResponseBean) msg.obj;
			if (responseBean11 == null) {
				Toast.makeText(CreateCircleFinshActivity.this,
						getResources().getString(R.string.request_faith),
						Toast.LENGTH_SHORT).show();
			} else {
				// The circle is created only when the code is "0000" and a record came back;
				// otherwise the screen stays open with a toast.
				if ("0000".equals(responseBean11.getCode())) {
					String jsonStr = responseBean11.getRecord();
					if (jsonStr == null) {
						if (isTimerOut_finish == false) {
							Toast.makeText(CreateCircleFinshActivity.this,
									getResources().getString(
											R.string.request_faith),
									Toast.LENGTH_SHORT).show();
						} else {
							isTimerOut_finish = false;
						}

					} else {
						finish();
					}

				} else {
					Toast.makeText(CreateCircleFinshActivity.this,
							responseBean11.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}

			break;

		case 73:
			// Description update reply. Success shows a toast only when creating; edit mode hands
			// off to finishTagEdit instead.
			netLoadingDialog.cancel();
			ResponseBean responseBean4 = (ResponseBean) msg.obj;
			if (responseBean4 == null) {
				Toast.makeText(CreateCircleFinshActivity.this,
						getResources().getString(R.string.request_faith),
						Toast.LENGTH_SHORT).show();
			} else {
				if ("0000".equals(responseBean4.getCode())) {
					if (!"edit".equals(edit) && !"hotEdit".equals(edit)) {
						Toast.makeText(CreateCircleFinshActivity.this,
								"创建平方成功！", Toast.LENGTH_SHORT).show();
					}

					// In edit mode the screen closes with RESULT_OK once every tag request sent
					// has answered "0000". Otherwise it stays open and each flag holding a server
					// message is shown; a tag reply still pending is handled when it arrives.
					if ("edit".equals(edit) || "hotEdit".equals(edit)) {
						oralDone = true;
						finishTagEdit();
					} else {
						if (!"0".equals(createFlag)
								&& !"-1".equals(createFlag)) {
							Toast.makeText(CreateCircleFinshActivity.this,
									createFlag, Toast.LENGTH_SHORT).show();
						}
						if (!"0".equals(deleteFlag)
								&& !"-1".equals(deleteFlag)) {
							Toast.makeText(CreateCircleFinshActivity.this,
									deleteFlag, Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					// On a failed description update, any tag error messages are shown along with
					// the server message, and the screen closes without a result.
					if (!"0".equals(createFlag) && !"-1".equals(createFlag)) {
						Toast.makeText(CreateCircleFinshActivity.this,
								createFlag, Toast.LENGTH_SHORT).show();
					}

					if (!"0".equals(deleteFlag) && !"-1".equals(deleteFlag)) {
						Toast.makeText(CreateCircleFinshActivity.this,
								deleteFlag, Toast.LENGTH_SHORT).show();
					}

					Toast.makeText(CreateCircleFinshActivity.this,
							responseBean4.getMsg(), Toast.LENGTH_SHORT).show();

					finish();
				}
			}

			break;

		case 74: // 删之前的圈标签信息
			ResponseBean responseBean6 = (ResponseBean) msg.obj;
			// A null reply leaves deleteFlag at "-1", so finishTagEdit keeps returning early and
			// the edit does not close by itself.
			if (responseBean6 == null) {
				ProgressDialogUtil.dismissProgressDialog();
				Toast.makeText(CreateCircleFinshActivity.this,
						getResources().getString(R.string.request_faith),
						Toast.LENGTH_SHORT).show();
			} else {
				if ("0000".equals(responseBean6.getCode())) {
					deleteFlag = "0";
				} else {
					deleteFlag = responseBean6.getMsg();
				}
				// If the description reply arrived first, this tag reply may be the last one
				// pending, so the completion check runs again.
				if (oralDone) {
					finishTagEdit();
				}

			}
			break;
		case 102:
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean responseBean = (ResponseBean) msg.obj;

			if (responseBean == null) {
				Toast.makeText(CreateCircleFinshActivity.this,
						getResources().getString(R.string.request_faith),
						Toast.LENGTH_SHORT).show();
			} else {
				if ("0000".equals(responseBean.getCode())) {
					// "0" marks the create request as settled. finishTagEdit needs both flags at
					// "0" to return RESULT_OK.
					createFlag = "0";
				} else {
					createFlag = responseBean.getMsg();
				}
				if (oralDone) {
					finishTagEdit();
				}
			}
			break;
		default:
			break;
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Every mode just finishes. No result is set, so the caller receives RESULT_CANCELED.
		case R.id.back:
			if ("edit".equals(edit)) {
				finish();
			} else if ("hotEdit".equals(edit)) {
				finish();
			} else {
				finish();
			}
			break;
		case R.id.createCommunity:

			String introCount = mqIntroContent.getText().toString().trim();

			// The limit is checked on the trimmed text. With a limit of 100, a 101-character
			// description is rejected here and nothing is sent.
			if (introCount.length() > circleInfoLength) {
				Toast.makeText(this, "不能超过" + circleInfoLength + "个字符",
						Toast.LENGTH_SHORT).show();
			} else {
				if ("edit".equals(edit) || "hotEdit".equals(edit)) {
					// commitLables runs first because it resets oralDone and the flags. A
					// description reply arriving later then checks flags that already reflect the
					// tag requests sent.
					commitLables();
					updateCircleOral(introCount);

				} else {
					// Create mode fills the shared bean and goes through the picture upload, which
					// then sends the create request.
					item.setIntroduce(introCount);
					item.setName(circleName.trim());
					item.setLables(lableDatas);
					uploadPersonPic(item);
				}
			}

			break;
		case R.id.nullView:
			// Tapping the empty area turns the typed text into a tag.
			addLabel();
			break;
		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end must use the same name; both use "CreateCircleFinshActivity".
		MobclickAgent.onPageStart("CreateCircleFinshActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CreateCircleFinshActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_info_layout1);
		netLoadingDialog = new NetLoadingDialog(this);
		// Read before initView, because initView writes this value into the counter.
		circleInfoLength = getResources()
				.getInteger(R.integer.circleinfo_length);
		// Views must exist before initDatas, which writes the button text and description and
		// builds the tag chips in lableView.
		initView();
		initListener();
		initDatas();
	}

	private void initDatas() {
		lastUpdateUserId = UserHelper.getUserId(this);
		intent = getIntent();
		edit = intent.getStringExtra("edit");
		mqCircleLabel.clearFocus();

		// Reuses the list if it already exists, so repeated initialisation never duplicates tags.
		if (lableDatas != null) {
			lableDatas.clear();
		}
		if (lableDatas == null) {
			lableDatas = new ArrayList<CircleTag>();
		}

		if (!"edit".equals(edit) && !"hotEdit".equals(edit)) {
			item = new CreateCommunityBean();
			// The service is created only in create mode. Only uploadPersonPic uses it, and that
			// runs only in create mode.
			mService = new MQ_ServiceImpl();

			if (intent.getStringExtra("circlePermission") != null) {
				isPowerPub = Integer.parseInt(intent
						.getStringExtra("circlePermission"));
			}

			circleName = intent.getStringExtra("circleName");
			photoName = intent.getStringExtra("photoName");
			picPath = intent.getStringExtra("picPath");
		} else {
			// Edit mode requires a numeric "circleId" extra; parseInt throws on a missing or
			// non-numeric value.
			circleId = Integer.parseInt(intent.getStringExtra("circleId"));
			backGroundUrl = intent.getStringExtra("backGroundUrl");
			circleLog = intent.getStringExtra("circleLog");
			oldLableDatas = new ArrayList<CircleTag>();
			newLableDatas = new ArrayList<CircleTag>();
			finalLableDatas = new ArrayList<CircleTag>();
			circleDesc = intent.getStringExtra("circleDesc");
			oldLableDatas = (ArrayList<CircleTag>) intent
					.getSerializableExtra("lableDatas");
			// The current list starts as a copy of the opened tags. Removals from lableDatas leave
			// oldLableDatas intact for the diff in commitLables.
			lableDatas.addAll(oldLableDatas);
			createCommunity.setText("确定");

			mqIntroContent.setText(circleDesc);
			initEditorContent();
		}

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// With the label field empty, a key event removes the last tag and redraws the chips,
		// working like backspace over the tag row.
		if ("".equals(mqCircleLabel.getText().toString().trim())) {
			if (lableDatas.size() > 0) {
				lableDatas.remove((lableDatas.size() - 1));
				mqCircleLabel.setText("");
				initEditorContent();
			}

		}
		return false;
	}

	private void addLabel() {
		// A size above 4 means five tags already exist, so a sixth is refused and the typed text
		// cleared.
		if (lableDatas.size() > 4) {
			Toast.makeText(this, "最多只能添加5个标签！", Toast.LENGTH_SHORT).show();
			mqCircleLabel.setText("");
			initEditorContent();
		} else {
			String typeLable = mqCircleLabel.getText().toString().trim();
			if (!"".equals(typeLable)) {

				// The scan stops at the first exact name match. Names differing only in case or
				// spacing inside count as different tags.
				for (CircleTag dateItem : lableDatas) {
					if (dateItem.getTagName().equals(typeLable)) {
						isSame = true;
						break;
					} else {
						isSame = false;
					}
				}

				// A duplicate is dropped silently: the field is cleared and no tag is added.
				if (isSame == true) {
					isSame = false;
					mqCircleLabel.requestFocus();
					mqCircleLabel.setFocusableInTouchMode(true);
					mqCircleLabel.setText("");
					initEditorContent();

				} else {
					CircleTag circleTag = new CircleTag();
					circleTag.setTagName(typeLable);
					lableDatas.add(circleTag);

					mqCircleLabel.requestFocus();
					mqCircleLabel.setFocusableInTouchMode(true);
					mqCircleLabel.setText("");
					initEditorContent();
				}
			}

		}
	}

	private void initListener() {
		back.setOnClickListener(this);
		createCommunity.setOnClickListener(this);
		lableView.setOnClickListener(this);
		nullView.setOnClickListener(this);
	}

	private void initEditorContent() {

		// Chips are rebuilt from scratch on every change, so the view always mirrors lableDatas.
		lableView.removeAllViews();
		for (int i = 0; i < lableDatas.size(); i++) {
			if (!"".equals(lableDatas.get(i).getTagName())) {
				// Tags longer than 5 characters are dropped here. Decrementing i keeps the loop on
				// the element that shifted into the removed slot.
				if (lableDatas.get(i).getTagName().length() > 5) {
					Toast.makeText(this, "标签长度不能超过5个字符", Toast.LENGTH_SHORT)
							.show();
					lableDatas.remove(i);
					i--;
				} else {

					Random random = new Random();
					int nextInt = random.nextInt(3);

					View view = LayoutInflater.from(this).inflate(
							R.layout.create_lable_item_layout, null);
					TextView name = (TextView) view
							.findViewById(R.id.lableName);
					name.setText(lableDatas.get(i).getTagName());
					Resources resources = getResources();
					// The colour depends on the list size, not the chip's position, so all chips
					// share one colour. For example, three tags all show yellow.
					switch (lableDatas.size()) {
					case 1:
						name.setBackgroundColor(resources
								.getColor(R.color.purple));
						break;
					case 2:
						name.setBackgroundColor(resources
								.getColor(R.color.red));
						break;
					case 3:
						name.setBackgroundColor(resources
								.getColor(R.color.yellow));
						break;
					case 4:
						name.setBackgroundColor(resources
								.getColor(R.color.orange));
						break;
					case 5:
						name.setBackgroundColor(resources
								.getColor(R.color.blue));
						break;

					default:
						break;
					}

					view.setPadding(2, 2, 2, 2);
					// The delete handler captures the tag name, not the index, because indexes
					// change after any removal.
					view.setOnClickListener(new DeleteCurrLable(lableDatas
							.get(i).getTagName()));
					lableView.addView(view);
				}
			}

		}
	}

	private void initView() {
		back = findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		createCommunity = (TextView) findViewById(R.id.createCommunity);
		mqCircleLabel = (EditText) findViewById(R.id.mqCircleLabel);
		mqIntroContent = (EditText) findViewById(R.id.mqIntroContent);
		lableView = (LinearLayout) findViewById(R.id.lableView);
		nullView = findViewById(R.id.nullView);

		title.setText("圈资料");
		createCommunity.setText("完成");
		title.setTextColor(getResources().getColor(R.color.main_red));
		createCommunity.setTextColor(getResources().getColor(R.color.main_red));
		countTv = (TextView) findViewById(R.id.circle_info_count);
		// The counter starts at the full allowance and counts down as text is typed.
		countTv.setText("" + circleInfoLength);
		mqIntroContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int i = mqIntroContent.getText().toString().length();
				if (i >= circleInfoLength)
					countTv.setTextColor(getResources().getColor(
							R.color.main_red));
				// Shows the remaining characters, for example 100 − 95 = 5. It goes negative when
				// the text is over the limit.
				countTv.setText("" + (circleInfoLength - i));

			}
		});
	}

	/**
	 * Click handler for one tag chip; it opens the delete confirmation for that chip's name.
	 */
	private class DeleteCurrLable implements View.OnClickListener {

		private String content;

		public DeleteCurrLable(String content) {
			this.content = content;
		}

		@Override
		public void onClick(View v) {
			showComfirmDialog(this.content);
		}
	}

	private void showComfirmDialog(final String content) {
		new AlertDialog.Builder(this)
				.setMessage("是否删除该标签？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Removal matches by name. addLabel keeps names unique, so normally one
						// entry matches.
						for (int i = 0; i < lableDatas.size(); i++) {
							if (content.equals(lableDatas.get(i).getTagName())) {
								lableDatas.remove(i);
							}
						}
						initEditorContent();
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void uploadPersonPic(final CreateCommunityBean itemBean) {
		// With no picture path, the create request is sent at once with no image URL, which
		// selects the default logo.
		if (picPath != null) {
			new AsyncTask<Void, Void, String>() {
				private String result;

				@Override
				protected String doInBackground(Void... params) {
					try {
						// A path already starting with "http" is treated as uploaded and used as
						// the image URL without a new upload.
						if (!picPath.startsWith("http")) {
							result = mService.uploadPic(picPath);
						} else {
							result = picPath;
						}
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
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					netLoadingDialog.cancel();
					// A failed upload still creates the circle, with a null image URL, after
					// showing the upload failure toast.
					if (result == null) {
						Toast.makeText(
								CreateCircleFinshActivity.this,
								getResources().getString(
										R.string.upload_pic_faith),
								Toast.LENGTH_SHORT).show();
						itemBean.setImageURL(null);
						uploadNewCommunityInfo(isPowerPub, itemBean);
					} else {
						itemBean.setImageURL(result);
						uploadNewCommunityInfo(isPowerPub, itemBean);

					}
				}
			}.execute();

		} else {
			uploadNewCommunityInfo(isPowerPub, itemBean);

		}

	}

	/**
	 * 发布新圈
	 */
	private void uploadNewCommunityInfo(int isPowerPub,
			CreateCommunityBean itemBean) {
		String photo_Name = null;
		RequestBean bean = new RequestBean();
		communityBean = new MyCommunityBean();
		JSONObject o = null;
		try {
			JSONArray lables = new JSONArray();

			List<CircleTag> lableDatas2 = itemBean.getLables();
			if (lableDatas2 != null && lableDatas2.size() > 0) {
				for (CircleTag it : itemBean.getLables()) {
					lables.put(new JSONObject().put("tagId", it.getTagId())
							.put("tagName", it.getTagName()));
				}

			}
			// The photo name is the text after the last slash, for example "img/logo.png" gives
			// "logo.png".
			if (itemBean.getImageURL() != null) {
				String imagePath = itemBean.getImageURL();
				int lastIndexOf = imagePath.lastIndexOf("/");
				photo_Name = imagePath.substring(lastIndexOf + 1);
			}
			// joinPermission is always 1. The logo falls back to Const.DEFAULT_IMAGE_URL with the
			// fixed name "ic_launcher.png" when there is no image URL.
			o = new JSONObject()
					.put("circleName", itemBean.getName())
					.put("createUserId", UserHelper.getUserId(this))
					.put("circleTags", lables)
					.put("circleLogo",
							itemBean.getImageURL() == null ? new JSONObject()
									.put("photoUrl", Const.DEFAULT_IMAGE_URL)
									.put("photoName", "ic_launcher.png")
									: new JSONObject().put("photoUrl",
											itemBean.getImageURL()).put(
											"photoName", photo_Name))
					.put("browsePermission", isPowerPub).put("joinPermission", 1)
					.put("circleDesc", itemBean.getIntroduce())
					.put("pictures", null);
			bean.setData(o);

			communityBean.setCommunityName(itemBean.getName());
			communityBean.setId("");
			communityBean.setImageURL(itemBean.getImageURL());
			communityBean.setLogoPhotoId("");

		} catch (Exception e) {
			e.printStackTrace();
		}
		// These are set outside the try, so the request is still sent if building the JSON threw
		// partway.
		bean.setServiceURL(Const.Q_COMPELTE);
		bean.setUserId(UserHelper.getUserId(this));

		RequestFromService service = new RequestFromService(this, bean, 11);
		new Handler(this);
		service.execute();
		netLoadingDialog.showLoading();

	}

	private void updateCircleOral(String introCount) {
		// 设置平方介绍
		RequestBean bean = new RequestBean();
		try {
			// Only the circle id, the updater and the new description are sent; the tags go in
			// separate requests.
			bean.setData(new JSONObject().put("id", circleId)
					.put("lastUpdateUserId", lastUpdateUserId)
					.put("circleDesc", introCount));
		} catch (Exception e) {
			e.printStackTrace();
		}
		bean.setServiceURL(Const.UPDATE_Q_ORAL);

		// The loading dialog shown here is cancelled when message 73 arrives.
		RequestFromService service = new RequestFromService(this, bean, 73);
		netLoadingDialog.showLoading();

		service.execute();

	}

	/**
	 * Reply state of the tag requests, set by messages 102 and 74. "-1" means no reply handled
	 * yet, "0" means nothing was sent or the server answered "0000", anything else is the server
	 * message to show.
	 */
	private String createFlag = "-1";
	private String deleteFlag = "-1";
	// Set once the description reply succeeded in edit mode; a later tag reply then ends the edit.
	private boolean oralDone = false;

	private void finishTagEdit() {
		// Any "-1" means a tag reply is still outstanding, so nothing is decided yet.
		if ("-1".equals(createFlag) || "-1".equals(deleteFlag)) {
			return;
		}
		// Success needs both tag flags at "0". Then the screen returns RESULT_OK with the original
		// intent.
		if ("0".equals(createFlag) && "0".equals(deleteFlag)) {
			setResult(RESULT_OK, intent);
			finish();
		} else {
			// Otherwise each flag other than "0" holds a server message, which is shown while the
			// screen stays open for another try.
			if (!"0".equals(createFlag)) {
				Toast.makeText(this, createFlag, Toast.LENGTH_SHORT).show();
			}
			if (!"0".equals(deleteFlag)) {
				Toast.makeText(this, deleteFlag, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 圈标签新建或修改
	 */
	private void createCircleLable(String extFlag, List<CircleTag> lables) {
		RequestBean bean = new RequestBean();
		try {
			JSONArray jsonArray = new JSONArray();
			// The request data is set only for a non-empty list. The caller sends this request
			// only when new tags exist.
			if (lables != null && lables.size() > 0) {
				for (CircleTag it : lables) {
					JSONObject json = new JSONObject();
					json.put("tagName", it.getTagName());
					json.put("extFlag", extFlag);// extFlag -1 添加 extFlag -2
													// 删除
					if (it.getTagId() != 0) {
						json.put("tagId", it.getTagId());
					}
					jsonArray.put(json);
				}

				bean.setData(new JSONObject().put("id", circleId)
						.put("lastUpdateUserId", UserHelper.getUserId(this))
						.put("circleTags", jsonArray));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		bean.setServiceURL(Const.UPDATE_Q_LABLE);

		RequestFromService service = new RequestFromService(this, bean, 102);
		service.execute();
	}

	/**
	 * Splits the edited tag list against the tags the screen opened with. Tags with id 0 are new
	 * and go to newLableDatas. A kept tag goes to finalLableDatas and is removed from
	 * oldLableDatas, so whatever remains in oldLableDatas was dropped by the user. New tags and
	 * deletions are sent in separate requests. Example: opened with ids 3 and 7, now holding 7 and
	 * one new tag; id 3 is left over, so a delete for 3 is sent and the new tag is created.
	 */
	private void commitLables() {
		newLableDatas.clear();
		// Cleared so a description reply from an earlier submit cannot end this one early.
		oralDone = false;
		createFlag = "0";
		// Both flags start settled; each one is set back to "-1" only if its request is actually
		// sent.
		deleteFlag = "0";

		for (CircleTag circleTag : lableDatas) {

			// A tagId of 0 marks a tag added on this screen and not yet stored on the server.
			if (0 == circleTag.getTagId()) {
				newLableDatas.add(circleTag);
			} else {
				// A tag with an id that matches an opened tag is kept. Removing it from
				// oldLableDatas leaves only the tags to delete.
				for (int i = 0; i < oldLableDatas.size(); i++) {
					if (circleTag.getTagId() == oldLableDatas.get(i).getTagId()) {
						finalLableDatas.add(circleTag);
						oldLableDatas.remove(i);
					}
				}
			}
		}

		// No create request is sent when nothing is new, so createFlag stays "0" and does not
		// block completion.
		if (newLableDatas != null && newLableDatas.size() > 0) {
			createFlag = "-1";
			createCircleLable("-1", newLableDatas);
		}
		if (oldLableDatas != null && oldLableDatas.size() > 0) {
			deleteFlag = "-1";
			deleteOldLables(oldLableDatas);
		}

	}

	private void deleteOldLables(List<CircleTag> oldLableDatas) {
		// "-2" is the extFlag for deletion, as opposed to "-1" for adding.
		deleCircleLable("-2", oldLableDatas);

	}

	/**
	 * 删除圈子标签
	 */
	private void deleCircleLable(String extFlag, List<CircleTag> lables) {
		RequestBean bean = new RequestBean();
		try {
			JSONArray jsonArray = new JSONArray();
			// Each dropped tag is sent with the "-2" flag, and its id when non-zero.
			if (lables != null) {
				for (CircleTag it : lables) {
					JSONObject json = new JSONObject();
					json.put("tagName", it.getTagName());
					json.put("extFlag", extFlag);// extFlag -1 添加 extFlag -2
													// 删除
					if (it.getTagId() != 0) {
						json.put("tagId", it.getTagId());
					}
					jsonArray.put(json);
				}

				bean.setData(new JSONObject().put("id", circleId)
						.put("lastUpdateUserId", UserHelper.getUserId(this))
						.put("circleTags", jsonArray));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		bean.setServiceURL(Const.UPDATE_Q_LABLE);

		// Reply code 74 sets deleteFlag in handleMessage.
		RequestFromService service = new RequestFromService(this, bean, 74);
		service.execute();
	}
}
