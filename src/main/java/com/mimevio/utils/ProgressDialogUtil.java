/*
 * Shows and hides loading indicators. The NetLoadingDialog versions keep their dialog in one
 * shared static field, and each show call replaces what is held there. createLoadingDialog builds
 * a separate animated Dialog and hands it to the caller. initPopWindow inflates a full-size
 * PopupWindow.
 */
package com.mimevio.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evrelor.hy.R;
import com.evrelor.hy.widget.NetLoadingDialog;

public class ProgressDialogUtil {
	/**
	 * Holds only the most recent loading dialog. Each show call first closes a dialog already
	 * held here before replacing the reference.
	 */
	public static NetLoadingDialog loadingProImgDialog = null;

	/** 创建Progress **/
	public static void showPrograssDialog(Context context) {
		// Closing any earlier dialog first keeps a second show call from leaving an older dialog
		// on screen with no reference left to close it.
		dismissProgressDialog();
		loadingProImgDialog = new NetLoadingDialog(context);
		loadingProImgDialog.showLoading();
	}

	/** 创建Progress **/
	public static void showPrograssDialog(Context context, String orial) {
		dismissProgressDialog();
		loadingProImgDialog = new NetLoadingDialog(context, orial);
		loadingProImgDialog.showLoading();
	}

	/**
	 * 创建Progress，view、titleOral 和 titleTip 均不使用
	 * */
	public static void showProgressDialog(View v, Context context, String titleOral, String titleTip) {
		// The view and both title strings are ignored, so this gives the same result as the
		// one-argument show call.
		dismissProgressDialog();
		loadingProImgDialog = new NetLoadingDialog(context);
		loadingProImgDialog.showLoading();
	}

	/**
	 * The dialog is cancelled only while it is showing, but the reference is always cleared. When
	 * nothing is held, the call does nothing.
	 */
	public static void dismissProgressDialog() {
		if (loadingProImgDialog != null) {
			if (loadingProImgDialog.isShowing()) {
				loadingProImgDialog.cancel();
			}
			loadingProImgDialog = null;
		}
	}

	public static PopupWindow initPopWindow(Context context, int popWinLayout, boolean isDismissMenuOutsideTouch) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupWindow = layoutInflater.inflate(popWinLayout, null);
		// Both sizes are MATCH_PARENT, so the popup covers its whole parent.
		PopupWindow mPopWin = new PopupWindow(popupWindow, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		if (isDismissMenuOutsideTouch) {
			mPopWin.setBackgroundDrawable(new BitmapDrawable()); // 设置背景后点击外部可关闭弹窗
		}
		return mPopWin;
	}

	
	/**
     * 得到自定义的progressDialog
     * @param context
     * @return
     */
    public static Dialog createLoadingDialog(Context context) {
         
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.progress_just_icon_layout, null);// 得到加载view
        // The dialog_view child becomes the dialog content, not the inflated root v. The img view
        // must sit inside it, or the animation will not be seen.
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                context, R.anim.loading_animation);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        // The animation is started before the dialog exists, so it is already running when the
        // caller shows the dialog.
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        // The dialog is returned unshown and is not stored in loadingProImgDialog, so
        // dismissProgressDialog will not close it. The caller has to show it and dismiss it.
        return loadingDialog;
    }
}
