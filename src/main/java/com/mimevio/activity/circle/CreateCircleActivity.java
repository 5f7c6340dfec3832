/*
 * First step of creating a circle: the user picks public or private, and Next opens
 * CreateCircleInfoActivity with that choice. A click on either option button sets a pair of flags.
 * A focus listener highlights the focused option and turns a touch-mode focus gain into a click,
 * so a single tap both highlights and selects. When the next screen returns RESULT_OK, this screen
 * passes RESULT_OK with an "ok" extra back to its own caller and closes.
 */
package com.mimevio.activity.circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.mimevio.activity.personal.yuan.SetButton;
import com.umeng.analytics.MobclickAgent;

/**	   
 * @ClassName: CreateCircleActivity 
 * @Description: 创建圈子
 */
@SuppressLint("NewApi")
public class CreateCircleActivity extends Activity implements View.OnClickListener,Handler.Callback {
	private View back;
	private TextView createCommunity;
	
	//公开
	private SetButton publicBtn;
	
	//私密
	private SetButton secretBtn;
	/**
	 * Public is the default; the two flags are always set together so exactly one is true, and
	 * only isPowerPubSelect is read when moving on.
	 */
	private boolean isPowerPubSelect = true;
	private boolean isPowPrivSelect = false;
	
	private TextView title;
	
	public static final String sCircleCreate = "sCircleCreate";
	
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.createCommunity:
			Intent intent = new Intent(this, CreateCircleInfoActivity.class);
			// The permission is passed as "1" for public and "2" for private; request code 1 is
			// matched in onActivityResult.
			String isPowerPub = isPowerPubSelect  ? "1":"2";
			intent.putExtra("circlePermission", isPowerPub);
			startActivityForResult(intent, 1);
			break;
		case R.id.create_circle_public:
			isPowerPubSelect = true;
			isPowPrivSelect = false;
			break;
		case R.id.create_circle_secret:
			isPowPrivSelect = true;
			isPowerPubSelect = false;
			break;
		default:
			break;
		}
	}
	
	 @Override
	    public void onResume() {
	        super.onResume();
	        // Page start here pairs with page end in onPause, so each visit to the screen is
	        // timed.
	        MobclickAgent.onPageStart("CreateCircleActivity"); 
	        MobclickAgent.onResume(this);       
	    }
	 
	    @Override
	    public void onPause() {
	        super.onPause();
	        MobclickAgent.onPageEnd("CreateCircleActivity");
	        MobclickAgent.onPause(this);       
	    }
	    
	    
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_circle_layout);
		// initView must run first, because initListener uses the views it looks up.
		initView();
		initListener();
	}

	private void initListener() {
		back.setOnClickListener(this);
		createCommunity.setOnClickListener(this);
		publicBtn.setOnClickListener(this);
		secretBtn.setOnClickListener(this);
		
		publicBtn.setOnFocusChangeListener(new MyOnFocusChangeListener());
		secretBtn.setOnFocusChangeListener(new MyOnFocusChangeListener());
	}

	private void initView() {
		publicBtn = (SetButton) findViewById(R.id.create_circle_public);
		secretBtn = (SetButton) findViewById(R.id.create_circle_secret);
		back = findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		createCommunity = (TextView) findViewById(R.id.createCommunity);
		
		title.setText("创建圈");
		title.setTextColor(getResources().getColor(R.color.main_red));
		createCommunity.setText("下一步");
		createCommunity.setTextColor(getResources().getColor(R.color.main_red));
		initSetButton();
	}

	public void initSetButton() {
		// 公开
    	publicBtn.setImgLogo(R.drawable.public_circle_icon);
    	publicBtn.setText("公开");
    	publicBtn.setDismissText("所有人可以加入");
    			
    	// 私密
    	secretBtn.setImgLogo(R.drawable.private_circle_icon);
    	secretBtn.setText("私密");
    	secretBtn.setDismissText("通过邀请加入");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		  Intent intent = null;
	        // Only a RESULT_OK for request code 1 closes this screen and passes RESULT_OK on; a
	        // cancel leaves the user here to choose again.
	        if(resultCode == RESULT_OK){
	            switch (requestCode) {
	                case 1:
	                	intent = new Intent();
	                	intent.putExtra("ok", "ok");
	                	setResult(RESULT_OK,intent);
	                	finish();
	                default:
	                    break;
	            }
	        }
	}
	
	private class MyOnFocusChangeListener implements View.OnFocusChangeListener{

		@SuppressLint("ResourceAsColor")
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The focused option shows the on background and the selected icon, and the unfocused
			// one shows the off background and the unselected icon.
			if(hasFocus){
				((SetButton)v).setBackground(R.drawable.set_item_bg_on);
				((SetButton)v).setImgEdit(R.drawable.mq_select_icon);
			}else{
				((SetButton)v).setBackground(R.drawable.set_item_bg_off);
				((SetButton)v).setImgEdit(R.drawable.mq_unselect_icon);
			}
			
			switch(v.getId()){
			case R.id.create_circle_public:
				// In touch mode a tap that only gives focus may not reach onClick, so the click is
				// performed here and the flags update on that same tap.
				if(hasFocus && v.isInTouchMode()){
					((SetButton)v).performClick();
				}
				break;
			case R.id.create_circle_secret:
				if(hasFocus && v.isInTouchMode()){
					((SetButton)v).performClick();
				}
				break;
			default:
				break;
			}
		}
	}
}
