/*
 * A liker's user snapshot plus replyType, the kind of like, kept as a string code from 2 to 6.
 */
package com.mimevio.bean.dynamic;

/**
 * 点赞人
 * replyType: 2~6 赞的种类
 */
public class DynamicPriseBean extends DynamicReplyerBean {

	private String replyType;

	public String getReplyType() {
		return replyType;
	}

	public void setReplyType(String replyType) {
		this.replyType = replyType;
	}
}
