/*
 * Serializable bean holding one dynamic post record, combining plain text fields with a
 * PublishUser, a HighLightBean and lists of DynamicPhotos, DynamicPriseBean and DynamicLableBean
 * entries. Every field is private with a matching getter and setter that store and return values
 * unchanged, so fields that are never set stay null. The accessors are not in field order; for
 * example, setFromType sits well below getFromType, which has no effect on behaviour.
 */
package com.mimevio.bean.circle;

import com.evrelor.hy.bean.HighLightBean;
import com.mimevio.bean.dynamic.DynamicLableBean;
import com.mimevio.bean.dynamic.DynamicPhotos;
import com.mimevio.bean.dynamic.DynamicPriseBean;
import com.mimevio.bean.dynamic.PublishUser;

import java.io.Serializable;
import java.util.List;

public class CircleDynBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String dynamicId;// 动态ID
	private String circleId;// 所属圈子ID
	private String content;// 动态文本内容
	/**
	 * Both counts are kept as strings exactly as set, so code that compares or adds them has to
	 * parse them first. Null or non-numeric text makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	private String syncCircleCount;// 同步到圈内的数目
	private String commentCount;// 评论数目
	private PublishUser publishUser;// 发布用户实体
	private List<DynamicPhotos> dynamicPhotos;// 动态图片列表
	private List<DynamicPriseBean> prisePersons;// 点赞人列表
	/**
	 * createTime is a String that is never parsed or validated here, so any format the source
	 * supplies passes through unchanged.
	 */
	private String createTime;// 创建时间
	private String location;// 所在地
	private String fromLocation;// 来源
	private String fromType;// 来源类型
	private HighLightBean highlight;// 高亮显示
	private List<DynamicLableBean> lables;// 标签列表

	public String getFromType() {
		return fromType;
	}

	public List<DynamicLableBean> getLables() {
		return lables;
	}

	public void setLables(List<DynamicLableBean> lables) {
		this.lables = lables;
	}

	public HighLightBean getHighlight() {
		return highlight;
	}

	public void setHighlight(HighLightBean highlight) {
		this.highlight = highlight;
	}

	public String getFromLocation() {
		return fromLocation;
	}

	public void setFromLocation(String fromLocation) {
		this.fromLocation = fromLocation;
	}

	public void setFromType(String fromType) {
		this.fromType = fromType;
	}

	public String getCreateTime() {
		return createTime;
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

	/**
	 * Keeps the given list reference rather than a copy, as do setDynamicPhotos and setLables, so
	 * the bean and the caller share one list.
	 */
	public void setPrisePersons(List<DynamicPriseBean> prisePersons) {
		this.prisePersons = prisePersons;
	}

}
