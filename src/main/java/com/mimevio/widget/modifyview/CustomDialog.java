/*
 * Shows activity types as a two-level expandable list built from a JSON array passed in the
 * "typeResult" extra, and returns the type the user taps. initDatas reads the extra.
 * getResposeData parses it into the parallel lists groupName and childName. refreshUI then copies
 * their names into the string arrays that ExpandInfoAdapter displays. Tapping a child sends that
 * child and its group back as "cItem" and "gItem" with RESULT_OK and closes the screen. If parsing
 * fails, the list is hidden and a toast is shown instead.
 */
package com.mimevio.widget.modifyview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.mimevio.adapter.community.ExpandInfoAdapter;
import com.mimevio.bean.community.CommunityTypeItemBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomDialog extends Activity implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener{

	// 文本、图标、头
	private View back;
	private TextView title;
	// able list
	private ExpandableListView listview;
	
	private String[] str_group_items_;
	private String[][] str_child_items_;

	private ExpandInfoAdapter adapter;
	//Model
	private List<CommunityTypeItemBean> groupName;
	/**
	 * Child types per group. childName.get(i) belongs to groupName.get(i), because getResposeData
	 * adds exactly one entry to each list per group, even when a group has no children.
	 */
	private List<List<CommunityTypeItemBean>> childName;
	private CommunityTypeItemBean gItem,cItem;

	/**
	 * 友盟
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CustomDialog"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CustomDialog");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_dialog_layout);
		initViews();
		initDatas();
	}

	private void initViews() {
		back = findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		listview = (ExpandableListView) findViewById(R.id.id_expandablelist);
		listview.setOnChildClickListener(this);
		listview.setOnGroupClickListener(this);
		listview.setGroupIndicator(null);
		listview.setVerticalScrollBarEnabled(false);
		listview.setCacheColorHint(0);
		listview.setDividerHeight(0);
		listview.setGroupIndicator(null);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	private void initDatas(){
		title.setText("选择活动类型");
		// getResposeData throws JSONException on malformed text or a missing key. In that case
		// refreshUI never runs and no adapter is set.
		try {
			String str = getIntent().getStringExtra("typeResult");
			getResposeData(str);
			refreshUI();
			
		} catch (JSONException e) {
			e.printStackTrace();
			listview.setVisibility(View.GONE);
			Toast.makeText(CustomDialog.this, getResources().getString(R.string.json_purse_error_tip), Toast.LENGTH_SHORT).show();
		}
	}

	private void refreshUI() {
		// Group i's name goes to str_group_items_[i] and its children's names to row
		// str_child_items_[i]. This keeps the adapter's positions equal to the indexes that
		// onChildClick uses on the lists.
		str_group_items_ = new String[groupName.size()];
		for(int i=0;i<groupName.size();i++){
			str_group_items_[i]=groupName.get(i).getTypeName();
		}
		str_child_items_ = new String[childName.size()][];
		for(int i=0;i<childName.size();i++){
			str_child_items_[i]=new String[childName.get(i).size()];
			for(int j=0;j<childName.get(i).size();j++){
				str_child_items_[i][j]=childName.get(i).get(j).getTypeName();
			}
		}
		adapter = new ExpandInfoAdapter(str_group_items_, str_child_items_, CustomDialog.this);
		listview.setAdapter(adapter);
	}

	private void getResposeData(String data) throws JSONException {
		// Both lists are rebuilt on each call. An empty or null extra leaves them empty, so the
		// list shows no rows instead of failing.
		groupName = new ArrayList<CommunityTypeItemBean>();
		childName = new ArrayList<List<CommunityTypeItemBean>>();
		if (!TextUtils.isEmpty(data)) {
			JSONArray jsonArray = new JSONArray(data);
			if (jsonArray.length() > 0) {
				for (int i = 0, j = jsonArray.length(); i < j; i++) {
					List<CommunityTypeItemBean> childSubName = new ArrayList<CommunityTypeItemBean>();
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					CommunityTypeItemBean item = new CommunityTypeItemBean();
					
					// The child list is read as text and parsed again as an array, and the literal
					// text "null" means no children. For example,
					// {"typePId":"1","typePName":"A","dimtblTypeLst":"null"} yields group A with
					// an empty child list.
					if(jsonItem.getString("dimtblTypeLst") != null && !"null".equals(jsonItem.getString("dimtblTypeLst"))){
						JSONArray jsonSubArray = new JSONArray(jsonItem.getString("dimtblTypeLst"));
						if(jsonSubArray.length() > 0){
							for(int ii = 0,jj = jsonSubArray.length() ; ii < jj ;ii++){
								JSONObject jsonItem1 = jsonSubArray.getJSONObject(ii);
								CommunityTypeItemBean item1 = new CommunityTypeItemBean();
								item1.setId(jsonItem1.getString("typeId"));
								item1.setTypeName(jsonItem1.getString("typeName"));
								item1.setSlecet(false);
								childSubName.add(item1);
							}
						}
					}
					// A missing "typePId" or "typePName" throws JSONException, which aborts the
					// whole parse, so nothing is shown.
					item.setId(jsonItem.getString("typePId"));
					item.setTypeName(jsonItem.getString("typePName"));

					groupName.add(item);					
					childName.add(childSubName);
				}
				
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListView.OnChildClickListener#onChildClick(android.widget.ExpandableListView, android.view.View, int, int, long)
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// groupPosition and childPosition index straight into the parallel lists built by
		// getResposeData.
		gItem = groupName.get(groupPosition);
		cItem = childName.get(groupPosition).get(childPosition);
		Intent intent = new Intent();
		intent.putExtra("gItem",gItem);
		intent.putExtra("cItem", cItem);
		setResult(Activity.RESULT_OK,intent);
		finish();
		return false;
	}

	/* (non-Javadoc)
	 * @see android.widget.ExpandableListView.OnGroupClickListener#onGroupClick(android.widget.ExpandableListView, android.view.View, int, long)
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Only records the tapped group and sends no result. Returning false lets the list expand
		// or collapse the group as usual.
		gItem = groupName.get(groupPosition);
		return false;
	}

}
