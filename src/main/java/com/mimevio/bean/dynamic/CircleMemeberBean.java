/*
 * Serializable wrapper around the circle members picked to be mentioned, so the whole selection
 * travels as one object. The list is held by reference, not copied.
 */
package com.mimevio.bean.dynamic;

import com.mimevio.bean.community.CommunityMemeberBean;

import java.io.Serializable;
import java.util.List;

/**
 * 选中的圈成员(@人)
 */
public class CircleMemeberBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<CommunityMemeberBean> selectMemeberDatas;

	public List<CommunityMemeberBean> getSelectMemeberDatas() {
		return selectMemeberDatas;
	}

	public void setSelectMemeberDatas(List<CommunityMemeberBean> selectMemeberDatas) {
		this.selectMemeberDatas = selectMemeberDatas;
	}
}
