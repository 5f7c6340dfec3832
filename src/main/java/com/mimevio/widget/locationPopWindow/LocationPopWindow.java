/*
 * Shows a popup holding two linked wheels, one for provinces and one for cities, filled from the
 * province list that AreaEngine returns. Each province carries its cities as a JSON string, which
 * Gson parses into name arrays keyed by province name. When the province wheel turns, the city
 * wheel is rebuilt and the current city recomputed. After the defaults are chosen, a province and
 * city whose codes match the user's saved location are selected instead. Callers read the
 * resulting names and codes through the getters.
 */
package com.mimevio.widget.locationPopWindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrelor.hy.R;
import com.mimevio.bean.area.CityBean;
import com.mimevio.bean.area.ProvinceBean;
import com.mimevio.bean.login.LoginBean;
import com.mimevio.provider.enginner.AreaEngine;
import com.mimevio.widget.wheel.ArrayWheelAdapter;
import com.mimevio.widget.wheel.OnWheelChangedListener;
import com.mimevio.widget.wheel.WheelView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class LocationPopWindow extends PopupWindow implements OnWheelChangedListener,
		View.OnClickListener {

	private String TAG = LocationPopWindow.class.getSimpleName();
	private Button dismissBtn;
	private Activity context;
	private View conentView;
	int h;
	int w;
	protected String[] mProvinceDatas;
	// 当前省的名称
	protected String mCurrentProviceName, mCurrentProviceCode;
	// 当前市的名称
	protected String mCurrentCityName, mCurrentCityCode;
	// 当前区的名称
	protected String mCurrentDistrictName = "";
	// 当前区的邮政编码
	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();
	/**
	 * Province name to that province's city names, in JSON order; filled once in initProvince, and
	 * a repeated province name keeps only the last list.
	 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	// 省WheelView
	private WheelView mViewProvince;
	// 市WheelView
	private WheelView mViewCity;
	private List<ProvinceBean> provinceList;
	private List<CityBean> cityList;
	/**
	 * Both indexes are set only when the saved province code (and city code) match an entry;
	 * otherwise they stay 0.
	 */
	private int currentprovinceItem = 0; // /存储省份list里的第几个省
	private int currentCityItem = 0; // /存储省份里的第几个市
	private LoginBean userInfo;
	private String initCityName; // /城市名称
	/**
	 * Stays null unless a province code matched userInfo; initProvinceAndCity does nothing while
	 * it is null.
	 */
	private String initProvinceName; // /省名称
	private String initProvinceCode; // /省编码
	private String initCityCode; // /城市编码
	public String getmCurrentCityName() {
		return mCurrentCityName;
	}

	/**
	 * dismissBtn is looked up in initView during construction, so it is non-null here; the
	 * listener given replaces any earlier one on that button.
	 */
	public void setDissmisListener(View.OnClickListener dissmisListener) {
		this.dissmisListener = dissmisListener;
		dismissBtn.setOnClickListener(dissmisListener);
	}

	private View.OnClickListener dissmisListener;

	public LocationPopWindow(Activity context, LoginBean userInfo) {
		this.userInfo = userInfo;
		this.context = context;

		// 加载弹窗布局View
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		conentView = inflater.inflate(R.layout.personal_popwindow, null);
		this.setContentView(conentView);

		// 设置弹出窗体的宽度
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高度
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获得焦点
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();

		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x00);

		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// The order matters: initDate drives the wheels that initView looks up, and listeners are
		// attached only after the initial positions are set.
		initView();
		// 初始化省市的数据显示
		initDate();
		// 为省、市添加change事件
		initListener();
	}

	public String getmCurrentProviceCode() {
		return mCurrentProviceCode;
	}

	public void setmCurrentProviceCode(String mCurrentProviceCode) {
		this.mCurrentProviceCode = mCurrentProviceCode;
	}

	public String getmCurrentCityCode() {
		return mCurrentCityCode;
	}

	public String getmCurrentProviceName() {
		return mCurrentProviceName;
	}

	/**
	 * 初始化省市监听事件
	 */
	private void initListener() {
		// 添加change事件
		mViewProvince.addChangingListener(this);
		// 添加change事件
		mViewCity.addChangingListener(this);
	}

	/**
	 * 初始化相关组件
	 */
	private void initView() {
		dismissBtn = (Button) conentView.findViewById(R.id.poplocation_btn);
		mViewProvince = (WheelView) conentView.findViewById(R.id.id_province);
		mViewCity = (WheelView) conentView.findViewById(R.id.id_city);
	}

	/**
	 * 显示popupWindow
	 */
	public void showPopupWindow() {
		// 显示窗口
		if (!this.isShowing()) {
			// Centred over the activity's decor view; calling this while already showing dismisses
			// instead, so repeated calls toggle the popup.
			this.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
		} else {
			this.dismiss();
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Dispatches by identity because both wheels share this one listener.
		if (wheel == mViewProvince) {
			updateProvince();
		} else if (wheel == mViewCity) {
			updateCities();
		}
	}

	/**
	 * 根据当前选中的市，更新当前城市名称和编码
	 */
	private void updateCities() {
		String[] cities;
		// The index points into the current province's city array; an empty or missing array is
		// replaced by {""}, so index 0 gives name "".
		int pCurrent = mViewCity.getCurrentItem();
		cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null || cities.length == 0) {
			cities = new String[] { "" };
		}
		mCurrentCityName = cities[pCurrent];
		// The code is found by looking the name up again through AreaEngine, not by position in
		// cityList.
		mCurrentCityCode = AreaEngine
				.quaryCityByCityName(context, mCurrentCityName).getCityCode();
		Log.d(TAG, "mCurrentCityName:" + mCurrentCityName);
		Log.d(TAG, "mCurrentCityCode:" + mCurrentCityCode);
	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateProvince() {
		// Wheel position equals the provinceList position because mProvinceDatas was built in the
		// same order.
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = provinceList.get(pCurrent).getProvinceName();
		mCurrentProviceCode = provinceList.get(pCurrent).getProvinceCode();
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null || cities.length == 0) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
		// A new province resets the city wheel to its first row, so updateCities then reads
		// cities[0].
		mViewCity.setCurrentItem(0);
		updateCities();
	}

	/**
	 * 
	 * 初始化省份，城市数据显示
	 */
	private void initDate() {
		initProvince();
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(context,
				mProvinceDatas));

		// Each wheel shows seven rows at once.
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		updateProvince();
		updateCities();
		// Overwrites the names and codes chosen by updateProvince with the user's saved location.
		// Without a matched province nothing is overwritten; the city values stay null when the
		// saved province matched but no city did.
		initProvinceAndCity();
	}

	/**
	 * Moves both wheels to the saved indexes and copies the saved names and codes into the current
	 * fields.
	 */
	public void initProvinceAndCity() {
		if (initProvinceName == null) {
			return;
		}
		mViewProvince.setCurrentItem(currentprovinceItem);
		String[] cities = null;
		cities = mCitisDatasMap.get(initProvinceName);
		// Only null is replaced here; an empty array is kept as is.
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
		mViewCity.setCurrentItem(currentCityItem);

		mCurrentProviceName = initProvinceName;
		mCurrentProviceCode = initProvinceCode;
		mCurrentCityName = initCityName;
		mCurrentCityCode = initCityCode;
	}

	/**
	 * 初始化省数据，及城市数据
	 */
	protected void initProvince() {
		// 获取选择返回的区域相关json值
		provinceList = AreaEngine.quaryProvince(context);
		// Filled in the same order as provinceList, so a wheel index maps straight back to a
		// ProvinceBean.
		mProvinceDatas = new String[provinceList.size()];
		for (int i = 0; i < provinceList.size(); i++) {
			// 获取省名
			mProvinceDatas[i] = provinceList.get(i).getProvinceName();

			// 获取城市相关json串值
			String stringCitys = provinceList.get(i).getCitys();
			Gson gson1 = new Gson();
			// Each province's citys field is a JSON array of CityBean objects.
			List<CityBean> listCity = gson1.fromJson(stringCitys,
					new TypeToken<List<CityBean>>() {

					}.getType());
			// 城市名转换成String[]放到Map中.
			String[] cityNames = new String[listCity.size()];
			for (int j = 0; j < listCity.size(); j++) {
				cityNames[j] = listCity.get(j).getCityName();
			}
			mCitisDatasMap.put(provinceList.get(i).getProvinceName(), cityNames);
		}
		if (provinceList != null && !provinceList.isEmpty()) {
			// /首次登陆的时候 用户没有个人信息
			Log.d(TAG, "userInfo.getProvince():" + userInfo.getProvince()
					+ " userInfo.getCity():" + userInfo.getCity());
			// With no saved province or no saved city, the defaults are the first province and,
			// when it has any, its first city.
			if (userInfo.getProvince() == null || userInfo.getProvince().isEmpty()
					|| userInfo.getCity() == null || userInfo.getCity().isEmpty()) {
				mCurrentProviceName = provinceList.get(0).getProvinceName();
				mCurrentProviceCode = provinceList.get(0).getProvinceCode();
				String citysString = provinceList.get(0).getCitys();
				Gson gson = new Gson();
				cityList = gson.fromJson(citysString,
						new TypeToken<List<CityBean>>() {
						}.getType());
				if (cityList != null && !cityList.isEmpty()) {
					mCurrentCityName = cityList.get(0).getCityName();
					mCurrentCityCode = cityList.get(0).getCityCode();
				}
			} else {

				for (int i = 0; i < provinceList.size(); i++) {
					// The saved values are compared with codes, not names; for example a saved
					// province "11" matches the entry whose getProvinceCode() is "11".
					if (userInfo.getProvince().equals(
							provinceList.get(i).getProvinceCode())) {
						Log.d(TAG, "userInfo.getProvince()==provinceList.get(i).getProvinceCode()为true");
						currentprovinceItem = i;
						initProvinceName = provinceList.get(i).getProvinceName();
						initProvinceCode = provinceList.get(i).getProvinceCode();

						String citysString = provinceList.get(i).getCitys();

						Gson gson = new Gson();
						cityList = gson.fromJson(citysString,
								new TypeToken<List<CityBean>>() {
								}.getType());
						for (int j = 0; j < cityList.size(); j++) {
							if (userInfo.getCity().equals(
									cityList.get(j).getCityCode())) {

								currentCityItem = j;
								initCityName = cityList.get(j).getCityName();
								initCityCode = cityList.get(j).getCityCode();
								break;
							}
						}
						// The first matching province ends the search; if no city code matched,
						// currentCityItem stays 0 and the init city fields stay null.
						break;
					}
				}
			}
		}
		// 放到Map的过程在上面进行了
		Log.d(TAG, "currentCityItem:" + currentCityItem
				+ " currentprovinceItem:" + currentprovinceItem);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.poplocation_btn:
			this.dismiss();

			break;
		}
	}

}
