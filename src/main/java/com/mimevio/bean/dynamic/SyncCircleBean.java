/*
 * A synced circle whose id can also be set from text; non-numeric text throws
 * NumberFormatException.
 */
package com.mimevio.bean.dynamic;

import com.evrelor.hy.bean.CircleSnapshoot;

/**
 * 动态同步到的圈子
 */
public class SyncCircleBean extends CircleSnapshoot {

	public void setId(String id) {
		setId(Integer.parseInt(id));
	}
}
