/*
 * First step of binding a mobile number: checks the typed number against a pattern, then opens
 * BindCellphoneSecondStepActivity with it under the "getCell" extra. This activity also passes the
 * result back. When the second step returns RESULT_OK with an "ok" extra equal to "ok", the same
 * Intent is returned to this activity's caller and the activity finishes.
 */
package com.mimevio.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.umeng.analytics.MobclickAgent;

public class BindCellphoneFirstStepActivity extends Activity implements
		View.OnClickListener {
	private View back;
	private TextView title, nextButton;
	private EditText cellPhone;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BindCellphoneFirstStepActivity");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BindCellphoneFirstStepActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_bind_cellphone_one_layout);
		initView();
		initListener();
		initDatas();
	}

	private void initDatas() {
		title.setText(getResources().getString(
				R.string.personal_bind_verify_cellphone));
		nextButton.setText(getResources().getString(R.string.next_step));
	}

	private void initView() {
		back = findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		nextButton = (TextView) findViewById(R.id.createCommunity);
		cellPhone = (EditText) findViewById(R.id.cellPhone);
	}

	private void initListener() {
		nextButton.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			this.finish();
		} else if (v.getId() == R.id.createCommunity) {
			// The trimmed text may start with +86 or 86, followed by 1, a digit from 1 to 9, and
			// nine more digits. An eleven-digit number starting 10, or one with a trailing letter,
			// fails and shows a toast.
			if (cellPhone.getText().toString().trim()
					.matches("((\\+86)|(86))?(1)[1-9]\\d{9}")) {
				Intent intent = new Intent(this,
						BindCellphoneSecondStepActivity.class);
				intent.putExtra("getCell", cellPhone.getText().toString()
						.trim());
				// Request code 0 is the only code onActivityResult handles.
				startActivityForResult(intent, 0);
			} else {
				Toast.makeText(this, "手机格式不正确！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only RESULT_OK with a non-null Intent is handled, so cancelling the second step leaves
		// this screen open.
		if (RESULT_OK == resultCode) {
			if (data != null) {
				switch (requestCode) {
				case 0:
					String result = data.getStringExtra("ok");
					if ("ok".equals(result)) {
						setResult(RESULT_OK, data);
						finish();
					}
					break;
				}
			}
		}

	}
}
