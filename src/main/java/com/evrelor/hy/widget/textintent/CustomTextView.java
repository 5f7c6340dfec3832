/*
 * Static helpers that join lists of labels into one TextView text, where each label can become a
 * coloured clickable span and labels are separated by spaces. They also replace face codes such as
 * "[哭]" with images through ImageSpan, using the shared code-to-name map. A span either wraps an
 * Intent (MyClickableSpan) or posts a Message to a Handler (MyClickableSpan2). Every clickable
 * variant ends by installing LinkMovementMethod; without it the spans are drawn but never receive
 * taps.
 */
package com.evrelor.hy.widget.textintent;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.evrelor.hy.bean.DynamicTagIndex;
import com.evrelor.hy.bean.Gambit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 *公用textview 关键字的设置替换 下标的设置
 */
public class CustomTextView {
	/**
	 * Maps a bracketed face code to a name. ImageSpan gets this map on every conversion, so a new
	 * entry affects every setImgTextView call and every setCustomText call with haveImg true.
	 */
	private static Map<String, String> faceMap = new HashMap<String, String>();
	static {
		faceMap.put("[哭]", "face_1");
		faceMap.put("[怒]", "face_2");
	}
	
	/**
	 * textList and intentList are paired by index, so intentList must be at least as long as
	 * textList; a null intent leaves that label as plain text. Empty or null labels are skipped
	 * along with their intent, and each shown label is followed by four spaces.
	 */
	public static void setClickableTextView(int color, final Context context, TextView tv, List<String> textList, List<Intent> intentList){
		if(textList==null||intentList==null){
			return;
		}
		SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
		int size = textList.size();
		String tempStr = "";
		for(int i=0; i<size; i++){
			tempStr = textList.get(i);
			if(TextUtils.isEmpty(tempStr)){
				continue;
			}
			ssBuilder.append(textList.get(i));
			Intent intent = intentList.get(i);
			if (intent != null) {
				// The span covers only the label just appended: a builder holding "ab    " (6
				// chars) plus "xyz" gives end 9, count 3, start 6.
				int end = ssBuilder.length();
				int count = textList.get(i).length();
				int start = end - count;
				ssBuilder.setSpan(getClickableSpan(color, context, intent), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			ssBuilder.append("    ");
		}
		tv.setText(ssBuilder);
		tv.setFocusable(true);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}
	/**
	 * Same as the list variant, but labels come from each tag's getTagName and the separator is a
	 * single space; intents still pair by index with indexTags.
	 */
	public static void setClickableTextViewNew(int color, final Context context, TextView tv, List<DynamicTagIndex> indexTags, List<Intent> intentList){
		if(indexTags==null||intentList==null){
			return;
		}
		SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
		int size = indexTags.size();
		String tempStr = "";
		for(int i=0; i<size; i++){
			tempStr = indexTags.get(i).getTagName();
			if(TextUtils.isEmpty(tempStr)){
				continue;
			}
			ssBuilder.append(indexTags.get(i).getTagName());
			Intent intent = intentList.get(i);
			if (intent != null) {
				int end = ssBuilder.length();
				int count = indexTags.get(i).getTagName().length();
				int start = end - count;
				ssBuilder.setSpan(getClickableSpan(color, context, intent), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			ssBuilder.append(" ");
		}
		tv.setText(ssBuilder);
		tv.setFocusable(true);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}
	/**
	 * A null addTagList does nothing. Otherwise each non-empty gambit name becomes a span that
	 * sends the listMsg entry at the same index to handler when clicked, so listMsg must be at
	 * least as long as addTagList.
	 */
	public static void setClickableTextView(int color, final Context context, TextView tv, List<Gambit> addTagList, Handler handler, List<Message> listMsg){
		if(addTagList!=null){
			
		SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
		int size = addTagList.size();
		String tempStr = "";
		for(int i=0; i<size; i++){
			tempStr = addTagList.get(i).getGambitName();
			if(TextUtils.isEmpty(tempStr)){
				continue;
			}
			ssBuilder.append(addTagList.get(i).getGambitName());
			Gambit intent = addTagList.get(i);
			if (intent != null) {
				int end = ssBuilder.length();
				int count = addTagList.get(i).getGambitName().length();
				int start = end - count;
				ssBuilder.setSpan(getClickableSpan2(color, context, handler, listMsg.get(i)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			ssBuilder.append(" ");
		}
		tv.setText(ssBuilder);
		tv.setFocusable(true);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
	
	/**
	 * The whole text becomes one clickable span, so text must be non-null because its length is
	 * read; unlike the list variants, focusability is left unchanged.
	 */
	public static void setClickableTextView(int color, final Context context, TextView tv, String text, Intent intent){
		SpannableStringBuilder ssBuilder = new SpannableStringBuilder(text);
		ssBuilder.setSpan(getClickableSpan(color, context, intent), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(ssBuilder);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * Appends a space after each label, so ["a","b"] gives "a b ", then converts face codes to
	 * images; a null list throws.
	 */
	public static void setImgTextView(Context context, TextView tv, List<String> textList){
		StringBuilder ssBuilder = new StringBuilder();
		for(int i=0, size= textList.size(); i<size; i++){
			ssBuilder.append(textList.get(i)).append(" ");
		}
		setImgTextView(context, tv, ssBuilder.toString());
	}
	public static void setImgTextView(Context context, TextView tv, String text){
		ImageSpan imageSpan = new ImageSpan(context, faceMap);
		Spanned span = imageSpan.getImageSpan(text);
		tv.setText(span);
	}
	public static void setImgTextView(Context context, EditText tv, String text){
		ImageSpan imageSpan = new ImageSpan(context, faceMap);
		Spanned span = imageSpan.getImageSpan(text);
		tv.setText(span);
	}
	
	public static MyClickableSpan getClickableSpan(int color, final Context context, final Intent intent){
		return new MyClickableSpan(color, context, intent);
	}
	public static MyClickableSpan2 getClickableSpan2(int color, final Context context, final Handler handler, final Message msg){
		return new MyClickableSpan2(color, context, handler, msg);
	}
	
	/**
	 * 设置自定义的TextView
	 * @param color
	 * @param context
	 * @param haveImg
	 * @param tv
	 * @param textList
	 * @param intentList
	 */
	public static void setCustomText(int color, final Context context, Boolean haveImg, TextView tv, List<String> textList, List<Intent> intentList){
		// With intentList, labels and intents pair by index and empty labels are skipped, as in
		// setClickableTextView. Without it, every label is appended unchecked with a trailing
		// space and no spans. textList must be non-null on both paths.
		SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
		// 评论特殊段落内容 特殊处理
		 if(intentList != null){
			int size = textList.size();
			String tempStr = "";
			for(int i=0; i<size; i++){
				tempStr = textList.get(i);
				if(TextUtils.isEmpty(tempStr)){
					continue;
				}
					ssBuilder.append(textList.get(i));
					Intent intent = intentList.get(i);
					if (intent != null) {
						int end = ssBuilder.length();
						int count = textList.get(i).length();
						int start = end - count;
						ssBuilder.setSpan(getClickableSpan(color, context, intent), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				ssBuilder.append(" ");
			}
		 }else{
			 for(String str : textList){
				ssBuilder.append(str).append(" ");
			 }
		 }
		// haveImg is a Boolean, so null throws when unboxed. When true, the built text, spans
		// included, goes through ImageSpan for face replacement.
		if(haveImg){
			ImageSpan imageSpan = new ImageSpan(context, faceMap);
			Spanned spanned = imageSpan.getImageSpan(ssBuilder);
			tv.setText(spanned);
		}else{
			tv.setText(ssBuilder);
		}
		
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
