package com.txr.codec.binary;

/**
 * Stand-in for com.txr.codec.binary.Base64 (no registry serves it): hands on to commons-codec's
 * Base64.
 */
public class Base64 {

	/** Base64 编码（不分行） */
	public byte[] encode(byte[] pArray) {
		return org.apache.commons.codec.binary.Base64.encodeBase64(pArray);
	}
}
