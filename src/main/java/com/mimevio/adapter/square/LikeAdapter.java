/*
 * Lists the users who reacted to a dynamic in a RecyclerView, showing each one's avatar, alias and
 * a mood label with an icon chosen from the reply type code. The current user's id is read once at
 * construction. Each bound row is compared with that id: rows for other users open OtherActivity
 * with their id, and the current user's own row gets no click action.
 */
package com.mimevio.adapter.square;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.mimevio.activity.personal.yuan.OtherActivity;
import com.mimevio.bean.dynamic.DynamicPriseBean;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.modifyview.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LikeAdapter extends RecyclerView.Adapter<LikeAdapter.LikeViewHolder> {
	private Context context;
	private List<DynamicPriseBean> datas;
	private String userId;
	private DisplayImageOptions options;

	public LikeAdapter(Context context, List<DynamicPriseBean> datas) {
		this.context = context;
		// The list is stored as given, with no null check, so it must be non-null because
		// getItemCount calls size on it.
		this.datas = datas;
		// userId must be non-null, because onBindViewHolder calls equals on it.
		this.userId = UserHelper.getUserId(this.context);
		this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.mq_about)
				.showImageForEmptyUri(R.drawable.mq_about).showImageOnFail(R.drawable.mq_about).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public LikeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating with the parent and false gives the row its layout params and leaves attaching
		// to the RecyclerView.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_square_detail_like, parent, false);

		LikeViewHolder vh = new LikeViewHolder(v);
		return vh;
	}

	@Override
	public void onBindViewHolder(LikeViewHolder holder, final int position) {
		ImageLoader.getInstance().displayImage(datas.get(position).getImgUrl(), holder.ci, options);
		String replayType = null;

		// Codes "2" to "6" each pick a label and an icon; for example "4" gives "happy" with
		// mq_prise_status_happy. Any other code leaves the text null and the resource 0, which
		// shows an empty label and no icon.
		int resourse = 0;
		if ("2".equals(datas.get(position).getReplyType())) {
			replayType = "like";
			resourse = R.drawable.mq_prise_status_like;
		} else if ("3".equals(datas.get(position).getReplyType())) {
			replayType = "cool";
			resourse = R.drawable.mq_prise_status_cool;
		} else if ("4".equals(datas.get(position).getReplyType())) {
			replayType = "happy";
			resourse = R.drawable.mq_prise_status_happy;
		} else if ("5".equals(datas.get(position).getReplyType())) {
			replayType = "sad";
			resourse = R.drawable.mq_prise_status_sad;
		} else if ("6".equals(datas.get(position).getReplyType())) {
			replayType = "cheer up";
			resourse = R.drawable.mq_prise_status_cheer;
		}

		holder.tv_mood.setText(replayType);
		holder.iv.setImageResource(resourse);
		holder.tv_name.setText(datas.get(position).getUserAlias());
		/** 点赞的人如果不是当前登陆用户，点开跳转浏览其他用户界面 */
		if (!userId.equals(String.valueOf(datas.get(position).getUserId()))) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, OtherActivity.class);
					// The id is read again at click time, from the position captured when the row
					// was bound.
					String userId = String.valueOf(datas.get(position).getUserId());
					intent.putExtra("userId", userId);
					context.startActivity(intent);
				}
			});
		} else {
			// 复用的条目可能还带着上一个用户的点击事件
			holder.itemView.setOnClickListener(null);
		}
	}

	@Override
	public int getItemCount() {

		return datas.size();
	}

	/**
	 * The holder caches the row's views once at creation, so binding only sets their content.
	 */
	public static class LikeViewHolder extends RecyclerView.ViewHolder {
		private CircularImage ci;
		private ImageView iv;
		private TextView tv_name, tv_mood;
		View itemView;

		public LikeViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			this.ci = (CircularImage) itemView.findViewById(R.id.item_square_detail_like_ci);
			this.iv = (ImageView) itemView.findViewById(R.id.item_square_detail_iv);
			this.tv_name = (TextView) itemView.findViewById(R.id.item_square_detail_name);
			this.tv_mood = (TextView) itemView.findViewById(R.id.item_square_detail_mood);
		}
	}

}
