/*
 * Final step of creating a community: fetches community types from the server into a two-level
 * expandable list, lets the user pick one child type, then optionally uploads the chosen picture
 * and submits the community. onCreate reads the intent extras and starts loadCommunityType. The
 * finish button is gated on typeId and runs uploadPersonPic, which then calls
 * uploadNewCommunityInfo. Each request is a RequestFromService built with code 7 or 11, which
 * handleMessage switches on. A watcher thread waits up to 10 seconds for each request and, on
 * timeout, sets a flag and posts a what 0 message carrying an error text.
 */
package com.mimevio.activity.community;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.evrelor.hy.bean.CircleTag;
import com.mimevio.adapter.community.ExpandInfoAdapter;
import com.mimevio.bean.community.CommunityTypeItemBean;
import com.mimevio.bean.community.CreateCommunityBean;
import com.mimevio.bean.community.MyCommunityBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.request.RequestFromService;
import com.mimevio.service.MQ_Service;
import com.mimevio.service.MQ_ServiceImpl;
import com.mimevio.utils.CommonThreadPool;
import com.mimevio.utils.Const;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so the Handlers created in both request methods deliver their
 * messages to handleMessage on this activity.
 */
public class CreateFinishCommunityActivity extends Activity implements
		View.OnClickListener, ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener, Handler.Callback {
	private View back;
	private TextView title;
	private ExpandableListView listview;
	private TextView finishButton;

	/**
	 * Keys are the group position string concatenated with the child position string, so group 1,
	 * child 2 gives "12"; true marks the selected child for the adapter.
	 */
	private HashMap<String, Boolean> selectMap;
	private MQ_Service mService;
	private ProgressDialog pd;
	private String picPath;
	private String photeName;
	/**
	 * Built during submission with an empty id; case 11 of handleMessage fills in the server id
	 * before returning it to the caller.
	 */
	private MyCommunityBean communityBean;

	/**
	 * groupName and childName are parallel lists: childName entry i holds the children of group i,
	 * even when that list is empty.
	 */
	private List<CommunityTypeItemBean> groupName;
	/**
	 * Title arrays rebuilt from the bean lists in refreshUI and handed to the adapter.
	 */
	private String[] str_group_items_;
	private List<List<CommunityTypeItemBean>> childName;
	private String[][] str_child_items_;
	private ExpandInfoAdapter adapter;
	private CreateCommunityBean itemBean;

	/**
	 * Timeout flags are set by the watcher threads; handleMessage reads them to skip the generic
	 * failure toast, because the what 0 message already showed one.
	 */
	private boolean isTimerOut_loadCommunityType = false;
	private boolean isTimerOut_finish = false;
	/**
	 * -1 means no type chosen yet; onChildClick sets it and onClick refuses to submit while it is
	 * still -1.
	 */
	private int typeId = -1;
	/**
	 * currStr is the selectMap key of the current selection and preStr the previous one, so only
	 * one child stays marked.
	 */
	private String currStr = "";
	private String preStr = "";

	/**
	 * Umeng page and duration tracking, paired with the calls in onPause.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CreateFinishCommunityActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CreateFinishCommunityActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_finish_community_layout);
		initViews();
		initListensers();
		// Views and listeners must exist first, because inintDatas sets their texts and starts the
		// type request.
		inintDatas();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		back = findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		finishButton = (TextView) findViewById(R.id.createCommunity);
		listview = (ExpandableListView) findViewById(R.id.id_expandablelist);
		// 不显示默认是logo
		listview.setOnChildClickListener(this);
		listview.setOnGroupClickListener(this);
		listview.setGroupIndicator(null);
		listview.setVerticalScrollBarEnabled(false);
		listview.setCacheColorHint(0x00000000);
		listview.setDividerHeight(0);
		listview.setGroupIndicator(null);
	}

	/**
	 * 设置监听器
	 */
	private void initListensers() {
		back.setOnClickListener(this);
		finishButton.setOnClickListener(this);
	}

	private void inintDatas() {
		photeName = getIntent().getStringExtra("photeName");
		picPath = getIntent().getStringExtra("picPath");
		selectMap = new HashMap<String, Boolean>();
		mService = new MQ_ServiceImpl();
		title.setText(getResources().getString(R.string.q_base_info_select));
		finishButton.setText(getResources().getString(R.string.compelte_step));
		// The CreateCommunityBean from the earlier steps is fetched from CommonThreadPool using
		// the string in the "bean" extra, with 10000L as the second argument.
		itemBean = (CreateCommunityBean) CommonThreadPool.getTransferedObject(
				getIntent().getExtras().getString("bean"), 10000L);
		loadCommunityType();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			this.finish();
		} else if (v.getId() == R.id.createCommunity) {
			// Submission needs a chosen child type; otherwise a toast asks for one.
			if (typeId == -1) {
				Toast.makeText(this,
						getResources().getString(R.string.q_choice_type),
						Toast.LENGTH_SHORT).show();
			} else {
				uploadPersonPic(itemBean);
			}

		}

	}

	/**
	 * 上传头像
	 */
	private void uploadPersonPic(final CreateCommunityBean bean) {
		// With no picture path the upload is skipped and the bean is submitted with its current
		// image URL.
		if (picPath != null) {
			new AsyncTask<Void, Void, String>() {
				private String result;

				@Override
				protected String doInBackground(Void... params) {
					try {
						// Exceptions are only logged, so a failed upload leaves result null.
						result = mService.uploadPic(picPath);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return result;
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					pd = ProgressDialog
							.show(CreateFinishCommunityActivity.this, getResources().getString(R.string.upload_pic),
									getString(R.string.uploading_pic));
				}

				@Override
				protected void onPostExecute(String data) {
					super.onPostExecute(data);
					pd.dismiss();
					// A failed upload does not stop creation: the image URL is cleared so the
					// payload falls back to the default logo.
					if (data == null) {
						Toast.makeText(CreateFinishCommunityActivity.this, getResources().getString(R.string.upload_pic_faith),
								Toast.LENGTH_SHORT).show();
						bean.setImageURL(null);
						uploadNewCommunityInfo(typeId, bean);
					} else {
						bean.setImageURL(data);
						uploadNewCommunityInfo(typeId, bean);
					}
				}
			}.execute();
		} else {
			uploadNewCommunityInfo(typeId, bean);
		}

	}

	/**
	 * 上传圈子信息
	 */
	private void uploadNewCommunityInfo(final int typeId,
			final CreateCommunityBean itemBean) {
		// The chosen type id is written into the bean and is also sent as "typeId" in the payload.
		if (itemBean != null) {
			itemBean.setType(typeId);
		}
		String pName = null;
		RequestBean item = new RequestBean();
		communityBean = new MyCommunityBean();
		try {
			JSONArray lablesArray = new JSONArray();
			List<CircleTag> lableDatas = itemBean.getLables();
			if (lableDatas != null && lableDatas.size() > 0) {
				for (CircleTag it : itemBean.getLables()) {
					lablesArray.put(new JSONObject().put("tagName",
							it.getTagName()));
				}
			}
			if (itemBean.getImageURL() != null) {
				String[] subUrl = itemBean.getImageURL().split("/");
				for (int i = 0; i < subUrl.length; i++) {
					if (subUrl[i].contains(".png")) {
						pName = subUrl[i];
					}
				}
			}
			// Builds the request body; with no image URL the logo is Const.DEFAULT_IMAGE_URL with
			// "ic_launcher.png". Both permissions are fixed at 1, and putting null for "pictures"
			// leaves that key absent under org.json rules.
			item.setData(new JSONObject()
					.put("circleName", itemBean.getName())
					.put("currAreaCity", itemBean.getCityCode())
					.put("currAreaProvince", itemBean.getProvinceCode())
					.put("createUserId", UserHelper.getUserId(this))
					.put("circleTags", lablesArray)
					.put("circleLogo",
							itemBean.getImageURL() == null ? new JSONObject()
									.put("photoUrl",
											Const.DEFAULT_IMAGE_URL)
									.put("photoName", "ic_launcher.png")
									: new JSONObject()
											.put("photoUrl",
													itemBean.getImageURL())
											.put("photoName", pName))
					.put("browsePermission", 1).put("joinPermission", 1)
					.put("circleDesc", itemBean.getIntroduce())
					.put("typeId", typeId).put("pictures", null));

			// Mirrors the submitted name and image into the result bean; the id is filled in only
			// after the server replies.
			communityBean.setCommunityName(itemBean.getName());
			communityBean.setId("");
			communityBean.setImageURL(itemBean.getImageURL());
			communityBean.setLogoPhotoId("");
		} catch (Exception e) {
			e.printStackTrace();
		}
		item.setServiceURL(Const.Q_COMPELTE);
		item.setUserId(UserHelper.getUserId(this));
		// Code 11 is the case handleMessage uses for this submission's response.
		final RequestFromService service = new RequestFromService(this, item,
				11);
		final Handler handler = new Handler(this);
		ProgressDialogUtil
				.showProgressDialog(findViewById(R.id.parentView), this,
						getString(R.string.q_finish),
						getString(R.string.q_finish_tip));
		service.execute();
		// Waits off the UI thread so the 10-second limit can be enforced. The task is not
		// cancelled on timeout, so a late result can still reach case 11, where the flag
		// suppresses a second toast.
		new Thread() {
			@Override
			public void run() {
				try {
					service.get(10000L, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (TimeoutException e) {
					e.printStackTrace();
					isTimerOut_finish = true;
					Message message = Message.obtain(handler, 0, getResources().getString(
							R.string.request_net_faith));
					message.sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * 子节点点击事件
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// The child's id string is parsed as the type id; a non-numeric id would throw
		// NumberFormatException.
		typeId = Integer.valueOf(childName.get(groupPosition)
				.get(childPosition).getId());
		preStr = currStr;
		// Group 0, child 3 gives the key "03".
		currStr = String.valueOf(groupPosition).concat(
				String.valueOf(childPosition));
		// On the first selection preStr is empty, so there is no earlier mark to clear.
		if (!"".equals(preStr)) {
			selectMap.put(preStr, false);
		}
		selectMap.put(currStr, true);
		adapter.updateStatus(selectMap);
		adapter.notifyDataSetChanged();

		// Returning false leaves the list's default click handling in place.
		return false;
	}

	/**
	 * 父节点点击事件
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning false lets groups expand and collapse normally.
		return false;
	}

	/**
	 * 请求圈子类型
	 */
	private void loadCommunityType() {
		RequestBean item = new RequestBean();
		try {
			// The type request sends an empty JSON object as its data.
			item.setData(new JSONObject());
		} catch (Exception e) {
			e.printStackTrace();
		}
		item.setServiceURL(Const.Q_TYPE);
		item.setUserId(UserHelper.getUserId(this));
		// Code 7 routes this response to the type-list case in handleMessage.
		final RequestFromService service = new RequestFromService(this, item,
				7);
		final Handler handler = new Handler(this);
		ProgressDialogUtil.showProgressDialog(findViewById(R.id.parentView),
				this, getResources().getString(R.string.q_load_type), getResources().getString(
						R.string.q_load_type_tip));
		service.execute();
		new Thread() {
			@Override
			public void run() {
				try {
					service.get(10000L, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (TimeoutException e) {
					e.printStackTrace();
					isTimerOut_loadCommunityType = true;
					Message message = Message.obtain(handler, 0, getResources().getString(
							R.string.request_net_faith));
					message.sendToTarget();
				}
			}
		}.start();
	}

	private void refreshUI() {
		// Flattens the beans into title arrays in the same order, e.g. 2 groups with 3 and 0
		// children give a 2-row jagged array with rows of length 3 and 0.
		str_group_items_ = new String[groupName.size()];
		// Group and child titles for the adapter
		for (int i = 0; i < groupName.size(); i++) {
			str_group_items_[i] = groupName.get(i).getTypeName();
		}
		str_child_items_ = new String[childName.size()][];
		for (int i = 0; i < childName.size(); i++) {
			str_child_items_[i] = new String[childName.get(i).size()];
			for (int j = 0; j < childName.get(i).size(); j++) {
				str_child_items_[i][j] = childName.get(i).get(j).getTypeName();
			}
		}
		adapter = new ExpandInfoAdapter(str_group_items_, str_child_items_,
				this);
		listview.setAdapter(adapter);
	}

	/**
	 * Empty or null data leaves both lists empty, so refreshUI shows an empty list.
	 */
	private void getResposeData(String data) throws JSONException {
		groupName = new ArrayList<CommunityTypeItemBean>();
		childName = new ArrayList<List<CommunityTypeItemBean>>();
		if (!TextUtils.isEmpty(data)) {
			// data array:
			JSONArray jsonArray = new JSONArray(data);
			if (jsonArray.length() > 0) {
				for (int i = 0, j = jsonArray.length(); i < j; i++) {
					List<CommunityTypeItemBean> childSubName = new ArrayList<CommunityTypeItemBean>();
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					CommunityTypeItemBean item = new CommunityTypeItemBean();
					// A JSON null childTypes is read by getString as the text "null", so that
					// group gets an empty child list and the indices stay aligned.
					if (jsonItem.getString("childTypes") != null
							&& !"null".equals(jsonItem
									.getString("childTypes"))) {
						JSONArray jsonSubArray = new JSONArray(
								jsonItem.getString("childTypes"));
						if (jsonSubArray.length() > 0) {
							for (int ii = 0, jj = jsonSubArray.length(); ii < jj; ii++) {
								JSONObject jsonItem1 = jsonSubArray
										.getJSONObject(ii);
								CommunityTypeItemBean item1 = new CommunityTypeItemBean();
								item1.setChildTypes(jsonItem1
										.getString("childTypes"));
								item1.setId(jsonItem1.getString("id"));
								item1.setTypeName(jsonItem1
										.getString("typeName"));
								childSubName.add(item1);
							}

						}
					}
					item.setId(jsonItem.getString("id"));
					item.setTypeName(jsonItem.getString("typeName"));
					groupName.add(item);
					childName.add(childSubName);
				}
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// what 7 is the type list, 11 is the create result and 0 is a timeout notice from a
		// watcher thread.
		switch (msg.what) {
		case 7:
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean data = (ResponseBean) msg.obj;
			if (data == null) {
				listview.setVisibility(View.GONE);
				// After a timeout the what 0 message has already shown an error, so the flag is
				// only reset.
				if (!isTimerOut_loadCommunityType) {
					Toast.makeText(this, getResources().getString(R.string.request_faith),
							Toast.LENGTH_SHORT).show();
				} else {
					isTimerOut_loadCommunityType = false;
				}
			} else {
				// "0000" is the success code; any other code shows the server's message.
				if ("0000".equals(data.getCode())) {
					try {
						if (data.getRecord() != null) {
							listview.setVisibility(View.VISIBLE);
							getResposeData(data.getRecord());
							refreshUI();
						} else {
							listview.setVisibility(View.GONE);
							Toast.makeText(this, getResources().getString(R.string.respose_no_datas),
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						listview.setVisibility(View.GONE);
						Toast.makeText(this, getResources().getString(R.string.json_purse_error_tip),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					listview.setVisibility(View.GONE);
					Toast.makeText(this, data.getMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case 11:
			ProgressDialogUtil.dismissProgressDialog();
			data = (ResponseBean) msg.obj;
			// The flag is read and then reset at once, so the next submission starts clean.
			boolean timedOut = isTimerOut_finish;
			isTimerOut_finish = false;
			if (data == null) {
				if (!timedOut) {
					Toast.makeText(this, getResources().getString(R.string.request_faith),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				if ("0000".equals(data.getCode())) {
					String jsonStr = data.getRecord();
					if(jsonStr == null){
						if(!timedOut){
							Toast.makeText(this, getResources().getString(R.string.request_faith),
									Toast.LENGTH_SHORT).show();
						}else{
							isTimerOut_finish = false;
						}
					}else{
						// The returned record is taken as the new community's id and sent back to
						// the caller under "ok" with RESULT_OK.
						communityBean.setId(jsonStr);
						Intent intent = new Intent();
						intent.putExtra("ok", communityBean);
						setResult(RESULT_OK, intent);
						finish();
					}
				} else {
					Toast.makeText(this, data.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 0:
			String requestData = (String) msg.obj;
			// The dialog is dismissed and the text shown only when the timeout message carries
			// text.
			if (requestData != null) {
				ProgressDialogUtil.dismissProgressDialog();
				Toast.makeText(this, requestData, Toast.LENGTH_SHORT).show();
			}

			break;
		}
		// Returning false tells the Handler the message was not fully consumed.
		return false;
	}
}
