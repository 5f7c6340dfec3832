package com.aliyun.mbaas.oss.model;

/**
 * Stand-in for the Aliyun mbaas OSS SDK's OSSException (no registry serves it): why an upload or a
 * delete failed, handed to the callback's onFailure.
 */
public class OSSException extends Exception {

	private static final long serialVersionUID = 1L;

	public OSSException(String message) {
		super(message);
	}

	public OSSException(Throwable cause) {
		super(cause);
	}
}
