/*
 * Exercises the circle tab and a member's circle home with two or three users. The signed-in user
 * acts through the screens, while other users act on the server through Backend.call. Each test
 * builds MainActivity afresh, reaches 我的圈 through mySquare, opens a circle's home with open, and
 * reaches its management screen from the home's menu with operator, waiting through
 * Screens.idleUntil wherever data comes from the server. Results are checked both on screen and by
 * reading circle details and member roles back from the server; roles read 1 for the owner, 2 for
 * an admin, 3 for a member and null for none.
 */
package com.evrelor.hy.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evrelor.hy.AppContext;
import com.evrelor.hy.Backend;
import com.evrelor.hy.MainActivity;
import com.evrelor.hy.R;
import com.evrelor.hy.circle.childfragment.OperatorActivity;
import com.evrelor.hy.circle.subactivity.CreateCircleFinshActivity;
import com.evrelor.hy.circle.subactivity.CreateCircleInfoActivity;
import com.evrelor.hy.circle.subactivity.SearchMemberActivity;
import com.evrelor.hy.utils.CropHelper;
import com.evrelor.hy.utils.StaticIntegerFlags;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.service.MQ_ServiceImpl;
import com.mimevio.utils.Const;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import host.Screens;

/** The 圈 tab and the member's circle home, with two or three users. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {

	static {
		Screens.server();
	}

	/**
	 * Static, so once one test in this class has made the picture post, the later ones skip it.
	 */
	private static boolean pictured;

	/**
	 * Each test is a fresh start of the program: it opens on its first tab, whose banner turns
	 * through the newest picture posts (someone has posted one).
	 */
	@Before
	public void freshStart() throws Exception {
		// Resetting the flag makes MainActivity open on the plaza tab, whatever an earlier test
		// left there.
		AppContext.mainFragmentFlag = StaticIntegerFlags.PlazaFragment;
		if (!pictured) {
			String author = Backend.newUser("摄影者").getString("userId");
			Backend.call(Const.POUBLISH_DYNAMIC, author, "content", "一张照片", "publishUserId", author,
					"pictures", new JSONArray().put(new JSONObject().put("photoUrl", Const.DEFAULT_IMAGE_URL)));
			pictured = true;
		}
	}

	/**
	 * The user owns one circle and has joined another, which holds the other user's post. The
	 * circle feed must show that post, its grid mode must reach the expected count, and the filter
	 * menu must narrow 我的圈 to joined circles, then created ones, then both.
	 */
	@Test
	public void myCirclesTheirFeedAndTheFilter() throws Exception {
		String me = Backend.signIn(RuntimeEnvironment.getApplication(), "甲");
		String other = Backend.newUser("乙").getString("userId");
		String mine = circle(me, "甲圈" + me, 1), theirs = circle(other, "乙圈" + other, 1);
		Backend.call(Const.Q_JOIN, me, "circleId", theirs, "memberId", me);
		post(other, theirs, "乙圈的新鲜事");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_iconsquare).performClick();
		assertTrue(Screens.idleUntil(() -> texts(main).contains("乙圈的新鲜事"), 5000));
		main.findViewById(R.id.trend_radiobtn1).performClick();
		RecyclerView grid = (RecyclerView) main.findViewById(R.id.trend_gridrecycler);
		assertTrue(Screens.idleUntil(() -> grid.isShown() && grid.getAdapter().getItemCount() == 3 + 1, 5000));

		main.findViewById(R.id.square_radiobtn2).performClick();
		assertTrue(Screens.idleUntil(() -> texts(main).contains("乙圈" + other), 5000));
		assertTrue(texts(main).contains("甲圈" + me));
		// addedCircle must hide the user's own circle and keep the joined one; createdCircle below
		// does the reverse.
		filter(main, R.id.addedCircle);
		assertTrue(Screens.idleUntil(() -> !texts(main).contains("甲圈" + me), 5000));
		assertTrue(texts(main).contains("乙圈" + other));
		filter(main, R.id.createdCircle);
		assertTrue(Screens.idleUntil(() -> !texts(main).contains("乙圈" + other), 5000));
		assertTrue(texts(main).contains("甲圈" + me));
		filter(main, R.id.allCircle);
		assertTrue(Screens.idleUntil(() -> texts(main).containsAll(List.of("甲圈" + me, "乙圈" + other)), 5000));
		// Closed without a choice (back, or a tap beside it), the menu gives the screen back.
		main.findViewById(R.id.actionButton).performClick();
		// Dismissing the popup directly, as back or a tap beside it would, must leave the action
		// button visible and the window alpha at 1.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		assertEquals(View.VISIBLE, main.findViewById(R.id.actionButton).getVisibility());
		assertEquals(1f, main.getWindow().getAttributes().alpha, 0f);
		// Q_QUARY_CREATE_DATAS lists the user's created circles, and its first entry must be the
		// one made above.
		assertEquals(mine, new JSONArray(Backend.call(Const.Q_QUARY_CREATE_DATAS, me, "userId", me).getRecord())
				.getJSONObject(0).getString("id"));
	}

	/**
	 * Walks the three creation screens. Position 0 of 我的圈 opens CreateCircleActivity; the info
	 * screen takes a logo from the album through a pick result and a crop result, plus a name; the
	 * finish screen takes a description and a tag.
	 */
	@Test
	public void createACircleInThreeSteps() throws Exception {
		String me = Backend.signIn(RuntimeEnvironment.getApplication(), "创建者");
		String taken = Backend.newUser("先到者").getString("userId"), name = "新圈" + me;
		circle(taken, "先到圈" + taken, 1);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mySquare(controller.get());
		((RecyclerView) main.findViewById(R.id.search_my_recycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
		// Pausing and stopping the main screen now lets the restart at the end bring it back, as
		// returning from creation would, so 我的圈 reloads.
		controller.pause().stop();

		CreateCircleActivity first = Screens.follow(CreateCircleActivity.class);
		// Choosing create_circle_secret is what the stored browsePermission of 2 checks below.
		first.findViewById(R.id.create_circle_secret).performClick();
		first.findViewById(R.id.createCommunity).performClick();
		CreateCircleInfoActivity info = Screens.follow(CreateCircleInfoActivity.class);
		// Two cells must be ready: the album cell and one system logo in the first row.
		assertTrue(Screens.idleUntil(() -> logos(info).size() == 2, 5000));
		// With external storage reported as mounted, the album cell and the dialog's positive
		// button start an image pick for a result.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		logos(info).get(0).findViewById(R.id.ItemImage).performClick();
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		// The first result answers the pick with a media URI; the second answers the crop that
		// follows with a 300 × 300 bitmap in the "data" extra. Each goes to the intent the screen
		// started next.
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/2")));
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		// a name already taken is refused at the name check
		((EditText) info.findViewById(R.id.circleName)).setText("先到圈" + taken);
		info.findViewById(R.id.createCommunity).performClick();
		// The name the other user already took must give the toast 圈子名称已存在 and leave the info
		// screen open.
		assertTrue(Screens.idleUntil(() -> ShadowToast.showedToast("圈子名称已存在"), 5000));
		assertFalse(info.isFinishing());
		((EditText) info.findViewById(R.id.circleName)).setText(name);
		info.findViewById(R.id.createCommunity).performClick();
		CreateCircleFinshActivity finish = Screens.follow(CreateCircleFinshActivity.class);
		((EditText) finish.findViewById(R.id.mqIntroContent)).setText("周末一起爬山");
		((EditText) finish.findViewById(R.id.mqCircleLabel)).setText("户外");
		// The tag is typed and nullView tapped before createCommunity submits, as in the edit
		// tests; the stored circle then carries 户外.
		finish.findViewById(R.id.nullView).performClick();
		finish.findViewById(R.id.createCommunity).performClick();
		assertTrue(Screens.idleUntil(finish::isFinishing, 5000));

		// me is a new user, so its created list holds only this circle.
		JSONObject created = new JSONArray(Backend.call(Const.Q_QUARY_CREATE_DATAS, me, "userId", me).getRecord()).getJSONObject(0);
		JSONObject detail = detail(created.getString("id"));
		assertEquals(name, detail.getString("circleName"));
		assertEquals("周末一起爬山", detail.getString("circleDesc"));
		assertEquals("户外", detail.getJSONArray("circleTags").getJSONObject(0).getString("tagName"));
		assertEquals(2, detail.getInt("browsePermission"));
		// The album logo was uploaded: its URL lies under the server's /files/ path, and its name
		// does not take the logo_ form a system logo gets (logo_2.png in editTheCircleRowByRow).
		assertTrue(detail.getJSONObject("circleLogo").getString("photoUrl").startsWith(Screens.server().url() + "/files/"));
		assertFalse(detail.getJSONObject("circleLogo").getString("photoName").startsWith("logo_"));

		// Restarting the paused controller brings the main screen back, and 我的圈 must now list the
		// new circle.
		controller.restart().start().resume();
		assertTrue(Screens.idleUntil(() -> texts(main).contains(name), 5000));
		CircleJoinedActivityD home = open(main, name);
		assertTrue(Screens.idleUntil(() -> texts(home).contains("周末一起爬山"), 5000));
		// myRoleId is static on CircleJoinedActivityD; 1 marks the owner.
		assertEquals(1, CircleJoinedActivityD.myRoleId);
	}

	/**
	 * The home must show a member's post and both aliases. Searching members for 友 must leave only
	 * 圈友, and clearing the search must bring both back. The background picker's upload must then
	 * show up on the server as a backgroudPicUrl under /files/.
	 */
	@Test
	public void theCircleHomeShowsPostsMembersAndTakesABackground() throws Exception {
		String owner = Backend.signIn(RuntimeEnvironment.getApplication(), "圈主");
		String member = Backend.newUser("圈友").getString("userId");
		String id = circle(owner, "家圈" + owner, 1);
		Backend.call(Const.Q_JOIN, member, "circleId", id, "memberId", member);
		post(member, id, "圈里的第一条");

		CircleJoinedActivityD home = ready(open(mySquare(Robolectric.buildActivity(MainActivity.class).setup().get()), "家圈" + owner));
		View members = home.findViewById(R.id.memberLst);
		assertTrue(Screens.idleUntil(() -> texts(home).contains("圈里的第一条") && texts(members).containsAll(List.of("圈主", "圈友")), 5000));
		home.findViewById(R.id.ll_constact_serach).performClick();
		((EditText) home.findViewById(R.id.inputSvContext)).setText("友");
		// Only 圈友 contains 友, so the filtered list must show exactly that alias.
		assertTrue(Screens.idleUntil(() -> texts(members).equals(List.of("圈友")), 5000));
		((EditText) home.findViewById(R.id.inputSvContext)).setText("");
		assertTrue(Screens.idleUntil(() -> texts(members).size() == 2, 5000));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		home.findViewById(R.id.circlejoined_firstCircleView).performClick();
		MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
		picker.getActionButton(DialogAction.POSITIVE).performClick();
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// The crop result below carries no data, so a real 40 × 20 PNG is first written to
		// CropHelper.photoName under Const.ACT_CREATE_PIC_PATH, where the upload takes its picture
		// from.
		byte[] picture = png();
		try (FileOutputStream out = new FileOutputStream(new File(Const.ACT_CREATE_PIC_PATH, CropHelper.photoName))) {
			out.write(picture);
		}
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		assertTrue(Screens.idleUntil(() -> ShadowToast.showedToast("上传成功"), 5000));
		// The server is polled until backgroudPicUrl is no longer null, and that URL must then lie
		// under /files/.
		assertTrue(Screens.idleUntil(() -> !detail(id).isNull("backgroudPicUrl"), 5000));
		assertTrue(detail(id).getString("backgroudPicUrl").startsWith(Screens.server().url() + "/files/"));
	}

	/**
	 * Works through 圈子管理. The picture row renames the circle and picks the first row's right cell,
	 * ItemImage1, which the server stores as logo_2.png. The info row replaces the description and
	 * adds a tag beside 旧标签. Afterwards the home must show the new name, description and both
	 * tags.
	 */
	@Test
	public void editTheCircleRowByRow() throws Exception {
		String owner = Backend.signIn(RuntimeEnvironment.getApplication(), "编辑者");
		String id = taggedCircle(owner, "旧名" + owner);
		CircleJoinedActivityD home = open(mySquare(Robolectric.buildActivity(MainActivity.class).setup().get()), "旧名" + owner);
		OperatorActivity operator = operator(home);

		operator.findViewById(R.id.mqPicLayout).performClick();
		CreateCircleInfoActivity info = Screens.follow(CreateCircleInfoActivity.class);
		assertTrue(Screens.idleUntil(() -> logos(info).size() == 2, 5000));
		((EditText) info.findViewById(R.id.circleName)).setText("新名" + owner);
		logos(info).get(0).findViewById(R.id.ItemImage1).performClick();
		info.findViewById(R.id.createCommunity).performClick();
		assertTrue(Screens.idleUntil(info::isFinishing, 5000));

		operator.findViewById(R.id.mqInfoLayout).performClick();
		CreateCircleFinshActivity finish = Screens.follow(CreateCircleFinshActivity.class);
		// The finish screen opens with the circle's existing tag as its first label.
		assertEquals("旧标签", texts(finish.findViewById(R.id.lableView)).get(0));
		((EditText) finish.findViewById(R.id.mqIntroContent)).setText("改过的介绍");
		((EditText) finish.findViewById(R.id.mqCircleLabel)).setText("新标签");
		finish.findViewById(R.id.nullView).performClick();
		finish.findViewById(R.id.createCommunity).performClick();
		assertTrue(Screens.idleUntil(finish::isFinishing, 5000));
		// The finish screen reports RESULT_OK to the operator screen.
		assertEquals(Activity.RESULT_OK, shadowOf(finish).getResultCode());

		JSONObject detail = detail(id);
		assertEquals("新名" + owner, detail.getString("circleName"));
		assertEquals(Screens.server().url() + "/files/logo_2.png", detail.getJSONObject("circleLogo").getString("photoUrl"));
		assertEquals("改过的介绍", detail.getString("circleDesc"));
		// Two tags: 旧标签 kept and 新标签 added.
		assertEquals(2, detail.getJSONArray("circleTags").length());

		operator.findViewById(R.id.editcircle_back).performClick();
		// The operator's result code is handed to the home under Modif_circle, as returning from
		// the management screen would, so the home refreshes.
		shadowOf(home).callOnActivityResult(StaticIntegerFlags.Modif_circle.flag, shadowOf(operator).getResultCode(), null);
		assertTrue(Screens.idleUntil(() -> texts(home).containsAll(List.of("新名" + owner, "改过的介绍", "旧标签", "新标签")), 5000));
	}

	/**
	 * Tapping the existing label and confirming removes it from the screen; adding 新标签 and
	 * submitting then saves both changes at once, leaving exactly one tag on the server.
	 */
	@Test
	public void editDropsAnOldTagAndAddsANewOneAtOnce() throws Exception {
		String owner = Backend.signIn(RuntimeEnvironment.getApplication(), "改标签者");
		String id = taggedCircle(owner, "标签圈" + owner);
		OperatorActivity operator = operator(open(mySquare(Robolectric.buildActivity(MainActivity.class).setup().get()), "标签圈" + owner));
		operator.findViewById(R.id.mqInfoLayout).performClick();
		CreateCircleFinshActivity finish = Screens.follow(CreateCircleFinshActivity.class);

		((ViewGroup) finish.findViewById(R.id.lableView)).getChildAt(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.idleUntil(() -> texts(finish.findViewById(R.id.lableView)).isEmpty(), 2000));
		((EditText) finish.findViewById(R.id.mqCircleLabel)).setText("新标签");
		finish.findViewById(R.id.nullView).performClick();
		finish.findViewById(R.id.createCommunity).performClick();
		assertTrue(Screens.idleUntil(finish::isFinishing, 5000));
		JSONArray tags = detail(id).getJSONArray("circleTags");
		assertEquals(1, tags.length());
		assertEquals("新标签", tags.getJSONObject(0).getString("tagName"));
	}

	/**
	 * As owner, the member dialog's circle_main_dialog1_tv2 makes 阿乙 an admin, seen as
	 * circleMemRole showing and role 2, and circle_main_dialog2_tv2 turns them back into role 3.
	 * Reporting 阿丙 goes through two dialogs and must toast 举报成功. In the management list, 丙 filters
	 * to 阿丙, and removing that row empties the list and clears their role on the server.
	 */
	@Test
	public void manageTheMembersAsTheOwner() throws Exception {
		String owner = Backend.signIn(RuntimeEnvironment.getApplication(), "管事的");
		String b = Backend.newUser("阿乙").getString("userId"), c = Backend.newUser("阿丙").getString("userId");
		String id = circle(owner, "管圈" + owner, 1);
		Backend.call(Const.Q_JOIN, b, "circleId", id, "memberId", b);
		Backend.call(Const.Q_JOIN, c, "circleId", id, "memberId", c);
		CircleJoinedActivityD home = open(mySquare(Robolectric.buildActivity(MainActivity.class).setup().get()), "管圈" + owner);
		assertTrue(Screens.idleUntil(() -> texts(home).contains("阿丙"), 5000));

		memberRow(home, "阿乙").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.circle_main_dialog1_tv2).performClick();
		assertTrue(Screens.idleUntil(() -> memberRow(home, "阿乙").findViewById(R.id.circleMemRole).getVisibility() == View.VISIBLE, 5000));
		assertEquals("2", role(id, b));
		memberRow(home, "阿乙").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.circle_main_dialog2_tv2).performClick();
		assertTrue(Screens.idleUntil(() -> memberRow(home, "阿乙").findViewById(R.id.circleMemRole).getVisibility() == View.GONE, 5000));
		assertEquals("3", role(id, b));
		memberRow(home, "阿丙").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.circle_main_dialog1_tv3).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.circle_main_dialog5_tv2).performClick();
		assertTrue(ShadowToast.showedToast("举报成功"));

		OperatorActivity operator = operator(home);
		operator.findViewById(R.id.mqMemberLayout).performClick();
		SearchMemberActivity manage = Screens.follow(SearchMemberActivity.class);
		ListView list = (ListView) manage.findViewById(R.id.memberLst);
		// Three entries: the owner and the two members.
		assertTrue(Screens.idleUntil(() -> list.getAdapter().getCount() == 3, 5000));
		manage.findViewById(R.id.ll_constact_serach).performClick();
		((EditText) manage.findViewById(R.id.inputSvContext)).setText("丙");
		assertTrue(Screens.idleUntil(() -> list.getAdapter().getCount() == 1, 5000));
		// populateItems lays out the ListView's rows, so getChildAt(0) is a real row whose
		// selectIcon can be tapped.
		shadowOf(list).populateItems();
		list.getChildAt(0).findViewById(R.id.selectIcon).performClick();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.idleUntil(() -> role(id, c) == null, 5000));
		assertEquals(0, list.getAdapter().getCount());
	}

	/**
	 * The owner makes a six-character code for a browsePermission 2 circle. A second user on the
	 * same device must get a MaterialDialog with 邀请码无效 for a wrong code, then join with the shown
	 * code as role 3 and land on the circle home.
	 */
	@Test
	public void inviteIntoAPrivateCircleWithItsCode() throws Exception {
		String owner = Backend.signIn(RuntimeEnvironment.getApplication(), "邀请人");
		String id = circle(owner, "密圈" + owner, 2);
		CircleJoinedActivityD home = ready(open(mySquare(Robolectric.buildActivity(MainActivity.class).setup().get()), "密圈" + owner));
		popup(home).getContentView().findViewById(R.id.circlejoined_menu2).performClick();
		CircleCodeActivity code = Screens.follow(CircleCodeActivity.class);
		code.findViewById(R.id.circlecode_btn).performClick();
		TextView shown = (TextView) code.findViewById(R.id.circlecode_edit);
		assertTrue(Screens.idleUntil(() -> shown.getText().length() == 6, 5000));

		// Signing in again replaces the stored user, so the MainActivity built next acts as the
		// guest.
		String guest = Backend.signIn(RuntimeEnvironment.getApplication(), "受邀人");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_iconsquare).performClick();
		main.findViewById(R.id.action_c).performClick();
		SecretCircleActivity join = Screens.follow(SecretCircleActivity.class);
		((EditText) join.findViewById(R.id.secretcircle_edit)).setText("不是邀请码");
		join.findViewById(R.id.secretcircle_btn).performClick();
		assertTrue(Screens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("邀请码无效"), 5000));
		((EditText) join.findViewById(R.id.secretcircle_edit)).setText(shown.getText());
		join.findViewById(R.id.secretcircle_btn).performClick();
		CircleJoinedActivityD joined = Screens.follow(CircleJoinedActivityD.class);
		assertEquals("3", role(id, guest));
		assertTrue(Screens.idleUntil(() -> texts(joined).contains("受邀人") && CircleJoinedActivityD.myRoleId == 3, 5000));
		assertTrue(texts(joined).contains("密圈" + owner));
	}

	/**
	 * The signed-in member quits through the home menu's 退出, which must finish the home and clear
	 * the role. The admin, made one with Q_MEMEBER_SET, and then the owner each open the
	 * management screen, see 退出圈子 or 解散圈子, and confirm. Both the operator screen and the home fed
	 * its result must finish. Once dissolved, the circle must be gone from the server and its post
	 * gone from the circle feed.
	 */
	@Test
	public void quitAsMemberOrAdminAndDissolveAsTheOwner() throws Exception {
		String owner = Backend.newUser("解散者").getString("userId"), admin = Backend.newUser("管理者").getString("userId");
		String id = circle(owner, "散圈" + owner, 1), name = "散圈" + owner;
		Backend.call(Const.Q_JOIN, admin, "circleId", id, "memberId", admin);
		Backend.call(Const.Q_MEMEBER_SET, owner, "circleId", id, "memberId", admin);
		String member = Backend.signIn(RuntimeEnvironment.getApplication(), "退出者");
		Backend.call(Const.Q_JOIN, member, "circleId", id, "memberId", member);
		post(owner, id, "散圈里的话");
		// A second circle of the owner's supplies a post the circle feed must keep after the other
		// circle is dissolved.
		post(owner, circle(owner, "留圈" + owner, 1), "留圈里的话");

		CircleJoinedActivityD home = ready(open(mySquare(Robolectric.buildActivity(MainActivity.class).setup().get()), name));
		TextView quit = (TextView) popup(home).getContentView().findViewById(R.id.circlejoined_menu1);
		assertEquals("退出", quit.getText().toString());
		quit.performClick();
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		assertTrue(Screens.idleUntil(home::isFinishing, 5000));
		assertNull(role(id, member));

		// Each entry holds the user id, the alias to sign in with, and the label the exit button
		// must show for that role.
		for (String[] user : new String[][] { { admin, "管理者", "退出圈子" }, { owner, "解散者", "解散圈子" } }) {
			signInAs(user[0], user[1]);
			CircleJoinedActivityD circleHome = open(mySquare(Robolectric.buildActivity(MainActivity.class).setup().get()), name);
			OperatorActivity operator = operator(circleHome);
			assertEquals(user[2], ((TextView) operator.findViewById(R.id.exitCircleStr)).getText().toString());
			operator.findViewById(R.id.exitCircle).performClick();
			((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
			assertTrue(Screens.idleUntil(operator::isFinishing, 5000));
			shadowOf(circleHome).callOnActivityResult(StaticIntegerFlags.Modif_circle.flag, shadowOf(operator).getResultCode(), null);
			assertTrue(circleHome.isFinishing());
			if (user[0].equals(admin)) {
				assertNull(role(id, admin));
			}
		}
		// Sent without Backend.call's 0000 check, so the message of a failed lookup can be read.
		assertEquals("圈子不存在", MQ_ServiceImpl.post(Const.SEARCH_CIRCLE_DATAS, new JSONObject().put("id", id), owner).getMsg());

		// 圈 → 圈动态: the owner's post of the dissolved circle went with it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_iconsquare).performClick();
		assertTrue(Screens.idleUntil(() -> texts(main).contains("留圈里的话"), 5000));
		assertFalse(texts(main).contains("散圈里的话"));
	}

	/**
	 * A plain member's menu must hold only 退出 and 邀请; tapping the background must open no dialog;
	 * and another member's row must offer only 成员操作, 查看资料 and 举报. An admin's management list must
	 * then show the remove icon on the plain member's row only, not on the owner's or on their
	 * own.
	 */
	@Test
	public void eachRoleGetsOnlyItsOwnActions() throws Exception {
		String owner = Backend.newUser("圈主丁").getString("userId"), admin = Backend.newUser("管理戊").getString("userId");
		String id = circle(owner, "规矩圈" + owner, 1), name = "规矩圈" + owner;
		Backend.call(Const.Q_JOIN, admin, "circleId", id, "memberId", admin);
		Backend.call(Const.Q_MEMEBER_SET, owner, "circleId", id, "memberId", admin);
		String member = Backend.signIn(RuntimeEnvironment.getApplication(), "圈友己");
		Backend.call(Const.Q_JOIN, member, "circleId", id, "memberId", member);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		// a member may quit and invite, may not change the background, may only view and report others
		CircleJoinedActivityD home = ready(open(mySquare(Robolectric.buildActivity(MainActivity.class).setup().get()), name));
		assertEquals(List.of("退出", "邀请"), texts(popup(home).getContentView()));
		// Comparing the count of shown dialogs before and after the background tap proves no
		// picker opened.
		int shown = ShadowDialog.getShownDialogs().size();
		home.findViewById(R.id.circlejoined_firstCircleView).performClick();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		memberRow(home, "管理戊").performClick();
		assertEquals(List.of("成员操作", "查看资料", "举报"), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));

		// an admin may remove members but not the owner or another admin
		signInAs(admin, "管理戊");
		OperatorActivity operator = operator(open(mySquare(Robolectric.buildActivity(MainActivity.class).setup().get()), name));
		operator.findViewById(R.id.mqMemberLayout).performClick();
		SearchMemberActivity manage = Screens.follow(SearchMemberActivity.class);
		ListView list = (ListView) manage.findViewById(R.id.memberLst);
		assertTrue(Screens.idleUntil(() -> list.getAdapter().getCount() == 3, 5000));
		shadowOf(list).populateItems();
		for (int i = 0; i < 3; i++) {
			View row = list.getChildAt(i);
			// The message names the row; the icon must be visible exactly on the row that holds
			// 圈友己.
			assertEquals(texts(row).toString(), texts(row).contains("圈友己"), row.findViewById(R.id.selectIcon).getVisibility() == View.VISIBLE);
		}
	}

	// ---- helpers: the program's own screens, one step each ----

	private static String circle(String owner, String name, int browse) throws Exception {
		// Creates a circle for owner with joinPermission 1 and the default logo; browse is 1 for a
		// public circle or 2 for a private one. Returns the server's record, the new circle's id.
		return Backend.call(Const.Q_COMPELTE, owner, "circleName", name, "createUserId", owner, "browsePermission", browse,
				"joinPermission", 1, "circleLogo", new JSONObject().put("photoUrl", Const.DEFAULT_IMAGE_URL)).getRecord();
	}

	/** A circle of owner's named name, with the one tag 旧标签; returns its id. */
	private static String taggedCircle(String owner, String name) throws Exception {
		String id = circle(owner, name, 1);
		Backend.call(Const.UPDATE_Q_LABLE, owner, "id", id, "lastUpdateUserId", owner,
				"circleTags", new JSONArray().put(new JSONObject().put("tagName", "旧标签").put("extFlag", "-1")));
		return id;
	}

	private static void post(String author, String circleId, String content) throws Exception {
		// A text-only post placed in circleId as its main circle, with no pictures or tags.
		Backend.call(Const.POUBLISH_DYNAMIC, author, "content", content, "publishUserId", author,
				"syncCircles", new JSONArray().put(new JSONObject().put("circleId", circleId).put("mainCircleFlag", "1")));
	}

	private static JSONObject detail(String id) {
		// Checked exceptions become AssertionError so this can run inside idleUntil's lambdas; the
		// lookup is sent with no user id.
		try {
			return new JSONObject(Backend.call(Const.SEARCH_CIRCLE_DATAS, null, "id", id).getRecord());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The member's roleId as the server tells it, null when not a member. */
	private static String role(String circleId, String userId) {
		// Wrapped the same way as detail, so it can be polled inside idleUntil until a removed
		// member reads null.
		try {
			ResponseBean reply = Backend.call(Const.Q_ROLE, userId, "busineseId", circleId, "userId", userId);
			return reply.getRecord() == null ? null : new JSONObject(reply.getRecord()).getString("roleId");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static List<String> texts(Activity activity) {
		return Screens.texts(activity.getWindow().getDecorView());
	}

	private static List<String> texts(View view) {
		return Screens.texts(view);
	}

	/** 圈 tab → 我的圈, once its list has come. */
	private static MainActivity mySquare(MainActivity main) {
		// main_iconsquare opens the circle tab, and square_radiobtn2 its 我的圈 page; the 创建圈子 entry
		// appearing marks the list as loaded.
		main.findViewById(R.id.main_iconsquare).performClick();
		main.findViewById(R.id.square_radiobtn2).performClick();
		assertTrue(Screens.idleUntil(() -> texts(main).contains("创建圈子"), 5000));
		return main;
	}

	/** Taps the circle named name in 我的圈 and follows to its home. */
	private static CircleJoinedActivityD open(MainActivity main, String name) {
		// Only laid-out tiles are searched, and every tile that shows the name has its image
		// tapped; the home that follows is returned.
		RecyclerView grid = (RecyclerView) main.findViewById(R.id.search_my_recycler);
		assertTrue(Screens.idleUntil(() -> texts(grid).contains(name), 5000));
		for (int i = 0; i < grid.getChildCount(); i++) {
			View tile = grid.getChildAt(i);
			if (texts(tile).contains(name)) {
				tile.findViewById(R.id.ItemImage).performClick();
			}
		}
		return Screens.follow(CircleJoinedActivityD.class);
	}

	private static void filter(MainActivity main, int item) {
		// The action button opens a popup menu, and the item is found and tapped in the
		// application's latest popup window.
		main.findViewById(R.id.actionButton).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	/** The system logos offered, two to a row (the first row's left cell is the album). */
	private static List<View> logos(Activity info) {
		// Only the first row of sysUserImage is read, so this counts the album cell plus the logos
		// beside it.
		ViewGroup row = (ViewGroup) ((ViewGroup) info.findViewById(R.id.sysUserImage)).getChildAt(0);
		List<View> out = new java.util.ArrayList<>();
		for (int i = 0; i < row.getChildCount(); i++) {
			out.add(row.getChildAt(i));
		}
		return out;
	}

	/** The home once the member's role (its tabs and menu) and the circle's details have come. */
	private static CircleJoinedActivityD ready(CircleJoinedActivityD home) {
		assertTrue(Screens.idleUntil(() -> home.findViewById(R.id.memberLst) != null && home.getCircleDetailBean() != null, 5000));
		return home;
	}

	/** Taps the home's menu button and answers the menu it shows. */
	private static PopupWindow popup(CircleJoinedActivityD home) {
		home.findViewById(R.id.circlejoined_operator).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The home's menu → 圈子管理 (owner and admins). */
	private static OperatorActivity operator(CircleJoinedActivityD home) {
		// circlejoined_menu1 is the item a plain member sees as 退出; for the owner and admins it
		// opens OperatorActivity.
		popup(ready(home)).getContentView().findViewById(R.id.circlejoined_menu1).performClick();
		return Screens.follow(OperatorActivity.class);
	}

	private static View memberRow(CircleJoinedActivityD home, String alias) {
		// The wait's result is not asserted: if the alias never shows, no row matches and the
		// error below lists what the list holds.
		RecyclerView list = (RecyclerView) home.findViewById(R.id.memberLst);
		Screens.idleUntil(() -> texts(list).contains(alias), 5000);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(alias)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(alias + " not among " + texts(list));
	}

	private static void signInAs(String userId, String alias) {
		// Stores a signed-in LoginBean for an existing user, as Backend.signIn does for a new one,
		// so screens built afterwards act as that user.
		com.mimevio.bean.login.LoginBean bean = new com.mimevio.bean.login.LoginBean();
		bean.setLogin(true);
		bean.setUserId(userId);
		bean.setUserAlias(alias);
		com.mimevio.utils.UserHelper.updateUserInfo(RuntimeEnvironment.getApplication(), bean);
	}

	private static byte[] png() throws Exception {
		// Encodes a blank 40 × 20 bitmap as PNG bytes for the crop file the background upload
		// reads.
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 20, android.graphics.Bitmap.Config.ARGB_8888);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
