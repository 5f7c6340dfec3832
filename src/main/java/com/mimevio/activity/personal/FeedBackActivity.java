/*
 * Feedback screen. The send button stays disabled and grey until the text box holds any character,
 * and a send with only whitespace is rejected with a toast. Sending posts the current user's id
 * and the trimmed text with request code 53, while a plain thread waits up to 10 seconds and posts
 * message 0 on timeout. handleMessage dismisses the progress dialog and shows one of four things:
 * the timeout text, a generic failure (skipped once after a timeout), the server's message, or a
 * thank-you followed by closing the screen.
 */
package com.mimevio.activity.personal;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.mimevio.utils.UserHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public class FeedBackActivity extends Activity implements View.OnClickListener, Handler.Callback{

	
	private View back;
	private TextView title;
	private TextView nextButton;
	private EditText feedbackContent;
	/**
	 * Set by the waiting thread in sendFeedback when the request times out. Case 53 reads and
	 * clears it, so a null result after a timeout adds no second toast.
	 */
	private boolean isTimerOut_updatePwd = false;
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FeedBackActivity"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("FeedBackActivity"); // 保证 onPageEnd 在 onPause 之前调用
	    MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		
		initView();
		initListener();
		initDatas();
	}

	private void initView() {
		back=findViewById(R.id.back);
		title=(TextView) findViewById(R.id.title);
		nextButton=(TextView) findViewById(R.id.createCommunity);
		// Starts disabled; the watcher below enables it.
		nextButton.setEnabled(false);
		feedbackContent=(EditText) findViewById(R.id.feedbackContent);
		feedbackContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the untrimmed text, so whitespace alone enables the button. The trim check
				// in onClick catches that case.
				String temp = feedbackContent.getText().toString();
				if(temp.length()>0){
					nextButton.setEnabled(true);
					// Red while sending is possible; grey (#999999) when the box is empty.
					nextButton.setTextColor(getResources().getColor(R.color.main_red));
				}else{
					nextButton.setEnabled(false);
					nextButton.setTextColor(Color.parseColor("#999999"));
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}



	private void initListener() {
		nextButton.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	private void initDatas() {
		title.setText(getResources().getString(R.string.personal_feedback_title));
		title.setTextColor(getResources().getColor(R.color.main_red));
		nextButton.setText(getResources().getString(R.string.personal_feedback_send));
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.back){
			finish();
		}else if(v.getId()==R.id.createCommunity){
			String shortStr = feedbackContent.getText().toString().trim();
			if ("".equals(shortStr)) {
				Toast.makeText(FeedBackActivity.this, "反馈意见不能为空！", Toast.LENGTH_SHORT).show();

			} else {
				sendFeedback(shortStr);
			}
		}
	}
	
	
	private void sendFeedback(String content){
		RequestBean request=new RequestBean();
		try {
			JSONObject jsonObject=new JSONObject();
			// UserHelper supplies the sender id. A JSON error is only printed, and the request is
			// still sent.
			jsonObject.put("feedbackUserId",UserHelper.getUserId(FeedBackActivity.this)).put("content", content);
			request.setData(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request.setServiceURL(Const.PERSONAL_FEEDBACK);
		// Created on the main thread, so the timeout message from the waiting thread is handled
		// there.
		final Handler handler=new Handler(this);
		final RequestFromService service=new RequestFromService(FeedBackActivity.this, request, 53);
		ProgressDialogUtil.showProgressDialog(findViewById(R.id.parentView),FeedBackActivity.this, getResources().getString(R.string.personal_feedback_send), getResources().getString(R.string.personal_feed_send_tip));
		service.execute();
		new Thread(){
			public void run() {
				
				try {
					// Waits off the main thread for at most 10 seconds. Only a timeout produces a
					// message for the user.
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
			// Dismissed before the null check, so the dialog closes even if no text was attached.
			ProgressDialogUtil.dismissProgressDialog();
			String data0 = (String) msg.obj;
			if (data0 != null) {
				Toast.makeText(FeedBackActivity.this, data0, Toast.LENGTH_SHORT).show();
			}
			break;
		// Matches the code 53 passed to RequestFromService in sendFeedback.
		case 53:
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean data53=(ResponseBean) msg.obj;
			if(data53==null){
				if(!isTimerOut_updatePwd){
					Toast.makeText(FeedBackActivity.this, getResources().getString(R.string.request_faith),Toast.LENGTH_SHORT).show();
				}else{
					isTimerOut_updatePwd = false;
				}
				
			}else{
				isTimerOut_updatePwd = false;
				// Only "0000" counts as success. The screen closes right after the thank-you
				// toast.
				if("0000".equals(data53.getCode())){
					Toast.makeText(getApplicationContext(), "谢谢你，我们已收到你的意见。", Toast.LENGTH_SHORT).show();
					finish();
				}else{
					Toast.makeText(getApplicationContext(), data53.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		return false;
	}

}
