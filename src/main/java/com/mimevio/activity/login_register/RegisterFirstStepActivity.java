/*
 * Runs the first registration screen, where the user enters a phone number, a password and an SMS
 * verification code, and checks them locally before any network call. Requests are built as
 * RequestBean JSON payloads and run through RequestFromService. Each carries an integer tag (3 for
 * sending the code, 2 for checking it, 1 for login) that matches a case in handleMessage, which
 * updates the UI on the main thread. For tags 3 and 1 a helper thread waits up to ten seconds; on
 * timeout it sets a flag and posts a what=0 message, so the late null result does not show a
 * second error. Sending the code starts a sixty-second countdown that blocks resends, and a
 * successful code check opens RegisterSecondStepActivity with the phone and password.
 */
package com.mimevio.activity.login_register;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.MainActivity;
import com.evrelor.hy.R;
import com.evrelor.hy.utils.StringUtils;
import com.evrelor.hy.widget.NetLoadingDialog;
import com.igexin.sdk.PushManager;
import com.mimevio.bean.login.LoginBean;
import com.mimevio.bean.login.LoginRequestInfo;
import com.mimevio.bean.login.RegisterUserInfoBean;
import com.mimevio.bean.login.RequestVerifyBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.request.RequestFromService;
import com.mimevio.service.MQ_Service;
import com.mimevio.service.MQ_ServiceImpl;
import com.mimevio.utils.Const;
import com.mimevio.utils.UserHelper;
import com.txr.codec.binary.Base64;
import com.txr.codec.digest.DigestUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第一步Activity
 */
public class RegisterFirstStepActivity extends Activity implements View.OnClickListener,Handler.Callback,TextWatcher{
	private View back,nextStep1;
	private TextView title,getVerifyButton,clauseTv;
	private EditText registerPwd,verifyCode,cellPhone;
	private CheckBox pwdChangeButton;
	private MQ_Service mService;
	private ImageView phoneDelButton;
	private StringUtils stringUtils;
	/**
	 * Intent extra keys under which handleMessage case 2 hands the phone number and password to
	 * RegisterSecondStepActivity.
	 */
	public static final String sCellPhone = "sCellPhone";
	public static final String sPWD = "sPWD";
	private NetLoadingDialog netLoadingDialog;
	/**
	 * Each timeout flag is set by a watcher thread when its request passes ten seconds and is
	 * reset by the matching handleMessage case, so a null response after a timeout is swallowed
	 * instead of showing a second failure toast; isTimerOut belongs to the login request.
	 */
	private boolean isTimerOut_commitVerify_Pwd = false;
	private boolean isTimerOut_loadVerifyCode = false;
	/**
	 * False while the resend countdown runs; onClick only asks for a new code when this is true.
	 */
	private boolean isSend = true;
	private boolean isTimerOut = false;
	/**
	 * Kept so onDestroy can cancel the countdown before its callbacks touch the views of a
	 * finished activity.
	 */
	private CountDownTimer timer;
	
	@Override
	public void onResume() {
	    super.onResume();
		MobclickAgent.onPageStart("RegisterFirstStepActivity"); // 统计页面
	    MobclickAgent.onResume(this);          //统计时长
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("RegisterFirstStepActivity"); // onPageEnd 在 MobclickAgent.onPause 之前调用
	    MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register1_layout);
		
		netLoadingDialog = new NetLoadingDialog(this);
		stringUtils = new StringUtils();
		// Order matters: initView must fill the view fields before initListener attaches listeners
		// to them and initDatas sets their starting state.
		initView();
		initListener();
		initDatas();
	}

	private void initDatas() {
		mService = new MQ_ServiceImpl();
		pwdChangeButton.setChecked(false);
		title.setText("注册");
		// Stays hidden until onTextChanged sees text in the phone field.
		phoneDelButton.setVisibility(View.GONE);
	}
	private void initView() {
		pwdChangeButton = (CheckBox) findViewById(R.id.pwdChangeButton);
		phoneDelButton = (ImageView) findViewById(R.id.phoneDelButton);
		registerPwd = (EditText) findViewById(R.id.registerPwd);
		verifyCode = (EditText) findViewById(R.id.verifyCode);
		cellPhone = (EditText) findViewById(R.id.cellPhone);
		nextStep1 = findViewById(R.id.nextStep1);
		back = findViewById(R.id.back);
		getVerifyButton = (TextView) findViewById(R.id.getVerifyButton);
		title = (TextView) findViewById(R.id.title);
		clauseTv = (TextView) findViewById(R.id.register1_clause);
	}

	private void initListener() {
		getVerifyButton.setOnClickListener(this);
		nextStep1.setOnClickListener(this);
		back.setOnClickListener(this);
		phoneDelButton.setOnClickListener(this);
		cellPhone.addTextChangedListener(this);
		// Checked shows the password as plain text, unchecked masks it again; postInvalidate asks
		// for a redraw with the new transformation.
		pwdChangeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean flag) {
				if(flag){
					registerPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					registerPwd.postInvalidate();
				}else{
					registerPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					registerPwd.postInvalidate();
				}
			}
		});
		clauseTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(RegisterFirstStepActivity.this, ClauseActivity.class);
				startActivity(intent);
			}
		});
	}


	@Override
	public void onClick(View v) {
		// Read once and used by both the next-step branch and the get-code branch.
		String cellphoneNum = cellPhone.getText().toString();
		if(v.getId() == R.id.nextStep1){
			if("".equals(cellphoneNum)){
				Toast.makeText(RegisterFirstStepActivity.this,"请输入手机号码！",Toast.LENGTH_SHORT).show();
			}else if(!cellphoneNum.matches("((\\+86)|(86))?(1)[1-9]\\d{9}")) {
				Toast.makeText(RegisterFirstStepActivity.this,"手机号码不正确！",Toast.LENGTH_SHORT).show();
			}else if(StringUtils.containsEmoji(registerPwd.getText().toString())){
				Toast.makeText(RegisterFirstStepActivity.this,"不支持输入Emoji表情符号",Toast.LENGTH_SHORT).show();
			}else{
				if("".equals(registerPwd.getText().toString())){
					Toast.makeText(RegisterFirstStepActivity.this,"请输入密码！",Toast.LENGTH_SHORT).show();
				}else if((registerPwd.getText().toString().trim().length() < 6 || registerPwd.getText().toString().trim().length() > 16)){
					Toast.makeText(RegisterFirstStepActivity.this,"密码为6-16位字符！",Toast.LENGTH_SHORT).show();
				}else if((registerPwd.getText().toString().trim().length() >= 6 && registerPwd.getText().toString().trim().length() <= 16)){
					if((registerPwd.getText().toString().trim().length() < 6 || registerPwd.getText().toString().trim().length() > 16)){
						Toast.makeText(RegisterFirstStepActivity.this,"密码长度为6-16位英文或数字！",Toast.LENGTH_SHORT).show();
					}else if("".equals(verifyCode.getText().toString())){
						Toast.makeText(RegisterFirstStepActivity.this,"请输入验证码！",Toast.LENGTH_SHORT).show();
						return;
					}else{
						// The phone number goes in as the second argument, which commitVerify_Pwd
						// names strPwd and sends as userMobile.
						commitVerify_Pwd(verifyCode.getText().toString(),cellphoneNum);
					}
				}
			}
		}else if(v.getId() == R.id.back){
			finish();
		}else if(v.getId() == R.id.getVerifyButton){
			if("".equals(cellphoneNum)){
				Toast.makeText(RegisterFirstStepActivity.this,"请输入正确的手机号码！",Toast.LENGTH_SHORT).show();
			}else if(!cellphoneNum.matches("((\\+86)|(86))?(1)[1-9]\\d{9}")) {
				Toast.makeText(RegisterFirstStepActivity.this,"请输入正确的手机号码！",Toast.LENGTH_SHORT).show();
			}else{
				// While the countdown runs, isSend is false and the tap is ignored without a
				// message.
				if(isSend){
					loadVerifyCode(cellphoneNum);
				}
			}
		}else if(v.getId() == R.id.phoneDelButton){
			cellPhone.setText("");
		}
	}
	
	/**
	 * Both values are milliseconds; handleMessage case 3 passes 60000 and 1000, so the button
	 * counts down once a second for a minute.
	 */
	private void timerCount(int time,int gap) {
		timer = new CountDownTimer(time,gap) {
			
			@Override
			public void onTick(long minute) {
				// The argument is the milliseconds left, and integer division gives whole seconds:
				// 59400 shows as 59.
				getVerifyButton.setText(String.valueOf(minute/1000).concat("秒后重发"));
				// Set on every tick, so the button stays blocked until onFinish sets it back to
				// true.
				isSend = false;
			}
			
			@Override
			public void onFinish() {
				getVerifyButton.setText("重发验证码");
				isSend = true;
			}
		}.start();
	}
	/**
	 * 注册页面填完信息获取返回值。
	 */
	@Override
	public void onActivityResult(int requstCode,int resultCode,Intent data){
		// Acts only on request code 6 with RESULT_OK and an "ok" extra equal to "ok". The
		// whereFrom extra of the intent that opened this screen decides the result: mainView just
		// closes, loginView also returns RESULT_OK with the same "ok" extra to the caller, and any
		// other value leaves the screen open.
		if(Activity.RESULT_OK == resultCode){
			if(data != null){
				switch(requstCode){
				case 6:
					String result = data.getStringExtra("ok");
					if("ok".equals(result)){
						if("mainView".equals(this.getIntent().getStringExtra("whereFrom"))){
							finish();
						}else if("loginView".equals(this.getIntent().getStringExtra("whereFrom"))){
							Intent intent = new Intent();
							intent.putExtra("ok", "ok");
							this.setResult(RESULT_OK, intent);
							finish();
						}
					}
					break;
				}
			}
		}
	}

//发送获取验证码请求
private void loadVerifyCode(String cellPhone) {
	// If building the JSON throws, the exception is only printed and the request is still sent
	// without setData having run.
	RequestBean item = new RequestBean();
	try {
		JSONObject json = new JSONObject();
		json.put("userMobile",cellPhone);
		item.setData(json);
	}catch(Exception e){
		e.printStackTrace();
	}
	item.setServiceURL(Const.GET_VERIFY_URL);
	// Created on the calling main thread, so the what=0 timeout message is handled on the UI
	// thread by handleMessage.
	final Handler handler = new Handler(this);
	// Tag 3 matches the handleMessage case that starts the resend countdown.
	final RequestFromService service = new RequestFromService(this,item,3);
	netLoadingDialog.show();
	service.execute();
	
	// service.get blocks, so the ten-second wait runs on its own thread instead of the UI thread;
	// only a TimeoutException reports a failure, and other exceptions are just printed.
	new Thread(){
		@Override
		public void run(){
			try {
				service.get(10000,TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
				e.printStackTrace();
				isTimerOut_loadVerifyCode = true;
				Message  message = Message.obtain(handler,0,getResources().getString(R.string.request_net_faith));
				message.sendToTarget();
			}
		}
	}.start();
}

//请求提交验证码和手机号
private void commitVerify_Pwd(String strVerifyCode,String strPwd) {
	RequestBean item = new RequestBean();
	try {
		JSONObject json = new JSONObject();
		json.put("userMobile",strPwd);
		json.put("verifyCode",strVerifyCode);
		item.setData(json);
	}catch(Exception e){
		e.printStackTrace();
	}
	item.setServiceURL(Const.COMFIRM_VERIFY);
	// Tag 2 matches the handleMessage case that opens the second step; unlike tags 3 and 1, no
	// watcher thread waits on this request.
	RequestFromService service = new RequestFromService(this,item,2);
	service.execute();
	netLoadingDialog.show();
}

	//获取和处理请求返回值。
	@Override
	public boolean handleMessage(Message msg) {
		// what 0 carries a timeout text from a watcher thread, while 1, 2 and 3 carry a
		// ResponseBean for login, code check and code sending. A code of "0000" means success; any
		// other code shows the server's message.
		switch(msg.what){
			case 0:
				String data = (String) msg.obj;
				if(data != null)
				{	
					netLoadingDialog.cancel();
					Toast.makeText(this,data, Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				netLoadingDialog.cancel();
				ResponseBean datas = (ResponseBean) msg.obj;
				if(datas == null){
					// A null result after a timeout only resets the flag, because case 0 has
					// already shown the network error.
					if(!isTimerOut)
						Toast.makeText(this,getResources().getString(R.string.request_faith),Toast.LENGTH_SHORT).show();
					else
						isTimerOut = false;
				}else{
					isTimerOut = false;
					if("0000".equals(datas.getCode())){
						try {
							// getRecord is parsed as the user JSON; a missing key throws
							// JSONException, which the catch turns into the generic failure toast.
							initResponseDatas(datas.getRecord());
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(this,getResources().getString(R.string.request_faith),Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(this,datas.getMsg(),Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 2:
				netLoadingDialog.cancel();
				ResponseBean datas2 = (ResponseBean) msg.obj;
				if(datas2 == null){
					if(!isTimerOut_commitVerify_Pwd)
						Toast.makeText(this,getResources().getString(R.string.request_faith),Toast.LENGTH_SHORT).show();
					else
						isTimerOut_commitVerify_Pwd = false;
				}else{
					if("0000".equals(datas2.getCode())){
							Intent intent2 = new Intent();
							intent2.setClass(RegisterFirstStepActivity.this,RegisterSecondStepActivity.class);
							// The fields are read now, not when the request was sent, so edits
							// made while waiting are what the second step receives.
							intent2.putExtra(sCellPhone,cellPhone.getText().toString());
							intent2.putExtra(sPWD,registerPwd.getText().toString());
							startActivity(intent2);
					}else{
						Toast.makeText(this,datas2.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			break;
			case 3:
				netLoadingDialog.cancel();
				ResponseBean datas3 = (ResponseBean) msg.obj;
				if(datas3 == null){
					if(!isTimerOut_loadVerifyCode)
						Toast.makeText(this,getResources().getString(R.string.request_faith),Toast.LENGTH_SHORT).show();
					else
						isTimerOut_loadVerifyCode = false;
				}else{
					isTimerOut_loadVerifyCode = false;
					if("0000".equals(datas3.getCode())){
						timerCount(60000,1000);
					}else{
						Toast.makeText(getApplicationContext(),datas3.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			break;
		}
		// Returning false lets the Handler also run its own handleMessage, which does nothing by
		// default.
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Shows the clear button only while the phone field has text.
		String shortStr = s.toString();
		if(shortStr.length()>0){
			phoneDelButton.setVisibility(View.VISIBLE);
		}else{
			phoneDelButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	/**
	 * 提交用户信息
	 */
	private void uploadInfo(final  RegisterUserInfoBean userBean){
		// Runs mService.uploadInfo off the main thread; any exception leaves result null, which
		// onPostExecute reports as a registration failure.
		AsyncTask<Void ,Void ,RequestVerifyBean > task = new AsyncTask<Void ,Void ,RequestVerifyBean>(){
			private RequestVerifyBean  result;
			@Override
			protected RequestVerifyBean doInBackground(Void... params) {
				try {
					result  = mService.uploadInfo(userBean, RegisterFirstStepActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				netLoadingDialog.show();
			}

			@Override
			protected void onPostExecute(RequestVerifyBean data) {
				super.onPostExecute(data);
				netLoadingDialog.cancel();
				if(data == null){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.commit_register_faith), Toast.LENGTH_SHORT).show();
				}else{
					if("0000".equals(data.getCode())){
						try {
							LoginRequestInfo requestInfoBean = new LoginRequestInfo();
							// The login password is the MD5 hex of the Base64 encoding of the
							// password's UTF-8 bytes.
							requestInfoBean.setLoginPwd( DigestUtils.md5Hex(new Base64().encode(userBean.getPwd().getBytes("UTF-8"))));
							// Type 1 makes requestNet send the phone number and password instead
							// of a uid.
							requestInfoBean.setLoginType("1");
							requestInfoBean.setPushCid(PushManager.getInstance().getClientid(RegisterFirstStepActivity.this));
							requestInfoBean.setSuccessFlag("1");
							requestInfoBean.setUserMobile(userBean.getCelephone());
							requestNet(requestInfoBean);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}else{
						Toast.makeText(getApplicationContext(),data.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		task.execute();
	}
	
	/**
	 * 发送登陆请求
	 */
	private void requestNet(LoginRequestInfo requestInfoBean){
		RequestBean item = new RequestBean();
		try {
			JSONObject json = null;
			// Type 1 logs in with the phone number and hashed password; any other type sends the
			// uid instead.
			if("1".equals(requestInfoBean.getLoginType())){
				json = new JSONObject();
				json.put("successFlag",requestInfoBean.getSuccessFlag());
				json.put("loginType", requestInfoBean.getLoginType());
				json.put("pushCid", requestInfoBean.getPushCid());
				json.put("userMobile",requestInfoBean.getUserMobile());
				json.put("loginPwd",requestInfoBean.getLoginPwd());
			}else{
				json = new JSONObject();
				json.put("successFlag",requestInfoBean.getSuccessFlag());
				json.put("loginType", requestInfoBean.getLoginType());
				json.put("pushCid", requestInfoBean.getPushCid());
				json.put("uid", requestInfoBean.getUid());
			}
			item.setData(json);
		}catch(Exception e){
			e.printStackTrace();
		}
		item.setServiceURL(Const.LOGIN_URL);
		// Tag 1 matches the handleMessage case that stores the user and opens MainActivity.
		final RequestFromService service = new RequestFromService(this,item,1);
		netLoadingDialog.show();
		service.execute();
		final Handler handler = new Handler(this);
		new Thread(){
			@Override
			public void run(){
				try {
					service.get(10000,TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (TimeoutException e) {
					e.printStackTrace();
					// Read by case 1 so that the null result arriving after the timeout does not
					// show a second toast.
					isTimerOut = true;
					Message  message = Message.obtain(handler,0,getResources().getString(R.string.request_net_faith));
					message.sendToTarget();
				}
			}
		}.start();
	}
	/**
	 * 更新用户信息,跳转主页
	 */
	private void initResponseDatas(String data) throws JSONException{
		// getString throws if a key is absent, so every field listed below must be in the record
		// before anything is saved.
		JSONObject json = new JSONObject(data);
		LoginBean item = new LoginBean();
		item.setLogin(true);
		item.setUserAlias(json.getString("userAlias"));
		item.setUserId(json.getString("userId"));
		item.setUserImage(json.getString("userImage"));
		item.setUserMobile(json.getString("userMobile"));
		item.setProvince(json.getString("province"));
		item.setUserEmail(json.getString("userEmail"));
		item.setZxingImage(json.getString("zxingImage"));
		item.setUserSign(json.getString("userSign"));
		item.setBackGround(json.getString("backGround"));
		// A JSON null birthday comes back from getString as the text "null" and is stored as 0;
		// any other value must parse as a long.
		if(!"null".equals(json.getString("userBirthday"))){
			item.setUserBirthday(json.getLong("userBirthday"));
		}else{
			item.setUserBirthday(0);
		}
		item.setUserSex(json.getString("userSex"));
		UserHelper.updateUserInfo(this,item);
		Intent intent  = new Intent(this ,MainActivity.class);
		// If MainActivity is already in the task, CLEAR_TOP closes every activity above it, this
		// screen included.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
