/*
 * Calls MQ_ServiceImpl directly against the server from Screens.server and reads results as return
 * values rather than messages. requestService returns a reply, or a refusal with a non-"0000" code
 * and a message, or throws when nothing listens. uploadPic returns an address that serves back the
 * uploaded bytes, or null for an empty file. uploadInfo registers a mobile number once and refuses
 * it the second time.
 */
package com.mimevio.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.evrelor.hy.Backend;
import com.mimevio.bean.login.RegisterUserInfoBean;
import com.mimevio.bean.login.RequestVerifyBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.utils.Const;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

import host.Screens;

@RunWith(RobolectricTestRunner.class)
public class MQ_ServiceImplTest {

	static {
		Screens.server();
	}

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Declared as the MQ_Service interface, so every call goes through the interface methods.
	 */
	private final MQ_Service service = new MQ_ServiceImpl();

	@Test
	public void requestServiceAnswersTheReplyTheRefusalOrThrowsWhenTheServerIsDown() throws Exception {
		RequestBean item = new RequestBean();
		item.setServiceURL(Const.GET_USERIFO_BY_USERID);
		item.setData(new JSONObject());
		item.setUserId(Backend.newUser("同步").getString("userId"));
		// The record is JSON text whose userAlias is the alias given to newUser.
		assertEquals("同步", new JSONObject(service.requestService(item).getRecord()).getString("userAlias"));

		// The server has no user with id "0", and answers with a refusal rather than an exception.
		item.setUserId("0");
		ResponseBean refused = service.requestService(item);
		// "0000" is the success code, as the registration step below also shows.
		assertNotEquals("0000", refused.getCode());
		assertEquals("用户不存在", refused.getMsg());

		// Callers catch the failure and go on with a null reply.
		try (ServerSocket socket = new ServerSocket(0)) {
			// The port was free a moment ago and is closed once the try ends, so the next call
			// cannot connect.
			item.setServiceURL("http://localhost:" + socket.getLocalPort() + "/GET_USERIFO_BY_USERID");
		}
		assertThrows(Exception.class, () -> service.requestService(item));
	}

	@Test
	public void anUploadedPictureIsServedAtTheAnsweredAddress() throws Exception {
		File picture = new File(context.getCacheDir(), "head.png");
		// 0x89 is above 127, so it needs a byte cast. The content is only compared byte for byte.
		byte[] bytes = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		Files.write(picture.toPath(), bytes);
		// The returned string is a URL. Opening it must give back exactly the bytes written.
		String url = service.uploadPic(picture.getPath());
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(bytes, in.readAllBytes());
		}

		// The server refuses an empty picture: no address.
		File empty = new File(context.getCacheDir(), "empty.png");
		Files.write(empty.toPath(), new byte[0]);
		// A zero-length file gives null rather than an address.
		assertNull(service.uploadPic(empty.getPath()));
	}

	@Test
	public void aRegisteredUserSignsInWithTheirPasswordAndTheirNumberIsThenTaken() throws Exception {
		RegisterUserInfoBean user = new RegisterUserInfoBean();
		// newMobile supplies a number not yet registered, so the first uploadInfo succeeds.
		user.setCelephone(Backend.newMobile());
		user.setPwd("secret1");
		user.setNikeName("新人");
		user.setSex("0");
		user.setPicURL(Const.DEFAULT_IMAGE_URL);
		assertEquals("0000", service.uploadInfo(user, context).getCode());

		// Signs in through the raw login call, with the password hashed by Backend.hash, and reads
		// back the stored alias and sex.
		JSONObject signedIn = new JSONObject(Backend.call(Const.LOGIN_URL, null, "successFlag", "1", "loginType", "1",
				"pushCid", "test", "userMobile", user.getCelephone(), "loginPwd", Backend.hash("secret1")).getRecord());
		assertEquals("新人", signedIn.getString("userAlias"));
		assertEquals("0", signedIn.getString("userSex"));

		// The same bean sent again is refused because its number is already taken.
		RequestVerifyBean again = service.uploadInfo(user, context);
		assertNotEquals("0000", again.getCode());
		assertEquals("手机号已注册", again.getMsg());
	}
}
