/*
 * Serializable type for an activity post that declares only serialVersionUID.
 */
package com.mimevio.bean.community;

import java.io.Serializable;

/**
 * 活动动态
 */
public class ActionDynamicBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
