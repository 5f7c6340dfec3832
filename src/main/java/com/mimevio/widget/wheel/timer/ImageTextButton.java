/*
 * Button that draws an icon bitmap centred at its top, then shifts the canvas down so the
 * inherited text draws lower.
 */
package com.mimevio.widget.wheel.timer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import com.evrelor.hy.R;

public class ImageTextButton extends Button{
	
	//图片配置的命名空间
	private final String namespace = "http://www.javaeye.com/custom";
	//图片资源id
	private int resourceId = 0;
	//声明一个bitmap位图对象
	private Bitmap bitmap;
	
	public ImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		// The icon comes from the "icon" attribute in the custom namespace, falling back to
		// ic_launcher.
		resourceId = attrs.getAttributeResourceValue(namespace, "icon", R.drawable.ic_launcher);
		bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
		super.setTextSize(12);
	}
	
	/**
	 * 设置图标位图
	 * @param bitmap 位图
	 */
	public void setIcon(Bitmap bitmap){
		this.bitmap = bitmap;
		this.invalidate();
	}
	
	/**
	 * 通过资源id设置图标位图
	 * @param resourecId 图片id
	 */
	public void setIcon(int resourecId){
		bitmap = BitmapFactory.decodeResource(getResources(), resourecId);
		this.invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Centres horizontally: width 100, bitmap 40 gives (100-40)>>1 = 30.
		int x = (this.getMeasuredWidth()-bitmap.getWidth())>>1;
		int y = 0;
		canvas.drawBitmap(bitmap, x, y, null);
		// Height 80 and text size 12 move the text down 40-12 = 28 px.
		canvas.translate(0, (this.getMeasuredHeight()>>1)-(int)this.getTextSize());
		super.onDraw(canvas);
	}
}
