/*
 * Describes one post ("dynamic") in full: text, location, time, source, tags, highlight,
 * publisher, mentioned users, counters, synced circles, photos, praises and comments. Identity
 * rests only on dynamicId, because equals and hashCode both derive from it. Two detail objects
 * loaded separately for the same post therefore count as one in hash sets, hash maps and
 * List.contains.
 */
package com.evrelor.hy.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 动态详细
 * 
 * 
 */
public class CircleDynamicDetail implements Serializable {

	/**
	 * Fixed serialVersionUID so stored instances stay readable; changing it makes older serialized
	 * forms fail to deserialize.
	 */
	private static final long serialVersionUID = -5893536664468550142L;

	/**
	 * 动态ID
	 */
	private Integer dynamicId;

	/**
	 * 动态信息
	 */
	private String content;

	/**
	 * 地理位置
	 */
	private String location;

	/**
	 * 创建时间
	 */
	private long createTime;
	
	/**
	 * Plain int with no documented values; it reads 0 until set.
	 */
	private int fromType;
	
	/**
	 * 来源 设备
	 */
	private String fromSource;

	/**
	 * 关键字
	 */
	private List<DynamicTag> tags;

	/**
	 * 高亮
	 */
	private HighlightDetail highlight;

	/**
	 * 发布用户
	 */
	private UserSnapshoot publishUser;

	/**
	 * @人列表
	 */
	private List<UserSnapshoot> toUsers;

	private List<DynamicTagIndex> indexTags;

	/**
	 * 赞总数
	 */
	private int praiseCount;

	/**
	 * 评论总数
	 */
	private int commentCount;
	
	/**
	 * 同步圈总数
	 */
	private int syncCircleCount;
	
	/**
	 * 同步到哪些圈子
	 */
	private List<CircleSnapshoot> syncCircles;

	/**
	 * 动态上的图片
	 */
	private List<CircleDynamicPhoto> dynamicPhotos;

	/**
	 * 赞列表
	 */
	private List<CircleDynamicReplyDetail> praises;

	/**
	 * 评论列表
	 */
	private List<CircleDynamicReplyDetail> comments;

	
	private String backgroudPicUrl;


	public List<DynamicTagIndex> getIndexTags() {
		return indexTags;
	}

	public void setIndexTags(List<DynamicTagIndex> indexTags) {
		this.indexTags = indexTags;
	}

	public String getFromSource() {
		return fromSource;
	}

	public void setFromSource(String fromSource) {
		this.fromSource = fromSource;
	}

	public String getBackgroudPicUrl() {
		return backgroudPicUrl;
	}

	public void setBackgroudPicUrl(String backgroudPicUrl) {
		this.backgroudPicUrl = backgroudPicUrl;
	}

	/**
	 * Boxed and nullable; a null id makes equals false against every other instance.
	 */
	public Integer getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(Integer dynamicId) {
		this.dynamicId = dynamicId;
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

	public UserSnapshoot getPublishUser() {
		return publishUser;
	}

	public void setPublishUser(UserSnapshoot publishUser) {
		this.publishUser = publishUser;
	}

	public List<UserSnapshoot> getToUsers() {
		return toUsers;
	}

	public void setToUsers(List<UserSnapshoot> toUsers) {
		this.toUsers = toUsers;
	}

	public List<CircleDynamicPhoto> getDynamicPhotos() {
		return dynamicPhotos;
	}

	public void setDynamicPhotos(List<CircleDynamicPhoto> dynamicPhotos) {
		this.dynamicPhotos = dynamicPhotos;
	}

	public List<CircleDynamicReplyDetail> getPraises() {
		return praises;
	}

	public void setPraises(List<CircleDynamicReplyDetail> praises) {
		this.praises = praises;
	}

	public List<CircleDynamicReplyDetail> getComments() {
		return comments;
	}

	public void setComments(List<CircleDynamicReplyDetail> comments) {
		this.comments = comments;
	}

	/**
	 * Set independently of the praises list; nothing here keeps the count and the list size in
	 * step.
	 */
	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	/**
	 * Also independent of the comments list, so the count can differ from comments.size().
	 */
	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public List<DynamicTag> getTags() {
		return tags;
	}

	public void setTags(List<DynamicTag> tags) {
		this.tags = tags;
	}

	public HighlightDetail getHighlight() {
		return highlight;
	}

	public void setHighlight(HighlightDetail highlight) {
		this.highlight = highlight;
	}

	public int getSyncCircleCount() {
		return syncCircleCount;
	}

	public void setSyncCircleCount(int syncCircleCount) {
		this.syncCircleCount = syncCircleCount;
	}

	/**
	 * Each entry is a CircleSnapshoot; syncCircleCount is kept separately from this list.
	 */
	public List<CircleSnapshoot> getSyncCircles() {
		return syncCircles;
	}

	public void setSyncCircles(List<CircleSnapshoot> syncCircles) {
		this.syncCircles = syncCircles;
	}

	public int getFromType() {
		return fromType;
	}

	public void setFromType(int fromType) {
		this.fromType = fromType;
	}
	
	/**
	 * Two details are equal when their dynamicId values are equal. Any obj that is null or
	 * not a CircleDynamicDetail is unequal. With an unset dynamicId, only the same
	 * instance is equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CircleDynamicDetail)) {
			return false;
		}
		CircleDynamicDetail s = (CircleDynamicDetail) obj;
		return dynamicId != null && dynamicId.equals(s.dynamicId);
	}

	@Override
	public int hashCode() {
		// Concatenation turns a null id into "null" instead of throwing, so every detail with no
		// id shares one hash; id 42 hashes as "42".hashCode(), so equal details always hash alike.
		String in = "" + dynamicId;
		return in.hashCode();
	}
}
