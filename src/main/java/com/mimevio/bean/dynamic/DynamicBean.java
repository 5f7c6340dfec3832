/*
 * Holds one dynamic entry as plain serializable fields: circle ids and names, text content,
 * counts, location, outside image link, creation time, nested lists of comments, praisers, photos,
 * synced circles and labels, plus highlight, publisher and activity objects. Getters and setters
 * store and return references as they are, and any field stays null unless a caller sets it.
 */
package com.mimevio.bean.dynamic;

import com.evrelor.hy.bean.HighLightBean;
import com.mimevio.bean.community.ActionDynamicBean;

import java.io.Serializable;
import java.util.List;

public class DynamicBean implements Serializable {

	/**
	 * Java serialization writes the whole object graph, so every non-null referenced object (the
	 * lists, PublishUser, HighLightBean and so on) must be serializable at runtime, or writing
	 * fails with NotSerializableException.
	 */
	private static final long serialVersionUID = 1L;

	private String dynamicId;
	private String circleId;
	private String circleName;
	private String circleLogoUrl;
	private String content;

	/**
	 * Counts are kept as strings, so callers must parse them before doing arithmetic or numeric
	 * sorting, and null or non-numeric values can reach them.
	 */
	private String praiseCount;
	private String commentCount;
	private String location;
	private String syncCircleCount;
	private String outSideImageURL;
	private String outSideImageName;
	/** 高亮情况 */
	private HighLightBean highlight;
	private long createTime;

	/** 评论信息 */
	private List<DynamicCommentBean> commentDatas = null;

	/** 点赞人信息 */
	private List<DynamicPriseBean> prisePersons;
	/** 发布人信息 */
	private PublishUser publishUser;
	/** 活动动态 */
	private ActionDynamicBean actDynamic;
	/** 动态图片 */
	private List<DynamicPhotos> dynamicPhotos;

	/** 同步圈子信息 */
	private List<SyncCircleBean> syncCircles;

	/** 标签信息集合 */
	private List<DynamicLableBean> lables;

	/**
	 * Returns the stored list itself, so changes made through it change this bean.
	 */
	public List<DynamicLableBean> getLables() {
		return lables;
	}

	public void setLables(List<DynamicLableBean> lables) {
		this.lables = lables;
	}

	public List<DynamicCommentBean> getCommentDatas() {
		return commentDatas;
	}

	public void setCommentDatas(List<DynamicCommentBean> commentDatas) {
		this.commentDatas = commentDatas;
	}

	public String getOutSideImageURL() {
		return outSideImageURL;
	}

	public void setOutSideImageURL(String outSideImageURL) {
		this.outSideImageURL = outSideImageURL;
	}

	public String getOutSideImageName() {
		return outSideImageName;
	}

	public void setOutSideImageName(String outSideImageName) {
		this.outSideImageName = outSideImageName;
	}

	public HighLightBean getHighlight() {
		return highlight;
	}

	public void setHighlight(HighLightBean highlight) {
		this.highlight = highlight;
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

	public String getCircleName() {
		return circleName;
	}

	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}

	public String getCircleLogoUrl() {
		return circleLogoUrl;
	}

	public void setCircleLogoUrl(String circleLogoUrl) {
		this.circleLogoUrl = circleLogoUrl;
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

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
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

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public List<DynamicPriseBean> getPrisePersons() {
		return prisePersons;
	}

	public void setPrisePersons(List<DynamicPriseBean> prisePersons) {
		this.prisePersons = prisePersons;
	}

	public ActionDynamicBean getActDynamic() {
		return actDynamic;
	}

	public void setActDynamic(ActionDynamicBean actDynamic) {
		this.actDynamic = actDynamic;
	}

	public String getSyncCircleCount() {
		return syncCircleCount;
	}

	public void setSyncCircleCount(String syncCircleCount) {
		this.syncCircleCount = syncCircleCount;
	}

	public List<SyncCircleBean> getSyncCircles() {
		return syncCircles;
	}

	public void setSyncCircles(List<SyncCircleBean> syncCircles) {
		this.syncCircles = syncCircles;
	}

	/**
	 * Leaves out highlight, commentDatas, syncCircles and lables, and prints each nested object
	 * through its own toString.
	 */
	@Override
	public String toString() {
		return "DynamicBean [dynamicId=" + dynamicId + ", circleId=" + circleId
				+ ", circleName=" + circleName + ", circleLogoUrl="
				+ circleLogoUrl + ", content=" + content + ", praiseCount="
				+ praiseCount + ", commentCount=" + commentCount
				+ ", location=" + location + ", syncCircleCount="
				+ syncCircleCount + ", outSideImageURL=" + outSideImageURL
				+ ", outSideImageName=" + outSideImageName + ", createTime="
				+ createTime + ", circleDatas=" + ", prisePersons="
				+ prisePersons + ", publishUser=" + publishUser
				+ ", actDynamic=" + actDynamic + ", dynamicPhotos="
				+ dynamicPhotos + "]";
	}

}
