/*
 * A title-less Activity that shows a menu with a choose-photo button and a take-photo button. It
 * registers itself as the click listener for both.
 */
package com.mimevio.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.evrelor.hy.R;

public class MainDialog extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires requestWindowFeature to run before setContentView, so this order must
		// stay.
		super.onCreate(savedInstanceState);
		//设置窗口模式为无Title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        //设置具体内容显示
        setContentView(R.layout.main_menu_pop_layout);
        findViewById(R.id.choicePhotoes).setOnClickListener(this);
        findViewById(R.id.takePhotoes).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.choicePhotoes){//选择照片
		}else if(v.getId()==R.id.takePhotoes){//拍照
			
		}
	}

}
