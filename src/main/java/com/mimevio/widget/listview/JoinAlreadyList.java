/*
 * Adds nothing to IXListView: each constructor passes straight to the matching parent one, so the
 * header, footer, touch and loading behaviour are all inherited.
 */
package com.mimevio.widget.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 已加入/已有内容的列表，与 IXListView 相同的下拉刷新、加载更多列表
 * （回调接口 JoinAlreadyList.IXListViewListener 即 IXListView.IXListViewListener）。
 */
public class JoinAlreadyList extends IXListView {

	public JoinAlreadyList(Context context) {
		super(context);
	}

	public JoinAlreadyList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JoinAlreadyList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
