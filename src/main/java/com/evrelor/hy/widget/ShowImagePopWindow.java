/*
 * Shows one image, loaded by Universal Image Loader from a path, in a full-screen, focusable popup
 * with a transparent background. The constructor builds and configures the whole window but does
 * not display it. showPopWindow then centres it over the root view given at construction, and a
 * tap on the content dismisses it.
 */
package com.evrelor.hy.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.evrelor.hy.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShowImagePopWindow extends PopupWindow{
	private Activity activity;
	private View rootView;
	private View view;
	private ImageView headView;
	private DisplayImageOptions options;
	public ShowImagePopWindow(Activity activity, View rootView, String imgPath){
		this.activity = activity;
		this.rootView = rootView;
		
		view = LayoutInflater.from(activity).inflate(R.layout.image_shower, null);
		// Width and height are taken from the default display, so the popup covers the whole
		// screen.
		int h = activity.getWindowManager().getDefaultDisplay().getHeight();
		int w = activity.getWindowManager().getDefaultDisplay().getWidth();
		headView = (ImageView) view.findViewById(R.id.image_shower_max);
		
        // 设置弹出窗体的宽  
        this.setWidth(w);  
        // 设置弹出窗体的高  
        this.setHeight(h);  
        // 设置弹出窗体可获得焦点 
        this.setFocusable(true);
        // The same drawable is shown while loading, for an empty path and on failure; RGB_565
        // stores two bytes per pixel instead of four, halving the memory each cached bitmap takes.
        options = new DisplayImageOptions.Builder()
		  .showImageOnLoading(R.drawable.mq_about).showImageForEmptyUri(R.drawable.mq_about) // resource or
																		// drawable
		  .showImageOnFail(R.drawable.mq_about) // resource or drawable
		  .cacheInMemory(true) .cacheOnDisk(true) .bitmapConfig(Bitmap.Config.RGB_565) .build();
		ImageLoader.getInstance().displayImage(imgPath, headView, options);
        
        // The background is fully transparent, so only the image content is visible; PopupWindow
        // needs a non-null background drawable to close on outside touches and the back key on
        // older Android releases.
        ColorDrawable dw = new ColorDrawable(0x00000000);  
        // 设置弹出窗体的背景  
        this.setBackgroundDrawable(dw); 
        this.setTouchable(true);
        view.setFocusable(true);  
        view.setFocusableInTouchMode(true);
        this.setContentView(view);
        addListener();
	}
	
	public void showPopWindow(){
		// This guard skips re-showing a window that is already visible, so repeated calls are
		// harmless.
		if(!this.isShowing()){
			this.setFocusable(true);  
			this.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		}
	}
	
	private void addListener(){
		// A tap on the content that no child consumes closes the popup, so tapping the picture
		// dismisses it.
		view.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View v) {
				dismiss();
			}
		});
	}	
}
