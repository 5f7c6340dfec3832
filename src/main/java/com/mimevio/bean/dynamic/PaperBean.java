/*
 * One sticker: id, name and image URL. PaperAdapter loads this URL to show the sticker.
 */
package com.mimevio.bean.dynamic;

import java.io.Serializable;

/**
 * 贴纸
 */
public class PaperBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pasterId;
	private String pasterName;
	private String pasterUrl;

	public void setPasterId(String pasterId) {
		this.pasterId = pasterId;
	}

	public String getPasterName() {
		return pasterName;
	}

	public void setPasterName(String pasterName) {
		this.pasterName = pasterName;
	}

	public String getPasterUrl() {
		return pasterUrl;
	}

	public void setPasterUrl(String pasterUrl) {
		this.pasterUrl = pasterUrl;
	}
}
