/*
 * Holds three ints, isLighted, commentCount and dynamicCommentId, each 0 until set, behind plain
 * accessors.
 */
package com.evrelor.hy.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding or removing a field changes the computed one.
 */
public class IfFindLight implements Serializable{

	private int isLighted;
	private int commentCount;
	private int dynamicCommentId;
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public int getDynamicCommentId() {
		return dynamicCommentId;
	}
	public void setDynamicCommentId(int dynamicCommentId) {
		this.dynamicCommentId = dynamicCommentId;
	}
	public int getIsLighted() {
		return isLighted;
	}
	public void setIsLighted(int isLighted) {
		this.isLighted = isLighted;
	}

	
}
