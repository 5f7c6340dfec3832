/*
 * Full-screen, transparent popup over a chosen photo that offers a "add tag" action. The action
 * opens the tag search screen for a result, unless the photo already has four tags. setDetail must
 * supply the photo before the tag button is tapped. Tapping elsewhere on the popup dismisses it.
 */
package com.evrelor.hy.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.evrelor.hy.MainActivity;
import com.evrelor.hy.R;
import com.evrelor.hy.utils.StaticIntegerFlags;
import com.mimevio.activity.dynamic.SearchContentActivity;
import com.mimevio.bean.photoes.ChoosedPhotoes;

public class DamaTagPopWindow extends PopupWindow {

	private Activity activity;
	private View rootView;
	private View view;
	private View tagView;
	private ChoosedPhotoes item;

	public DamaTagPopWindow(Activity activity, View rootView) {
		this.activity = activity;
		this.rootView = rootView;
		view = LayoutInflater.from(activity).inflate(R.layout.damatag_layout,
				null);
		// Width and height are taken from the default display, so the popup covers the whole
		// screen.
		int h = activity.getWindowManager().getDefaultDisplay().getHeight();
		int w = activity.getWindowManager().getDefaultDisplay().getWidth();
		this.setWidth(w);
		this.setHeight(h);
		this.setFocusable(true);
		tagView = view.findViewById(R.id.damatag_tag);
		// The tag button is only switched to visible when the global issue flag equals ISSUE_TAG.
		// Otherwise it keeps whatever visibility the layout gives it.
		if (MainActivity.ISSUE_FLAG == StaticIntegerFlags.ISSUE_TAG.flag) {
			tagView.setVisibility(View.VISIBLE);
		}
		// A fully transparent drawable lets the activity below show through the full-screen
		// window.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		this.setTouchable(true);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		this.setContentView(view);
		addListener();
	}
	
	/**
	 * Must be called before the tag button is tapped, since its handler dereferences item.
	 */
	public void setDetail(ChoosedPhotoes item){
		this.item=item;
	}

	public void showPopWindow() {
		if (!this.isShowing()) {
			this.setFocusable(true);
			this.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		}
	}

	private void addListener() {

		// Taps anywhere on the root view not taken by a child close the popup.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		/** 贴标签 **/
		tagView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// A null label list is treated like an empty one and takes the same path as fewer
				// than four labels.
				if(item.getLables()!=null){
					// Four is the cap: with 4 labels a toast is shown, and with 3 the search
					// screen opens.
					if(item.getLables().size()>=4){
						Toast.makeText(activity, "最多添加4个标签！", Toast.LENGTH_SHORT).show();
					}
					else{
						Intent intent = new Intent(activity,
								SearchContentActivity.class);
						intent.putExtra("flag", "标签");
						// The processed image path is preferred, with the raw image path as
						// fallback, so the search screen can show the photo behind the tags.
						if (item.getFinalPathAndName() != null) {
							intent.putExtra("bgPic", item.getFinalPathAndName());
						} else {
							intent.putExtra("bgPic", item.getImagePath());
						}
						// Request code 2 is what the calling activity's onActivityResult receives
						// when the tag choice comes back.
						activity.startActivityForResult(intent, 2);
					}
				}
				else{
					Intent intent = new Intent(activity,
							SearchContentActivity.class);
					intent.putExtra("flag", "标签");
					if (item.getFinalPathAndName() != null) {
						intent.putExtra("bgPic", item.getFinalPathAndName());
					} else {
						intent.putExtra("bgPic", item.getImagePath());
					}
					activity.startActivityForResult(intent, 2);
				}
				// Runs on every path, including the toast case, so one tap always closes the
				// popup.
				dismiss();
			}
		});
	}

	/**
	 * Returning false from onInterceptTouchEvent means this scroll view never takes touch streams
	 * away from its children.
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
