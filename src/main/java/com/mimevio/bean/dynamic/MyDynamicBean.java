/*
 * Adds to DynamicBean a post id that can be read but not set here.
 */
package com.mimevio.bean.dynamic;

/**
 * 我的动态
 * id: 动态ID
 */
public class MyDynamicBean extends DynamicBean {

	private String id;

	public String getId() {
		return id;
	}
}
