/*
 * Lets the user pick a province and then a city on two linked wheels, and hands the choice back to
 * the caller. onCreate runs initView, initListers and initDatas in that order, because the
 * listeners and the data both need the wheels found first. Turning the province wheel reloads that
 * province's cities through AreaEngine and resets the city wheel. Turning the city wheel only
 * updates cityBean. Confirm returns provinceBean and cityBean as extras with RESULT_OK, while
 * cancel or any other click just finishes.
 */
package com.mimevio.widget.modifyview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evrelor.hy.R;
import com.mimevio.bean.action.ActionCreateBean;
import com.mimevio.bean.area.CityBean;
import com.mimevio.bean.area.ProvinceBean;
import com.mimevio.provider.enginner.AreaEngine;
import com.mimevio.widget.wheel.ArrayWheelAdapter;
import com.mimevio.widget.wheel.OnWheelChangedListener;
import com.mimevio.widget.wheel.WheelView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ChoiceAreaView extends Activity implements View.OnClickListener {

	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private Button mBtnConfirm,btn_cancel;

	// 省
	private ProvinceBean provinceBean;
	/**
	 * Provinces in wheel order, so a province wheel index maps straight to an entry here; filled
	 * once in initDatas.
	 */
	private List<ProvinceBean> provinceData;

	// 市
	private CityBean cityBean;
	/**
	 * Cities of the current province, replaced each time the province wheel moves; city wheel item
	 * i is cityData.get(i).
	 */
	private List<CityBean> cityData;

	private ActionCreateBean createBean;

	/**
	 * 友盟
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so analytics can time how long this page stays in front.
		MobclickAgent.onPageStart("ChoiceAreaView"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ChoiceAreaView");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice_area_layout);
		initView();
		initListers();
		initDatas();
	}

	private void initView() {
		mViewProvince = (WheelView) findViewById(R.id.id_province);
		mViewCity = (WheelView) findViewById(R.id.id_city);
		mViewDistrict = (WheelView) findViewById(R.id.id_district);
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
	}

	private void initListers() {

		btn_cancel.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
		mViewProvince.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				/**
				 * 需要的参数实体
				 */
				provinceBean = provinceData.get(mViewProvince
						.getCurrentItem());
				// 根据provinceBean
				cityData = (List<CityBean>) AreaEngine.quaryCityByProvinceId(ChoiceAreaView.this, provinceBean.getProvinceCode());

				// Names are copied in list order so that the city wheel position can later index
				// cityData directly.
				String[] citys = new String[cityData.size()];
				for (int i = 0; i < cityData.size(); i++) {
					citys[i] = cityData.get(i).getCityName();
				}
				mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(
						ChoiceAreaView.this, citys));
				// The wheel goes back to the first city because the old position may lie past the
				// end of the new list.
				mViewCity.setCurrentItem(0);
				/**
				 * 需要的参数实体
				 */
				if (cityData.size() > 0) {
					// An empty city list leaves cityBean null, which onClick later replaces with a
					// blank bean.
					cityBean = cityData.get(mViewCity.getCurrentItem());
				} else {
					cityBean = null;
				}
				//根据cityBean 获取相应的areas数据  当前界面没有三级联动

			}
		});
		
		mViewCity.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				/**
				 * 需要的参数实体
				 */
				if (cityData.size() > 0) {
					// This is guarded by the size check, so with no cities cityBean keeps whatever
					// value it had before.
					cityBean = cityData.get(mViewCity.getCurrentItem());
				}

			}
		});
	}

	private void initDatas() {

		/**
		 * 需要判断 当前界面的初始 省市区参数 FIXME
		 */
		provinceData = (List<ProvinceBean>) AreaEngine.quaryProvince(ChoiceAreaView.this);
		createBean = new ActionCreateBean();
		String []mProvinceDatas = new String[provinceData.size()];
		for (int i = 0; i < provinceData.size(); i++) {
			mProvinceDatas[i] = provinceData.get(i).getProvinceName();
		}
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(
				ChoiceAreaView.this, mProvinceDatas));
		
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		// Preselects index 16, so provinceData needs at least 17 entries or the get below throws.
		mViewProvince.setCurrentItem(16);
		provinceBean = provinceData.get(mViewProvince.getCurrentItem());
		// The first city list is loaded here directly, so cityBean is already set before the user
		// touches a wheel.
		cityData = AreaEngine.quaryCityByProvinceId(ChoiceAreaView.this, provinceBean.getProvinceCode());
		String[] citys = new String[cityData.size()];
		for (int i = 0; i < cityData.size(); i++) {
			citys[i] = cityData.get(i).getCityName();
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(
				ChoiceAreaView.this, citys));
		mViewCity.setCurrentItem(0);
		if (cityData.size() > 0) {
			cityBean = cityData.get(mViewCity.getCurrentItem());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			// With no city chosen, the caller still receives a non-null CityBean, with every field
			// set to an empty string.
			if (cityBean == null) {
				cityBean = new CityBean();
				cityBean.setAreas("");
				cityBean.setCityCode("");
				cityBean.setCityName("");
				cityBean.setFirstLetter("");
				cityBean.setProvinceCode("");
			}
			Intent intent = new Intent();
			intent.putExtra("cityBean", cityBean);
			intent.putExtra("provinceBean", provinceBean);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.btn_cancel:
			finish();
			break;
		default:
			finish();
			break;
		}
	}

}
