/*
 * Lets the user set a community's browse permission: tapping one option sends an update for the
 * community id in the "qId" extra, with "1" for the publicPower view and "2" for the secret view.
 * While the request runs, a progress dialog is shown and a background thread waits up to 10
 * seconds for it. On timeout, that thread posts a message with what 0 back to this activity.
 * handleMessage reports failures, and the isTimerOut flag stops a late empty response after a
 * timeout from showing a second error.
 */
package com.mimevio.activity.community;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.request.RequestFromService;
import com.mimevio.utils.Const;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public class BrowerCommunityActivity extends Activity implements View.OnClickListener, Handler.Callback {

	private View back, publicPower, secret;
	private TextView title, nextButton;
	/**
	 * Set when the timeout message is handled and cleared by the next code 27 message, so one
	 * timeout gives a single error toast.
	 */
	private boolean isTimerOut = false;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BrowerCommunityActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BrowerCommunityActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_managment_power_browser_layout);
		initViews();
		initListensers();
		inintDatas();
	}

	private void initViews() {
		back = findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		nextButton = (TextView) findViewById(R.id.createCommunity);
		publicPower = findViewById(R.id.publicPower);
		secret = findViewById(R.id.secret);
	}

	private void initListensers() {
		back.setOnClickListener(this);
		publicPower.setOnClickListener(this);
		secret.setOnClickListener(this);
	}

	private void inintDatas() {
		title.setText(getResources()
				.getString(R.string.q_power_browers));
		// The title bar's action button is not used on this screen.
		nextButton.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.publicPower) {
			applicationPower(getIntent().getStringExtra("qId"),"1");
		} else if (v.getId() == R.id.secret) {
			applicationPower(getIntent().getStringExtra("qId"),"2");
		}
	}

	/**
	 * Builds the body from the current user id, the community id and the permission value, then
	 * starts the request and a watchdog thread. If a JSON put throws, the exception is only
	 * printed and setData is skipped.
	 */
	private void applicationPower(String id, String browsePermission) {
		RequestBean item = new RequestBean();
		try {
			item.setData(new JSONObject().put("lastUpdateUserId",
					UserHelper.getUserId(this)).put("id", id).put("browsePermission", browsePermission));
		} catch (Exception e) {
			e.printStackTrace();
		}
		item.setServiceURL(Const.Q_MEMEBER_BROWSER_POWER);
		item.setUserId(UserHelper.getUserId(this));
		final RequestFromService service = new RequestFromService(
				this, item, 27);
		// Created on the UI thread inside onClick, so a message posted from the watchdog thread is
		// handled on the UI thread.
		final Handler handler = new Handler(this);
		ProgressDialogUtil.showProgressDialog(findViewById(R.id.parentView),
				this, getString(R.string.q_option_request_power),
				getString(R.string.q_option_request_tip));
		service.execute();
		new Thread() {
			@Override
			public void run() {
				try {
					// Blocks only this background thread; an interruption or execution failure is
					// only printed, and only a timeout is reported to the user.
					service.get(10000, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (TimeoutException e) {
					e.printStackTrace();
					Message message = Message.obtain(handler,
							0,
							getResources()
									.getString(R.string.request_net_faith));
					message.sendToTarget();
				}
			}
		}.start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Code 27 matches the code given to RequestFromService, and obj is expected to be a
		// ResponseBean. A null bean means failure, and any code other than "0000" shows the
		// server's message.
		case 27: {
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean data = (ResponseBean) msg.obj;
			if (data == null) {
				// Example: after a timeout the flag is true, so a null response arriving later
				// shows nothing and only resets the flag.
				if (!isTimerOut) {
					Toast.makeText(
							this,
							getResources()
									.getString(R.string.request_faith), Toast.LENGTH_SHORT)
							.show();
				} else {
					isTimerOut = false;
				}
			} else if (!"0000".equals(data.getCode())) {
				Toast.makeText(this, data.getMsg(), Toast.LENGTH_SHORT).show();
			}
			isTimerOut = false;

			break;
		}
		// Timeout message from the watchdog thread; obj carries the failure text.
		case 0: {
			isTimerOut = true;
			String data = (String) msg.obj;
			if (data != null) {
				ProgressDialogUtil.dismissProgressDialog();
				Toast.makeText(this, data, Toast.LENGTH_SHORT).show();
			}
			break;
		}
		default:
			break;
		}
		return false;
	}
}
