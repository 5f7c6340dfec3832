/*
 * Checks deleting photos from the photo viewer in two modes. In "editor" mode the viewer holds a
 * circle's album, and deleting removes the photo on the server. In "createEditor" mode with
 * "actEditor" it holds an event's photo addresses, and deleting removes the object from the
 * picture store. Each viewer is given a bean turned into a string, and the title shows position
 * over count. Results are checked through the circle's picture list and the HTTP status of the
 * stored object.
 */
package com.mimevio.activity.photoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evrelor.hy.Backend;
import com.evrelor.hy.R;
import com.mimevio.bean.community.CommunityBean;
import com.mimevio.bean.community.PhotoesBean;
import com.mimevio.utils.CommonThreadPool;
import com.mimevio.utils.Const;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Screens;

@RunWith(RobolectricTestRunner.class)
public class PhotoesShowActivityTest {

	static {
		Screens.server();
	}

	/**
	 * Reads the circle's current picture array from the server's circle data.
	 */
	private static JSONArray pictures(String circleId, String userId) throws Exception {
		return new JSONObject(Backend.call(Const.SEARCH_CIRCLE_DATAS, userId, "id", circleId).getRecord()).getJSONArray("pictures");
	}

	/**
	 * Opens the viewer with the given extras, presses delete and confirms, so the photo currently
	 * shown is removed.
	 */
	private static PhotoesShowActivity deleteShown(Bundle extras) {
		PhotoesShowActivity show = Robolectric.buildActivity(PhotoesShowActivity.class, new Intent().putExtras(extras)).setup().get();
		show.findViewById(R.id.createCommunity).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return show;
	}

	/**
	 * Returns the HTTP status of a request to the URL; a PUT first writes three bytes as the body.
	 */
	private static int status(String method, String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method);
		if ("PUT".equals(method)) {
			connection.setDoOutput(true);
			connection.getOutputStream().write(new byte[] { 1, 2, 3 });
		}
		return connection.getResponseCode();
	}

	@Test
	public void deletesACirclePhotoOnTheServerAndAnEventPhotoFromStorage() throws Exception {
		String owner = Backend.signIn(RuntimeEnvironment.getApplication(), "相册主");
		String circleId = Backend.call(Const.Q_COMPELTE, owner, "createUserId", owner, "circleName", "相册圈" + Backend.newMobile()).getRecord();
		JSONArray added = new JSONArray();
		// Adds a.png then b.png, so the photo shown first is a.png.
		for (String name : new String[] { "a.png", "b.png" }) {
			added.put(new JSONObject().put("photoUrl", Screens.server().url() + "/files/" + name).put("photoName", name));
		}
		Backend.call(Const.UPDATE_Q_PICTURES, owner, "id", circleId, "lastUpdateUserId", owner, "pictures", added);

		// the circle's album ("editor"): the photo shown first goes from the server
		CommunityBean circle = new CommunityBean();
		circle.setId(circleId);
		List<PhotoesBean> photoes = new ArrayList<PhotoesBean>();
		// The beans carry the server's own photo ids, which the delete needs in order to name the
		// server record.
		JSONArray onServer = pictures(circleId, owner);
		for (int i = 0; i < onServer.length(); i++) {
			PhotoesBean photo = new PhotoesBean();
			photo.setId(onServer.getJSONObject(i).getString("id"));
			photo.setPhotoName(onServer.getJSONObject(i).getString("photoName"));
			photo.setPhotoUrl(onServer.getJSONObject(i).getString("photoUrl"));
			photoes.add(photo);
		}
		circle.setPhotoes(photoes);
		Bundle extras = new Bundle();
		extras.putString("flag", "editor");
		// The viewer takes the bean as a string made by CommonThreadPool.asyncTransferObject.
		extras.putString("bean", CommonThreadPool.asyncTransferObject(circle));
		PhotoesShowActivity album = deleteShown(extras);
		TextView title = (TextView) album.findViewById(R.id.title);
		// The title is position/count: with one of two photos deleted it reads 1/1, and only b.png
		// is left.
		assertTrue(Screens.idleUntil(() -> "1/1".equals(title.getText().toString()), 5000));
		assertEquals(1, pictures(circleId, owner).length());
		assertEquals("b.png", pictures(circleId, owner).getJSONObject(0).getString("photoName"));
		// a second delete without swiping takes the photo now shown, the last one
		album.findViewById(R.id.createCommunity).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// With nothing left, the title reads 0/0 and the server list is empty.
		assertTrue(Screens.idleUntil(() -> "0/0".equals(title.getText().toString()), 5000));
		assertEquals(0, pictures(circleId, owner).length());

		// an event's photos ("actEditor"): the photo shown goes from the picture storage
		String stored = Screens.server().url() + "/oss/hy2015/" + circleId + ".png";
		// Creates the stored object first, so the later 404 shows the delete removed it.
		assertEquals(200, status("PUT", stored));
		PhotoesBean event = new PhotoesBean();
		event.setPhotoUrls(new ArrayList<String>(Arrays.asList(stored)));
		extras = new Bundle();
		extras.putString("flag", "createEditor");
		extras.putString("actEditor", "actEditor");
		extras.putString("bean", CommonThreadPool.asyncTransferObject(event));
		PhotoesShowActivity eventPhotoes = deleteShown(extras);
		TextView eventTitle = (TextView) eventPhotoes.findViewById(R.id.title);
		assertTrue(Screens.idleUntil(() -> "0/0".equals(eventTitle.getText().toString()), 5000));
		assertEquals(404, status("GET", stored));
	}
}
