/*
 * Serializable wrapper for the list of circles a post is synced to; the list is held by reference.
 */
package com.mimevio.bean.dynamic;

import java.io.Serializable;
import java.util.List;

/**
 * 选中的同步圈子
 */
public class SelectCirclesBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<PublishCircleBean> selectBeans;

	public void setSelectBeans(List<PublishCircleBean> selectBeans) {
		this.selectBeans = selectBeans;
	}
}
