/*
 * Checks the local stores behind the area, city, notice and recent-entry engines. Each test writes
 * through one path and reads back through the engine's query methods. The area test passes the
 * AREAS JSON to InitArea.run, and AreaEngine then finds provinces, cities and areas by code or
 * name. The city test round-trips beans through NewCityEngine. The notice test inserts rows with
 * the content resolver and reads them by type through NewsEngine. The last test checks
 * SingleParmasEngine's capped, deduplicated lists, which are kept separately per kind.
 */
package com.mimevio.provider.enginner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mimevio.bean.area.CityBean;
import com.mimevio.bean.area.ProvinceBean;
import com.mimevio.bean.dynamic.DynamicLableBean;
import com.mimevio.bean.news.NewsBean;
import com.mimevio.provider.NewsMetaData.NewsTableMetaData;
import com.mimevio.utils.InitArea;

import org.json.JSONObject;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EnginesTest {

	/** The record of LOAD_AREA_URL. */
	private static final String AREAS = "[{'provinceCode':'110000','provinceName':'北京市','firstLitter':'B','citys':["
			+ "{'cityCode':'110100','cityName':'北京市','firstLitter':'B','areas':[{'areaCode':'110101','areaName':'东城区','plates':[]}]}]},"
			+ "{'provinceCode':'320000','provinceName':'江苏省','firstLitter':'J','citys':["
			+ "{'cityCode':'320100','cityName':'南京市','firstLitter':'N','areas':[{'areaCode':'320102','areaName':'玄武区','plates':[]}]},"
			+ "{'cityCode':'320500','cityName':'苏州市','firstLitter':'S','areas':[]}]}]";

	/**
	 * Under Robolectric each test gets a fresh application, so stored rows do not carry over
	 * between tests.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Pulls getName in list order, so assertions compare plain string lists.
	 */
	private static List<String> names(List<DynamicLableBean> entries) {
		List<String> names = new ArrayList<String>();
		for (DynamicLableBean t : entries) {
			names.add(t.getName());
		}
		return names;
	}

	@Test
	public void theStoredAreaListIsFoundByCodeAndName() throws Exception {
		// run() is called directly on the test thread, so every row is stored before the queries
		// below.
		new InitArea(context, new JSONArray(AREAS).toString()).run();

		List<ProvinceBean> provinces = AreaEngine.quaryProvince(context);
		// Provinces come back in input order, so index 1 is the second province, the one with
		// first letter J.
		assertEquals(2, provinces.size());
		assertEquals("江苏省", provinces.get(1).getProvinceName());
		assertEquals("J", provinces.get(1).getFirstLetter());
		// The location picker reads a province's cities with Gson.
		List<CityBean> citys = new Gson().fromJson(provinces.get(1).getCitys(), new TypeToken<List<CityBean>>() {
		}.getType());
		assertEquals("苏州市", citys.get(1).getCityName());

		// Finds the cities by province code and keeps their input order. The first is the city
		// with letter N, code 320100.
		List<CityBean> jiangsu = AreaEngine.quaryCityByProvinceId(context, "320000");
		assertEquals(2, jiangsu.size());
		assertEquals("N", jiangsu.get(0).getFirstLetter());
		// The area picker reads a city's areas with their plates.
		JSONObject area = new JSONArray(jiangsu.get(0).getAreas()).getJSONObject(0);
		assertEquals("玄武区", area.getString("areaName"));
		assertEquals("[]", area.getString("plates"));

		// Each lookup by code or name returns the single match, whichever province it sits under.
		assertEquals("江苏省", AreaEngine.quaryProvinceByProvinceId(context, "320000").getProvinceName());
		assertEquals("320500", AreaEngine.quaryCityByCityName(context, "苏州市").getCityCode());
		assertEquals("北京市", AreaEngine.quaryCityByCityId(context, "110100").getCityName());
		assertEquals("东城区", AreaEngine.quaryAreaByAreaId(context, "110101").getAreaName());
		// Unknown codes give an empty bean, which the screens read without a check.
		assertNull(AreaEngine.quaryCityByCityId(context, "999999").getCityName());
		assertNull(AreaEngine.quaryAreaByAreaId(context, "999999").getAreaName());
	}

	@Test
	public void theCityListKeepsItsOrderAndFields() {
		// The second city's code, 110000, sorts before the first's, 320100. The order check
		// therefore shows that insertion order is kept rather than code order.
		List<CityBean> citys = new ArrayList<CityBean>();
		for (String[] c : new String[][] { { "320100", "南京市", "320000", "N", "[]" },
				{ "110000", "北京市", "110000", "B", "[{}]" } }) {
			CityBean t = new CityBean();
			t.setCityCode(c[0]);
			t.setCityName(c[1]);
			t.setProvinceCode(c[2]);
			t.setFirstLetter(c[3]);
			t.setAreas(c[4]);
			citys.add(t);
		}
		NewCityEngine.insertCity(context, citys);

		List<CityBean> all = NewCityEngine.quaryAllCity(context);
		assertEquals(2, all.size());
		assertEquals("南京市", all.get(0).getCityName());
		CityBean beijing = all.get(1);
		// All five fields of the second bean survive the round trip, including the areas string
		// "[{}]".
		assertEquals(Arrays.asList("110000", "北京市", "110000", "B", "[{}]"), Arrays.asList(beijing.getCityCode(),
				beijing.getCityName(), beijing.getProvinceCode(), beijing.getFirstLetter(), beijing.getAreas()));
	}

	@Test
	public void systemNoticesAreReadNewestFirstByType() {
		// Each row is type, name, subtitle: two rows of type sysNotice and one of another type.
		String[][] rows = { { "sysNotice", "欢迎使用", "系统通知" }, { "circle", "入圈申请", "圈子" },
				{ "sysNotice", "新版本", "版本更新" } };
		for (String[] row : rows) {
			ContentValues values = new ContentValues();
			values.put(NewsTableMetaData.NEWS_TYPE, row[0]);
			values.put(NewsTableMetaData.NEWS_NAME, row[1]);
			values.put(NewsTableMetaData.NEWS_SUB, row[2]);
			context.getContentResolver().insert(NewsTableMetaData.CONTENT_URI, values);
		}

		// Filtering by "sysNotice" leaves two rows, the last inserted first. NEWS_NAME reads back
		// as getNewsContent and NEWS_SUB as getNewsSubTitle.
		List<NewsBean> notices = NewsEngine.querySystemNotice(context, "sysNotice");
		assertEquals(2, notices.size());
		assertEquals("新版本", notices.get(0).getNewsContent());
		assertEquals("版本更新", notices.get(0).getNewsSubTitle());
		assertEquals("欢迎使用", notices.get(1).getNewsContent());
	}

	@Test
	public void recentEntriesComeNewestFirstWithoutRepeatsAndApartByKind() {
		// Stores 21 distinct labels, one more than the 20 that quaryLable20 returns.
		for (int i = 1; i <= 21; i++) {
			SingleParmasEngine.insertLable(context, "标签" + i);
		}
		// Used again, an entry moves to the front.
		SingleParmasEngine.insertLable(context, "标签1");

		// After 标签1 is used again, the newest-first order is 标签1, 标签21, 标签20, down to 标签3, then
		// 标签2. Cut at 20, that gives 标签1 plus 标签21 through 标签3, so 标签2 is dropped and 标签3 is last.
		List<String> recent = names(SingleParmasEngine.quaryLable20(context));
		assertEquals(20, recent.size());
		assertEquals(Arrays.asList("标签1", "标签21", "标签20"), recent.subList(0, 3));
		assertEquals("标签3", recent.get(19));
		// A substring search: "标签2" matches 标签21, 标签20 and 标签2, newest first, while 标签12 does not
		// contain it.
		assertEquals(Arrays.asList("标签21", "标签20", "标签2"), SingleParmasEngine.quaryLable(context, "标签2"));

		// One address and one entry of the other kind both contain "广场". Each search finds only
		// its own kind, and the label search finds nothing.
		SingleParmasEngine.insertAddress(context, "人民广场");
		SingleParmasEngine.insertLighter(context, "广场舞");
		assertEquals(Arrays.asList("人民广场"), names(SingleParmasEngine.quaryAddress20(context)));
		assertEquals(Arrays.asList("人民广场"), names(SingleParmasEngine.quaryAddress(context, "广场")));
		assertEquals(Arrays.asList("广场舞"), names(SingleParmasEngine.quaryLighter(context, "广场")));
		assertTrue(SingleParmasEngine.quaryLable(context, "广场").isEmpty());
	}
}
