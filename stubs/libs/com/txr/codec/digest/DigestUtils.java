package com.txr.codec.digest;

/**
 * Stand-in for com.txr.codec.digest.DigestUtils (no registry serves it): hands on to
 * commons-codec's DigestUtils.
 */
public class DigestUtils {

	/** MD5 摘要的 32 位小写十六进制串 */
	public static String md5Hex(byte[] data) {
		return org.apache.commons.codec.digest.DigestUtils.md5Hex(data);
	}
}
