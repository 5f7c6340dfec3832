/*
 * Backs a list of community members, each row showing a nickname and a round avatar. For the
 * avatar it looks for a .png file name in the image URL; if a bitmap with that name can be read
 * from the local picture folder, the local-file loader shows it, otherwise the image is fetched
 * from the URL with a default drawable. Members are added without duplicates by equals and removed
 * by member id.
 */
package com.mimevio.adapter.community;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.mimevio.bean.community.CommunityMemeberBean;
import com.mimevio.download.AsynImageLoader;
import com.mimevio.images.utils.ImageLoader;
import com.mimevio.utils.Const;
import com.mimevio.utils.ImageTools;
import com.mimevio.widget.modifyview.CircularImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员 Adapter
 * 
 */
public class ManagmentMemeberCommunityAdapter extends BaseAdapter {
	private Context context;
	private List<CommunityMemeberBean> datas;
	private AsynImageLoader asynImageLoader = new AsynImageLoader();

	public ManagmentMemeberCommunityAdapter(Context context,
			List<CommunityMemeberBean> datas) {
		this.context = context;
		if (datas == null) {
			this.datas = new ArrayList<CommunityMemeberBean>();
		} else {
			this.datas = datas;
		}
	}

	public int getCount() {
		return datas.size();
	}

	public CommunityMemeberBean getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.community_managment_memeber_item_layout, null);
			holdView.image = (CircularImage) convertView
					.findViewById(R.id.image);
			holdView.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		CommunityMemeberBean item = datas.get(position);
		holdView.name.setText(item.getNickname());
		/**
		 * -----------------------Image 加载开始----------------------
		 */
		String imageUrl = item.getImageUrl();
		// imageUrl must be non-null since split is called on it; the last segment containing
		// ".png" wins, so for ".../a/b.png" itemURL is "b.png", and with no such segment itemURL
		// stays null and the URL goes to the asynchronous loader.
		String[] subUrl = imageUrl.split("/");
		String itemURL = null;
		Bitmap photoBitmap = null;
		for (int j = 0; j < subUrl.length; j++) {
			if (subUrl[j].contains(".png")) {
				itemURL = subUrl[j];
			}
		}
		if (itemURL != null && !"null".equals(itemURL) && !"".equals(itemURL)) {
			photoBitmap = ImageTools.getImagesFromSDCard(Const.ACT_CREATE_PIC_PATH,
					itemURL);
		}
		// The local bitmap serves only to show that the file exists; the view is filled by a
		// separate load of the same path.
		if (photoBitmap != null) {
			ImageLoader
					.getInstance(3, ImageLoader.Type.LIFO)
					.loadImage(
							Const.ACT_CREATE_PIC_PATH.concat(itemURL),
							holdView.image);
		} else {
			asynImageLoader.showImageAsyn(holdView.image, imageUrl,
					R.drawable.mq_about);
		}
		/**
		 * -----------------------Image 加载结束----------------------
		 */
		return convertView;
	}

	public final void addItem(CommunityMemeberBean item) {
		if (!datas.contains(item)) {
			datas.add(item);
		}
		// addItem notifies after each call, so addDatas redraws the list once per item.
		notifyDataSetChanged();
	}

	public void takeOutMemeber(CommunityMemeberBean item) {
		for (int i = 0; i < datas.size(); i++) {
			if (item.getMemberId().equals(datas.get(i).getMemberId())) {
				datas.remove(i);
				// Stepping i back after a removal keeps the element that shifted into index i from
				// being skipped, so every entry with that member id is removed.
				i--;
			}
		}
		notifyDataSetChanged();
	}

	public void addDatas(List<CommunityMemeberBean> result) {
		if (result != null && !result.isEmpty()) {
			for (CommunityMemeberBean item : result) {
				addItem(item);
			}
		}

	}

	public void clearDatas() {
		datas.clear();
	}

	class HoldView {
		TextView name;
		CircularImage image;
	}
}
