package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the umeng social SDK's WXCallbackActivity (no registry serves it): the screen
 * WeChat opens to hand back a share or sign-in result. WeChat isn't available here, so there is
 * never a result to take: the screen closes at once.
 */
public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
