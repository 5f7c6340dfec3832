package com.umeng.socialize;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the umeng social SDK's share controller (no registry serves it). The platforms
 * (WeChat, QQ, Weibo) are not available here: share contents are taken, and sharing tells the
 * user that the platform isn't available.
 */
public class ShareController {

	private final ShareConfig config = new ShareConfig();

	/** 已设置分享内容的平台名，按设置的先后 */
	private final Set<String> platforms = new LinkedHashSet<String>();

	public ShareConfig getConfig() {
		return config;
	}

	/**
	 * 设置某个平台的分享内容
	 */
	public void setShareContent(String platform, String title, String content, String imageUrl, String targetUrl) {
		platforms.add(platform);
	}

	/**
	 * 打开分享面板：没有可用的平台，提示用户
	 */
	public void openShare(Context context) {
		String names = platforms.isEmpty() ? "分享" : TextUtils.join("、", platforms);
		Toast.makeText(context, names + "暂不可用", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 直接分享到某个平台：该平台不可用，提示用户
	 */
	public void directShare(Context context, String platform) {
		Toast.makeText(context, platform + "暂不可用", Toast.LENGTH_SHORT).show();
	}
}
