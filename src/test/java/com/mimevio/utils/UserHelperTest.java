/*
 * Walks a sign-in lifecycle through UserHelper: signed-out defaults, then storing a whole
 * LoginBean, then patching single fields with the update methods, then signing out with
 * updateUserLoginStatus. After the patches, getLoginUserInfo is checked for both the patched
 * values and the untouched ones, such as province and userId.
 */
package com.mimevio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mimevio.bean.login.LoginBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserHelperTest {

	@Test
	public void signInIsKeptPatchedFieldByFieldAndClearedBySignOut() {
		Context context = RuntimeEnvironment.getApplication();
		// Signed out, callers still parse the id as a number.
		assertFalse(UserHelper.isUserLogin(context));
		// No assertion is needed: parseInt throws NumberFormatException, failing the test, if the
		// signed-out id is not numeric.
		Integer.parseInt(UserHelper.getUserId(context));

		LoginBean bean = new LoginBean();
		bean.setLogin(true);
		bean.setUserId("42");
		bean.setUserAlias("小明");
		bean.setUserSex("1");
		// Province is set here and never patched, so it checks that the later updates keep it.
		bean.setProvince("320000");
		UserHelper.updateUserInfo(context, bean);
		assertTrue(UserHelper.isUserLogin(context));
		assertEquals("42", UserHelper.getUserId(context));

		UserHelper.updateUserName(context, "小红");
		UserHelper.updateUserSign(context, "你好");
		// The sex name "女" is turned into a code here and back into the name when checked. "男"
		// maps to "1", the code set on the bean above.
		UserHelper.updateUserSex(context, UserHelper.getUserSexCodeByName("女"));
		UserHelper.updateUserCity(context, "320100");
		UserHelper.updateUserHeadPic(context, "head.png");
		UserHelper.updateUserBackground(context, "bg.png");
		LoginBean kept = UserHelper.getLoginUserInfo(context);
		assertEquals("小红", UserHelper.getUserName(context));
		assertEquals("你好", kept.getUserSign());
		assertEquals("女", UserHelper.getUserSexNameByCode(kept.getUserSex()));
		assertEquals("1", UserHelper.getUserSexCodeByName("男"));
		assertEquals("320000", kept.getProvince());
		assertEquals("320100", kept.getCity());
		assertEquals("head.png", kept.getUserImage());
		assertEquals("bg.png", kept.getBackGround());
		assertEquals("42", kept.getUserId());

		// Signing out clears the flag in both isUserLogin and the stored bean. The id changes away
		// from "42" but stays numeric.
		UserHelper.updateUserLoginStatus(context, false);
		assertFalse(UserHelper.isUserLogin(context));
		assertFalse(UserHelper.getLoginUserInfo(context).isLogin());
		assertNotEquals("42", UserHelper.getUserId(context));
		Integer.parseInt(UserHelper.getUserId(context));
	}
}
