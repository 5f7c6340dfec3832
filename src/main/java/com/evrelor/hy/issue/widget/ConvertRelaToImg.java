/*
 * Renders a label layout holding the given text into a bitmap without adding it to any window. The
 * constructor does all the work: it inflates, fills and measures the view, then draws it, and
 * getBitmap only hands back that one stored bitmap.
 */
package com.evrelor.hy.issue.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrelor.hy.R;

public class ConvertRelaToImg {
	/**
	 * Created once per instance and never replaced, so every getBitmap call returns the same
	 * object.
	 */
	private Bitmap bitmap;
	public ConvertRelaToImg(Activity context, String labelName){
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		RelativeLayout tagLayout = (RelativeLayout) layoutInflater.inflate(R.layout.lable_show_layout, null);
		TextView tv = (TextView) tagLayout.findViewById(R.id.lableName);
		tv.setText(labelName);
		// 未挂载到窗口的布局需要先测量和布局才有宽高
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// UNSPECIFIED in both directions lets the layout take its natural content size instead of
		// being limited by a parent.
		tagLayout.measure(spec, spec);
		tagLayout.layout(0, 0, tagLayout.getMeasuredWidth(), tagLayout.getMeasuredHeight());
		// Uses the size just set by layout; a zero width or height here would make createBitmap
		// throw IllegalArgumentException.
		bitmap = Bitmap.createBitmap(tagLayout.getWidth(), tagLayout.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		tagLayout.draw(c);
		
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	
	
}
