/*
 * Shows the circle members whose nickname matches the text in the search box. Each text change
 * either empties the grid or sends a search request with the circle id from the "qId" intent
 * extra. The reply comes back to handleMessage under the number 15 that was given to the request
 * task. A successful reply is parsed into managerDatas by initResponseSearchDatas, and
 * refreshSearchUI then loads it into the grid adapter in place of the previous results.
 */
package com.mimevio.activity.community;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.mimevio.adapter.community.ManagmentMemeberCommunityAdapter;
import com.mimevio.bean.community.CommunityMemeberBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.request.RequestFromService;
import com.mimevio.utils.Const;
import com.mimevio.utils.UserHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchMemeberResultActivity extends Activity implements
		View.OnClickListener, TextWatcher, Handler.Callback {
	private TextView title;
	private View back;
	private EditText searchCity;
	private GridView managerViews;
	private ManagmentMemeberCommunityAdapter managerAdapter;
	/**
	 * Holds the members parsed from the latest successful reply. It is null until the first reply
	 * is parsed, and that null is what the adapter receives in initDatas.
	 */
	private List<CommunityMemeberBean> managerDatas;
	private TextView nextButton;

	@Override
	public void onResume() {
		super.onResume();
		// 统计页面，"SearchMemeberResultActivity" 为页面名称
		MobclickAgent.onPageStart("SearchMemeberResultActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page under the same name that onResume started it with, so the two calls pair
		// up.
		MobclickAgent.onPageEnd("SearchMemeberResultActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because the platform rejects window feature requests
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_memeber_result_layout);
		// The order matters: the views must be found before listeners and the adapter are attached
		// to them.
		initViews();
		initListeners();
		initDatas();
	}

	private void initViews() {
		back = findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		nextButton = (TextView) findViewById(R.id.createCommunity);
		managerViews = (GridView) findViewById(R.id.managerViews);
		searchCity = (EditText) findViewById(R.id.searchCity);
	}

	private void initListeners() {
		back.setOnClickListener(this);
		searchCity.addTextChangedListener(this);
	}

	private void initDatas() {
		// The layout's create button is hidden because this screen only lists results.
		nextButton.setVisibility(View.GONE);
		title.setText("成员搜索结果");
		managerAdapter = new ManagmentMemeberCommunityAdapter(
				SearchMemeberResultActivity.this, managerDatas);
		managerViews.setAdapter(managerAdapter);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		/**
		 *  判断输入框是否为空，清空成员列表；否者只搜索输入的内容
		 */
		if ("".equals(s.toString())) {
			managerAdapter.clearDatas();
			managerAdapter.notifyDataSetChanged();
		} else if (s.toString().length() > 0) {
			searchMember(s.toString());
		}
	}

	/**
	 * 按成员昵称搜索圈成员
	 * @param string
	 */
	private void searchMember(String string) {
		RequestBean requestBean = new RequestBean();
		JSONObject input = new JSONObject();
		try {
			// If building the JSON fails, the exception is only logged, setData is skipped, and
			// the request is still sent.
			input.put("circleId",getIntent().getStringExtra("qId"))
			.put("memberNickname",string);
			requestBean.setData(input);
		} catch (Exception e) {
			e.printStackTrace();
		}
		requestBean.setServiceURL(Const.Q_SREACH_MEMEBER);
		requestBean.setUserId(UserHelper.getUserId(this));
		// The 15 is the msg.what value that handleMessage matches.
		RequestFromService task = new RequestFromService(this, requestBean,
				15);
		task.execute();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 15:
			ResponseBean bean = (ResponseBean) msg.obj;
			// A null bean shows the request-failure toast and leaves the current list as it is.
			if (bean == null) {
				Toast.makeText(this,
						getResources().getString(R.string.request_faith),
						Toast.LENGTH_SHORT).show();
				return false;
			}
			// Code "0000" marks success; for any other code the server's own message is shown.
			if ("0000".equals(bean.getCode())) {
				try {
					if (bean.getRecord() != null) {
						initResponseSearchDatas(bean.getRecord());
						refreshSearchUI();
					} else {
						Toast.makeText(
								this,
								getResources().getString(
										R.string.respose_no_datas),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(
							this,
							getResources().getString(
									R.string.json_purse_error_tip),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, bean.getMsg(), Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}
		return false;
	}

	/**
	 *  解析数据
	 * @param record
	 * @throws JSONException
	 */
	private void initResponseSearchDatas(String record) throws JSONException {
		// Only a non-empty record builds a new list. Each array element must hold imageUrl,
		// memberId, nickname, roleId and roleName, or getString throws and handleMessage shows the
		// parse-error toast without refreshing.
		if (!TextUtils.isEmpty(record)) {
			managerDatas = new ArrayList<CommunityMemeberBean>();
			JSONArray result = new JSONArray(record);
			if (result.length() > 0) {
				for (int i = 0, j = result.length(); i < j; i++) {
					JSONObject jsonobj = result.getJSONObject(i);
					CommunityMemeberBean info = new CommunityMemeberBean();
					info.setImageUrl(jsonobj.getString("imageUrl"));
					info.setMemberId(jsonobj.getString("memberId"));
					info.setNickname(jsonobj.getString("nickname"));
					info.setRoleId(jsonobj.getString("roleId"));
					info.setRoleName(jsonobj.getString("roleName"));
					managerDatas.add(info);
				}
			}
		}
	}

	/**
	 *  搜索后刷新成员列表
	 */
	private void refreshSearchUI() {
		// Clearing first makes the grid show only this search's results instead of adding them to
		// the last ones.
		managerAdapter.clearDatas();
		managerAdapter.addDatas(managerDatas);
		managerAdapter.notifyDataSetChanged();
	}

}
