/*
 * Drives the circle management screens as the circle's owner and checks each change both on screen
 * and through direct backend queries. Each test builds its own circle with circleWith, then opens
 * a screen with the circle id in the qId extra. When one screen starts another, Screens.follow
 * picks up the started screen and a button on it is pressed. back then passes that screen's result
 * to its starter, so the starter's counts and names refresh. role reads a member's role from the
 * server's member list.
 */
package com.mimevio.activity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.evrelor.hy.Backend;
import com.evrelor.hy.R;
import com.mimevio.bean.community.CommunityMemeberBean;
import com.mimevio.service.MQ_ServiceImpl;
import com.mimevio.utils.CommonThreadPool;
import com.mimevio.utils.Const;
import com.mimevio.widget.modifyview.OptionPowerView;
import com.mimevio.widget.modifyview.OptionView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import host.Screens;

@RunWith(RobolectricTestRunner.class)
public class ManagmentCommunityActivityTest {

	static {
		Screens.server();
	}

	/** A new circle of owner's with member joined; answers its id. */
	private static String circleWith(String owner, String member) throws Exception {
		// The record returned is the new circle's id. The member then joins under their own
		// session, so the circle holds the owner plus one ordinary member.
		String circleId = Backend.call(Const.Q_COMPELTE, owner, "createUserId", owner, "circleName", "管理圈" + Backend.newMobile(),
				"circleDesc", "圈的管理").getRecord();
		Backend.call(Const.Q_JOIN, member, "circleId", circleId, "memberId", member);
		return circleId;
	}

	private static String role(String circleId, String userId) throws Exception {
		// This is queried as the user themself. It scans for a matching memberId and returns its
		// roleName, or null when no entry matches; the removal test relies on that null.
		JSONArray members = new JSONArray(Backend.call(Const.Q_QUARY_MEMEBER, userId, "id", circleId).getRecord());
		for (int i = 0; i < members.length(); i++) {
			if (members.getJSONObject(i).getString("memberId").equals(userId)) {
				return members.getJSONObject(i).getString("roleName");
			}
		}
		return null;
	}

	/** Hands the finished screen's result to the screen that started it. */
	private static void back(Activity from, Activity to) {
		// receiveResult uses the finished screen's own intent, so the starting screen sees the
		// result as the answer to the request it made.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	@Test
	public void ownerMakesAMemberAdminAndSetsWhoMayJoin() throws Exception {
		String owner = Backend.signIn(RuntimeEnvironment.getApplication(), "圈主甲");
		String member = Backend.newUser("成员乙").getString("userId");
		String circleId = circleWith(owner, member);

		// With whereQ set to fromCreatQ, the loseQ button dissolves the circle after a
		// confirmation, as the end of this test shows. Without it, as in
		// refusalsShowTheirMessages, the button reads 退出该圈.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ManagmentCommunityActivity.class)
				.putExtra("qId", circleId).putExtra("whereQ", "fromCreatQ");
		ManagmentCommunityActivity managment = Robolectric.buildActivity(ManagmentCommunityActivity.class, start).setup().get();

		// 成员管理: the member shows under 圈成员; the owner makes them an admin through OptionView
		managment.findViewById(R.id.memberManagment).performClick();
		ManagmentMemeberCommunityActivity members = Screens.follow(ManagmentMemeberCommunityActivity.class);
		TextView admins = (TextView) members.findViewById(R.id.managentCount);
		// The count starts at 1 because the one joined member is ordinary; the owner shows
		// separately under hostName.
		assertTrue(Screens.idleUntil(() -> "1".equals(((TextView) members.findViewById(R.id.commendCount)).getText().toString()), 5000));
		assertEquals("圈主甲", ((TextView) members.findViewById(R.id.hostName)).getText().toString());
		GridView grid = (GridView) members.findViewById(R.id.commenViews);
		// Child 0 of the ordinary grid is the only member, 成员乙, and the press opens OptionView for
		// them.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		OptionView option = Screens.follow(OptionView.class);
		// Whatever its id says, this button makes the target an admin here, as the server role
		// check confirms.
		option.findViewById(R.id.creater_cancelManager).performClick();
		assertTrue(Screens.idleUntil(option::isFinishing, 5000));
		assertEquals("管理员", role(circleId, member));
		back(option, members);
		// These counts change only after back delivers OptionView's result: the member moves from
		// the ordinary count to the admin count.
		assertEquals("1", admins.getText().toString());
		assertEquals("0", ((TextView) members.findViewById(R.id.commendCount)).getText().toString());

		// 权限管理: 加入权限 → 圈主批准
		managment.findViewById(R.id.powerManagment).performClick();
		PowerCommunityActivity power = Screens.follow(PowerCommunityActivity.class);
		TextView join = (TextView) power.findViewById(R.id.joinPowerValue);
		assertTrue(Screens.idleUntil(() -> "公开".equals(join.getText().toString()), 5000));
		power.findViewById(R.id.joinPower).performClick();
		OptionPowerView choice = Screens.follow(OptionPowerView.class);
		choice.findViewById(R.id.powerByHostButton).performClick();
		assertTrue(Screens.idleUntil(choice::isFinishing, 5000));
		// The server stores the 圈主批准 choice as joinPermission "3". The label on
		// PowerCommunityActivity updates only after back.
		assertEquals("3", new JSONObject(Backend.call(Const.QUARY_Q_POWER, owner, "id", circleId).getRecord()).getString("joinPermission"));
		back(choice, power);
		assertEquals("圈主批准", join.getText().toString());

		// 解散该圈, confirmed
		managment.findViewById(R.id.loseQ).performClick();
		// Only the confirm dialog's positive button dissolves the circle. The later lookup of its
		// id is expected to return code 0001.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.idleUntil(managment::isFinishing, 5000));
		assertEquals("0001", MQ_ServiceImpl.post(Const.SEARCH_CIRCLE_DATAS, new JSONObject().put("id", circleId), owner).getCode());
	}

	@Test
	public void ownerRemovesAMemberAndHandsTheCircleToAnAdmin() throws Exception {
		String owner = Backend.signIn(RuntimeEnvironment.getApplication(), "老圈主");
		String admin = Backend.newUser("新圈主").getString("userId");
		String member = Backend.newUser("被移除").getString("userId");
		String circleId = circleWith(owner, admin);
		Backend.call(Const.Q_JOIN, member, "circleId", circleId, "memberId", member);
		// The admin is made directly on the server before the screen opens. So managerViews holds
		// the admin, and commenViews holds only the member to be removed.
		Backend.call(Const.Q_MEMEBER_SET, owner, "circleId", circleId, "memberId", admin);

		ManagmentMemeberCommunityActivity members = Robolectric.buildActivity(ManagmentMemeberCommunityActivity.class,
				new Intent().putExtra("qId", circleId)).setup().get();
		TextView host = (TextView) members.findViewById(R.id.hostName);
		assertTrue(Screens.idleUntil(() -> "老圈主".equals(host.getText().toString()), 5000));

		GridView grid = (GridView) members.findViewById(R.id.commenViews);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		OptionView option = Screens.follow(OptionView.class);
		// After removal, role returns null because the member is no longer listed.
		option.findViewById(R.id.creater_takeOut).performClick();
		assertTrue(Screens.idleUntil(option::isFinishing, 5000));
		assertEquals(null, role(circleId, member));
		back(option, members);
		assertEquals("0", ((TextView) members.findViewById(R.id.commendCount)).getText().toString());

		GridView admins = (GridView) members.findViewById(R.id.managerViews);
		admins.performItemClick(admins.getChildAt(0), 0, 0);
		option = Screens.follow(OptionView.class);
		// After the transfer, the server lists the admin as 圈主 and the former owner as 圈成员. After
		// back, the former owner is the first ordinary member.
		option.findViewById(R.id.creater_transfer).performClick();
		assertTrue(Screens.idleUntil(option::isFinishing, 5000));
		assertEquals("圈主", role(circleId, admin));
		assertEquals("圈成员", role(circleId, owner));
		back(option, members);
		assertEquals("新圈主", host.getText().toString());
		assertEquals("老圈主", ((CommunityMemeberBean) grid.getAdapter().getItem(0)).getNickname());
	}

	@Test
	public void memberSearchLooksInTheCircleItIsGiven() throws Exception {
		String owner = Backend.signIn(RuntimeEnvironment.getApplication(), "圈主庚");
		String circleId = circleWith(owner, Backend.newUser("搜到的辛").getString("userId"));

		SearchMemeberResultActivity search = Robolectric.buildActivity(SearchMemeberResultActivity.class,
				new Intent().putExtra("qId", circleId)).setup().get();
		((EditText) search.findViewById(R.id.searchCity)).setText("搜到的");
		GridView grid = (GridView) search.findViewById(R.id.managerViews);
		// The partial name 搜到的 matches only the joined member, not the owner 圈主庚, so exactly one
		// result is expected.
		assertTrue(Screens.idleUntil(() -> grid.getAdapter().getCount() == 1, 5000));
		assertEquals("搜到的辛", ((CommunityMemeberBean) grid.getAdapter().getItem(0)).getNickname());
	}

	@Test
	public void refusalsShowTheirMessages() throws Exception {
		String owner = Backend.signIn(RuntimeEnvironment.getApplication(), "圈主丙");
		String member = Backend.newUser("成员丁").getString("userId");
		String circleId = circleWith(owner, member);

		// the app's own checks: four admins are the most, and only an admin can take the circle over
		OptionView option = Robolectric.buildActivity(OptionView.class, new Intent().putExtras(options(owner, "圈主", member, "圈成员"))
				.putExtra("qId", circleId).putExtra("managerCount", "4")).setup().get();
		// OptionView is opened directly from a bundle built by options: the owner acting on an
		// ordinary member, with managerCount "4". Making an admin is refused at four admins.
		// Transfer is refused because the target is not an admin. Both toasts appear at once,
		// without waiting, and the member's role stays 圈成员.
		option.findViewById(R.id.creater_cancelManager).performClick();
		assertEquals("本圈的管理员已满!", ShadowToast.getTextOfLatestToast());
		option.findViewById(R.id.creater_transfer).performClick();
		assertEquals("只能过户给管理员", ShadowToast.getTextOfLatestToast());
		assertEquals("圈成员", role(circleId, member));

		// the server's: the owner can't just leave the circle
		ManagmentCommunityActivity managment = Robolectric.buildActivity(ManagmentCommunityActivity.class,
				new Intent().putExtra("qId", circleId)).setup().get();
		// This refusal comes from the server, so the test waits for its toast; the owner keeps the
		// 圈主 role.
		assertEquals("退出该圈", ((TextView) managment.findViewById(R.id.loseQ)).getText().toString());
		managment.findViewById(R.id.loseQ).performClick();
		assertTrue(Screens.idleUntil(() -> "圈主不能退出圈子，请先转让或解散圈子".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals("圈主", role(circleId, owner));
	}

	@Test
	public void browseAndJoinScreensSetTheirPermissions() throws Exception {
		String owner = Backend.signIn(RuntimeEnvironment.getApplication(), "圈主戊");
		String circleId = circleWith(owner, Backend.newUser("成员己").getString("userId"));

		Robolectric.buildActivity(BrowerCommunityActivity.class, new Intent().putExtra("qId", circleId)).setup().get()
				.findViewById(R.id.secret).performClick();
		Robolectric.buildActivity(JoinCommunityActivity.class, new Intent().putExtra("qId", circleId)).setup().get()
				.findViewById(R.id.nanagmentPower).performClick();
		// Both screens are pressed first, then the permission record is polled until both values
		// are "2". Checked exceptions from the query become AssertionError, so they fail the test.
		assertTrue(Screens.idleUntil(() -> {
			try {
				JSONObject power = new JSONObject(Backend.call(Const.QUARY_Q_POWER, owner, "id", circleId).getRecord());
				return "2".equals(power.getString("browsePermission")) && "2".equals(power.getString("joinPermission"));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}, 5000));
	}

	/**
	 * Builds the extras OptionView reads: the target under bean and the acting user under
	 * mySelfBean. Each is a CommunityMemeberBean with only its id and role set, turned into a
	 * string by CommonThreadPool.asyncTransferObject.
	 */
	private static Bundle options(String me, String myRole, String target, String targetRole) {
		CommunityMemeberBean mine = new CommunityMemeberBean(), item = new CommunityMemeberBean();
		mine.setMemberId(me);
		mine.setRoleName(myRole);
		item.setMemberId(target);
		item.setRoleName(targetRole);
		Bundle bundle = new Bundle();
		bundle.putString("bean", CommonThreadPool.asyncTransferObject(item));
		bundle.putString("mySelfBean", CommonThreadPool.asyncTransferObject(mine));
		return bundle;
	}
}
