/*
 * Holds one notification's subtitle, content and time text as plain strings. The time text is kept
 * as given, not parsed into a date or number.
 */
package com.mimevio.bean.news;

/**
 * 系统通知
 */
public class NewsBean {

	private String newsSubTitle;
	private String newsContent;
	private String plusherTimer;

	public String getNewsSubTitle() {
		return newsSubTitle;
	}

	public void setNewsSubTitle(String newsSubTitle) {
		this.newsSubTitle = newsSubTitle;
	}

	public String getNewsContent() {
		return newsContent;
	}

	public void setNewsContent(String newsContent) {
		this.newsContent = newsContent;
	}

	public String getPlusherTimer() {
		return plusherTimer;
	}
}
