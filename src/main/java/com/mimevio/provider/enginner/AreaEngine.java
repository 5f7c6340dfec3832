/*
 * Static lookups over three content providers: province rows through quaryProvinces, city rows
 * through quaryCitys, and area rows read inline by quaryAreaByAreaId. Each filtered query binds
 * its value as a '=?' selection argument, orders rows by _id ascending, copies the projected
 * columns into new beans by column name, and closes the cursor before returning. List queries
 * return an empty list when nothing matches; single-row lookups take the first match in _id order.
 */
package com.mimevio.provider.enginner;

import android.content.Context;
import android.database.Cursor;

import com.mimevio.bean.area.AreaBean;
import com.mimevio.bean.area.CityBean;
import com.mimevio.bean.area.ProvinceBean;
import com.mimevio.provider.AreaMetaData.AreaTableMetaData;
import com.mimevio.provider.AreaMetaData2.AreaTableMetaData2;
import com.mimevio.provider.CityMetaData.CityTableMetaData;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地省（area）、市（city）、地区（area2）的查询，经由各自的ContentProvider，按保存的顺序返回。
 * 按编码或名称查一条时，查不到则返回字段为空的对象。
 */
public class AreaEngine {

	/**
	 * Every column later read with getColumnIndex must be in its projection; a missing one gives
	 * index -1 and the read fails.
	 */
	private static final String[] PROVINCE_COLUMNS = { AreaTableMetaData.PROVINCE_NAME,
			AreaTableMetaData.PROVINCE_CODE, AreaTableMetaData.PROVINCE_FIRST_LETTER, AreaTableMetaData.CITYS };

	private static final String[] CITY_COLUMNS = { CityTableMetaData.CITY_NAME, CityTableMetaData.CITY_CODE,
			CityTableMetaData.CITY_PROVICE_CODE, CityTableMetaData.CITY_FIRST_LETTER, CityTableMetaData.CITY_AREA };

	private static final String[] AREA_COLUMNS = { AreaTableMetaData2.AREA_NAME, AreaTableMetaData2.AREA_CODE };

	public static List<ProvinceBean> quaryProvince(Context context) {
		// A null selection and null arguments select every province row.
		return quaryProvinces(context, null, null);
	}

	public static ProvinceBean quaryProvinceByProvinceId(Context context, String provinceCode) {
		List<ProvinceBean> list = quaryProvinces(context, AreaTableMetaData.PROVINCE_CODE + "=?",
				new String[] { provinceCode });
		// A miss returns a ProvinceBean with unset fields rather than null, so callers cannot use
		// a null check to detect it.
		return list.size() > 0 ? list.get(0) : new ProvinceBean();
	}

	public static List<CityBean> quaryCityByProvinceId(Context context, String provinceCode) {
		return quaryCitys(context, CityTableMetaData.CITY_PROVICE_CODE + "=?", new String[] { provinceCode });
	}

	public static CityBean quaryCityByCityId(Context context, String cityCode) {
		List<CityBean> list = quaryCitys(context, CityTableMetaData.CITY_CODE + "=?", new String[] { cityCode });
		return list.size() > 0 ? list.get(0) : new CityBean();
	}

	public static CityBean quaryCityByCityName(Context context, String cityName) {
		// If several cities share a name, the one with the lowest _id is returned.
		List<CityBean> list = quaryCitys(context, CityTableMetaData.CITY_NAME + "=?", new String[] { cityName });
		return list.size() > 0 ? list.get(0) : new CityBean();
	}

	public static AreaBean quaryAreaByAreaId(Context context, String areaCode) {
		AreaBean t = new AreaBean();
		Cursor c = context.getContentResolver().query(AreaTableMetaData2.CONTENT_URI, AREA_COLUMNS,
				AreaTableMetaData2.AREA_CODE + "=?", new String[] { areaCode }, "_id asc");
		// Unlike the list queries, only the first row is read; with no row, t is returned with its
		// fields unset.
		if (c.moveToFirst()) {
			t.setAreaName(c.getString(c.getColumnIndex(AreaTableMetaData2.AREA_NAME)));
			t.setAreaCode(c.getString(c.getColumnIndex(AreaTableMetaData2.AREA_CODE)));
		}
		c.close();
		return t;
	}

	private static List<ProvinceBean> quaryProvinces(Context context, String selection, String[] selectionArgs) {
		List<ProvinceBean> lists = new ArrayList<ProvinceBean>();
		Cursor c = context.getContentResolver().query(AreaTableMetaData.CONTENT_URI, PROVINCE_COLUMNS, selection,
				selectionArgs, "_id asc");
		// On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop is
		// skipped and the list stays empty.
		c.moveToFirst();
		while (!c.isAfterLast()) {
			ProvinceBean t = new ProvinceBean();
			t.setProvinceName(c.getString(c.getColumnIndex(AreaTableMetaData.PROVINCE_NAME)));
			t.setProvinceCode(c.getString(c.getColumnIndex(AreaTableMetaData.PROVINCE_CODE)));
			t.setFirstLetter(c.getString(c.getColumnIndex(AreaTableMetaData.PROVINCE_FIRST_LETTER)));
			// The citys column is copied as one string, in whatever form the provider stores it.
			t.setCitys(c.getString(c.getColumnIndex(AreaTableMetaData.CITYS)));
			lists.add(t);
			c.moveToNext();
		}
		c.close();
		return lists;
	}

	private static List<CityBean> quaryCitys(Context context, String selection, String[] selectionArgs) {
		List<CityBean> lists = new ArrayList<CityBean>();
		Cursor c = context.getContentResolver().query(CityTableMetaData.CONTENT_URI, CITY_COLUMNS, selection,
				selectionArgs, "_id asc");
		c.moveToFirst();
		while (!c.isAfterLast()) {
			CityBean t = new CityBean();
			t.setCityName(c.getString(c.getColumnIndex(CityTableMetaData.CITY_NAME)));
			t.setCityCode(c.getString(c.getColumnIndex(CityTableMetaData.CITY_CODE)));
			// This is the column quaryCityByProvinceId filters on.
			t.setProvinceCode(c.getString(c.getColumnIndex(CityTableMetaData.CITY_PROVICE_CODE)));
			t.setFirstLetter(c.getString(c.getColumnIndex(CityTableMetaData.CITY_FIRST_LETTER)));
			// Areas likewise arrive as one string from CITY_AREA.
			t.setAreas(c.getString(c.getColumnIndex(CityTableMetaData.CITY_AREA)));
			lists.add(t);
			c.moveToNext();
		}
		c.close();
		return lists;
	}
}
