/*
 * Holds one post shown in the square feed: its circle and post ids, the publishing user, location,
 * text, creation time, counters, and lists of labels, photos and praising users, plus a highlight
 * object. It is a plain getter and setter bean with no checks, so any field may be null until set.
 * Because it is Serializable, serializing it also requires PublishUser, HighLightBean and the list
 * elements to be serializable.
 */
package com.mimevio.bean.square;

import com.evrelor.hy.bean.HighLightBean;
import com.mimevio.bean.dynamic.DynamicLableBean;
import com.mimevio.bean.dynamic.DynamicPhotos;
import com.mimevio.bean.dynamic.DynamicPriseBean;
import com.mimevio.bean.dynamic.PublishUser;

import java.io.Serializable;
import java.util.List;

public class SquareBean implements Serializable{

	/**
	 * Fixed at 1L. Changing it makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 广场标记
	 */
	private String circleId;//广场标识
	private String dynamicId;
	private PublishUser publishUser;
	private String location;
	private String content;
	private String createTime;
	/**
	 * Praise, comment and sync counts are kept as strings exactly as set. Callers must parse them
	 * and handle null or non-numeric text.
	 */
	private String praiseCount;
	private String commentCount;
	private String syncCircleCount;
	/**
	 * The list setters store the caller's list reference, so later changes to that list show
	 * through the getters.
	 */
	private List<DynamicLableBean> lables;
	private List<DynamicPhotos> dynamicPhotos;
	private List<DynamicPriseBean> prisePersons;
	/**
	 * Stays null unless setHighlight is called.
	 */
	private HighLightBean highlight;
	
	public HighLightBean getHighlight() {
		return highlight;
	}
	public void setHighlight(HighLightBean highlight) {
		this.highlight = highlight;
	}
	public String getCreateTime() {
		return createTime;
	}
	public List<DynamicLableBean> getLables() {
		return lables;
	}
	public void setLables(List<DynamicLableBean> lables) {
		this.lables = lables;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPraiseCount() {
		return praiseCount;
	}
	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}
	public String getDynamicId() {
		return dynamicId;
	}
	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
	}
	public String getCircleId() {
		return circleId;
	}
	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}
	public PublishUser getPublishUser() {
		return publishUser;
	}
	public void setPublishUser(PublishUser publishUser) {
		this.publishUser = publishUser;
	}
	public List<DynamicPhotos> getDynamicPhotos() {
		return dynamicPhotos;
	}
	public void setDynamicPhotos(List<DynamicPhotos> dynamicPhotos) {
		this.dynamicPhotos = dynamicPhotos;
	}
	public List<DynamicPriseBean> getPrisePersons() {
		return prisePersons;
	}
	public void setPrisePersons(List<DynamicPriseBean> prisePersons) {
		this.prisePersons = prisePersons;
	}
	public String getSyncCircleCount() {
		return syncCircleCount;
	}
	public void setSyncCircleCount(String syncCircleCount) {
		this.syncCircleCount = syncCircleCount;
	}
	public String getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}
}
