/*
 * Shows one preview per filter for the photo being edited and applies the chosen filter in the
 * background. Previews are made on bind from a small decode of the photo's source file and cached
 * per filter until setCurrentPosition switches photos. A click records the filter index for the
 * current photo, redraws the strip and starts applyFilter. That method decodes the source at full
 * size and saves the filtered copy. If the same filter is still chosen, it points the photo at the
 * new file and messages the handler.
 */
package com.evrelor.hy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrelor.hy.R;
import com.evrelor.hy.utils.FileUtils;
import com.mimevio.bean.photoes.ChoosedPhotoes;
import com.mimevio.utils.Const;
import com.mimevio.utils.ImageTools;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.isming.tools.cvfilter.library.ICVFilter;

/**
 * 图片编辑页的滤镜条（横向）：每项是当前图片加上该滤镜的小图和滤镜名。
 * 点一项，后台把滤镜加到当前图片的原图上存成新文件，记为这张图的最终图，
 * 再给 handler 发 306（arg1 为图片下标）让编辑页显示。
 */
public class HorizonRecyclerFilterAdapter extends RecyclerView.Adapter<HorizonRecyclerFilterAdapter.FilterViewHolder> {

	/**
	 * 滤镜小图的边长
	 */
	private static final int PREVIEW_SIZE = 150;

	private Context context;
	private Handler handler;
	private List<ChoosedPhotoes> photoes;
	private ICVFilter[] filters;
	/**
	 * 正在编辑的图片下标
	 */
	private int currentPosition = 0;
	/**
	 * 每张图片选中的滤镜，0 为原图
	 */
	private int[] selectFilters;
	/**
	 * 当前图片在各滤镜下的小图，用到时才做
	 */
	private Bitmap[] previews;
	/**
	 * 滤镜做出的文件 → 做它用的原图。再换滤镜时仍从原图做，不在上一次的结果上叠加
	 */
	private Map<String, String> sourcePaths = Collections.synchronizedMap(new HashMap<String, String>());

	public HorizonRecyclerFilterAdapter(Context context, Handler handler, List<ChoosedPhotoes> photoes,
			ICVFilter[] filters) {
		this.context = context;
		this.handler = handler;
		this.photoes = photoes;
		this.filters = filters;
		// There is one slot per photo, all starting at 0. The photo count is fixed here, so every
		// position passed to setCurrentPosition must be below that count.
		this.selectFilters = new int[photoes.size()];
		this.previews = new Bitmap[filters.length];
	}

	/**
	 * 换成编辑第 position 张图片
	 */
	public void setCurrentPosition(int position) {
		currentPosition = position;
		// The old previews came from another photo, so a new empty cache is made and each item is
		// decoded again on its next bind.
		previews = new Bitmap[filters.length];
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return filters.length;
	}

	@Override
	public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.horizon_recycler_filter_item, parent, false);
		return new FilterViewHolder(view);
	}

	@Override
	public void onBindViewHolder(FilterViewHolder holder, final int position) {
		holder.filterName.setText(filters[position].getClass().getSimpleName());
		// The chosen filter's name is red.
		holder.filterName.setTextColor(selectFilters[currentPosition] == position
				? context.getResources().getColor(R.color.main_red) : Color.GRAY);
		holder.filterImage.setImageBitmap(getPreview(position));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selection is stored before the thread starts, so the check at the end of
				// applyFilter compares against this click.
				selectFilters[currentPosition] = position;
				notifyDataSetChanged();
				applyFilter(currentPosition, filters[position]);
			}
		});
	}

	private Bitmap getPreview(int position) {
		if (previews[position] == null) {
			// The preview is decoded from the source path rather than the current filtered file,
			// so each one shows a single filter on the unfiltered image. A null decode leaves the
			// slot empty, and it is tried again on the next bind.
			Bitmap small = decodeSmall(getSourcePath(photoes.get(currentPosition)));
			if (small != null) {
				previews[position] = filters[position].convert(small);
			}
		}
		return previews[position];
	}

	/**
	 * 图片还没被滤镜改过时就是它现在的图（原图或裁剪后的图），否则是做滤镜用的那张
	 */
	private String getSourcePath(ChoosedPhotoes it) {
		String path = it.getFinalPathAndName();
		if (path == null) {
			return it.getImagePath();
		}
		// Example: a photo starts as a.jpg. Filter 1 writes f1.jpg and maps f1.jpg to a.jpg.
		// Choosing filter 2 then looks up f1.jpg, gets a.jpg and filters that.
		String source = sourcePaths.get(path);
		return source != null ? source : path;
	}

	private static Bitmap decodeSmall(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// The sample size doubles while both halved sides stay at least PREVIEW_SIZE. For a
		// 1000×800 image, 500×400 passes and gives 2, and 250×200 passes and gives 4. At 125 the
		// width fails, so the image decodes at 4, about 250×200.
		while (options.outWidth / (inSampleSize * 2) >= PREVIEW_SIZE && options.outHeight / (inSampleSize * 2) >= PREVIEW_SIZE) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private void applyFilter(final int position, final ICVFilter filter) {
		final ChoosedPhotoes it = photoes.get(position);
		// Each click starts its own thread, so several can run for one photo at the same time.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String source = getSourcePath(it);
				Bitmap photo = BitmapFactory.decodeFile(source);
				if (photo == null) {
					return;
				}
				Bitmap filtered = filter.convert(photo);
				String fileName = FileUtils.getFileName(context);
				ImageTools.savePhotoToSDCard(filtered, Const.Q_CREATE_PIC_PATH, fileName);
				String path = Const.Q_CREATE_PIC_PATH.concat(fileName);
				// Locking on the photo object keeps the check and the four writes together when
				// two threads for the same photo finish close together.
				synchronized (it) {
					// Only the filter that is still selected for this photo is kept.
					if (filters[selectFilters[position]] != filter) {
						return;
					}
					sourcePaths.put(path, source);
					it.setChocedDir(Const.Q_CREATE_PIC_PATH);
					it.setFinalName(fileName);
					it.setFinalPathAndName(path);
					// The editor shows the new file once this message reaches its thread.
					Message msg = handler.obtainMessage(306);
					msg.arg1 = position;
					msg.sendToTarget();
				}
			}
		}).start();
	}

	static class FilterViewHolder extends RecyclerView.ViewHolder {
		ImageView filterImage;
		TextView filterName;

		FilterViewHolder(View itemView) {
			super(itemView);
			filterImage = (ImageView) itemView.findViewById(R.id.horizon_filter_image);
			filterName = (TextView) itemView.findViewById(R.id.horizon_filter_name);
		}
	}
}
