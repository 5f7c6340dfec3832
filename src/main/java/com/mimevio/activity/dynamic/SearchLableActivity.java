/*
 * Lets the user search tags by typing and returns the picked tag to the calling activity. Each
 * text change resets paging to page 1 and clears the adapter. For non-empty text it then posts a
 * search request, whose reply comes back through handleMessage under code 107. handleMessage
 * parses the JSON record into beans and appends them through addDatas. The footer text also serves
 * as paging state: load_ing while a request is in flight, no_result after a failed later page, and
 * loading_more or load_full after a page arrives. Scrolling to the footer of a list that is not
 * full requests the next page, and tapping a row finishes with that row as the result.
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
import com.mimevio.adapter.dynamic.SearchLableAdapter;
import com.mimevio.bean.dynamic.DynamicLableBean;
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

public class SearchLableActivity extends Activity implements View.OnClickListener, TextWatcher,
		AdapterView.OnItemClickListener, Handler.Callback, AbsListView.OnScrollListener {
	private View back;
	private View actNullDatasView;
	private TextView title;
	private TextView nextButton;
	private List<DynamicLableBean> data;
	// 底部View
	private View mlv_footer_public;
	// 底部ProgressBar
	private ProgressBar mlv_footer_progress_public;
	// 底部TextView
	private TextView mtv_footer_text_public;
	/**
	 * True while the last visible position, footer included, is the list's last item; onScroll
	 * sets it and onScrollStateChanged reads it.
	 */
	private boolean hitend;
	/**
	 * True once a reply brought fewer than PAGE_SIZE rows, which stops scroll-triggered loading
	 * until a later full page sets it back to false.
	 */
	private boolean listfull;
	private ListView listView;
	private EditText sEdit;

	private SearchLableAdapter adapter;
	/**
	 * Rows asked for per request; a shorter reply marks the list full. Example: 10 asked, 7
	 * returned gives listfull true and the load_full footer.
	 */
	private int PAGE_SIZE = 10;
	/**
	 * Page sent with the next search; every text change sets it back to 1, and
	 * onScrollStateChanged raises it before a next-page request.
	 */
	private int pageIndex = 1;
	private String shortStr;
	/**
	 * Row count of the latest parsed page, compared with PAGE_SIZE in addDatas.
	 */
	private int templeDataSize = 0;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SearchLableActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchLableActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before the content view is set, so this call
		// comes first.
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

	/**
	 * The footer is added before setAdapter, which older Android versions require for a footer to
	 * show; its TextView text is the paging state that onScrollStateChanged reads.
	 */
	private void initDatas() {
		nextButton.setVisibility(View.GONE);
		title.setText("搜索标签");
		// 列表底部TextView，ProgressBar
		mlv_footer_public = LayoutInflater.from(SearchLableActivity.this).inflate(R.layout.listview_footer, null);
		mtv_footer_text_public = (TextView) mlv_footer_public.findViewById(R.id.listview_foot_more);
		mlv_footer_progress_public = (ProgressBar) mlv_footer_public.findViewById(R.id.listview_foot_progress);

		listView.addFooterView(mlv_footer_public);
		adapter = new SearchLableAdapter(data, this);
		listView.setAdapter(adapter);
	}

	/**
	 * The load_ing text marks a request in flight; onScrollStateChanged checks for it so a second
	 * request is not sent.
	 */
	private void startAnim() {
		mtv_footer_text_public.setText(getResources().getString(R.string.load_ing));
		mlv_footer_progress_public.setVisibility(View.VISIBLE);
	}

	/**
	 * Footer when a later page comes back empty, or when a parsed page has zero rows.
	 */
	private void fishNullAnim() {
		mtv_footer_text_public.setText(getResources().getString(R.string.no_result_));
		mlv_footer_progress_public.setVisibility(View.GONE);
	}

	/**
	 * Footer after a failed later page; onScrollStateChanged reads this text to request the same
	 * pageIndex again.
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
		// This runs on every keystroke, so each edit starts a fresh page-1 search; the adapter is
		// cleared first so rows from the old query never mix with the new results.
		shortStr = s.toString().trim();
		pageIndex = 1;
		adapter.clearDatas();
		adapter.notifyDataSetChanged();
		if (shortStr.length() > 0) {
			loadSearchSubject(pageIndex, PAGE_SIZE, shortStr);
		} else {
			// Empty or whitespace-only text sends no request and shows the no-data view in place
			// of the list.
			actNullDatasView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends pageIndex and pageSize as strings plus searchTagName, under request code 107, which
	 * handleMessage switches on. The footer is set to load_ing before execute, so the in-flight
	 * state is in place when the request starts.
	 */
	private void loadSearchSubject(int pageIndex, int pageSize, String shortStr) {
		RequestBean requestBean = new RequestBean();
		try {
			JSONObject jsonObject = new JSONObject().put("pageIndex", String.valueOf(pageIndex))
					.put("pageSize", String.valueOf(pageSize)).put("searchTagName", shortStr);
			requestBean.setData(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestBean.setServiceURL(Const.SUBJECT_QUARY_SEARCH);
		requestBean.setUserId(UserHelper.getUserId(this));
		RequestFromService service = new RequestFromService(this, requestBean, 107);
		startAnim();
		service.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer row sits at position getCount(), so this check ignores taps on it; a tapped
		// row goes back as the resultObject extra with RESULT_OK.
		if (position < adapter.getCount()) {
			Intent intent = new Intent();
			intent.putExtra("resultObject", adapter.getItem(position));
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
				if (pageIndex == 1) {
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
							if (pageIndex == 1) {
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
						if (pageIndex == 1) {
							actNullDatasView.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						} else {
							actNullDatasView.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							falseAnim();
						}
					}
				} else {
					if (pageIndex == 1) {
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
	 * Sets the footer from the page size before appending. Fewer than PAGE_SIZE rows gives
	 * load_full and sets listfull; a full page gives loading_more. Zero rows overrides both with
	 * no_result_.
	 */
	private void addDatas(List<DynamicLableBean> datas) {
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
		adapter.addDatas(datas);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns an empty list for an empty record. Otherwise every array element must be a JSON
	 * object, or a JSONException sends handleMessage to its failure branch.
	 */
	private List<DynamicLableBean> getParseDatas(String record) throws JSONException {
		List<DynamicLableBean> tempDatas = new ArrayList<DynamicLableBean>();
		if (!TextUtils.isEmpty(record)) {
			JSONArray jsonArray = new JSONArray(record);
			DynamicLableBean bean;
			if (jsonArray != null && jsonArray.length() > 0) {
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					// The topic search answers gambitId and gambitName; an entry without them throws.
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					bean = new DynamicLableBean();
					bean.setId(jsonItem.getString("gambitId"));
					bean.setName(jsonItem.getString("gambitName"));
					tempDatas.add(bean);
				}
			}
		}
		return tempDatas;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the footer, so with 10 rows plus the footer the flag is set when
		// position 10 is the last visible one.
		if (totalItemCount - 1 == view.getLastVisiblePosition()) {
			hitend = true;
		} else {
			hitend = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// No request is sent while the footer shows load_ing. pageIndex advances only when the
		// footer does not show no_result; after a failure the same page is requested again.
		if (hitend && !listfull) {
			if (!getResources().getString(R.string.load_ing).equals(mtv_footer_text_public.getText().toString())) {
				if (!getResources().getString(R.string.no_result).equals(mtv_footer_text_public.getText().toString()))
					pageIndex++;
				loadSearchSubject(pageIndex, PAGE_SIZE, shortStr);
			}
		}
	}

}
