/*
 * Turns plain text or tag lists into clickable spans inside a TextView, with each clickable piece
 * routed to an Intent or a Handler Message. The first three methods check login state once, then
 * build a list of segments and a matching list of targets. Each target is the topic page, a web
 * page or the login screen, and a null entry marks plain text. setTags instead builds one Message
 * per tag. Every method hands its lists to CustomTextView.setClickableTextView and then installs
 * LinkMovementMethod so taps reach the spans.
 */
package com.evrelor.hy.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.evrelor.hy.bean.DynamicTagIndex;
import com.evrelor.hy.bean.Gambit;
import com.evrelor.hy.populartopics.PopularTopicActivity;
import com.evrelor.hy.widget.WebViewActivity;
import com.evrelor.hy.widget.textintent.CustomTextView;
import com.mimevio.activity.login_register.LoginUserActivity;
import com.mimevio.utils.UserHelper;

import java.util.ArrayList;
import java.util.List;

public class WidgetUtils {

	/**
	 * 设置可点击文本-标题
	 * 
	 * @param context 上下文
	 * @param titleTV 文本组件
	 * @param title 标题
	 */
	public void setTitle(Context context, TextView titleTV, String title) {
		// Read once before the loop, so every link built in this call goes to the same side (topic
		// page or login screen). Logging in later only takes effect when setTitle runs again.
		boolean isAlreadyLogin = UserHelper.isUserLogin(context);

		ArrayList<String> strArr = new StringUtils().getArrFormatString(title);
		if (strArr != null && strArr.size() > 0) {
			// Kept the same length and order as strArr, one entry per segment.
			List<Intent> intentList = new ArrayList<Intent>();
			for (int i = 0; i < strArr.size(); i++) {
				if (strArr.get(i).contains("#")) {
					// For example "#Topic#" splits to ["", "Topic"], so tmpArr[1] is the topic
					// name. A bare "#" splits to an empty array and falls to the null branch.
					String[] tmpArr = strArr.get(i).split("#");
					if (tmpArr.length > 1) {
						if (isAlreadyLogin) {
							Intent intent = new Intent();
							intent.putExtra("ringName", tmpArr[1]);
							intent.setClass(context, PopularTopicActivity.class);
							intentList.add(intent);
						} else {
							Intent intent = new Intent();
							intent.setClass(context, LoginUserActivity.class);
							intentList.add(intent);
						}
					} else {
						// Null keeps the index aligned and marks a segment that gets no click
						// target.
						intentList.add(null);
					}
				} else {
					intentList.add(null);
				}
			}
			CustomTextView.setClickableTextView(context.getResources().getColor(R.color.main_red), context, titleTV, strArr, intentList);
		}
		// Set even when strArr is empty. Without LinkMovementMethod, a TextView does not deliver
		// taps to its clickable spans.
		titleTV.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * 设置可点击文本-Url
	 */
	public void setTitleUrl(Context context, TextView titleTV, String title) {
		boolean isAlreadyLogin = UserHelper.isUserLogin(context);

		ArrayList<String> strArr = StringUtils.textToLinks(title);
		if (strArr != null && strArr.size() > 0) {
			List<Intent> intentList = new ArrayList<Intent>();
			for (int i = 0; i < strArr.size(); i++) {
				// This is a substring test, so "https" segments and any segment with "http" inside
				// it both count as links.
				if (strArr.get(i).contains("http")) {
					if (isAlreadyLogin) {
						Intent intent = new Intent();
						intent.putExtra("webviewurl", strArr.get(i));
						intent.setClass(context, WebViewActivity.class);
						intentList.add(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(context, LoginUserActivity.class);
						intentList.add(intent);
					}
				} else {
					intentList.add(null);
				}
			}
			CustomTextView.setClickableTextView(context.getResources().getColor(R.color.main_red), context, titleTV, strArr, intentList);
		}
		titleTV.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * 设置标签-为广场专属
	 */
	public void setTagInPlaza(Context context, TextView squareCon, List<DynamicTagIndex> listTag) {
		boolean isAlreadyLogin = UserHelper.isUserLogin(context);

		if (listTag != null && listTag.size() > 0) {
			ArrayList<String> strArr = new ArrayList<String>();
			List<Intent> intentList = new ArrayList<Intent>();
			for (int i = 0; i < listTag.size(); i++) {
				// Every tag is clickable here, so strArr and intentList grow in lockstep with no
				// null entries.
				strArr.add(listTag.get(i).getTagName());
				if (isAlreadyLogin) {
					Intent intent = new Intent();
					intent.putExtra("ringName", listTag.get(i).getTagName());
					intent.setClass(context, PopularTopicActivity.class);
					intentList.add(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(context, LoginUserActivity.class);
					intentList.add(intent);
				}
			}
			CustomTextView.setClickableTextView(context.getResources().getColor(R.color.main_red), context, squareCon, strArr, intentList);
		}
		squareCon.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * 设置可点击标签，点击时通过handler发送对应的消息
	 */
	public void setTags(Context context, TextView squareCon, List<Gambit> listTag, Handler handler, int handleFlag) {
		List<Message> listMsg = new ArrayList<Message>();
		// listTag must not be null. Each Message carries the tag object in obj and its list index
		// in arg1, so the receiver can tell which tag was tapped.
		for (int i = 0; i < listTag.size(); i++) {
			Message msg = new Message();
			msg.what = handleFlag;
			msg.obj = listTag.get(i);
			msg.arg1 = i;
			listMsg.add(msg);
		}

		Message msg = handler.obtainMessage();
		msg.what = handleFlag;

		CustomTextView.setClickableTextView(context.getResources().getColor(R.color.main_red), context, squareCon, listTag, handler, listMsg);

		squareCon.setMovementMethod(LinkMovementMethod.getInstance());
	}

}
