/*
 * Handles phone-and-password login. onClick checks the input and calls requestNet, which builds a
 * JSON body and starts RequestFromService. The reply comes back through handleMessage. A reply
 * with code "0000" goes to initResponseDatas, which saves the user through UserHelper and restarts
 * MainActivity as a new task. The page can also open registration for a result or the
 * forgotten-password flow. Back, through the key or the button, goes through goBack, which uses
 * the flag read in onCreate.
 */
package com.mimevio.activity.login_register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.MainActivity;
import com.evrelor.hy.R;
import com.evrelor.hy.widget.NetLoadingDialog;
import com.igexin.sdk.PushManager;
import com.mimevio.bean.login.LoginBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.request.RequestFromService;
import com.mimevio.utils.Const;
import com.mimevio.utils.UserHelper;
import com.txr.codec.binary.Base64;
import com.txr.codec.digest.DigestUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录Activity
 */
public class LoginUserActivity extends Activity implements View.OnClickListener,Handler.Callback{
	private View back,loginButton;
	private TextView title,registerTv,forgetPwdTv;
	private EditText cellPhone,loginPwd;
	/**
	 * The dialog is shown when a request starts and is cancelled in handleMessage.
	 */
	private NetLoadingDialog netLoadingDialog;
	//重置密码后进入时为ForgetPwdFirstStepActivity.sForgetFlag
	private int sForgetFlag;

	@Override
	public void onResume() {
	    super.onResume();
		MobclickAgent.onPageStart("LoginUserActivity"); // 统计页面
	    MobclickAgent.onResume(this);          //统计时长
	}

	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("LoginUserActivity"); // onPageEnd 在 MobclickAgent.onPause 之前调用
	    MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_user_layout);
		netLoadingDialog = new NetLoadingDialog(this);
		// The flag is 0 when the extra is missing, that is, on any normal entry.
		sForgetFlag = getIntent().getIntExtra(ForgetPwdFirstStepActivity.sForgetStr, 0);
		back = findViewById(R.id.login_back);
		title = (TextView) findViewById(R.id.login_title);
		cellPhone = (EditText) findViewById(R.id.login_cellphone);
		loginPwd = (EditText) findViewById(R.id.login_pwd);
		loginButton = findViewById(R.id.login_btn);
		registerTv = (TextView) findViewById(R.id.login_register);
		forgetPwdTv = (TextView) findViewById(R.id.login_forgetpwd);
		title.setText("登录");
		back.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		registerTv.setOnClickListener(this);
		forgetPwdTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.login_back){
			goBack();
		}else if(v.getId() == R.id.login_btn){
			String cellphoneNum = cellPhone.getText().toString();
			String pwd = loginPwd.getText().toString();
			if("".equals(cellphoneNum)){
				Toast.makeText(this,"请输入手机号码！",Toast.LENGTH_SHORT).show();
			}else if(!cellphoneNum.matches("((\\+86)|(86))?(1)[1-9]\\d{9}")) {
				Toast.makeText(this,"手机号码不正确！",Toast.LENGTH_SHORT).show();
			}else if("".equals(pwd)){
				Toast.makeText(this,"请输入密码！",Toast.LENGTH_SHORT).show();
			}else{
				requestNet(cellphoneNum,pwd);
			}
		}else if(v.getId() == R.id.login_register){
			Intent intent = new Intent(this,RegisterFirstStepActivity.class);
			intent.putExtra("whereFrom","loginView");
			// The result comes back in onActivityResult, which closes this page once registration
			// has logged the user in.
			startActivityForResult(intent,0);
		}else if(v.getId() == R.id.login_forgetpwd){
			Intent intent = new Intent(this,ForgetPwdFirstStepActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through goBack, the same as the on-screen back button, so that the
		// MainActivity restart applies to both.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回；重置密码后进入时任务栈已清空，回到主页
	 */
	private void goBack(){
		if(sForgetFlag == ForgetPwdFirstStepActivity.sForgetFlag){
			startActivity(new Intent(this,MainActivity.class));
		}
		finish();
	}

	/**
	 * 注册页面登录完成后的返回值
	 */
	@Override
	public void onActivityResult(int requstCode,int resultCode,Intent data){
		// This page closes only on RESULT_OK with an "ok" extra equal to "ok". Any other result
		// leaves it open.
		if(Activity.RESULT_OK == resultCode && data != null && "ok".equals(data.getStringExtra("ok"))){
			finish();
		}
	}

	/**
	 * 发送登陆请求
	 */
	private void requestNet(String cellphoneNum,String pwd){
		RequestBean item = new RequestBean();
		try {
			JSONObject json = new JSONObject();
			json.put("successFlag","1");
			json.put("loginType","1");
			// pushCid sends this device's push client id to the server along with the login.
			json.put("pushCid",PushManager.getInstance().getClientid(this));
			json.put("userMobile",cellphoneNum);
			// The password is never sent as typed. Its UTF-8 bytes are Base64-encoded, and the MD5
			// hex digest of that encoding is sent.
			json.put("loginPwd",DigestUtils.md5Hex(new Base64().encode(pwd.getBytes("UTF-8"))));
			item.setData(json);
		}catch(Exception e){
			e.printStackTrace();
		}
		item.setServiceURL(Const.LOGIN_URL);
		// The 1 passed here is the msg.what value that handleMessage acts on.
		RequestFromService service = new RequestFromService(this,item,1);
		netLoadingDialog.show();
		service.execute();
	}

	//获取和处理请求返回值。
	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with what == 1 are handled, and every message returns false.
		if(msg.what == 1){
			netLoadingDialog.cancel();
			ResponseBean datas = (ResponseBean) msg.obj;
			if(datas == null){
				Toast.makeText(this,getResources().getString(R.string.request_faith),Toast.LENGTH_SHORT).show();
			}else if("0000".equals(datas.getCode())){
				try {
					initResponseDatas(datas.getRecord());
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(this,getResources().getString(R.string.request_faith),Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this,datas.getMsg(),Toast.LENGTH_SHORT).show();
			}
		}
		return false;
	}

	/**
	 * 更新用户信息,跳转主页
	 */
	private void initResponseDatas(String data) throws JSONException{
		// getString throws JSONException when a key is missing, and handleMessage turns that into
		// the request-failed toast.
		JSONObject json = new JSONObject(data);
		LoginBean item = new LoginBean();
		item.setLogin(true);
		item.setUserAlias(json.getString("userAlias"));
		item.setUserId(json.getString("userId"));
		item.setUserImage(json.getString("userImage"));
		item.setUserMobile(json.getString("userMobile"));
		item.setProvince(json.getString("province"));
		item.setCity(json.getString("city"));
		item.setRegion(json.getString("region"));
		item.setUserEmail(json.getString("userEmail"));
		item.setZxingImage(json.getString("zxingImage"));
		item.setUserSign(json.getString("userSign"));
		item.setBackGround(json.getString("backGround"));
		// A birthday sent as "null" is stored as 0. Any other value must parse as a long.
		if(!"null".equals(json.getString("userBirthday"))){
			item.setUserBirthday(json.getLong("userBirthday"));
		}else{
			item.setUserBirthday(0);
		}
		item.setUserSex(json.getString("userSex"));
		UserHelper.updateUserInfo(this,item);
		Intent intent  = new Intent(this ,MainActivity.class);
		// NEW_TASK together with CLEAR_TASK clears the existing task, so MainActivity becomes its
		// root and back does not return here.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}
