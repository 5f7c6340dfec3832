/*
 * Shows a community management screen whose bottom button either dissolves the community or leaves
 * it, depending on the "whereQ" extra, and opens member and permission screens that receive the
 * "qId" extra. The dissolve path asks for confirmation first. Both paths then build a RequestBean,
 * show a progress dialog and start a RequestFromService tagged 24 or 23. A side thread waits up to
 * 10 seconds and, on timeout, sets a volatile flag and posts message 0. handleMessage reads those
 * flags so that a late null result does not show a second error toast.
 */
package com.mimevio.activity.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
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

public class ManagmentCommunityActivity extends Activity implements
		View.OnClickListener ,Handler.Callback{

	private View back;
	private TextView title;
	private TextView nextButton;
	private View memberManagment;
	private View powerManagment;
	private Button loseQ;
	/**
	 * Set by the waiting thread when the leave request times out, and cleared in case 23. It is
	 * volatile because it is written off the main thread.
	 */
	private volatile boolean isTimerOut = false;
	/**
	 * Plays the same role as isTimerOut, but for the dissolve request and case 24.
	 */
	private volatile boolean isTimerOut_lose = false;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ManagmentCommunityActivity"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ManagmentCommunityActivity"); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_managment_layout);
		initViews();
		initListensers();
		inintDatas();
	}

	private void initViews() {
		back = findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		nextButton = (TextView) findViewById(R.id.createCommunity);
		memberManagment = findViewById(R.id.memberManagment);
		powerManagment = findViewById(R.id.powerManagment);
		loseQ = (Button) findViewById(R.id.loseQ);
	}

	private void initListensers() {
		back.setOnClickListener(this);
		memberManagment.setOnClickListener(this);
		powerManagment.setOnClickListener(this);
		loseQ.setOnClickListener(this);
	}

	private void inintDatas() {
		title.setText(getResources().getString(R.string.q_detail_managment));
        String fromClass=getIntent().getStringExtra("whereQ");
		// Only the exact value "fromCreatQ" gets the dissolve label. A missing extra or any other
		// value gets the leave label, which matches the branch in onClick.
		if("fromCreatQ".equals(fromClass)){
			loseQ.setText(getResources().getString(R.string.a_managment_lose));
		}else{
			loseQ.setText(getResources().getString(R.string.a_managment_take_out));
		}

		nextButton.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.memberManagment) {
			Intent intent = new Intent(this,
					ManagmentMemeberCommunityActivity.class);
			intent.putExtra("qId", getIntent().getStringExtra("qId"));
			intent.putExtra("whereQ",getIntent().getStringExtra("whereQ"));
			startActivity(intent);
		} else if (v.getId() == R.id.powerManagment) {
			Intent intent = new Intent(this, PowerCommunityActivity.class);
			intent.putExtra("qId", getIntent().getStringExtra("qId"));
			startActivity(intent);
		} else if (v.getId() == R.id.loseQ) {
			String fromS = getIntent().getStringExtra("whereQ");
			// Dissolving goes through a confirmation dialog. Leaving sends at once, with the
			// current user as the member.
			if("fromCreatQ".equals(fromS)){
                showComfirmDialog();
			}else{
				quitCircle(getIntent().getStringExtra("qId"),UserHelper.getUserId(this));
			}
		}
	}

	private void showComfirmDialog(){
		new AlertDialog.Builder(this).setTitle("确认")
				.setMessage(getResources().getString(R.string.lose_q_tip))
				.setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						loseCircle(getIntent().getStringExtra("qId"));
						dialog.dismiss();
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	private void loseCircle(String cicleId){
		RequestBean bean = new RequestBean();
		try {
			// With a null qId, put removes the key, so the request carries an empty object.
			JSONObject data = new JSONObject().put("id",
					cicleId);
			bean.setData(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		bean.setServiceURL(Const.Q_MEMEBER_LOSE);
		bean.setUserId(UserHelper.getUserId(this));
		final RequestFromService service = new RequestFromService(this, bean,
				24);
		// Created on the main thread from a click, so the timeout message posted to it is handled
		// by handleMessage on the main thread.
		final Handler h = new Handler(this);
		ProgressDialogUtil.showProgressDialog(findViewById(R.id.parentView),
				this, getString(R.string.q_option_view_lose),
				getString(R.string.q_member_load_tip));
		service.execute();
		// get blocks, so the 10-second wait runs here rather than on the main thread. The thread's
		// only output is the timeout message, not the result.
		new Thread() {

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
					// The flag is set before the message is sent, so case 24 can tell that the
					// timeout toast was already shown.
					isTimerOut_lose = true;
					Message msg = Message.obtain(h, 0, getResources().getString(
							R.string.request_net_faith));
					msg.sendToTarget();
				}

			}

		}.start();
	}
	private void quitCircle(String cicleId, String memeberId) {
		RequestBean bean = new RequestBean();
		try {
			JSONObject data = new JSONObject().put("circleId",
					cicleId).put("memberId",memeberId);
			bean.setData(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		bean.setServiceURL(Const.Q_MEMEBER_OUT);
		bean.setUserId(UserHelper.getUserId(this));
		final RequestFromService service = new RequestFromService(this, bean,
				23);
		final Handler h = new Handler(this);
		ProgressDialogUtil.showProgressDialog(findViewById(R.id.parentView),
				this, getString(R.string.q_option_view_out),
				getString(R.string.q_member_load_tip));
		service.execute();
		new Thread() {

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
					Message msg = Message.obtain(h, 0, getResources().getString(
							R.string.request_net_faith));
					msg.sendToTarget();
				}

			}

		}.start();

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// A null string leaves the progress dialog showing and shows no toast.
			String msgString = (String) msg.obj;
			if (msgString != null) {
				ProgressDialogUtil.dismissProgressDialog();
				Toast.makeText(this, msgString, Toast.LENGTH_SHORT).show();
			}
			break;
		case 23:
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean bean =(ResponseBean) msg.obj;
			// Null with the flag set means the timeout toast already ran, so the flag is only
			// reset. Null without the flag gets a generic failure toast. Example: a timeout at 10
			// s sets isTimerOut, then a null result clears it silently.
			if(bean == null){
				if(!isTimerOut){
					Toast.makeText(this, getResources().getString(
							R.string.request_faith), Toast.LENGTH_SHORT).show();
				}else{
					isTimerOut = false;
				}
			}else{
			  isTimerOut = false;
			  // Code "0000" returns the record under "ok" with RESULT_OK and closes the screen.
			  // Any other code shows the response's message and keeps the screen open.
			  if("0000".equals(bean.getCode())){
				Intent i = new Intent();
				 i.putExtra("ok",  bean.getRecord());
				 setResult(RESULT_OK,i);
				 finish();
			   }else{
				Toast.makeText(this,bean.getMsg(), Toast.LENGTH_SHORT)
				.show();
			}
			}
			break;
		case 24:
			ProgressDialogUtil.dismissProgressDialog();
            ResponseBean nbean =(ResponseBean) msg.obj;
			// Same null and timeout handling as case 23, but using isTimerOut_lose.
			if(nbean == null){
				if(!isTimerOut_lose){
					Toast.makeText(this, getResources().getString(
							R.string.request_faith), Toast.LENGTH_SHORT).show();
				}else{
					isTimerOut_lose = false;
				}
			}else{
				isTimerOut_lose = false;
				if("0000".equals(nbean.getCode())){
					Intent i = new Intent();
					i.putExtra("ok",  nbean.getRecord());
					setResult(RESULT_OK,i);
					finish();
				}else{
					Toast.makeText(this, nbean.getMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			}
		break;

		default:
			break;
		}
		// Returning false lets Handler also run its own handleMessage, which does nothing for a
		// plain Handler.
		return false;
	}
}
