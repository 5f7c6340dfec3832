/*
 * Shows a confirm-or-cancel page that offers to open the system location settings. It closes at
 * once unless it was started with the "setCityGPS" extra set to that same text.
 */
package com.mimevio.widget.modifyview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.evrelor.hy.R;

/**
 * 弹出的选项页。"setCityGPS"：定位服务没开时询问是否去系统设置打开。
 */
public class ChoosePopOption extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setCityGPS is the only option asked for; without it there is nothing to choose.
		if (!"setCityGPS".equals(getIntent().getStringExtra("setCityGPS"))) {
			finish();
			return;
		}
		setContentView(R.layout.choose_pop_option);
		findViewById(R.id.pop_option_confirm).setOnClickListener(this);
		findViewById(R.id.pop_option_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.pop_option_confirm) {
			startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		}
		// Either button ends the page; confirm first launches the location settings screen.
		finish();
	}
}
