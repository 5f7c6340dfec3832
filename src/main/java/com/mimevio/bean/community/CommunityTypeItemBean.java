/*
 * A circle type: id, name, child types kept as one unparsed JSON string, and a selection flag.
 */
package com.mimevio.bean.community;

import java.io.Serializable;

/**
 * 圈子类型
 * childTypes: 子类型的json串
 */
public class CommunityTypeItemBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String typeName;
	private String childTypes;
	/**
	 * The field and its setter both keep the spelling slecet.
	 */
	private boolean slecet;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setChildTypes(String childTypes) {
		this.childTypes = childTypes;
	}

	public void setSlecet(boolean slecet) {
		this.slecet = slecet;
	}
}
