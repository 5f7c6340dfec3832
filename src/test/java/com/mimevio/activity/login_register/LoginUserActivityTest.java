/*
 * Covers signing in, signing out, and being signed out by a push, in one test. It signs in through
 * the tabs, then checks that broadcasts from another package are ignored. It then sends push
 * payloads the way the push SDK's action delivers them, and answers the resulting sign-out dialog.
 * It finishes by signing out from settings, first with the network blocked and then for real.
 */
package com.mimevio.activity.login_register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evrelor.hy.Backend;
import com.evrelor.hy.LauncherActivity;
import com.evrelor.hy.MainActivity;
import com.evrelor.hy.R;
import com.igexin.sdk.PushManager;
import com.mimevio.activity.personal.yuan.SetActivity;
import com.mimevio.provider.enginner.NewsEngine;
import com.mimevio.utils.Const;
import com.mimevio.utils.UserHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import host.Screens;

/** Sign in from the tabs, sign out from the settings, the forced sign-out by a push. */
@RunWith(RobolectricTestRunner.class)
public class LoginUserActivityTest {

	static {
		Screens.server();
	}

	@Test
	public void signInFromTheTabsSignOutAndForcedSignOut() throws Exception {
		JSONObject user = Backend.newUser("甲");
		String id = user.getString("userId"), mobile = user.getString("userMobile");
		// pushCid needs this post, because it reads the first entry of the user's posts.
		Backend.call(Const.POUBLISH_DYNAMIC, id, "content", "甲的第一条", "publishUserId", id);
		// These region codes show later as 浙江省,宁波市 on the 我 tab.
		Backend.call(Const.PERSONL_UPDATE, id, "province", "330000", "city", "330200");

		Robolectric.buildActivity(LauncherActivity.class).setup();
		MainActivity main = Screens.follow(MainActivity.class);
		// No one is signed in yet, so each of these three tabs opens the sign-in screen.
		main.findViewById(R.id.main_iconsquare).performClick();
		Screens.follow(LoginUserActivity.class);
		main.findViewById(R.id.main_iconsearch).performClick();
		Screens.follow(LoginUserActivity.class);
		main.findViewById(R.id.main_iconpersonal).performClick();
		LoginUserActivity login = Screens.follow(LoginUserActivity.class);

		login.findViewById(R.id.login_btn).performClick();
		assertEquals("请输入手机号码！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_cellphone, mobile);
		type(login, R.id.login_pwd, "654321");
		login.findViewById(R.id.login_btn).performClick();
		assertTrue(Screens.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		type(login, R.id.login_pwd, "123456");
		login.findViewById(R.id.login_btn).performClick();
		main = Screens.follow(MainActivity.class);
		assertEquals(id, UserHelper.getUserId(main));
		// After sign-in, the server holds this device's push client id for the user.
		assertEquals(PushManager.getInstance().getClientid(main), pushCid(id));

		// Another app on the phone sends the app's push action itself: no sign-out, nothing stored.
		PackageInfo app = new PackageInfo();
		app.packageName = "com.example.other";
		app.applicationInfo = new ApplicationInfo();
		app.applicationInfo.packageName = app.packageName;
		shadowOf(main.getPackageManager()).installPackage(app);
		Context other = main.createPackageContext(app.packageName, 0);
		String signOut = new JSONObject().put("type", "loginOtherArea")
				.put("data", new JSONObject().put("receiveUserId", id).put("content", "你的账号已在另一部手机登录")).toString();
		// data here is a JSON string nested inside the JSON, unlike the object in the sign-out
		// payload.
		String notice = new JSONObject().put("type", "sytemNotice")
				.put("data", new JSONObject().put("title", "通知").put("content", "内容").toString()).toString();
		other.sendBroadcast(new Intent("com.mimevio.reciver").putExtra("pushdata", signOut));
		other.sendBroadcast(new Intent("com.mimevio.reciver").putExtra("pushdata", notice));
		Screens.idleFor(500);
		// Neither broadcast from the other package is acted on: no sign-out dialog appears, and no
		// system notice is stored under sysNotice.
		assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
		assertTrue(NewsEngine.querySystemNotice(main, "sysNotice").isEmpty());

		// The same account signs in on another phone; its push signs this one out, one for another user doesn't.
		Backend.call(Const.LOGIN_URL, null, "successFlag", "1", "loginType", "1", "pushCid", "另一部手机", "userMobile", mobile,
				"loginPwd", Backend.hash("123456"));
		// The push for 乙 comes first. The exact list below, three texts from one dialog, shows
		// that this push produced no dialog.
		push(main, Backend.newUser("乙").getString("userId"), "乙的账号已在另一部手机登录");
		push(main, id, "你的账号已在另一部手机登录");
		assertTrue(Screens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog, 10000));
		List<String> shown = new ArrayList<>();
		ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MaterialDialog)
				.forEach(d -> shown.addAll(Screens.texts(d.getWindow().getDecorView())));
		assertEquals(List.of("温馨提示", "你的账号已在另一部手机登录", "确定"), shown);
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		login = Screens.follow(LoginUserActivity.class);
		// Pressing the dialog's positive button signs the user out and opens sign-in.
		assertFalse(UserHelper.isUserLogin(main));

		type(login, R.id.login_cellphone, mobile);
		type(login, R.id.login_pwd, "123456");
		login.findViewById(R.id.login_btn).performClick();
		main = Screens.follow(MainActivity.class);

		// 我 shows the region 甲 set; then gear → 退出登录: the server unreachable first, so the user stays signed in.
		main.findViewById(R.id.main_iconpersonal).performClick();
		assertTrue(Screens.texts(main.findViewById(R.id.mine_draglayout)).contains("浙江省,宁波市"));
		main.findViewById(R.id.mine_msgbtn).performClick();
		SetActivity set = Screens.follow(SetActivity.class);
		ProxySelector direct = ProxySelector.getDefault();
		// Every URI is routed through an HTTP proxy at localhost port 1, so the sign-out request
		// fails; connectFailed does nothing. The old selector is restored in finally, so the
		// second sign-out and later tests reach the server.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("localhost", 1)));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			signOut(set);
			assertTrue(Screens.idleUntil(() -> "请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()), 10000));
		} finally {
			ProxySelector.setDefault(direct);
		}
		// A failed sign-out leaves the user signed in.
		assertTrue(UserHelper.isUserLogin(set));
		signOut(set);
		Screens.follow(LoginUserActivity.class);
		assertFalse(UserHelper.isUserLogin(set));
		// After sign-out the server's pushCID is JSON null, which getString returns as the text
		// "null".
		assertEquals("null", pushCid(id));
	}

	/** What the push service hands the app when the account receiver signed in elsewhere. */
	private static void push(MainActivity main, String receiver, String content) throws Exception {
		String payload = new JSONObject().put("type", "loginOtherArea")
				.put("data", new JSONObject().put("receiveUserId", receiver).put("content", content)).toString();
		// The payload goes as UTF-8 bytes under payload on the push SDK's action. This differs
		// from the string pushdata extra on com.mimevio.reciver.
		main.sendBroadcast(new Intent("com.igexin.sdk.action.pushmessage").putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)));
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static void signOut(SetActivity set) {
		set.findViewById(R.id.exitLogin).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// In this dialog the negative button confirms sign-out, as the assertions after each call
		// show.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
	}

	/** The device the server would push to for the user (null when signed out everywhere). */
	private static String pushCid(String userId) throws Exception {
		// This needs at least one post by the user, or getJSONObject(0) throws; the test publishes
		// one first.
		JSONArray posts = new JSONArray(Backend.call(Const.ME_QUERY_MY_DYNAMIC_URL, userId, "userId", userId).getRecord());
		return posts.getJSONObject(0).getJSONObject("publishUser").getString("pushCID");
	}
}
