/*
 * Sends one HTTP request per object to the server named by hy.server and posts callbacks to the
 * main looper. send signs method, an empty MD5, the content type, the GMT date, the ACL header and
 * the unencoded /bucket/key resource. The ACL header is sent only with a body, and the global ACL
 * wins over the bucket's.
 */
package com.aliyun.mbaas.oss.storage;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.mbaas.oss.OSSClient;
import com.aliyun.mbaas.oss.model.AccessControlList;
import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.oss.model.TokenGenerator;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Part of the stand-in for the Aliyun mbaas OSS SDK (no registry serves it): one object of a
 * bucket, sent to or removed from the stand-in server's store with
 * PUT / DELETE <server>/oss/<bucket>/<key>. The server address is the system property hy.server
 * (default http://localhost:8088). Requests run on a background thread; callbacks run on the
 * main thread.
 */
abstract class OSSObject {

	final OSSBucket bucket;
	final String objectKey;

	OSSObject(OSSBucket bucket, String objectKey) {
		this.bucket = bucket;
		this.objectKey = objectKey;
	}

	/** 发送一次请求（body 为 null 时不带内容），服务器没有回 2xx 时抛出 OSSException */
	void send(String method, byte[] body, String contentType) throws Exception {
		String server = System.getProperty("hy.server", "http://localhost:8088");
		String resource = "/" + bucket.getBucketName() + "/" + objectKey;
		URL url = new URL(server + "/oss/" + encode(bucket.getBucketName()) + "/" + encode(objectKey));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			connection.setRequestMethod(method);
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			String date = httpDate();
			connection.setRequestProperty("Date", date);
			String type = contentType == null ? "" : contentType;
			if (contentType != null) {
				connection.setRequestProperty("Content-Type", contentType);
			}
			String ossHeaders = "";
			AccessControlList acl = OSSClient.getGlobalDefaultACL() != null ? OSSClient.getGlobalDefaultACL() : bucket.getBucketACL();
			if (acl != null && body != null) {
				String aclValue = acl.name().toLowerCase(Locale.US).replace('_', '-');
				connection.setRequestProperty("x-oss-object-acl", aclValue);
				ossHeaders = "x-oss-object-acl:" + aclValue + "\n";
			}
			TokenGenerator tokenGenerator = OSSClient.getGlobalDefaultTokenGenerator();
			if (tokenGenerator != null) {
				connection.setRequestProperty("Authorization",
						tokenGenerator.generateToken(method, "", type, date, ossHeaders, resource));
			}
			if (body != null) {
				connection.setDoOutput(true);
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = connection.getResponseCode();
			if (status < 200 || status >= 300) {
				throw new OSSException("HTTP " + status + " for " + method + " " + resource);
			}
		} finally {
			connection.disconnect();
		}
	}

	/** 在主线程上运行回调 */
	static void onMainThread(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}

	static OSSException asOSSException(Exception e) {
		return e instanceof OSSException ? (OSSException) e : new OSSException(e);
	}

	private static String encode(String segment) throws Exception {
		return URLEncoder.encode(segment, "UTF-8").replace("+", "%20");
	}

	private static String httpDate() {
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date());
	}
}
