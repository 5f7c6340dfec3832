package com.mimevio.activity.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrelor.hy.Backend;
import com.evrelor.hy.R;
import com.mimevio.bean.dynamic.DynamicBean;
import com.mimevio.bean.dynamic.PublishUser;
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
		Screens.idleFor(100);
		rows.getChildAt(0).findViewById(R.id.commentButton).performClick();

		DynamicDetailActivity detail = Screens.follow(DynamicDetailActivity.class);
		assertTrue(Screens.idleUntil(() -> Screens.texts(detail.getWindow().getDecorView()).contains("今天的圈动态"), 5000));
		((EditText) detail.findViewById(R.id.commetContent)).setText("说得好");
		detail.findViewById(R.id.sendButtonView).performClick();
		TextView count = (TextView) detail.findViewById(R.id.commentNum);
		assertTrue(Screens.idleUntil(() -> "1".equals(count.getText().toString()), 5000));
		JSONObject post = new JSONObject(Backend.call(Const.DYNAMIC_DETAIL, me, "dynamicId", postId).getRecord());
		assertEquals("说得好", post.getJSONArray("comments").getJSONObject(0).getString("content"));
	}

	@Test
	public void commentFormCommentsOnAPostAndTellsTheApp() throws Exception {
		String me = Backend.signIn(RuntimeEnvironment.getApplication(), "评论者");
		String author = Backend.newUser("发帖人").getString("userId");
		String postId = Backend.call(Const.POUBLISH_DYNAMIC, author, "publishUserId", author, "content", "求评论").getRecord();
		DynamicBean post = new DynamicBean();
		post.setDynamicId(postId);
		post.setPublishUser(new PublishUser());
		post.getPublishUser().setUserId(Integer.valueOf(author));
		Bundle extras = new Bundle();
		extras.putString("bean", CommonThreadPool.asyncTransferObject(post));

		ShowCommetView form = Robolectric.buildActivity(ShowCommetView.class, new Intent().putExtras(extras)).setup().get();
		form.findViewById(R.id.sendButtonView).performClick();
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.commetContent)).setText("来了");
		form.findViewById(R.id.sendButtonView).performClick();
		assertTrue(Screens.idleUntil(form::isFinishing, 5000));
		Intent told = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.mimevio.reciver.comment", told.getAction());
		assertEquals("1", told.getStringExtra("commentNum"));
		JSONObject detail = new JSONObject(Backend.call(Const.DYNAMIC_DETAIL, me, "dynamicId", postId).getRecord());
		assertEquals("来了", detail.getJSONArray("comments").getJSONObject(0).getString("content"));
	}
}
