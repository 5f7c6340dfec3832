/*
 * A side letter index for the circle member list. It adds nothing to AssortView and only passes
 * the three standard View constructors through to it.
 */
package com.mimevio.activity.dynamic.assort;

import android.content.Context;
import android.util.AttributeSet;

import com.mimevio.activity.area.assort.AssortView;

/**
 * 圈成员列表右侧的字母索引条，与城市列表的 AssortView 相同
 */
public class AssortCircleMemberView extends AssortView {

	public AssortCircleMemberView(Context context) {
		super(context);
	}

	public AssortCircleMemberView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AssortCircleMemberView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
