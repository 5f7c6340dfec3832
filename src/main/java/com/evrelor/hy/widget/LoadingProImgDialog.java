/*
 * A loading dialog that behaves exactly like NetLoadingDialog.
 */
package com.evrelor.hy.widget;

import android.content.Context;

/**
 * 加载中对话框（转圈图片），即 NetLoadingDialog
 */
public class LoadingProImgDialog extends NetLoadingDialog {

	public LoadingProImgDialog(Context context, String string) {
		super(context, string);
	}
}
