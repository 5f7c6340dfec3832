/*
 * Shows a two-item sheet for a circle member: open the member's profile, or open ManipulateDialog4
 * to report them, with no admin action. Unlike the first two dialogs it keeps the context as a
 * plain Context without a cast, so it needs no particular activity type.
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

public class ManipulateDialog2 extends Dialog {

	/**
	 * Only the five-argument constructor sets this field, bean and handler, and both click
	 * listeners read them.
	 */
	private Context context;
	private TextView titleTv, tv1, tv2;
	private CircleMemberDetail bean;
	private int circleId;
	private Handler handler;

	public ManipulateDialog2(Context context) {
		super(context);
	}

	public ManipulateDialog2(Context context, int theme,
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
		setContentView(R.layout.circle_main_dialog3);
		titleTv = (TextView) findViewById(R.id.circle_main_dialog3_title);
		tv1 = (TextView) findViewById(R.id.circle_main_dialog3_tv1);
		tv2 = (TextView) findViewById(R.id.circle_main_dialog3_tv2);

		tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes first, then the profile screen starts with the member id as a
				// String extra.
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
				String userId = UserHelper.getUserId(context);
				// Integer.valueOf fails with NumberFormatException on a non-numeric stored user
				// id; circleId and handler pass on to the report dialog.
				new ManipulateDialog4(context, R.style.circle_mani_dialog_style, circleId, Integer.valueOf(userId), bean.getMemberId(), handler).show();
				cancel();
			}
		});
	}

}
