/*
 * Shows the same two-item member sheet as ManipulateDialog2, built on the circle_main_dialog4
 * layout: a profile view, or a handoff to ManipulateDialog4 for reporting, with the constructor's
 * circle id and handler passed through.
 */
package com.evrelor.hy.circle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.evrelor.hy.bean.CircleMemberDetail;
import com.mimevio.activity.personal.yuan.OtherActivity;
import com.mimevio.utils.UserHelper;

public class ManipulateDialog3 extends Dialog {

	/**
	 * A plain Context with no cast, so the constructor accepts any context the caller has.
	 */
	private Context context;
	private TextView titleTv, tv1, tv2;
	private CircleMemberDetail bean;
	private int circleId;
	private Handler handler;

	public ManipulateDialog3(Context context) {
		super(context);
	}

	public ManipulateDialog3(Context context, int theme,
			CircleMemberDetail bean, int circleId, Handler handler) {
		super(context, theme);
		this.bean = bean;
		this.context = context;
		this.circleId = circleId;
		this.handler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_main_dialog4);
		titleTv = (TextView) findViewById(R.id.circle_main_dialog4_title);
		tv1 = (TextView) findViewById(R.id.circle_main_dialog4_tv1);
		tv2 = (TextView) findViewById(R.id.circle_main_dialog4_tv2);

		tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss skips any OnCancelListener, whereas the report item below uses cancel,
				// which runs that listener before dismissing.
				ManipulateDialog3.this.dismiss();
				Intent intent = new Intent(context, OtherActivity.class);
				// The member id is sent as a String under the userId extra.
				String userId = String.valueOf(bean.getMemberId());
				intent.putExtra("userId", userId);
				context.startActivity(intent);
			}
		});
		
		tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userId = UserHelper.getUserId(context);
				// The new dialog is shown before this one is cancelled; a non-numeric stored user
				// id makes Integer.valueOf throw NumberFormatException.
				new ManipulateDialog4(context, R.style.circle_mani_dialog_style, circleId, Integer.valueOf(userId), bean.getMemberId(), handler).show();
				cancel();
			}
		});
	}


}
