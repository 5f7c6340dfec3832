/*
 * Runs end-to-end checks of the home feed list and the screens a post leads to. Each test seeds
 * users and posts on the backend, may sign in as 甲, then starts from LauncherActivity through
 * feed(). Helpers read rows by scrolling them into view, tap clickable spans by their text and
 * take the next started intent. Another helper reads the newest post back from the server as a
 * given viewer, so praise moods and comments can be compared with what the screens show. Position
 * 0 of the feed list is the banner header, so posts start at position 1.
 */
package com.evrelor.hy.plaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrelor.hy.Backend;
import com.evrelor.hy.LauncherActivity;
import com.evrelor.hy.MainActivity;
import com.evrelor.hy.R;
import com.evrelor.hy.populartopics.PopularTopicActivity;
import com.evrelor.hy.widget.WebViewActivity;
import com.mimevio.activity.login_register.LoginUserActivity;
import com.mimevio.activity.personal.yuan.OtherActivity;
import com.mimevio.activity.square.SquareDetailActivity;
import com.mimevio.activity.square.SquareLikeDetailActivity;
import com.mimevio.utils.Const;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import host.Screens;

/**
 * The home feed and what a post opens, from the start, on posts, praises and
 * comments of two other users.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

	static {
		// Runs once at class load, before any test calls Backend.
		Screens.server();
	}

	@Test
	public void feedComesPreloadedPagesAtTheEndRefreshesAndIsReadableSignedOut() throws Exception {
		String b = Backend.newUser("乙").getString("userId"), c = Backend.newUser("丙").getString("userId");
		// Twenty-one posts with alternating authors, one more than the page size of 20 used below,
		// so a second page exists that holds only 第1条.
		for (int i = 1; i <= 21; i++) {
			Backend.publish(i % 2 == 0 ? b : c, "第" + i + "条");
		}
		RecyclerView list = feed();
		// Position 1 holds the newest post, since position 0 is the banner.
		assertTrue(card(list, 1).contains("第21条"));

		// Signed out, a tap on praise asks for sign-in and praises nothing.
		list.getLayoutManager().findViewByPosition(1).findViewById(R.id.con_item_praise).performClick();
		// No one is signed in during this test, so the tap starts the sign-in screen instead of
		// praising.
		assertEquals(LoginUserActivity.class.getName(), next().getComponent().getClassName());
		assertEquals(0, latest("-9999").getJSONArray("praises").length());

		// Scrolled to its end, the list loads the next page, which the server begins with the 21st newest post.
		list.scrollBy(0, 100000);
		// More than 21 items means page two was appended after the banner plus the 20 posts of
		// page one.
		assertTrue(Screens.idleUntil(() -> list.getAdapter().getItemCount() > 21, 5000));
		// Page 2 at size 20 skips the 20 newest posts, 第21条 down to 第2条, leaving 第1条 first; in the
		// list it lands at position 21.
		assertEquals("第1条", new JSONArray(Backend.call(Const.LOAD_DESE_DATAS, "-9999", "pageIndex", 2, "pageSize", 20,
				"userId", "-9999").getRecord()).getJSONObject(0).getString("content"));
		assertTrue(card(list, 21).contains("第1条"));

		// A refresh (what pulling the list down calls) starts again at the newest post.
		Backend.publish(b, "刚发的");
		((MainActivity) list.getContext()).getPlazaFragment().onMYRefresh();
		// Back to exactly 21 items, the banner plus a fresh first page of 20: the appended page is
		// dropped and 刚发的 is on top.
		assertTrue(Screens.idleUntil(() -> list.getAdapter().getItemCount() == 21, 5000));
		assertTrue(card(list, 1).containsAll(List.of("乙", "刚发的")));

		// Scrolled away and back, the banner of five pictures moves one page per period (8 s).
		list.scrollToPosition(0);
		assertTrue(Screens.idleUntil(() -> list.getLayoutManager().findViewByPosition(0) != null, 2000));
		ViewPager banner = (ViewPager) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.plaza_dese_viewpager);
		int page = banner.getCurrentItem();
		// Advancing the main looper by 8 s of simulated time lets one banner period pass; with
		// five pages, a start at page 4 wraps to 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertEquals((page + 1) % 5, banner.getCurrentItem());
	}

	@Test
	public void praiseWithAMoodAndTakeItBack() throws Exception {
		String b = Backend.newUser("乙").getString("userId"), c = Backend.newUser("丙").getString("userId");
		String post = Backend.publish(b, "求赞");
		// 丙 praises first, so the card shows 1 before 甲 acts.
		Backend.call(Const.Q_DYNIMIC_PRIZE, c, "dynamicId", post, "replyToUserId", b, "replyUserId", c, "replyType", "4");
		String a = Backend.signIn(RuntimeEnvironment.getApplication(), "甲");
		RecyclerView list = feed();
		View praise = list.getLayoutManager().findViewByPosition(1).findViewById(R.id.con_item_praise);
		assertEquals("1", ((TextView) praise).getText().toString());

		// On the card: the popup's five moods, "酷" chosen; a second tap takes it back.
		praise.performClick();
		PopupWindow moods = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		moods.getContentView().findViewById(R.id.coolPrise).performClick();
		// Waits for the popup to close and the card to show 2, 丙's praise plus 甲's.
		assertTrue(Screens.idleUntil(() -> !moods.isShowing() && card(list, 1).contains("2"), 3000));
		// The server stores the coolPrise choice as replyType 3 for 甲.
		assertTrue(Screens.idleUntil(() -> praiseOf(latest(a), a) == 3, 3000));
		list.getLayoutManager().findViewByPosition(1).findViewById(R.id.con_item_praise).performClick();
		// A second tap on the card's praise removes the praise instead of opening the moods again,
		// so praiseOf finds none.
		assertTrue(Screens.idleUntil(() -> praiseOf(latest(a), a) == 0, 3000));
		assertTrue(Screens.idleUntil(() -> card(list, 1).contains("1"), 3000));

		// On the post's page: its own row of moods, "开心" chosen, then taken back.
		list.getLayoutManager().findViewByPosition(1).performClick();
		SquareDetailActivity detail = Screens.follow(SquareDetailActivity.class);
		TextView count = (TextView) detail.findViewById(R.id.priserNum);
		assertTrue(Screens.idleUntil(() -> "1".equals(count.getText().toString()), 5000));
		// On this page priseButton is followed by a tap on happyPrise, which the server stores as
		// replyType 4.
		detail.findViewById(R.id.priseButton).performClick();
		detail.findViewById(R.id.happyPrise).performClick();
		assertTrue(Screens.idleUntil(() -> "2".equals(count.getText().toString()), 5000));
		assertEquals(4, praiseOf(latest(a), a));
		// A second tap on priseButton takes the praise back, bringing the count back to 丙's single
		// praise.
		detail.findViewById(R.id.priseButton).performClick();
		assertTrue(Screens.idleUntil(() -> "1".equals(count.getText().toString()), 5000));
		assertEquals(0, praiseOf(latest(a), a));
	}

	@Test
	public void commentReplyToACommentAndDeleteYourOwn() throws Exception {
		String b = Backend.newUser("乙").getString("userId"), c = Backend.newUser("丙").getString("userId");
		// Tag and highlight positions are fractions of the picture; of these, only the tag name 咖啡
		// is checked on screen.
		String post = Backend.call(Const.POUBLISH_DYNAMIC, b, "content", "猜猜这是哪", "publishUserId", b,
				"pictures", new JSONArray().put(new JSONObject().put("photoUrl", Const.DEFAULT_IMAGE_URL).put("photoIndex", 1)),
				"tags", new JSONArray().put(new JSONObject().put("tagName", "咖啡").put("locationX", 0.4).put("locationY", 0.3)),
				"highlight", new JSONObject().put("highlight", "西湖").put("locationX", 0.5).put("locationY", 0.5)
						.put("codeContent", "**").put("highlightResult", "杭州")).getRecord();
		// A plain comment has commentType 0; the reply made through the screen later is stored
		// with commentType 1.
		Backend.call(Const.Q_DYNIMIC_COMMENT, c, "dynamicId", post, "content", "好看", "replyToUserId", b, "replyUserId", c,
				"commentType", 0);
		String a = Backend.signIn(RuntimeEnvironment.getApplication(), "甲");
		feed().getLayoutManager().findViewByPosition(1).performClick();
		SquareDetailActivity detail = Screens.follow(SquareDetailActivity.class);
		TextView count = (TextView) detail.findViewById(R.id.commentNum);
		ListView comments = (ListView) detail.findViewById(R.id.listView);
		assertTrue(Screens.idleUntil(() -> "1".equals(count.getText().toString())
				&& Screens.texts(detail.getWindow().getDecorView()).containsAll(List.of("乙", "猜猜这是哪", "咖啡")), 5000));
		// With one comment, 丙's is row 1.
		assertTrue(row(comments, 1).containsAll(List.of("丙", "好看")));

		// An empty comment is refused on the device.
		EditText box = (EditText) detail.findViewById(R.id.commetContent);
		// The box is still empty, so sending is refused with a toast and the count stays at 1.
		detail.findViewById(R.id.sendButtonView).performClick();
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());

		box.setText("真好看");
		detail.findViewById(R.id.sendButtonView).performClick();
		assertTrue(Screens.idleUntil(() -> "2".equals(count.getText().toString()), 5000));
		// New comments go on top, pushing 丙's to row 2, which the reply tap below relies on.
		assertTrue(row(comments, 1).containsAll(List.of("甲", "真好看")));

		// A tap on 丙's comment turns the next one into a reply to 丙.
		comments.performItemClick(null, 2, 2);
		assertEquals("回复丙:", box.getHint().toString());
		box.setText("谢谢");
		detail.findViewById(R.id.sendButtonView).performClick();
		assertTrue(Screens.idleUntil(() -> "3".equals(count.getText().toString()), 5000));
		assertTrue(row(comments, 1).contains("回复 丙:谢谢"));
		// The server lists comments newest first, so index 0 is the reply just sent.
		JSONObject reply = latest(a).getJSONArray("comments").getJSONObject(0);
		assertEquals(1, reply.getInt("commentType"));
		assertEquals(Integer.parseInt(c), reply.getJSONObject("replyToUser").getInt("userId"));

		// A tap on one's own comment offers to delete it.
		comments.performItemClick(null, 2, 2);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delect_true).performClick();
		assertTrue(Screens.idleUntil(() -> "2".equals(count.getText().toString()), 5000));
		// Deleting 真好看 leaves the reply and 丙's comment, still newest first.
		JSONArray left = latest(a).getJSONArray("comments");
		assertEquals(2, left.length());
		assertEquals("谢谢", left.getJSONObject(0).getString("content"));
		assertEquals("好看", left.getJSONObject(1).getString("content"));
		assertTrue(row(comments, 2).contains("好看"));
	}

	@Test
	public void aTopicOpensItsFeed() throws Exception {
		String b = Backend.newUser("乙").getString("userId"), c = Backend.newUser("丙").getString("userId");
		// Both posts carry the tag 爬山; 丙's is published later, so it comes first in the feed and
		// in the topic.
		Backend.publish(b, "山顶", "爬山");
		String newest = Backend.publish(c, "山脚", "爬山");
		Backend.signIn(RuntimeEnvironment.getApplication(), "甲");
		RecyclerView list = feed();
		// The tag is a clickable span inside the tags text view, so tap finds it by its exact
		// text.
		tap((TextView) list.getLayoutManager().findViewByPosition(1).findViewById(R.id.con_item_tags), "爬山");
		PopularTopicActivity topic = Screens.follow(PopularTopicActivity.class);
		// Confirms on the server that the topic holds both posts before the screen is checked.
		assertEquals(2, new JSONArray(Backend.call(Const.MAIN_VIEW_TOPIC, null, "pageIndex", 1, "pageSize", 10,
				"tagName", "爬山").getRecord()).length());
		topic.findViewById(R.id.trend_radiobtn2).performClick();
		assertTrue(Screens.idleUntil(() -> Screens.texts(topic.getWindow().getDecorView())
				.containsAll(List.of("爬山", "丙", "山脚")), 5000));

		// As a grid: one picture per post (after three header cells), newest first; a picture opens its post.
		topic.findViewById(R.id.trend_radiobtn1).performClick();
		RecyclerView grid = (RecyclerView) topic.findViewById(R.id.trend_gridrecycler);
		// Three header cells plus two posts makes five items; cell 3 is the first post, 丙's, the
		// newest.
		assertTrue(Screens.idleUntil(() -> grid.getAdapter().getItemCount() == 3 + 2 && grid.getLayoutManager().findViewByPosition(3) != null, 5000));
		grid.getLayoutManager().findViewByPosition(3).performClick();
		// The grid opens the post by passing its id as the int extra id.
		assertEquals(Integer.parseInt(newest), next().getIntExtra("id", 0));
	}

	@Test
	public void aPostLeadsToItsAuthorItsPraisersAShareAndItsLinks() throws Exception {
		String b = Backend.newUser("乙").getString("userId"), c = Backend.newUser("丙").getString("userId");
		String post = Backend.publish(b, "路线 http://example.com/hike");
		// This single praise, with replyType 6, is what the praiser list below shows as 丙 with
		// cheer up.
		Backend.call(Const.Q_DYNIMIC_PRIZE, c, "dynamicId", post, "replyToUserId", b, "replyUserId", c, "replyType", "6");
		Backend.signIn(RuntimeEnvironment.getApplication(), "甲");
		feed().getLayoutManager().findViewByPosition(1).performClick();
		SquareDetailActivity detail = Screens.follow(SquareDetailActivity.class);
		assertTrue(Screens.idleUntil(() -> detail.findViewById(R.id.fourView).getVisibility() == View.VISIBLE, 5000));

		detail.findViewById(R.id.nikName).performClick();
		OtherActivity author = Screens.follow(OtherActivity.class);
		assertEquals(b, author.getIntent().getStringExtra("userId"));
		// Each space is matched as five spaces, because that is how the author's page shows the
		// content.
		assertTrue(Screens.idleUntil(() -> Screens.texts(author.getWindow().getDecorView()).contains("路线 http://example.com/hike".replace(" ", "     ")), 5000));

		detail.findViewById(R.id.fourView).performClick();
		SquareLikeDetailActivity praisers = Screens.follow(SquareLikeDetailActivity.class);
		assertTrue(Screens.texts(praisers.getWindow().getDecorView()).containsAll(List.of("丙", "cheer up")));
		((RecyclerView) praisers.findViewById(R.id.square_like_detail_rv)).getChildAt(0).performClick();
		assertEquals(c, Screens.follow(OtherActivity.class).getIntent().getStringExtra("userId"));

		detail.findViewById(R.id.createCommunity).performClick();
		// Only the end of the toast is compared, so any text before 暂不可用 still passes.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("暂不可用"));

		// The address in the content is a clickable span, and tapping it opens the web page
		// activity with that address loaded.
		tap((TextView) detail.findViewById(R.id.ll_contentView), "http://example.com/hike");
		WebViewActivity web = Screens.follow(WebViewActivity.class);
		assertEquals("http://example.com/hike", shadowOf((android.webkit.WebView) web.findViewById(R.id.webview_web)).getLastLoadedUrl());
	}

	@Test
	public void aPostWithoutPicturesIsSharedWithoutAPicture() throws Exception {
		String b = Backend.newUser("乙").getString("userId");
		Backend.call(Const.POUBLISH_DYNAMIC, b, "content", "只有字", "publishUserId", b);
		Backend.signIn(RuntimeEnvironment.getApplication(), "甲");
		RecyclerView list = feed();
		assertTrue(card(list, 1).contains("只有字"));
		// Sharing a post without pictures only shows the unavailable toast.
		list.getLayoutManager().findViewByPosition(1).findViewById(R.id.con_item_share).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("暂不可用"));
	}

	/** The home feed's list as the start shows it, once its first card is there. */
	private static RecyclerView feed() {
		// setup() takes the launcher through its lifecycle; Screens.follow then picks up the
		// MainActivity it starts.
		Robolectric.buildActivity(LauncherActivity.class).setup();
		MainActivity main = Screens.follow(MainActivity.class);
		RecyclerView list = (RecyclerView) main.findViewById(R.id.plaza_dese_recycler);
		// Waits up to 5000 ms for the adapter and the first post card; if they do not appear, the
		// assertion fails.
		assertTrue(Screens.idleUntil(() -> list.getAdapter() != null && list.getLayoutManager().findViewByPosition(1) != null, 5000));
		return list;
	}

	/** The texts of the list's row at position, scrolled into view. */
	private static List<String> card(RecyclerView list, int position) {
		list.scrollToPosition(position);
		// Returns once the row appears or 2000 ms have passed, whichever comes first; the result
		// of the wait is not checked.
		Screens.idleUntil(() -> list.getLayoutManager().findViewByPosition(position) != null, 2000);
		return Screens.texts(list.getLayoutManager().findViewByPosition(position));
	}

	/** The texts of the comment list's row at position (0 is the post itself). */
	private static List<String> row(ListView list, int position) {
		// Builds a fresh row view from the adapter instead of reading the children on screen, so
		// rows out of view can be read too.
		return Screens.texts(list.getAdapter().getView(position, null, list));
	}

	/** Taps the link over text in a text view. */
	private static void tap(TextView view, String text) {
		Spanned spanned = (Spanned) view.getText();
		// Stops at the first span whose covered text equals text exactly; a partial overlap does
		// not count.
		for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
			if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().equals(text)) {
				span.onClick(view);
				return;
			}
		}
		// Reached only when no span covers exactly that text.
		throw new AssertionError("no link over " + text + " in " + spanned);
	}

	/** The intent of the activity the app started next. */
	private static android.content.Intent next() {
		// Each call takes the next intent off the queue of started activities, so successive calls
		// see successive starts.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The newest post as the server gives it to viewer. */
	private static JSONObject latest(String viewer) {
		try {
			// Page 1 of size 1 returns just the newest post; viewer is passed both as the caller
			// and as the userId parameter.
			return new JSONArray(Backend.call(Const.LOAD_DESE_DATAS, viewer, "pageIndex", 1, "pageSize", 1, "userId", viewer)
					.getRecord()).getJSONObject(0);
		} catch (Exception e) {
			// Checked exceptions become AssertionError, so callers, including the lambdas passed
			// to idleUntil, need no try block.
			throw new AssertionError(e);
		}
	}

	/** The mood userId praised the post with, 0 for none. */
	private static int praiseOf(JSONObject post, String userId) {
		try {
			JSONArray praises = post.getJSONArray("praises");
			for (int i = 0; i < praises.length(); i++) {
				// Ids are compared as strings; the first praise by userId found decides the
				// result.
				if (praises.getJSONObject(i).getJSONObject("replyUser").getString("userId").equals(userId)) {
					return praises.getJSONObject(i).getInt("replyType");
				}
			}
			// Also returned for a post whose praises array is empty.
			return 0;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
