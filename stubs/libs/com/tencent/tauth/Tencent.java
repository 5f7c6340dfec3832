package com.tencent.tauth;

import android.content.Context;

/**
 * Stand-in for the QQ SDK's Tencent (no registry serves it): the app's handle on QQ. QQ isn't
 * available here; the app only makes the handle and never calls it.
 */
public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}
}
