/*
 * One highlight marked on a picture: a name, a second name, a text value, and a position given as
 * fractions of the picture's width and height. Like DynamicLableBean, its position setters take a
 * double and store a float.
 */
package com.mimevio.bean.dynamic;

import java.io.Serializable;

/**
 * 打码(高亮)，left、top为相对图片宽高的比例
 */
public class LighterBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String damaName;
	private String damaString;
	/**
	 * A fraction of the picture's width, so 0.25 on an 800 px wide picture is 200 px from the left
	 * edge.
	 */
	private float left;
	private float top;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDamaName() {
		return damaName;
	}

	public void setDamaName(String damaName) {
		this.damaName = damaName;
	}

	public String getDamaString() {
		return damaString;
	}

	public void setDamaString(String damaString) {
		this.damaString = damaString;
	}

	public float getLeft() {
		return left;
	}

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
