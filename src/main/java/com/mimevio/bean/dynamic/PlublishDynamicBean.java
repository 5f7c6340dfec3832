/*
 * Data for publishing a post; only an address is kept, and it is set through setAddress.
 */
package com.mimevio.bean.dynamic;

/**
 * 发布动态实体类
 */
public class PlublishDynamicBean {

	private String address;

	public void setAddress(String address) {
		this.address = address;
	}
}
