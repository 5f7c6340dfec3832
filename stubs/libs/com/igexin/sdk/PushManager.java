package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Getui push SDK's PushManager (no registry serves it). No push service is
 * reached: the device gets a client id of its own (a random hex string, non-numeric like the
 * real one), kept in the app's preferences so it stays the same across starts, and the push
 * switch is kept there too.
 */
public class PushManager {

	private static final String PREFS = "igexin_push";
	private static final String KEY_CLIENT_ID = "clientId";
	private static final String KEY_PUSH_ON = "pushOn";

	private static final PushManager instance = new PushManager();

	private PushManager() {
	}

	public static PushManager getInstance() {
		return instance;
	}

	/** 初始化推送：设备第一次初始化时得到它的 clientid */
	public void initialize(Context context) {
		getClientid(context);
	}

	/** 本设备的 clientid，第一次取时生成并保存 */
	public synchronized String getClientid(Context context) {
		SharedPreferences prefs = prefs(context);
		String clientId = prefs.getString(KEY_CLIENT_ID, null);
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_CLIENT_ID, clientId).commit();
		}
		return clientId;
	}

	/** 打开推送 */
	public void turnOnPush(Context context) {
		prefs(context).edit().putBoolean(KEY_PUSH_ON, true).commit();
	}

	/** 关闭推送 */
	public void turnOffPush(Context context) {
		prefs(context).edit().putBoolean(KEY_PUSH_ON, false).commit();
	}

	private SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
