/*
 * Privacy settings screen. It looks up the back view and nine setting rows, registers this
 * activity as the click listener on each, and sets the title. Only the back view has an effect,
 * closing the screen. Clicks on the nine rows reach onClick and match their branches but trigger
 * no action.
 */
package com.mimevio.activity.personal;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.mimevio.utils.UserHelper;
import com.umeng.analytics.MobclickAgent;

public class PersonalSecretActivity extends Activity implements View.OnClickListener {

	private View back;
	private TextView title;
	private String userId;
	private View sPersonInfo;
	private View sSendRequest;
	private View sPersonDynimic;
	private View sQuaryMe;
	private View sWatchQ;
	private View sWatchAction;
	private View sWatchQDynimic;
	private View sCreateQ;
	private View sBlackList;
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PersonalSecretActivity"); //统计页面
		MobclickAgent.onResume(PersonalSecretActivity.this);          //统计时长
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("PersonalSecretActivity"); // 保证 onPageEnd 在 onPause 之前调用
	    MobclickAgent.onPause(PersonalSecretActivity.this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_secret_layout);
		
		initViews();
		initListeners();
		initDatas();
	}
	
	
	
	private void initViews() {
		back = findViewById(R.id.back);
		sPersonInfo = findViewById(R.id.sPersonInfo);
		sSendRequest = findViewById(R.id.sSendRequest);
		sPersonDynimic = findViewById(R.id.sPersonDynimic);
		sQuaryMe = findViewById(R.id.sQuaryMe);
		sWatchQ = findViewById(R.id.sWatchQ);
		sWatchAction = findViewById(R.id.sWatchAction);
		sWatchQDynimic = findViewById(R.id.sWatchQDynimic);
		sCreateQ = findViewById(R.id.sCreateQ);
		sBlackList= findViewById(R.id.sBlackList);
		title = (TextView) findViewById(R.id.title);
	}
	
	
	
	/**
	 * One listener, this activity, serves every row and the back view, so onClick tells them apart
	 * by view id.
	 */
	private void initListeners() {
		back.setOnClickListener(this);
		sPersonInfo.setOnClickListener(this);
		sSendRequest.setOnClickListener(this);
		sPersonDynimic.setOnClickListener(this);
		sQuaryMe.setOnClickListener(this);
		sWatchQ.setOnClickListener(this);
		sWatchAction.setOnClickListener(this);
		sWatchQDynimic.setOnClickListener(this);
		sCreateQ.setOnClickListener(this);
		sBlackList.setOnClickListener(this);
	}
	
	
	
	private void initDatas() {
		// Read from UserHelper once at creation time.
		userId = UserHelper.getUserId(PersonalSecretActivity.this);
		title.setText(getResources().getString(R.string.personal_secret));
	}
	
	
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.back){
			finish();
		}else if(v.getId()==R.id.sPersonInfo){
			
		}else if(v.getId()==R.id.sSendRequest){
			
		}else if(v.getId()==R.id.sPersonDynimic){
			
		}else if(v.getId()==R.id.sQuaryMe){
			
		}else if(v.getId()==R.id.sWatchQ){
			
		}else if(v.getId()==R.id.sWatchAction){
			
		}else if(v.getId()==R.id.sWatchQDynimic){
			
		}else if(v.getId()==R.id.sCreateQ){
			
		}else if(v.getId()==R.id.sBlackList){
			
		}
		
	}

}
