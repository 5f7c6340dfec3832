/*
 * Walks through the password reset from the settings screen, checking each refusal on the way,
 * then signs in with the new password. Client-side checks answer at once, so press asserts their
 * toast right after the click. Server answers are awaited with Screens.idleUntil for up to 10000
 * ms. The verification code is read from the server with sentCode after the app requests one.
 */
package com.mimevio.activity.login_register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.evrelor.hy.Backend;
import com.evrelor.hy.LauncherActivity;
import com.evrelor.hy.MainActivity;
import com.evrelor.hy.R;
import com.mimevio.activity.personal.yuan.SetActivity;
import com.mimevio.utils.Const;
import com.mimevio.utils.UserHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.Screens;

/** Reset the password from 我 → gear → 修改密码 (or the sign-in screen's link), then sign in with it. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdFirstStepActivityTest {

	static {
		Screens.server();
	}

	@Test
	public void resetThePasswordThenSignInWithTheNewOne() throws Exception {
		String id = Backend.signIn(RuntimeEnvironment.getApplication(), "丙");
		String mobile = new JSONObject(Backend.call(Const.GET_USERIFO_BY_USERID, id, "userId", id).getRecord()).getString("userMobile");
		Robolectric.buildActivity(LauncherActivity.class).setup();
		MainActivity main = Screens.follow(MainActivity.class);
		main.findViewById(R.id.main_iconpersonal).performClick();
		main.findViewById(R.id.mine_msgbtn).performClick();
		Screens.follow(SetActivity.class).findViewById(R.id.set_btn_pwd).performClick();
		ForgetPwdFirstStepActivity reset = Screens.follow(ForgetPwdFirstStepActivity.class);

		press(reset, R.id.getVerifyButton, "请输入手机号码！");
		type(reset, R.id.cellPhone, Backend.newMobile());
		reset.findViewById(R.id.getVerifyButton).performClick();
		// The number from Backend.newMobile has no account here, and the server answers 该手机号未注册.
		assertTrue(Screens.idleUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()), 10000));
		type(reset, R.id.cellPhone, mobile);
		reset.findViewById(R.id.getVerifyButton).performClick();
		assertTrue(Screens.idleUntil(() -> Screens.server().sentCode(mobile) != null, 10000));
		String code = Screens.server().sentCode(mobile);
		press(reset, R.id.commit, "请输入验证码！");
		// This gives a code that differs from the sent one but keeps six digits. For a sent 123456
		// it types 123457, and 999999 wraps to 000000 through the modulo and %06d.
		type(reset, R.id.verifyCode, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
		type(reset, R.id.registerPwd, "new-pass");
		// With the new password typed but its confirmation empty, the screen answers 请输入密码！.
		press(reset, R.id.commit, "请输入密码！");
		type(reset, R.id.registerPwdConfirm, "new-pas");
		press(reset, R.id.commit, "确认密码不正确！");
		type(reset, R.id.registerPwdConfirm, "new-pass");
		reset.findViewById(R.id.commit).performClick();
		// Every client check passes now, so the wrong code reaches the server, which answers
		// 验证码错误.
		assertTrue(Screens.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		type(reset, R.id.verifyCode, code);
		reset.findViewById(R.id.commit).performClick();
		LoginUserActivity login = Screens.follow(LoginUserActivity.class);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// After a successful reset, the app shows the sign-in screen and no user is signed in.
		assertFalse(UserHelper.isUserLogin(login));

		// The sign-in screen's own link leads to the same screen.
		login.findViewById(R.id.login_forgetpwd).performClick();
		// This only checks that the link opens the reset screen; its back button returns to
		// sign-in.
		Screens.follow(ForgetPwdFirstStepActivity.class).findViewById(R.id.back).performClick();

		type(login, R.id.login_cellphone, mobile);
		type(login, R.id.login_pwd, "123456");
		login.findViewById(R.id.login_btn).performClick();
		// The password from before the reset is now refused.
		assertTrue(Screens.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		type(login, R.id.login_pwd, "new-pass");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(id, UserHelper.getUserId(Screens.follow(MainActivity.class)));
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Presses the button and expects the screen's own message. */
	private static void press(Activity screen, int button, String message) {
		screen.findViewById(button).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}
}
