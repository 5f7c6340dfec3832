/*
 * One fee option of an activity: id, price and limit stored as strings, plus a selected flag for
 * choice lists.
 */
package com.mimevio.bean.action;

import java.io.Serializable;

/**
 * 活动费用
 */
public class ActionFeesBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String feeId;
	/**
	 * The price and limit are text, so callers must parse them before comparing or adding them.
	 */
	private String feePrice;
	private String feeLimit;
	private boolean select;

	public String getFeeId() {
		return feeId;
	}

	public String getFeePrice() {
		return feePrice;
	}

	public void setFeePrice(String feePrice) {
		this.feePrice = feePrice;
	}

	public String getFeeLimit() {
		return feeLimit;
	}

	public void setFeeLimit(String feeLimit) {
		this.feeLimit = feeLimit;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
