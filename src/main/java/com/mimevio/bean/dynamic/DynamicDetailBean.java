/*
 * Carries the detail data of one dynamic entry as serializable fields. It overlaps DynamicBean and
 * adds a source, index tags, a single lighters object and the light user. Shared data has
 * different names here (circleDatas for the synced circles, dynamicPhotoes for the photos), so
 * code copying between the two beans has to map those fields by hand.
 */
package com.mimevio.bean.dynamic;

import com.evrelor.hy.bean.DynamicTagIndex;

import java.io.Serializable;
import java.util.List;

/**
 * There is no toString override, so logging an instance prints only the default class name and
 * hash.
 */
public class DynamicDetailBean implements Serializable {

	/**
	 * As in DynamicBean, every referenced object must be serializable at runtime for writing to
	 * succeed.
	 */
	private static final long serialVersionUID = 1L;

	private String dynamicId;
	private String circleId;
	private String circleName;
	private String circleLogoUrl;
	private String content;
	/**
	 * praiseCount and commentCount are strings, while createTime is a long.
	 */
	private String praiseCount;
	private long createTime;
	private String commentCount;
	private String fromSource;
	private String location;
	private List<SyncCircleBean> circleDatas;
	private List<DynamicPriseBean> prisePersons;
	private List<DynamicCommentBean> commentDatas;
	private List<DynamicPhotos> dynamicPhotoes;
	private List<DynamicLableBean> lables;
	private List<DynamicTagIndex> indexTags;
	private PublishUser publishUser;
	/**
	 * A single LighterBean, not a list like the neighbouring collection fields.
	 */
	private LighterBean lighters;
	/** 打码用户 */
	private LightUser lightUser;

	public String getFromSource() {
		return fromSource;
	}

	public void setFromSource(String fromSource) {
		this.fromSource = fromSource;
	}

	public List<DynamicTagIndex> getIndexTags() {
		return indexTags;
	}

	public void setIndexTags(List<DynamicTagIndex> indexTags) {
		this.indexTags = indexTags;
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

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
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

	public PublishUser getPublishUser() {
		return publishUser;
	}

	public void setPublishUser(PublishUser publishUser) {
		this.publishUser = publishUser;
	}

	public List<DynamicPhotos> getDynamicPhotoes() {
		return dynamicPhotoes;
	}

	public void setDynamicPhotoes(List<DynamicPhotos> dynamicPhotoes) {
		this.dynamicPhotoes = dynamicPhotoes;
	}

	public List<DynamicPriseBean> getPrisePersons() {
		return prisePersons;
	}

	public void setPrisePersons(List<DynamicPriseBean> prisePersons) {
		this.prisePersons = prisePersons;
	}

	public List<DynamicCommentBean> getCommentDatas() {
		return commentDatas;
	}

	public void setCommentDatas(List<DynamicCommentBean> commentDatas) {
		this.commentDatas = commentDatas;
	}

	public LighterBean getLighters() {
		return lighters;
	}

	public void setLighters(LighterBean lighters) {
		this.lighters = lighters;
	}

	public List<DynamicLableBean> getLables() {
		return lables;
	}

	public void setLables(List<DynamicLableBean> lables) {
		this.lables = lables;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public LightUser getLightUser() {
		return lightUser;
	}

	/**
	 * Stores the reference as given; passing null clears the light user.
	 */
	public void setLightUser(LightUser lightUser) {
		this.lightUser = lightUser;
	}

	public List<SyncCircleBean> getCircleDatas() {
		return circleDatas;
	}

	public void setCircleDatas(List<SyncCircleBean> circleDatas) {
		this.circleDatas = circleDatas;
	}

}
