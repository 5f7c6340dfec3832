/*
 * Lets the user pick a province, city, area and plate, one level at a time, from single-choice
 * dialogs, and returns the chosen beans to the calling activity. Provinces come from AreaEngine,
 * cities are queried by province code, and areas and plates are parsed from JSON strings held on
 * the parent bean. The selection fields and the name arrays are shared by all dialogs, so each
 * list and its name array must stay index-aligned. On start, the logged-in user's saved codes
 * preselect each level, and the first entry is the fallback.
 */
package com.mimevio.widget.modifyview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.mimevio.bean.area.AreaBean;
import com.mimevio.bean.area.AreaBlockBean;
import com.mimevio.bean.area.CityBean;
import com.mimevio.bean.area.ProvinceBean;
import com.mimevio.bean.login.LoginBean;
import com.mimevio.provider.enginner.AreaEngine;
import com.mimevio.utils.UserHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @描述： 选择地区
 */
public class ChoiceActionAreaView extends Activity implements View.OnClickListener {

	/** 省份选择按钮 */
	private View proviceButtonView;
	/** 城市选择按钮 */
	private View cityButtonView;
	/** 地区选择按钮 */
	private View areaButtonView;
	/** 区域选择按钮 */
	private View platesButtonView;

	/** 确认 */
	private Button mBtnConfirm;
	/** 取消 */
	private Button btn_cancel;

	/** 省份 显示 */
	private TextView proviceValue;

	/** 城市 显示 */
	private TextView cityValue;
	/** 地区 显示 */
	private TextView areaValue;
	/** 区域 显示 */
	private TextView platesValue;
	/** 地区 显示条上下线 */
	private View areaLiner;
	/** 城市 显示条上下线 */
	private View cityLiner;

	/** 省份 列表内容 */
	private List<ProvinceBean> provinceData;
	/** 城市 列表内容 */
	private List<CityBean> cityData;
	/** 地区 列表内容 */
	private List<AreaBean> areaDatas;
	/** 区域 列表内容 */
	private List<AreaBlockBean> blockDatas;
	/** 地区 列表内容 */
	private List<AreaBean> locationAreaDatas;

	/** 省份 列表 选择 */
	private String[] provinceNames;
	/** 城市 列表 选择 */
	private String[] cityNames;
	/** 地区 列表 选择 */
	private String[] areaName;
	/** 区域 列表 选择 */
	private String[] platesName;
	/** 选择的省份范围 */
	private ProvinceBean provinceBean;
	/** 选择的城市 范围 */
	private CityBean cityBean;
	/** 选择的地区范围 */
	private AreaBean areaBean;
	/** 选择的区域范围 */
	private AreaBlockBean blockBean;
	/**
	 * Login info read once in initDatas; its province, city and region codes drive the initial
	 * selection.
	 */
	private LoginBean userInfo;

	/**
	 * The page-start and session calls here pair with the page-end and pause calls in onPause,
	 * under the same page name.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ChoiceActionAreaView"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ChoiceActionAreaView");
		MobclickAgent.onPause(this);
	}

	/**
	 * initView must run before initListers and initDatas, because both use the view fields it
	 * fills.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice_act_area_layout);
		initView();
		initListers();
		initDatas();
	}

	private void initView() {
		proviceButtonView = findViewById(R.id.proviceButtonView);
		cityButtonView = findViewById(R.id.cityButtonView);
		areaButtonView = findViewById(R.id.areaButtonView);
		platesButtonView = findViewById(R.id.platesButtonView);
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);

		proviceValue = (TextView) findViewById(R.id.proviceValue);
		cityValue = (TextView) findViewById(R.id.cityValue);

		areaValue = (TextView) findViewById(R.id.areaValue);

		platesValue = (TextView) findViewById(R.id.platesValue);

		areaLiner = findViewById(R.id.areaLiner);
		cityLiner = findViewById(R.id.cityLiner);

	}

	private void initListers() {
		proviceButtonView.setOnClickListener(this);
		cityButtonView.setOnClickListener(this);
		areaButtonView.setOnClickListener(this);
		platesButtonView.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
	}

	/**
	 * Builds the province list and then works down through city and area. At each level it prefers
	 * the entry matching the user's saved code and otherwise takes index 0. platesName is not
	 * filled here, so the plate dialog has items only after a city or area has been picked in a
	 * dialog.
	 */
	private void initDatas() {
		areaDatas = new ArrayList<AreaBean>();
		blockDatas = new ArrayList<AreaBlockBean>();
		/** 查询本地省份信息数据 */
		provinceData = AreaEngine.quaryProvince(this);
		userInfo = UserHelper.getLoginUserInfo(this);
		// provinceNames is index-aligned with provinceData, so a dialog row index picks the
		// matching bean.
		provinceNames = new String[provinceData.size()];
		for (int i = 0; i < provinceData.size(); i++) {
			provinceNames[i] = provinceData.get(i).getProvinceName();
		}
		/** 判断用户是否是选择城市 还是 选择地区 当前默认显示第一个值 */
		if (provinceData.size() > 0) {
			// A saved province that is null, empty or the literal text "null" counts as no saved
			// location, and the first province is used.
			if (userInfo.getProvince() == null || userInfo.getProvince().equals("")
					|| "null".equals(userInfo.getProvince())) {
				provinceBean = provinceData.get(0);
			} else {
				for (int i = 0; i < provinceData.size(); i++) {
					if (userInfo.getProvince().equals(provinceData.get(i).getProvinceCode())) {
						provinceBean = provinceData.get(i);
						break;
					}
				}
				// If no province code matches the saved code, the first province is used, so
				// provinceBean is non-null from here on.
				if (provinceBean == null) {
					provinceBean = provinceData.get(0);
				}
			}
			/** 查询城市数据 */
			if (provinceBean != null) {
				proviceValue.setText(provinceBean.getProvinceName());
			}

			cityData = AreaEngine.quaryCityByProvinceId(this, provinceBean.getProvinceCode());
			cityNames = new String[cityData.size()];
			for (int i = 0; i < cityData.size(); i++) {
				cityNames[i] = cityData.get(i).getCityName();
			}
			// City choice also keys off the saved province being blank, not the saved city.
			if (cityData.size() > 0) {
				if (userInfo.getProvince() == null || userInfo.getProvince().equals("")
						|| "null".equals(userInfo.getProvince())) {
					cityBean = cityData.get(0);
				} else {
					// A match under one of the four listed province codes hides cityLiner and
					// shows areaLiner; any other match does the reverse. Inside the loop, an
					// iteration without a match sets an unset cityBean to the first city, and a
					// later match still replaces it.
					for (int i = 0; i < cityData.size(); i++) {
						/** 判断该城市是否属于直辖市 */
						if (userInfo.getCity() != null && userInfo.getCity().equals(cityData.get(i).getCityCode())
								&& ("110000".equals(userInfo.getProvince()) || "310000".equals(userInfo.getProvince())
										|| "120000".equals(userInfo.getProvince())
										|| "500000".equals(userInfo.getProvince()))) {
							cityBean = cityData.get(i);
							cityLiner.setVisibility(View.GONE);
							areaLiner.setVisibility(View.VISIBLE);
							break;
						} else if (userInfo.getCity() != null && userInfo.getCity().equals(cityData.get(i).getCityCode())) {
							cityBean = cityData.get(i);
							cityLiner.setVisibility(View.VISIBLE);
							areaLiner.setVisibility(View.GONE);
							break;
						}
						if (cityBean == null) {
							cityBean = cityData.get(0);
						}

					}
				}
			}
			if (cityBean != null) {
				/** 查询城市 */
				cityValue.setText(cityBean.getCityName());
				/** 查询地区 */
				List<AreaBean> aDatas = getParseAreas(cityBean.getAreas());
				if (aDatas != null) {
					areaDatas.addAll(aDatas);
					areaName = new String[areaDatas.size()];
					for (int i = 0; i < areaDatas.size(); i++) {
						areaName[i] = areaDatas.get(i).getAreaName();
					}
					if (areaDatas.size() > 0) {
						if (userInfo.getProvince() == null || userInfo.getProvince().equals("")
								|| "null".equals(userInfo.getProvince())) {
							areaBean = areaDatas.get(0);
						} else {
							for (int i = 0; i < areaDatas.size(); i++) {
								// The area whose code equals the saved region is chosen, and the
								// first area otherwise.
								if (areaDatas.get(i).getAreaCode().equals(userInfo.getRegion())) {
									areaBean = areaDatas.get(i);
									break;
								}
							}
							if (areaBean == null) {
								areaBean = areaDatas.get(0);
							}
						}
						areaValue.setText(areaBean.getAreaName());
					}
				}
			} else {
				areaValue.setText("");
			}

		} else {
			cityValue.setText("");
			areaValue.setText("");
		}
	}

	/**
	 * Each picker case opens a single-choice dialog with no row preselected (-1). The row callback
	 * updates the shared selection and refreshes the levels below it before dismissing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.proviceButtonView:
			/** 选择省份 */
			AlertDialog.Builder proviceBuilder = new AlertDialog.Builder(this);
			proviceBuilder.setTitle("请选择省份");
			proviceBuilder.setSingleChoiceItems(provinceNames, -1, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int item) {
					/** 设置选择的省份 */
					if (provinceData.size() > 0) {
						provinceBean = provinceData.get(item);
						proviceValue.setText(provinceNames[item]);
					}
					/** 根据选择的省份查询地区 */
					/** 判断用户是否是选择城市 还是 选择地区 当前默认显示第一个值 */
					if ("北京市".equals(provinceBean.getProvinceName())
							|| "上海市".equals(provinceBean.getProvinceName())
							|| "天津市".equals(provinceBean.getProvinceName())
							|| "重庆市".equals(provinceBean.getProvinceName())) {
						cityLiner.setVisibility(View.GONE);
						areaLiner.setVisibility(View.VISIBLE);
						cityData = AreaEngine.quaryCityByProvinceId(ChoiceActionAreaView.this,
								provinceBean.getProvinceCode());
						// Only cities whose code is one of the four listed city codes are taken.
						// If none matches, cityBean keeps its previous value. cityNames is not
						// rebuilt in this branch.
						if (cityData.size() > 0) {
							if ("110000".equals(provinceBean.getProvinceCode())
									|| "310000".equals(provinceBean.getProvinceCode())
									|| "120000".equals(provinceBean.getProvinceCode())
									|| "500000".equals(provinceBean.getProvinceCode())) {
								for (int i = 0; i < cityData.size(); i++) {
									if ("110100".equals(cityData.get(i).getCityCode())
											|| "310100".equals(cityData.get(i).getCityCode())
											|| "120100".equals(cityData.get(i).getCityCode())
											|| "500100".equals(cityData.get(i).getCityCode())) {
										cityBean = cityData.get(i);
										break;
									}

								}
							}
						}

						if (cityBean != null) {
							/** 查询地区 */
							areaDatas.clear();
							List<AreaBean> aDatas = getParseAreas(cityBean.getAreas());
							if (aDatas != null) {
								areaDatas.addAll(aDatas);
								areaName = new String[areaDatas.size()];
								for (int i = 0; i < areaDatas.size(); i++) {
									areaName[i] = areaDatas.get(i).getAreaName();
								}
								if (areaDatas.size() > 0) {
									areaBean = areaDatas.get(0);
									areaValue.setText(areaName[0]);
								} else {
									areaValue.setText("");
								}
							} else {
								areaValue.setText("");
							}
						} else {
							areaValue.setText("");
						}

					} else {
						// For other provinces the first city becomes the default. Area data is
						// refreshed once a city is picked in the city dialog.
						cityLiner.setVisibility(View.VISIBLE);
						areaLiner.setVisibility(View.GONE);
						cityData = AreaEngine.quaryCityByProvinceId(ChoiceActionAreaView.this,
								provinceBean.getProvinceCode());
						cityNames = new String[cityData.size()];
						for (int i = 0; i < cityData.size(); i++) {
							cityNames[i] = cityData.get(i).getCityName();
						}
						if (cityData.size() > 0) {
							cityBean = cityData.get(0);
							cityValue.setText(cityNames[0]);
						} else {
							// Clearing cityBean keeps the area refresh in the city dialog from
							// using a city of another province.
							cityBean = null;
							cityValue.setText("");
						}
					}
					dialog.dismiss();
				}
			}).create().show();
			break;
		case R.id.cityButtonView:
			/** 选择城市 */
			AlertDialog.Builder cityBuilder = new AlertDialog.Builder(this);
			cityBuilder.setTitle("请选择城市");
			// cityNames must match cityData at this point; the province dialog rebuilds it only
			// for non-listed provinces.
			cityBuilder.setSingleChoiceItems(cityNames, -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					/** 设置选择的城市 */
					if (cityData.size() > 0) {
						cityBean = cityData.get(item);
						cityValue.setText(cityNames[item]);
					} else {
						cityValue.setText("");
					}
					/** 根据选择的城市查询地区 */
					if (cityBean != null) {
						areaDatas.clear();
						List<AreaBean> aDatas = getParseAreas(cityBean.getAreas());
						if (aDatas != null) {
							areaDatas.addAll(aDatas);
							areaName = new String[areaDatas.size()];
							for (int i = 0; i < areaDatas.size(); i++) {
								areaName[i] = areaDatas.get(i).getAreaName();
							}
							if (areaDatas.size() > 0) {
								areaBean = areaDatas.get(0);
								areaValue.setText(areaName[0]);
							} else {
								areaValue.setText("");
							}
						} else {
							areaValue.setText("");
						}
					} else {
						areaValue.setText("");
					}
					// Plates come from the chosen area's plates JSON string through
					// getParseBlocks, and the first plate becomes the default.
					if (areaBean != null) {
						blockDatas.clear();
						List<AreaBlockBean> blocks = getParseBlocks(areaBean.getPlates());
						if (blocks != null) {
							blockDatas.addAll(blocks);
							platesName = new String[blockDatas.size()];
							for (int i = 0; i < blockDatas.size(); i++) {
								platesName[i] = blockDatas.get(i).getPlateName();
							}
							if (blockDatas.size() > 0) {
								blockBean = blockDatas.get(0);
								platesValue.setText(platesName[0]);
							} else {
								platesValue.setText("");
							}
						} else {
							platesValue.setText("");
						}
					} else {
						platesValue.setText("");
					}
					dialog.dismiss();
				}
			}).create().show();
			break;
		case R.id.areaButtonView:
			/** 选择地区 */
			AlertDialog.Builder areaBuilder = new AlertDialog.Builder(this);
			areaBuilder.setTitle("请选择地区");
			areaBuilder.setSingleChoiceItems(areaName, -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					/** 设置选择的地区 */
					if (areaDatas.size() > 0) {
						areaBean = areaDatas.get(item);
						areaValue.setText(areaName[item]);
					} else {
						areaValue.setText("");
					}
					if (areaBean != null) {
						blockDatas.clear();
						List<AreaBlockBean> blocks = getParseBlocks(areaBean.getPlates());
						if (blocks != null) {
							blockDatas.addAll(blocks);
							platesName = new String[blockDatas.size()];
							for (int i = 0; i < blockDatas.size(); i++) {
								platesName[i] = blockDatas.get(i).getPlateName();
							}
							if (blockDatas.size() > 0) {
								blockBean = blockDatas.get(0);
								platesValue.setText(platesName[0]);
							} else {
								platesValue.setText("");
							}
						} else {
							platesValue.setText("");
						}
					} else {
						platesValue.setText("");
					}
					dialog.dismiss();
				}
			}).create().show();
			break;
		case R.id.platesButtonView:
			/** 选择区域 */
			AlertDialog.Builder platesBuilder = new AlertDialog.Builder(this);
			platesBuilder.setTitle("请选择区域");
			platesBuilder.setSingleChoiceItems(platesName, -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					/** 设置选择的区域 */
					if (blockDatas.size() > 0) {
						blockBean = blockDatas.get(item);
						platesValue.setText(platesName[item]);
					} else {
						platesValue.setText("");
					}
					dialog.dismiss();
				}
			}).create().show();
			break;

		// The result always carries provinceBean and cityBean. For the four named provinces it
		// also carries areaBean, which is the level those provinces pick from. blockBean is not
		// placed in the result.
		case R.id.btn_confirm:
			/** 确认 返回结果集 */
			Intent intent = new Intent();
			if ("北京市".equals(provinceBean.getProvinceName()) || "上海市".equals(provinceBean.getProvinceName())
					|| "天津市".equals(provinceBean.getProvinceName()) || "重庆市".equals(provinceBean.getProvinceName())) {
				intent.putExtra("provinceBean", provinceBean);
				intent.putExtra("cityBean", cityBean);
				intent.putExtra("areaBean", areaBean);
			} else {
				intent.putExtra("cityBean", cityBean);
				intent.putExtra("provinceBean", provinceBean);
			}
			// RESULT_OK is set only here; cancel and any other click finish without setting a
			// result.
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

	/**
	 * @Description: 解析城市下的地区
	 */
	private List<AreaBean> getParseAreas(String js) {
		// datas stays null for blank input, "[]", "[null]" or the text "null", so callers test for
		// null before use.
		List<AreaBean> datas = null;
		try {
			if (TextUtils.isEmpty(js) || "[]".equals(js) || "[null]".equals(js) || "null".equals(js)) {

			} else {
				datas = new ArrayList<AreaBean>();
				// If parsing fails part way, the exception is caught and the list is returned with
				// the items added before the failure.
				JSONArray jsonArray = new JSONArray(js);
				if (jsonArray.length() > 0) {
					int j = jsonArray.length();
					JSONObject jsonItem;
					AreaBean item;
					for (int i = 0; i < j; i++) {
						jsonItem = jsonArray.getJSONObject(i);
						item = new AreaBean();
						// getString throws if a key is absent, which ends parsing through the
						// catch below.
						item.setAreaCode(jsonItem.getString("areaCode"));
						item.setAreaName(jsonItem.getString("areaName"));
						item.setPlates(jsonItem.getString("plates"));
						// The first parsed area is marked selected and all others unselected. For
						// example, a three-item array yields true, false, false.
						if (i == 0) {
							item.setSelect(true);
						} else {
							item.setSelect(false);
						}
						datas.add(item);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}

	/**
	 * @Description: 解析地区下的区域
	 */
	private List<AreaBlockBean> getParseBlocks(String js) {
		List<AreaBlockBean> datas = null;
		try {
			if (TextUtils.isEmpty(js) || "[]".equals(js) || "[null]".equals(js) || "null".equals(js)) {

			} else {
				datas = new ArrayList<AreaBlockBean>();
				JSONArray jsonArray = new JSONArray(js);
				if (jsonArray.length() > 0) {
					int j = jsonArray.length();
					JSONObject jsonItem;
					AreaBlockBean item;
					for (int i = 0; i < j; i++) {
						jsonItem = jsonArray.getJSONObject(i);
						item = new AreaBlockBean();
						item.setPlateCode(jsonItem.getString("plateCode"));
						item.setPlateName(jsonItem.getString("plateName"));

						datas.add(item);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}

	/**
	 * @Description: 解析各城市下的地区并合并为一个列表
	 */
	private List<AreaBean> getSpacialAreas(String js) {
		// Only a blank string gives null here; "[]" gives an empty list.
		List<AreaBean> datas = null;
		try {
			if (TextUtils.isEmpty(js)) {

			} else {
				datas = new ArrayList<AreaBean>();
				JSONArray jsonArray = new JSONArray(js);
				if (jsonArray.length() > 0) {
					int j = jsonArray.length();
					JSONArray areaArray;
					JSONObject jsonItem, areaItem;
					AreaBean item;
					// Each outer element has its own "areas" array string. All of their entries
					// are appended in order into one flat list.
					for (int i = 0; i < j; i++) {
						jsonItem = jsonArray.getJSONObject(i);
						// An outer element with a blank "areas" string adds nothing and is
						// skipped.
						if (TextUtils.isEmpty(jsonItem.getString("areas"))) {

						} else {
							areaArray = new JSONArray(jsonItem.getString("areas"));
							if (areaArray.length() > 0) {
								int k = areaArray.length();
								for (int h = 0; h < k; h++) {
									areaItem = areaArray.getJSONObject(h);
									item = new AreaBean();
									item.setAreaCode(areaItem.getString("areaCode"));
									item.setAreaName(areaItem.getString("areaName"));
									item.setPlates(areaItem.getString("plates"));
									// Only the very first area of the first outer element is
									// marked selected. For example, outer elements holding 2 and 3
									// areas yield true followed by four false values.
									if (i == 0 && h == 0) {
										item.setSelect(true);
									} else {
										item.setSelect(false);
									}
									datas.add(item);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datas;
	}
}
