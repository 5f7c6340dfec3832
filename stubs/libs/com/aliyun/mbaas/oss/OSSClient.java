package com.aliyun.mbaas.oss;

import com.aliyun.mbaas.oss.model.AccessControlList;
import com.aliyun.mbaas.oss.model.TokenGenerator;

/**
 * Stand-in for the Aliyun mbaas OSS SDK's OSSClient (no registry serves it): the settings every
 * upload and delete of the process uses. The objects go to the stand-in server's store (see
 * storage.OSSObject).
 */
public class OSSClient {

	private static AccessControlList globalDefaultACL;
	private static TokenGenerator globalDefaultTokenGenerator;

	/** 新上传对象的默认访问权限 */
	public static void setGlobalDefaultACL(AccessControlList acl) {
		globalDefaultACL = acl;
	}

	/** 为每个请求签名的生成器 */
	public static void setGlobalDefaultTokenGenerator(TokenGenerator tokenGenerator) {
		globalDefaultTokenGenerator = tokenGenerator;
	}

	public static AccessControlList getGlobalDefaultACL() {
		return globalDefaultACL;
	}

	public static TokenGenerator getGlobalDefaultTokenGenerator() {
		return globalDefaultTokenGenerator;
	}
}
