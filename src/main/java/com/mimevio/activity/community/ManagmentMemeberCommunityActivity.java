/*
 * Shows a community's members as a host header, a managers grid and an ordinary-members grid, and
 * opens an option screen for any member tapped. onCreate finds the views, wires listeners, then
 * requests the full member list for the "qId" extra. The reply arrives in handleMessage,
 * initResponseDatas sorts it by roleId into host, managers and members, and refreshUI loads those
 * lists into the two adapters. Typing in the search box sends a nickname search whose reply is
 * merged through refreshSearchUI, while clearing the box reloads the full list. Results from the
 * option screen move or remove members in the adapters locally, and leaving the screen returns a
 * member total to the caller.
 */
package com.mimevio.activity.community;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.mimevio.adapter.community.ManagmentMemeberCommunityAdapter;
import com.mimevio.bean.community.CommunityMemeberBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.download.AsynImageLoader;
import com.mimevio.images.utils.ImageLoader;
import com.mimevio.request.RequestFromService;
import com.mimevio.utils.CommonThreadPool;
import com.mimevio.utils.Const;
import com.mimevio.utils.ImageTools;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.modifyview.CircularImage;
import com.mimevio.widget.modifyview.OptionView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManagmentMemeberCommunityActivity extends Activity implements
		View.OnClickListener, Handler.Callback, TextWatcher {

	private GridView managerViews;

	private View back;
	private CircularImage hostPic;
	private TextView hostName;

	private TextView managentCount;

	private TextView commendCount;

	private GridView commenViews;

	private View initButtonView;
	/**
	 * Request code for every OptionView launch, so all of their results land in the single
	 * CHOICE_POP case of onActivityResult.
	 */
	private static final int CHOICE_POP = 0;

	private ManagmentMemeberCommunityAdapter managerAdapter;
	private ManagmentMemeberCommunityAdapter commenAdapter;

	private List<CommunityMemeberBean> managerDatas;
	private List<CommunityMemeberBean> commendDatas;

	/**
	 * After a tap, the bean from the tapped grid is set and the other is null; onActivityResult
	 * uses which one is non-null to pick the adapter a removal or role change applies to.
	 */
	private CommunityMemeberBean managerBean;
	private CommunityMemeberBean commendBean;
	private CommunityMemeberBean hostBean;
	private CommunityMemeberBean mySelfBean; // 当前用户详细信息

	private EditText searchMemeber;

	private View noMDtatas;
	private View noCDtatas;

	private AsynImageLoader asynImageLoader;
	/**
	 * Set by the watcher thread when the member request runs past ten seconds, so the late null
	 * reply in handleMessage shows no second failure toast; each reply resets it.
	 */
	private boolean isTimerOut = false;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ManagmentMemeberCommunityActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ManagmentMemeberCommunityActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_managment_member_layout);

		// Order matters: the listeners and the data setup both use the views that initViews looks
		// up.
		initViews();
		initListensers();
		inintDatas();
	}

	private void initViews() {
		searchMemeber = (EditText) findViewById(R.id.searchMemeber);

		noCDtatas = findViewById(R.id.noCDtatas);
		noMDtatas = findViewById(R.id.noMDtatas);

		back = findViewById(R.id.back);
		initButtonView = findViewById(R.id.initButtonView);

		hostPic = (CircularImage) findViewById(R.id.hostPic);
		hostName = (TextView) findViewById(R.id.hostName);

		managentCount = (TextView) findViewById(R.id.managentCount);
		commendCount = (TextView) findViewById(R.id.commendCount);
		managerViews = (GridView) findViewById(R.id.managerViews);
		commenViews = (GridView) findViewById(R.id.commenViews);
	}

	private void initListensers() {
		back.setOnClickListener(this);
		initButtonView.setOnClickListener(this);
		searchMemeber.addTextChangedListener(this);
		managerViews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Both beans go to the option screen as strings from
				// CommonThreadPool.asyncTransferObject, together with the community id and the
				// manager count as the header currently shows it.
				managerBean = managerAdapter.getItem(position);
				commendBean = null;
				Intent intent = new Intent(ManagmentMemeberCommunityActivity.this,
						OptionView.class);
				Bundle bundle = new Bundle();
				bundle.putString("bean",
						CommonThreadPool.asyncTransferObject(managerBean));
				bundle.putString("mySelfBean",
						CommonThreadPool.asyncTransferObject(mySelfBean));
				intent.putExtras(bundle);

				intent.putExtra("qId", getIntent().getStringExtra("qId"));
				intent.putExtra("managerCount", managentCount.getText().toString());
				startActivityForResult(intent, CHOICE_POP);
			}
		});
		commenViews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Mirrors the managers grid, but records the tap in commendBean so later results
				// apply to the members adapter.
				commendBean = commenAdapter.getItem(position);
				managerBean = null;
				Intent intent = new Intent(ManagmentMemeberCommunityActivity.this,
						OptionView.class);
				Bundle bundle = new Bundle();
				bundle.putString("bean",
						CommonThreadPool.asyncTransferObject(commendBean));
				bundle.putString("mySelfBean",
						CommonThreadPool.asyncTransferObject(mySelfBean));
				intent.putExtras(bundle);
				intent.putExtra("managerCount", managentCount.getText().toString());
				intent.putExtra("qId", getIntent().getStringExtra("qId"));
				startActivityForResult(intent, CHOICE_POP);
			}
		});
	}

	private void inintDatas() {
		asynImageLoader = new AsynImageLoader();
		// Adapters are built before any reply arrives, so both grids start hidden with zero counts
		// and their placeholders shown until the first reply goes through refreshUI.
		managerAdapter = new ManagmentMemeberCommunityAdapter(this, managerDatas);
		commenAdapter = new ManagmentMemeberCommunityAdapter(this, commendDatas);
		managerViews.setAdapter(managerAdapter);
		commenViews.setAdapter(commenAdapter);

		managerViews.setVisibility(View.GONE);
		commenViews.setVisibility(View.GONE);
		noCDtatas.setVisibility(View.VISIBLE);
		noMDtatas.setVisibility(View.VISIBLE);

		managentCount.setText("0");
		commendCount.setText("0");
		loadCommunityMember(getIntent().getStringExtra("qId"));
	}

	/**
	 * The Back key finishes the screen and returns the member total to the caller.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}

		// The result is the sum of both adapters' counts plus one: with 2 managers and 5 members
		// the caller receives the string "8".
		int countTotal = 0;
		countTotal += managerAdapter.getCount();
		countTotal += commenAdapter.getCount();

		Intent intent = new Intent();
		intent.putExtra("ok", String.valueOf(countTotal + 1));
		setResult(RESULT_OK, intent);
		finish();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {

			// Same total as the Back key, so both ways out report the same value.
			int countTotal = 0;
			countTotal += managerAdapter.getCount();
			countTotal += commenAdapter.getCount();

			Intent intent = new Intent();
			intent.putExtra("ok", String.valueOf(countTotal + 1));
			setResult(RESULT_OK, intent);
			finish();
		} else if (v.getId() == R.id.initButtonView) {

		}
	}

	/**
	 * Reads the adapters, not the parsed lists, so the counts follow the local moves and removals
	 * made in onActivityResult.
	 */
	private void updateCount() {
		managentCount.setText(String.valueOf(managerAdapter.getCount()));
		commendCount.setText(String.valueOf(commenAdapter.getCount()));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK == resultCode && data != null) {
			switch (requestCode) {
			case CHOICE_POP:

				// Every flag defaults to false when absent; "resultObject" carries the member the
				// option screen acted on, and a missing one leaves item null.
				Serializable obj = data.getSerializableExtra("resultObject");
				String result = data.getStringExtra("ok");
				boolean isUpdateHost = data.getBooleanExtra("updateHost", false);
				boolean isTakeOut = data.getBooleanExtra("takeOut", false);
				boolean isSetManager = data.getBooleanExtra("setManager", false);
				boolean isCancelManager = data.getBooleanExtra("cacelManager", false);
				CommunityMemeberBean item = null;
				if (obj != null) {
					item = (CommunityMemeberBean) obj;
				}
				// Removal applies to whichever grid was tapped; when no member object came back,
				// nothing changes.
				if (isTakeOut) {
					if (managerBean != null) {
						if (item != null) {
							managerAdapter.takeOutMemeber(item);
							updateCount();
						}
					} else if (commendBean != null) {
						if (item != null) {
							commenAdapter.takeOutMemeber(item);
							updateCount();
						}
					}

				} else if ("ok".equals(result)) {
					// An "ok" result reopens the option screen for the same member with the status
					// string and the tapped member's role name, again under CHOICE_POP, so its
					// result comes back through this same method.
					Intent intent = new Intent(this, OptionView.class);
					Bundle bundle = new Bundle();
					bundle.putString("bean",
							CommonThreadPool.asyncTransferObject(item));
					bundle.putString("mySelfBean",
							CommonThreadPool.asyncTransferObject(mySelfBean));
					intent.putExtras(bundle);
					intent.putExtra("status", "举报");
					intent.putExtra("qId", getIntent().getStringExtra("qId"));
					if (managerBean != null) {
						intent.putExtra("rolerName", managerBean.getRoleName());
					} else if (commendBean != null) {
						intent.putExtra("rolerName", commendBean.getRoleName());
					}
					startActivityForResult(intent, CHOICE_POP);
				} else if (isSetManager) { // 如果是设置管理员,把设置的管理员成员取出来
					// 管理员中
					managerAdapter.addItem(item);
					// Promotion also shows the managers grid and hides its placeholder, because
					// the grid may have been empty and hidden before.
					managerAdapter.notifyDataSetChanged();
					managerViews.setVisibility(View.VISIBLE);
					noMDtatas.setVisibility(View.GONE);
					// 从成员中删除
					commenAdapter.takeOutMemeber(item);
					updateCount();
				} else if (isCancelManager) { // 如果是撤消管理员,把管理员取出来
					managerAdapter.takeOutMemeber(item);
					commenAdapter.addItem(item);
					commenAdapter.notifyDataSetChanged();
					updateCount();
				} else if (item != null && managerBean != null && isUpdateHost) { // 如果是转让圈主,首先把当前被转让的成员从管理员中移除,因为他今后将是圈主
					managerAdapter.takeOutMemeber(item); // 取出当前新的圈主
					// The previous host and the current user are both given roleId "3" and the
					// member role name, the same code initResponseDatas sorts into the members
					// grid.
					hostBean.setRoleId("3");
					hostBean.setRoleName("圈成员");
					mySelfBean.setRoleId("3");
					mySelfBean.setRoleName("圈成员");
					// 老圈主成为成员
					commenAdapter.addItem(hostBean);
					commenAdapter.notifyDataSetChanged();
					// 刷新Host UI信息
					asynImageLoader.showImageAsyn(hostPic, item.getImageUrl(),
							R.drawable.mq_about);
					hostName.setText(item.getNickname());
					updateCount();// 更新总数
				}
				break;
			}
		}
	}

	/**
	 * 请求圈子成员信息
	 */
	private void loadCommunityMember(String qId) {
		RequestBean request = new RequestBean();
		try {
			// The request body is a JSON object with the single key "id" holding the community id;
			// a failure while building it is only printed.
			request.setData(new JSONObject().put("id", qId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		request.setServiceURL(Const.Q_QUARY_MEMEBER);
		request.setUserId(UserHelper.getUserId(this));
		final RequestFromService service = new RequestFromService(this,
				request, 14);
		final Handler handler = new Handler(this);
		// The progress dialog stays up until handleMessage gets either the reply or the timeout
		// message.
		ProgressDialogUtil.showProgressDialog(findViewById(R.id.parentView),
				this, getString(R.string.q_member_load),
				getString(R.string.q_member_load_tip));
		service.execute();
		// The watcher blocks on service.get for up to 10000 ms off the UI thread; only a timeout
		// posts message 0 with the failure text, while interruption and execution errors are just
		// printed.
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
					isTimerOut = true;
					Message message = Message.obtain(handler, 0, getResources()
							.getString(R.string.request_net_faith));
					message.sendToTarget();
				}
			}
		}.start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Message 0 comes from the timeout watcher; it dismisses the dialog and shows the text it
		// carries, and does nothing when the text is null.
		case 0:
			String data = (String) msg.obj;
			if (data != null) {
				ProgressDialogUtil.dismissProgressDialog();
				Toast.makeText(ManagmentMemeberCommunityActivity.this, data, Toast.LENGTH_SHORT).show();
			}
			break;

		case 14:
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean communityResponse = (ResponseBean) msg.obj;
			if (communityResponse == null) {
				// After a timeout the reply may still arrive as null; the flag suppresses a second
				// toast for that case and is then cleared.
				if (!isTimerOut) {
					Toast.makeText(this,
							getResources().getString(R.string.request_faith), 0)
							.show();
				} else {
					isTimerOut = false;
				}
				return false;
			}
			isTimerOut = false;
			// "0000" is the success code; any other code shows the server's message, and a success
			// with no record shows the no-data toast.
			if ("0000".equals(communityResponse.getCode())) {
				try {
					if (communityResponse.getRecord() != null) {
						initResponseDatas(communityResponse.getRecord());
					} else {
						Toast.makeText(
								this,
								getResources().getString(R.string.respose_no_datas),
								0).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(
							this,
							getResources()
									.getString(R.string.json_purse_error_tip), 0)
							.show();
				}

			} else {
				Toast.makeText(this, communityResponse.getMsg(), Toast.LENGTH_SHORT).show();
			}
			break;
		case 15:
			// Search replies use code 15; searchMember shows no progress dialog and starts no
			// watcher, so this case neither dismisses a dialog nor checks the timeout flag.
			communityResponse = (ResponseBean) msg.obj;
			if (communityResponse == null) {
				Toast.makeText(this,
						getResources().getString(R.string.request_faith), 0).show();
				return false;
			}
			if ("0000".equals(communityResponse.getCode())) {
				try {
					if (communityResponse.getRecord() != null) {
						initSearchResponseDatas(communityResponse.getRecord());
					} else {
						Toast.makeText(
								this,
								getResources().getString(R.string.respose_no_datas),
								0).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(
							this,
							getResources()
									.getString(R.string.json_purse_error_tip), 0)
							.show();
				}

			} else {
				Toast.makeText(this, communityResponse.getMsg(), Toast.LENGTH_SHORT).show();
			}
			break;

		}
		return false;
	}

	// 解析服务器返回的成员信息
	private void initResponseDatas(String record) throws JSONException {
		// A full reply rebuilds mySelfBean, hostBean and both lists from scratch; an empty record
		// leaves the screen as it was.
		if (!TextUtils.isEmpty(record)) {
			mySelfBean = new CommunityMemeberBean();
			hostBean = new CommunityMemeberBean();
			managerDatas = new ArrayList<CommunityMemeberBean>();
			commendDatas = new ArrayList<CommunityMemeberBean>();
			CommunityMemeberBean item = null;
			JSONArray jsonArray = new JSONArray(record);
			if (jsonArray.length() > 0) {
				for (int i = 0, j = jsonArray.length(); i < j; i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					// The current user's entry is copied into mySelfBean and then still sorted by
					// role below, so it can also appear in a grid or as the host.
					if (UserHelper.getUserId(this).equals(jsonItem.getString("memberId"))) {
						mySelfBean.setImageUrl(jsonItem.getString("imageUrl"));
						mySelfBean.setMemberId(jsonItem.getString("memberId"));
						mySelfBean.setNickname(jsonItem.getString("nickname"));
						mySelfBean.setRoleId(jsonItem.getString("roleId"));
						mySelfBean.setRoleName(jsonItem.getString("roleName"));
					}
					// roleId "1" fills the host header, "2" the managers list and "3" the members
					// list; entries with any other roleId are skipped. A missing key makes
					// getString throw JSONException, which ends parsing and reaches the JSON error
					// toast in handleMessage.
					if ("1".equals(jsonItem.getString("roleId"))) {//圈主信息
						hostBean.setImageUrl(jsonItem.getString("imageUrl"));
						hostBean.setMemberId(jsonItem.getString("memberId"));
						hostBean.setNickname(jsonItem.getString("nickname"));
						hostBean.setRoleId(jsonItem.getString("roleId"));
						hostBean.setRoleName(jsonItem.getString("roleName"));
					} else if ("2".equals(jsonItem.getString("roleId"))) {
						item = new CommunityMemeberBean();
						item.setImageUrl(jsonItem.getString("imageUrl"));
						item.setMemberId(jsonItem.getString("memberId"));
						item.setNickname(jsonItem.getString("nickname"));
						item.setRoleId(jsonItem.getString("roleId"));
						item.setRoleName(jsonItem.getString("roleName"));
						managerDatas.add(item);
					} else if ("3".equals(jsonItem.getString("roleId"))) {
						item = new CommunityMemeberBean();
						item.setImageUrl(jsonItem.getString("imageUrl"));
						item.setMemberId(jsonItem.getString("memberId"));
						item.setNickname(jsonItem.getString("nickname"));
						item.setRoleId(jsonItem.getString("roleId"));
						item.setRoleName(jsonItem.getString("roleName"));
						commendDatas.add(item);
					}
				}
			}
			// refreshUI runs only after the whole array has parsed, so a parse error leaves the
			// adapters untouched.
			refreshUI();
		}
	}

	// 解析服务器返回的搜索成员信息
	private void initSearchResponseDatas(String record) throws JSONException {
		if (!TextUtils.isEmpty(record)) {
			List<CommunityMemeberBean> managerSearchDatas = new ArrayList<CommunityMemeberBean>();
			List<CommunityMemeberBean> commendSearchDatas = new ArrayList<CommunityMemeberBean>();
			CommunityMemeberBean item = null;
			JSONArray jsonArray = new JSONArray(record);
			if (jsonArray.length() > 0) {
				for (int i = 0, j = jsonArray.length(); i < j; i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					// Unlike the full load, mySelfBean and hostBean are replaced only when the
					// search reply contains the current user or a roleId "1" entry; otherwise they
					// keep their earlier values.
					if (UserHelper.getUserId(this).equals(jsonItem.getString("memberId"))) { // 是否当前用户
						mySelfBean = new CommunityMemeberBean();
						mySelfBean.setImageUrl(jsonItem.getString("imageUrl"));
						mySelfBean.setMemberId(jsonItem.getString("memberId"));
						mySelfBean.setNickname(jsonItem.getString("nickname"));
						mySelfBean.setRoleId(jsonItem.getString("roleId"));
						mySelfBean.setRoleName(jsonItem.getString("roleName"));
					}
					if ("1".equals(jsonItem.getString("roleId"))) {
						hostBean = new CommunityMemeberBean();
						hostBean.setImageUrl(jsonItem.getString("imageUrl"));
						hostBean.setMemberId(jsonItem.getString("memberId"));
						hostBean.setNickname(jsonItem.getString("nickname"));
						hostBean.setRoleId(jsonItem.getString("roleId"));
						hostBean.setRoleName(jsonItem.getString("roleName"));
					} else if ("2".equals(jsonItem.getString("roleId"))) {
						item = new CommunityMemeberBean();
						item.setImageUrl(jsonItem.getString("imageUrl"));
						item.setMemberId(jsonItem.getString("memberId"));
						item.setNickname(jsonItem.getString("nickname"));
						item.setRoleId(jsonItem.getString("roleId"));
						item.setRoleName(jsonItem.getString("roleName"));
						managerSearchDatas.add(item);
					} else if ("3".equals(jsonItem.getString("roleId"))) {
						item = new CommunityMemeberBean();
						item.setImageUrl(jsonItem.getString("imageUrl"));
						item.setMemberId(jsonItem.getString("memberId"));
						item.setNickname(jsonItem.getString("nickname"));
						item.setRoleId(jsonItem.getString("roleId"));
						item.setRoleName(jsonItem.getString("roleName"));
						commendSearchDatas.add(item);
					}
				}
			}
			// 添加搜索到的管理员
			if (managerSearchDatas.size() > 0) {
				managerDatas = new ArrayList<CommunityMemeberBean>();
				managerDatas.addAll(managerSearchDatas);
				managerAdapter.clearDatas();
				managerAdapter.notifyDataSetChanged();
			}
			// 添加搜索到的推荐成员
			if (commendSearchDatas.size() > 0) {
				commendDatas = new ArrayList<CommunityMemeberBean>();
				commendDatas.addAll(commendSearchDatas);
				commenAdapter.clearDatas();
				commenAdapter.notifyDataSetChanged();
			}
		}
		// Called even when the record is empty, so the header and grids are redrawn from whatever
		// lists are held at that point.
		refreshSearchUI();
	}

	/**
	 * 搜索时刷新界面
	 * */
	private void refreshSearchUI() {
		// The header is loaded straight from the host's URL with the placeholder drawable, without
		// the local-file check refreshUI does.
		asynImageLoader.showImageAsyn(hostPic, hostBean.getImageUrl(),
				R.drawable.mq_about);
		hostName.setText(hostBean.getNickname());
		// 管理员
		if (managerDatas.size() > 0) {
			// The count text and adapter contents change only when the list is non-empty; an empty
			// list just hides the grid and shows its placeholder.
			managentCount.setText(String.valueOf(managerDatas.size()));
			managerViews.setVisibility(View.VISIBLE);
			noMDtatas.setVisibility(View.GONE);
			managerAdapter.addDatas(managerDatas);
			managerAdapter.notifyDataSetChanged();
		} else {
			managerViews.setVisibility(View.GONE);
			noMDtatas.setVisibility(View.VISIBLE);
		}
		// 推荐成员
		if (commendDatas.size() > 0) {
			commendCount.setText(String.valueOf(commendDatas.size()));
			commenViews.setVisibility(View.VISIBLE);
			noCDtatas.setVisibility(View.GONE);
			commenAdapter.addDatas(commendDatas);
			commenAdapter.notifyDataSetChanged();
		} else {
			commenViews.setVisibility(View.GONE);
			noCDtatas.setVisibility(View.VISIBLE);
		}
	}

	// 刷新界面
	private void refreshUI() {
		String imageUrl = hostBean.getImageUrl();
		// The last path segment containing ".png" is taken as the file name: for "a/b/host.png"
		// the segments are "a", "b", "host.png", so imageName is "host.png".
		String[] subUrl = imageUrl.split("/");
		String imageName = null;
		Bitmap photoBitmap = null;
		for (int i = 0; i < subUrl.length; i++) {
			if (subUrl[i].contains(".png")) {
				imageName = subUrl[i];
			}
		}
		// Skips the lookup when no segment matched or the name is the literal text "null" or
		// empty.
		if (imageName != null && !"null".equals(imageName)
				&& !"".equals(imageName)) {
			photoBitmap = ImageTools.getImagesFromSDCard(
					Const.ACT_CREATE_PIC_PATH, imageName);
		}
		// A file found under Const.ACT_CREATE_PIC_PATH is loaded from that local path; otherwise
		// the image is fetched asynchronously from the URL with the placeholder drawable.
		if (photoBitmap != null) {
			ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(
					Const.ACT_CREATE_PIC_PATH.concat(imageName),
					hostPic);
		} else {
			// 创始人
			asynImageLoader.showImageAsyn(hostPic, imageUrl,
					R.drawable.mq_about);
		}
		hostName.setText(hostBean.getNickname());
		// Both adapters are cleared before new data is added, so a reload replaces the grids
		// instead of appending to them.
		managerAdapter.clearDatas();
		commenAdapter.clearDatas();
		// 管理员
		if (managerDatas.size() > 0) {
			managentCount.setText(String.valueOf(managerDatas.size()));
			managerViews.setVisibility(View.VISIBLE);
			noMDtatas.setVisibility(View.GONE);
			managerAdapter.addDatas(managerDatas);
			managerAdapter.notifyDataSetChanged();
		} else {
			managerViews.setVisibility(View.GONE);
			noMDtatas.setVisibility(View.VISIBLE);
		}
		// 推荐成员
		if (commendDatas.size() > 0) {
			commendCount.setText(String.valueOf(commendDatas.size()));
			commenViews.setVisibility(View.VISIBLE);
			noCDtatas.setVisibility(View.GONE);
			commenAdapter.addDatas(commendDatas);
			commenAdapter.notifyDataSetChanged();
		} else {
			commenViews.setVisibility(View.GONE);
			noCDtatas.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Fires on every edit: an emptied box reloads the full list with the progress dialog, and
		// any other text sends one search request per change.
		if ("".equals(s.toString())) { // 内容为空时重新加载全部成员
			loadCommunityMember(getIntent().getStringExtra("qId"));
		} else if (s.toString().length() > 0) { // 搜索成员
			searchMember(s.toString());
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * 搜索圈子成员
	 * */
	private void searchMember(String string) {
		RequestBean request = new RequestBean();
		try {
			// The search body holds the community id under "circleId" and the typed text under
			// "memberNickname".
			request.setData(new JSONObject().put("circleId",
					getIntent().getStringExtra("qId"))
					.put("memberNickname", string));
		} catch (Exception e) {
			e.printStackTrace();
		}
		request.setServiceURL(Const.Q_SREACH_MEMEBER);
		request.setUserId(UserHelper.getUserId(this));
		final RequestFromService service = new RequestFromService(this,
				request, 15);
		service.execute();
	}
}
