/*
 * Shrinks chosen photos no wider than the screen and saves each result as a new file. It updates
 * the same list entries in place.
 */
package com.evrelor.hy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mimevio.bean.photoes.ChoosedPhotoes;
import com.mimevio.utils.Const;
import com.mimevio.utils.ImageTools;

import java.util.List;

/**
 * 选中图片的缩放：宽于屏幕的图片缩到屏幕宽度，另存到Const.ACT_CREATE_PIC_PATH。
 */
public class ImageUtils {

	/** 返回同一列表，每项的图片路径、名称和目录都指向缩放后的副本；读不出的图片保持原样 */
	public List<ChoosedPhotoes> getChoosedScaleImg(List<ChoosedPhotoes> datas, Context context) {
		int maxWidth = DisplayUtil.screenWidth(context);
		for (int i = 0; i < datas.size(); i++) {
			ChoosedPhotoes item = datas.get(i);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Reads only the dimensions, so no pixels are loaded.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(item.getImagePath(), options);
			int sampleSize = 1;
			// Uses the largest power-of-two sample size that keeps the width at or above the
			// screen width. For a 4000px-wide photo on a 1080px screen: 4000/2 = 2000 keeps 2, and
			// 4000/4 = 1000 stops, so it decodes at 2000px. If the bounds can't be read, the loop
			// doesn't run.
			while (options.outWidth / (sampleSize * 2) >= maxWidth) {
				sampleSize *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			Bitmap bitmap = BitmapFactory.decodeFile(item.getImagePath(), options);
			// Unreadable images keep their original path and name.
			if (bitmap == null) {
				continue;
			}
			if (bitmap.getWidth() > maxWidth) {
				// The height scales by the same ratio: 2000x1500 becomes 1080x810, using integer
				// division.
				Bitmap scaled = ImageTools.zoomBitmap(bitmap, maxWidth, bitmap.getHeight() * maxWidth / bitmap.getWidth());
				bitmap.recycle();
				bitmap = scaled;
			}
			// The list index prefix keeps names apart when several photos are saved within the
			// same millisecond.
			String name = String.valueOf(i).concat("_").concat(FileUtils.getFileName(context));
			ImageTools.savePhotoToSDCard(bitmap, Const.ACT_CREATE_PIC_PATH, name);
			// Recycled after saving; only the file is used from here on.
			bitmap.recycle();
			item.setImageName(name);
			item.setChocedDir(Const.ACT_CREATE_PIC_PATH);
			// The path is the folder text followed directly by the name, with no separator added.
			item.setImagePath(Const.ACT_CREATE_PIC_PATH.concat(name));
		}
		return datas;
	}
}
