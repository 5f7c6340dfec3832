/*
 * Runs the second step of password recovery for the phone number passed in the launching Intent.
 * On start it requests an SMS code, then checks the code the user types, then submits the new
 * password. Each request builds a RequestBean, shows a progress dialog, starts a
 * RequestFromService with a tag (4, 5 or 6) and waits on it from a background thread for at most
 * 10 seconds. handleMessage routes each reply by its tag, so a successful code check is what
 * triggers the password update. A 60-second countdown gates resending the code.
 */
package com.mimevio.activity.login_register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.request.RequestFromService;
import com.mimevio.utils.Const;
import com.mimevio.utils.ProgressDialogUtil;
import com.txr.codec.binary.Base64;
import com.txr.codec.digest.DigestUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public class ForgetPwdSecondStepActivity extends Activity implements View.OnClickListener, Handler.Callback{
	private View nextStep1,back;
	private TextView getVerifyButton;
	private EditText registerPwd;
	private EditText verifyCode;
	private String password;
	/**
	 * There is one flag per request. A flag is set when that request's 10-second wait times out,
	 * so a later null reply with the same tag does not show a second failure toast.
	 */
	private boolean isTimerOut_loadVerifyCode = false;
	private boolean isTimerOut_commitVerify_Pwd = false;
	private boolean isTimerOut_updatePwd = false;
	/**
	 * True only after the countdown has finished; taps on the resend button are ignored while it
	 * is false.
	 */
	private boolean isSend = false;
	private String cellPhone;
	private CountDownTimer countDownTimer;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ForgetPwdSecondStepActivity"); // 统计页面
		MobclickAgent.onResume(this);// 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ForgetPwdSecondStepActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Stops pending ticks from writing to the button after the activity is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd_page_two_layout);
		initView();
		initListener();
		initDatas();
	}
	
	private void initView() {
		nextStep1 = findViewById(R.id.nextStep1);
		back = findViewById(R.id.back);
		getVerifyButton = (TextView) findViewById(R.id.getVerifyButton);
		registerPwd = (EditText) findViewById(R.id.registerPwd);
		verifyCode = (EditText) findViewById(R.id.verifyCode);
	}
	
	private void initListener() {
		nextStep1.setOnClickListener(this);
		back.setOnClickListener(this);
		getVerifyButton.setOnClickListener(this);
	}
	
	/**
	 * The phone number read from the "getCell" extra is reused by every request here. The
	 * countdown starts before the first request, so resending stays locked while the initial code
	 * is sent.
	 */
	private void initDatas() {
		//获取手机号
		cellPhone = this.getIntent().getStringExtra("getCell");
		//1分钟倒计时
		timerCount(60000,1000);
		//请求验证码
		loadVerifyCode(cellPhone);
	}
	
	//计时器
	private void timerCount(int minute, int second) {
		// Cancelling the old timer first keeps a single countdown writing to the button when a
		// resend restarts it.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		// Despite the parameter names, both values are milliseconds: the total length is 60000 and
		// the tick interval is 1000.
		countDownTimer = new CountDownTimer(minute, second) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Shows the whole seconds left, truncated; with 42500 ms remaining the button
				// reads 重发验证码（42）.
				getVerifyButton.setText("重发验证码".concat("（").
						concat(String.valueOf(millisUntilFinished/1000)).
						concat("）"));
				isSend = false;
			}
			@Override
			public void onFinish() {
				getVerifyButton.setText("重发验证码");
				isSend = true;
			}

		}.start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.nextStep1) {
			String strVerifyCode = verifyCode.getText().toString().trim();
			// Kept in a field because it is sent only later, from handleMessage, once the code
			// check succeeds.
			password = registerPwd.getText().toString().trim();
			if (!"".equals(strVerifyCode)  && !"".equals(password)) {
				// Only the code and the phone number go to the check; the password waits for that
				// reply.
				commitVerify_Pwd(strVerifyCode, cellPhone);
			} else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.cellphone_faith_empty), Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.getVerifyButton) {
			// Ignored during the countdown; once the countdown has finished, a tap restarts it and
			// requests a new code.
			if (isSend) {
				//1分钟倒计时
				timerCount(60000,1000);
				//请求验证码
				loadVerifyCode(cellPhone);
			}
		}
	}
	
	/**
	 * @Description : 获取验证码
	 * @param cellPhone
	 */
	@SuppressLint("ShowToast")
	private void loadVerifyCode(String cellPhone) {
		RequestBean item = new RequestBean();
		try {
			// A JSON failure is only logged, and the request is still sent without data.
			item.setData(new JSONObject().put(
					"userMobile", cellPhone));
		} catch (Exception e) {
			e.printStackTrace();
		}
		item.setServiceURL(Const.FORGET_PASSWORD_VERIFY);
		// This handler is used only for the timeout message posted from the waiting thread. It
		// dispatches to handleMessage on the thread that created it.
		final Handler handler = new Handler(this);
		// The tag 4 matches the case in handleMessage that reads this request's ResponseBean.
		final RequestFromService service = new RequestFromService(this, item,
				4);
		ProgressDialogUtil.showProgressDialog(findViewById(R.id.parentView), this, getResources().getString(R.string.request_verify),
				getResources().getString(R.string.request_verify_tip));
		service.execute();

		// get blocks for up to 10 seconds, so the wait runs on its own thread rather than the UI
		// thread. Only a timeout reaches the user; an interruption or an execution error is just
		// logged.
		new Thread() {
			public void run() {
				try {
					service.get(10 * 1000, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (TimeoutException e) {
					e.printStackTrace();
					// Set before posting, so case 4 can recognise a null reply that arrives after
					// the timeout toast has already been shown.
					isTimerOut_loadVerifyCode = true;
					Message message = Message.obtain(handler,
							0,
							getResources()
									.getString(R.string.request_net_faith));
					message.sendToTarget();
				}
			}
		}.start();
	}
	
	//验证数字是否正确
	@SuppressLint("ShowToast")
	private void commitVerify_Pwd(String strVerifyCode, String strPwd) {
		RequestBean item = new RequestBean();
		try {
			// The second parameter, given the phone number by onClick, fills "userMobile".
			item.setData(new JSONObject().put("userMobile", strPwd)
					.put("verifyCode", strVerifyCode));
		} catch (Exception e) {
			e.printStackTrace();
		}
		item.setServiceURL(Const.COMFIRM_VERIFY);
		final Handler handler = new Handler(this);
		final RequestFromService service = new RequestFromService(this, item,
				5);
		ProgressDialogUtil.showProgressDialog(findViewById(R.id.parentView), this, getResources().getString(R.string.commit_verify),
				getResources().getString(R.string.commit_verify_tip));
		service.execute();

		new Thread() {
			public void run() {
				try {
					service.get(10 * 1000, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (TimeoutException e) {
					e.printStackTrace();
					isTimerOut_commitVerify_Pwd = true;
					Message message = Message.obtain(handler,
							0,
							getResources()
									.getString(R.string.request_net_faith));
					message.sendToTarget();
				}
			}
		}.start();
	}
	
	//更换密码
	@SuppressLint("ShowToast")
	private void updatePwd(String strVerifyCode, String strPwd) {
		RequestBean item = new RequestBean();
		try {
			// The first argument fills "userMobile". The new password is sent as the 32-character
			// MD5 hex of the Base64 text of its UTF-8 bytes.
			item.setData(new JSONObject().put("userMobile", strVerifyCode)
					.put("loginPwd",
							DigestUtils.md5Hex(new Base64().encode(strPwd.getBytes("UTF-8")))));//更改过后的新密码
		} catch (Exception e) {
			e.printStackTrace();
		}
		item.setServiceURL(Const.FORGET_PASSWORD_VERIFY_UPDATE);
		final Handler handler = new Handler(this);
		final RequestFromService service = new RequestFromService(this, item,
				6);
		ProgressDialogUtil.showProgressDialog(findViewById(R.id.parentView), this, getResources().getString(R.string.update_pwd),
				getResources().getString(R.string.update_pwd_tip));
		service.execute();

		new Thread() {
			public void run() {
				try {
					service.get(10 * 1000, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (TimeoutException e) {
					e.printStackTrace();
					isTimerOut_updatePwd = true;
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
		// Tags 4, 5 and 6 carry a ResponseBean for the code request, the code check and the
		// password update. Tag 0 carries the timeout text posted by a waiting thread.
		switch (msg.what) {
		case 4:
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean statusBean = (ResponseBean) msg.obj;
			if (statusBean != null) {
				isTimerOut_loadVerifyCode = false;
				// "0000" is treated as success, and the reply's record is written straight into
				// the code field.
				if ("0000".equals(statusBean.getCode())) {
					verifyCode.setText(statusBean.getRecord());
				} else {
					Toast.makeText(getApplicationContext(), statusBean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			} else {
				// A null reply counts as a failure. If a timeout toast was already shown, the flag
				// is cleared instead of showing a second toast.
				if (!isTimerOut_loadVerifyCode) {
					Toast.makeText(this, getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
				} else {
					isTimerOut_loadVerifyCode = false;
				}
			}
			break;
		case 5:
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean responseBean_commitVerify_Pwd = (ResponseBean) msg.obj;
			if (responseBean_commitVerify_Pwd != null) {
				isTimerOut_commitVerify_Pwd = false;
				if ("0000".equals(responseBean_commitVerify_Pwd.getCode())) {
					// Chains into the update using the phone number and the password stored by
					// onClick.
					updatePwd(cellPhone, password);
				} else {
					Toast.makeText(this, responseBean_commitVerify_Pwd.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				if (!isTimerOut_commitVerify_Pwd) {
					Toast.makeText(this, getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
				} else {
					isTimerOut_commitVerify_Pwd = false;
				}
			}
			break;
		case 6:
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean responseBean_updatePwd = (ResponseBean) msg.obj;
			if (responseBean_updatePwd != null) {
				isTimerOut_updatePwd = false;
				if ("0000".equals(responseBean_updatePwd.getCode())) {
					// Returns RESULT_OK with the extra "ok"="ok" to the calling activity before
					// finishing.
					Intent intent = new Intent();
					intent.putExtra("ok", "ok");
					setResult(RESULT_OK, intent);
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.update_pwd_successful), Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(getApplicationContext(), responseBean_updatePwd.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				if (!isTimerOut_updatePwd) {
					Toast.makeText(this, getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
				} else {
					isTimerOut_updatePwd = false;
				}
			}
			break;
		// Dismisses the dialog only when the message has text; each timeout message posted in this
		// class carries one.
		case 0:
			String msgErrorInfo = (String) msg.obj;
			if (msgErrorInfo != null) {
				ProgressDialogUtil.dismissProgressDialog();
				Toast.makeText(this, msgErrorInfo, Toast.LENGTH_SHORT).show();
			}
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well; for a plain Handler
		// that does nothing.
		return false;
	}

}
