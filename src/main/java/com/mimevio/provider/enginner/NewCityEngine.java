/*
 * Stores the city list in a content provider and reads it back. insertCity writes one row per
 * CityBean with five columns. quaryAllCity reads the same five columns back into new beans in
 * ascending _id order, so cities return in the order the provider numbered them.
 */
package com.mimevio.provider.enginner;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mimevio.bean.area.CityBean;
import com.mimevio.provider.NewCityMetaData.NewCityTableMetaData;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表（newCity，含作为城市的直辖市），经由NewCityProvider。
 */
public class NewCityEngine {

	/**
	 * There is one insert call per bean, so an empty list writes nothing. Nothing here checks for
	 * rows already stored.
	 */
	public static void insertCity(Context context, List<CityBean> citys) {
		for (CityBean t : citys) {
			ContentValues values = new ContentValues();
			values.put(NewCityTableMetaData.CITY_NAME, t.getCityName());
			values.put(NewCityTableMetaData.CITY_CODE, t.getCityCode());
			values.put(NewCityTableMetaData.CITY_PROVICE_CODE, t.getProvinceCode());
			values.put(NewCityTableMetaData.CITY_FIRST_LETTER, t.getFirstLetter());
			values.put(NewCityTableMetaData.CITY_AREA, t.getAreas());
			context.getContentResolver().insert(NewCityTableMetaData.CONTENT_URI, values);
		}
	}

	/** 按保存的顺序返回全部城市 */
	public static List<CityBean> quaryAllCity(Context context) {
		List<CityBean> lists = new ArrayList<CityBean>();
		Cursor c = context.getContentResolver().query(NewCityTableMetaData.CONTENT_URI, new String[] {
				NewCityTableMetaData.CITY_NAME, NewCityTableMetaData.CITY_CODE, NewCityTableMetaData.CITY_PROVICE_CODE,
				NewCityTableMetaData.CITY_FIRST_LETTER, NewCityTableMetaData.CITY_AREA }, null, null, "_id asc");
		// On an empty cursor, moveToFirst leaves isAfterLast true, so the loop is skipped and an
		// empty list is returned.
		c.moveToFirst();
		while (!c.isAfterLast()) {
			CityBean t = new CityBean();
			t.setCityName(c.getString(c.getColumnIndex(NewCityTableMetaData.CITY_NAME)));
			t.setCityCode(c.getString(c.getColumnIndex(NewCityTableMetaData.CITY_CODE)));
			t.setProvinceCode(c.getString(c.getColumnIndex(NewCityTableMetaData.CITY_PROVICE_CODE)));
			t.setFirstLetter(c.getString(c.getColumnIndex(NewCityTableMetaData.CITY_FIRST_LETTER)));
			t.setAreas(c.getString(c.getColumnIndex(NewCityTableMetaData.CITY_AREA)));
			lists.add(t);
			c.moveToNext();
		}
		// The beans hold plain strings copied from the cursor, so closing it before returning
		// leaves them usable.
		c.close();
		return lists;
	}
}
