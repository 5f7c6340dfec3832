/*
 * Tests posting features within a circle. It covers the circle's post list leading to the detail
 * screen and a comment, the stand-alone comment form opened with a listed post, and the topic
 * label search. Posts are created on the backend through Const.POUBLISH_DYNAMIC with a syncCircles
 * entry naming the test's circle, and DynamicFragment is opened with that circle's id in qId.
 * Comments are checked both on screen and by reading the post back with Const.DYNAMIC_DETAIL.
 */
package com.mimevio.activity.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrelor.hy.Backend;
import com.evrelor.hy.R;
import com.mimevio.bean.dynamic.DynamicBean;
import com.mimevio.bean.dynamic.DynamicLableBean;
import com.mimevio.utils.CommonThreadPool;
import com.mimevio.utils.Const;
import com.mimevio.widget.modifyview.ShowCommetView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import host.Screens;

@RunWith(RobolectricTestRunner.class)
public class DynamicFragmentTest {

	static {
		Screens.server();
	}

	@Test
	public void listsACirclesPostsAndCommentsOnOne() throws Exception {
		String me = Backend.signIn(RuntimeEnvironment.getApplication(), "读者");
		String author = Backend.newUser("作者").getString("userId");
		String circleId = Backend.call(Const.Q_COMPELTE, author, "createUserId", author, "circleName", "动态圈" + Backend.newMobile()).getRecord();
		String postId = Backend.call(Const.POUBLISH_DYNAMIC, author, "publishUserId", author, "content", "今天的圈动态",
				"pictures", new JSONArray().put(new JSONObject().put("photoUrl", Const.DEFAULT_IMAGE_URL)), "syncCircles", new JSONArray().put(new JSONObject().put("circleId", circleId))).getRecord();

		DynamicFragment list = Robolectric.buildActivity(DynamicFragment.class,
				new Intent().putExtra("qId", circleId)).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.mqAction);
		assertTrue(Screens.idleUntil(() -> rows.getAdapter().getCount() == 1, 5000));
		// getChildAt returns only rows the ListView has laid out, which can trail the adapter
		// count. So the test idles briefly before reaching into row 0.
		Screens.idleFor(100);
		rows.getChildAt(0).findViewById(R.id.commentButton).performClick();

		DynamicDetailActivity detail = Screens.follow(DynamicDetailActivity.class);
		assertTrue(Screens.idleUntil(() -> Screens.texts(detail.getWindow().getDecorView()).contains("今天的圈动态"), 5000));
		((EditText) detail.findViewById(R.id.commetContent)).setText("说得好");
		detail.findViewById(R.id.sendButtonView).performClick();
		TextView count = (TextView) detail.findViewById(R.id.commentNum);
		assertTrue(Screens.idleUntil(() -> "1".equals(count.getText().toString()), 5000));
		// Read back as the signed-in reader, the new comment must be the first in the post's
		// comments array.
		JSONObject post = new JSONObject(Backend.call(Const.DYNAMIC_DETAIL, me, "dynamicId", postId).getRecord());
		assertEquals("说得好", post.getJSONArray("comments").getJSONObject(0).getString("content"));
	}

	@Test
	public void commentFormCommentsOnAListedPostAndTellsTheApp() throws Exception {
		String me = Backend.signIn(RuntimeEnvironment.getApplication(), "评论者");
		String author = Backend.newUser("发帖人").getString("userId");
		String circleId = Backend.call(Const.Q_COMPELTE, author, "createUserId", author, "circleName", "评论圈" + Backend.newMobile()).getRecord();
		String postId = null;
		// postId ends up as the second post, the topic one. The list shows it in row 0, and the
		// form below comments on it.
		for (String text : new String[] { "求评论", "#话题#今天跑步" }) {
			postId = Backend.call(Const.POUBLISH_DYNAMIC, author, "publishUserId", author, "content", text,
					"syncCircles", new JSONArray().put(new JSONObject().put("circleId", circleId))).getRecord();
		}
		ListView rows = (ListView) Robolectric.buildActivity(DynamicFragment.class, new Intent().putExtra("qId", circleId)).setup().get()
				.findViewById(R.id.mqAction);
		assertTrue(Screens.idleUntil(() -> rows.getAdapter().getCount() == 2, 5000));
		Screens.idleFor(100);
		ShadowWebView page = shadowOf((WebView) rows.getChildAt(0).findViewById(R.id.item_dynamic_ll_content));
		assertEquals("file:///android_asset/sample.html", page.getLastLoadedUrl());
		// Robolectric's WebView runs no pages, so the test calls the row's WebViewClient itself.
		// On finish, the client loads a javascript: URL that passes the post text to myFunction.
		page.getWebViewClient().onPageFinished(null, page.getLastLoadedUrl());
		// For #话题#今天跑步, the #话题# part becomes a link whose href calls
		// myInterfaceName.showToast('话题'), and the rest stays plain. Quotes are escaped, and </a>
		// is written <\/a> inside the script string.
		assertEquals("javascript:myFunction(\"<a href=\\\"javascript:myInterfaceName.showToast('话题')\\\">#话题#<\\/a>今天跑步\")", page.getLastLoadedUrl());
		String html = new String(RuntimeEnvironment.getApplication().getAssets().open("sample.html").readAllBytes(), "UTF-8");
		// This confirms the asset really defines the function that the javascript: URL calls.
		assertTrue(html.contains("function myFunction(text)"));
		DynamicBean post = (DynamicBean) rows.getAdapter().getItem(0);
		assertEquals("发帖人", post.getPublishUser().getUserAlias());
		Bundle extras = new Bundle();
		// The listed post is passed to the form the same way the app passes beans: as a string
		// under bean.
		extras.putString("bean", CommonThreadPool.asyncTransferObject(post));

		ShowCommetView form = Robolectric.buildActivity(ShowCommetView.class, new Intent().putExtras(extras)).setup().get();
		form.findViewById(R.id.sendButtonView).performClick();
		// An empty comment is refused at once with a toast, so no wait is needed.
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.commetContent)).setText("来了");
		form.findViewById(R.id.sendButtonView).performClick();
		assertTrue(Screens.idleUntil(form::isFinishing, 5000));
		// get(0) takes the first broadcast sent in this test. The form announces the new count, 1,
		// on the com.mimevio.reciver.comment action.
		Intent told = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.mimevio.reciver.comment", told.getAction());
		assertEquals("1", told.getStringExtra("commentNum"));
		JSONObject detail = new JSONObject(Backend.call(Const.DYNAMIC_DETAIL, me, "dynamicId", postId).getRecord());
		assertEquals("来了", detail.getJSONArray("comments").getJSONObject(0).getString("content"));
	}

	@Test
	public void labelSearchListsAFoundTopicAndHandsItBack() throws Exception {
		String me = Backend.signIn(RuntimeEnvironment.getApplication(), "找标签");
		String circleId = Backend.call(Const.Q_COMPELTE, me, "createUserId", me, "circleName", "标签圈" + Backend.newMobile()).getRecord();
		String topic = "晨跑" + Backend.newMobile();
		Backend.call(Const.POUBLISH_DYNAMIC, me, "publishUserId", me, "content", "早上好", "indexTags",
				new JSONArray().put(new JSONObject().put("tagName", topic)), "syncCircles", new JSONArray().put(new JSONObject().put("circleId", circleId)));

		SearchLableActivity search = Robolectric.buildActivity(SearchLableActivity.class).setup().get();
		((EditText) search.findViewById(R.id.searchCity)).setText(topic);
		ListView rows = (ListView) search.findViewById(R.id.listView);
		assertTrue(Screens.idleUntil(() -> Screens.texts(rows).contains(topic), 5000));
		// Clicking row 0 sets the result to the chosen DynamicLableBean under resultObject.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		DynamicLableBean chosen = (DynamicLableBean) shadowOf(search).getResultIntent().getSerializableExtra("resultObject");
		assertEquals(topic, chosen.getName());
	}
}
