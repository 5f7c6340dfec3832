/*
 * Lets the user set either the join permission or the browse permission of a circle, and reports
 * the chosen label back to the caller. initDatas shows one of two option panels, depending on the
 * "flag" extra. Each option button sends a request for the circle id in the "qId" extra, together
 * with a numeric permission code. joinPower and applicationPower each start a RequestFromService
 * task plus a watcher thread that waits up to ten seconds for it. handleMessage, the
 * Handler.Callback of this activity, dismisses the progress dialog and then does one of three
 * things: returns RESULT_OK with the label under "ok", shows the server message, or shows a
 * failure toast.
 */
package com.mimevio.widget.modifyview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

public class OptionPowerView extends Activity implements View.OnClickListener, Handler.Callback{

	private View powerView;
	private View publicButton;//公开   加入圈子权限 1
	private View powerByManagerButton;//需要管理员批准   加入圈子权限2
	private View powerByHostButton;//圈主批准   加入圈子权限3
	
	private View cancelButton;//取消
	private View bowserView;
	private View publicBrowerButton;//公开 浏览权限1
	private View secretButton;//秘密 浏览权限2
	private String flag;
	/**
	 * Label of the last tapped option, sent back as the "ok" extra when the request succeeds.
	 */
	private String tipStr;
	/**
	 * Set by a watcher thread when the ten-second wait runs out, so that a later empty reply is
	 * not reported a second time; handleMessage clears it again.
	 */
	private boolean isTimerOut = false;
	/**
	 * 友盟
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OptionPowerView");
		// 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OptionPowerView");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_power_layout);
		initView();
		initListers();
		initDatas();
	}
	
	private void initView(){
		powerView = findViewById(R.id.powerView);
		publicButton = findViewById(R.id.publicButton);//公开   加入圈子权限 1
		powerByManagerButton = findViewById(R.id.powerByManagerButton);//需要管理员批准   加入圈子权限2
		powerByHostButton = findViewById(R.id.powerByHostButton);//圈主批准   加入圈子权限3
		bowserView = findViewById(R.id.bowserView);
		publicBrowerButton = findViewById(R.id.publicBrowerButton);//公开   浏览圈子权限 1
		secretButton = findViewById(R.id.secretButton);//秘密   	     浏览圈子权限 2
		cancelButton = findViewById(R.id.cancelButton);
	}
	
	private void initListers(){
		cancelButton.setOnClickListener(this);
		secretButton.setOnClickListener(this);
		publicBrowerButton.setOnClickListener(this);
		powerByHostButton.setOnClickListener(this);
		powerByManagerButton.setOnClickListener(this);
		publicButton.setOnClickListener(this);
		
	}
	
	private void initDatas(){
		flag = getIntent().getStringExtra("flag");
		// A flag other than "join" or "browers", or none at all, leaves both panels as the layout
		// defines them.
		if("join".equals(flag)){
			powerView.setVisibility(View.VISIBLE);
			bowserView.setVisibility(View.GONE);
		}else if("browers".equals(flag)){
			bowserView.setVisibility(View.VISIBLE);
			powerView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelButton:
			finish();
			break;
		case R.id.publicButton:
			// tipStr is set before the request goes out so that handleMessage can return the label
			// of this choice.
			tipStr = "公开";
			joinPower(getIntent().getStringExtra("qId"),"1");
			break;
		case R.id.powerByManagerButton:
			tipStr = "管理员批准";
			joinPower(getIntent().getStringExtra("qId"),"2");
			break;
		case R.id.powerByHostButton:
			tipStr = "圈主批准";
			joinPower(getIntent().getStringExtra("qId"),"3");
			break;
		case R.id.publicBrowerButton:
			tipStr = "公开";
			applicationPower(getIntent().getStringExtra("qId"),"1");
			break;
		case R.id.secretButton:
			tipStr = "私密";
			applicationPower(getIntent().getStringExtra("qId"),"2");
			break;

		default:
			finish();
			break;
		}
	}
	
	/**
	 * 加入圈子权限
	 **/
	private void joinPower(String id, String joinPermission) {
		RequestBean item =  new RequestBean();
		try {
			// The body carries the current user as lastUpdateUserId, the circle id, and the
			// permission code as a string.
			item.setData(new JSONObject()
								.put("lastUpdateUserId", UserHelper.getUserId(this))
								.put("id", id)
								.put("joinPermission", joinPermission));
		} catch (Exception e) {
			e.printStackTrace();
		}
		item.setServiceURL(Const.Q_MEMEBER_JOIN_POWER);
		item.setUserId(UserHelper.getUserId(this));
		// Created with 26, the number under which handleMessage treats a ResponseBean as the reply
		// to a join request.
		final RequestFromService service = new RequestFromService(this, item, 26);
		final Handler handler = new Handler(this);
		// The progress dialog stays up until handleMessage dismisses it for a reply or a timeout.
		ProgressDialogUtil.showProgressDialog(findViewById(R.id.parentView),this, getString(R.string.q_option_request_power), getString(R.string.q_option_request_tip));
		isTimerOut = false;
		service.execute();
		// The wait runs on its own thread because get blocks. Blocking the UI thread instead would
		// freeze the screen for up to 10000 ms.
		Thread thread = new Thread(){
			@Override
			public void run() {
				try {
					// Only a timeout is turned into a message. An interruption or a failed task is
					// just printed.
					service.get(10000, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (TimeoutException e) {
					e.printStackTrace();
					// The flag is set before the message is sent, so a null reply arriving later
					// is swallowed instead of showing a second failure toast.
					isTimerOut = true;
					Message m = Message.obtain(handler, 0, getResources().getString(R.string.request_net_faith));
					m.sendToTarget();				
				}
			}
		};
		thread.start();
	}
	
	/**
	 * 浏览圈子权限
	 **/
	private void applicationPower(String id, String browsePermission) {
		RequestBean item =  new RequestBean();
		try {
			item.setData(new JSONObject()
								.put("lastUpdateUserId", UserHelper.getUserId(this))
								.put("id", id)
								.put("browsePermission", browsePermission));
		} catch (Exception e) {
			e.printStackTrace();
		}
		item.setServiceURL(Const.Q_MEMEBER_BROWSER_POWER);
		item.setUserId(UserHelper.getUserId(this));
		// Created with 27, which case 27 of handleMessage uses for browse-permission replies.
		final RequestFromService service = new RequestFromService(this, item, 27);
		// Cleared before each request so that a timeout left over from an earlier attempt does not
		// hide this one's failure.
		isTimerOut = false;
		final Handler handler = new Handler(this);
		ProgressDialogUtil.showProgressDialog(findViewById(R.id.parentView),this, getString(R.string.q_option_request_power), getString(R.string.q_option_request_tip));
		service.execute();
		Thread thread = new Thread(){
			@Override
			public void run() {
				try {
					service.get(10000, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (TimeoutException e) {
					e.printStackTrace();
					isTimerOut = true;
					Message m = Message.obtain(handler, 0, getResources().getString(R.string.request_net_faith));
					m.sendToTarget();				
				}
			}
		};
		thread.start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 26:
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean bean = (ResponseBean) msg.obj;
			// A null reply means no response came back. The toast is skipped if the timeout
			// message already reported the failure, and the flag is then cleared for the next
			// request.
			if(bean == null){
				if(isTimerOut == false){
					Toast.makeText(this, getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
				}else{
					isTimerOut = false;
				}
				return false;
			}
			// "0000" is the success code: the label goes back under "ok" and the screen closes.
			// Any other code shows the server's message and keeps the options open for another
			// try.
			if("0000".equals(bean.getCode())){
				Intent intent = new Intent();
				intent.putExtra("ok",tipStr);
				setResult(Activity.RESULT_OK,intent);
				finish();
			}else {
				Toast.makeText(OptionPowerView.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
			}
			break;
		case 0:
			// What 0 comes from a watcher thread's timeout message, whose obj is the failure text
			// to show.
			String str = (String) msg.obj;
			if(str != null){
				ProgressDialogUtil.dismissProgressDialog();
				Toast.makeText(OptionPowerView.this, str , Toast.LENGTH_SHORT).show();
			}
			break;
		case 27:
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean beanss = (ResponseBean) msg.obj;
			if(beanss == null){
				if(isTimerOut == false){
					Toast.makeText(this, getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
				}else{
					isTimerOut = false;
				}
				return false;
			}
			// Same success handling as case 26, but for a browse-permission reply.
			if("0000".equals(beanss.getCode())){
				Intent intent = new Intent();
				intent.putExtra("ok",tipStr);
				setResult(Activity.RESULT_OK,intent);
				finish();
			}else {
				Toast.makeText(OptionPowerView.this, beanss.getMsg(), Toast.LENGTH_SHORT).show();
			}
		default:
			break;
		}
		return false;
	}
}
