/*
 * Runs a search screen with two tabs, one searching circles and one searching tags, each backed by
 * a page in a ViewPager and a pull-to-refresh list. Text typed in the input box resets paging and
 * sends a request for the current tab; loadData hands a RequestBean to RequestFromService with
 * code 200 or 201, and handleMessage uses that code to route the response to the circle or tag
 * parser. The parsers append pages to circleList or dynamicList, set the has-more flags that
 * onLoadMore reads, and either refresh the list or call renderNull. The identifier field is shared
 * by every handler and decides which tab's views and data are touched.
 */
package com.mimevio.activity.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.evrelor.hy.circle.CircleBrowseActivityD;
import com.evrelor.hy.circle.CreateCircleActivity;
import com.evrelor.hy.search.childfragment.SearchTagAndCircleActivity;
import com.mimevio.activity.search.adapter.TextWatcherAdapter;
import com.mimevio.activity.search.vo.SearchCircleView;
import com.mimevio.activity.search.vo.SearchDynamicView;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.request.RequestFromService;
import com.mimevio.utils.Const;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.listview.JoinAlreadyList;
import com.mimevio.widget.loading.LoadingView;
import com.txr.ext.json.JsonConverterFacade;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈内搜索 和 标签搜索
 * 
 */

@SuppressLint("NewApi")
public class Search4CircleAndTagActivity extends Activity implements View.OnClickListener,
		JoinAlreadyList.IXListViewListener, AdapterView.OnItemClickListener, Handler.Callback {

	/**
	 * Rows requested per page; a returned page shorter than this ends paging for that tab.
	 */
	private static final int PAGE_SIZE = 10;
	private TextView tvSearchCircle;// 圈内搜索
	private TextView tvSearchTag;// 标签搜索
	private TextView cancel;// 取消
	private EditText etSearchInputer;// 搜索输入框
	private TextView createCircleTv;// 去创建圈的按钮
	private ViewPager searchPager;// 显示查询的内容
	private JoinAlreadyList searchedCircle;// 已有圈子的查询列表
	private JoinAlreadyList searchedDynamicLV;// 已有动态的查询列表
	private View circleNullView;
	private View dynamicNullView;
	private List<View> views = new ArrayList<View>();// 显示的view集合
	private SearchListViewAdapter searchAdapter;// 搜索显示的数据adapter
	private String searchContent;// 要搜索的内容
	/**
	 * 0 selects the circle tab and 1 the tag tab; onClick sets it before switching pages, and the
	 * refresh, load-more, response and empty-state code all branch on it.
	 */
	private int identifier = 0;// 搜索的圈子还是标签的标识
	private List<SearchCircleView> circleList = new ArrayList<SearchCircleView>();// 查询的圈子的数据集合
	/**
	 * Both page indexes start at 1; each parser clears its list only when its index is 1 or less,
	 * so a value above 1 means the next response is appended.
	 */
	private int circleReqPageIndex = 1;// 搜索圈子的请求页码
	private int tagReqPageIndex = 1;// 搜索标签的请求页码
	private View line1;// 底下的细线
	private View line2;
	private List<SearchDynamicView> dynamicList = new ArrayList<SearchDynamicView>();// 查询的动态的数据集合
	private View circleMatchCount;
	private View searchCircleLine;
	private TextView matchCount;
	private SearchTagListViewAdapter searchDynamicAdapter;
	private View circleSearchNoView;
	private View circleSearchTagNoView;
	/**
	 * Set by the parsers from the size of the last page and read by onLoadMore and the refresh-UI
	 * methods to decide whether pulling up fetches another page.
	 */
	private boolean circleHasMore;
	private boolean dynamicHasMore;
	private LoadingView loadingViewCircle;
	private LoadingView loadingViewTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws when the window feature is requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.circle_and_tag_search_layout); // 渲染布局
		initComponent(); // 初始化组件
		// Runs after initComponent because it touches the result-page views; searchContent is
		// still null here, so the circle page shows a zero count with the create-circle prompt
		// hidden.
		renderNull();
		registerListener(); // 为组件注入事件处理程序
	}

	// 初始化组件
	private void initComponent() {
		tvSearchCircle = (TextView) findViewById(R.id.tvSearchCircle);
		tvSearchTag = (TextView) findViewById(R.id.tvSearchTag);
		cancel = (TextView) findViewById(R.id.cancel);
		etSearchInputer = (EditText) findViewById(R.id.etSearchInputer);
		searchPager = (ViewPager) findViewById(R.id.searchPager);
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		// Colours the circle tab as selected at start, matching identifier 0.
		doProcessSearchChange(tvSearchCircle);
		// Page 0 is the circle result layout and page 1 the tag result layout; this order must
		// match identifier values and the pager positions.
		views.add(getLayoutInflater().inflate(R.layout.circle_search_result_layout, null));
		views.add(getLayoutInflater().inflate(R.layout.tag_search_result_layout, null));
		searchedCircle = (JoinAlreadyList) views.get(0).findViewById(R.id.searched_circle);
		searchCircleLine = views.get(0).findViewById(R.id.circlesearch_line);
		// Both result layouts reuse ids such as noDatasView, loading and circles_nodata, so each
		// is looked up under its own page root to get the right view.
		circleNullView = views.get(0).findViewById(R.id.noDatasView);
		circleMatchCount = views.get(0).findViewById(R.id.circle_match_count);
		loadingViewCircle = (LoadingView) views.get(0).findViewById(R.id.loading);
		matchCount = (TextView) views.get(0).findViewById(R.id.match_count);
		createCircleTv = (TextView) views.get(0).findViewById(R.id.circles_nodata_tv);
		circleSearchNoView = views.get(0).findViewById(R.id.circles_nodata);
		circleSearchTagNoView = views.get(1).findViewById(R.id.circles_nodata);
		searchedDynamicLV = (JoinAlreadyList) views.get(1).findViewById(R.id.searched_dynamic);
		dynamicNullView = views.get(1).findViewById(R.id.noDatasView);
		loadingViewTag = (LoadingView) views.get(1).findViewById(R.id.loading);
		line1.setBackgroundColor(getResources().getColor(R.color.main_red));
	}

	// 为组件注册事件
	private void registerListener() {
		cancel.setOnClickListener(this);
		tvSearchCircle.setOnClickListener(this);
		tvSearchTag.setOnClickListener(this);
		searchedCircle.setPullLoadEnable(true);
		searchedCircle.setXListViewListener(this);
		searchedCircle.setOnItemClickListener(this);
		searchedDynamicLV.setPullLoadEnable(true);
		searchedDynamicLV.setXListViewListener(this);
		searchedDynamicLV.setOnItemClickListener(this);
		createCircleTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(Search4CircleAndTagActivity.this, CreateCircleActivity.class);
				startActivity(intent);

			}
		});
		etSearchInputer.addTextChangedListener(new TextWatcherAdapter() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit restarts both tabs from page 1, so the next response replaces the
				// list rather than appending to it.
				searchContent = s.toString();
                tagReqPageIndex=1;
                circleReqPageIndex=1;
				doSearch();
			}

		});
		searchPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position), 0);
				return views.get(position);
			}
		});

		searchAdapter = new SearchListViewAdapter();
		searchedCircle.setAdapter(searchAdapter);
		searchDynamicAdapter = new SearchTagListViewAdapter();
		searchedDynamicLV.setAdapter(searchDynamicAdapter);
		searchPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// A swipe is routed through onClick with the matching tab so swiping and tapping
				// take one path; because onClick sets identifier before setCurrentItem, the
				// page-selected callback it triggers sees position equal to identifier and does
				// not call onClick again.
				if (position != identifier) {
					onClick(position == 0 ? tvSearchCircle : tvSearchTag);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			// Returns RESULT_OK with an empty intent to the caller before closing.
			setResult(RESULT_OK, new Intent());
			finish();
			break;
		case R.id.tvSearchCircle:
			identifier = 0;
            // Only the chosen tab's page index is reset; the old list items stay until the parser
            // clears them on the page-1 response.
            circleReqPageIndex=1;
			searchPager.setCurrentItem(0);
			line1.setBackgroundColor(getResources().getColor(R.color.main_red));
			line2.setBackgroundColor(getResources().getColor(R.color.gray_c));
			doProcessSearchChange(tvSearchCircle);
			loadCircleData();
			break;
		case R.id.tvSearchTag:
			identifier = 1;
            tagReqPageIndex=1;
			searchPager.setCurrentItem(1);
			line1.setBackgroundColor(getResources().getColor(R.color.gray_c));
			line2.setBackgroundColor(getResources().getColor(R.color.main_red));
			doProcessSearchChange(tvSearchTag);
			loadDynamicData();
			break;
		default:
			break;
		}
	}

	// 进行搜索请求
	private void doSearch() {
		if (identifier == 0) {
			// The spinner is shown only for non-blank text; blank text takes the renderNull branch
			// in loadCircleData and sends no request, so no response would dismiss it.
			if (searchContent != null && searchContent.trim().length()>0) {
				loadingViewCircle.setVisibility(View.VISIBLE);
			}
			loadCircleData();
			searchAdapter.notifyDataSetChanged();
			searchPager.setCurrentItem(0);
		} else if (identifier == 1) {
            if (searchContent != null && searchContent.trim().length()>0) {
                loadingViewTag.setVisibility(View.VISIBLE);
            }
			loadDynamicData();
			searchDynamicAdapter.notifyDataSetChanged();
			searchPager.setCurrentItem(1);
		}
	}

	// 加载圈子搜索的的数据
	private void loadCircleData() {
		// A null, empty or whitespace-only query sends nothing and shows the empty state instead.
		if (searchContent != null && searchContent.trim().length()>0) {
			searchedCircle.setPullLoadEnable(true);
			final RequestBean item = new RequestBean();
			String userToken = UserHelper.getUserId(this);
			try {
				// The circle request carries the user id in its JSON body as well as on the bean;
				// the tag request below does not.
				item.setData(new JSONObject().put("userId", userToken).put("pageIndex", circleReqPageIndex)
						.put("pageSize", PAGE_SIZE).put("searchCircleName", searchContent));
			} catch (JSONException e) {
				// If building the JSON fails, any open progress dialog is closed and a toast
				// shown, and no request is sent.
				ProgressDialogUtil.dismissProgressDialog();
				Toast.makeText(this, "请求的数据包装失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// 200 is the message code handleMessage maps back to the circle tab.
			loadData(item, userToken, Const.SEARCH_CIRCLE_URL, 200);
		} else {
			renderNull();
		}
	}

	/**
	 * Stamps the URL and user id onto the bean and starts the request; idCode is passed along so
	 * the reply can be told apart, 200 for circles and 201 for tags.
	 */
	private void loadData(final RequestBean item, String userToken, final String url, final int idCode) {
		item.setServiceURL(url);
		item.setUserId(userToken);
		RequestFromService service = new RequestFromService(this, item, idCode);
		service.execute();
	}

	// 加载动态搜索的数据
	private void loadDynamicData() {
		if (searchContent != null && searchContent.trim().length()>0) {
			searchedDynamicLV.setPullLoadEnable(true);
			final RequestBean item = new RequestBean();
			String userToken = UserHelper.getUserId(this);
			try {
				item.setData(new JSONObject().put("pageIndex", tagReqPageIndex).put("pageSize", PAGE_SIZE)
						.put("searchTagName", searchContent));
			} catch (JSONException e) {
				ProgressDialogUtil.dismissProgressDialog();
				Toast.makeText(this, "请求的数据包装失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// 201 is the message code handleMessage maps back to the tag tab.
			loadData(item, userToken, Const.SEARCH_TAG_URL, 201);
		} else {
			renderNull();
		}
	}

	/**
	 * Greys both tabs, then highlights the one passed in, so exactly one tab title is red.
	 */
	private void doProcessSearchChange(TextView lightView) {
		tvSearchTag.setTextColor(getResources().getColor(R.color.gray));
		tvSearchCircle.setTextColor(getResources().getColor(R.color.gray));
		lightView.setTextColor(getResources().getColor(R.color.main_red));
	}

	/**
	 * Pull-down refresh: shows the list again, clears the old items, resets to page 1 and reloads.
	 */
	private void refreshCircleData() {
		searchedCircle.setRefreshTime("刚刚");
		circleNullView.setVisibility(View.GONE);
		searchedCircle.setVisibility(View.VISIBLE);
		searchCircleLine.setVisibility(View.VISIBLE);
		circleReqPageIndex = 1;
		circleList.clear();
		searchAdapter.notifyDataSetChanged();
		loadCircleData();
	}

	private void refreshDynamicData() {
		searchedDynamicLV.setRefreshTime("刚刚");
		dynamicNullView.setVisibility(View.GONE);
		searchedDynamicLV.setVisibility(View.VISIBLE);
		tagReqPageIndex = 1;
		dynamicList.clear();
		searchDynamicAdapter.notifyDataSetChanged();
		loadDynamicData();
	}

	@Override
	public void onRefresh() {
		if (identifier == 0) {
			refreshCircleData();
		} else if (identifier == 1) {
			refreshDynamicData();
		}
	}

	@Override
	public void onLoadMore() {

		if (identifier == 0) {
			// The page index is bumped only when the last page was full; otherwise the footer is
			// stopped so the list does not wait for a request that is never sent.
			if (circleHasMore) {
				circleReqPageIndex++;
				loadCircleData();
			} else {
				searchedCircle.stopLoadMore();
			}
		} else if (identifier == 1) {
			if (dynamicHasMore) {
				tagReqPageIndex++;
				loadDynamicData();
			} else {
				searchedDynamicLV.stopLoadMore();
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Both codes first hide that tab's loading view, then parse the response.
		switch (msg.what) {
		case 200:
			loadingViewCircle.dismiss();
			doSearchCircleResponse(msg.obj);
			break;
		case 201:
			loadingViewTag.dismiss();
			doSearchDynamicResponse(msg.obj);
			break;
		}
		// Returning false lets the Handler's own handleMessage also see the message, as
		// Handler.Callback defines.
		return false;
	}

	private void doSearchDynamicResponse(final Object resData) {
		// The refresh and load-more indicators are stopped before any check so they end whether
		// the response is null, failed or good.
		searchedDynamicLV.stopRefresh();
		searchedDynamicLV.stopLoadMore();
		ResponseBean data = (ResponseBean) resData;
		if (data == null) {
			renderNull();
			return;
		}
		// Only a code equal to "0000" is parsed; any other code shows the server message and
		// leaves the current list as it is.
		if ("0000".equals(data.getCode())) {
			try {
				if (!TextUtils.isEmpty(data.getRecord())) {
					extractDynamicBusinessData(data.getRecord());
				} else {
					renderNull();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				renderNull();
			}
		} else {
			Toast.makeText(this, data.getMsg(), Toast.LENGTH_SHORT).show();

		}
	}

	// 获取查询圈子的响应内容
	private void doSearchCircleResponse(final Object resData) {
		searchedCircle.stopRefresh();
		searchedCircle.stopLoadMore();
		ResponseBean data = (ResponseBean) resData;
		if (data == null) {
			renderNull();
			return;
		}
		if ("0000".equals(data.getCode())) {
			try {
				if (!TextUtils.isEmpty(data.getRecord())) {
					extractBusinessData(data.getRecord());
				} else {
					renderNull();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				renderNull();
			}
		} else {
			Toast.makeText(this, data.getMsg(), Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * 提取圈子搜索的业务数据
	 * 
	 * @param circleSource
	 * @throws org.json.JSONException
	 */
	private void extractBusinessData(String circleSource) throws JSONException {
		// Page 1 replaces the list; later pages are appended to it.
		if (circleReqPageIndex <= 1) {
			circleList.clear();
		}
		int totalRows = 0;
		List<SearchCircleView> circles = JsonConverterFacade.convertFastObjectList(circleSource,
				SearchCircleView.class);
		// Reset first so an empty or unparsable page ends paging; e.g. a page of 10 rows keeps it
		// true, a page of 7 sets it false.
		circleHasMore=false;
		if (circles != null && circles.size() > 0 ){
			circleList.addAll(circles);
			// Counts the accumulated list, not the page: after pages of 10 and 4 rows the match
			// count shows 14; if this page is empty, totalRows stays 0.
			totalRows = circleList.size();
			circleHasMore = circles.size()<PAGE_SIZE?false:true;
		}
          
		circleSearchNoView.setVisibility(View.GONE);
		// The whole list decides which view is shown, so earlier pages stay visible after an empty
		// later page.
		if (circleList.size() > 0) {
			refreshCircleUI(totalRows);
		} else {
			renderNull();
		}
	}

	/**
	 * 提取标签搜索的业务数据
	 * 
	 * @param dynamicSource
	 * @throws org.json.JSONException
	 */
	private void extractDynamicBusinessData(String dynamicSource) throws JSONException {
		// The record is parsed by hand as a JSON array of objects, unlike the circle record, which
		// goes through JsonConverterFacade.
		JSONArray jsonData = new JSONArray(dynamicSource);
		// Set before parsing the items, so a page of 10 or more keeps paging on even if an item
		// later fails to parse.
		dynamicHasMore = jsonData.length()<PAGE_SIZE?false:true;
		if (tagReqPageIndex <= 1) {
			dynamicList.clear();
		}
		for (int i = 0; i < jsonData.length(); i++) {
			JSONObject jsonItem = (JSONObject) jsonData.getJSONObject(i);
			// getInt and getString throw JSONException when a key is missing; items added before
			// that point stay in dynamicList.
			int tagId = jsonItem.getInt("tagId");
			String tagName = jsonItem.getString("tagName");
			int matchedCount = jsonItem.getInt("matchedCount");
			SearchDynamicView dynamic = new SearchDynamicView(tagId, tagName, matchedCount);
			dynamicList.add(dynamic);
		}
		circleSearchTagNoView.setVisibility(View.GONE);
		if (dynamicList.size() > 0) {
			refreshDynamicUI();
		} else {
			renderNull();
		}

	}

	private void refreshCircleUI(int totalRows) {
		// Disables pull-up loading once the last page was short, so the footer stops offering
		// more.
		if (!circleHasMore) {
			searchedCircle.setPullLoadEnable(false);
		}
		circleNullView.setVisibility(View.GONE);
		searchedCircle.setVisibility(View.VISIBLE);
		searchCircleLine.setVisibility(View.VISIBLE);
		circleMatchCount.setVisibility(View.VISIBLE);
		// Shows the number of circles loaded so far, passed in from extractBusinessData.
		matchCount.setText(String.valueOf(totalRows));
		searchAdapter.notifyDataSetChanged();
	}

	private void refreshDynamicUI() {
		// Same rule as the circle tab: a short last page turns off pull-up loading.
		if (!dynamicHasMore) {
			searchedDynamicLV.setPullLoadEnable(false);
		}
		dynamicNullView.setVisibility(View.GONE);
		searchedDynamicLV.setVisibility(View.VISIBLE);
		searchDynamicAdapter.notifyDataSetChanged();
	}

	private void renderNull() {
		// For the circle tab, hides the list, shows the count as 0 and shows a prompt to create a
		// circle named after the query; a null query, or the literal text "null", hides that
		// prompt.
		if (identifier == 0) {
			circleNullView.setVisibility(View.GONE);
			searchedCircle.setVisibility(View.GONE);
			searchCircleLine.setVisibility(View.VISIBLE);
			circleMatchCount.setVisibility(View.VISIBLE);
			circleSearchNoView.setVisibility(View.VISIBLE);
			matchCount.setText("0");
			if (!"null".equals(searchContent) && searchContent != null) {
				createCircleTv.setText("去创建“" + searchContent + "圈”");
			} else {
				circleSearchNoView.setVisibility(View.GONE);
			}
		} else if (identifier == 1) {
			dynamicNullView.setVisibility(View.GONE);
			searchedDynamicLV.setVisibility(View.GONE);
			// These two views belong to the circle result page, so they are changed even while the
			// tag tab is selected.
			searchCircleLine.setVisibility(View.VISIBLE);
			circleSearchNoView.setVisibility(View.VISIBLE);
			if (!"null".equals(searchContent) && searchContent != null) {
				// The tag no-data view is shown only when no tags are loaded, so an empty later
				// page keeps earlier results.
				if (dynamicList == null || dynamicList.size() == 0) {
					circleSearchTagNoView.setVisibility(View.VISIBLE);
				}
			} else {
				circleSearchTagNoView.setVisibility(View.GONE);
			}
		}

	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (identifier == 0) {
            // The adapter index is the clicked position minus one, so the row at list position 1
            // opens the first entry of circleList.
            SearchCircleView circle = searchAdapter.getItem(position-1);
            Intent intent = new Intent(this, CircleBrowseActivityD.class);
            intent.putExtra("circleTitle", circle.getCircleName());
            intent.putExtra("backGroundUrl", circle.getBackGroundUrl());
            intent.putExtra("circleLog", circle.getCircleLogoUrl());
            intent.putExtra("circleDesc", circle.getCircleDesc());
            // The circle id is sent as a string, while the tag branch below sends tagId as an int.
            intent.putExtra("id", String.valueOf(circle.getCircleId()));
            startActivity(intent);


        } else if (identifier == 1) {
            Intent intent = new Intent(this, SearchTagAndCircleActivity.class);
            SearchDynamicView dynamic = searchDynamicAdapter.getItem(position-1);
            // Only items with a positive tag id open the tag screen; other clicks do nothing.
            if(dynamic!=null&&dynamic.getTagId()>0){
                intent.putExtra("tagId", dynamic.getTagId());
                intent.putExtra("tagName", dynamic.getTagName());
                startActivity(intent);
            }
        }
    }


    /**
     * Binds circleList to the circle result list, reusing rows through a SearchItem holder stored
     * in each row's tag.
     */
    private class SearchListViewAdapter extends BaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SearchItem item;

			if (convertView == null) {
				convertView = LayoutInflater.from(Search4CircleAndTagActivity.this).inflate(
						R.layout.circle_search_result_item_layout, null);
				item = new SearchItem();
				item.circleLogo = (ImageView) convertView.findViewById(R.id.circle_logo);
				item.circleName = (TextView) convertView.findViewById(R.id.circle_name);
				item.circleDesc = (TextView) convertView.findViewById(R.id.circle_desc);
				convertView.setTag(item);
			} else {
				item = (SearchItem) convertView.getTag();
			}
			SearchCircleView circle = circleList.get(position);
			// Passes the logo URL and the row's ImageView to ImageRefresher with the values 100
			// and 100.
			ImageRefresher.refreshImage(circle.getCircleLogoUrl(), item.circleLogo,100,100);
			item.circleName.setText(circle.getCircleName());
			item.circleDesc.setText(circle.getCircleDesc());

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public SearchCircleView getItem(int position) {
			return circleList.get(position);
		}

		@Override
		public int getCount() {
			return circleList.size();
		}

		/**
		 * Holds the row's child views so a recycled row skips the findViewById lookups.
		 */
		private class SearchItem {
			ImageView circleLogo;
			TextView circleName;
			TextView circleDesc;

		}
	}

	/**
	 * Binds dynamicList to the tag list; it inflates a new row on every call and ignores
	 * convertView, which the ViewHolder lint suppression covers.
	 */
	@SuppressLint({ "ViewHolder", "InflateParams" })
	private class SearchTagListViewAdapter extends BaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(Search4CircleAndTagActivity.this).inflate(
					R.layout.tag_search_result_item_layout, null);
			TextView tagName = (TextView) view.findViewById(R.id.search_tag_name);
			TextView matchCount = (TextView) view.findViewById(R.id.dynamic_matched_count);
			SearchDynamicView dynamic = dynamicList.get(position);
			// The tag name is shown with a "# " prefix, and the match count beside it.
			tagName.setText("# " + dynamic.getTagName());
			matchCount.setText(String.valueOf(dynamic.getMatchedCount()));
			return view;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public SearchDynamicView getItem(int position) {
			return dynamicList.get(position);
		}

		@Override
		public int getCount() {
			return dynamicList.size();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause so the Umeng analytics session spans the
		// time the screen is in the foreground.
		MobclickAgent.onResume(this); //友盟统计
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); //友盟统计
	}
}
