/*
 * Keeps process-wide state in static fields and one ShareController that every share call goes
 * through. onCreate runs once per process: it stores the instance, so getInstance returns null
 * only before then, and it initializes ImageLoader and PushManager. A share is set up by one of
 * the setXxxShareContent methods, which pass title, text, image and link to the controller under a
 * fixed platform label, and openShare then shows the panel.
 */
package com.evrelor.hy;

import android.app.Application;
import android.content.Context;

import com.evrelor.hy.utils.StaticIntegerFlags;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.ShareController;

/**
 * 应用全局：主页面当前显示的 Fragment 等全局标记，以及分享
 */
public class AppContext extends Application {

	/** 主页面要显示的 Fragment，从启动页进来时为广场 */
	public static StaticIntegerFlags mainFragmentFlag = StaticIntegerFlags.PlazaFragment;
	/** 是否显示发布的浮动按钮 */
	public static StaticIntegerFlags SHOWFloatBtn;
	/** 发布动态时的位置 */
	public static String locationStr;

	/**
	 * Set in onCreate and read through getInstance by code that has no Context of its own.
	 */
	private static AppContext instance;

	/**
	 * Every share setter and openShare use this single controller, so content for each label is
	 * kept here until a setter for that label runs again.
	 */
	private final ShareController mController = new ShareController();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 多数页面直接用 ImageLoader.getInstance() 显示图片，这里统一初始化
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		PushManager.getInstance().initialize(this);
	}

	public static AppContext getInstance() {
		return instance;
	}

	public ShareController getmController() {
		return mController;
	}

	/**
	 * 添加自定义平台（微信、朋友圈）：这些平台的 SDK 不可用，没有平台可加
	 */
	public void addCustomPlatforms(Context context) {
	}

	/** 设置QQ分享内容 */
	public void setQQShareContent(Context context, String title, String content, String imageUrl, String targetUrl) {
		// The four setters differ only in the label passed as the first argument.
		mController.setShareContent("QQ", title, content, imageUrl, targetUrl);
	}

	/** 设置新浪微博分享内容 */
	public void setSinaShareContent(Context context, String title, String content, String imageUrl, String targetUrl) {
		mController.setShareContent("新浪微博", title, content, imageUrl, targetUrl);
	}

	/** 设置微信分享内容 */
	public void setWeixinShareContent(Context context, String title, String content, String imageUrl, String targetUrl) {
		mController.setShareContent("微信", title, content, imageUrl, targetUrl);
	}

	/** 设置微信朋友圈分享内容 */
	public void setWXCircleShareContent(Context context, String title, String content, String imageUrl, String targetUrl) {
		mController.setShareContent("微信朋友圈", title, content, imageUrl, targetUrl);
	}

	/** 打开分享面板 */
	public void openShare(Context context) {
		mController.openShare(context);
	}
}
