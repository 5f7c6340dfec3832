/*
 * Shows the members of one circle and filters them by nickname as the user types. onCreate looks
 * up the views, then sets the listeners, then reads the circle id and other extras from the
 * launching intent and requests the full member list. Each keystroke in the search box sends a
 * search request. Both requests hand this activity to RequestFromService with codes 14 and 15, and
 * handleMessage routes the responses by those codes. It parses the JSON record into
 * CommunityMemeberBean items and replaces the adapter contents. The delPermision list from the
 * intent is exposed through isDelMember.
 */
package com.mimevio.activity.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.evrelor.hy.circle.CircleCodeActivity;
import com.mimevio.activity.circle.CircleMemManageAdapter;
import com.mimevio.bean.community.CommunityMemeberBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.request.RequestFromService;
import com.mimevio.utils.Const;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.widget.loading.LoadingView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SearchMemberActivity extends Activity implements
		View.OnClickListener, Handler.Callback {
	private ListView memberLst;
	private CircleMemManageAdapter circleMemberAdapter;
	private SearchView sv;

	private int circleId;
	private View ll_constact_serach, ll_sv;

	private TextView title, createCommunity;

	private EditText inputSvContext;

	private View back;
	private Button createInviteBtn;
	private String ownerUserId, edit, backGroundUrl, circleLog, circleName,
			myRoleID;

	private LoadingView loadingView;
	/**
	 * Replaced by the "delPermision" intent extra in initDatas, so the empty list only serves
	 * until then.
	 */
	private List<String> delPermision = new ArrayList<String>();

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired in onResume and onPause under the same page name so
		// analytics measures time on this screen.
		MobclickAgent.onPageStart("SearchMemberActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchMemberActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, since the listeners and initDatas use the views it looks up.
		setContentView(R.layout.search_member_layout);
		initView();
		initListener();
		initDatas();
	}

	private void initDatas() {
		Intent intent = getIntent();
		// The id arrives as a string extra, and a missing or non-numeric value makes parseInt
		// throw a NumberFormatException and stops onCreate.
		circleId = Integer.parseInt(intent.getStringExtra("circleId"));
		ownerUserId = intent.getStringExtra("ownerUserId");
		edit = intent.getStringExtra("edit");
		backGroundUrl = intent.getStringExtra("backGroundUrl");
		delPermision = (ArrayList<String>) intent
				.getSerializableExtra("delPermision");
		circleLog = intent.getStringExtra("circleLog");
		circleName = intent.getStringExtra("circleName");
		myRoleID = intent.getStringExtra("myRoleID");
		// The adapter starts with no list and is filled later by refreshUI or refreshSearchUI once
		// a response arrives.
		circleMemberAdapter = new CircleMemManageAdapter(SearchMemberActivity.this, null, String.valueOf(circleId),myRoleID);
		memberLst.setAdapter(circleMemberAdapter);
		loadCircleMemberDatas(circleId);

	}

	private void initListener() {
		createCommunity.setOnClickListener(this);
		back.setOnClickListener(this);
		ll_constact_serach.setOnClickListener(this);
		inputSvContext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Fires on every edit, so typing "ab" sends two searches, one for "a" and one for
				// "ab", and clearing the box sends one with an empty nickname.
				searchCircleMemberDatas(s.toString());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@SuppressLint("NewApi")
	private void initView() {

		title = (TextView) findViewById(R.id.title);

		ll_constact_serach = findViewById(R.id.ll_constact_serach);
		ll_sv = findViewById(R.id.ll_sv);

		createCommunity = (TextView) findViewById(R.id.createCommunity);
		inputSvContext = (EditText) findViewById(R.id.inputSvContext);
		back = findViewById(R.id.back);
		memberLst = (ListView) findViewById(R.id.memberLst);
		loadingView = (LoadingView) findViewById(R.id.circleMemDatasView);

		title.setText("成员管理");// 圈成员管理
		title.setTextColor(getResources().getColor(R.color.main_red));
		createInviteBtn = (Button) findViewById(R.id.createinvite_btn);
		createInviteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SearchMemberActivity.this,
						CircleCodeActivity.class);
				// Read at click time, so it holds the value parsed in initDatas; it goes out as an
				// int extra although it came in as a string.
				intent.putExtra("circleId", circleId);
				startActivity(intent);
			}
		});

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Response to the full member load, and only this branch dismisses the progress dialog.
		case 14:
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean momentResponse = (ResponseBean) msg.obj;
			if (momentResponse == null) {
				Toast.makeText(SearchMemberActivity.this,
						getResources().getString(R.string.request_faith),
						Toast.LENGTH_SHORT).show();
				return false;
			}
			// "0000" is the success code, and any other code shows the server's own message.
			if ("0000".equals(momentResponse.getCode())) {
				try {
					// An empty record here leaves the list as it was and only shows a toast,
					// unlike the search branch below.
					if (momentResponse.getRecord() == null
							|| "[]".equals(momentResponse.getRecord())
							|| "[null]".equals(momentResponse.getRecord())
							|| "".equals(momentResponse.getRecord())) {
						Toast.makeText(
								SearchMemberActivity.this,
								getResources().getString(
										R.string.respose_no_datas),
								Toast.LENGTH_SHORT).show();
						return false;
					}
					initResponseDatas(momentResponse.getRecord());
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(
							SearchMemberActivity.this,
							getResources().getString(
									R.string.json_purse_error_tip),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(SearchMemberActivity.this,
						momentResponse.getMsg(), Toast.LENGTH_SHORT).show();
			}
			break;
		// Response to a nickname search.
		case 15:
			ResponseBean momentResponse1 = (ResponseBean) msg.obj;
			if (momentResponse1 == null) {
				Toast.makeText(SearchMemberActivity.this,
						getResources().getString(R.string.request_faith),
						Toast.LENGTH_SHORT).show();
				return false;
			}
			if ("0000".equals(momentResponse1.getCode())) {
				try {
					if (momentResponse1.getRecord() == null
							|| "[]".equals(momentResponse1.getRecord())
							|| "[null]".equals(momentResponse1.getRecord())
							|| "".equals(momentResponse1.getRecord())) {
						// For a search with no match the list is cleared so rows from an earlier
						// query do not stay on screen.
						refreshSearchUI(new ArrayList<CommunityMemeberBean>());
						Toast.makeText(
								SearchMemberActivity.this,
								getResources().getString(
										R.string.respose_no_datas),
								Toast.LENGTH_SHORT).show();
						return false;
					}
					initResponseSearchDatas(momentResponse1.getRecord());
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(
							SearchMemberActivity.this,
							getResources().getString(
									R.string.json_purse_error_tip),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(SearchMemberActivity.this,
						momentResponse1.getMsg(), Toast.LENGTH_SHORT).show();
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
		case R.id.back:
			// Back finishes only when the intent's "edit" extra is "hotEdit" or "edit"; with any
			// other value the tap does nothing.
			if ("hotEdit".equals(edit)) {
				finish();
			}
			if ("edit".equals(edit)) {
				finish();
			}
			break;
		case R.id.ll_constact_serach:
			// Swaps the search entry row for the search box container.
			ll_constact_serach.setVisibility(View.GONE);
			ll_sv.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void initResponseSearchDatas(String response) throws JSONException {
		if (!TextUtils.isEmpty(response)) {
			List<CommunityMemeberBean> memeberDatas = new ArrayList<CommunityMemeberBean>();
			JSONArray jsonArray = new JSONArray(response);
			// Unlike initResponseDatas, an empty array leaves the adapter untouched here.
			if (jsonArray.length() > 0) {
				int j = jsonArray.length();
				for (int i = 0; i < j; i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					CommunityMemeberBean item = new CommunityMemeberBean();
					// ownerUserId comes from the intent, not from the JSON, and is stamped on
					// every item.
					item.setOwnerUserId(ownerUserId);
					item.setImageUrl(jsonItem.getString("imageUrl"));
					item.setMemberId(jsonItem.getString("memberId"));
					item.setNickname(jsonItem.getString("nickname"));
					item.setRoleId(jsonItem.getString("roleId"));
					item.setRoleName(jsonItem.getString("roleName"));
					memeberDatas.add(item);
				}
				refreshSearchUI(memeberDatas);
			}
		}

	}

	/**
	 * Dismisses the loading view, hides the list when there are no members, and always replaces
	 * the adapter's data with the given list.
	 */
	private void refreshSearchUI(List<CommunityMemeberBean> memeberDatas) {
		loadingView.dismiss();
		if (memeberDatas != null && memeberDatas.size() > 0) {
			memberLst.setVisibility(View.VISIBLE);
		} else {
			memberLst.setVisibility(View.GONE);
		}
		circleMemberAdapter.clearDatas();
		circleMemberAdapter.addlist(memeberDatas);
		circleMemberAdapter.notifyDataSetChanged();

	}

	private void initResponseDatas(String response) throws JSONException {
		if (!TextUtils.isEmpty(response)) {
			List<CommunityMemeberBean> memeberDatas = new ArrayList<CommunityMemeberBean>();
			JSONArray jsonArray = new JSONArray(response);
			if (jsonArray.length() > 0) {
				int j = jsonArray.length();
				for (int i = 0; i < j; i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					CommunityMemeberBean item = new CommunityMemeberBean();
					item.setOwnerUserId(ownerUserId);
					item.setImageUrl(jsonItem.getString("imageUrl"));
					item.setMemberId(jsonItem.getString("memberId"));
					item.setNickname(jsonItem.getString("nickname"));
					item.setRoleId(jsonItem.getString("roleId"));
					item.setRoleName(jsonItem.getString("roleName"));
					// Each item starts unselected.
					item.setSelect(false);
					memeberDatas.add(item);
				}

			}
			// Called even for an empty array, which hides the list and empties the adapter.
			refreshUI(memeberDatas);
		}
	}

	private void refreshUI(List<CommunityMemeberBean> memeberDatas) {
		loadingView.dismiss();
		if (memeberDatas != null && memeberDatas.size() > 0) {
			memberLst.setVisibility(View.VISIBLE);
		} else {
			memberLst.setVisibility(View.GONE);
		}
		circleMemberAdapter.clearDatas();
		circleMemberAdapter.addlist(memeberDatas);
		circleMemberAdapter.notifyDataSetChanged();

	}

	/**
	 * 加载圈成员展示数据
	 */
	private void loadCircleMemberDatas(int circleId) {
		RequestBean requestBean = new RequestBean();
		try {
			// The circle is sent under the key "id" here, while the search sends it as "circleId".
			requestBean.setData(new JSONObject().put("id", circleId));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestBean.setServiceURL(Const.Q_QUARY_MEMEBER);
		RequestFromService service = null;
		service = new RequestFromService(SearchMemberActivity.this,
				requestBean, 14);
		service.execute();

	}

	private void searchCircleMemberDatas(String userAlias) {
		RequestBean item = new RequestBean();
		try {
			// The whole typed string goes as memberNickname with each request, not just the newly
			// typed characters.
			item.setData(new JSONObject()
					.put("circleId", circleId - 0)
					.put("memberNickname", userAlias));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		item.setServiceURL(Const.Q_SREACH_MEMEBER);
		RequestFromService service = null;
		service = new RequestFromService(SearchMemberActivity.this, item,
				15);
		service.execute();
	}

	/**
	 * True when memberId appears in the list received as the "delPermision" extra, compared by
	 * string equality.
	 */
	public boolean isDelMember(String memberId) {
		return delPermision.contains(memberId);
	}
}
