/*
 * First step of creating a circle: the user picks public or private, and the "next" control passes
 * that choice to CreateCircleInfoActivity as the "circlePermission" extra. onCreate looks up and
 * labels the views, then registers this activity as the click listener for all four controls.
 * Clicks on the two SetButton options only flip the selection flags. A focus listener shades the
 * focused option and, in touch mode, clicks it, so one tap both highlights and selects it.
 */
package com.evrelor.hy.circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.evrelor.hy.circle.subactivity.CreateCircleInfoActivity;
import com.mimevio.activity.personal.yuan.SetButton;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public class CreateCircleActivity extends Activity implements View.OnClickListener, Handler.Callback {
	public static final String sCircleCreate = "sCircleCreate";
	private View back;
	private TextView createCommunity;
	private TextView title;
	private SetButton publicBtn, secretBtn;
	/**
	 * Public is the default, so pressing "next" without tapping an option sends "1".
	 */
	private boolean isPowerPubSelect = true;
	private boolean isPowPrivSelect = false;
	@Override
	public boolean handleMessage(Message msg) {
		// Returns false without handling any message.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back: // 返回键
			finish();
			break;
		case R.id.createCommunity: // 下一步
			Intent intent = new Intent(this, CreateCircleInfoActivity.class);
			// Only isPowerPubSelect is read here: true sends "1" and false sends "2".
			String isPowerPub=isPowerPubSelect?"1":"2";
			intent.putExtra("circlePermission", isPowerPub);
			startActivity(intent);
			// Finishing removes this step, so pressing back from the info screen doesn't return
			// here.
			finish();
			break;
		case R.id.create_circle_public: // 公开
			isPowerPubSelect = true;
			isPowPrivSelect = false;
			break;
		case R.id.create_circle_secret: // 私有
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

	/**
	 * 初始话设置按钮
	 */
	public void initSetButton() {
		publicBtn.setImgLogo(R.drawable.public_circle_icon);
		publicBtn.setText("公开");
		publicBtn.setDismissText("所有人可以加入");

		secretBtn.setImgLogo(R.drawable.private_circle_icon);
		secretBtn.setText("私密");
		secretBtn.setDismissText("通过邀请加入");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	private class MyOnFocusChangeListener implements View.OnFocusChangeListener {
		@SuppressLint("ResourceAsColor")
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			// The focused option gets the "on" background and the selected icon, and an option
			// that loses focus reverts, so the highlight follows focus.
			if (hasFocus) {
				((SetButton) view).setBackground(R.drawable.set_item_bg_on);
				((SetButton) view).setImgEdit(R.drawable.mq_select_icon);
			} else {
				((SetButton) view).setBackground(R.drawable.set_item_bg_off);
				((SetButton) view).setImgEdit(R.drawable.mq_unselect_icon);
			}

			switch (view.getId()) {
			case R.id.create_circle_public: // 公开
				// The isInTouchMode check limits the synthetic click to touch input, so moving
				// focus with a keyboard or trackball changes only the highlight and leaves the
				// flags alone.
				if (hasFocus && view.isInTouchMode()) {
					 ((SetButton) view).performClick();
				}
				break;
			case R.id.create_circle_secret: // 私有
				if (hasFocus && view.isInTouchMode()) {
					 ((SetButton) view).performClick();
				}
				break;
			default:
				break;
			}
		}
	}
}
