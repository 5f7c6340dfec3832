/*
 * Serializable holder for the data used to create an activity. Here it keeps only the fee list,
 * which is set by reference.
 */
package com.mimevio.bean.action;

import java.io.Serializable;
import java.util.List;

/**
 * 创建活动的数据
 */
public class ActionCreateBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ActionFeesBean> feesDatas;

	public void setFeesDatas(List<ActionFeesBean> feesDatas) {
		this.feesDatas = feesDatas;
	}
}
