/*
 * Serializable type for an activity photo that declares only serialVersionUID.
 */
package com.mimevio.bean.action;

import java.io.Serializable;

/**
 * 活动图片
 */
public class ActionDetailPhoto implements Serializable {

	private static final long serialVersionUID = 1L;
}
