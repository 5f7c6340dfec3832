/*
 * Reaction picker that floats above a list item. Each of five icons sends one Message to the
 * caller's Handler with what set to PraisePopFlag, arg1 set to the chosen reaction and obj set to
 * the item passed in. The icons do not dismiss the popup; only a tap on the popup's own root view
 * does.
 */
package com.evrelor.hy.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.evrelor.hy.R;
import com.evrelor.hy.utils.HandlerFlag;

/**
 * 顶踩标签
 *
 */
public class PraisePopWindow extends PopupWindow{


	private Activity activity;
	private View view,itemView;
	private Handler handler;
	/**
	 * Passed back unchanged as Message.obj, so the handler can tell which item was reacted to.
	 */
	private Object item;
	private ImageView likeIV,happyIV,sadIV,cheerIV,coolIV;

	
	public PraisePopWindow(Activity activity, View itemView,Handler handler,Object item) {
		this.activity = activity;
		this.itemView=itemView;
		this.handler=handler;
		this.item=item;
		view = LayoutInflater.from(activity).inflate(R.layout.praise_popview, null);
		likeIV=(ImageView)view.findViewById(R.id.likePrise);
		happyIV=(ImageView)view.findViewById(R.id.happyPrise);
		sadIV=(ImageView)view.findViewById(R.id.sadPrise);
		cheerIV=(ImageView)view.findViewById(R.id.cheerPrise);
		coolIV=(ImageView)view.findViewById(R.id.coolPrise);

		int w = activity.getWindowManager().getDefaultDisplay().getWidth();
		this.setWidth(w);
		// The height is a raw 180 pixels, not dp, so it looks different across screen densities.
		this.setHeight(180);
		this.setFocusable(true);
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
			//itemView：载体，Gravity：标签的位置，x,y偏移量
			int[] location=new int[2];
			itemView.getLocationOnScreen(location);//获取item的坐标
			// NO_GRAVITY makes x and y absolute screen coordinates. With the item's top at y=900,
			// the popup is placed at y=700, 200 px above it.
			this.showAtLocation(itemView, Gravity.NO_GRAVITY,location[0], location[1]-200);
		}
	}

	private void addListener() {

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		//点赞
		likeIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// obtainMessage binds the message to this handler, and sendMessage queues it on
				// that handler's thread. The other four icons differ only in arg1.
				Message msg=handler.obtainMessage();
				msg.what=HandlerFlag.PraisePopFlag.flag;
				msg.arg1=HandlerFlag.PraiseLike.flag;
				msg.obj=item;
				handler.sendMessage(msg);
			}

		});

		//开心
		happyIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg=handler.obtainMessage();
				msg.what=HandlerFlag.PraisePopFlag.flag;
				msg.arg1=HandlerFlag.PraiseHappy.flag;
				msg.obj=item;
				handler.sendMessage(msg);			}
		});

		//悲伤
		sadIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg=handler.obtainMessage();
				msg.what=HandlerFlag.PraisePopFlag.flag;
				msg.arg1=HandlerFlag.PraiseSad.flag;
				msg.obj=item;
				handler.sendMessage(msg);			}
		});

		//喝彩
		cheerIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg=handler.obtainMessage();
				msg.what=HandlerFlag.PraisePopFlag.flag;
				msg.arg1=HandlerFlag.PraiseCheer.flag;
				msg.obj=item;
				handler.sendMessage(msg);			}
		});

		//酷帅
		coolIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg=handler.obtainMessage();
				msg.what=HandlerFlag.PraisePopFlag.flag;
				msg.arg1=HandlerFlag.PraiseCool.flag;
				msg.obj=item;
				handler.sendMessage(msg);			}
		});

	}
}
