/*
 * Opens the page that its Intent points to when the span is tapped, keeping the color and
 * underline handling of MyClickableSpan2.
 */
package com.evrelor.hy.widget.textintent;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * 点击事件 接口 点击后打开 Intent 指向的页面；颜色与下划线同 MyClickableSpan2
 */
public class MyClickableSpan extends MyClickableSpan2 {
	private Context context;
	private Intent intent;

	public MyClickableSpan(int color, Context context, Intent intent) {
		// The two null arguments go to MyClickableSpan2. This class keeps its own context and
		// intent for onClick.
		super(color, context, null, null);
		this.context = context;
		this.intent = intent;
	}

	@Override
	public void onClick(View widget) {
		// When context is not an Activity, Android requires the intent to carry
		// FLAG_ACTIVITY_NEW_TASK for this call.
		context.startActivity(intent);
	}
}
