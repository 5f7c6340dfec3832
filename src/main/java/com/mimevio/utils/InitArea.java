/*
 * Parses the server's area record and writes it into three tables in a single pass. The record is
 * a JSON array of provinces, each holding cities, each holding areas. Within each province the
 * writes run bottom-up: all areas of a city, then that city, and the province only after all its
 * cities. Nothing here deletes earlier rows before inserting, and PublicRequest runs this on its
 * own thread.
 */
package com.mimevio.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.mimevio.provider.AreaMetaData.AreaTableMetaData;
import com.mimevio.provider.AreaMetaData2.AreaTableMetaData2;
import com.mimevio.provider.CityMetaData.CityTableMetaData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把服务端返回的省市地区保存到本地：省存入area（citys为该省城市的json），市存入city（areas为该市地区的json），
 * 地区存入area2。
 */
public class InitArea implements Runnable {

	private Context context;

	private String record;

	public InitArea(Context context, String record) {
		this.context = context;
		this.record = record;
	}

	@Override
	public void run() {
		try {
			ContentResolver resolver = context.getContentResolver();
			JSONArray provinces = new JSONArray(record);
			for (int i = 0; i < provinces.length(); i++) {
				JSONObject province = provinces.getJSONObject(i);
				String provinceCode = province.getString("provinceCode");
				// getJSONArray and getString throw when a key is missing, while optString returns
				// "". A city without "firstLitter" is therefore stored with "", but one without
				// "areas" stops the whole import.
				JSONArray citys = province.getJSONArray("citys");
				for (int j = 0; j < citys.length(); j++) {
					JSONObject city = citys.getJSONObject(j);
					String cityCode = city.getString("cityCode");
					JSONArray areas = city.getJSONArray("areas");
					for (int k = 0; k < areas.length(); k++) {
						JSONObject area = areas.getJSONObject(k);
						ContentValues areaValues = new ContentValues();
						areaValues.put(AreaTableMetaData2.AREA_NAME, area.getString("areaName"));
						areaValues.put(AreaTableMetaData2.AREA_CODE, area.getString("areaCode"));
						areaValues.put(AreaTableMetaData2.AREA_CITY_CODE, cityCode);
						resolver.insert(AreaTableMetaData2.CONTENT_URI, areaValues);
					}
					ContentValues cityValues = new ContentValues();
					cityValues.put(CityTableMetaData.CITY_NAME, city.getString("cityName"));
					cityValues.put(CityTableMetaData.CITY_CODE, cityCode);
					cityValues.put(CityTableMetaData.CITY_PROVICE_CODE, provinceCode);
					cityValues.put(CityTableMetaData.CITY_FIRST_LETTER, city.optString("firstLitter"));
					// The city row also keeps its full areas array as JSON text, alongside the
					// separate rows written to area2.
					cityValues.put(CityTableMetaData.CITY_AREA, areas.toString());
					resolver.insert(CityTableMetaData.CONTENT_URI, cityValues);
				}
				ContentValues provinceValues = new ContentValues();
				provinceValues.put(AreaTableMetaData.PROVINCE_NAME, province.getString("provinceName"));
				provinceValues.put(AreaTableMetaData.PROVINCE_CODE, provinceCode);
				provinceValues.put(AreaTableMetaData.PROVINCE_FIRST_LETTER, province.optString("firstLitter"));
				// The province row likewise keeps its whole cities array, areas included, as JSON
				// text.
				provinceValues.put(AreaTableMetaData.CITYS, citys.toString());
				resolver.insert(AreaTableMetaData.CONTENT_URI, provinceValues);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
