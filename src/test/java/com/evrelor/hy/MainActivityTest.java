/*
 * Checks that MainActivity, built directly rather than through the launcher, opens only the tab
 * held in AppContext.mainFragmentFlag. With the personal tab chosen, the signed-in alias must
 * show, while the search hint and the 圈动态 title from other tabs must not. The @After hook sets the
 * flag back to the plaza tab for later tests.
 */
package com.evrelor.hy;

import static org.junit.Assert.assertTrue;

import com.evrelor.hy.utils.StaticIntegerFlags;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import host.Screens;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static {
		Screens.server();
	}

	@After
	public void plazaAgain() {
		AppContext.mainFragmentFlag = StaticIntegerFlags.PlazaFragment;
	}

	/** Coming back to the main screen (e.g. after publishing) opens the tab the app last chose, and only it. */
	@Test
	public void theMainScreenOpensOnTheTabLastChosen() throws Exception {
		Backend.signIn(RuntimeEnvironment.getApplication(), "回来的人");
		AppContext.mainFragmentFlag = StaticIntegerFlags.PersonalFragment;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Screens.idleUntil(() -> {
			List<String> shown = Screens.texts(main.getWindow().getDecorView());
			return shown.contains("回来的人") && !shown.contains("搜索圈子或标签") && !shown.contains("圈动态");
		}, 5000));
	}
}
