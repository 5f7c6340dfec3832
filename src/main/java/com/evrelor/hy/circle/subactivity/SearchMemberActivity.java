/*
 * Loads the members of one circle from a service and shows them in a list, then re-queries the
 * service with the search box text on every edit. The circle id and the caller's role come from
 * the launching intent. Both requests go through RequestFromService with a code: 14 for the full
 * list and 15 for a search. handleMessage uses that code to pick the branch that parses the reply.
 * The full list is kept in memeberDatas, so an emptied search box with no search results can
 * restore it without another request.
 */
package com.evrelor.hy.circle.subactivity;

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
import com.evrelor.hy.circle.adapter.CircleMemManageAdapter;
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

/**
 * @Description: 圈子成员管理与搜索界面
 */
@SuppressLint("NewApi")
public class SearchMemberActivity extends Activity implements View.OnClickListener, Handler.Callback{

	/**
	 * Filled by initView; initListener and initDatas depend on these views being set first.
	 */
	private ListView memberLst;
	private TextView title;
	private TextView createCommunity;
	private SearchView sv;
	private View back, ll_constact_serach, ll_sv;
	/**
	 * Last full member list from a code 14 reply; stays null until that reply arrives. Search
	 * results are never stored here.
	 */
	private List<CommunityMemeberBean> memeberDatas;
	private CircleMemManageAdapter circleMemberAdapter;
	private int circleId;
	private EditText inputSvContext;
	private String ownerUserId, backGroundUrl, edit, myRoleID, circleLog, circleName;
	private LoadingView loadingView;
	/**
	 * Replaced by the list from the launching intent in initDatas, so isDelMember reads that list,
	 * not this empty default.
	 */
	private List<String> delPermision = new ArrayList<>();
	private Button createInviteBtn;
	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause bracket each visible period under the same
		// page name.
		MobclickAgent.onPageStart("SearchMemberActivity"); //统计页面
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
		setContentView(R.layout.search_member_layout);
		// Order matters: listeners and data loading both use views that initView looks up.
		initView();
		initListener();
		initDatas();

	}

	private void initDatas() {
		Intent intent = getIntent();
		// The extra must be a decimal string such as "42", or parseInt throws and onCreate fails.
		circleId = Integer.parseInt(intent.getStringExtra("circleId"));
		ownerUserId = intent.getStringExtra("ownerUserId");
		edit = intent.getStringExtra("edit");
		backGroundUrl = intent.getStringExtra("backGroundUrl");
		delPermision = (ArrayList<String>)intent.getSerializableExtra("delPermision");
		circleLog = intent.getStringExtra("circleLog");
		circleName = intent.getStringExtra("circleName");
		myRoleID = intent.getStringExtra("myRoleID");
		// Starts with no data; refreshUI or refreshSearchUI fill it once a reply arrives.
		circleMemberAdapter = new CircleMemManageAdapter(this, null, String
				.valueOf(circleId), myRoleID);
		memberLst.setAdapter(circleMemberAdapter);
		loadCircleMemberDatas(circleId);
	}

	private void initListener() {
		createCommunity.setOnClickListener(this);
		back.setOnClickListener(this);
		ll_constact_serach.setOnClickListener(this);
		inputSvContext.addTextChangedListener(new TextWatcher() {
			
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Fires on every keystroke with the whole current text, including "" after the
				// last character is deleted. Each call sends its own code 15 request.
				searchCircleMemberDatas(s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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
		title.setText("成员管理");
		title.setTextColor(getResources().getColor(R.color.main_red));
		createInviteBtn=(Button)findViewById(R.id.createinvite_btn);
		createInviteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(SearchMemberActivity.this,CircleCodeActivity.class);
				// Sent as an int extra, unlike the string extra this activity reads for the same
				// key.
				intent.putExtra("circleId",circleId);
				startActivity(intent);
			}
		});
	}

	/**
	 * @Title: loadCircleMemberDatas
	 * @Description: 加载论坛圈成员数据
	 * @param circleId
	 * @return void 返回类型
	 */
	private void loadCircleMemberDatas(int circleId) {
		RequestBean item = new RequestBean();
		try {
			item.setData(new JSONObject().put("id", circleId));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		item.setServiceURL(Const.Q_QUARY_MEMEBER);
		RequestFromService service = new RequestFromService(
				SearchMemberActivity.this, item, 14);
		service.execute();
	}

	private void searchCircleMemberDatas(String userAlias){
		RequestBean item = new RequestBean();
		try {
			// The search body carries the circle id and the typed text as memberNickname.
			item.setData(new JSONObject().put("circleId", circleId).put("memberNickname", userAlias));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		item.setServiceURL(Const.Q_SREACH_MEMEBER);
		RequestFromService service = new RequestFromService(
				this, item, 15);
		service.execute();
	}

	@Override
	public boolean handleMessage(Message m) {
		// what is the request code given to RequestFromService: 14 from loadCircleMemberDatas, 15
		// from searchCircleMemberDatas.
		switch (m.what) {
			case 15:
				ResponseBean rsp  = (ResponseBean)m.obj;
				// A null reply means the request produced no response, so only a failure toast is
				// shown.
				if (rsp == null) {
					Toast.makeText(SearchMemberActivity.this, getResources()
							.getString(R.string.request_faith), Toast.LENGTH_SHORT)
							.show();
				} else { // 链接成功
					// Only code "0000" counts as success; any other code shows the server's
					// message.
					if ("0000".equals(rsp.getCode())) {
						try {
							// null, "", "[]" and "[null]" are all treated as no matches.
							if (rsp.getRecord() != null
									&& !"[]".equals(rsp.getRecord())
									&& !"[null]".equals(rsp.getRecord())
									&& !"".equals(rsp.getRecord())) {
								initResponseSearchDatas(rsp.getRecord());
							}else {
								// With no matches and an empty box, the saved full list comes
								// back. With typed text, an empty list hides the ListView.
								// Example: delete the last letter, the server returns "[]", and
								// the full member list is shown again.
								if ("".equals(inputSvContext.getText().toString())) {
									refreshSearchUI(memeberDatas);
								}else {
									refreshSearchUI(new ArrayList<CommunityMemeberBean>());
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(SearchMemberActivity.this,
									getResources().getString(
											R.string.json_purse_error_tip),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(SearchMemberActivity.this, rsp.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				}
			break;
			case 14:
				// Only the full-list branch dismisses the progress dialog; the search branch
				// leaves it alone.
				ProgressDialogUtil.dismissProgressDialog();
				ResponseBean rsp1  = (ResponseBean)m.obj;
				if (rsp1 == null) {
					Toast.makeText(SearchMemberActivity.this, getResources()
						.getString(R.string.request_faith), Toast.LENGTH_SHORT)
						.show();
				} else { // 链接成功
					if ("0000".equals(rsp1.getCode())) {
						try {
							if (rsp1.getRecord() != null
									&& !"[]".equals(rsp1.getRecord())
									&& !"[null]".equals(rsp1.getRecord())
									&& !"".equals(rsp1.getRecord())) {
								initResponseDatas(rsp1.getRecord());
							} else {
								// An empty full list is stored as an empty list rather than left
								// null, so a later empty search restores nothing.
								memeberDatas = new ArrayList<>();
								refreshUI(memeberDatas);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(SearchMemberActivity.this,
									getResources().getString(
											R.string.json_purse_error_tip),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(SearchMemberActivity.this, rsp1.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
		}
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:{
				// Back only closes the screen when edit is "hotEdit" or "edit". Any other value,
				// including null, makes the button do nothing.
				if ("hotEdit".equals(edit)) {
					finish();
				}
				if ("edit".equals(edit)) {
					finish();
				}
			}
			break;
			case R.id.ll_constact_serach:
				// Swaps the search placeholder for the real search field; nothing switches it
				// back.
				ll_constact_serach.setVisibility(View.GONE);
				ll_sv.setVisibility(View.VISIBLE);
				break;
		}
	}
	
	/**
	 * @Title: initResponseSearchDatas
	 * @Description: 展示搜索的数据
	 * @param record
	 * @return void 返回类型
	 */
	private void initResponseSearchDatas(String record) throws JSONException {
		if (!TextUtils.isEmpty(record)) {
			// This local list shadows the field on purpose, so search results never overwrite the
			// saved full list.
			List<CommunityMemeberBean> memeberDatas = new ArrayList<>();
			JSONArray jsonArray = new JSONArray(record);
			// If the array parses but is empty, for example "[ ]" with a space, the UI is not
			// refreshed and the previous rows stay.
			if (jsonArray.length() > 0) {
				CommunityMemeberBean item = null;
				int j = jsonArray.length();
				for (int i = 0; i < j; i++) {
					// getJSONObject and getString throw JSONException when an element or key is
					// missing. handleMessage catches it and shows the parse-error toast.
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					item = new CommunityMemeberBean();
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
	 * @Title: refreshSearchUI 
	 * @Description: 刷新数据ui
	 * @param memeberDatas 
	 * @return void
	 */
	private void refreshSearchUI(List<CommunityMemeberBean> memeberDatas) {
		loadingView.dismiss();
		// The list is shown only when there is at least one member; null or empty hides it.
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
	 * @Title: initResponseDatas 
	 * @Description: 解析数据给适配器赋值
	 * @param record 
	 * @return void
	 */
	private void initResponseDatas(String record) throws JSONException {
		if (!TextUtils.isEmpty(record)) {
			// Stored in the field so later empty searches can restore it.
			memeberDatas = new ArrayList<>();
			JSONArray jsonArray = new JSONArray(record);
			if (jsonArray.length() > 0) {
				CommunityMemeberBean item = null;
				int j = jsonArray.length();
				for (int i = 0; i < j; i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					item = new CommunityMemeberBean();
					item.setOwnerUserId(ownerUserId);
					item.setImageUrl(jsonItem.getString("imageUrl"));
					item.setMemberId(jsonItem.getString("memberId"));
					item.setNickname(jsonItem.getString("nickname"));
					item.setRoleId(jsonItem.getString("roleId"));
					item.setRoleName(jsonItem.getString("roleName"));
					// Only full-list items get their selection reset here; search items keep the
					// bean's default.
					item.setSelect(false);
					memeberDatas.add(item);
				}
			}
			// Called even when the array is empty, which hides the list.
			refreshUI(memeberDatas);
		}
	}

	/**
	 * @Title: refreshUI 
	 * @Description: 刷新数据ui
	 * @param memeberDatas 
	 * @return void
	 */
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
	
	public boolean isDelMember(String memberUserId){
		// Exact string match against the ids from the launching intent.
		return delPermision.contains(memberUserId);
	}
}
