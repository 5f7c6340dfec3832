/*
 * Holds one mention item: the publishing user, the text and a creation time kept as a long. There
 * is no logic beyond getters and setters.
 */
package com.mimevio.bean.news;

import com.mimevio.bean.dynamic.PublishUser;

/**
 * @我的动态
 */
public class NewAtMeBean {

	private PublishUser pubUser;
	private String content;
	private long createTime;

	public PublishUser getPubUser() {
		return pubUser;
	}

	public void setPubUser(PublishUser pubUser) {
		this.pubUser = pubUser;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
