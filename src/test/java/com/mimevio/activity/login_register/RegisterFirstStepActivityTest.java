/*
 * Drives a whole registration through the app's screens against the local test server, then reads
 * the stored user back to check every field. The path runs from the launcher through the 我 tab and
 * the sign-in screen to the first step (phone, password, texted code) and then the second step
 * (nickname, avatar, sex, region). Each screen is reached from the one before it, so the steps
 * only work in the order shown. Small helpers type text, press a button and check its toast, write
 * a solid-colour picture, and press save while one request path is sent to an unreachable proxy.
 */
package com.mimevio.activity.login_register;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evrelor.hy.Backend;
import com.evrelor.hy.LauncherActivity;
import com.evrelor.hy.MainActivity;
import com.evrelor.hy.R;
import com.mimevio.provider.enginner.AreaEngine;
import com.mimevio.utils.Const;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.modifyview.ChoiceAreaView;
import com.mimevio.widget.wheel.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import host.Screens;

/** Register from the 我 tab through the sign-in screen, in two steps, and arrive signed in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterFirstStepActivityTest {

	static {
		// Runs once when the class loads, so the server exists before the first activity makes a
		// request.
		Screens.server();
	}

	@Test
	public void registerWithCodeAvatarAndRegionThenSignedIn() throws Exception {
		// Marks external storage as mounted, so code that checks the storage state treats it as
		// usable during the avatar steps.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String mobile = Backend.newMobile();
		Robolectric.buildActivity(LauncherActivity.class).setup();
		MainActivity main = Screens.follow(MainActivity.class);
		// Waits up to 10 s for the province list, because the region wheels used later read from
		// it.
		assertTrue(Screens.idleUntil(() -> AreaEngine.quaryProvince(main).size() > 0, 10000));
		main.findViewById(R.id.main_iconpersonal).performClick();
		Screens.follow(LoginUserActivity.class).findViewById(R.id.login_register).performClick();
		RegisterFirstStepActivity first = Screens.follow(RegisterFirstStepActivity.class);

		// The checks fire in this order: an empty phone first, then a 5-character password against
		// the 6-16 rule, then a missing code.
		next(first, R.id.nextStep1, "请输入手机号码！");
		type(first, R.id.cellPhone, mobile);
		type(first, R.id.registerPwd, "12345");
		next(first, R.id.nextStep1, "密码为6-16位字符！");
		type(first, R.id.registerPwd, "abc12345");
		next(first, R.id.nextStep1, "请输入验证码！");
		first.findViewById(R.id.getVerifyButton).performClick();
		assertTrue(Screens.idleUntil(() -> Screens.server().sentCode(mobile) != null, 10000));
		String code = Screens.server().sentCode(mobile);
		// Enters a code that cannot match but still has six digits: add 1, wrap with mod 1000000,
		// pad with zeros. For example 123456 becomes 123457 and 999999 becomes 000000.
		type(first, R.id.verifyCode, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
		first.findViewById(R.id.nextStep1).performClick();
		assertTrue(Screens.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		type(first, R.id.verifyCode, code);
		first.findViewById(R.id.nextStep1).performClick();
		RegisterSecondStepActivity second = Screens.follow(RegisterSecondStepActivity.class);

		// A picture from the gallery, cropped by the phone's crop screen.
		type(second, R.id.nikeName, "乙");
		// Only a one-character nickname is set here, yet the avatar message appears, so the avatar
		// is checked before the nickname.
		next(second, R.id.createCommunity, "请上传头像");
		second.findViewById(R.id.registerPersonalPic).performClick();
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		Intent pick = shadowOf(second.getApplication()).getNextStartedActivity();
		File picture = picture(new File(first.getCacheDir(), "gallery.png"), Color.BLUE);
		// Returns a blue 64x64 PNG as the gallery result, and the screen then starts a crop that
		// is picked up next.
		shadowOf(second).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = shadowOf(second.getApplication()).getNextStartedActivity();
		// The red picture written at the crop's EXTRA_OUTPUT path is the file that must later
		// reach the picture store, byte for byte.
		File cropped = picture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.RED);
		shadowOf(second).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// Now that the avatar is set, the one-character nickname is refused by the 2-10 rule.
		next(second, R.id.createCommunity, "昵称不正确，请输入2至10个字符。");
		type(second, R.id.nikeName, "新来的乙");
		// Picking the girl view first and then 男 in the dialog shows that the later choice
		// replaces the earlier one; it is stored as "1".
		second.findViewById(R.id.grilView).performClick();
		// The sex picked last, here in the dialog, is the one registered.
		second.findViewById(R.id.sexClick).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("男", ((TextView) second.findViewById(R.id.sex)).getText().toString());

		second.findViewById(R.id.areaClick).performClick();
		ChoiceAreaView area = Screens.follow(ChoiceAreaView.class);
		((WheelView) area.findViewById(R.id.id_province)).setCurrentItem(3);
		((WheelView) area.findViewById(R.id.id_city)).setCurrentItem(1);
		area.findViewById(R.id.btn_confirm).performClick();
		// The picker's result is handed back to the second step by hand, because Robolectric does
		// not pass results between activities on its own.
		shadowOf(second).receiveResult(area.getIntent(), shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
		// Province wheel index 3 and city index 1 show as this label and are stored as 330000 and
		// 330200.
		assertEquals("浙江省 > 宁波市", ((TextView) second.findViewById(R.id.area)).getText().toString());

		// The picture store, then the server, out of reach: each failure is told and the screen is free again.
		saveOutOfReach(second, "/oss/hy2015/" + cropped.getName(), "上传头像失败，请重新上传。");
		// This call runs after the upload has gone through, so it blocks only the register
		// request; the plain press that follows then succeeds.
		saveOutOfReach(second, "/REGISTER_URL", "提交注册信息失败，请稍后重试");
		second.findViewById(R.id.createCommunity).performClick();
		MainActivity signedIn = Screens.follow(MainActivity.class);
		// The user id kept on the device after the automatic sign-in selects the server record to
		// check.
		String id = UserHelper.getUserId(signedIn);
		JSONObject user = new JSONObject(Backend.call(Const.GET_USERIFO_BY_USERID, id, "userId", id).getRecord());
		assertEquals(mobile, user.getString("userMobile"));
		assertEquals("新来的乙", user.getString("userAlias"));
		assertEquals("1", user.getString("userSex"));
		assertEquals("330000", user.getString("province"));
		assertEquals("330200", user.getString("city"));
		String avatar = user.getString("userImage");
		// The stored avatar address is the picture store's public bucket address followed by the
		// cropped file's name.
		assertEquals("http://hy2015.oss-cn-hangzhou.aliyuncs.com/" + cropped.getName(), avatar);
		// Fetches the uploaded object from the test server and compares it with the cropped file,
		// so the avatar cannot pass as some other image.
		try (InputStream stored = new URL(Screens.server().url() + "/oss/hy2015/" + cropped.getName()).openStream()) {
			assertArrayEquals(Files.readAllBytes(cropped.toPath()), stored.readAllBytes());
		}
		assertEquals("新来的乙", UserHelper.getUserName(signedIn));
	}

	/**
	 * Sets the text directly on the EditText, without key events.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Presses the button and expects the screen's own message. */
	private static void next(Activity screen, int button, String message) {
		// The toast is read straight after the click, so this fits only checks the screen makes
		// before any network call.
		screen.findViewById(button).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	/** Presses save while the addresses with the given path end are out of reach; expects the message and no loading dialog. */
	private static void saveOutOfReach(Activity screen, String pathEnd, String message) {
		// Kept so that every other address resolves as before, and so the finally block can
		// restore it.
		ProxySelector direct = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// Any request whose path ends with pathEnd goes through a proxy at localhost port
				// 1, where the connection fails. All other URIs use the previous selector.
				return uri.getPath().endsWith(pathEnd) ? List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("localhost", 1)))
						: direct.select(uri);
			}

			// Left empty, so the failure is reported only by the app itself.
			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			screen.findViewById(R.id.createCommunity).performClick();
			// The newest dialog after the press is taken as the loading dialog, and it must be
			// gone once the failure toast shows.
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(Screens.idleUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()), 10000));
			assertFalse(loading.isShowing());
		} finally {
			// Restoring in finally keeps a failed assertion from leaving the blocking selector in
			// place for later steps.
			ProxySelector.setDefault(direct);
		}
	}

	/**
	 * Writes a solid 64x64 PNG in the given colour, creating the parent folders first. The gallery
	 * and crop files use different colours so their bytes differ.
	 */
	private static File picture(File file, int color) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
