/*
 * A tag placed on a picture, with an id, a name, and a position given as fractions of the
 * picture's width and height.
 */
package com.mimevio.bean.dynamic;

import java.io.Serializable;

/**
 * 图片上的标签，left、top为相对图片宽高的比例
 */
public class DynamicLableBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * Stored as float. The value 0.5 puts the tag at the middle, so on a 400 px wide picture it
	 * lands 200 px from the left.
	 */
	private float left;
	private float top;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getLeft() {
		return left;
	}

	/**
	 * Narrows the double to float, which keeps about seven significant digits.
	 */
	public void setLeft(double left) {
		this.left = (float) left;
	}

	public float getTop() {
		return top;
	}

	public void setTop(double top) {
		this.top = (float) top;
	}
}
