package com.aliyun.mbaas.oss.storage;

import com.aliyun.mbaas.oss.callback.DeleteCallback;

/**
 * Stand-in for the Aliyun mbaas OSS SDK's OSSData (no registry serves it): an object of a bucket
 * already in the stand-in server's store, here to be deleted (see OSSObject).
 */
public class OSSData extends OSSObject {

	public OSSData(OSSBucket bucket, String objectKey) {
		super(bucket, objectKey);
	}

	/**
	 * 在后台删除；成功时回调 onSuccess(objectKey)，失败时 onFailure(objectKey, OSSException)
	 */
	public void deleteInBackground(final DeleteCallback callback) {
		new Thread() {
			@Override
			public void run() {
				try {
					send("DELETE", null, null);
					onMainThread(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(objectKey);
						}
					});
				} catch (final Exception e) {
					onMainThread(new Runnable() {
						@Override
						public void run() {
							callback.onFailure(objectKey, asOSSException(e));
						}
					});
				}
			}
		}.start();
	}
}
