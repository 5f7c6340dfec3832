/*
 * Checks the profile editors against the server. The first test goes from the main screen's 我 tab
 * to the edit page, then changes the nickname, avatar and region, and waits for each change to
 * show in the server record. The second test uses the personal-info page, changing nickname and
 * gender through its dialogs. Helpers rename through the dialog, pick a region through the area
 * picker with its result passed back by hand, and read the user record.
 */
package com.mimevio.activity.personal.yuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evrelor.hy.Backend;
import com.evrelor.hy.MainActivity;
import com.evrelor.hy.R;
import com.mimevio.activity.me.EditPersonalInfoActivity;
import com.mimevio.utils.Const;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.modifyview.ChoiceActionAreaView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.Screens;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

	static {
		Screens.server();
	}

	@Test
	public void nicknameAvatarAndDistrict() throws Exception {
		// Marks external storage as mounted, so code that checks the storage state treats it as
		// usable while picking the avatar.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String me = Backend.signIn(RuntimeEnvironment.getApplication(), "改名前");
		MainActivity main = Backend.start();
		main.findViewById(R.id.main_iconpersonal).performClick();
		main.findViewById(R.id.mine_info_rl).performClick();
		EditActivity edit = Screens.follow(EditActivity.class);
		View page = edit.getWindow().getDecorView();

		// A nickname of 11 characters is refused on the phone; one of 3 reaches the server.
		rename(edit, "一二三四五六七八九十一");
		assertEquals("昵称必须为2-10个字符", ShadowToast.getTextOfLatestToast());
		rename(edit, "改名后");
		// The accepted name is checked through the name saved on the device, which changes only
		// once the update has gone through.
		assertTrue(Screens.idleUntil(() -> "改名后".equals(UserHelper.getUserName(edit)), 5000));

		// The avatar: picked from the album, cropped, uploaded.
		edit.findViewById(R.id.edit_ll_photo).performClick();
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		// After the dialog's positive action, a picture is picked and cropped; the saved user then
		// gains an image address.
		Screens.pickPicture(edit);
		assertTrue(Screens.idleUntil(() -> UserHelper.getLoginUserInfo(edit).getUserImage() != null, 5000));

		// The region: 上海市 is a municipality, so the picker asks for its district.
		chooseArea(edit, 2, R.id.areaButtonView, 1);
		assertTrue(Screens.texts(page).contains("上海市,徐汇区"));

		// District 徐汇区 is stored as region 310104, with province 310000 for 上海市.
		assertTrue(Screens.idleUntil(() -> "310104".equals(user(me).optString("region")), 5000));
		JSONObject user = user(me);
		assertEquals("310000", user.getString("province"));
		assertEquals("改名后", user.getString("userAlias"));
		// The server and the device hold the same avatar address, and it points at the test
		// server's /files/ path.
		assertEquals(UserHelper.getLoginUserInfo(edit).getUserImage(), user.getString("userImage"));
		assertTrue(user.getString("userImage").startsWith(Screens.server().url() + "/files/"));
		assertTrue(Screens.texts(page).contains("改名后"));

		// Then 浙江省/杭州市, a province with cities: the district of 上海市 goes.
		chooseArea(edit, 3, R.id.cityButtonView, 0);
		assertTrue(Screens.texts(page).contains("浙江省,杭州市"));
		assertTrue(Screens.idleUntil(() -> "330100".equals(user(me).optString("city")), 5000));
		// Picking a city afterwards clears the earlier district on the server.
		assertTrue(user(me).isNull("region"));
	}

	@Test
	public void personalInfoShowsTheNicknameAndGenderItSent() throws Exception {
		String me = Backend.signIn(RuntimeEnvironment.getApplication(), "旧昵称");
		EditPersonalInfoActivity edit = Robolectric.buildActivity(EditPersonalInfoActivity.class).setup().get();
		TextView name = (TextView) edit.findViewById(R.id.user_name), gender = (TextView) edit.findViewById(R.id.user_gender);

		edit.findViewById(R.id.user_name_update_trigger).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("新的昵称");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.idleUntil(() -> "新的昵称".equals(name.getText().toString()), 5000));
		assertEquals("新的昵称", user(me).getString("userAlias"));

		edit.findViewById(R.id.user_gender_update_trigger).performClick();
		// Item 1 in the gender list is 男, which the server stores as "1".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(Screens.idleUntil(() -> "男".equals(gender.getText().toString()), 5000));
		assertEquals("1", user(me).getString("userSex"));
	}

	/** 编辑资料 → 地区: the province at index province, then the item of the city or district button. */
	private static void chooseArea(EditActivity edit, int province, int button, int item) {
		edit.findViewById(R.id.edit_ll_location).performClick();
		// The start intent is captured so the picker can be built from it and its result returned
		// to the edit page.
		ShadowActivity.IntentForResult choose = shadowOf(edit).getNextStartedActivityForResult();
		ChoiceActionAreaView area = Robolectric.buildActivity(ChoiceActionAreaView.class, choose.intent).setup().get();
		area.findViewById(R.id.proviceButtonView).performClick();
		// The province dialog lists provinces by index: 2 is 上海市 and 3 is 浙江省 in these tests.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(province);
		area.findViewById(button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		area.findViewById(R.id.btn_confirm).performClick();
		// Passes the picker's result code and intent back to the edit page, as Robolectric does
		// not do this itself.
		shadowOf(edit).receiveResult(choose.intent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
	}

	/**
	 * Wraps checked exceptions in IllegalStateException, so this can be called inside idleUntil
	 * lambdas.
	 */
	private static JSONObject user(String id) {
		try {
			return new JSONObject(Backend.call(Const.GET_USERIFO_BY_USERID, id).getRecord());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Opens the name dialog, fills its input and presses the positive action; any toast or server
	 * change is left for the caller to check.
	 */
	private static void rename(EditActivity edit, String nickname) {
		edit.findViewById(R.id.edit_ll_name).performClick();
		MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
		dialog.getInputEditText().setText(nickname);
		dialog.getActionButton(DialogAction.POSITIVE).performClick();
	}
}
