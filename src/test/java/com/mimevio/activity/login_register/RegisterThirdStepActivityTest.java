/*
 * Checks the third registration step. Another user owns two circles, and the step must list them
 * as recommendations for a freshly signed-in user. It must refuse to finish with nothing chosen,
 * and on finishing join only the circle that was chosen. The test relies on how clicks on the grid
 * tiles change their selection, and reads the result back from the server's role records.
 */
package com.mimevio.activity.login_register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.evrelor.hy.Backend;
import com.evrelor.hy.MainActivity;
import com.evrelor.hy.R;
import com.mimevio.bean.action.ActionCreateCircleBean;
import com.mimevio.bean.login.RegisterUserInfoBean;
import com.mimevio.utils.Const;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.Screens;

@RunWith(RobolectricTestRunner.class)
public class RegisterThirdStepActivityTest {

	static {
		Screens.server();
	}

	/**
	 * Returns the roleId the user holds in the circle, or null when the server has no record for
	 * that pair.
	 */
	private static String role(String circleId, String userId) throws Exception {
		String record = Backend.call(Const.Q_ROLE, userId, "busineseId", circleId, "userId", userId).getRecord();
		return record == null ? null : new JSONObject(record).getString("roleId");
	}

	@Test
	public void newUserJoinsTheRecommendedCircleTheyKeep() throws Exception {
		String owner = Backend.newUser("推荐圈主").getString("userId");
		Backend.call(Const.Q_COMPELTE, owner, "createUserId", owner, "circleName", "推荐圈" + Backend.newMobile());
		Backend.call(Const.Q_COMPELTE, owner, "createUserId", owner, "circleName", "推荐圈" + Backend.newMobile());
		String me = Backend.signIn(RuntimeEnvironment.getApplication(), "新用户");

		RegisterThirdStepActivity step = Robolectric.buildActivity(RegisterThirdStepActivity.class,
				new Intent().putExtra("registerBean", new RegisterUserInfoBean())).setup().get();
		GridView circles = (GridView) step.findViewById(R.id.qBody);
		// Waits up to 5 s until at least the two circles created above are shown.
		assertTrue(Screens.idleUntil(() -> circles.getAdapter().getCount() >= 2, 5000));
		ListAdapter shown = circles.getAdapter();
		for (int i = 0; i < shown.getCount(); i++) {
			// Each tile is clicked once; the refusal that follows shows this leaves no circle
			// chosen.
			shown.getView(i, null, circles).performClick();
		}
		step.findViewById(R.id.createCommunity).performClick();
		assertEquals("至少选择一个圈组！", ShadowToast.getTextOfLatestToast());

		// Clicking the first tile again makes it the only chosen circle.
		shown.getView(0, null, circles).performClick();
		step.findViewById(R.id.createCommunity).performClick();
		Screens.follow(MainActivity.class);
		// The first broadcast sent is the login action.
		assertEquals("com.mimevio.reciver.login", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		// The user holds role "3" in the chosen circle and has no record in the one left out.
		assertEquals("3", role(((ActionCreateCircleBean) shown.getItem(0)).getcId(), me));
		assertEquals(null, role(((ActionCreateCircleBean) shown.getItem(1)).getcId(), me));
	}
}
