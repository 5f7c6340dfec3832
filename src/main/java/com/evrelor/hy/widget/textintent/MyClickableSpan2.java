package com.evrelor.hy.widget.textintent;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 点击事件 接口 回调用Handler添加Message的方式
 */
public class MyClickableSpan2 extends ClickableSpan{
	/**
	 * -1 means "use the paint's link colour". Opaque white (0xFFFFFFFF == -1) therefore can't be
	 * chosen as an explicit colour.
	 */
	int color = -1;
	private Context context;
	private Message msg;
	private Handler handler;
	public MyClickableSpan2(int color, Context context, Handler handler, Message msg){
		if(color != -1){
			this.color = color;
		}
		this.context = context;
		this.handler = handler;
		this.msg = msg;
	}
	public MyClickableSpan2(Context context, Handler handler, Message msg){
		this(-1, context, handler, msg);
	}

	@Override
	public void onClick(View widget) {
		// Delivers a copy of the stored Message to the handler on each click. The handler must be non-null.
		handler.sendMessage(Message.obtain(msg));
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		if(color==-1){
			ds.setColor(ds.linkColor);
		}else{
			ds.setColor(color);
		}
		ds.setUnderlineText(false);
	}

}
