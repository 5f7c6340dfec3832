/*
 * Holds one tag search result as an immutable value: the tag id, tag name and number of matched
 * dynamics, all set by the constructor.
 */
package com.mimevio.activity.search.vo;

/**
 * 标签搜索结果的一项：标签和匹配到的动态数
 */
public class SearchDynamicView {

	private int tagId;
	private String tagName;
	private int matchedCount;

	public SearchDynamicView(int tagId, String tagName, int matchedCount) {
		this.tagId = tagId;
		this.tagName = tagName;
		this.matchedCount = matchedCount;
	}

	public int getTagId() {
		return tagId;
	}

	public String getTagName() {
		return tagName;
	}

	public int getMatchedCount() {
		return matchedCount;
	}
}
