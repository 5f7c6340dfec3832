/*
 * Shows the user agreement layout. The back button closes the page. onResume and onPause report
 * the page and the session time to MobclickAgent analytics.
 */
package com.mimevio.activity.login_register;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.evrelor.hy.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户协议
 */
public class ClauseActivity extends Activity {

	@Override
	public void onResume() {
	    super.onResume();
		// The page name must match the onPageEnd call in onPause so that the two calls pair up.
		MobclickAgent.onPageStart("ClauseActivity"); // 统计页面
	    MobclickAgent.onResume(this);          //统计时长
	}

	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("ClauseActivity"); // onPageEnd 在 MobclickAgent.onPause 之前调用
	    MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clause_layout);
		findViewById(R.id.clause_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
