/*
 * Renders a feed of DynamicNewsBean events in dynamic_news_item_layout. Each row has an avatar, a
 * name, action text, content, a time, and then either a thumbnail or a text end block. Avatars and
 * thumbnails load through the shared Universal Image Loader with options built once in the
 * constructor, and thumbnails are read from a JSON photo array by getParsePhotoes. Tapping the
 * avatar or name opens OtherActivity for the reply user, and tapping the thumbnail opens
 * SquareDetailActivity for the post. The caller's list is shared and extended in place with
 * duplicate filtering.
 */
package com.mimevio.adapter.dynamic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.mimevio.activity.personal.yuan.OtherActivity;
import com.mimevio.activity.square.SquareDetailActivity;
import com.mimevio.bean.community.PhotoesBean;
import com.mimevio.bean.dynamic.DynamicNewsBean;
import com.mimevio.download.AsynImageLoader;
import com.mimevio.utils.TimeUtils;
import com.mimevio.widget.modifyview.CircularImage;
import com.mimevio.widget.modifyview.XCRoundRectImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicNewsAdapter extends BaseAdapter {
	private Context context;
	private List<DynamicNewsBean> datas;
	private AsynImageLoader asynImageLoader = new AsynImageLoader();
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public DynamicNewsAdapter(Context context, List<DynamicNewsBean> datas) {
		super();
		this.context = context;
		if (datas == null) {
			this.datas = new ArrayList<DynamicNewsBean>();
		} else {
			this.datas = datas;
		}
		// getInstance returns the process-wide Universal Image Loader, which must already be
		// initialised with a configuration before displayImage runs.
		imageLoader = ImageLoader.getInstance();
		// One options object serves all rows. The mq_about drawable is shown while loading, for an
		// empty URI and on failure. Images are cached in memory and on disk and decoded as
		// RGB_565, which uses two bytes per pixel instead of four for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mq_about)
				.showImageForEmptyUri(R.drawable.mq_about)
				.showImageOnFail(R.drawable.mq_about).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public DynamicNewsBean getItem(int position) {
		return datas.get(position);
	}

	public void clearDatas() {
		datas.clear();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		// A row is inflated only when no recycled view is passed in; otherwise its cached HoldView
		// is taken from the tag.
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dynamic_news_item_layout, null);
			holdView.tipPic = (CircularImage) convertView.findViewById(R.id.tipPic);
			holdView.endPic = (XCRoundRectImageView) convertView
					.findViewById(R.id.endPic);
			holdView.plusherName = (TextView) convertView
					.findViewById(R.id.plusherName);
			holdView.plushMethod = (TextView) convertView
					.findViewById(R.id.plushMethod);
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
		final DynamicNewsBean itemBean = datas.get(position);
		holdView.plusherName.setText(itemBean.getPlusherName());
		holdView.plushMethod.setText(itemBean.getPlushMethod());
		// Reply types "2" through "6" show getReplyVal as the content. Any other type, for example
		// "1", shows getPlushContent, which is hidden only when it is the string "null".
		// getReplyType must not be null, because equals is called on it.
		if(itemBean.getReplyType().equals("2") || itemBean.getReplyType().equals("3") || itemBean.getReplyType().equals("4") || itemBean.getReplyType().equals("5") || itemBean.getReplyType().equals("6")){
			if (!itemBean.getReplyType().equals("1")) {
				holdView.plushContent.setVisibility(View.VISIBLE);
				holdView.plushContent.setText(itemBean.getReplyVal());
			}
		}else{
			if ("null".equals(itemBean.getPlushContent())) {
				holdView.plushContent.setVisibility(View.GONE);
			} else {
				holdView.plushContent.setVisibility(View.VISIBLE);
				holdView.plushContent.setText(itemBean.getPlushContent());
			}
		}
		
		
		holdView.plusherTimer.setText(TimeUtils.newFormatMsgTime(
				itemBean.getPlusherTimer(), context));

		// The picture string counts as empty when it is null, "", "null", "[]" or "[null]". Anything else is
		// parsed as a JSON photo array, and only the first entry is shown.
		if (!TextUtils.isEmpty(itemBean.getEndPic()) && !"null".equals(itemBean.getEndPic()) && !"[]".equals(itemBean.getEndPic()) && !"[null]".equals(itemBean.getEndPic())) {
			// The thumbnail and the end text are always toggled together, so a recycled row never
			// shows both.
			holdView.endPic.setVisibility(View.VISIBLE);
			holdView.endText.setVisibility(View.GONE);
			List<PhotoesBean> photoes;
			try {
				// Only the first parsed photo is used. A photoUrl that is null or the string
				// "null" shows the placeholder instead of starting a load. A JSONException is
				// caught and printed, and the row still finishes binding.
				photoes = getParsePhotoes(itemBean.getEndPic());
				PhotoesBean imageItem = photoes.get(0);
				if (imageItem.getPhotoUrl() == null || "null".equals(imageItem.getPhotoUrl())) {
					holdView.endPic.setImageResource(R.drawable.mq_about);
				} else {
					imageLoader.displayImage(imageItem.getPhotoUrl(),
							holdView.endPic, options);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The listener is reattached on every bind, so it captures this row's itemBean rather
			// than the bean the recycled view last showed. The post id is sent as an Integer extra
			// named "id", parsed from the bean's string id at tap time.
			holdView.endPic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("id", Integer.valueOf(itemBean.getDynamicId()));
					intent.setClass(context, SquareDetailActivity.class);
					context.startActivity(intent);
				}
			});
		} else {
			// Without a picture the end text shows getEndText, and hiding the thumbnail keeps any
			// earlier click listener on it out of reach.
			holdView.endPic.setVisibility(View.GONE);
			holdView.endText.setVisibility(View.VISIBLE);
			holdView.endText.setText(itemBean.getEndText());
		}
		
		// A null or "null" avatar URL sets the placeholder directly; any other value is fetched
		// with the shared options.
		if (itemBean.getTipPic() == null || "null".equals(itemBean.getTipPic())) {
			holdView.tipPic.setImageResource(R.drawable.mq_about);
		} else {
			imageLoader.displayImage(itemBean.getTipPic(), holdView.tipPic,
					options);
		}
		// The avatar and the name carry identical listeners. Each opens the other user's page only
		// when getReplyUserId is not empty, not null and not the string "null". Testing "".equals
		// first is null-safe, so the three checks never throw.
		holdView.tipPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!"".equals(itemBean.getReplyUserId()) && itemBean.getReplyUserId()!= null && !"null".equals(itemBean.getReplyUserId())){
					Intent intent2 = new Intent(context,OtherActivity.class);
					intent2.putExtra("userId",itemBean.getReplyUserId());
					context.startActivity(intent2);// 传递用户ＩＤ
				}
			}
		});
		
		holdView.plusherName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!"".equals(itemBean.getReplyUserId()) && itemBean.getReplyUserId()!= null && !"null".equals(itemBean.getReplyUserId())){
					Intent intent2 = new Intent(context,OtherActivity.class);
					intent2.putExtra("userId",itemBean.getReplyUserId());
					context.startActivity(intent2);// 传递用户ＩＤ
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Parses the JSON array into PhotoesBean objects in order, or returns an empty list for null
	 * or empty input. Each element must be an object with id, photoName and photoUrl, or a
	 * JSONException is thrown.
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
	 * Skips items already present by the bean's equals, and it leaves notifyDataSetChanged to the
	 * caller.
	 */
	final public void addItem(DynamicNewsBean item) {
		if (!datas.contains(item))
			datas.add(item);
	}

	/**
	 * Ignores null or empty input and routes each item through addItem.
	 */
	public void addDatas(List<DynamicNewsBean> list) {
		if (list != null && !list.isEmpty()) {
			for (DynamicNewsBean item : list) {
				addItem(item);
			}
		}
	}

	class HoldView {
		CircularImage tipPic;
		TextView plusherName;
		TextView plushMethod;
		TextView plushContent;
		TextView plusherTimer;
		TextView endText;
		XCRoundRectImageView endPic;
	}
}
