/*
 * Wraps a list of ChoosedPhotoes so a whole selection can be serialized as one object. Serializing
 * it also serializes each element, and the setter keeps the given list by reference.
 */
package com.mimevio.images.utils;

import com.mimevio.bean.photoes.ChoosedPhotoes;

import java.io.Serializable;
import java.util.List;

/**
 * 选好的一组图片，在选图、排序、编辑和发布页之间传递
 */
public class FixPhotoes implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ChoosedPhotoes> fixPhotoes;

	public List<ChoosedPhotoes> getFixPhotoes() {
		return fixPhotoes;
	}

	public void setFixPhotoes(List<ChoosedPhotoes> fixPhotoes) {
		this.fixPhotoes = fixPhotoes;
	}
}
