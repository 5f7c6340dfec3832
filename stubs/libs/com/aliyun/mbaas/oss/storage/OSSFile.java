package com.aliyun.mbaas.oss.storage;

import com.aliyun.mbaas.oss.callback.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Stand-in for the Aliyun mbaas OSS SDK's OSSFile (no registry serves it): a local file uploaded
 * as one object of a bucket into the stand-in server's store (see OSSObject).
 */
public class OSSFile extends OSSObject {

	private String uploadFilePath;
	private String contentType;

	public OSSFile(OSSBucket bucket, String objectKey) {
		super(bucket, objectKey);
	}

	/** 要上传的本地文件及其类型 */
	public void setUploadFilePath(String uploadFilePath, String contentType) {
		this.uploadFilePath = uploadFilePath;
		this.contentType = contentType;
	}

	/**
	 * 在后台上传；成功时回调 onSuccess(objectKey)，失败时 onFailure(objectKey, OSSException)
	 */
	public void ResumableUploadInBackground(final SaveCallback callback) {
		new Thread() {
			@Override
			public void run() {
				try {
					final byte[] body = readFile(uploadFilePath);
					send("PUT", body, contentType);
					onMainThread(new Runnable() {
						@Override
						public void run() {
							callback.onProgress(objectKey, body.length, body.length);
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

	private static byte[] readFile(String path) throws Exception {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
