package com.mimevio.activity.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.evrelor.hy.LauncherActivity;
import com.evrelor.hy.MainActivity;
import com.evrelor.hy.R;
import com.mimevio.bean.area.CityBean;
import com.mimevio.provider.enginner.AreaEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.Screens;

@RunWith(RobolectricTestRunner.class)
public class ChoiceCityActivityTest {

	static {
		Screens.server();
	}

	private static String chosen(Activity screen) {
		assertTrue(screen.isFinishing());
		return ((CityBean) shadowOf(screen).getResultIntent().getSerializableExtra("resultObject")).getCityName();
	}

	@Test
	public void choosesAHotCityOrOneFoundBySearch() throws Exception {
		// the province and city list the program stores at its first start
		Robolectric.buildActivity(LauncherActivity.class).setup();
		MainActivity main = Screens.follow(MainActivity.class);
		assertTrue(Screens.idleUntil(() -> AreaEngine.quaryProvince(main).size() > 0, 5000));

		ChoiceCityActivity hot = Robolectric.buildActivity(ChoiceCityActivity.class).setup().get();
		ListView cities = (ListView) hot.findViewById(R.id.elist);
		// a worker thread reads the city table; the list gets its adapter when it is done
		assertTrue(Screens.idleUntil(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 1, 5000));
		GridView hotCity = (GridView) hot.findViewById(R.id.hotCity);
		hotCity.performItemClick(null, 8, 8);
		assertTrue(Screens.idleUntil(hot::isFinishing, 5000));
		assertEquals("杭州市", chosen(hot));

		// the search works on the city table the first visit stored
		ChoiceCityActivity choice = Robolectric.buildActivity(ChoiceCityActivity.class).setup().get();
		// a first tap puts the cursor in the search box, the next opens the search
		View box = choice.findViewById(R.id.searchCity);
		assertTrue(box.requestFocus());
		shadowOf(choice).setCurrentFocus(box); // Robolectric keeps the focus for getCurrentFocus apart
		box.performClick();
		SearchCityActivity search = Screens.follow(SearchCityActivity.class);
		((EditText) search.findViewById(R.id.searchcity_edit)).setText("深圳");
		ListView found = (ListView) search.findViewById(R.id.searchcity_list);
		found.performItemClick(null, 0, 0);
		assertEquals("深圳市", chosen(search));
		shadowOf(choice).receiveResult(search.getIntent(), Activity.RESULT_OK, shadowOf(search).getResultIntent());
		assertEquals("深圳市", chosen(choice));
	}
}
