/*
 * One person signed up for an activity; only the alias is kept.
 */
package com.mimevio.bean.action;

/**
 * 活动报名人
 */
public class ActionCountBean {

	private String userAlias;

	public String getUserAlias() {
		return userAlias;
	}
}
