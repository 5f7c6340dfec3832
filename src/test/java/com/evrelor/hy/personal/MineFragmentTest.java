/*
 * Drives the personal tab of the main screen against a backend seeded with two users, each with
 * one post and one circle, and checks that only the signed-in user's own post, photo and circle
 * appear. It then taps the header, confirms the dialog's positive action and feeds in a picture
 * through Screens. Finally it checks that the new background reaches the view, the user record on
 * the server and the locally stored login user alike.
 */
package com.evrelor.hy.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabHost;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evrelor.hy.Backend;
import com.evrelor.hy.MainActivity;
import com.evrelor.hy.R;
import com.mimevio.utils.Const;
import com.mimevio.utils.UserHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import host.Screens;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

	static {
		// Runs once when the class loads, before the test body calls Backend; the url() of the
		// same object is the base the saved background is compared against.
		Screens.server();
	}

	@Test
	public void myPostsCirclesAndANewBackground() throws Exception {
		// Set first, before sign-in and before any activity starts, so the picture pick later in
		// the test runs with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String me = Backend.signIn(RuntimeEnvironment.getApplication(), "我自己");
		String other = Backend.newUser("别人").getString("userId");
		// Only my post carries a picture, so the photo grid below should hold exactly one item.
		JSONArray photo = new JSONArray().put(new JSONObject().put("photoUrl", Const.DEFAULT_IMAGE_URL));
		Backend.call(Const.POUBLISH_DYNAMIC, me, "content", "我发的" + me, "publishUserId", me, "pictures", photo);
		Backend.call(Const.POUBLISH_DYNAMIC, other, "content", "别人发的" + other, "publishUserId", other);
		Backend.call(Const.Q_COMPELTE, me, "circleName", "我的圈" + me, "createUserId", me);
		Backend.call(Const.Q_COMPELTE, other, "circleName", "别人的圈" + other, "createUserId", other);
		MainActivity main = Backend.start();

		// The 我 tab: the photo grid and the list hold my post only, the third tab my circle only.
		main.findViewById(R.id.main_iconpersonal).performClick();
		View page = main.findViewById(R.id.mine_draglayout);
		assertTrue(Screens.idleUntil(() -> Screens.texts(page).contains("我发的" + me), 5000));
		((TabHost) main.findViewById(R.id.mine_tabhost)).setCurrentTab(2);
		assertTrue(Screens.idleUntil(() -> Screens.texts(page).contains("我的圈" + me), 5000));
		RecyclerView grid = (RecyclerView) main.findViewById(R.id.mine_fragment1_recycler);
		// One item: the picture of my post, the only post seeded with pictures.
		assertTrue(Screens.idleUntil(() -> grid.getAdapter().getItemCount() == 1, 5000));
		assertFalse(Screens.texts(page).contains("别人发的" + other));
		assertFalse(Screens.texts(page).contains("别人的圈" + other));

		// Tapping the top area offers 拍照/相册; the album (preselected) is cropped and uploaded.
		View top = main.findViewById(R.id.top_view);
		// Kept to compare by identity: the wait below ends as soon as the view holds any other
		// Drawable object.
		Drawable before = top.getBackground();
		top.performClick();
		MaterialDialog source = (MaterialDialog) ShadowDialog.getLatestDialog();
		// Confirms the dialog before Screens.pickPicture supplies the image, so the pick answers
		// the request the app has just started.
		source.getActionButton(DialogAction.POSITIVE).performClick();
		Screens.pickPicture(main);
		assertTrue(Screens.idleUntil(() -> top.getBackground() != before, 5000));
		// Reads the user back from the server; the background must sit under the server's /files/
		// path and match what the locally stored login user holds.
		String background = new JSONObject(Backend.call(Const.GET_USERIFO_BY_USERID, me).getRecord()).getString("backGround");
		assertTrue(background.startsWith(Screens.server().url() + "/files/"));
		assertEquals(background, UserHelper.getLoginUserInfo(main).getBackGround());
	}
}
