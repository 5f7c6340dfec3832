/*
 * Drives the app's launch from LauncherActivity into MainActivity. On the first start, another
 * user's post must show in the feed and the province list must be stored. The server's latest
 * version is then set to 2.1, and a second start must record a download URL under the server's
 * address and show the offer to download. The @After hook puts the version back to 2.0 for the
 * tests that follow.
 */
package com.evrelor.hy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.mimevio.provider.enginner.AreaEngine;
import com.mimevio.utils.Const;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.Screens;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

	static {
		Screens.server();
	}

	@After
	public void sameVersion() {
		Screens.server().setLatestVersion("2.0");
	}

	@Test
	public void startPreloadsTheFeedAndOffersANewerVersion() throws Exception {
		String author = Backend.newUser("发布者").getString("userId");
		Backend.call(Const.POUBLISH_DYNAMIC, author, "content", "开张大吉", "publishUserId", author);
		Screens.server().setLatestVersion("2.1");

		// The first start stores the province and city list; the download dialog waits for a later start.
		Robolectric.buildActivity(LauncherActivity.class).setup();
		MainActivity first = Screens.follow(MainActivity.class);
		assertTrue(Screens.idleUntil(() -> Screens.texts(first.getWindow().getDecorView()).contains("开张大吉"), 5000));
		assertTrue(Screens.idleUntil(() -> AreaEngine.quaryProvince(first).size() > 0, 5000));
		// The first start hands MainActivity the extra lastVersion as 1; reading 0 would mean the
		// extra was never put.
		assertEquals(1, first.getIntent().getIntExtra("lastVersion", 0));

		Robolectric.buildActivity(LauncherActivity.class).setup();
		Screens.follow(MainActivity.class);
		assertTrue(LauncherActivity.apkUrl.startsWith(Screens.server().url()));
		assertTrue(ShadowDialog.getShownDialogs().stream()
				.anyMatch(d -> Screens.texts(d.getWindow().getDecorView()).contains("有新版本，是否下载?")));
	}
}
