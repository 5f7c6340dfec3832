package com.aliyun.mbaas.oss.model;

/**
 * Stand-in for the Aliyun mbaas OSS SDK's AccessControlList (no registry serves it): who may read
 * and write a bucket's objects. Sent as the x-oss-object-acl header ("public-read", ...).
 */
public enum AccessControlList {
	PUBLIC_READ, PUBLIC_READ_WRITE
}
