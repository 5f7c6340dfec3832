/*
 * Reads the app's version name from the package manager.
 */
package com.evrelor.hy.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息。
 */
public class AppUtils {

	/** 当前版本名，取不到时为空串 */
	public String getVersionName(Context context) {
		try {
			// Flag 0 asks for no extra package details.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// An empty string is returned when the package is not found.
			return "";
		}
	}
}
