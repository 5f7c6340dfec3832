package com.evrelor.hy;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.mimevio.bean.login.LoginBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.service.MQ_ServiceImpl;
import com.mimevio.utils.Const;
import com.mimevio.utils.UserHelper;
import com.txr.codec.binary.Base64;
import com.txr.codec.digest.DigestUtils;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

/**
 * What other people do on the stand-in server while a test drives the app, through the app's own
 * request path (MQ_ServiceImpl), and a signed-in user for tests whose job begins behind sign-in.
 */
public final class Backend {

	private static final AtomicLong MOBILES = new AtomicLong(13900000000L + System.nanoTime() % 1000000 * 100);

	private Backend() {
	}

	/** Posts data (key, value, …) to url as userId; fails the test unless the server answers "0000". */
	public static ResponseBean call(String url, String userId, Object... keysAndValues) throws Exception {
		JSONObject data = new JSONObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			data.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		ResponseBean reply = MQ_ServiceImpl.post(url, data, userId);
		assertEquals(reply.getMsg(), "0000", reply.getCode());
		return reply;
	}

	/** A phone number that no earlier test has registered. */
	public static String newMobile() {
		return String.valueOf(MOBILES.incrementAndGet());
	}

	/** The password as the register and sign-in screens send it. */
	public static String hash(String password) throws Exception {
		return DigestUtils.md5Hex(new Base64().encode(password.getBytes("UTF-8")));
	}

	/** Registers a new user with password "123456" and answers the record of their sign-in. */
	public static JSONObject newUser(String alias) throws Exception {
		String mobile = newMobile();
		call(Const.REGISTER_URL, null, "userMobile", mobile, "loginPwd", hash("123456"), "userAlias", alias,
				"userSex", "1", "userImage", "");
		return new JSONObject(call(Const.LOGIN_URL, null, "successFlag", "1", "loginType", "1", "pushCid", "test",
				"userMobile", mobile, "loginPwd", hash("123456")).getRecord());
	}

	/** Registers a new user and keeps them signed in on this device, as the sign-in screen does. */
	public static String signIn(Context context, String alias) throws Exception {
		return signIn(context, newUser(alias));
	}

	/** Publishes a post with one photo and the given topics as userId's device would; answers its id. */
	public static String publish(String userId, String content, String... topics) throws Exception {
		org.json.JSONArray tags = new org.json.JSONArray();
		for (String topic : topics) {
			tags.put(new JSONObject().put("tagName", topic).put("id", 0));
		}
		org.json.JSONArray pictures = new org.json.JSONArray().put(new JSONObject()
				.put("photoUrl", Const.DEFAULT_IMAGE_URL).put("photoName", "ic_launcher.png").put("photoIndex", 1));
		return call(Const.POUBLISH_DYNAMIC, userId, "content", content, "publishUserId", userId, "pictures", pictures,
				"indexTags", tags).getRecord();
	}

	/** Keeps a user newUser made signed in on this device, as the sign-in screen does. */
	public static String signIn(Context context, JSONObject user) throws Exception {
		LoginBean bean = new LoginBean();
		bean.setLogin(true);
		bean.setUserId(user.getString("userId"));
		bean.setUserAlias(user.getString("userAlias"));
		UserHelper.updateUserInfo(context, bean);
		return bean.getUserId();
	}

	/**
	 * Starts the app (the user signed in with signIn) as a new process does, on the plaza tab, from
	 * LauncherActivity, and waits for the area list of the first start.
	 */
	public static MainActivity start() {
		AppContext.mainFragmentFlag = com.evrelor.hy.utils.StaticIntegerFlags.PlazaFragment;
		org.robolectric.Robolectric.buildActivity(LauncherActivity.class).setup();
		MainActivity main = host.Screens.follow(MainActivity.class);
		host.Screens.idleUntil(() -> com.mimevio.provider.enginner.AreaEngine.quaryProvince(main).size() > 0, 5000);
		return main;
	}
}
