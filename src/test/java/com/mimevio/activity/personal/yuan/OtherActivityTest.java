/*
 * Checks another user's profile page, reached from a post. An author is given a signature, a
 * region, a post and a circle. The visitor also posts and makes a circle, and none of the
 * visitor's items may appear on the author's profile. The detail screen is built straight from the
 * post id, and the author's avatar leads to the profile.
 */
package com.mimevio.activity.personal.yuan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.evrelor.hy.Backend;
import com.evrelor.hy.MainActivity;
import com.evrelor.hy.R;
import com.mimevio.activity.square.SquareDetailActivity;
import com.mimevio.utils.Const;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Screens;

@RunWith(RobolectricTestRunner.class)
public class OtherActivityTest {

	static {
		Screens.server();
	}

	@Test
	public void theAuthorOfAPostShowsTheirProfilePostsAndCircles() throws Exception {
		String me = Backend.signIn(RuntimeEnvironment.getApplication(), "访客");
		String author = Backend.newUser("作者").getString("userId");
		// The signature and the 330000/330100 region must later show as 爱拍照 and 浙江省,杭州市.
		Backend.call(Const.PERSONL_UPDATE, author, "userSign", "爱拍照");
		Backend.call(Const.PERSONL_UPDATE, author, "province", "330000", "city", "330100");
		// The publish call's record is the post id, which is parsed as an int for the detail
		// screen's "id" extra.
		String post = Backend.call(Const.POUBLISH_DYNAMIC, author, "content", "作者发的" + author, "publishUserId", author).getRecord();
		Backend.call(Const.Q_COMPELTE, author, "circleName", "作者的圈" + author, "createUserId", author);
		// The visitor's own post and circle, which the author's page must leave out.
		Backend.call(Const.POUBLISH_DYNAMIC, me, "content", "访客发的" + me, "publishUserId", me);
		Backend.call(Const.Q_COMPELTE, me, "circleName", "访客的圈" + me, "createUserId", me);
		MainActivity main = Backend.start();

		// A feed card opens the post; its author's avatar opens their profile.
		SquareDetailActivity detail = Robolectric.buildActivity(SquareDetailActivity.class,
				new Intent(main, SquareDetailActivity.class).putExtra("id", Integer.parseInt(post))).setup().get();
		// Waits until the post has loaded, so the avatar click has an author to open.
		assertTrue(Screens.idleUntil(() -> Screens.texts(detail.getWindow().getDecorView()).contains("作者"), 5000));
		detail.findViewById(R.id.perPic).performClick();
		OtherActivity other = Screens.follow(OtherActivity.class);
		View page = other.getWindow().getDecorView();
		assertTrue(Screens.idleUntil(() -> Screens.texts(page).contains("作者发的" + author), 5000));
		assertTrue(Screens.texts(page).containsAll(List.of("作者", "爱拍照", "浙江省,杭州市")));

		// This tab switches the page from posts to the author's circles.
		other.findViewById(R.id.linear_personal_3).performClick();
		assertTrue(Screens.idleUntil(() -> Screens.texts(page).contains("作者的圈" + author), 5000));
		assertFalse(Screens.texts(page).contains("访客发的" + me));
		assertFalse(Screens.texts(page).contains("访客的圈" + me));
	}
}
