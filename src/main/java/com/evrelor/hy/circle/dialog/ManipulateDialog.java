/*
 * Shows a three-item action sheet for one circle member: the first item opens that member's
 * profile, the second asks the server to make the member an admin, and the third hands off to
 * ManipulateDialog4 to report them. The circle id, member bean and handler given to the
 * constructor go into the admin request or on to the report dialog. The flag field records whether
 * the admin request was sent.
 */
package com.evrelor.hy.circle.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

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

public class ManipulateDialog extends Dialog {

	/**
	 * Held as Activity so that startActivity can be called on it; the constructor casts the
	 * context to CircleJoinedActivityD, so any other context throws ClassCastException.
	 */
	private Activity context;
	private TextView titleTv, tv1, tv2, tv3;
	private CircleMemberDetail bean;

	/**
	 * Stays 1 until setAdmin runs, then becomes 2; getFlag exposes it so code holding the dialog
	 * can check it after the dialog closes.
	 */
	private int flag = 1;
	private int circleId;

	private Handler handler;

	public ManipulateDialog(Context context) {
		super(context);
		flag = 1;
	}

	public ManipulateDialog(Context context, int theme,
			CircleMemberDetail bean, int circleId, Handler handler) {
		super(context, theme);
		this.handler = handler;
		this.bean = bean;
		this.context = (CircleJoinedActivityD) context;
		this.circleId = circleId;
		flag = 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_main_dialog1);
		titleTv = (TextView) findViewById(R.id.circle_main_dialog1_title);
		tv1 = (TextView) findViewById(R.id.circle_main_dialog1_tv1);
		tv2 = (TextView) findViewById(R.id.circle_main_dialog1_tv2);
		tv3 = (TextView) findViewById(R.id.circle_main_dialog1_tv3);
		
		tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
				Intent intent = new Intent(context, OtherActivity.class);
				// The profile screen receives the member id as a String extra under the key
				// userId.
				String userId = String.valueOf(bean.getMemberId());
				intent.putExtra("userId", userId);
				context.startActivity(intent);
			}
		});
		
		tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setAdmin();
			}
		});
		
		tv3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userId = UserHelper.getUserId(context);
				// Integer.valueOf throws NumberFormatException if the stored user id is not
				// numeric; the report dialog is shown before this one is cancelled.
				new ManipulateDialog4(context, R.style.circle_mani_dialog_style, circleId, Integer.valueOf(userId), bean.getMemberId(), handler).show();
				cancel();
			}
		});
	}
	
	private void setAdmin() {
		String userId = UserHelper.getUserId(context);
		RequestBean item = new RequestBean();
		try {
			item.setData(new JSONObject().put("circleId", circleId).put(
					"memberId", bean.getMemberId()));
			item.setUserId(userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		item.setServiceURL(Const.Q_MEMEBER_SET);
		// Code 304 is passed along with the shared handler; the report request uses 303 and the
		// cancel-admin request uses 305.
		RequestFromService service = new RequestFromService(handler, item, 304);
		service.execute();
		// Set before cancel so the value is already 2 by the time the dialog closes.
		flag = 2;
		cancel();
	}

	public int getFlag() {
		return flag;
	}
	
	public CircleMemberDetail getBean() {
		return bean;
	}

}
