/*
 * A label's id and name. Only the name has a setter, so the id stays as built.
 */
package com.mimevio.bean.action;

/**
 * 标签
 */
public class LableBean {

	private String lableId;
	private String lableName;

	public String getLableId() {
		return lableId;
	}

	public String getLableName() {
		return lableName;
	}

	public void setLableName(String lableName) {
		this.lableName = lableName;
	}
}
