package com.aliyun.mbaas.oss.storage;

import com.aliyun.mbaas.oss.model.AccessControlList;

/**
 * Stand-in for the Aliyun mbaas OSS SDK's OSSBucket (no registry serves it): a bucket by name,
 * with the host id and access rights the app gives it. Its objects live in the stand-in
 * server's store under /oss/<bucket name>/.
 */
public class OSSBucket {

	private final String bucketName;
	private String bucketHostId;
	private AccessControlList bucketACL;

	public OSSBucket(String bucketName) {
		this.bucketName = bucketName;
	}

	public String getBucketName() {
		return bucketName;
	}

	public void setBucketHostId(String bucketHostId) {
		this.bucketHostId = bucketHostId;
	}

	public String getBucketHostId() {
		return bucketHostId;
	}

	public void setBucketACL(AccessControlList bucketACL) {
		this.bucketACL = bucketACL;
	}

	AccessControlList getBucketACL() {
		return bucketACL;
	}
}
