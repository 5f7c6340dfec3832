package com.aliyun.mbaas.oss.callback;

import com.aliyun.mbaas.oss.model.OSSException;

/**
 * Stand-in for the Aliyun mbaas OSS SDK's SaveCallback (no registry serves it): the outcome of an
 * upload, called on the main thread.
 */
public interface SaveCallback {

	void onSuccess(String objectKey);

	void onProgress(String objectKey, int byteCount, int totalSize);

	void onFailure(String objectKey, OSSException ossException);
}
