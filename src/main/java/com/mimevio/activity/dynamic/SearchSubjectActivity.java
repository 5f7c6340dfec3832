/*
 * Lets the user pick a topic and returns the chosen topic name to the caller, starting from a
 * hot-topic list and switching to search results once text is typed. Both loaders post a request
 * with code 107 and advance pageIndex right after sending, so the reply for page n is handled
 * while pageIndex is n+1. handleMessage parses the reply and hands it to addDatas, which creates
 * the adapter on the first reply and appends to it afterwards. whichFlag tells the scroll-to-end
 * handler which loader to call for the next page, and the footer text doubles as paging state.
 */
package com.mimevio.activity.dynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.mimevio.adapter.dynamic.SearchSubjectAdapter;
import com.mimevio.bean.dynamic.SubjectBean;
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

public class SearchSubjectActivity extends Activity implements View.OnClickListener, TextWatcher,
		AdapterView.OnItemClickListener, Handler.Callback, AbsListView.OnScrollListener {
	private View back;
	private View actNullDatasView;
	private TextView title;
	private TextView nextButton;
	private List<SubjectBean> data;
	// 底部View
	private View mlv_footer_public;
	// 底部ProgressBar
	private ProgressBar mlv_footer_progress_public;
	// 底部TextView
	private TextView mtv_footer_text_public;
	private boolean hitend;
	private boolean listfull;
	private ListView listView;
	private EditText sEdit;
	private SearchSubjectAdapter adapter;
	/**
	 * Rows asked for per request; a reply with fewer rows than this sets listfull.
	 */
	private int PAGE_SIZE = 30;
	/**
	 * Page to send next; both loaders increment it after sending, so it stays one ahead of the
	 * page in flight.
	 */
	private int pageIndex = 1;
	private String shortStr;
	private int templeDataSize = 0;

	private boolean whichFlag = false;// true: search results; false: hot topics
	// The last topic request sent, cancelled when the text changes so its late reply is not added.
	private RequestFromService service;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SearchSubjectActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchSubjectActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_content_layout);
		initViews();
		initListeners();
		initDatas();
	}

	private void initViews() {
		back = findViewById(R.id.back);
		actNullDatasView = findViewById(R.id.noDatasView);
		title = (TextView) findViewById(R.id.title);
		nextButton = (TextView) findViewById(R.id.createCommunity);
		listView = (ListView) findViewById(R.id.listView);
		sEdit = (EditText) findViewById(R.id.searchCity);
	}

	private void initListeners() {
		back.setOnClickListener(this);
		sEdit.addTextChangedListener(this);
		listView.setOnItemClickListener(this);
		listView.setScrollbarFadingEnabled(true);
		listView.setOnScrollListener(this);
	}

	private void initDatas() {
		nextButton.setVisibility(View.GONE);
		title.setText("搜索话题");
		// 列表底部TextView，ProgressBar
		mlv_footer_public = LayoutInflater.from(SearchSubjectActivity.this).inflate(R.layout.listview_footer, null);
		mtv_footer_text_public = (TextView) mlv_footer_public.findViewById(R.id.listview_foot_more);
		mlv_footer_progress_public = (ProgressBar) mlv_footer_public.findViewById(R.id.listview_foot_progress);

		listView.addFooterView(mlv_footer_public);

		// The hot-topic list is requested at start with whichFlag still false, so scrolling keeps
		// paging through hot topics.
		loadHotSubjectDatas(PAGE_SIZE);
	}

	/**
	 * Sends pageIndex and pageSize to SUBJECT_QUARY under code 107 and keeps the request in
	 * service so that a text change can cancel it. It then moves pageIndex on to the next page.
	 */
	private void loadHotSubjectDatas(int pageSize) {
		RequestBean requestBean = new RequestBean();
		try {
			JSONObject jsonObject = new JSONObject().put("pageIndex", String.valueOf(pageIndex)).put("pageSize",
					String.valueOf(pageSize));
			requestBean.setData(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestBean.setServiceURL(Const.SUBJECT_QUARY);
		requestBean.setUserId(UserHelper.getUserId(this));
		service = new RequestFromService(this, requestBean, 107);
		startAnim();
		service.execute();
		pageIndex++;
	}

	/**
	 * The load_ing text is what onScrollStateChanged reads as a request in flight.
	 */
	private void startAnim() {
		mtv_footer_text_public.setText(getResources().getString(R.string.load_ing));
		mlv_footer_progress_public.setVisibility(View.VISIBLE);
	}

	private void fishNullAnim() {
		mtv_footer_text_public.setText(getResources().getString(R.string.no_result_));
		mlv_footer_progress_public.setVisibility(View.GONE);
	}

	/**
	 * Footer after a failed later page; onScrollStateChanged sends nothing more while it is shown.
	 */
	private void falseAnim() {
		mtv_footer_text_public.setText(getResources().getString(R.string.no_result));
		mlv_footer_progress_public.setVisibility(View.GONE);
	}

	private void moreAnim() {
		mtv_footer_text_public.setText(getResources().getString(R.string.loading_more));
		mlv_footer_progress_public.setVisibility(View.GONE);
	}

	private void finishAnim() {
		mtv_footer_text_public.setText(getResources().getString(R.string.load_full));
		mlv_footer_progress_public.setVisibility(View.GONE);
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
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@SuppressLint("DefaultLocale")
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// pageIndex is reset before either loader runs so that the new query starts at page 1, and
		// any earlier request is cancelled before the new one is sent.
		shortStr = s.toString().trim();
		pageIndex = 1;
		if (service != null) {
			service.cancel(false);
		}
		// the adapter is only created once the first response arrives
		if (adapter != null) {
			adapter.clearDatas();
			adapter.notifyDataSetChanged();
		}
		// Non-empty text searches by gambitName, while cleared text goes back to the hot-topic
		// list; whichFlag records the choice so scrolling pages through the same source.
		if (shortStr.length() > 0) {
			whichFlag = true;
			loadSearchSubject(PAGE_SIZE, shortStr);
		} else {
			whichFlag = false;
			loadHotSubjectDatas(PAGE_SIZE);
		}
	}

	/**
	 * Same body as loadHotSubjectDatas plus gambitName, sent to SUBJECT_QUARY_SEARCH; it replaces
	 * service and then advances pageIndex.
	 */
	private void loadSearchSubject(int pageSize, String shortStr) {
		RequestBean requestBean = new RequestBean();
		try {
			JSONObject jsonObject = new JSONObject().put("pageIndex", String.valueOf(pageIndex)).put("pageSize",
					String.valueOf(pageSize)).put("gambitName", shortStr);
			requestBean.setData(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestBean.setServiceURL(Const.SUBJECT_QUARY_SEARCH);
		requestBean.setUserId(UserHelper.getUserId(this));
		service = new RequestFromService(this, requestBean, 107);
		startAnim();
		service.execute();
		pageIndex++;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer sits at position getCount() and is skipped; a tapped row returns only its
		// gambitName as the resultObject extra.
		if (position < adapter.getCount()) {
			Intent intent = new Intent();
			intent.putExtra("resultObject", adapter.getItem(position).getGambitName());
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		ResponseBean response;
		switch (msg.what) {
		case 107:
			response = (ResponseBean) msg.obj;
			if (response == null) {
				if (pageIndex == 2) {
					actNullDatasView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					actNullDatasView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					falseAnim();
				}
			} else {
				if ("0000".equals(response.getCode())) {
					try {
						if (response.getRecord() != null && !"[]".equals(response.getRecord())
								&& !"[null]".equals(response.getRecord()) && !"null".equals(response.getRecord())) {
							actNullDatasView.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							initResponseDatas(response.getRecord());
						} else {
							if (pageIndex == 2) {
								actNullDatasView.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							} else {
								actNullDatasView.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
								fishNullAnim();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (pageIndex == 2) {
							actNullDatasView.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						} else {
							actNullDatasView.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							falseAnim();
						}
					}
				} else {
					if (pageIndex == 2) {
						actNullDatasView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					} else {
						actNullDatasView.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						falseAnim();
					}
				}
			}
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	private void initResponseDatas(String record) throws JSONException {
		addDatas(getParseDatas(record));
	}

	/**
	 * Sets the footer first: under 30 rows gives load_full and sets listfull, 30 rows gives
	 * loading_more, and 0 rows gives no_result_. The first reply's list becomes data and backs a
	 * new adapter. Later replies are appended to data when pageIndex > 1 and replace it otherwise,
	 * and data is then passed back through setData.
	 */
	private void addDatas(List<SubjectBean> datas) {
		templeDataSize = datas.size();
		if (templeDataSize < PAGE_SIZE) {
			listfull = true;
			finishAnim();
		} else {
			listfull = false;
			moreAnim();
		}
		if (templeDataSize == 0)
			fishNullAnim();
		if (adapter == null) {
			data = datas;
			adapter = new SearchSubjectAdapter(data, this);
			listView.setAdapter(adapter);
		} else {
			if (pageIndex > 1) {
				data.addAll(datas);
			} else {
				data = datas;
			}
			adapter.setData(data);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * An empty record gives an empty list. Otherwise every element must be a JSON object holding
	 * gambitId and gambitName strings, or a JSONException reaches the failure branch in
	 * handleMessage.
	 */
	private List<SubjectBean> getParseDatas(String record) throws JSONException {
		List<SubjectBean> tempDatas = new ArrayList<SubjectBean>();
		if (!TextUtils.isEmpty(record)) {
			JSONArray jsonArray = new JSONArray(record);
			SubjectBean bean;
			if (jsonArray != null && jsonArray.length() > 0) {
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					bean = new SubjectBean();
					bean.setGambitId(jsonItem.getString("gambitId"));
					bean.setGambitName(jsonItem.getString("gambitName"));
					tempDatas.add(bean);
				}
			}
		}
		return tempDatas;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the footer, so hitend is set when the footer row is the last
		// visible position.
		if (totalItemCount - 1 == view.getLastVisiblePosition()) {
			hitend = true;
		} else {
			hitend = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page is requested only when the list is not full and the footer shows neither
		// no_result nor load_ing. After a failure the footer stays no_result, so scrolling sends
		// no retry. whichFlag picks search or hot topics, and the chosen loader itself advances
		// pageIndex.
		if (hitend && !listfull) {
			if (!getResources().getString(R.string.no_result).equals(mtv_footer_text_public.getText().toString()))
				if (!getResources().getString(R.string.load_ing).equals(mtv_footer_text_public.getText().toString())) {
			if (whichFlag) {
				loadSearchSubject(PAGE_SIZE, shortStr);
			} else {
				loadHotSubjectDatas(PAGE_SIZE);
			}
				}
		}
	}

}
