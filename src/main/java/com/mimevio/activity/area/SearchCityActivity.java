/*
 * Searches the city table for names that contain the typed text. The cities are loaded once in
 * onCreate. Each edit in the search box runs afterTextChanged, which refills two parallel lists:
 * the matching CityBean objects and their names. The ArrayAdapter shows the names. A tap returns
 * the CityBean at the same index to the caller, then closes the page.
 */
package com.mimevio.activity.area;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.evrelor.hy.R;
import com.mimevio.bean.area.CityBean;
import com.mimevio.provider.enginner.NewCityEngine;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索城市：在本地城市表中按名称查找，选中的城市以"resultObject"返回
 */
public class SearchCityActivity extends Activity implements TextWatcher {

	private EditText searchCity;
	private ListView cityList;
	private List<CityBean> cityData;
	/**
	 * resultData and resultNames are filled together, so index i in one matches index i in the
	 * other. The item click relies on this to map a tapped row back to its CityBean.
	 */
	private List<CityBean> resultData = new ArrayList<CityBean>();
	private List<String> resultNames = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart("SearchCityActivity"); //统计页面
	    MobclickAgent.onResume(this);          //统计时长
	}

	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("SearchCityActivity");
	    MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_city_layout);
		searchCity = (EditText) findViewById(R.id.searchcity_edit);
		cityList = (ListView) findViewById(R.id.searchcity_list);
		findViewById(R.id.searchcity_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The whole table is read once here, and every keystroke filters this in-memory list.
		cityData = NewCityEngine.quaryAllCity(this);
		// The adapter is built on resultNames itself, so clearing and refilling that list and then
		// calling notifyDataSetChanged updates the rows.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, resultNames);
		cityList.setAdapter(adapter);
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("resultObject", resultData.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		searchCity.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The text is trimmed, so a box holding only spaces counts as empty, and an empty key
		// leaves both lists cleared and shows no rows.
		String key = s.toString().trim();
		resultData.clear();
		resultNames.clear();
		if (key.length() > 0) {
			for (CityBean item : cityData) {
				// This is a plain substring test, so a key of "京" matches "北京市". Cities with a
				// null name are skipped.
				if (item.getCityName() != null && item.getCityName().contains(key)) {
					resultData.add(item);
					resultNames.add(item.getCityName());
				}
			}
		}
		adapter.notifyDataSetChanged();
	}
}
