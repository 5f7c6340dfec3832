package com.mimevio.activity.personal.yuan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evrelor.hy.R;
import com.mimevio.utils.MyPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息的两页：0 公告，1 留言。页面在构造时就建好，getView 取出来找控件。
 */
public class MessageAdapter extends MyPagerAdapter {

	private List<View> views;

	public MessageAdapter(Context context) {
		this(context, new ArrayList<View>());
	}

	private MessageAdapter(Context context, List<View> views) {
		super(views);
		this.views = views;
		LayoutInflater inflater = LayoutInflater.from(context);
		views.add(inflater.inflate(R.layout.message_adapter_notices, null));
		views.add(inflater.inflate(R.layout.message_adapter_messages, null));
	}

	public View getView(int position) {
		return views.get(position);
	}
}
