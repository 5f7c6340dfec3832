/*
 * Drives three screens that hand results back with setResult. ActionReportPopView signs up for an
 * event after the plus button raises the head count. CustomDialog returns the parent and child
 * type picked from an expandable list. SetActionPriceView rejects a non-numeric price with a toast
 * and returns an ActionCreateBean once the price is valid. The event reaches ActionReportPopView
 * as a key from CommonThreadPool.asyncTransferObject placed in the "bean" extra, not as the object
 * itself.
 */
package com.mimevio.widget.modifyview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evrelor.hy.Backend;
import com.evrelor.hy.R;
import com.mimevio.bean.action.ActionCreateBean;
import com.mimevio.bean.action.ActionDetailBean;
import com.mimevio.bean.action.ActionFeesBean;
import com.mimevio.bean.community.CommunityTypeItemBean;
import com.mimevio.utils.CommonThreadPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import host.Screens;

@RunWith(RobolectricTestRunner.class)
public class ActionReportPopViewTest {

	static {
		Screens.server();
	}

	@Test
	public void signsUpForAnEventForTwoAtItsFee() throws Exception {
		// Signs in first, so the sign-up is sent for a signed-in user.
		Backend.signIn(RuntimeEnvironment.getApplication(), "报名者");
		ActionFeesBean fee = new ActionFeesBean();
		fee.setFeePrice("50");
		fee.setFeeLimit("成人");
		List<ActionFeesBean> fees = new ArrayList<ActionFeesBean>();
		fees.add(fee);
		ActionDetailBean event = new ActionDetailBean();
		event.setActId("9");
		event.setMqID("7");
		event.setFeedatas(fees);
		Bundle extras = new Bundle();
		// The extra holds only the key; the screen looks the event up by it.
		extras.putString("bean", CommonThreadPool.asyncTransferObject(event));

		ActionReportPopView report = Robolectric.buildActivity(ActionReportPopView.class, new Intent().putExtras(extras)).setup().get();
		// One plus click takes the count from 1 to 2. At the single 50 fee, the total is 2 × 50 =
		// 100.
		report.findViewById(R.id.pulsButton).performClick();
		assertEquals("100", ((TextView) report.findViewById(R.id.totalPriceValue)).getText().toString());
		report.findViewById(R.id.comfirmButton).performClick();
		// Confirming sends a request and the screen finishes after the reply, so the test polls
		// for up to 5000 ms.
		assertTrue(Screens.idleUntil(report::isFinishing, 5000));
		assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
		// The result carries the head count as the string "2".
		assertEquals("2", shadowOf(report).getResultIntent().getStringExtra("reportedNum"));
	}

	@Test
	public void eventTypeAndFeeScreensHandTheirChoiceBack() throws Exception {
		// typeResult is JSON with two parent types, each with one child type.
		CustomDialog types = Robolectric.buildActivity(CustomDialog.class, new Intent().putExtra("typeResult",
				"[{\"typePId\":\"1\",\"typePName\":\"运动\",\"dimtblTypeLst\":[{\"typeId\":\"11\",\"typeName\":\"跑步\"}]},"
				+ "{\"typePId\":\"2\",\"typePName\":\"兴趣\",\"dimtblTypeLst\":[{\"typeId\":\"21\",\"typeName\":\"读书\"}]}]"))
				.setup().get();
		ExpandableListView list = (ExpandableListView) types.findViewById(R.id.id_expandablelist);
		// open 运动, open 兴趣 (below 跑步), then pick 跑步
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 2, 2);
		list.performItemClick(null, 1, 1);
		assertTrue(types.isFinishing());
		Intent chosen = shadowOf(types).getResultIntent();
		assertEquals("运动", ((CommunityTypeItemBean) chosen.getSerializableExtra("gItem")).getTypeName());
		assertEquals("跑步", ((CommunityTypeItemBean) chosen.getSerializableExtra("cItem")).getTypeName());

		SetActionPriceView price = Robolectric.buildActivity(SetActionPriceView.class).setup().get();
		((EditText) price.findViewById(R.id.oneRequest)).setText("成人");
		((EditText) price.findViewById(R.id.firstPrice)).setText("五十");
		price.findViewById(R.id.comfirmButton).performClick();
		// "五十" is not digits, so confirm shows this toast and the screen stays open.
		assertEquals("输入金额格式不正确！", ShadowToast.getTextOfLatestToast());
		((EditText) price.findViewById(R.id.firstPrice)).setText("50");
		price.findViewById(R.id.comfirmButton).performClick();
		assertTrue(price.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(price).getResultCode());
		// Once the price is "50", the screen finishes with RESULT_OK and puts an ActionCreateBean
		// under "obj".
		assertTrue(shadowOf(price).getResultIntent().getSerializableExtra("obj") instanceof ActionCreateBean);
	}
}
