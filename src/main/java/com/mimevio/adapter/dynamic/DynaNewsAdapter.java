/*
 * Binds a list of NewsBean items to rows built from dyna_news_layout for a list widget. The
 * adapter keeps the caller's list and changes it in place through clearDatas, addItem and
 * addDatas. getView reads the item at the given position and reuses the HoldView cached in a
 * recycled row's tag. Each row shows the bean's subtitle, its content (hidden when that is the
 * string "null"), a formatted time and a fixed drawable in the rounded image.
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
import com.mimevio.widget.modifyview.XCRoundRectImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynaNewsAdapter extends BaseAdapter {
	private Context context;
	private List<NewsBean> datas;
	private AsynImageLoader asynImageLoader = new AsynImageLoader();

	/**
	 * Keeps the caller's list by reference, so clearDatas and addItem change that same list. A
	 * null argument is replaced by a fresh empty list, so getCount and getView never see null.
	 */
	public DynaNewsAdapter(Context context, List<NewsBean> datas) {
		super();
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

	public void clearDatas() {
		datas.clear();
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items before it are added
		// or cleared.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		// Only a new row is inflated and looked up. A recycled row already carries its HoldView in
		// the tag, which avoids repeating the findViewById calls.
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dyna_news_layout, null);
			holdView.tipPic = (XCRoundRectImageView) convertView
					.findViewById(R.id.tipPic);
			holdView.plusherName = (TextView) convertView
					.findViewById(R.id.plusherName);
			holdView.plushContent = (TextView) convertView
					.findViewById(R.id.plushContent);
			holdView.plusherTimer = (TextView) convertView
					.findViewById(R.id.plusherTimer);
			holdView.fromPic = (ImageView) convertView.findViewById(R.id.fromPic);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		final NewsBean itemBean = datas.get(position);
		holdView.plusherName.setText(itemBean.getNewsSubTitle());
		// Only the four-letter string "null" hides the content, while a Java null falls to the
		// else branch and shows empty text. Both branches set visibility because a recycled row
		// keeps the state of the item it showed before.
		if ("null".equals(itemBean.getNewsContent())) {
			holdView.plushContent.setVisibility(View.GONE);
		} else {
			holdView.plushContent.setVisibility(View.VISIBLE);
			holdView.plushContent.setText(itemBean.getNewsContent());
		}
		holdView.plusherTimer.setText(TimeUtils.formatMsgTime(
				itemBean.getPlusherTimer(), context));
		holdView.tipPic.setImageResource(R.drawable.scale);
		return convertView;
	}
	
	/**
	 * Turns a JSON array string into PhotoesBean objects in array order. A null or empty string
	 * gives an empty list. An element that is not an object, or that lacks id, photoName or
	 * photoUrl, throws JSONException. Example: [{"id":"1","photoName":"a","photoUrl":"a.png"}]
	 * yields one bean with those three values.
	 */
	private List<PhotoesBean> getParsePhotoes(String url) throws JSONException {
		List<PhotoesBean> list = new ArrayList<PhotoesBean>();
		if (!TextUtils.isEmpty(url)) {
			JSONArray jsonarry = new JSONArray(url);
			if (jsonarry.length() > 0) {
				for (int i = 0, j = jsonarry.length(); i < j; i++) {
					JSONObject jsonobj = jsonarry.getJSONObject(i);
					PhotoesBean item = new PhotoesBean();
					item.setId(jsonobj.getString("id"));
					item.setPhotoName(jsonobj.getString("photoName"));
					item.setPhotoUrl(jsonobj.getString("photoUrl"));
					list.add(item);
				}
			}
		}
		return list;
	}

	/**
	 * Skips an item the list already contains, as judged by the bean's equals; without an
	 * override, only the same instance counts as a duplicate. Neither this method nor addDatas
	 * notifies observers, so callers must call notifyDataSetChanged for the list to redraw.
	 */
	final public void addItem(NewsBean item) {
		if (!datas.contains(item))
			datas.add(item);
	}

	/**
	 * Null or empty input adds nothing. Otherwise each item goes through addItem, so duplicates
	 * inside the batch are dropped as well.
	 */
	public void addDatas(List<NewsBean> list) {
		if (list != null && !list.isEmpty()) {
			for (NewsBean item : list) {
				addItem(item);
			}
		}
	}

	class HoldView {
		XCRoundRectImageView tipPic;
		TextView plusherName;
		TextView plushMethod;
		TextView plushContent;
		TextView plusherTimer;
		TextView endText;
		ImageView fromPic;
	}
}
