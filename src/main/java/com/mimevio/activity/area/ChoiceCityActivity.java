/*
 * Lets the user pick a city and returns it to the caller as a CityBean under "resultObject" with
 * RESULT_OK. If the newer city table has rows, the list is built from it directly. Otherwise a
 * worker thread builds it from the old province and city tables, treats the four municipalities as
 * cities, and saves the result to the new table. Loader threads fill shared lists and post message
 * 0 to mHandler, which shows the grouped list. Choosing a hot city, a list entry or the located
 * city runs a background lookup that posts message 1 to return the match; the search screen can
 * also supply the result.
 */
package com.mimevio.activity.area;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.mimevio.activity.area.assort.AssortView;
import com.mimevio.adapter.area.HotCityAdapter;
import com.mimevio.adapter.area.ProvinceAdapter;
import com.mimevio.bean.area.CityBean;
import com.mimevio.bean.area.ProvinceBean;
import com.mimevio.provider.enginner.AreaEngine;
import com.mimevio.provider.enginner.NewCityEngine;
import com.mimevio.utils.ShowPopWindowUtil;
import com.mimevio.widget.modifyview.ChoosePopOption;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * 描述： 选择城市页面
 */
public class ChoiceCityActivity extends Activity implements  View.OnClickListener,ExpandableListView.OnChildClickListener{
	private View back ;
	private TextView nextButton , title;
	private ExpandableListView eListView;
	private AssortView assortView;
	private List<ProvinceBean> areaData, spcialProvince;
	private List<String> cityListDatas, hotCityDatas;
	private ProvinceAdapter adapter;
	private List<CityBean> cityData, newCityData;
	private EditText searchCity;
	private View gpsButton, cityPage , disFaithView, beiButton;
	private TextView autoLaction, beiLaction;
	private GridView hotCity;
	private HotCityAdapter hotAdapter;
	private ProgressDialog pd;
	private String currCityName,currCityCode;
	/**
	 * Runs on the main thread. What 0 means the city name list is ready to show; what 1 carries
	 * the looked-up CityBean or null. A null result only closes the dialog and leaves the page
	 * open.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				
				showCitys();
				break;
			case 1:
				// pd is assigned in getChoicedCity before its thread starts, so it exists whenever
				// message 1 arrives.
				pd.dismiss();
				CityBean cityBean = (CityBean) msg.obj;
				if(cityBean != null){
					Intent data = new Intent();
					data.putExtra("resultObject", cityBean);
					setResult(RESULT_OK, data);
					finish();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/*===========================================================================================
	函数:          public void onResume()
	功能描述:            统计代码
	参数说明:       无
	===========================================================================================*/
	@Override
	public void onResume() {
	    super.onResume();
	    // Umeng analytics times this page through the paired page start/end calls, so the page
	    // name must be the same here and in onPause.
	    MobclickAgent.onPageStart("ChoiceCityActivity"); //统计页面
	    MobclickAgent.onResume(this);          //统计时长
	}
	
	/*===========================================================================================
	函数:          public void onPause()
	功能描述:            统计代码
	参数说明:       无
	===========================================================================================*/
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("ChoiceCityActivity");
	    MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice_city_layout);
		// Order matters: views must be found before listeners are attached and before initDatas
		// fills the adapters and lists.
		initViews();
		initListensers();
		initDatas();
	}
	
	private void initViews() {
		cityPage = findViewById(R.id.cityPage);
		disFaithView = findViewById(R.id.disFaithView);
		beiButton = findViewById(R.id.beiButton);
		beiLaction = (TextView) findViewById(R.id.beiLaction);
		back = findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		nextButton = (TextView) findViewById(R.id.createCommunity);
		eListView = (ExpandableListView) findViewById(R.id.elist);
		assortView = (AssortView) findViewById(R.id.assort);
		searchCity = (EditText) findViewById(R.id.searchCity);
		View headView = View.inflate(this, R.layout.city_top_layout, null);
		autoLaction = (TextView) headView.findViewById(R.id.autoLaction);
		gpsButton = headView.findViewById(R.id.gpsButton);
		hotCity = (GridView) headView.findViewById(R.id.hotCity);
		// The header holding the location button and the hot-city grid scrolls with the expandable
		// list as its first row.
		eListView.addHeaderView(headView);
	}
	private void initListensers(){
		back.setOnClickListener(this);
		eListView.setOnChildClickListener(this);
		searchCity.setOnClickListener(this);
		gpsButton.setOnClickListener(this);
		beiButton.setOnClickListener(this);
		hotCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// "市" is appended to the hot-city label before lookup, so a label "X" is searched
				// as "X市" against the stored names.
				getChoicedCity(hotAdapter.getItem(position).concat("市"));
			}
		});
	}
	/**
	 * 初始化页面数据
	 */
	private void initDatas() {
		// These two lists are read by lookup threads under their own locks and written by loader
		// threads, hence the synchronized wrappers; cityListDatas is a plain list that showCitys
		// reads only after the loader posts message 0.
		spcialProvince = Collections.synchronizedList(new ArrayList<ProvinceBean>());
		cityData = Collections.synchronizedList(new ArrayList<CityBean>());
		cityListDatas = new ArrayList<String>();
		hotCityDatas = new ArrayList<String>();
		//添加热门城市
		hotCityDatas.add(getResources().getString(R.string.city_hot_beijing));
		hotCityDatas.add(getResources().getString(R.string.city_hot_shanghai));
		hotCityDatas.add(getResources().getString(R.string.city_hot_guanzhou));
		hotCityDatas.add(getResources().getString(R.string.city_hot_shenzheng));
		hotCityDatas.add(getResources().getString(R.string.city_hot_wuhan));
		hotCityDatas.add(getResources().getString(R.string.city_hot_tianjin));
		hotCityDatas.add(getResources().getString(R.string.city_hot_xian));
		hotCityDatas.add(getResources().getString(R.string.city_hot_nanjing));
		hotCityDatas.add(getResources().getString(R.string.city_hot_hangzhou));
		hotCityDatas.add(getResources().getString(R.string.city_hot_chengdu));
		hotCityDatas.add(getResources().getString(R.string.city_hot_chongqing));
		hotCityDatas.add(getResources().getString(R.string.city_hot_suzhou));
		hotAdapter = new HotCityAdapter(hotCityDatas, this);
		hotCity.setAdapter(hotAdapter);
		nextButton.setVisibility(View.GONE);
		title.setText(getResources().getString(R.string.currtly_city_title));
		newCityData = NewCityEngine.quaryAllCity(this);
		cityPage.setVisibility(View.VISIBLE);
		disFaithView.setVisibility(View.GONE);
		//先从新的数据库查找城市，找不到再从旧表中查找
		if(newCityData.size() != 0){
			initCityDatas();
		}else{
			
			areaData = AreaEngine.quaryProvince(this);
			if(areaData.size() == 0){
				cityPage.setVisibility(View.GONE);
				disFaithView.setVisibility(View.VISIBLE);
			}else{
				inintProvinceDatas();
			}
		}
	}
	
	/**
	 * 根据城市名称查找城市，找到后作为结果返回；找不到时再从直辖市中查找
	 * @param cityName 城市全名，例如北京，北京市
	 */
	private void getChoicedCity(final String cityName){
		
		// The dialog stays up until message 1 arrives; each call creates a new dialog and
		// overwrites pd.
		pd = ProgressDialog.show(this, "切换城市",
				"城市切换中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				CityBean cityBean = null;
				
				//根据城市名称查找城市对象
				synchronized (cityData) {
					for(CityBean item : cityData){
						if (cityName.equals(item.getCityName())) {
							cityBean = item;
						}
					}
				}
				//查找省
				if(cityBean == null){
					// This fallback searches the municipalities kept in spcialProvince, which is
					// filled only on the old-table path. It is a substring test, so a province
					// name that contains cityName matches.
					synchronized (spcialProvince) {
						for(ProvinceBean item : spcialProvince){
							if (item.getProvinceName().contains(cityName)) {
								cityBean = new CityBean();
								cityBean.setCityCode(item.getProvinceCode());
								cityBean.setCityName(item.getProvinceName());
								cityBean.setFirstLetter(item.getFirstLetter());
							}
						}
					}
				}
				
				// The message is sent even when nothing matched, with obj null, so the progress
				// dialog is always dismissed.
				Message msg = mHandler.obtainMessage(1);
				msg.obj = cityBean;
				msg.sendToTarget();
			}
		}).start();
	}
	
	/**
	 * 从数据中查找所有的城市中信息信息
	 */
	private void initCityDatas(){
		// The table is copied into cityData and the names are collected off the main thread.
		// Message 0 is sent only after both are complete, so showCitys sees full lists.
		new Thread(new Runnable() {

			@Override
			public void run() {

				//获取城市数据
				cityData.addAll(newCityData);
				
				//获取城市名称
				for(CityBean item: newCityData){
					cityListDatas.add(item.getCityName());
				}
				Message msg = mHandler.obtainMessage(0);
				msg.sendToTarget();
			}
		}).start();
	}
	
	/**
	 * 从数据中查找所有的城市中信息信息
	 */
	private void inintProvinceDatas(){
		new Thread(new Runnable() {

			@Override
			public void run() {

				List<CityBean> cityTempDatas = null;
				
				// The four municipalities, detected by name substring, are set aside instead of
				// being expanded into cities; every other province contributes its cities from the
				// old table.
				for(ProvinceBean item : areaData){
				//北京市要特殊处理
				if(item.getProvinceName().contains("北京")||item.getProvinceName().contains("天津")||item.getProvinceName().contains("重庆")||item.getProvinceName().contains("上海")){
					spcialProvince.add(item);
					continue;
				}
				//先同省查找城市数据
				cityTempDatas = AreaEngine.quaryCityByProvinceId(ChoiceCityActivity.this, item.getProvinceCode());
				//把省中的下的城市和名称放入到集合中
				if(cityTempDatas.size() != 0 ){
					cityData.addAll(cityTempDatas);//获取城市数据
					//获取城市名称
					for(CityBean city: cityTempDatas){
						cityListDatas.add(city.getCityName());
					}
					}
				}					
				//把直辖市作为城市加入
				for(ProvinceBean item : spcialProvince){
					// Each municipality becomes one CityBean with the province code, name, first
					// letter and the province's sub-areas, so a name lookup in cityData can find
					// it.
					CityBean spcialCity = new CityBean();
					spcialCity.setCityCode(item.getProvinceCode());
					spcialCity.setCityName(item.getProvinceName());
					spcialCity.setFirstLetter(item.getFirstLetter());
					spcialCity.setAreas(item.getCitys());
					cityData.add(spcialCity);
					cityListDatas.add(item.getProvinceName());
				}
				
				//将城市数据存入数据库
				NewCityEngine.insertCity(ChoiceCityActivity.this, cityData);
				
				Message msg = mHandler.obtainMessage(0);
				msg.sendToTarget();
			}
		}).start();
	}
	
	@Override
	public void onClick(View arg0) {
		if(arg0.getId() == R.id.back){
			finish();
		}
		else if(arg0.getId() == R.id.searchCity){
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden before the search screen opens; its result comes back through
			// onActivityResult with request code 0.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			Intent intent = new Intent(getApplicationContext(), SearchCityActivity.class);
			startActivityForResult(intent, 0);
		} else if (arg0.getId() == R.id.gpsButton){
			// The header location button and beiButton both select the same located city.
			setGPSLocation();
		} else if (arg0.getId() == R.id.beiButton){
			setGPSLocation();
		}
	}
	
	/**
	 * 根据GPS发位返回的城市名称，来设置返回值
	 */
	private void setGPSLocation() {
		// When no located city name has been set, only a toast is shown and no lookup runs.
		if(currCityName == null){
			Toast.makeText(this, "定位失败！", Toast.LENGTH_SHORT).show();
			return;
		}
		getChoicedCity(currCityName);
	}
	
	/**
	 * Runs on the main thread through message 0 once the name list is complete; every group is
	 * expanded so all cities are visible.
	 */
	protected void showCitys(){
		//将城市名称放入adapter中
		adapter = new ProvinceAdapter(this, cityListDatas);
		//将数据放到expandlistview中
		eListView.setAdapter(adapter);
		//展开所有组
		int groupCount = adapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {  
			eListView.expandGroup(i);  
        }  
		// While a finger is down on the side index, one popup shows the touched key; it is
		// dismissed on release.
		assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
			
			LayoutInflater inflater_ = null;
			View layout;
			PopupWindow popupWindow1;
			TextView text;
			{
				inflater_ = LayoutInflater.from(ChoiceCityActivity.this);
				layout = inflater_.inflate(R.layout.alert_dialog_menu_layout, null);
				text = (TextView) layout.findViewById(R.id.content);
			}
			
			@Override
			public void onTouchAssortListener(String str) {
				// Finds the group index for the touched key in the adapter's grouping; -1 means
				// there is no such group and the list does not move.
				int index = adapter.getAssort().getHashList().indexOfKey(str);
				if(index != -1){
					eListView.setSelectedGroup(index);
				}
				// The first touch creates and shows the popup, and later moves only update its
				// text; the setText after this branch fills in the text on the first touch.
				if (popupWindow1 != null) {
					text.setText(str);
				} else {
					popupWindow1 = ShowPopWindowUtil.initPopWindow(ChoiceCityActivity.this, layout, true);
					popupWindow1.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				}
				text.setText(str);
				// The hot-city key scrolls to position 0, the header row that holds the hot grid.
				if ("热门".equals(str)) {
					eListView.setSelection(0);
				}
			}

			@Override
			public void onTouchAssortUP() {
				if(popupWindow1 != null)
					popupWindow1.dismiss();
				// Cleared so that the next touch creates a fresh popup.
				popupWindow1 = null;
			}
		});
	}
	
	/**
	 * Opens ChoosePopOption with the "setCityGPS" extra only when the GPS provider is turned off.
	 */
	private void openGPSSettings() {
        LocationManager alm = (LocationManager)this.getSystemService( Context.LOCATION_SERVICE );
        if (!alm.isProviderEnabled( android.location.LocationManager.GPS_PROVIDER)) {           
                Intent intent = new Intent(ChoiceCityActivity.this,
                                ChoosePopOption.class);
                intent.putExtra("setCityGPS", "setCityGPS");
                startActivity(intent);
        }
	}
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Each child is a city name string from cityListDatas; returning false leaves the list's
		// default click handling in place.
		String name = (String) adapter.getChild(groupPosition, childPosition);
		getChoicedCity(name);
		return false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the search screen; its CityBean is passed straight back to this
		// activity's caller under the same key.
		if (RESULT_OK == resultCode && data != null) {
			switch (requestCode) {
			case 0:
				Serializable obj = data.getSerializableExtra("resultObject");
				if (obj != null) {
					CityBean cityBean = (CityBean) obj;
					Intent i = new Intent();
					i.putExtra("resultObject", cityBean);
					setResult(RESULT_OK, i);
					finish();
				}
				break;
			}
		}
	}
}
