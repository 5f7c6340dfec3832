package com.aliyun.mbaas.oss.callback;

import com.aliyun.mbaas.oss.model.OSSException;

/**
 * Stand-in for the Aliyun mbaas OSS SDK's DeleteCallback (no registry serves it): the outcome of a
 * delete, called on the main thread.
 */
public interface DeleteCallback {

	void onSuccess(String objectKey);

	void onFailure(String objectKey, OSSException ossException);
}
