/*
 * Holds one highlight mark in a Serializable bean: an id, an x/y position as floats, the highlight
 * text, a LightUser, and two strings named damaName and damaString.
 */
package com.evrelor.hy.bean;

import com.mimevio.bean.dynamic.LightUser;

import java.io.Serializable;

/**
 * 打高亮实体类
 * 
 * 
 */
public class HighLightBean implements Serializable {

	private int id;
	private float locationX;
	private float locationY;
	private String highlight;
	private LightUser lightUser;
	
	/**
	 * Starts as "" rather than null, so the getter returns an empty string until set.
	 */
	private String damaName="";
	
	/**
	 * Also defaults to "", the same as damaName.
	 */
	private String damaString="";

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

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public float getLocationX() {
		return locationX;
	}

	public void setLocationX(float locationX) {
		this.locationX = locationX;
	}

	public float getLocationY() {
		return locationY;
	}

	public void setLocationY(float locationY) {
		this.locationY = locationY;
	}

	public String getHighlight() {
		return highlight;
	}

	public void setHighlight(String highlight) {
		this.highlight = highlight;
	}

	public LightUser getLightUser() {
		return lightUser;
	}

	public void setLightUser(LightUser lightUser) {
		this.lightUser = lightUser;
	}

	

}
