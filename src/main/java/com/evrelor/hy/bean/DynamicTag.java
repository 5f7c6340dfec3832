/*
 * Holds a tag's text and its position as ratios. For example, locationX 0.5 on a 600-pixel-wide
 * image means x = 300. The boxed Floats stay null when absent.
 */
package com.evrelor.hy.bean;

import java.io.Serializable;

/**
 * 动态第一张图片上的标签，位置为相对图片宽高的比例
 */
public class DynamicTag implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tagName;
	private Float locationX;
	private Float locationY;

	public String getTagName() {
		return tagName;
	}

	public Float getLocationX() {
		return locationX;
	}

	public Float getLocationY() {
		return locationY;
	}
}
