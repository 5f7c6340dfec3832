/*
 * Links a topic name to a post. dynamicId can only be set here, and tagName can be both read and
 * set.
 */
package com.evrelor.hy.bean;

import java.io.Serializable;

/**
 * 动态的话题(#话题#)
 */
public class DynamicTagIndex implements Serializable {

	private static final long serialVersionUID = 1L;

	private int dynamicId;
	private String tagName;

	public void setDynamicId(int dynamicId) {
		this.dynamicId = dynamicId;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
}
