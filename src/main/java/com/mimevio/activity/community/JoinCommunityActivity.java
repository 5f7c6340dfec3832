/*
 * Shows three join-permission choices for a circle and sends the chosen value, "1", "2" or "3",
 * with the circle id from the "qId" extra and the user id to Const.Q_MEMEBER_JOIN_POWER under
 * request code 26. A background thread waits up to 10 seconds on the request and, on timeout,
 * posts a what-0 message carrying a network-failure text. handleMessage dismisses the progress
 * dialog for either outcome and uses isTimerOut so that a null response arriving after a timeout
 * shows no second error.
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

/**
 * 社区加入权限管理
 */
public class JoinCommunityActivity extends Activity implements View.OnClickListener, Handler.Callback {

	/** 标题 */
	private TextView title;
	private TextView nextButton;
	/** 返回按钮 */
	private View back;
	private View publicPower;
	private View nanagmentPower;
	private View createPower;

	// 请求是否已超时
	private boolean isTimerOut = false;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("JoinCommunityActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("JoinCommunityActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_managment_power_join_layout);

		initViews();
		initListensers();
		inintDatas();

	}

	private void initViews() {

		back = findViewById(R.id.back);
		publicPower = findViewById(R.id.publicPower);
		nanagmentPower = findViewById(R.id.nanagmentPower);
		createPower = findViewById(R.id.createPower);

		title = (TextView) findViewById(R.id.title);
		nextButton = (TextView) findViewById(R.id.createCommunity);

	}

	private void initListensers() {

		back.setOnClickListener(this);
		publicPower.setOnClickListener(this);
		nanagmentPower.setOnClickListener(this);
		createPower.setOnClickListener(this);
	}

	private void inintDatas() {
		title.setText(getResources().getString(R.string.q_power_join));
		// The layout's finish button is hidden; each option sends its request directly on click.
		nextButton.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.publicPower) {
			applicationPower(getIntent().getStringExtra("qId"), "1");
		} else if (v.getId() == R.id.nanagmentPower) {
			applicationPower(getIntent().getStringExtra("qId"), "2");
		} else if (v.getId() == R.id.createPower) {
			applicationPower(getIntent().getStringExtra("qId"), "3");
		}
	}

	private void applicationPower(String id, String joinPermission) {
		RequestBean item = new RequestBean();
		try {
			item.setData(new JSONObject().put("lastUpdateUserId", UserHelper.getUserId(this)).put("id", id)
					.put("joinPermission", joinPermission));
		} catch (Exception e) {
			e.printStackTrace();
		}
		item.setServiceURL(Const.Q_MEMEBER_JOIN_POWER);
		item.setUserId(UserHelper.getUserId(this));
		final RequestFromService service = new RequestFromService(this, item, 26);
		// The Handler is built on the thread running onClick, so the timeout message reaches
		// handleMessage on that thread.
		final Handler handler = new Handler(this);
		// Reset for each request so an earlier timeout does not hide this request's failure toast.
		isTimerOut = false;
		ProgressDialogUtil.showProgressDialog(findViewById(R.id.parentView), this,
				getString(R.string.q_option_request_power), getString(R.string.q_option_request_tip));
		service.execute();
		// 单独处理超时
		new Thread() {
			@Override
			public void run() {
				try {
					// Blocks this worker thread, not the UI, for at most 10000 ms; interruption
					// and execution errors are only logged and post nothing.
					service.get(10000L, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (TimeoutException e) {
					e.printStackTrace();
					isTimerOut = true;
					// Message.obtain sets what to 0 and obj to the text, which case 0 reads.
					Message message = Message.obtain(handler, 0, getResources().getString(
							R.string.request_net_faith));
					message.sendToTarget();
				}
			}
		}.start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 26:
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean data = (ResponseBean) msg.obj;
			if (data == null) {
				// After a timeout the user has already seen the network message, so a null
				// response only clears the flag.
				if (!isTimerOut) {
					Toast.makeText(this, getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
				} else {
					isTimerOut = false;
				}

			} else {
				// On success nothing further happens and the activity stays open.
				if (!"0000".equals(data.getCode())) {
					Toast.makeText(this, data.getMsg(), Toast.LENGTH_SHORT).show();
				}

			}
			break;
		case 0:
			String msg_time = (String) msg.obj;
			if (msg_time != null) {
				ProgressDialogUtil.dismissProgressDialog();
				Toast.makeText(this, msg_time, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		return false;
	}

}
