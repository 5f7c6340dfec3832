/*
 * Turns a push message's byte payload into a UTF-8 string and rebroadcasts it inside the app for
 * MainActivity.
 */
package com.evrelor.hy.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrelor.hy.MainActivity;

import java.nio.charset.Charset;

/**
 * 接收推送服务的透传消息(byte[] "payload")，转成广播"com.mimevio.reciver"交给MainActivity处理
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		byte[] payload = intent.getByteArrayExtra("payload");
		// A message without a payload is ignored.
		if (payload != null) {
			Intent pushIntent = new Intent("com.mimevio.reciver");
			// Limits delivery to this app's own package.
			pushIntent.setPackage(context.getPackageName());
			pushIntent.putExtra("pushdata", new String(payload, Charset.forName("UTF-8")));
			// Only receivers holding MainActivity.RECEIVER_PERMISSION get the broadcast.
			context.sendBroadcast(pushIntent, MainActivity.RECEIVER_PERMISSION);
		}
	}
}
