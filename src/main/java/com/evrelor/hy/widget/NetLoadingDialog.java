/*
 * Loading dialog that shows a spinning image on a 0.3 dim background. Once shown through
 * showLoading it cannot be cancelled by touch, but the back key still cancels it.
 */
package com.evrelor.hy.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.evrelor.hy.R;

public class NetLoadingDialog extends ProgressDialog{
	
	public NetLoadingDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public NetLoadingDialog(Context context) {
		// Without an explicit theme, the dialog uses R.style.dialog.
		super(context, R.style.dialog);
	}
	
	public NetLoadingDialog(Context context, String string) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.netloading_layout);
		// dimAmount runs from 0 (no dim) to 1 (black), so 0.3 darkens the screen behind only
		// lightly.
		setScreenBrightness();//设置背景为暗
		// The spin is started when the dialog is shown. It turns 360 degrees about the image
		// centre every 1000 ms, repeats with no end, and uses a linear interpolator so the speed
		// stays even.
		setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				ImageView iv=(ImageView)findViewById(R.id.loading_img);
				Animation operatingAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
				operatingAnim.setRepeatCount(Animation.INFINITE);
				operatingAnim.setDuration(1000);
				LinearInterpolator lin = new LinearInterpolator();
				operatingAnim.setInterpolator(lin);
				iv.startAnimation(operatingAnim);
			}
		});
	}
	
	/**
	 * 设置背景变暗程度
	 */
	private void setScreenBrightness(){
		Window win = getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.dimAmount=0.3f;
		win.setAttributes(lp);
	}

	/**
	 * 显示
	 */
	public void showLoading(){
		show();
		// Called after show, this turns off cancelling by touch and by the default back handling.
		setCancelable(false);
	}

	/**
	 * 按返回键 消失
	 */
	@Override
	public void onBackPressed() {
		// Calls cancel directly, which skips the cancelable flag, so back still closes the dialog
		// after showLoading.
		cancel();
	}


}
