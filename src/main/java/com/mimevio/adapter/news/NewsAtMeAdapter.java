/*
 * Binds NewAtMeBean items to list rows showing the publishing user's alias and avatar, the
 * creation time and the content. The avatar is loaded from a local copy under
 * Const.ACT_CREATE_PIC_PATH when one can be read; otherwise it is downloaded asynchronously with
 * mq_about passed as the default drawable. The constructor keeps the given list by reference, or
 * an empty list for null. addItem and addDatas append only items not already present per equals.
 * Each row view keeps its child views in a HoldView tag.
 */
package com.mimevio.adapter.news;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.mimevio.bean.news.NewAtMeBean;
import com.mimevio.download.AsynImageLoader;
import com.mimevio.images.utils.ImageLoader;
import com.mimevio.utils.Const;
import com.mimevio.utils.ImageTools;
import com.mimevio.utils.TimeUtils;
import com.mimevio.widget.modifyview.XCRoundRectImageView;

import java.util.ArrayList;
import java.util.List;

public class NewsAtMeAdapter extends BaseAdapter {
	private Context context;
	private List<NewAtMeBean> datas;
	private AsynImageLoader asynImageLoader = new AsynImageLoader();

	public NewsAtMeAdapter(Context context, List<NewAtMeBean> datas) {
		this.context = context;

		if (datas == null) {
			this.datas = new ArrayList<NewAtMeBean>();
		} else {
			this.datas = datas;
		}
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public NewAtMeBean getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids change when the list is cleared.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;

		if (convertView == null) {
			holdView = new HoldView();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.at_me_news_item_layout, null);
			holdView.tipPic = (XCRoundRectImageView) convertView
					.findViewById(R.id.tipPic);
			holdView.plusherName = (TextView) convertView
					.findViewById(R.id.plusherName);
			holdView.plushMethod = (TextView) convertView
					.findViewById(R.id.plushMethod);
			holdView.plusherTimer = (TextView) convertView
					.findViewById(R.id.plusherTimer);
			holdView.plushContent = (TextView) convertView
					.findViewById(R.id.plushContent);
			holdView.subTitle = (TextView) convertView
					.findViewById(R.id.subTitle);
			holdView.subContent = (TextView) convertView
					.findViewById(R.id.subContent);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		NewAtMeBean item = datas.get(position);

		holdView.plusherTimer.setText(TimeUtils.formatMsgTime(item.getCreateTime(), context));
		holdView.plushContent.setText(item.getContent());
		// Each branch sets both the alias and the avatar, so a recycled row does not keep the name
		// or the picture of an earlier item.
		if (item.getPubUser() != null) {
			// A missing URL, whether null or the literal string "null", falls back to the mq_about
			// drawable with no loading.
			if(item.getPubUser().getImgUrl()==null||"null".equals(item.getPubUser().getImgUrl())){
				holdView.tipPic.setImageResource(R.drawable.mq_about);
				holdView.plusherName.setText(item.getPubUser().getUserAlias());
			}else{
				
				holdView.plusherName.setText(item.getPubUser().getUserAlias());
				
				String imageUrl = item.getPubUser().getImgUrl();
				// Takes the path segment containing ".png"; the loop keeps overwriting, so the
				// last match wins, e.g. "a/b/photo.png" splits into a, b and photo.png and gives
				// photo.png. With no such segment itemUrl stays null and the local lookup is
				// skipped.
				String[] subUrl = imageUrl.split("/");
				String itemUrl = null;
				Bitmap photoBitmap = null;
				for (int i = 0; i < subUrl.length; i++) {
					if (subUrl[i].contains(".png")) {
						itemUrl = subUrl[i];
					}
				}

				if (itemUrl != null && !"null".equals(itemUrl)
						&& !"".equals(itemUrl)) {
					// The decoded bitmap serves only to test that a readable local copy exists;
					// when it does, the ImageLoader loads the same file path into the view.
					photoBitmap = ImageTools.getImagesFromSDCard(
							Const.ACT_CREATE_PIC_PATH, itemUrl);
				}
				if (photoBitmap != null) {
					String bgPath = (Const.ACT_CREATE_PIC_PATH + itemUrl);
					ImageLoader.getInstance(3, ImageLoader.Type.LIFO)
							.loadImage(bgPath, holdView.tipPic);
				} else {
					// With no local copy, the full URL is fetched asynchronously.
					asynImageLoader.showImageAsyn(holdView.tipPic, imageUrl, R.drawable.mq_about);
				}
			}
		}else{
			holdView.tipPic.setImageResource(R.drawable.mq_about);
			holdView.plusherName.setText("");
		}

		return convertView;
	}

	/**
	 * Child view references looked up once per inflated row.
	 */
	class HoldView {
		XCRoundRectImageView tipPic;
		TextView plusherName;
		TextView plusherTimer;
		TextView plushContent;
		TextView plushMethod;
		TextView subTitle;
		TextView subContent;
	}

	/**
	 * Duplicates are decided by NewAtMeBean's equals and are dropped without notice.
	 */
	public final void addItem(NewAtMeBean item) {
		if (!datas.contains(item))
			datas.add(item);
	}
	
	// 清空
	public void clearDatas() {
		datas.clear();
	}

	/**
	 * Null or empty input changes nothing; items go one by one through addItem, so repeats are
	 * skipped.
	 */
	public void addDatas(List<NewAtMeBean> result) {
		if (result != null && !result.isEmpty()) {
			for (NewAtMeBean item : result)
				addItem(item);
		}
	}
}
