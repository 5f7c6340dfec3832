/*
 * Keeps the login flag and the signed-in user's profile as separate entries in one private
 * SharedPreferences file, which getPreferences opens on every call. updateUserInfo writes a whole
 * LoginBean and getLoginUserInfo rebuilds one; the single-field setters share update. Logging out
 * clears only the flag, so getUserId then falls back to "-9999" while getLoginUserInfo still
 * returns the stored id. Every write uses commit(), which saves before returning, and its result
 * is ignored.
 */
package com.mimevio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mimevio.bean.login.LoginBean;

/**
 * 登录状态及登录用户的资料，保存在SharedPreferences "loginuser"中（设置页的推送开关也在其中）。
 */
public class UserHelper {

	private static final String PREFERENCES = "loginuser";

	/** 未登录时的用户id */
	private static final String NO_USER_ID = "-9999";

	private static final String IS_LOGIN = "isLogin";
	private static final String USER_ID = "userId";
	private static final String USER_ALIAS = "userAlias";
	private static final String USER_IMAGE = "userImage";
	private static final String USER_SEX = "userSex";
	private static final String USER_SIGN = "userSign";
	private static final String PROVINCE = "province";
	private static final String CITY = "city";
	private static final String REGION = "region";
	private static final String BACKGROUND = "backGround";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static boolean isUserLogin(Context context) {
		return getPreferences(context).getBoolean(IS_LOGIN, false);
	}

	/** 登录用户的id；未登录时为"-9999" */
	public static String getUserId(Context context) {
		if (!isUserLogin(context)) {
			return NO_USER_ID;
		}
		// A logged-in user with no stored id still yields "-9999".
		return getPreferences(context).getString(USER_ID, NO_USER_ID);
	}

	public static String getUserName(Context context) {
		return getPreferences(context).getString(USER_ALIAS, null);
	}

	public static LoginBean getLoginUserInfo(Context context) {
		SharedPreferences sp = getPreferences(context);
		LoginBean bean = new LoginBean();
		// Missing entries read back as false or null, so a bean read before any login has every
		// field null and isLogin false.
		bean.setLogin(sp.getBoolean(IS_LOGIN, false));
		bean.setUserId(sp.getString(USER_ID, null));
		bean.setUserAlias(sp.getString(USER_ALIAS, null));
		bean.setUserImage(sp.getString(USER_IMAGE, null));
		bean.setUserSex(sp.getString(USER_SEX, null));
		bean.setUserSign(sp.getString(USER_SIGN, null));
		bean.setProvince(sp.getString(PROVINCE, null));
		bean.setCity(sp.getString(CITY, null));
		bean.setRegion(sp.getString(REGION, null));
		bean.setBackGround(sp.getString(BACKGROUND, null));
		return bean;
	}

	/** 登录或注册后保存整个用户 */
	public static void updateUserInfo(Context context, LoginBean bean) {
		// All fields go into one edit and are committed together. A null getter value removes that
		// key, which reads back as null.
		getPreferences(context).edit()
				.putBoolean(IS_LOGIN, bean.isLogin())
				.putString(USER_ID, bean.getUserId())
				.putString(USER_ALIAS, bean.getUserAlias())
				.putString(USER_IMAGE, bean.getUserImage())
				.putString(USER_SEX, bean.getUserSex())
				.putString(USER_SIGN, bean.getUserSign())
				.putString(PROVINCE, bean.getProvince())
				.putString(CITY, bean.getCity())
				.putString(REGION, bean.getRegion())
				.putString(BACKGROUND, bean.getBackGround())
				.commit();
	}

	/** 退出登录时置为false，用户资料保留 */
	public static void updateUserLoginStatus(Context context, boolean isLogin) {
		getPreferences(context).edit().putBoolean(IS_LOGIN, isLogin).commit();
	}

	public static void updateUserName(Context context, String userAlias) {
		update(context, USER_ALIAS, userAlias);
	}

	public static void updateUserSign(Context context, String userSign) {
		update(context, USER_SIGN, userSign);
	}

	public static void updateUserSex(Context context, String userSex) {
		update(context, USER_SEX, userSex);
	}

	public static void updateUserProvince(Context context, String province) {
		update(context, PROVINCE, province);
	}

	public static void updateUserCity(Context context, String city) {
		update(context, CITY, city);
	}

	public static void updateUserHeadPic(Context context, String userImage) {
		update(context, USER_IMAGE, userImage);
	}

	public static void updateUserBackground(Context context, String backGround) {
		update(context, BACKGROUND, backGround);
	}

	/** "女"为"0"，"男"为"1" */
	public static String getUserSexCodeByName(String name) {
		if ("女".equals(name)) {
			return "0";
		} else if ("男".equals(name)) {
			return "1";
		}
		// Any other text, including null, maps to an empty code. The two methods are inverses only
		// for "女"/"0" and "男"/"1".
		return "";
	}

	/** "0"为"女"，"1"为"男" */
	public static String getUserSexNameByCode(String code) {
		if ("0".equals(code)) {
			return "女";
		} else if ("1".equals(code)) {
			return "男";
		}
		return "";
	}

	/**
	 * Each single-field update is its own commit, so changing several fields writes the file once
	 * per field.
	 */
	private static void update(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}
}
