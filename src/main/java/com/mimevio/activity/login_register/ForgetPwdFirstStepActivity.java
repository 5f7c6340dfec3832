/*
 * Runs the reset-password screen: the user enters a phone number, requests an SMS verification
 * code, then submits the code with a new password entered twice. Each network step builds a
 * RequestBean, shows a progress dialog, starts a RequestFromService tagged 4, 5 or 6, and starts a
 * watcher thread that waits up to ten seconds before posting a timeout message. Replies come back
 * through handleMessage, where cases 4, 5 and 6 match those tags. The calls must run in order:
 * loadVerifyCode, then commitVerify_Pwd, and only after that step succeeds, updatePwd; success
 * clears the task and opens LoginUserActivity.
 */
package com.mimevio.activity.login_register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.AppContext;
import com.evrelor.hy.R;
import com.evrelor.hy.utils.StaticIntegerFlags;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.request.RequestFromService;
import com.mimevio.utils.Const;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;
import com.txr.codec.binary.Base64;
import com.txr.codec.digest.DigestUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

/**
 * 忘记密码、重置密码
 */
@SuppressLint("NewApi")
public class ForgetPwdFirstStepActivity extends Activity implements View.OnClickListener,Handler.Callback{
	private View back;
	private TextView title;
	private View commit;
	private EditText cellPhone;
	private EditText verifyCode;
	private EditText registerPwd;
	private EditText registerPwdConfirm;
	private TextView getVerifyButton;
	
	private CheckBox pwdChangeButton;
	private CheckBox pwdChangeButton1;
	
	/**
	 * Copies of the four trimmed inputs, refreshed on every click, including back and get-code.
	 * updatePwd later reads finalPhone and finalPwd, so it sends whatever was typed at the most
	 * recent click.
	 */
	private String finalVerfy;
	private String finalPhone;
	private String finalPwd;
	private String finalPwdConfirm;
	
	//忘记密码标志
	public final static String sForgetStr = "sForgetStr";
	/**
	 * Sent to LoginUserActivity as an extra under the key sForgetStr after a successful reset, so
	 * that screen can tell it was opened from this flow.
	 */
	public final static int sForgetFlag = 2;
	
	/**
	 * Each flag is set by a watcher thread when its request passes ten seconds. The matching
	 * handleMessage case then knows the timeout toast was already shown and clears the flag.
	 */
	private boolean isTimerOut_loadVerifyCode = false;
	private boolean isTimerOut_commitVerify_Pwd = false;
	private boolean isTimerOut_updatePwd = false;
	
	/**
	 * Gates the get-code button. The countdown sets it false on each tick and true again when it
	 * finishes.
	 */
	private boolean isSend = true;
	private CountDownTimer timer;
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics page tracking; onPageStart/onResume here are paired with
		// onPageEnd/onPause in onPause.
		MobclickAgent.onPageStart("ForgetPwdFirstStepActivity"); //统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ForgetPwdFirstStepActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Stops a running countdown so its ticks no longer write to the button of a destroyed
		// activity.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.forget_pwd_page_one_layout);
		
		// initView must run first, because initListener and initDatas read the views it looks up.
		initView();
		
		initListener();
		
		initDatas();
		
	}

	private void initDatas() {
		//设置状态默认
		pwdChangeButton.setChecked(false);
		pwdChangeButton1.setChecked(false);
		
		title.setVisibility(View.VISIBLE);
		title.setText("\u91cd\u7f6e\u5bc6\u7801");
		title.setTextColor(this.getResources().getColor(R.color.main_red));
		
	}

	private void initView() {
		pwdChangeButton = (CheckBox) this.findViewById(R.id.pwdChangeButton);
		pwdChangeButton1 = (CheckBox) this.findViewById(R.id.pwdChangeButton1);
		
 		cellPhone = (EditText) this.findViewById(R.id.cellPhone);
 		commit = this.findViewById(R.id.commit);
 		back = this.findViewById(R.id.back);
 		title = (TextView) this.findViewById(R.id.title);
 		getVerifyButton = (TextView) this.findViewById(R.id.getVerifyButton);
 		registerPwd = (EditText) this.findViewById(R.id.registerPwd);
 		verifyCode = (EditText) this.findViewById(R.id.verifyCode);
 		registerPwdConfirm = (EditText) this.findViewById(R.id.registerPwdConfirm);
	}

	private void initListener() {
		commit.setOnClickListener(this);
		back.setOnClickListener(this);
		getVerifyButton.setOnClickListener(this);
		// Checked shows the password as plain text, unchecked masks it again; the second listener
		// below does the same for the confirmation field.
		pwdChangeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					registerPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					registerPwd.postInvalidate();
				} else {
					registerPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					registerPwd.postInvalidate();
				}
				
			}
		});
		pwdChangeButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					registerPwdConfirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					registerPwdConfirm.postInvalidate();
				} else {
					registerPwdConfirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
					registerPwdConfirm.postInvalidate();
				}
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Every button reads all four fields, because commit and get-code both validate the phone
		// number from the same snapshot.
		finalPhone = cellPhone.getText().toString().trim();
		finalVerfy = verifyCode.getText().toString().trim();
		finalPwd = registerPwd.getText().toString().trim();
		finalPwdConfirm = registerPwdConfirm.getText().toString().trim();
		
		switch(v.getId()){
		case R.id.commit:
				//检验是否都为空
				if ("".equals(finalPhone)) {
					Toast.makeText(ForgetPwdFirstStepActivity.this, "请输入手机号码！", Toast.LENGTH_SHORT).show();
				} else if (!(finalPhone.matches("((\\+86)|(86))?(1)[1-9]\\d{9}"))) {
					Toast.makeText(getApplicationContext(), "手机号码不正确！", Toast.LENGTH_SHORT).show();
				}  else if ("".equals(finalVerfy)) {
					Toast.makeText(getApplicationContext(), "请输入验证码！", Toast.LENGTH_SHORT).show();
				} else if ("".equals(finalPwd)) {
					Toast.makeText(getApplicationContext(), "请输入密码！", Toast.LENGTH_SHORT).show();
				} else if ((finalPwd.length() < 6 || finalPwd.length() > 16)) {
					Toast.makeText(getApplicationContext(), "密码不正确！", Toast.LENGTH_SHORT).show();
				} else if("".equals(finalPwdConfirm)) {
					Toast.makeText(getApplicationContext(), "请输入密码！", Toast.LENGTH_SHORT).show();
				} else if(!(finalPwd.equals(finalPwdConfirm))) {
					Toast.makeText(getApplicationContext(), "确认密码不正确！", Toast.LENGTH_SHORT).show();
				} else {
						// Only checks the code here. The new password is sent later, from
						// handleMessage case 5, once the server accepts the code.
						commitVerify_Pwd(finalVerfy,finalPhone);
				}
			
			break;
		case R.id.back:
			finish();
			break;
		case R.id.getVerifyButton:
			//检验手机号是否为空
			if ("".equals(finalPhone)) {
				Toast.makeText(ForgetPwdFirstStepActivity.this, "请输入手机号码！", Toast.LENGTH_SHORT).show();
			} else if (!(finalPhone.matches("((\\+86)|(86))?(1)[1-9]\\d{9}"))) {
				Toast.makeText(getApplicationContext(), "手机号码不正确！", Toast.LENGTH_SHORT).show();
			} else {
				// While the countdown runs, taps on the button are ignored.
				if (isSend) {
					loadVerifyCode(finalPhone);
				}
			}
			
			break;
		}
		
	}
	
	/**
	 * Callers pass 60000 ms in 1000 ms steps, so the button counts down for one minute before
	 * offering a resend.
	 */
	private void timerCount(int count,int countDownInterval){
		timer = new CountDownTimer(count, countDownInterval) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division drops the fraction: 59500 ms left shows as 59.
				getVerifyButton.setText(String.valueOf(millisUntilFinished / 1000).concat("秒后重发"));
				isSend = false;
			}
			
			@Override
			public void onFinish() {
				getVerifyButton.setText("重发验证码");
				isSend = true;
			}
		};
		timer.start();
	}

	private void loadVerifyCode(String cellPhone){
		RequestBean orderBean = new RequestBean();
		try {
			JSONObject loginData = new JSONObject();
			loginData.put("userMobile", cellPhone);
			orderBean.setData(loginData);
        } catch (Exception e) {
	          e.printStackTrace();
	    }
		orderBean.setServiceURL(Const.FORGET_PASSWORD_VERIFY);
		// Uses this activity as the Handler.Callback, so both the timeout message (what 0) and the
		// reply tagged 4 land in handleMessage on the thread that created the handler.
		final Handler handler = new Handler(this);
		final RequestFromService loginService = new RequestFromService(ForgetPwdFirstStepActivity.this, orderBean, 4);
		ProgressDialogUtil.showProgressDialog(ForgetPwdFirstStepActivity.this.findViewById(R.id.parentView), 
				ForgetPwdFirstStepActivity.this, getResources().getString(R.string.request_verify), getResources().getString(R.string.request_verify_tip));
		loginService.execute();
		new Thread(){
			@Override
			public void run() {
				try {
					// Blocks only this watcher thread, never the UI thread. An interrupt or
					// execution failure is just logged and posts nothing, so the dialog is left to
					// the reply path.
					loginService.get(10000L, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (TimeoutException e) {
					e.printStackTrace();
					// The flag is set before the message is sent, so a null reply arriving later
					// is recognised as a timeout that was already reported.
					isTimerOut_loadVerifyCode = true;
					Message msg = Message.obtain(handler, 0, getResources().getString(R.string.request_net_faith));
	        		msg.sendToTarget();
				}
			}
		}.start();
	}
	
	private void commitVerify_Pwd(String strVerifyCode,String cellphone){
		RequestBean orderBean = new RequestBean();
		try {
			JSONObject loginData = new JSONObject();
			loginData.put("userMobile",cellphone);
			loginData.put("verifyCode",strVerifyCode);
			orderBean.setData(loginData);
        } catch (Exception e) {
	          e.printStackTrace();
	    }
		orderBean.setServiceURL(Const.COMFIRM_VERIFY);
		final Handler handler = new Handler(this);
		// Tag 5 routes the reply to the code-check branch of handleMessage, which chains to
		// updatePwd on success.
		final RequestFromService loginService = new RequestFromService(ForgetPwdFirstStepActivity.this, orderBean, 5);
		ProgressDialogUtil.showProgressDialog(ForgetPwdFirstStepActivity.this.findViewById(R.id.parentView), 
				ForgetPwdFirstStepActivity.this, getResources().getString(R.string.commit_verify), getResources().getString(R.string.commit_verify_tip));
		loginService.execute();
		new Thread(){
			@Override
			public void run() {
				try {
					loginService.get(10000L, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (TimeoutException e) {
					e.printStackTrace();
					isTimerOut_commitVerify_Pwd = true;
					Message msg = Message.obtain(handler, 0, getResources().getString(R.string.request_net_faith));
	        		msg.sendToTarget();
				}
			}
		}.start();
	}
	
	private void updatePwd(final String cellPhone,final String strPwd){
		RequestBean orderBean = new RequestBean();
		try {
			JSONObject loginData = new JSONObject();
			loginData.put("userMobile",cellPhone);
			// The password is never sent as typed: its UTF-8 bytes are Base64-encoded, so "abc123"
			// becomes "YWJjMTIz", and the MD5 hex digest of those encoded bytes is sent as
			// loginPwd.
			byte[] encodePwd = new Base64().encode(strPwd.getBytes("UTF-8"));
			loginData.put("loginPwd", DigestUtils.md5Hex(encodePwd));
			orderBean.setData(loginData);
        } catch (Exception e) {
	          e.printStackTrace();
	    }
		orderBean.setServiceURL(Const.FORGET_PASSWORD_VERIFY_UPDATE);
		final Handler handler = new Handler(this);
		// Tag 6 routes the reply to the final branch of handleMessage, which navigates to login on
		// success.
		final RequestFromService loginService = new RequestFromService(ForgetPwdFirstStepActivity.this, orderBean, 6);
		ProgressDialogUtil.showProgressDialog(ForgetPwdFirstStepActivity.this.findViewById(R.id.parentView), 
				ForgetPwdFirstStepActivity.this, getResources().getString(R.string.update_pwd), getResources().getString(R.string.update_pwd_tip));
		loginService.execute();
		new Thread(){
			@Override
			public void run() {
				try {
					loginService.get(10000L, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (TimeoutException e) {
					e.printStackTrace();
					isTimerOut_updatePwd = true;
					Message msg = Message.obtain(handler, 0, getResources().getString(R.string.request_net_faith));
	        		msg.sendToTarget();
				}
			}
		}.start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Case 0 carries a timeout text from a watcher thread. Cases 4, 5 and 6 carry a
		// ResponseBean, or null, for the request started with the same number.
		switch(msg.what){
		case 0:
			String toastMsg = (String) msg.obj;
			if (toastMsg != null) {
				ProgressDialogUtil.dismissProgressDialog();
				Toast.makeText(this, toastMsg, Toast.LENGTH_SHORT).show();
			}
			break;
		/***************				加载验证码(发送验证码)									***************/
		case 4:
			// Dismisses first so the dialog closes whatever the outcome.
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean responseBeanLoad = (ResponseBean) msg.obj;
			//检验是否响应超时
			if (responseBeanLoad == null) {
				//当不是超时情况下，出错
				if (!isTimerOut_loadVerifyCode) {
					// A null reply with no timeout flag set is a plain failure. With the flag set,
					// case 0 has already toasted, so the flag is only cleared to avoid a second
					// message.
					Toast.makeText(this, this.getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
				} else {
					isTimerOut_loadVerifyCode = false;
				}
			} else {
				// Any real reply clears the flag, so an old timeout cannot hide a later failure.
				isTimerOut_loadVerifyCode = false;
				//检验是否发送成功
				if ("0000".equals(responseBeanLoad.getCode())) {
					// Only the code "0000" counts as success, and only then does the resend
					// countdown start.
					timerCount(60000, 1000);
				} else {
					Toast.makeText(getApplicationContext(), responseBeanLoad.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		/***************				效验验证码和修改密码									***************/
			
		case 5:
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean responseBeanLogin = (ResponseBean) msg.obj;
			//检验是否响应超时
			if (responseBeanLogin == null) {
				//当不是超时情况下，出错
				if (!isTimerOut_commitVerify_Pwd) {
					Toast.makeText(this, this.getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
				} else {
					isTimerOut_commitVerify_Pwd = false;
				}
			} else {
				isTimerOut_commitVerify_Pwd = false;
				//检验是否效验成功
				if ("0000".equals(responseBeanLogin.getCode())) {
					// Chains the second request from the first one's success, using the phone and
					// password saved at the last click.
					updatePwd(finalPhone, finalPwd);
				} else {
					Toast.makeText(this, responseBeanLogin.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 6:
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean responseBeanPwd = (ResponseBean) msg.obj;
			//检验是否响应超时
			if (responseBeanPwd == null) {
				//当不是超时情况下，出错
				if (!isTimerOut_updatePwd) {
					Toast.makeText(this, this.getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
				} else {
					isTimerOut_updatePwd = false;
				}
			} else {
				isTimerOut_updatePwd = false;
				//检验是否重置成功，并跳转
				if ("0000".equals(responseBeanPwd.getCode())) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.update_pwd_successful), Toast.LENGTH_SHORT).show();
					// Marks the user as logged out before going to the login screen, so the new
					// password has to be used there.
					UserHelper.updateUserLoginStatus(this,false);
					AppContext.mainFragmentFlag = StaticIntegerFlags.PlazaFragment;
					Intent intent = new Intent(this, LoginUserActivity.class);
					// These flags discard the existing task, so back does not return to this flow
					// after the reset.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.putExtra(sForgetStr, sForgetFlag);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(getApplicationContext(), responseBeanPwd.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		
		// Returning false lets the Handler run its own handleMessage as well, after this callback.
		return false;
	}

}
