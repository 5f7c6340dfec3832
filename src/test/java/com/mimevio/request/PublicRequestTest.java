/*
 * Runs PublicRequest.loadProviceCity against the server that Screens.server starts in the static
 * block, which runs once when the class loads. The call is made first with a Handler that copies
 * each message into got, then with no handler. The second run checks that the province list ends
 * up where AreaEngine reads it.
 */
package com.mimevio.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mimevio.bean.response.ResponseBean;
import com.mimevio.provider.enginner.AreaEngine;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import host.Screens;

@RunWith(RobolectricTestRunner.class)
public class PublicRequestTest {

	static {
		Screens.server();
	}

	@Test
	public void theProvinceListComesToTheCallerAndIsStored() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		List<Message> got = new ArrayList<Message>();
		// Message.obtain(msg) takes a copy, because the looper recycles the original once
		// handleMessage returns.
		PublicRequest.loadProviceCity(context, new Handler(Looper.getMainLooper(), msg -> got.add(Message.obtain(msg))));
		// Waits up to 10000 ms for exactly one message.
		assertTrue(Screens.idleUntil(() -> got.size() == 1, 10000));
		// MainActivity takes the list under what 25.
		assertEquals(25, got.get(0).what);
		// obj is a ResponseBean whose record is a JSON array of provinces, each holding a citys
		// array.
		JSONArray provinces = new JSONArray(((ResponseBean) got.get(0).obj).getRecord());
		assertTrue(provinces.getJSONObject(0).getJSONArray("citys").length() > 0);

		// Without a handler the list is stored on the device for the pickers.
		PublicRequest.loadProviceCity(context);
		// Compared with the length from the first reply, so both calls must receive the same list.
		// The check is polled because storing happens after the call returns.
		assertTrue(Screens.idleUntil(() -> AreaEngine.quaryProvince(context).size() == provinces.length(), 10000));
	}
}
