/*
 * Shows the signed-in user's "about me" notifications as a paged list and lets the user clear them
 * all. onCreate wires the views and asks for page 1. Each later page is requested from onLoadMore.
 * Requests go through RequestFromService with what code 92 for a page load and 93 for a clear, and
 * handleMessage branches on those same codes. pageIndex_d, listfull_d and the adapter are the
 * state shared between the request methods, handleMessage and the load-more callback. When a list
 * reply has a usable record, it is parsed into NewAtMeBean items and appended to the adapter.
 */
package com.mimevio.activity.news;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.mimevio.adapter.news.NewsAtMeAdapter;
import com.mimevio.bean.dynamic.PublishUser;
import com.mimevio.bean.news.NewAtMeBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.request.RequestFromService;
import com.mimevio.utils.Const;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.listview.IXListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsAtMeActivity extends Activity implements View.OnClickListener,
IXListView.IXListViewListener, Handler.Callback {

	private IXListView listView;
	private List<NewAtMeBean> datas;
	private NewsAtMeAdapter meAdapter;
	private View back;
	/**
	 * Set in refreshUI once a page comes back shorter than PAGE_SIZE; while true, onLoadMore stops
	 * the footer instead of asking for another page.
	 */
	private boolean listfull_d;
	private View noDatasView;
	private TextView title;
	private TextView nextButton;
	/**
	 * One-based index of the page last requested; onLoadMore advances it, failed loads roll it
	 * back, and a successful clear resets it to 1.
	 */
	private int pageIndex_d = 1;
	/**
	 * templeDataSize_d records the size of the latest parsed page; PAGE_SIZE is both the pageSize
	 * sent to the server and the threshold for listfull_d.
	 */
	private int templeDataSize_d = 0, PAGE_SIZE = 10;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NewsAtMeActivity");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewsAtMeActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_at_me_layout);
		initViews();
		initListensers();
		initDatas();
	}

	private void initViews() {
		listView = (IXListView) findViewById(R.id.dynamicList);
		back = findViewById(R.id.back);
		noDatasView = findViewById(R.id.noDatasView);
		title = (TextView) findViewById(R.id.title);
		nextButton = (TextView) findViewById(R.id.createCommunity);
	}

	private void initListensers() {
		back.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
	}

	private void initDatas() {
		title.setText(getResources().getString(R.string.news_about_me));
		nextButton.setText("清空");
		// The adapter is built once here, and every page parsed later is handed to its addDatas in
		// refreshUI.
		meAdapter = new NewsAtMeAdapter(this, datas);
		listView.setAdapter(meAdapter);
		// The first request always asks for page 1, because pageIndex_d starts at 1.
		loadDynamicDatas(UserHelper.getUserId(this), pageIndex_d, PAGE_SIZE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			this.finish();
		} else if (v.getId() == R.id.createCommunity) {
			clearDynamicDatas();
		}
	}

	/**
	 * Sends only the userId under what code 93 and shows a progress dialog, which is dismissed at
	 * the top of the 93 branch of handleMessage.
	 */
	private void clearDynamicDatas() {
		RequestBean item = new RequestBean();
		try {
			item.setData(new JSONObject().put("userId", UserHelper
					.getUserId(this)));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		item.setServiceURL(Const.CLEAR_NEWS_AT_ME);
		item.setUserId(UserHelper.getUserId(this));
		RequestFromService service = new RequestFromService(this, item, 93);
		service.execute();
		ProgressDialogUtil.showProgressDialog(findViewById(R.id.parentView),
				this, "清空处理", "清除中...");
	}

	/**
	 * Page numbers and page size are sent as strings. If building the JSON throws, the exception
	 * is only printed and the request is still sent.
	 */
	private void loadDynamicDatas(String userId, int pageIndex, int pageSize) {
		RequestBean item = new RequestBean();
		try {
			item.setData(new JSONObject()
					.put("pageIndex", String.valueOf(pageIndex))
					.put("userId", userId)
					.put("pageSize", String.valueOf(pageSize)));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		item.setServiceURL(Const.NEWS_AT_ME);
		item.setUserId(UserHelper.getUserId(this));
		RequestFromService service = new RequestFromService(this, item, 92);
		service.execute();
	}

	/**
	 * Parses the record as a JSON array; an empty string skips parsing and calls refreshUI with an
	 * empty list. Any missing key or bad item throws before refreshUI, so none of that page's
	 * items reach the adapter.
	 */
	private void initResponseDatas(String record) throws JSONException {
		List<NewAtMeBean> datas = new ArrayList<NewAtMeBean>();
		if (!TextUtils.isEmpty(record)) {
			JSONArray jsonArray = new JSONArray(record);
			if (jsonArray.length() > 0) {
				for (int i = 0, j = jsonArray.length(); i < j; i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					NewAtMeBean item = new NewAtMeBean();
					String publishUser = jsonItem.getString("publishUser");
					// Items whose publishUser text is "null", "[]" or "[null]" keep no
					// PublishUser; any other value must parse as an object with imgUrl, userAlias
					// and an integer userId.
					if (!"null".equals(publishUser)
							&& !"[]".equals(publishUser)
							&& !"[null]".equals(publishUser)) {
						PublishUser pUser = new PublishUser();
						JSONObject pJson = new JSONObject(publishUser);
						pUser.setImgUrl(pJson.getString("imgUrl"));
						pUser.setUserAlias(pJson.getString("userAlias"));
						pUser.setUserId(pJson.getInt("userId"));
						item.setPubUser(pUser);
					}
					item.setContent(jsonItem.getString("content"));
					item.setCreateTime(jsonItem.getLong("createTime"));
					datas.add(item);
				}
			}
		}
		// Any parsed page, even an empty one, switches from the empty view to the list.
		refreshUI(datas);
	}

	private void refreshUI(List<NewAtMeBean> datas) {
		noDatasView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		templeDataSize_d = datas.size();
		// With PAGE_SIZE 10, a page of 7 items marks the list full and ends paging, while a page
		// of exactly 10 leaves it open for another onLoadMore.
		if (templeDataSize_d < PAGE_SIZE) {
			listfull_d = true;
		} else {
			listfull_d = false;
		}
		meAdapter.addDatas(datas);
		meAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// The load-more footer is stopped first so that every outcome below ends it.
		case 92:
			listView.stopLoadMore();
			ResponseBean data = (ResponseBean) msg.obj;
			if (data == null) {
				// A null reply on page 1 shows the empty view; on a later page the index steps
				// back so the next load-more asks for the same page again.
				if (pageIndex_d == 1) {
					noDatasView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					pageIndex_d--;
					noDatasView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
				break;
			}
			if ("0000".equals(data.getCode())) {
				try {
					// An empty or null-like record counts as no data. Unlike a null reply or a
					// failure code, this does not roll back pageIndex_d.
					if (data.getRecord() != null
							&& !"[]".equals(data.getRecord())
							&& !"[null]".equals(data.getRecord())
							&& !"null".equals(data.getRecord())) {
						initResponseDatas(data.getRecord());
					} else {
						if (pageIndex_d == 1) {
							noDatasView.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						} else {
							noDatasView.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (pageIndex_d == 1) {
						noDatasView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					} else {
						noDatasView.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				if (pageIndex_d == 1) {
					noDatasView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					pageIndex_d--;
					noDatasView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
			}
			break;
		// Clear reply: a null reply or a failure code leaves the list as it is and picks the view
		// by whether the adapter still has items.
		case 93:
			ProgressDialogUtil.dismissProgressDialog();
			data = (ResponseBean) msg.obj;
			if (data == null) {
				if (meAdapter.getCount() == 0) {
					noDatasView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					noDatasView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
				break;
			}
			// On success the adapter is emptied and paging restarts at page 1, so the empty view
			// is shown.
			if ("0000".equals(data.getCode())) {
				meAdapter.clearDatas();
				meAdapter.notifyDataSetChanged();
				pageIndex_d = 1;
				if (pageIndex_d == 1) {
					noDatasView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					noDatasView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
			} else {
				if (meAdapter.getCount() == 0) {
					noDatasView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					noDatasView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
			}
			break;
		}
		return false;
	}

	@Override
	public void onRefresh() {
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// 是否到了列表底页
		if (!listfull_d) {
			// The page index advances before the request is sent; handleMessage rolls it back
			// if the request fails.
			pageIndex_d++;
			loadDynamicDatas(UserHelper.getUserId(this), pageIndex_d, PAGE_SIZE);
		} else {
			// Once listfull_d is set, the footer is closed without sending any request.
			listView.stopLoadMore();
		}
	}

	// 松手恢复正常
	private void onLoad() {
		listView.stopRefresh();
		listView.setRefreshTime("刚刚");
	}

}
