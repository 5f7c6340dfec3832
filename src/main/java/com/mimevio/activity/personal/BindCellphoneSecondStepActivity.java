/*
 * Second step of binding a phone number. The number arrives in the launching Intent's "getCell"
 * extra; a verification code is requested at once, and a 60-second resend countdown starts. On
 * submit, the typed code is checked on the server with request code 5. Only a "0000" reply
 * triggers the password update with code 6, and a "0000" reply to that update returns RESULT_OK
 * and closes the screen. Each request runs through RequestFromService while a plain thread waits
 * up to 10 seconds. On timeout that thread posts message 0 and sets a per-request flag, so
 * handleMessage shows one network-failure toast rather than also the generic failure toast.
 */
package com.mimevio.activity.personal;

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

public class BindCellphoneSecondStepActivity extends Activity implements View.OnClickListener, Handler.Callback{

	
	private View back;
	private TextView title;
	private TextView nextButton;
	private TextView getVerifyButton;
	private EditText registerPwd;
	private EditText verifyCode;
	private String cellPhone;
	private String password;
	/**
	 * Set by the waiting thread when the code request times out. handleMessage case 4 reads and
	 * clears it on the main thread, so a later null result adds no second toast. It is volatile
	 * because both threads touch it.
	 */
	private volatile boolean isTimerOut_loadVerifyCode = false;
	/**
	 * Same timeout role as above, for the code check; it is cleared in case 5.
	 */
	private volatile boolean isTimerOut_commitVerify_Pwd = false;
	/**
	 * Same timeout role, for the password update; it is cleared in case 6.
	 */
	private volatile boolean isTimerOut_updatePwd = false;
	/**
	 * True only after the countdown has finished. onClick ignores the resend button while it is
	 * false.
	 */
	private boolean isSend = false;
	/**
	 * Latest countdown only. onDestroy cancels it so its ticks stop updating the button once the
	 * activity is gone.
	 */
	private CountDownTimer countDownTimer;
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BindCellphoneSecondStepActivity"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("BindCellphoneSecondStepActivity"); // 保证 onPageEnd 在 onPause 之前调用
	    MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		if(countDownTimer!=null){
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_bind_cellphone_two_layout);
		
		initView();
		initListener();
		initDatas();
	}

	private void initView() {
		back=findViewById(R.id.back);
		title=(TextView) findViewById(R.id.title);
		nextButton=(TextView) findViewById(R.id.createCommunity);
		getVerifyButton=(TextView) findViewById(R.id.getVerifyButton);
		registerPwd=(EditText) findViewById(R.id.registerPwd);
		verifyCode=(EditText) findViewById(R.id.verifyCode);
	}



	private void initListener() {
		nextButton.setOnClickListener(this);
		back.setOnClickListener(this);
		getVerifyButton.setOnClickListener(this);
	}

	/**
	 * The countdown starts before the first code request, so isSend is false and resend is blocked
	 * from the start.
	 */
	private void initDatas() {
		cellPhone = getIntent().getStringExtra("getCell");
		timerCount(60000, 1000);
		loadVerifyCode(cellPhone);
		title.setText(getResources().getString(R.string.personal_bind_verify_set));
		nextButton.setText(getResources().getString(R.string.compelte_step));
	}
	
	/**
	 * Counts down total ms and fires every tick ms. With 60000 and 1000, millisUntilFinished/1000
	 * truncates, so a tick at 59400 ms reads 59. onFinish drops the number and allows a resend.
	 */
	private void timerCount(int total,int tick){
		countDownTimer = new CountDownTimer(total,tick) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				getVerifyButton.setText("重发验证码（".concat(String.valueOf(millisUntilFinished/1000)).concat("）"));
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
		if(v.getId()==R.id.createCommunity){
			// Both fields are trimmed, so whitespace-only input counts as empty and gets the
			// toast. The password is kept in a field because it is sent only later, after case 5
			// sees a successful code check.
			String strVerifyCode=verifyCode.getText().toString().trim();
			password=registerPwd.getText().toString().trim();
			if(!"".equals(strVerifyCode)&&!"".equals(password)){
				// The second argument is the phone number; commitVerify_Pwd sends it as
				// userMobile.
				commitVerify_Pwd(strVerifyCode,cellPhone);
				
			}else{
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.cellphone_faith_empty), Toast.LENGTH_SHORT).show();
			}
		}else if(v.getId()==R.id.back){
			finish();
		}else if(v.getId()==R.id.getVerifyButton&&isSend){
			timerCount(60000, 1000);
			loadVerifyCode(cellPhone);
		}
		
	}
	
	/**
	 * Shows a progress dialog and starts the request. A plain thread then blocks on get with a
	 * 10-second limit, so the main thread never waits. Only a timeout reaches the user from here;
	 * interrupt and execution errors are just printed.
	 */
	private void loadVerifyCode(String cellPhone){
		RequestBean request=new RequestBean();
		try {
			request.setData(new JSONObject().put("userMobile", cellPhone));
		} catch (Exception e) {
			e.printStackTrace();
		}
		request.setServiceURL(Const.GET_VERIFY_URL);
		// Created on the calling main thread, so message 0 posted from the waiting thread is
		// handled on the main thread.
		final Handler handler=new Handler(this);
		final RequestFromService service=new RequestFromService(BindCellphoneSecondStepActivity.this, request, 4);
		ProgressDialogUtil.showProgressDialog(findViewById(R.id.parentView),BindCellphoneSecondStepActivity.this, getResources().getString(R.string.request_verify), getResources().getString(R.string.request_verify_tip));
		service.execute();
		new Thread(){
			public void run() {
				
				try {
					service.get(10000L, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (TimeoutException e) {
					e.printStackTrace();
					isTimerOut_loadVerifyCode = true;
					// Message 0 carries the failure text. handleMessage dismisses the dialog and
					// shows it as a toast.
					Message message=Message.obtain(handler, 0,getResources().getString(R.string.request_net_faith));
					message.sendToTarget();
				}
			}
		}.start();
	}

	
	
	/**
	 * Sends the typed code, with the value in strPwd (the phone number from onClick) as
	 * userMobile. It uses the same wait-and-timeout pattern as loadVerifyCode, with code 5 and its
	 * own flag.
	 */
	private void commitVerify_Pwd(String strVerifyCode,String strPwd){
		RequestBean request=new RequestBean();
		try {
			request.setData(new JSONObject().put("userMobile", strPwd).put("verifyCode", strVerifyCode));
		} catch (Exception e) {
			e.printStackTrace();
		}
		request.setServiceURL(Const.COMFIRM_VERIFY);
		final Handler handler=new Handler(this);
		final RequestFromService service=new RequestFromService(BindCellphoneSecondStepActivity.this, request, 5);
		ProgressDialogUtil.showProgressDialog(findViewById(R.id.parentView),BindCellphoneSecondStepActivity.this, getResources().getString(R.string.commit_verify), getResources().getString(R.string.commit_verify_tip));
		service.execute();
		new Thread(){
			public void run() {
				
				try {
					service.get(10000L, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (TimeoutException e) {
					e.printStackTrace();
					isTimerOut_commitVerify_Pwd = true;
					Message message=Message.obtain(handler, 0,getResources().getString(R.string.request_net_faith));
					message.sendToTarget();
				}
			}
		}.start();
	}
	
	
	/**
	 * Called only from case 5 after a "0000" check. The first argument, cellPhone, goes out as
	 * userMobile. The second is turned into UTF-8 bytes, Base64 encoded, then MD5 hashed to hex
	 * for loginPwd. An encoding exception is only printed, and the request is still sent.
	 */
	private void updatePwd(String strVerifyCode,String strPwd){
		RequestBean request=new RequestBean();
		try {
			request.setData(new JSONObject().put("userMobile", strVerifyCode).put("loginPwd", DigestUtils.md5Hex(new Base64().encode(strPwd.getBytes("UTF-8")))));
		} catch (Exception e) {
			e.printStackTrace();
		}
		request.setServiceURL(Const.FORGET_PASSWORD_VERIFY_UPDATE);
		final Handler handler=new Handler(this);
		final RequestFromService service=new RequestFromService(BindCellphoneSecondStepActivity.this, request, 6);
		ProgressDialogUtil.showProgressDialog(findViewById(R.id.parentView),BindCellphoneSecondStepActivity.this, getResources().getString(R.string.update_pwd), getResources().getString(R.string.update_pwd_tip));
		service.execute();
		new Thread(){
			public void run() {
				
				try {
					service.get(10000L, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (TimeoutException e) {
					e.printStackTrace();
					isTimerOut_updatePwd = true;
					Message message=Message.obtain(handler, 0,getResources().getString(R.string.request_net_faith));
					message.sendToTarget();
				}
			}
		}.start();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			String data0=(String) msg.obj;
			if(data0!=null){
				ProgressDialogUtil.dismissProgressDialog();
				Toast.makeText(BindCellphoneSecondStepActivity.this, data0, Toast.LENGTH_SHORT).show();
			}
			break;
		case 4:
			// 获取校验码
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean data4=(ResponseBean) msg.obj;
			if(data4==null){
				if(!isTimerOut_loadVerifyCode){
					Toast.makeText(BindCellphoneSecondStepActivity.this, getResources().getString(R.string.request_faith),Toast.LENGTH_SHORT).show();
				}else{
					isTimerOut_loadVerifyCode = false;
				}
				
			}else{
				isTimerOut_loadVerifyCode = false;
				if("0000".equals(data4.getCode())){
					// On success the record from the reply is filled into the code box.
					verifyCode.setText(data4.getRecord());
					
				}else{
					Toast.makeText(getApplicationContext(), data4.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;

		case 5:
			// 校验验证码
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean data5=(ResponseBean) msg.obj;
			if(data5==null){
				
				if(!isTimerOut_commitVerify_Pwd){
					Toast.makeText(BindCellphoneSecondStepActivity.this, getResources().getString(R.string.request_faith),Toast.LENGTH_SHORT).show();
				}else{
					isTimerOut_commitVerify_Pwd = false;
				}
				
			}else{
				isTimerOut_commitVerify_Pwd = false;
				if("0000".equals(data5.getCode())){
					// Chains the final step, using cellPhone and the password saved in onClick.
					updatePwd(cellPhone,password);
				}else{
					Toast.makeText(BindCellphoneSecondStepActivity.this, data5.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 6:
			// 修改密码
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean data6=(ResponseBean) msg.obj;
			if(data6==null){
				
				if(!isTimerOut_updatePwd){
					Toast.makeText(BindCellphoneSecondStepActivity.this, getResources().getString(R.string.request_faith),Toast.LENGTH_SHORT).show();
				}else{
					isTimerOut_updatePwd = false;
				}
				
			}else{
				isTimerOut_updatePwd = false;
				if("0000".equals(data6.getCode())){
					Intent intent=new Intent();
					// The caller receives RESULT_OK with an "ok" extra equal to "ok".
					intent.putExtra("ok", "ok");
					setResult(RESULT_OK, intent);
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.update_pwd_successful), Toast.LENGTH_SHORT).show();
					finish();

				}else{
					Toast.makeText(getApplicationContext(), data6.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			
			break;
		}
		return false;
	}

}
