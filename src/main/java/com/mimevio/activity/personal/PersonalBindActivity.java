/*
 * Account-binding screen with back navigation and a phone-binding entry. Toggling the three social
 * check boxes triggers no action. Tapping the phone entry starts BindCellphoneFirstStepActivity
 * with request code 0. When that activity returns RESULT_OK with an "ok" extra equal to "ok", this
 * screen closes as well.
 */
package com.mimevio.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.mimevio.utils.UserHelper;
import com.umeng.analytics.MobclickAgent;

public class PersonalBindActivity extends Activity implements View.OnClickListener {

	private View back;
	private TextView title;
	private String userId;
	private CheckBox bindSina;
	private CheckBox bindQQ;
	private CheckBox bindWeiXin;
	private TextView currAccountTip;
	private View bindCellphone;
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PersonalBindActivity"); //统计页面
		MobclickAgent.onResume(PersonalBindActivity.this);          //统计时长
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("PersonalBindActivity"); // 保证 onPageEnd 在 onPause 之前调用
	    MobclickAgent.onPause(PersonalBindActivity.this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_bind_layout);
		
		initViews();
		initListeners();
		initDatas();
	}
	
	
	
	private void initViews() {
		title = (TextView) findViewById(R.id.title);
		currAccountTip = (TextView) findViewById(R.id.currAccountTip);
		bindSina = (CheckBox) findViewById(R.id.bindSina);
		back = findViewById(R.id.back);
		bindQQ = (CheckBox) findViewById(R.id.bindQQ);
		bindWeiXin = (CheckBox) findViewById(R.id.bindWeiXin);
		bindCellphone = findViewById(R.id.bindCellphone);
	}
	
	
	
	private void initListeners() {
		back.setOnClickListener(this);
		// Each box gets its own listener whose body is empty, so checking or unchecking only
		// changes the box's visible state.
		bindSina.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
			}
		});
		bindQQ.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
			}
		});
		
		bindWeiXin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
			}
		});
		bindCellphone.setOnClickListener(this);
	}
	
	
	
	private void initDatas() {
		// Looked up once when the screen is created.
		userId = UserHelper.getUserId(PersonalBindActivity.this);
		
		title.setText(getResources().getString(R.string.personal_bind_));
	}
	
	
	
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.back){
			finish();
		}else if(v.getId()==R.id.bindCellphone){
			Intent intent=new Intent(PersonalBindActivity.this,BindCellphoneFirstStepActivity.class);
			// Request code 0 pairs with case 0 in onActivityResult.
			startActivityForResult(intent, 0);
		}
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, or a null Intent, leaves the screen open.
		if(RESULT_OK==resultCode&&data!=null){
			switch(requestCode){
			case 0:
				String result=data.getStringExtra("ok");
				// The extra must be exactly "ok"; a missing extra gives null and fails this check.
				if("ok".equals(result)){
					finish();
				}
				break;
			}
		}
		
	}

}
