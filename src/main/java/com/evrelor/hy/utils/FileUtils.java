/*
 * Builds file names for new images and deletes the image files saved in the app's three image
 * folders.
 */
package com.evrelor.hy.utils;

import android.content.Context;

import com.mimevio.utils.Const;
import com.mimevio.utils.UserHelper;

import java.io.File;

/**
 * 本地图片文件：文件命名和缓存清理。
 */
public class FileUtils {

	/** 新图片的文件名：用户id加当前毫秒数 */
	public static String getFileName(Context context) {
		// For example, user 42 gets "42_<millis>.png". Two calls in the same millisecond give the
		// same name.
		return UserHelper.getUserId(context) + "_" + System.currentTimeMillis() + ".png";
	}

	/** 删除本地保存的图片（裁剪、编辑和合成的图片） */
	public void delFiles() {
		String[] dirs = { Const.ACT_CREATE_PIC_PATH, Const.HEAD_PIC_PATH, Const.Q_CREATE_PIC_PATH };
		for (String dir : dirs) {
			// listFiles returns null for a missing folder; that folder is skipped.
			File[] files = new File(dir).listFiles();
			if (files != null) {
				for (File file : files) {
					// Only files directly in each folder are deleted; subfolders and their
					// contents stay.
					if (file.isFile()) {
						file.delete();
					}
				}
			}
		}
	}
}
