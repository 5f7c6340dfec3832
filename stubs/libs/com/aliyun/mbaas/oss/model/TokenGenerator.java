package com.aliyun.mbaas.oss.model;

/**
 * Stand-in for the Aliyun mbaas OSS SDK's TokenGenerator (no registry serves it): signs a request
 * from its parts; the answer goes out as the request's Authorization header.
 */
public interface TokenGenerator {

	String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders,
			String resource);
}
