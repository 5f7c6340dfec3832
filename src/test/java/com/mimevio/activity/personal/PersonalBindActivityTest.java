/*
 * Checks binding a new phone number from the account page. Bind opens step one, step one opens
 * step two, and results are passed back by hand along that chain. A bad format is refused on the
 * phone, and a number owned by another account is refused by the server. A wrong code is refused,
 * and the right code with a new password makes that number and password sign in to the same user.
 */
package com.mimevio.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.evrelor.hy.Backend;
import com.evrelor.hy.R;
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
public class PersonalBindActivityTest {

	static {
		Screens.server();
	}

	/**
	 * Robolectric does not deliver results between activities, so this asserts the screen closed
	 * and feeds its result code and intent to the screen that opened it.
	 */
	private static void back(Activity from, Activity to) {
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	@Test
	public void bindsANewPhoneNumberWithItsPassword() throws Exception {
		String userId = Backend.signIn(RuntimeEnvironment.getApplication(), "绑定者");
		String mobile = Backend.newMobile();

		PersonalBindActivity bind = Robolectric.buildActivity(PersonalBindActivity.class).setup().get();
		bind.findViewById(R.id.bindCellphone).performClick();
		BindCellphoneFirstStepActivity first = Screens.follow(BindCellphoneFirstStepActivity.class);
		EditText cellPhone = (EditText) first.findViewById(R.id.cellPhone);
		cellPhone.setText("1234");
		first.findViewById(R.id.createCommunity).performClick();
		assertEquals("手机格式不正确！", ShadowToast.getTextOfLatestToast());

		// the number of another user is refused, and that user's password stays
		String taken = Backend.newUser("号主").getString("userMobile");
		cellPhone.setText(taken);
		first.findViewById(R.id.createCommunity).performClick();
		BindCellphoneSecondStepActivity refused = Screens.follow(BindCellphoneSecondStepActivity.class);
		EditText sentCode = (EditText) refused.findViewById(R.id.verifyCode);
		// The code field fills itself with the six digits the server sent; the test waits up to 5
		// s for that.
		assertTrue(Screens.idleUntil(() -> sentCode.getText().length() == 6, 5000));
		((EditText) refused.findViewById(R.id.registerPwd)).setText("654321");
		refused.findViewById(R.id.createCommunity).performClick();
		assertTrue(Screens.idleUntil(() -> "该手机号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()), 5000));
		refused.findViewById(R.id.back).performClick();
		// Logs in to the taken number with the password 123456 after the refused bind.
		Backend.call(Const.LOGIN_URL, null, "loginType", "1", "userMobile", taken, "loginPwd", Backend.hash("123456"));

		cellPhone.setText(mobile);
		first.findViewById(R.id.createCommunity).performClick();

		// the code the server sent fills in by itself; a wrong one is refused
		BindCellphoneSecondStepActivity second = Screens.follow(BindCellphoneSecondStepActivity.class);
		EditText code = (EditText) second.findViewById(R.id.verifyCode);
		assertTrue(Screens.idleUntil(() -> code.getText().length() == 6, 5000));
		String sent = code.getText().toString();
		((EditText) second.findViewById(R.id.registerPwd)).setText("654321");
		// A wrong code that is still six digits: 000000, or 111111 if 000000 was the code sent.
		code.setText(sent.equals("000000") ? "111111" : "000000");
		second.findViewById(R.id.createCommunity).performClick();
		assertTrue(Screens.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
		code.setText(sent);
		second.findViewById(R.id.createCommunity).performClick();
		// Only a successful bind closes step two; the results then unwind to step one and to the
		// bind page, and each of them must close too.
		assertTrue(Screens.idleUntil(second::isFinishing, 5000));
		back(second, first);
		back(first, bind);
		assertTrue(bind.isFinishing());

		// Signing in with the new number and new password returns the record of the user who bound
		// it.
		JSONObject user = new JSONObject(Backend.call(Const.LOGIN_URL, null, "loginType", "1", "userMobile", mobile,
				"loginPwd", Backend.hash("654321")).getRecord());
		assertEquals(userId, user.getString("userId"));
	}
}
