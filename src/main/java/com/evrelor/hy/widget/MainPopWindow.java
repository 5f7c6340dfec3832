/*
 * Full-screen, transparent popup on MainActivity offering two image sources. Album runs
 * CropHelper.choosePic, camera runs takePic, and each then dismisses the popup. A tap anywhere
 * else on the popup's root closes it without action. showPopWindow centres it on the given root
 * view only when it is not already showing.
 */
package com.evrelor.hy.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.PopupWindow;

import com.evrelor.hy.MainActivity;
import com.evrelor.hy.R;
import com.evrelor.hy.utils.CropHelper;

public class MainPopWindow extends PopupWindow {

	private MainActivity activity;
	private View rootView;
	private View view;
	private View camera;
	private View album;
	private CropHelper cropHelper;

	public MainPopWindow(MainActivity activity, View rootView) {
		// The helper comes from CropHelper.getInstance with this activity, and both buttons use
		// it.
		cropHelper = CropHelper.getInstance(activity);
		this.activity = activity;
		this.rootView = rootView;
		view = LayoutInflater.from(activity).inflate(R.layout.main_popwindow,
				null);
		int h = activity.getWindowManager().getDefaultDisplay().getHeight();
		int w = activity.getWindowManager().getDefaultDisplay().getWidth();
		this.setWidth(w);
		this.setHeight(h);
		this.setFocusable(true);
		camera = view.findViewById(R.id.main_popwindow_camera);
		album = view.findViewById(R.id.main_popwindow_album);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		this.setTouchable(true);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		this.setContentView(view);
		addListener();
	}

	public void showPopWindow() {
		if (!this.isShowing()) {
			this.setFocusable(true);
			this.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		}
	}

	private void addListener() {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		album.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker is started before dismiss, so the helper is invoked while the popup
				// is still attached.
				cropHelper.choosePic();
				dismiss();
			}

		});

		camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cropHelper.takePic();
				dismiss();
			}
		});

	}

	/**
	 * Never intercepts touches, so child views receive every event first.
	 */
	public static class CreateDynamciScrollView extends HorizontalScrollView {

		public CreateDynamciScrollView(Context context) {
			super(context);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			return false;
		}
	}

}
