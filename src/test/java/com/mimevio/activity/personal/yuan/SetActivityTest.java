/*
 * Checks the settings page. Before the main screen starts, the circle picture folder is filled
 * with exactly one 2048-byte file, so the page shows 2.00KB. Feedback, the about page's version
 * check, the push switch and cache clearing are each tested in turn. The checks look at toasts,
 * shared preferences, the server's stored feedback and the folder itself.
 */
package com.mimevio.activity.personal.yuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrelor.hy.Backend;
import com.evrelor.hy.MainActivity;
import com.evrelor.hy.R;
import com.mimevio.activity.personal.AboutActivity;
import com.mimevio.activity.personal.FeedBackActivity;
import com.mimevio.utils.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.Screens;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

	static {
		Screens.server();
	}

	@Test
	public void feedbackAboutPushAndCache() throws Exception {
		String me = Backend.signIn(RuntimeEnvironment.getApplication(), "设置者");
		// The circle picture folder holds one picture of 2 KB.
		File folder = new File(Const.Q_CREATE_PIC_PATH), cached = new File(folder, "logo.png");
		folder.mkdirs();
		// Deletes leftovers first, so the cache size is exactly the one file: 2048 / 1024 =
		// 2.00KB.
		for (File old : folder.listFiles()) {
			old.delete();
		}
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[2048]);
		}
		MainActivity main = Backend.start();
		main.findViewById(R.id.main_iconpersonal).performClick();
		main.findViewById(R.id.mine_msgbtn).performClick();
		SetActivity set = Screens.follow(SetActivity.class);
		View page = set.getWindow().getDecorView();
		assertTrue(Screens.texts(page).contains("2.00KB"));

		// Feedback of blanks is refused on the phone; a text reaches the server and closes the page.
		set.findViewById(R.id.set_btn_feedback).performClick();
		FeedBackActivity feedback = Screens.follow(FeedBackActivity.class);
		TextView content = (TextView) feedback.findViewById(R.id.feedbackContent);
		// Text made only of spaces counts as empty, so it is refused without a request.
		content.setText("   ");
		feedback.findViewById(R.id.createCommunity).performClick();
		assertEquals("反馈意见不能为空！", ShadowToast.getTextOfLatestToast());
		content.setText("很好用");
		feedback.findViewById(R.id.createCommunity).performClick();
		assertTrue(Screens.idleUntil(feedback::isFinishing, 5000));
		assertEquals("谢谢你，我们已收到你的意见。", ShadowToast.getTextOfLatestToast());
		// The server holds exactly this one feedback text for the user.
		assertEquals(List.of("很好用"), Screens.server().feedback(me));

		// About: the server's latest version is the installed one.
		set.findViewById(R.id.set_btn_about).performClick();
		AboutActivity about = Screens.follow(AboutActivity.class);
		about.findViewById(R.id.updateversion).performClick();
		assertTrue(Screens.idleUntil(() -> Screens.texts(about.getWindow().getDecorView()).contains("目前已经是最新版本"), 5000));

		// 消息提醒 turns push off; 清理缓存 deletes the cached pictures.
		set.findViewById(R.id.set_btn_message).performClick();
		// The "push" flag in the "loginuser" preferences is read with a default of true, so false
		// shows it was actually written.
		assertFalse(set.getSharedPreferences("loginuser", Context.MODE_PRIVATE).getBoolean("push", true));
		set.findViewById(R.id.set_btn_release).performClick();
		assertTrue(Screens.idleUntil(() -> "清理成功 ！".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// After clearing, the size reads 0.00KB and the file is gone from the folder.
		assertTrue(Screens.texts(page).contains("0.00KB"));
		assertFalse(cached.exists());
	}
}
