/*
 * Holds a keyword defined on a circle: its id, its name, and an extFlag that marks the tag as
 * added (1) or removed (2).
 */
package com.evrelor.hy.bean;

import java.io.Serializable;

/**
 * 圈上定义的关键字
 * 
 * 
 */
public class CircleTag implements Serializable {

	private static final long serialVersionUID = -1233556240114193052L;

	/**
	 * 圈关键字ID
	 */
	private int tagId;

	/**
	 * 圈关键字
	 */
	private String tagName;

	/**
	 * ext flag, 1:新增，2：删除
	 */
	private int extFlag;

	public CircleTag() {
	}

	/**
	 * Delegates with extFlag 1, so new CircleTag("x") is a tag to add; tagId stays 0 until set.
	 */
	public CircleTag(String tagName) {
		this(tagName, 1);
	}

	public CircleTag(String tagName, int extFlag) {
		this.tagName = tagName;
		this.extFlag = extFlag;
	}

	public int getTagId() {
		return tagId;
	}

	public void setTagId(int tagId) {
		this.tagId = tagId;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public int getExtFlag() {
		return extFlag;
	}

	public void setExtFlag(int extFlag) {
		this.extFlag = extFlag;
	}

	/**
	 * The output omits tagId, so two tags with the same name and flag print alike.
	 */
	@Override
	public String toString() {
		return "[tagName=" + tagName + ",extFlag=" + extFlag + "]";
	}

}
