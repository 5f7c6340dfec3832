/*
 * Serializable holder for a sticker list. It has a getter but no setter, so the list is null
 * unless filled another way.
 */
package com.mimevio.bean.dynamic;

import java.io.Serializable;
import java.util.List;

/**
 * 贴纸列表
 */
public class TransferPaperBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<PaperBean> paperDatas;

	public List<PaperBean> getPaperDatas() {
		return paperDatas;
	}
}
