/*
 * Checks that the highlight tab lists only posts that carry a highlight. A signed-in viewer and
 * two authors are set up. One author publishes a picture post with a highlight object, holding its
 * text and a 0.5, 0.5 location. The other author publishes the same kind of post without one. The
 * fragment goes into MainActivity's tab container. The test polls for up to 5000 ms until the
 * recycler shows the first author's name, then checks that the second author's name is absent.
 */
package com.evrelor.hy.plaza.childfragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrelor.hy.Backend;
import com.evrelor.hy.MainActivity;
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
public class LiangDianFragmentTest {

	static {
		Screens.server();
	}

	@Test
	public void showsThePostsWithAHighlight() throws Exception {
		Backend.signIn(RuntimeEnvironment.getApplication(), "看亮点");
		String author = Backend.newUser("藏亮点").getString("userId");
		JSONArray photo = new JSONArray().put(new JSONObject().put("photoUrl", Const.DEFAULT_IMAGE_URL));
		Backend.call(Const.POUBLISH_DYNAMIC, author, "publishUserId", author, "content", "找找亮点在哪", "pictures", photo,
				"highlight", new JSONObject().put("highlight", "咖啡").put("highlightResult", "咖啡").put("codeContent", "咖啡")
						.put("locationX", 0.5).put("locationY", 0.5));
		String other = Backend.newUser("不藏亮点").getString("userId");
		Backend.call(Const.POUBLISH_DYNAMIC, other, "publishUserId", other, "content", "没有亮点的帖子", "pictures", photo);

		// hosted where MainActivity puts its tabs
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getSupportFragmentManager().beginTransaction().replace(R.id.main_framelayout, new LiangDianFragment()).commit();
		// The null check comes first because the recycler exists only once the fragment's view is
		// built after the commit. contains matches whole texts, which matters because 藏亮点 is also
		// part of 不藏亮点.
		assertTrue(Screens.idleUntil(() -> main.findViewById(R.id.plaza_liangdian_recycler) != null
				&& Screens.texts(main.findViewById(R.id.plaza_liangdian_recycler)).contains("藏亮点"), 5000));
		assertFalse(Screens.texts(main.findViewById(R.id.plaza_liangdian_recycler)).contains("不藏亮点"));
	}
}
