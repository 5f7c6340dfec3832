/*
 * Feeds push broadcasts straight to the running main activity and checks how the app stores and
 * shows them. One comment push per receiver and two system-notice pushes are built as JSON
 * payloads, encoded as UTF-8 bytes under the payload extra. The test then checks the unread news
 * count, the stored news, the bell icon on the personal tab, the notice list and the dot on the
 * second message tab, which clears once that tab is shown.
 */
package com.evrelor.hy.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.evrelor.hy.Backend;
import com.evrelor.hy.MainActivity;
import com.evrelor.hy.R;
import com.mimevio.provider.enginner.DynamicNewsEngine;
import com.mimevio.utils.Const;
import com.mimevio.utils.DynamicNewsTipHelper;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Screens;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

	static {
		// Runs once at class load, before the test signs in or calls Backend.
		Screens.server();
	}

	@Test
	public void aCommentPushAndSystemNoticesAreStoredAndListed() throws Exception {
		String me = Backend.signIn(RuntimeEnvironment.getApplication(), "收消息");
		String fan = Backend.newUser("评论者").getString("userId");
		String post = Backend.call(Const.POUBLISH_DYNAMIC, me, "content", "求评论", "publishUserId", me).getRecord();
		// Gives the post a real comment on the server; the pushes below only announce it to the
		// app.
		Backend.call(Const.Q_DYNIMIC_COMMENT, fan, "dynamicId", post, "replyUserId", fan, "content", "写得好");
		MainActivity main = Backend.start();

		// The push service hands the comment over twice: addressed to the commenter (not signed in here, ignored) and to me.
		push(main, fan, fan, post, "写错人了");
		push(main, me, fan, post, "写得好");
		notice(main, "停机维护", "今晚十点停机");
		notice(main, "新功能", "相册上线了");
		// Of the two comment pushes and two notices, the count settles at 1 and the stored news
		// holds one entry, so notices add nothing to the unread news.
		assertTrue(Screens.idleUntil(() -> DynamicNewsTipHelper.getUReadDynamicNewsNum(main) == 1, 5000));
		assertEquals(1, DynamicNewsEngine.quaryNews(main).size());

		main.findViewById(R.id.main_iconpersonal).performClick();
		ImageView bell = (ImageView) main.findViewById(R.id.mine_alarmbtn);
		// The bell shows its on drawable because one unread comment is pending.
		assertEquals(R.drawable.personal_btn_alarm_on, shadowOf(bell.getDrawable()).getCreatedFromResId());
		bell.performClick();
		MessageActivity messages = Screens.follow(MessageActivity.class);
		assertTrue(Screens.texts(messages.findViewById(R.id.personal_notice_list)).containsAll(List.of("停机维护", "今晚十点停机", "新功能", "相册上线了")));
		TabHost tabs = (TabHost) messages.findViewById(R.id.personalmsg_tabhost);
		// The dot lives in the indicator view of the tab tagged contacts, so it is reached through
		// that tab's spec and not through the page content.
		View dot = shadowOf(shadowOf(tabs).getSpecByTag("contacts")).getIndicatorAsView().findViewById(R.id.personalmsg_round);
		assertEquals(View.VISIBLE, dot.getVisibility());

		tabs.setCurrentTab(1);
		assertTrue(Screens.texts(messages.findViewById(R.id.personal_news_list)).containsAll(List.of("评论者", "写得好", "求评论")));
		// Showing tab 1 marks the comment news read: the dot hides and the unread count drops to
		// 0.
		assertEquals(View.GONE, dot.getVisibility());
		assertEquals(0, DynamicNewsTipHelper.getUReadDynamicNewsNum(main));
	}

	/** What the push service hands the app for a system notice. */
	private static void notice(MainActivity main, String title, String content) throws Exception {
		// The data field is itself a serialized JSON string nested inside the outer object, not a
		// nested object.
		String payload = new JSONObject().put("type", "sytemNotice").put("data", new JSONObject().put("title", title).put("content", content).toString()).toString();
		main.sendBroadcast(new Intent("com.igexin.sdk.action.pushmessage").putExtra("payload", payload.getBytes("UTF-8")));
	}

	/** What the push service hands the app when the user replier commented on the post of the user to. */
	private static void push(MainActivity main, String to, String replier, String post, String comment) throws Exception {
		// Looks up the replier's alias and image on the server so the pushed replyUser block
		// matches that account.
		JSONObject user = new JSONObject(Backend.call(Const.GET_USERIFO_BY_USERID, replier).getRecord());
		// receiveUserId decides whose news this is; replyUser.userId is sent as a number, so
		// replier must be a numeric id string or parseInt throws.
		JSONObject data = new JSONObject().put("receiveUserId", to)
				.put("dynamic", new JSONObject().put("dynamicId", post).put("pictures", "[]").put("content", "求评论"))
				.put("replyUser", new JSONObject().put("userId", Integer.parseInt(replier))
						.put("userAlias", user.getString("userAlias")).put("imgUrl", user.getString("userImage")))
				.put("replyType", "1").put("operateContent", comment).put("replyTime", System.currentTimeMillis())
				.put("operateType", "评论了你");
		// Type circle004 marks the comment push; as with notices, data travels as a serialized
		// string.
		String payload = new JSONObject().put("type", "circle004").put("data", data.toString()).toString();
		main.sendBroadcast(new Intent("com.igexin.sdk.action.pushmessage").putExtra("payload", payload.getBytes("UTF-8")));
	}
}
