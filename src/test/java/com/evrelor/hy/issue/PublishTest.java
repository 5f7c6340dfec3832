/*
 * Robolectric tests that drive publishing a post through the app's own screens and then read back,
 * with Backend.call, what the server stored for each circle, member and user. Each test signs a
 * user in, builds circles and camera photos, and clicks through the album, the editor, the post
 * screen and the circle chooser, passing activity results between screens with Screens.result and
 * Screens.follow. Photos are real PNG files in the camera folder, and the Pictures provider
 * reports that same folder to the album, so takePicture must run before the album queries.
 * nextStarted pops one intent from the application's queue of started activities on each call, so
 * helpers such as addFromGallery rely on the exact order in which screens start.
 */
package com.evrelor.hy.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrelor.hy.Backend;
import com.evrelor.hy.MainActivity;
import com.evrelor.hy.R;
import com.evrelor.hy.circle.CircleJoinedActivityD;
import com.evrelor.hy.album.AlbumActivity;
import com.evrelor.hy.issue.subactivity.SearchTagActivity;
import com.evrelor.hy.widget.NetLoadingDialog;
import com.mimevio.activity.dynamic.CircleMemberActivity;
import com.mimevio.activity.dynamic.SearchContentActivity;
import com.mimevio.bean.community.CommunityMemeberBean;
import com.mimevio.bean.dynamic.DynamicLableBean;
import com.mimevio.bean.dynamic.DragLableLighterActivity;
import com.mimevio.bean.dynamic.LighterBean;
import com.mimevio.bean.photoes.ChoosedPhotoes;
import com.mimevio.images.utils.FixPhotoes;
import com.mimevio.utils.Const;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import host.Screens;

/** Publish a post from the 圈 tab's floating menu, the quick post, and what publishing refuses. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

	static {
		// Runs once when the class loads, before the first @Before method and any test.
		Screens.server();
	}

	/**
	 * Application context from Robolectric, used to sign users in and to build the intents that
	 * start screens directly.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/** The phone's picture store as the album asks it: every file in the camera folder. */
	public static class Pictures extends ContentProvider {
		@Override
		public boolean onCreate() {
			// Returning true tells the platform the provider started and can answer queries.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query ignores its uri, projection, selection, arguments and order and answers
			// the same rows: one DATA column holding the absolute path of each file in the camera
			// folder, in the order listFiles gives them.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (File file : camera().listFiles()) {
				cursor.addRow(new Object[] { file.getAbsolutePath() });
			}
			return cursor;
		}

		/**
		 * The store is read-only: type, insert, delete and update answer null or 0 and change
		 * nothing.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static File camera() {
		// Resolved on each call, so it follows whatever external storage directory the current
		// test environment reports.
		return new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
	}

	@Before
	public void phone() {
		// Storage is marked mounted before the provider is registered; registering under
		// MediaStore.AUTHORITY sends the album's media queries to Pictures.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
	}

	/** A photo the camera took: a real PNG of one colour. */
	private static File takePicture(String name, int rgb) throws Exception {
		// mkdirs does nothing when the folder already exists, so several pictures per test are
		// fine.
		camera().mkdirs();
		// 64 by 48 pixels; the width 64 is what the tests later expect back as photoWidth and as
		// the shown drawable's intrinsic width.
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 48; y++) {
				// Every one of the 64 × 48 = 3072 pixels gets the same colour.
				image.setRGB(x, y, rgb);
			}
		}
		File file = new File(camera(), name);
		// ImageIO writes real PNG bytes, so anything that decodes the file reads its true size.
		ImageIO.write(image, "png", file);
		return file;
	}

	private static Intent nextStarted() {
		// getNextStartedActivity removes the intent it returns and answers null when none is
		// waiting, which the tests use to assert that nothing more was started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String newCircle(String owner, String... members) throws Exception {
		// The owner creates a circle named "海边" plus the owner's id, with browse and join
		// permission 1; the record answered is the circle id. For owner "u7" the name is "海边u7",
		// the name home() looks for and the refusal toast quotes.
		String circle = Backend.call(Const.Q_COMPELTE, owner, "createUserId", owner, "circleName", "海边" + owner,
				"browsePermission", 1, "joinPermission", 1).getRecord();
		for (String member : members) {
			// Each member joins as themselves, caller and memberId being the same id; with no
			// members given the circle holds only its owner.
			Backend.call(Const.Q_JOIN, member, "circleId", circle, "memberId", member);
		}
		return circle;
	}

	/** The signed-in user's main screen on the 圈 tab with its floating menu open. */
	private static MainActivity menu() {
		// The activity is taken through its full lifecycle; the 圈 tab icon is clicked first, and
		// the menu toggle only afterwards, so action_a and action_b become reachable.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_iconsquare).performClick();
		main.findViewById(R.id.menuchange_to_idiot).performClick();
		return main;
	}

	/** The post screen's "+": the gallery hands over photo, the crop writes it where it was asked to; answers the crop's file. */
	private static File addFromGallery(IssueActivity issue, File photo) throws Exception {
		// The "+" starts the gallery pick, which is the first intent popped; its result hands back
		// the photo's file URI, and the screen then starts the crop, the second intent popped.
		issue.findViewById(R.id.issue_addimg).performClick();
		shadowOf(issue).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = nextStarted();
		// The crop intent's "output" extra names the file the screen expects the crop to write.
		File cropped = new File(((Uri) crop.getParcelableExtra("output")).getPath());
		// Files.copy fails if the target already exists, so each call needs a crop output that is
		// not there yet.
		Files.copy(photo.toPath(), cropped.toPath());
		// An empty OK result tells the screen the crop finished; the cropped file is answered so
		// tests can compare names.
		shadowOf(issue).receiveResult(crop, Activity.RESULT_OK, new Intent());
		return cropped;
	}

	private static ListView loaded(Activity activity, int listId) {
		ListView list = (ListView) activity.findViewById(listId);
		// Waits up to 5000 ms for an adapter and at least one laid-out row; assertTrue fails the
		// test on timeout.
		assertTrue(Screens.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0, 5000));
		return list;
	}

	/** On the circle screen: the first circle chosen, then published; waits until the screen has finished. */
	private static void publishToFirstCircle(SelCircleActivity circles) {
		ListView list = loaded(circles, R.id.iscl_listview);
		// Only the first row is chosen; the layout is let settle, up to 2000 ms, before 确定, and
		// the screen finishing within 10000 ms marks a completed publish.
		list.getChildAt(0).performClick();
		assertTrue(Screens.idleUntil(() -> !list.isLayoutRequested(), 2000));
		circles.findViewById(R.id.iscl_ok).performClick();
		assertTrue(Screens.idleUntil(circles::isFinishing, 10000));
	}

	/** The circle named name, tapped in 圈 tab → 我的圈: its home. */
	private static CircleJoinedActivityD home(String name) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_iconsquare).performClick();
		// square_radiobtn2 is the 我的圈 tab; the grid is polled until some item's text holds the
		// name.
		main.findViewById(R.id.square_radiobtn2).performClick();
		RecyclerView grid = (RecyclerView) main.findViewById(R.id.search_my_recycler);
		assertTrue(Screens.idleUntil(() -> Screens.texts(grid).contains(name), 5000));
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Every child whose text contains the name gets its image clicked, so two circles with
			// the same name would both be tapped.
			if (Screens.texts(grid.getChildAt(i)).contains(name)) {
				grid.getChildAt(i).findViewById(R.id.ItemImage).performClick();
			}
		}
		return Screens.follow(CircleJoinedActivityD.class);
	}

	/** Whether a loading dialog still shows. */
	private static boolean loading() {
		// A NetLoadingDialog that was shown and then dismissed does not count; only one still
		// showing does.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof NetLoadingDialog && dialog.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * With me taken out of the circle, publishing on screen is refused after the failed upload and the screen is free
	 * again; back in the circle, it publishes only the kept photo.
	 */
	private static void refusedThenPublished(Activity screen, int publish, String owner, String me, String circle, File kept)
			throws Exception {
		// The owner removes me from the circle, so the server refuses the publish; both the
		// membership refusal and the failed upload of the deleted photo are expected as toasts,
		// within 10000 ms.
		Backend.call(Const.Q_MEMEBER_TAKEOUT, owner, "circleId", circle, "memberId", me);
		screen.findViewById(publish).performClick();
		assertTrue(Screens.idleUntil(() -> ShadowToast.showedToast("你不是「海边" + owner + "」的成员"), 10000));
		assertTrue(ShadowToast.showedToast("上传图片失败，请重新上传。"));
		// After the refusal the loading dialog is gone and the screen stays open, so the user can
		// publish again.
		assertFalse(loading());
		assertFalse(screen.isFinishing());

		// Back in the circle, the second click must finish the screen; the newest post then holds
		// exactly one photo, named after the kept file, and nothing from the first attempt.
		Backend.call(Const.Q_JOIN, me, "circleId", circle, "memberId", me);
		screen.findViewById(publish).performClick();
		assertTrue(Screens.idleUntil(screen::isFinishing, 10000));
		JSONArray photos = read(Const.CIRCLE_DYNAMIC, me, "circleId", circle, "pageIndex", 1, "pageSize", 10)
				.getJSONObject(0).getJSONArray("dynamicPhotos");
		assertEquals(1, photos.length());
		assertEquals(kept.getName(), photos.getJSONObject(0).getString("photoName"));
	}

	private static JSONArray read(String url, String userId, Object... keysAndValues) throws Exception {
		// The backend's record is parsed as a JSON array, so read suits only calls that answer
		// lists.
		return new JSONArray(Backend.call(url, userId, keysAndValues).getRecord());
	}

	@Test
	public void aPostWithTwoPhotosAFilterALabelAndATopicReachesTheCircleAndTheMemberAtted() throws Exception {
		// Both the friend and the other user join the circle, so the @ can be checked against a
		// member who was not chosen.
		JSONObject friend = Backend.newUser("阿青");
		String friendId = friend.getString("userId");
		String other = Backend.newUser("路人").getString("userId");
		String me = Backend.signIn(app, "小印");
		String circle = newCircle(me, friendId, other);
		// Two different colours keep the two photos' bytes distinct.
		File first = takePicture("IMG_1.png", 0x3366cc);
		File second = takePicture("IMG_2.png", 0xcc6633);

		// 印单 → the album: the first photo.
		menu().findViewById(R.id.action_b).performClick();
		AlbumActivity album = Screens.follow(AlbumActivity.class);
		GridView grid = (GridView) album.findViewById(R.id.album_gridview);
		// The loop starts at position 1, skipping position 0, and matches the first photo by the
		// path its adapter item holds.
		assertTrue(Screens.idleUntil(() -> grid.getChildCount() >= 3, 5000));
		for (int i = 1; i < grid.getChildCount(); i++) {
			if (first.getPath().equals(((ChoosedPhotoes) grid.getAdapter().getItem(i)).getImagePath())) {
				grid.getChildAt(i).findViewById(R.id.id_item_image).performClick();
			}
		}
		album.findViewById(R.id.album_next).performClick();

		// The editor: a label through the label search and its placing.
		OperatorActivity editor = Screens.follow(OperatorActivity.class);
		// The markView click opens a popup whose tag item leads to the label search.
		editor.findViewById(R.id.markView).performClick();
		popup().getContentView().findViewById(R.id.damatag_tag).performClick();
		SearchContentActivity labels = Screens.follow(SearchContentActivity.class);
		((EditText) labels.findViewById(R.id.searchCity)).setText("浪花");
		// addNewContent shows once the search for "浪花" has answered; clicking it creates that
		// label and opens its placing.
		assertTrue(Screens.idleUntil(() -> labels.findViewById(R.id.addNewContent).isShown(), 5000));
		labels.findViewById(R.id.addNewContent).performClick();
		DragLableLighterActivity place = Screens.follow(DragLableLighterActivity.class);
		place.findViewById(R.id.createCommunity).performClick();
		// Results are passed back innermost first: the placing to the search, then the search to
		// the editor.
		Screens.result(place, labels);
		Screens.result(labels, editor);
		editor.findViewById(R.id.createCommunity).performClick();

		// The post screen: the second photo through the gallery, the crop and the editor's filters.
		IssueActivity issue = Screens.follow(IssueActivity.class);
		File cropped = addFromGallery(issue, second);
		OperatorActivity plus = Screens.follow(OperatorActivity.class);
		RecyclerView filters = (RecyclerView) plus.findViewById(R.id.galleryView);
		// The filter output folder is listed before the click at position 1, and the wait ends
		// once it holds more files, which shows the filter wrote a new picture.
		String[] before = new File(Const.Q_CREATE_PIC_PATH).list();
		filters.getChildAt(1).performClick();
		assertTrue(Screens.idleUntil(() -> new File(Const.Q_CREATE_PIC_PATH).list().length > before.length, 5000));
		plus.findViewById(R.id.createCommunity).performClick();
		Screens.result(plus, issue);

		// A new topic, the text, and the share to WeChat switched on.
		issue.findViewById(R.id.issue_rl1).performClick();
		SearchTagActivity topics = Screens.follow(SearchTagActivity.class);
		topics.findViewById(R.id.search_tag_rl3).performClick();
		((EditText) topics.findViewById(R.id.search_tag_edit)).setText("看海" + me);
		assertTrue(Screens.idleUntil(() -> popup().getContentView().findViewById(R.id.search_add_tv) != null, 5000));
		popup().getContentView().findViewById(R.id.search_add_tv).performClick();
		TextView control = (TextView) topics.findViewById(R.id.search_tag_control);
		// The control's text turns to 确定 only once the new topic is added; clicking it before then
		// would not confirm it.
		assertTrue(Screens.idleUntil(() -> "确定".equals(control.getText().toString()), 5000));
		control.performClick();
		Screens.result(topics, issue);
		((EditText) issue.findViewById(R.id.issue_edit)).setText("周末去看海");
		issue.findViewById(R.id.issue_sharetowechat).performClick();
		issue.findViewById(R.id.issue_issuetv).performClick();

		// The circle, the one member to @ of its two, then publishing.
		SelCircleActivity circles = Screens.follow(SelCircleActivity.class);
		View row = loaded(circles, R.id.iscl_listview).getChildAt(0);
		row.performClick();
		// intoCircleFriend on the chosen row opens that circle's member picker, where only the
		// friend's row is clicked.
		row.findViewById(R.id.intoCircleFriend).performClick();
		CircleMemberActivity members = Screens.follow(CircleMemberActivity.class);
		ListView memberList = loaded(members, R.id.elist);
		for (int i = 0; i < memberList.getChildCount(); i++) {
			if (friendId.equals(((CommunityMemeberBean) memberList.getAdapter().getItem(i)).getMemberId())) {
				memberList.getChildAt(i).performClick();
			}
		}
		members.findViewById(R.id.back).performClick();
		circles.findViewById(R.id.iscl_ok).performClick();
		assertTrue(Screens.idleUntil(circles::isFinishing, 10000));
		assertTrue(ShadowToast.showedToast("微信暂不可用")); // the user is told, and the post is published all the same
		// With WeChat unavailable no share screen is started.
		assertNull(nextStarted());

		// The friend reads it in the circle, as an @ to them (the other member has none), and on their 圈 tab.
		JSONObject post = read(Const.CIRCLE_DYNAMIC, friendId, "circleId", circle, "pageIndex", 1, "pageSize", 10)
				.getJSONObject(0);
		assertEquals("周末去看海", post.getString("content"));
		JSONArray photos = post.getJSONArray("dynamicPhotos");
		assertEquals(2, photos.length());
		assertEquals(first.getName(), photos.getJSONObject(0).getString("photoName"));
		// Photos keep their order: the album photo first, the edited one second.
		assertEquals(64, photos.getJSONObject(0).getInt("photoWidth")); // read from the bytes the OSS stand-in holds
		// The second photo stored is the filter's new file, not the crop's output.
		assertNotEquals(cropped.getName(), photos.getJSONObject(1).getString("photoName"));
		assertEquals("浪花", post.getJSONArray("tags").getJSONObject(0).getString("tagName"));
		assertEquals("看海" + me, post.getJSONArray("indexTags").getJSONObject(0).getString("tagName"));
		// Exactly one user, the friend, is in toUsers; the friend's @ list holds the post and the
		// other member's list is empty.
		assertEquals(1, post.getJSONArray("toUsers").length());
		assertEquals(friendId, post.getJSONArray("toUsers").getJSONObject(0).getString("userId"));
		assertEquals("周末去看海", read(Const.NEWS_AT_ME, friendId, "userId", friendId, "pageIndex", "1", "pageSize", "10")
				.getJSONObject(0).getString("content"));
		assertEquals(0, read(Const.NEWS_AT_ME, other, "userId", other, "pageIndex", "1", "pageSize", "10").length());
		// The friend signs in and opens their own main screen, where the feed must show the post's
		// text.
		Backend.signIn(app, friend);
		MainActivity friends = menu();
		assertTrue(Screens.idleUntil(() -> Screens.texts(friends.getWindow().getDecorView()).contains("周末去看海"), 5000));
		// Its first photo, uploaded to the OSS host name, shows in the card's image view.
		View feed = friends.findViewById(R.id.square_framelayout);
		// The pattern variable binds the card's image view; an intrinsic width of 64 shows the
		// uploaded PNG was fetched and decoded.
		assertTrue(Screens.idleUntil(() -> feed.findViewById(R.id.di_imgitem_img) instanceof ImageView photo
				&& photo.getDrawable() != null && photo.getDrawable().getIntrinsicWidth() == 64, 5000));
	}

	@Test
	public void theLabelSearchListsOnlyWhatTheLastTextFinds() throws Exception {
		String me = Backend.signIn(app, "找标签");
		// One post with two labels, both prefixed with the user id: one ending in 海 and one in 山.
		Backend.call(Const.POUBLISH_DYNAMIC, me, "content", "两个标签", "publishUserId", me, "tags", new JSONArray()
				.put(new JSONObject().put("tagName", me + "海")).put(new JSONObject().put("tagName", me + "山")));
		SearchContentActivity labels = Robolectric.buildActivity(SearchContentActivity.class,
				new Intent(app, SearchContentActivity.class).putExtra("flag", "标签")).setup().get();
		EditText box = (EditText) labels.findViewById(R.id.searchCity);
		// Typed quickly: the answer for the shorter text only comes once the longer text is in the box.
		box.setText(me);
		box.setText(me + "海");
		ListView list = (ListView) labels.findViewById(R.id.listView);
		assertTrue(Screens.idleUntil(() -> list.getCount() > 0 && list.getItemAtPosition(0) != null, 5000));
		// After the first rows appear, one more second is let pass so any late answer can land
		// before the list is read.
		Screens.idleFor(1000);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			// Only DynamicLableBean rows are collected; other items in the list are skipped.
			if (list.getItemAtPosition(i) instanceof DynamicLableBean label) {
				names.add(label.getName());
			}
		}
		// Exactly one label, the one ending in 海, may remain.
		assertEquals(List.of(me + "海"), names);
	}

	@Test
	public void theQuickPostPublishesTextAndAGalleryPhotoWithoutTheEditor() throws Exception {
		String me = Backend.signIn(app, "快手");
		String circle = newCircle(me);
		File photo = takePicture("IMG_9.png", 0x44aa44);

		// action_a opens the post screen directly, without the album or the editor.
		menu().findViewById(R.id.action_a).performClick();
		IssueActivity issue = Screens.follow(IssueActivity.class);
		File cropped = addFromGallery(issue, photo);
		// After the crop no editor is started, and with one photo the image row holds two
		// children.
		assertNull(nextStarted());
		assertEquals(2, ((LinearLayout) issue.findViewById(R.id.issue_imglayout)).getChildCount());
		((EditText) issue.findViewById(R.id.issue_edit)).setText("一键求购：旧相机");
		issue.findViewById(R.id.issue_issuetv).performClick();

		publishToFirstCircle(Screens.follow(SelCircleActivity.class));
		// Publishing starts no further screen.
		assertNull(nextStarted());

		JSONObject post = read(Const.CIRCLE_DYNAMIC, me, "circleId", circle, "pageIndex", 1, "pageSize", 10).getJSONObject(0);
		assertEquals("一键求购：旧相机", post.getString("content"));
		assertEquals(1, post.getJSONArray("dynamicPhotos").length());
		// Without the editor the stored photo keeps the crop's file name.
		assertEquals(cropped.getName(), post.getJSONArray("dynamicPhotos").getJSONObject(0).getString("photoName"));
	}

	/**
	 * The quick post from a circle's home uploads and publishes itself: a photo whose upload fails is passed over,
	 * and publishing again after the server refused starts from none uploaded.
	 */
	@Test
	public void theQuickPostFromACircleGoesOnPastAFailedUploadAndPublishesAgainAfterARefusal() throws Exception {
		String owner = Backend.newUser("圈主").getString("userId");
		String me = Backend.signIn(app, "圈里人");
		String circle = newCircle(owner, me);

		// The quick post is started from the circle's own home rather than from the 圈 tab.
		home("海边" + owner).findViewById(R.id.action_a).performClick();
		IssueActivity issue = Screens.follow(IssueActivity.class);
		File lost = addFromGallery(issue, takePicture("IMG_11.png", 0x336699));
		File kept = addFromGallery(issue, takePicture("IMG_12.png", 0x996633));
		// Deleting the cropped file after it was added makes its upload fail while the kept photo
		// still uploads.
		assertTrue(lost.delete()); // its upload fails
		// Publishing here happens on the post screen itself, with no circle screen in between.
		refusedThenPublished(issue, R.id.issue_issuetv, owner, me, circle, kept);
	}

	/** The same on the circle screen that the quick post from the 圈 tab goes on to. */
	@Test
	public void theCircleScreenGoesOnPastAFailedUploadAndPublishesAgainAfterARefusal() throws Exception {
		String owner = Backend.newUser("圈主").getString("userId");
		String me = Backend.signIn(app, "圈里人");
		String circle = newCircle(owner, me);

		menu().findViewById(R.id.action_a).performClick();
		IssueActivity issue = Screens.follow(IssueActivity.class);
		File lost = addFromGallery(issue, takePicture("IMG_13.png", 0x336699));
		File kept = addFromGallery(issue, takePicture("IMG_14.png", 0x996633));
		assertTrue(lost.delete()); // its upload fails
		issue.findViewById(R.id.issue_issuetv).performClick();
		SelCircleActivity circles = Screens.follow(SelCircleActivity.class);
		ListView list = loaded(circles, R.id.iscl_listview);
		list.getChildAt(0).performClick();
		// The first circle is chosen and the layout let settle before the refusal and the
		// republish run on the circle screen's 确定.
		assertTrue(Screens.idleUntil(() -> !list.isLayoutRequested(), 2000));
		refusedThenPublished(circles, R.id.iscl_ok, owner, me, circle, kept);
	}

	/** Nothing in the program starts the highlight post: it is started by Intent with the photo and its highlight. */
	@Test
	public void theHighlightPostPublishesItsPhotoAndTheHighlightsTextAndPlace() throws Exception {
		String me = Backend.signIn(app, "亮点人");
		String circle = newCircle(me);
		File photo = takePicture("IMG_7.png", 0x2288aa);
		// The photo is copied into the filter output folder under its own name, while the chosen
		// photo keeps its camera path.
		new File(Const.Q_CREATE_PIC_PATH).mkdirs();
		Files.copy(photo.toPath(), new File(Const.Q_CREATE_PIC_PATH, photo.getName()).toPath());
		ChoosedPhotoes chosen = new ChoosedPhotoes();
		chosen.setImageName(photo.getName());
		chosen.setImagePath(photo.getPath());
		LighterBean highlight = new LighterBean();
		highlight.setName("咖啡");
		highlight.setDamaName("拿铁");
		highlight.setDamaString("拿铁");
		// Left and top 0.25 and 0.75 are expected back as locationX and locationY within 0.001.
		highlight.setLeft(0.25);
		highlight.setTop(0.75);
		chosen.setLighters(highlight);
		FixPhotoes bean = new FixPhotoes();
		bean.setFixPhotoes(Collections.singletonList(chosen));

		// The FixPhotoes bean travels in the "bean" extra; the highlight's text must show on the
		// screen before publishing.
		IssueLighterActivity lighter = Robolectric.buildActivity(IssueLighterActivity.class,
				new Intent(app, IssueLighterActivity.class).putExtra("bean", bean)).setup().get();
		assertTrue(Screens.texts(lighter.findViewById(R.id.issuedama_light)).contains("拿铁"));
		lighter.findViewById(R.id.issuedama_issuetv).performClick();
		publishToFirstCircle(Screens.follow(SelCircleActivity.class));

		JSONObject post = read(Const.CIRCLE_DYNAMIC, me, "circleId", circle, "pageIndex", 1, "pageSize", 10).getJSONObject(0);
		assertEquals(photo.getName(), post.getJSONArray("dynamicPhotos").getJSONObject(0).getString("photoName"));
		// The width is read back from the stored photo, 64 as drawn.
		assertEquals(64, post.getJSONArray("dynamicPhotos").getJSONObject(0).getInt("photoWidth"));
		JSONObject placed = post.getJSONObject("highlight");
		assertEquals("咖啡", placed.getString("highlight"));
		assertEquals("拿铁", placed.getString("highlightResult"));
		assertEquals(0.25, placed.getDouble("locationX"), 0.001);
		assertEquals(0.75, placed.getDouble("locationY"), 0.001);
	}

	@Test
	public void publishingIsRefusedWithoutAPhotoOrAChosenCircle() throws Exception {
		String me = Backend.signIn(app, "新人");
		File photo = takePicture("IMG_5.png", 0x884422);
		MainActivity main = menu();

		main.findViewById(R.id.action_b).performClick();
		AlbumActivity album = Screens.follow(AlbumActivity.class);
		// With no photo picked, 下一步 is refused with a toast and no screen is started.
		album.findViewById(R.id.album_next).performClick();
		assertEquals("请选择一张图片", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
		album.findViewById(R.id.album_back).performClick();

		main.findViewById(R.id.action_a).performClick();
		IssueActivity issue = Screens.follow(IssueActivity.class);
		// The post screen refuses to go on without at least one photo.
		issue.findViewById(R.id.issue_issuetv).performClick();
		assertEquals("请至少上传一张图片！", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());

		// A user in no circle yet gets to the circle list, which is empty; 确定 is refused.
		addFromGallery(issue, photo);
		issue.findViewById(R.id.issue_issuetv).performClick();
		SelCircleActivity circles = Screens.follow(SelCircleActivity.class);
		// A user in no circle gets an empty list and the "没有数据" toast, within 5000 ms.
		assertTrue(Screens.idleUntil(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()), 5000));
		circles.findViewById(R.id.iscl_ok).performClick();
		assertEquals("请选择要发布到的圈子", ShadowToast.getTextOfLatestToast());
		// 确定 without a chosen circle is refused, the screen stays, and the user has no posts on
		// the server.
		assertFalse(circles.isFinishing());
		assertEquals(0, read(Const.ME_QUERY_MY_DYNAMIC_URL, me, "userId", me, "pageIndex", 1, "pageSize", 10).length());
	}
}
