/*
 * Static helpers that read, save, delete and resize pictures, each addressed by a folder plus a
 * file name.
 */
package com.mimevio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 本地图片的读、存、删和缩放。path为目录（以"/"结尾），photoName为文件名。
 */
public class ImageTools {

	/** 读取图片，文件不存在时为null */
	public static Bitmap getImagesFromSDCard(String path, String photoName) {
		File file = new File(path, photoName);
		// A missing file returns null without decoding; decodeFile also returns null for a file it
		// cannot decode.
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	/** 保存图片，目录不存在则创建；.png文件存为PNG，其余存为JPEG */
	public static void savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
		File dir = new File(path);
		if (!dir.exists()) {
			// mkdirs creates every missing parent folder as well, such as both /hy/ and /hy/head/.
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(path, photoName));
			// The suffix test is case-sensitive, so "a.PNG" is written as JPEG.
			Bitmap.CompressFormat format = photoName.endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG;
			// Quality 100 is the maximum for JPEG; PNG ignores the value.
			photoBitmap.compress(format, 100, out);
			out.flush();
		} catch (IOException e) {
			// A failure is only printed, so the caller cannot tell that nothing was written.
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void deletePhotoAtPathAndName(String path, String photoName) {
		File file = new File(path, photoName);
		if (file.exists()) {
			file.delete();
		}
	}

	/** 缩放到给定的宽高 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		// filter true smooths while scaling; the source bitmap is not recycled.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
