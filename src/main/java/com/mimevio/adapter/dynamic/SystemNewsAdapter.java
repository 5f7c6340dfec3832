/*
 * Feeds a list of NewsBean items to a list view, one row per item showing the subtitle, the
 * content text, a formatted time and a fixed icon. The constructor keeps the given list by
 * reference, so clearDatas, addItem and addDatas change the caller's list too. A null list is
 * replaced by an empty one, so getCount and getView can index it without null checks. Each
 * inflated row stores a HoldView in its tag so that recycled rows skip the view lookups.
 */
package com.mimevio.adapter.dynamic;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.mimevio.bean.community.PhotoesBean;
import com.mimevio.bean.news.NewsBean;
import com.mimevio.download.AsynImageLoader;
import com.mimevio.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemNewsAdapter extends BaseAdapter {
	private Context context;
	private List<NewsBean> datas;
	private AsynImageLoader asynImageLoader = new AsynImageLoader();

	public SystemNewsAdapter(Context context, List<NewsBean> datas) {
		this.context = context;

		if (datas == null) {
			this.datas = new ArrayList<NewsBean>();
		} else {
			this.datas = datas;
		}
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public NewsBean getItem(int position) {
		return datas.get(position);
	}

	// clear datas
	public void clearDatas() {
		datas.clear();
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list is cleared and refilled.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;

		// Only a freshly inflated row looks up its child views; a recycled row gets the same
		// references back from its tag.
		if (convertView == null) {
			holdView = new HoldView();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.sys_notice_layout, null);
			holdView.tipPic = (ImageView) convertView
					.findViewById(R.id.tipPic);
			holdView.plusherName = (TextView) convertView
					.findViewById(R.id.plusherName);
			holdView.plushContent = (TextView) convertView
					.findViewById(R.id.plushContent);
			holdView.plusherTimer = (TextView) convertView
					.findViewById(R.id.plusherTimer);
			holdView.endText = (TextView) convertView
					.findViewById(R.id.endText);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		NewsBean itemBean = datas.get(position);
		
		holdView.plusherName.setText(itemBean.getNewsSubTitle());
		// Content equal to the literal string "null" hides the text view; the other branch resets
		// it to VISIBLE because a recycled row may have been hidden for an earlier item.
		if ("null".equals(itemBean.getNewsContent())) {
			holdView.plushContent.setVisibility(View.GONE);
		} else {
			holdView.plushContent.setVisibility(View.VISIBLE);
			holdView.plushContent.setText(itemBean.getNewsContent());
		}
		
		holdView.plusherTimer.setText(TimeUtils.formatMsgTime(itemBean.getPlusherTimer(), context));
		holdView.tipPic.setImageResource(R.drawable.scale);

		return convertView;
	}

	/**
	 * Parses a JSON array string into PhotoesBean items, reading id, photoName and photoUrl from
	 * each object; a null or empty string yields an empty list, while malformed JSON or a missing
	 * key throws JSONException.
	 */
	private List<PhotoesBean> getParsePhotoes(String data) throws JSONException {
		List<PhotoesBean> list = new ArrayList<PhotoesBean>();
		if (!TextUtils.isEmpty(data)) {
			JSONArray jsonArray = new JSONArray(data);
			if (jsonArray.length() > 0) {
				int j = jsonArray.length();
				for (int i = 0; i < j; i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);

					PhotoesBean item = new PhotoesBean();
					item.setId(jsonItem.getString("id"));
					item.setPhotoName(jsonItem.getString("photoName"));
					item.setPhotoUrl(jsonItem.getString("photoUrl"));

					list.add(item);
				}
			}
		}

		return list;
	}

	/**
	 * Child view references found once per inflated row and reused while the row is recycled.
	 */
	class HoldView {
		ImageView tipPic;
		TextView plusherName;
		TextView plusherTimer;
		TextView plushContent;
		TextView plushMethod;
		ImageView endPic;
		TextView endText;
	}

	/**
	 * contains compares with equals, so what counts as a duplicate depends on NewsBean's equals; a
	 * duplicate is silently dropped.
	 */
	public final void addItem(NewsBean item) {
		if (!datas.contains(item))
			datas.add(item);
	}

	/**
	 * Null or empty input leaves the list unchanged; each item goes through addItem, so items
	 * already present, or repeated within result, are added once.
	 */
	public void addDatas(List<NewsBean> result) {
		if (result != null && !result.isEmpty()) {
			for (NewsBean item : result)
				addItem(item);
		}
	}

}
