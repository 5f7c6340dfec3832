/*
 * Places tag labels over an image area in a RelativeLayout, one inflated label per DynamicTag,
 * offset by margins computed from the tag's stored X and Y values. A null list adds nothing.
 */
package com.evrelor.hy.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.evrelor.hy.bean.DynamicTag;
import com.evrelor.hy.utils.DisplayUtil;
import com.evrelor.hy.utils.ImagePosition;

import java.util.List;

public class AddLabelAndDama {


	
	/**
	 * 添加标签
	 */
	public void addLabels(RelativeLayout parent,List<DynamicTag> lables,Activity activity){
		ImagePosition imagePosition=new ImagePosition();
		if (lables != null) {
			for (int i = 0; i < lables.size(); i++) {
				// Inflated with no parent, so the LayoutParams built below, passed to addView,
				// decide its size and position.
				View lableView = LayoutInflater.from(activity).inflate(R.layout.lable_show_layout, null);
				TextView lableTv = (TextView) lableView.findViewById(R.id.lableName);
				lableTv.setText(lables.get(i).getTagName());
				LayoutParams params = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// X is scaled against the full screen width, while Y is scaled against a fixed
				// 300dp height converted to pixels.
				params.leftMargin = imagePosition.getRealPosition(imagePosition.getScreenWidth(activity),
						lables.get(i).getLocationX().floatValue());
				params.topMargin =imagePosition.getRealPosition(DisplayUtil.dip2px(activity, 300.0F),
							lables.get(i).getLocationY().floatValue());
				parent.addView(lableView, params);
				
			}
		}
	}
	
}
