/*
 * Checks that RequestFromService posts its result to the handler as a Message carrying the what
 * given to its constructor. On success obj is the server's ResponseBean; when nothing listens on
 * the port, obj is null. The last step builds the request with the Caller context itself and
 * checks that the signed-in user's id is sent when the bean names none. Every reply lands in
 * Caller.got, so each wait counts all messages received so far.
 */
package com.mimevio.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrelor.hy.Backend;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.utils.Const;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import host.Screens;

@RunWith(RobolectricTestRunner.class)
public class RequestFromServiceTest {

	static {
		Screens.server();
	}

	/** A screen that takes the replies in its handleMessage, as most callers do. */
	static class Caller extends ContextWrapper implements Handler.Callback {
		final List<Message> got = new ArrayList<Message>();

		Caller() {
			super(RuntimeEnvironment.getApplication());
		}

		@Override
		public boolean handleMessage(Message msg) {
			// Copied because the looper recycles the delivered message after dispatch.
			got.add(Message.obtain(msg));
			return false;
		}
	}

	/**
	 * Builds a request for url with an empty JSON body. userId may be null.
	 */
	private static RequestBean userInfo(String url, String userId) {
		RequestBean item = new RequestBean();
		item.setServiceURL(url);
		item.setData(new JSONObject());
		item.setUserId(userId);
		return item;
	}

	@Test
	public void theAnswerOrNullWhenTheServerIsDownComesBackAsTheCallersMessage() throws Exception {
		Caller caller = new Caller();
		Handler handler = new Handler(Looper.getMainLooper(), caller);
		String userId = Backend.newUser("请求者").getString("userId");

		// The 7 passed here comes back as the reply's what.
		new RequestFromService(handler, userInfo(Const.GET_USERIFO_BY_USERID, userId), 7).execute();
		assertTrue(Screens.idleUntil(() -> caller.got.size() == 1, 10000));
		assertEquals(7, caller.got.get(0).what);
		ResponseBean reply = (ResponseBean) caller.got.get(0).obj;
		assertEquals("请求者", new JSONObject(reply.getRecord()).getString("userAlias"));

		int closed;
		// Port 0 asks the OS for a free port. Closing the socket at the end of the try leaves that
		// port with no listener, so the request below fails to connect.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		new RequestFromService(handler, userInfo("http://localhost:" + closed + "/GET_USERIFO_BY_USERID", userId), 8)
				.execute();
		assertTrue(Screens.idleUntil(() -> caller.got.size() == 2, 10000));
		assertEquals(8, caller.got.get(1).what);
		// On failure the message still arrives with its what, 8, but obj is null.
		assertNull(caller.got.get(1).obj);

		// Built with the screen itself, the request goes as the signed-in user when it names none.
		String signedIn = Backend.signIn(caller, "登录者");
		// The reply reaches got as the third message, and its userId matches the one signIn
		// returned.
		new RequestFromService(caller, userInfo(Const.GET_USERIFO_BY_USERID, null), 9).execute();
		assertTrue(Screens.idleUntil(() -> caller.got.size() == 3, 10000));
		reply = (ResponseBean) caller.got.get(2).obj;
		assertEquals(signedIn, new JSONObject(reply.getRecord()).getString("userId"));
	}
}
