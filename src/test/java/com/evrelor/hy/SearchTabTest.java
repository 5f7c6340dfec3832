/*
 * Drives the search tab against a server seeded through Backend. Another user creates circles and
 * posts that carry a word made unique per test from System.nanoTime; a freshly signed-in user then
 * searches, browses and joins through the screens. The private helpers send the owner's requests
 * in the shapes the create and publish screens use, read a member's role back from the server, and
 * find rows in ListView and RecyclerView lists by their visible text. A role of "3" is what a
 * joined member reads back, and null means no membership.
 */
package com.evrelor.hy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrelor.hy.circle.CircleBrowseActivityD;
import com.evrelor.hy.circle.CircleJoinedActivityD;
import com.evrelor.hy.circle.CreateCircleActivity;
import com.evrelor.hy.search.childfragment.SearchTagAndCircleActivity;
import com.evrelor.hy.search.childfragment.searchresult.SearchGridFragment;
import com.evrelor.hy.search.childfragment.searchresult.SearchLinearFragment;
import com.mimevio.activity.search.Search4CircleAndTagActivity;
import com.mimevio.utils.Const;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import host.Screens;

/** The 搜索 tab: search circles and tags, hot circles with the role check, browse a circle and join it. */
@RunWith(RobolectricTestRunner.class)
public class SearchTabTest {

	static {
		Screens.server();
	}

	@Test
	public void searchFindsCirclesAndTagsAsTheUserTypes() throws Exception {
		String owner = Backend.newUser("圈主").getString("userId");
		// The unique word keeps the search from matching circles that earlier tests left on the
		// same server; nanoTime % 1000000 adds at most six digits.
		String word = "寻" + System.nanoTime() % 1000000;
		String circleId = newCircle(owner, word + "摄影圈", "拍照的人", "户外");
		publish(owner, circleId, "周末去拍照", word);
		Backend.signIn(RuntimeEnvironment.getApplication(), "搜索者");
		MainActivity main = searchTab();

		main.findViewById(R.id.search_search_btn).performClick();
		Search4CircleAndTagActivity search = Screens.follow(Search4CircleAndTagActivity.class);
		((EditText) search.findViewById(R.id.etSearchInputer)).setText(word);
		ListView circles = (ListView) search.findViewById(R.id.searched_circle);
		assertTrue(Screens.idleUntil(() -> Screens.texts(circles).contains(word + "摄影圈"), 5000));
		// match_count reads 1 because only this run's circle carries the word.
		assertEquals("1", ((TextView) search.findViewById(R.id.match_count)).getText().toString());
		tap(circles, word + "摄影圈");
		CircleBrowseActivityD browse = Screens.follow(CircleBrowseActivityD.class);
		// The browse screen must show the circle's tag 户外 and the owner's post.
		assertTrue(Screens.idleUntil(() -> Screens.texts(browse.getWindow().getDecorView()).containsAll(List.of("户外", "周末去拍照")), 5000));

		// On the tag tab the same word lists matching tags, each shown with a leading "# ".
		search.findViewById(R.id.tvSearchTag).performClick();
		ListView tags = (ListView) search.findViewById(R.id.searched_dynamic);
		assertTrue(Screens.idleUntil(() -> Screens.texts(tags).contains("# " + word), 5000));
		tap(tags, "# " + word);
		SearchTagAndCircleActivity tag = Screens.follow(SearchTagAndCircleActivity.class);
		// the list view shows what the grid has loaded when it is chosen
		assertTrue(Screens.idleUntil(() -> tag.getSupportFragmentManager().getFragments().stream().anyMatch(f ->
				f instanceof SearchGridFragment && ((SearchGridFragment) f).getDatas().size() == 1), 5000));
		// trend_radiobtn2 switches the tag page to its list view, which must then show the post
		// the grid loaded.
		tag.findViewById(R.id.trend_radiobtn2).performClick();
		assertTrue(Screens.idleUntil(() -> Screens.texts(tag.getWindow().getDecorView()).contains("周末去拍照"), 5000));

		// Back on circle results, a word that matches no circle offers to create one named after
		// it; tapping the offer must open CreateCircleActivity.
		search.findViewById(R.id.tvSearchCircle).performClick();
		((EditText) search.findViewById(R.id.etSearchInputer)).setText(word + "潜水");
		assertTrue(Screens.idleUntil(() -> Screens.texts(search.getWindow().getDecorView()).contains("去创建“" + word + "潜水圈”"), 5000));
		search.findViewById(R.id.circles_nodata_tv).performClick();
		Screens.follow(CreateCircleActivity.class);
	}

	/**
	 * strange is a circle the user has not joined, and mine is one they join on the server before
	 * the screen opens. A hot row must open the browse screen for the first and the member home
	 * for the second, each carrying the circle id in the extra "id".
	 */
	@Test
	public void hotCirclesOpenByRoleAndJoinWithTheirButton() throws Exception {
		String owner = Backend.newUser("圈主").getString("userId");
		String word = "热" + System.nanoTime() % 1000000;
		String strange = newCircle(owner, word + "登山", "爬山", "户外"), mine = newCircle(owner, word + "骑行", "骑车", "户外");
		publish(owner, strange, "山顶日出", word);
		String me = Backend.signIn(RuntimeEnvironment.getApplication(), "路人");
		Backend.call(Const.Q_JOIN, me, "circleId", mine, "memberId", me);
		MainActivity main = searchTab();
		RecyclerView hot = (RecyclerView) main.findViewById(R.id.search_popular_recycler);

		row(hot, word + "登山").performClick();
		CircleBrowseActivityD browse = Screens.follow(CircleBrowseActivityD.class);
		assertEquals(strange, browse.getIntent().getStringExtra("id"));
		row(hot, word + "骑行").performClick();
		assertEquals(mine, Screens.follow(CircleJoinedActivityD.class).getIntent().getStringExtra("id"));

		// The join button on the hot row itself joins: the dialog with 进入府邸 appears, the server
		// role becomes 3, and the row's label changes to 己加入.
		row(hot, word + "登山").findViewById(R.id.addCircle).performClick();
		assertTrue(Screens.idleUntil(() -> Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("进入府邸"), 5000));
		assertEquals("3", role(strange, me));
		assertTrue(Screens.texts(row(hot, word + "登山")).contains("己加入"));
		// cjd_tv2 in that dialog leads to the member home of the circle just joined.
		ShadowDialog.getLatestDialog().findViewById(R.id.cjd_tv2).performClick();
		assertEquals(strange, Screens.follow(CircleJoinedActivityD.class).getIntent().getStringExtra("id"));
	}

	/**
	 * A stranger, with a null role, sees the circle's name, tag and post on the browse screen;
	 * addCircle there joins and moves on to the member home, which lists the new member's alias.
	 */
	@Test
	public void aStrangerBrowsesACircleAndJoinsIt() throws Exception {
		String owner = Backend.newUser("圈主").getString("userId");
		String word = "览" + System.nanoTime() % 1000000;
		String circleId = newCircle(owner, word + "读书会", "一起读书", "阅读");
		publish(owner, circleId, "本月共读", word);
		String me = Backend.signIn(RuntimeEnvironment.getApplication(), "读者");
		MainActivity main = searchTab();
		RecyclerView hot = (RecyclerView) main.findViewById(R.id.search_popular_recycler);
		row(hot, word + "读书会").performClick();
		CircleBrowseActivityD browse = Screens.follow(CircleBrowseActivityD.class);
		assertTrue(Screens.idleUntil(() -> Screens.texts(browse.getWindow().getDecorView()).containsAll(List.of(word + "读书会", "阅读", "本月共读")), 5000));
		assertNull(role(circleId, me));

		browse.findViewById(R.id.addCircle).performClick();
		CircleJoinedActivityD joined = Screens.follow(CircleJoinedActivityD.class);
		assertEquals("3", role(circleId, me));
		assertEquals(circleId, joined.getIntent().getStringExtra("id"));
		assertTrue(Screens.idleUntil(() -> Screens.texts(joined.getWindow().getDecorView()).containsAll(List.of(word + "读书会", "读者")), 5000));
	}

	/**
	 * Twelve public circles share the word, so they span two pages: match_count first reads 10,
	 * and tapping the list footer loads the rest up to 12. A further circle with browsePermission
	 * 2 holds a post whose tag the searcher must see with a count of 0, and whose tag page must
	 * stay empty.
	 */
	@Test
	public void searchLoadsMoreCirclesAndOpensATagWhosePostsAreHidden() throws Exception {
		String owner = Backend.newUser("圈主").getString("userId");
		String word = "多" + System.nanoTime() % 1000000;
		for (int i = 1; i <= 12; i++)
			newCircle(owner, word + "圈" + i, "第" + i + "个", "户外");
		// browsePermission is 2 here where newCircle sends 1; the checks below expect this
		// circle's post to stay out of a non-member's reach.
		String hidden = Backend.call(Const.Q_COMPELTE, owner, "circleName", word + "私房", "createUserId", owner,
				"browsePermission", 2, "joinPermission", 1, "circleDesc", "").getRecord();
		publish(owner, hidden, "只给圈友看", word + "私话");
		Backend.signIn(RuntimeEnvironment.getApplication(), "翻页者");
		searchTab().findViewById(R.id.search_search_btn).performClick();
		Search4CircleAndTagActivity search = Screens.follow(Search4CircleAndTagActivity.class);
		((EditText) search.findViewById(R.id.etSearchInputer)).setText(word);
		TextView count = (TextView) search.findViewById(R.id.match_count);
		assertTrue(Screens.idleUntil(() -> "10".equals(count.getText().toString()), 5000));
		search.findViewById(R.id.ixlistview_footer_content).performClick();
		assertTrue(Screens.idleUntil(() -> "12".equals(count.getText().toString()), 5000));
		// ListView.getCount includes header and footer views, so the twelve circle rows read as 12
		// + 2.
		assertEquals(12 + 2, ((ListView) search.findViewById(R.id.searched_circle)).getCount());

		// The tag counts no post the searcher may not read, and both views of the tag page stay empty.
		search.findViewById(R.id.tvSearchTag).performClick();
		ListView tags = (ListView) search.findViewById(R.id.searched_dynamic);
		assertTrue(Screens.idleUntil(() -> Screens.texts(tags).contains("# " + word + "私话"), 5000));
		// The tag row shows 0 because its only post sits in a circle the searcher may not browse.
		assertTrue(Screens.texts(tags).contains("0"));
		tap(tags, "# " + word + "私话");
		SearchTagAndCircleActivity tag = Screens.follow(SearchTagAndCircleActivity.class);
		// The list fragment's empty view is looked up once. getVisibility checks only its own flag
		// while the grid is in front; after the switch, isShown also needs every ancestor to be
		// visible.
		View listEmpty = tag.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SearchLinearFragment)
				.findFirst().get().getView().findViewById(R.id.nodatayet);
		assertTrue(Screens.idleUntil(() -> listEmpty.getVisibility() == View.VISIBLE, 5000));
		tag.findViewById(R.id.trend_radiobtn2).performClick();
		assertTrue(Screens.idleUntil(() -> listEmpty.isShown(), 5000));
		assertFalse(Screens.texts(tag.getWindow().getDecorView()).contains("只给圈友看"));
	}

	/**
	 * The user joins on the server after the browse screen has loaded, so that screen still offers
	 * to join. Both its button and the hot row's button must show the server's refusal as a toast,
	 * start no screen, and leave the role at 3.
	 */
	@Test
	public void joiningACircleTwiceShowsTheServersRefusal() throws Exception {
		String owner = Backend.newUser("圈主").getString("userId");
		String word = "拒" + System.nanoTime() % 1000000;
		String circleId = newCircle(owner, word + "跑团", "晨跑", "跑步");
		String me = Backend.signIn(RuntimeEnvironment.getApplication(), "跑者");
		MainActivity main = searchTab();
		RecyclerView hot = (RecyclerView) main.findViewById(R.id.search_popular_recycler);
		row(hot, word + "跑团").performClick();
		CircleBrowseActivityD browse = Screens.follow(CircleBrowseActivityD.class);
		// Meanwhile the same user joins on another device.
		Backend.call(Const.Q_JOIN, me, "circleId", circleId, "memberId", me);

		browse.findViewById(R.id.addCircle).performClick();
		assertTrue(Screens.idleUntil(() -> "你已经是该圈成员".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// Clearing the toasts keeps the second wait from passing on the first toast's text.
		ShadowToast.reset();
		row(hot, word + "跑团").findViewById(R.id.addCircle).performClick();
		assertTrue(Screens.idleUntil(() -> "你已经是该圈成员".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// No intent may be pending: neither refused join may open another screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("3", role(circleId, me));
	}

	// ---- what the other user's device sends, and where the tests find things on screen ----

	/** A public circle, as CreateCircleFinshActivity creates it for owner. */
	private static String newCircle(String owner, String name, String desc, String tag) throws Exception {
		// Sends Q_COMPELTE as the owner with browsePermission 1, joinPermission 1, a single tag
		// with tagId 0 and the default logo. Callers use the returned record as the new circle's
		// id.
		return Backend.call(Const.Q_COMPELTE, owner, "circleName", name, "createUserId", owner,
				"circleTags", new JSONArray().put(new JSONObject().put("tagId", 0).put("tagName", tag)),
				"circleLogo", new JSONObject().put("photoUrl", Const.DEFAULT_IMAGE_URL).put("photoName", "ic_launcher.png"),
				"browsePermission", 1, "joinPermission", 1, "circleDesc", desc).getRecord();
	}

	/** A post with one photo and one topic into the circle, as IssueActivity publishes it. */
	private static void publish(String user, String circleId, String content, String topic) throws Exception {
		// mainCircleFlag "1" in syncCircles places the post in that circle. The topic goes in as
		// an index tag with id 0, which the tag search then lists as "# topic".
		Backend.call(Const.POUBLISH_DYNAMIC, user, "content", content, "publishUserId", user, "location", "",
				"pictures", new JSONArray().put(new JSONObject().put("photoUrl", Const.DEFAULT_IMAGE_URL).put("photoName", "ic_launcher.png").put("photoIndex", 1)),
				"indexTags", new JSONArray().put(new JSONObject().put("tagName", topic).put("id", 0)),
				"syncCircles", new JSONArray().put(new JSONObject().put("circleId", circleId).put("mainCircleFlag", "1")),
				"highlight", new JSONObject());
	}

	/** The user's roleId in the circle as the server tells it, null for a stranger. */
	private static String role(String circleId, String userId) throws Exception {
		// Backend.call still requires code 0000, so for a non-member the server answers success
		// with no record; that null is returned before any parsing.
		String record = Backend.call(Const.Q_ROLE, userId, "busineseId", circleId, "userId", userId).getRecord();
		return record == null ? null : new JSONObject(record).getString("roleId");
	}

	/** The signed-in user on the 搜索 tab of MainActivity, the hot circles loaded. */
	private static MainActivity searchTab() {
		// MainActivity is built directly for whoever Backend.signIn stored last; main_iconsearch
		// switches it to the search tab.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_iconsearch).performClick();
		RecyclerView hot = (RecyclerView) main.findViewById(R.id.search_popular_recycler);
		// The hot list counts as ready once its adapter is set; later pages may still be missing,
		// which row() deals with.
		assertTrue(Screens.idleUntil(() -> hot.getAdapter() != null, 5000));
		return main;
	}

	/** Taps the list row that shows text. */
	private static void tap(ListView list, String text) {
		// Only rows the ListView has laid out as children are searched. The position is taken from
		// the view, so performItemClick reports the same view, position and id a real tap would.
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (Screens.texts(child).contains(text)) {
				int position = list.getPositionForView(child);
				list.performItemClick(child, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		throw new AssertionError(text + " not in " + Screens.texts(list));
	}

	/** The hot circle row that shows name, scrolled into view; past the loaded rows the list is scrolled on for the next page. */
	private static View row(RecyclerView list, String name) {
		// Scrolls each adapter position into view and lets the looper run with idleFor(0) so its
		// ViewHolder is bound before its texts are read. The loop bound is reread on every pass
		// because the count grows as pages load.
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			list.scrollToPosition(i);
			Screens.idleFor(0);
			RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
			if (holder != null && Screens.texts(holder.itemView).contains(name)) {
				return holder.itemView;
			}
			int loaded = list.getAdapter().getItemCount();
			// At the last loaded row, the list is scrolled to the top and then far down to ask for
			// the next page, with up to 3000 ms to wait for the count to pass loaded. If no more
			// arrive, the loop ends and the error below is thrown.
			if (i == loaded - 1) {
				list.scrollToPosition(0);
				Screens.idleFor(0);
				list.scrollBy(0, 1000000);
				Screens.idleUntil(() -> list.getAdapter().getItemCount() > loaded, 3000);
			}
		}
		throw new AssertionError(name + " not among the hot circles");
	}
}
