/*
 * Binds the sticker list to a horizontal RecyclerView and keeps one selected position. That
 * position decides which item shows its marker and which message a click sends to the handler. The
 * constructor keeps only the context, the list and the handler. Each bind loads the sticker image
 * by URL and sets a click listener that toggles the selection and redraws every item.
 */
package com.evrelor.hy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrelor.hy.R;
import com.evrelor.hy.utils.StaticIntegerFlags;
import com.mimevio.bean.dynamic.PaperBean;
import com.mimevio.images.utils.FixPhotoes;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图片编辑页的贴纸条（横向）。点一张贴纸，handler 收到 ISSUE_AddMark（obj 为贴纸地址），
 * 把它贴到图片上；再点同一张收到 ISSUE_removeMark，取下贴纸。
 */
public class HorizonRecyclerAdapter extends RecyclerView.Adapter<HorizonRecyclerAdapter.PaperViewHolder> {

	private Context context;
	private List<PaperBean> datas;
	private Handler handler;
	/**
	 * 当前贴上的贴纸，-1 为没有
	 */
	private int selectPosition = -1;
	/**
	 * Every item shares these options. mq_about is shown while loading, for a missing URL and on
	 * failure. Images are cached in memory and on disk and decoded as RGB_565, which uses two
	 * bytes per pixel instead of four.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.mq_about)
			.showImageForEmptyUri(R.drawable.mq_about)
			.showImageOnFail(R.drawable.mq_about)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	/**
	 * @param fBean 正在编辑的图片
	 * @param index 贴纸所贴的图片下标（编辑页只在第 0 张上贴，由它自己放置）
	 */
	public HorizonRecyclerAdapter(Context context, List<PaperBean> datas, FixPhotoes fBean, int index,
			Handler handler) {
		this.context = context;
		this.datas = datas;
		this.handler = handler;
	}

	@Override
	public int getItemCount() {
		// The sticker list arrives from the server; until then the strip is empty.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public PaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.horizon_recycler_item, parent, false);
		return new PaperViewHolder(view);
	}

	@Override
	public void onBindViewHolder(PaperViewHolder holder, final int position) {
		ImageLoader.getInstance().displayImage(datas.get(position).getPasterUrl(), holder.paperImage, options);
		holder.paperSelect.setVisibility(position == selectPosition ? View.VISIBLE : View.INVISIBLE);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the value captured at bind time. Clicking item 2 selects it, and
				// clicking 2 again sends the remove message and resets the selection to -1.
				// Clicking 2 and then 4 sends only an add message for 4, with no remove for 2.
				if (position == selectPosition) {
					selectPosition = -1;
					handler.sendEmptyMessage(StaticIntegerFlags.ISSUE_removeMark.flag);
				} else {
					selectPosition = position;
					handler.obtainMessage(StaticIntegerFlags.ISSUE_AddMark.flag,
							datas.get(position).getPasterUrl()).sendToTarget();
				}
				notifyDataSetChanged();
			}
		});
	}

	static class PaperViewHolder extends RecyclerView.ViewHolder {
		ImageView paperImage;
		View paperSelect;

		PaperViewHolder(View itemView) {
			super(itemView);
			paperImage = (ImageView) itemView.findViewById(R.id.horizon_paper_image);
			paperSelect = itemView.findViewById(R.id.horizon_paper_select);
		}
	}
}
