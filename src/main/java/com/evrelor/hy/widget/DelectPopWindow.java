/*
 * Full-screen, transparent confirmation popup for deleting one's own comment. Confirm and cancel
 * both dismiss it. On confirm, only the FROM_SQUARE type calls back into the hosting
 * SquareDetailActivity to do the deletion.
 */
package com.evrelor.hy.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.evrelor.hy.R;
import com.mimevio.activity.square.SquareDetailActivity;

/**
 * 删除我的评论弹窗
 *
 */
public class DelectPopWindow extends PopupWindow{
	
	private Context context;
	private View view,parent,delect,cancel;
	private int position;
	private int type;//代表的是从什么页面进来,广场页面-1，动态详情页面-2
	public static final int FROM_SQUARE=1;
	public static final int FROM_DYNAMIC=2;
	private String photoName;
	
	/**
	 * context must be an Activity, since it is cast below to read the display size.
	 */
	public DelectPopWindow(Context context, View parent, int positon, int type) {
		this.type = type;
		this.position = positon;
		
		this.parent = parent;
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.delect_popwindow,
				null);
		Activity activity = (Activity) context;
		int h = activity.getWindowManager().getDefaultDisplay().getHeight();
		int w = activity.getWindowManager().getDefaultDisplay().getWidth();
		this.setWidth(w);
		this.setHeight(h);
		this.setFocusable(true);
		delect = view.findViewById(R.id.delect_true);
		cancel = view.findViewById(R.id.delect_false);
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
			this.showAtLocation(parent, Gravity.CENTER, 0, 0);
		}
	}

	private void addListener() {
		// Taps outside the two buttons land on the full-screen root and dismiss the popup.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		//取消删除
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		//删除
		delect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				// Only FROM_SQUARE acts. FROM_DYNAMIC and any other value just close the popup.
				switch (type) {
				case FROM_SQUARE:
					// With type FROM_SQUARE, the context must be a SquareDetailActivity, or this
					// cast throws ClassCastException.
					SquareDetailActivity square=(SquareDetailActivity)context;
					square.delectMyselfComment();
					break;

				default:
					break;
				}
			}
		});
	}
}
