/*
 * Shows a dialog after a circle is joined. Its one button closes the dialog and opens the circle
 * screen, passing the circle's logo, background, id and name from the HotCircleView given at
 * construction.
 */
package com.evrelor.hy.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.evrelor.hy.bean.HotCircleView;
import com.evrelor.hy.circle.CircleJoinedActivityD;

public class CircleJoinedDialog extends Dialog {

	private TextView stepIntoTv;

	private HotCircleView hotCircleView;

	private Context context;

	/**
	 * Both public constructors keep the context and circle, which the click handler in onCreate
	 * reads.
	 */
	public CircleJoinedDialog(Context context, HotCircleView hcv) {
		super(context);
		this.hotCircleView = hcv;
		this.context = context;
	}

	public CircleJoinedDialog(Context context, int theme, HotCircleView hcv) {
		super(context, theme);
		this.hotCircleView = hcv;
		this.context = context;
	}

	protected CircleJoinedDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circlejoin_dialog);
		// The view lookup must follow setContentView, or findViewById finds nothing.
		stepIntoTv = (TextView) findViewById(R.id.cjd_tv2);
		//点击进入府邸
		stepIntoTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the new activity starts, so it does not stay over
				// the returning screen.
				dismiss();
				Intent intent=new Intent(context,CircleJoinedActivityD.class);
				intent.putExtra("circleLog",hotCircleView.getCircleLogoUrl());
				// The background extra is only added when a background object exists, so the
				// target screen may see it absent.
				if(hotCircleView.getCircleBackgroud()!=null){
				intent.putExtra("backGroundUrl",hotCircleView.getCircleBackgroud().getPhotoUrl());
				}
				// The id is sent as a String built by concatenation, not as a number.
				intent.putExtra("id",""+hotCircleView.getCircleId());
				intent.putExtra("title",hotCircleView.getCircleName());
				context.startActivity(intent);
			}
		});
	}

}
