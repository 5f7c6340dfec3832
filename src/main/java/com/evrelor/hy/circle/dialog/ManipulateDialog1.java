/*
 * Shows an action sheet for one circle member: view the member's profile, ask the server to revoke
 * the member's admin role, or open ManipulateDialog4 to report them. The constructor's circle id,
 * member bean and handler feed both the revoke request and the report dialog. The context must be
 * a CircleJoinedActivityD for the constructor's cast to succeed.
 */
package com.evrelor.hy.circle.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.evrelor.hy.bean.CircleMemberDetail;
import com.evrelor.hy.circle.CircleJoinedActivityD;
import com.mimevio.activity.personal.yuan.OtherActivity;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.request.RequestFromService;
import com.mimevio.utils.Const;
import com.mimevio.utils.UserHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ManipulateDialog1 extends Dialog implements Handler.Callback {

	private Activity context;
	private int circleId;
	private TextView titleTv, tv1, tv2, tv3;
	private CircleMemberDetail bean;
	private Handler handler;

	public ManipulateDialog1(Context context) {
		super(context);
	}

	public ManipulateDialog1(Context context, int theme,
			CircleMemberDetail bean, int circleId, Handler handler) {
		super(context, theme);
		this.bean = bean;
		this.handler = handler;
		// Throws ClassCastException for any other activity and for any context that is not an
		// activity.
		this.context = (CircleJoinedActivityD) context;
		this.circleId = circleId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_main_dialog2);
		titleTv = (TextView) findViewById(R.id.circle_main_dialog2_title);
		tv1 = (TextView) findViewById(R.id.circle_main_dialog2_tv1);
		tv2 = (TextView) findViewById(R.id.circle_main_dialog2_tv2);
		tv3 = (TextView) findViewById(R.id.circle_main_dialog2_tv3);

		tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
				Intent intent = new Intent(context, OtherActivity.class);
				String userId = String.valueOf(bean.getMemberId());
				intent.putExtra("userId", userId);
				context.startActivity(intent);
			}
		});

		tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request is queued first and then the dialog closes; cancelAdmin does not
				// close the dialog itself, unlike setAdmin in ManipulateDialog.
				cancelAdmin();
				cancel();
			}
		});
		
		tv3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userId = UserHelper.getUserId(context);
				// A non-numeric stored user id makes Integer.valueOf throw NumberFormatException;
				// context, circleId and handler carry over to the report dialog.
				new ManipulateDialog4(context, R.style.circle_mani_dialog_style, circleId, Integer.valueOf(userId), bean.getMemberId(), handler).show();
				cancel();
			}
		});
	}

	private void cancelAdmin() {
		String userId = UserHelper.getUserId(context);
		// If building the JSON data throws, setUserId is skipped but the request is still sent.
		RequestBean item = new RequestBean();
		try {
			item.setData(new JSONObject().put("circleId", circleId).put(
					"memberId", bean.getMemberId()));
			item.setUserId(userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		item.setServiceURL(Const.Q_MEMEBER_CANCEL);
		// Code 305 is passed with the handler, separate from 304 for setting an admin and 303 for
		// reporting.
		RequestFromService service = new RequestFromService(handler, item, 305);
		service.execute();
		// The toast appears as soon as execute returns, without waiting for any reply.
		Toast.makeText(context, "撤销管理员", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns false for every message, so a Handler using this callback falls through to its own
	 * handleMessage.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		int what = msg.what;
		return false;
	}
	
	public CircleMemberDetail getBean() {
		return bean;
	}

}
