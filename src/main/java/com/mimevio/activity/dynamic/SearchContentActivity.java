/*
 * Runs a search screen whose mode comes from the "flag" intent extra and is kept as type 1 to 4,
 * and each change to the search box clears the list and runs that mode's search. Types 1 and 3
 * query local storage through SingleParmasEngine. Type 2 sends a paged server request whose reply
 * returns to handleMessage under code 108, and the scroll callbacks fetch further pages, using the
 * footer view's text as paging state. When nothing matches, the typed text is offered as a new
 * entry: types 1 and 2 store it and open DragLableLighterActivity for a result, while types 3 and
 * 4 store it and return it to the caller at once. A picked row follows the same two routes, and
 * onActivityResult turns the drag screen's answer into this screen's own result before closing.
 */
package com.mimevio.activity.dynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.mimevio.adapter.dynamic.SearchLableAdapter;
import com.mimevio.bean.dynamic.DragLableLighterActivity;
import com.mimevio.bean.dynamic.DynamicLableBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.provider.enginner.SingleParmasEngine;
import com.mimevio.request.RequestFromService;
import com.mimevio.utils.Const;
import com.mimevio.utils.UserHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click, text, item, scroll and handler callback for its own views, so every event is
 * routed through the methods below.
 */
public class SearchContentActivity extends Activity implements View.OnClickListener, TextWatcher,AdapterView.OnItemClickListener,AbsListView.OnScrollListener,Handler.Callback {
	private AutoCompleteTextView sEdit;
	private TextView title,newContent,nextButton,locationValue;
	private ListView listView;
	private View addNewContent,locationButton,back,mapBottomView;
	private SearchLableAdapter adapter;
	private ArrayAdapter<String> arr_adapter; // 适配器  
	/**
	 * Search mode set once in initDatas from the flag extra; every handler branches on it, and it
	 * is also sent to DragLableLighterActivity and returned in results.
	 */
	private int type;
	/**
	 * Typed text with every space removed, not just the ends, so "a b " becomes "ab"; scroll
	 * paging reuses it, so later pages search the same term as page 1.
	 */
	private String shortStr;
	
	/**
	 * Besides being displayed, this text is read back in onScrollStateChanged to decide whether
	 * the next scroll advances the page or retries it.
	 */
	private TextView mtv_footer_text_public;
	private ProgressBar mlv_footer_progress_public;
	private View mlv_footer_public;
	/**
	 * Rows asked for per page; a reply with fewer rows than this marks the list as complete.
	 */
	private int PAGE_SIZE=10;
	/**
	 * Page of the tag search, counted from 1 and reset to 1 on every text change.
	 */
	private int pageIndex=1;
	private int templeDataSize=0;
	/**
	 * True once a page came back short, e.g. 7 rows of 10, which stops scroll paging; only
	 * addDatas sets it again.
	 */
	private boolean listfull;
	/**
	 * Whether the last row was visible at the latest onScroll call.
	 */
	private boolean hitend;
	/**
	 * Set when a tag page request is sent and cleared when its 108 reply is handled, so scrolling
	 * cannot send a second page request meanwhile.
	 */
	private boolean loadingPage;
	// The last tag search sent, cancelled when the text changes so its late reply is not added.
	private RequestFromService searchTask;
	
	@Override
	public void onResume() {
	    super.onResume();     //统友盟计每个activity的使用时长
	    // The same page name is used in onPause, so Umeng pairs the start and end of each visit.
	    MobclickAgent.onPageStart( "SearchContentActivity" ); //统计页面
	    MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd( "SearchContentActivity" );
	    MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_content_layout);
		// Views must exist before listeners are attached, and initDatas creates the adapter that
		// afterTextChanged and onItemClick use.
		initViews();
		initListeners();
		initDatas();
	}

	private void initViews() {
		locationValue=(TextView) findViewById(R.id.locationValue);
		newContent=(TextView) findViewById(R.id.newContent);
		addNewContent=findViewById(R.id.addNewContent);
		back=findViewById(R.id.back);
		locationButton=findViewById(R.id.locationButton);
		mapBottomView=findViewById(R.id.mapBottomView);
		title=(TextView) findViewById(R.id.title);
		nextButton=(TextView) findViewById(R.id.createCommunity);
		listView=(ListView) findViewById(R.id.listView);
		sEdit = (AutoCompleteTextView) findViewById(R.id.searchCity);
		
		// The footer is inflated once and then added to and removed from the list repeatedly;
		// because it is the same view, its text survives removal.
		mlv_footer_public = LayoutInflater.from(SearchContentActivity.this).inflate(R.layout.listview_footer, null);
		mtv_footer_text_public = (TextView) mlv_footer_public.findViewById(R.id.listview_foot_more);
		mlv_footer_progress_public = (ProgressBar) mlv_footer_public.findViewById(R.id.listview_foot_progress);
	}

	private void initListeners() {
		back.setOnClickListener(this);
		addNewContent.setOnClickListener(this);
		sEdit.addTextChangedListener(this);
		locationButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setScrollbarFadingEnabled(true);
		listView.setOnScrollListener(this);
	}

	private void initDatas() {
		nextButton.setVisibility(View.GONE);
		// When the flag matches none of the four values, type stays 0.
		if ("亮点".equals(getIntent().getStringExtra("flag"))) {
			type=1;
			title.setText("搜索亮点");
			adapter = new SearchLableAdapter(data, this);
			listView.setAdapter(adapter);
		} else if ("标签".equals(getIntent().getStringExtra("flag"))) {
			type=2;
			title.setText("搜索标签");
			// Types 2 and 3 open with the stored entries so the list has content before anything
			// is typed; an empty store keeps the list hidden.
			List<DynamicLableBean> datas=SingleParmasEngine.quaryLable20(this);
			if (datas.size()>0) {
				adapter=new SearchLableAdapter(datas, this);
				listView.setAdapter(adapter);
				addNewContent.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}else{
				adapter = new SearchLableAdapter(data, this);
				listView.setAdapter(adapter);
				listView.setVisibility(View.GONE);
			}
		} else if ("地址".equals(getIntent().getStringExtra("flag"))) {
			type=3;
			title.setText("搜索地点");
			locationButton.setVisibility(View.VISIBLE);
			mapBottomView.setVisibility(View.VISIBLE);
			List<DynamicLableBean> datas=SingleParmasEngine.quaryAddress20(this);
			if (datas.size()>0) {
				adapter=new SearchLableAdapter(datas, this);
				listView.setAdapter(adapter);
				addNewContent.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}else{
				adapter = new SearchLableAdapter(data, this);
				listView.setAdapter(adapter);
				listView.setVisibility(View.GONE);
			}
		} else if ("话题".equals(getIntent().getStringExtra("flag"))) {
			type=4;
			title.setText("搜索话题");
			adapter = new SearchLableAdapter(data, this);
			listView.setAdapter(adapter);
			listView.setVisibility(View.GONE);
		}
		title.setTextColor(getResources().getColor(R.color.main_red));
	}

	private void startAnim(){
		// The footer is shown only while the box has text, and it reads load_ing, which
		// onScrollStateChanged treats as "do not advance the page".
		if(!"".equals(sEdit.getText().toString())){
			mtv_footer_text_public.setText(getResources().getString(R.string.load_ing));
			mlv_footer_public.setVisibility(View.VISIBLE); 
			listView.addFooterView(mlv_footer_public); 
		}
	}
	
	private void fishNullAnim(){
		// no_result_ is a different resource from no_result, so an empty page is not treated as a
		// failed page by the retry check in onScrollStateChanged.
		mtv_footer_text_public.setText(getResources().getString(R.string.no_result_));
		mlv_footer_public.setVisibility(View.GONE); 
		listView.removeFooterView(mlv_footer_public);
	}
	
	private void falseAnim(){
		// The no_result text marks a failed page, so the next end-of-list scroll requests the same
		// pageIndex again.
		mtv_footer_text_public.setText(getResources().getString(R.string.no_result));
		mlv_footer_public.setVisibility(View.GONE); 
		listView.removeFooterView(mlv_footer_public);
	}
	
	private void moreAnim(){
		// The text is changed while the footer is removed so that the next end-of-list scroll
		// advances pageIndex.
		mtv_footer_text_public.setText(getResources().getString(R.string.loading_more));
		mlv_footer_public.setVisibility(View.GONE); 
		listView.removeFooterView(mlv_footer_public);
	}
	
	private void finishAnim(){
		// Acts only while the footer text is on screen, so an earlier no_result or loading_more
		// marker is not overwritten by load_full.
		if(mtv_footer_text_public.isShown()){
			mtv_footer_text_public.setText(getResources().getString(R.string.load_full));
			mlv_footer_public.setVisibility(View.GONE); 
			listView.removeFooterView(mlv_footer_public);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}else if (v.getId() == R.id.addNewContent) {
			// The trimmed text is stored locally first and then sent to the drag screen as
			// content; the reply arrives in onActivityResult under request code 0.
			if (type==1) {
				SingleParmasEngine.insertLighter(SearchContentActivity.this,sEdit.getText().toString().trim());
				Intent intent=new Intent(this,DragLableLighterActivity.class);
				intent.putExtra("flag", type);
				intent.putExtra("bgPic", getIntent().getStringExtra("bgPic"));
				intent.putExtra("content", sEdit.getText().toString().trim());
				startActivityForResult(intent, 0);
			}else if (type==2) {
				SingleParmasEngine.insertLable(SearchContentActivity.this,sEdit.getText().toString().trim());
				Intent intent=new Intent(this,DragLableLighterActivity.class);
				intent.putExtra("flag", type);
				intent.putExtra("bgPic", getIntent().getStringExtra("bgPic"));
				intent.putExtra("content", sEdit.getText().toString().trim());
				startActivityForResult(intent, 0);				
			}else if (type==3) {
				SingleParmasEngine.insertAddress(SearchContentActivity.this,sEdit.getText().toString().trim());
				// Places and topics need no drag step, so the new text is returned at once under
				// "resultObject".
				Intent intent=new Intent();
				intent.putExtra("resultObject", sEdit.getText().toString().trim());
				setResult(RESULT_OK, intent);				
				finish();		
			}else if (type==4) {
				SingleParmasEngine.insertSubject(SearchContentActivity.this,sEdit.getText().toString().trim());
				Intent intent=new Intent();
				intent.putExtra("resultObject", sEdit.getText().toString().trim());
				setResult(RESULT_OK, intent);				
				finish();		
			}
		}else if (v.getId() == R.id.locationButton) {
			Intent intent=new Intent();
			// Returns whatever locationValue currently shows, without any search.
			intent.putExtra("resultObject", locationValue.getText().toString().trim());
			setResult(RESULT_OK, intent);
			finish();
		}
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		shortStr =s.toString().replaceAll(" ", "").trim();
		pageIndex=1;
		if (searchTask != null) {
			searchTask.cancel(false);
		}
		// Each keystroke starts from an empty list; local searches refill it straight away, while
		// the tag search refills it when the 108 reply arrives.
		adapter.clearDatas();
		adapter.notifyDataSetChanged();
		// Text made only of spaces counts as empty here and resets the screen; type 4 has no
		// branch, so typing only clears its list.
		if (shortStr.length()>0) {
			if (type==1) {
				searchLigter(shortStr);
			}else if (type==2) {
				if(!"".equals(shortStr) && shortStr != null)
				loadSearchLable(pageIndex, PAGE_SIZE, shortStr);// 搜索标签
			}else if (type==3) {
				searchAddress(shortStr);
			}
		}else{
			newContent.setText("");
			addNewContent.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) {
	}

	/**
	 * 标签搜索
	 * @param pageIndex
	 * @param pAGE_SIZE
	 * @param shortStr
	 */
	private void loadSearchLable(int pageIndex, int pAGE_SIZE,String shortStr) {
		// For page 2 of "abc" the body is pageIndex "2", pageSize "10", searchTagName "abc", with
		// the numbers sent as strings.
		RequestBean item = new RequestBean();
		try {
			item.setData(new JSONObject().put("pageIndex", String.valueOf(pageIndex))
							.put("pageSize", String.valueOf(pAGE_SIZE))
							.put("searchTagName",shortStr));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		item.setServiceURL(Const.LABLE_QUARY_SEARCH);
		item.setUserId(UserHelper.getUserId(this));
		// Code 108 is the value handleMessage switches on to process this reply.
		searchTask = new RequestFromService(this, item, 108);
		// Set before execute so that any scroll event after this point sees a request in flight.
		loadingPage=true;
		startAnim();
		searchTask.execute();

	}
	
	
	
	private void searchAddress(String content) {
		// Local address lookup; with no match, the typed text is offered as a new entry instead of
		// a list.
		if (content.length()>0) {
			adapter.clearDatas();
			adapter.notifyDataSetChanged();
			List<DynamicLableBean> data=SingleParmasEngine.quaryAddress(SearchContentActivity.this, content);
			if (data.size()==0) {
				addNewContent.setVisibility(View.VISIBLE);
				newContent.setText(content);
			}else{
				addNewContent.setVisibility(View.GONE);
				adapter.addDatas(data);
				adapter.notifyDataSetChanged();
			}
		}else{
			addNewContent.setVisibility(View.GONE);
			adapter.clearDatas();
			adapter.notifyDataSetChanged();
		}
		
	}

	private void searchLable(String content) {
		if (content.length()>0) {
			adapter.clearDatas();
			adapter.notifyDataSetChanged();
			DynamicLableBean item=new DynamicLableBean();
			List<String> data=SingleParmasEngine.quaryLable(SearchContentActivity.this, content);
			if (data.size()==0) {
				addNewContent.setVisibility(View.VISIBLE);
				newContent.setText(content);
			}else{
				loadSearchLable(pageIndex, PAGE_SIZE,shortStr);// 搜索标签
				addNewContent.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		}else{
			addNewContent.setVisibility(View.GONE);
		}
		
	}

	private void searchLigter(String content) {
		if (content.length()>0) {
			adapter.clearDatas();
			adapter.notifyDataSetChanged();
			// Same pattern as searchAddress, using the stored lighter entries.
			List<DynamicLableBean> data=SingleParmasEngine.quaryLighter(SearchContentActivity.this, content);
			if (data.size()==0) {
				addNewContent.setVisibility(View.VISIBLE);
				newContent.setText(content);
			}else{
				addNewContent.setVisibility(View.GONE);
				adapter.addDatas(data);
				adapter.notifyDataSetChanged();
			}
		}else{
			addNewContent.setVisibility(View.GONE);
			adapter.clearDatas();
			adapter.notifyDataSetChanged();
		}
		listView.setAdapter(adapter);
	}

	private List<DynamicLableBean> data;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Types 1 and 4 pass the adapter item itself, type 2 passes its name and id, and type 3
		// returns its name.
		if (type==1) {
			Intent intent=new Intent(this,DragLableLighterActivity.class);
			intent.putExtra("flag", type);
			intent.putExtra("content",adapter.getItem(position));
			intent.putExtra("bgPic", getIntent().getStringExtra("bgPic"));
			startActivityForResult(intent, 0);
		}else if (type==2) {
			Intent intent=new Intent(this,DragLableLighterActivity.class);
			intent.putExtra("flag", type);
			intent.putExtra("content",adapter.getItem(position).getName());
			intent.putExtra("id", adapter.getItem(position).getId());
			intent.putExtra("bgPic", getIntent().getStringExtra("bgPic"));
			startActivityForResult(intent, 0);
		}else if (type==3) {
			Intent intent=new Intent();
			intent.putExtra("resultObject", adapter.getItem(position).getName());
			setResult(RESULT_OK, intent);
			finish();
		}else if (type==4) {
			Intent intent=new Intent();
			intent.putExtra("resultObject", adapter.getItem(position));
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        // A cancelled or empty answer from the drag screen leaves this screen open; any OK answer
        // with data closes it.
        if(Activity.RESULT_OK == resultCode && null != data) {  
            switch(requestCode) {  
                case 0: {  
                	// Only "ok" forwards the placement; any other value is reported to the caller
                	// as "cancel", together with the mode.
                	if ("ok".equals(data.getStringExtra("resultObject"))) {
                		Intent intent=new Intent();
                		// left and top default to 0 when the drag screen omits them.
                		intent.putExtra("left", data.getDoubleExtra("left", 0));
                		intent.putExtra("top", data.getDoubleExtra("top", 0));
                		intent.putExtra("resultObject", "ok");
                		intent.putExtra("type", type);
                		intent.putExtra("id", data.getStringExtra("id")==null?null:data.getStringExtra("id"));
                		setResult(RESULT_OK, intent);
                		intent.putExtra("content", data.getStringExtra("content"));
                		finish();
					}else{
						Intent intent=new Intent();
						intent.putExtra("resultObject", "cancel");
						intent.putExtra("type", type);
                		setResult(RESULT_OK, intent);
                		finish();
					}
                } break;  
                default:break;  
            }  
            super.onActivityResult(requestCode, resultCode, data);  
        }  
    }  

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		    case 108:
		    	// Cleared first, whatever the outcome, so scroll paging can resume after any
		    	// reply.
		    	loadingPage=false;
		    	finishAnim();
				ResponseBean data = (ResponseBean) msg.obj;
				// A missing reply offers the box text as a new entry; page 1 hides the list, while
				// later pages keep the loaded rows and mark the footer no_result so the next
				// scroll retries.
				if (data == null) {
					if(pageIndex==1){
						addNewContent.setVisibility(View.VISIBLE);
						newContent.setText(sEdit.getText().toString().trim());
						listView.setVisibility(View.GONE);
					}else{
						addNewContent.setVisibility(View.VISIBLE);
						newContent.setText(sEdit.getText().toString().trim());
						listView.setVisibility(View.VISIBLE);
						falseAnim();
					}
				} else if ("0000".equals(data.getCode())) {
					try {
						// The server may return any of these string forms for "no rows", and each
						// is handled like an empty page.
						if (data.getRecord()==null||"[]".equals(data.getRecord())||"[null]".equals(data.getRecord())||"null".equals(data.getRecord())) {
							if(pageIndex==1){
								addNewContent.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
								newContent.setText(sEdit.getText().toString().trim());
							}else{
								addNewContent.setVisibility(View.VISIBLE);
								listView.setVisibility(View.VISIBLE);
								newContent.setText(sEdit.getText().toString().trim());
								fishNullAnim();
							}
						}else{
							addNewContent.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);		
							// Parsing throws JSONException if a row lacks tagId or tagName, which
							// sends the whole page to the failure path below.
							initResponseDatas(data.getRecord());
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if(pageIndex==1){
							addNewContent.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
							newContent.setText(sEdit.getText().toString().trim());
						}else{
							addNewContent.setVisibility(View.VISIBLE);
							listView.setVisibility(View.VISIBLE);
							newContent.setText(sEdit.getText().toString().trim());
							falseAnim();
						}
					}
				} else {
					if(pageIndex==1){
						addNewContent.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						newContent.setText(sEdit.getText().toString().trim());
					}else{
						addNewContent.setVisibility(View.VISIBLE);
						listView.setVisibility(View.VISIBLE);
						newContent.setText(sEdit.getText().toString().trim());
						falseAnim();
					}
				}
				finishAnim();
				break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
	
	private void initResponseDatas(String record) throws JSONException {
		addDatas(getParseDatas(record));

	}
	
	private void addDatas(List<DynamicLableBean> datas) {
		// With PAGE_SIZE 10, a page of 10 keeps paging open and sets the footer to loading_more; a
		// page of 7 sets listfull and ends paging.
		templeDataSize=datas.size();
		if (templeDataSize<PAGE_SIZE) {
			listfull=true;
			finishAnim();
		}else{
			listfull=false;
			moreAnim();
		}
		// An empty page also gets the no_result_ marker, which is not treated as a retry.
		if(templeDataSize==0){
			fishNullAnim();
		}
		// Rows are appended, so page 2 appears below page 1; only afterTextChanged clears the
		// list.
		adapter.addDatas(datas);
		adapter.notifyDataSetChanged();
	}
	
	private List<DynamicLableBean> getParseDatas(String record) throws JSONException {
		List<DynamicLableBean> tempDatas = new ArrayList<DynamicLableBean>();
		// A null or empty record yields an empty list rather than an error.
		if (!TextUtils.isEmpty(record)) {
			JSONArray jsonArray = new JSONArray(record);
			if (jsonArray.length() > 0) {
				int j = jsonArray.length();
				for (int i = 0; i < j; i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					DynamicLableBean item = new DynamicLableBean();
					// getString throws when the key is absent, which aborts the whole page instead
					// of skipping the row.
					item.setId(jsonItem.getString("tagId"));
					item.setName(jsonItem.getString("tagName"));
                    tempDatas.add(item);
				}
			}
		}
		return tempDatas;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With 10 rows, totalItemCount is 10 and hitend becomes true once position 9 is visible;
		// while the footer is attached it counts as one more item.
		if((totalItemCount - 1)==view.getLastVisiblePosition()){
			hitend=true;
		}else{
			hitend=false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging only advances in tag mode when the last row is visible, the last page was full, the box
		// is not empty and no page request is in flight. The page index is not bumped while the footer reads load_ing or no_result,
		// so the same page is requested again instead of skipping one.
		if(type==2&&!loadingPage&&hitend&&!listfull&&!sEdit.getText().toString().trim().equals("")){	
				if(!getResources().getString(R.string.no_result).equals(mtv_footer_text_public.getText().toString())&&!getResources().getString(R.string.load_ing).equals(mtv_footer_text_public.getText().toString())){
					pageIndex=pageIndex+1;
			}
			// Trace: page 1 returns 10 rows and the footer reads loading_more, so a scroll sends
			// page 2; if page 2 fails, falseAnim sets no_result and the next scroll sends page 2
			// again.
			loadSearchLable(pageIndex, PAGE_SIZE,shortStr);
		}
	}
	
	 /**
	 * 搜索标签存入 
	 */
	public void saveTag(){
		// The whole box text is used, including spaces, unlike shortStr.
		String text = sEdit.getText().toString();
	   	// History is one string of entries, each followed by a comma, and
	   	// it is empty when nothing is saved yet.
	   	SharedPreferences mysp = getSharedPreferences("search_history_tag", MODE_PRIVATE);
	    String old_text = mysp.getString("history_tag", "");
	    StringBuilder builder = new StringBuilder(old_text);
	    builder.append(text + ",");
	    // The duplicate test looks for the whole entry ",text," in the history with a leading comma. The new entry is only written when
	    // that check finds nothing.
	    if (!("," + old_text).contains("," + text + ",")) {
	        // 数据保存
	        SharedPreferences.Editor myeditor = mysp.edit();
	        myeditor.putString("history_tag", builder.toString());
	        myeditor.commit();
	        Toast.makeText(SearchContentActivity.this, text+"添加成功", Toast.LENGTH_SHORT).show();
	    } else {
	        Toast.makeText(SearchContentActivity.this, text+"已存在",Toast.LENGTH_SHORT).show();
	    }
	}
	
	 /**
	 * 搜索地址存入 
	 */
	public void saveAdress(){
		// Uses the same comma-list scheme as saveTag, but keeps its own preferences file and key,
		// so tag and address histories never mix.
		String text = sEdit.getText().toString();
	   	SharedPreferences mysp = getSharedPreferences("search_history_address", MODE_PRIVATE);
	    String old_text = mysp.getString("history_address", "");
	    StringBuilder builder = new StringBuilder(old_text);
	    builder.append(text + ",");
	    // With the history "a,b,", saving "b" finds ",b," inside ",a,b," and only shows the exists
	    // message, while saving "c" writes "a,b,c,".
	    if (!("," + old_text).contains("," + text + ",")) {
	        // 数据保存
	        SharedPreferences.Editor myeditor = mysp.edit();
	        myeditor.putString("history_address", builder.toString());
	        myeditor.commit();
	        Toast.makeText(SearchContentActivity.this, text+"添加成功", Toast.LENGTH_SHORT).show();
	    } else {
	        Toast.makeText(SearchContentActivity.this, text+"已存在",Toast.LENGTH_SHORT).show();
	    }
	}

}
