/*
 * Checks the mentions screen. An author posts in a circle the signed-in user has joined, naming
 * that user both in the text and in toUserIds. The screen must list the post with its author's
 * name. Its clear button must then empty the screen and the server's list.
 */
package com.mimevio.activity.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evrelor.hy.Backend;
import com.evrelor.hy.R;
import com.mimevio.utils.Const;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Screens;

@RunWith(RobolectricTestRunner.class)
public class NewsAtMeActivityTest {

	static {
		Screens.server();
	}

	@Test
	public void listsThePostsThatMentionMeAndClearsThem() throws Exception {
		String me = Backend.signIn(RuntimeEnvironment.getApplication(), "被提到");
		String author = Backend.newUser("提到人").getString("userId");
		String circleId = Backend.call(Const.Q_COMPELTE, author, "createUserId", author, "circleName", "提到圈" + Backend.newMobile()).getRecord();
		Backend.call(Const.Q_JOIN, me, "circleId", circleId, "memberId", me);
		// The sync entry targets the shared circle and names the mentioned user, which the server
		// needs to record the mention.
		Backend.call(Const.POUBLISH_DYNAMIC, author, "publishUserId", author, "content", "@被提到 一起去爬山",
				"syncCircles", new JSONArray().put(new JSONObject().put("circleId", circleId).put("toUserIds", new JSONArray().put(me))));

		NewsAtMeActivity news = Robolectric.buildActivity(NewsAtMeActivity.class).setup().get();
		View list = news.findViewById(R.id.dynamicList);
		assertTrue(Screens.idleUntil(() -> Screens.texts(list).contains("@被提到 一起去爬山"), 5000));
		assertTrue(Screens.texts(list).contains("提到人"));

		// After the clear button, the empty-state view must appear, and the server must return an
		// empty first page of size 10.
		news.findViewById(R.id.createCommunity).performClick();
		assertTrue(Screens.idleUntil(() -> news.findViewById(R.id.noDatasView).getVisibility() == View.VISIBLE, 5000));
		assertEquals("[]", Backend.call(Const.NEWS_AT_ME, me, "userId", me, "pageIndex", "1", "pageSize", "10").getRecord());
	}
}
