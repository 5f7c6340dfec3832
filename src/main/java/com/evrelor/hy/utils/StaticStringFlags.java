/*
 * Intent keys for passing data between pages, and the share-platform values.
 */
package com.evrelor.hy.utils;

/**
 * 字符串标志：页面间传值的Intent键及分享平台的取值。
 */
public enum StaticStringFlags {
	JustForLauncherData("justForLauncherData"),
	PublishCircleBean("publishCircleBean"),
	IssueContent("issueContent"),
	IssueLocation("issueLocation"),
	IssueSuccessImg("issueSuccessImg"),
	/**
	 * The key under which one of IssueShareWX, IssueShareSina or IssueShareQQ is passed.
	 */
	IssueShareFlag("issueShareFlag"),
	IssueShareWX("issueShareWX"),
	IssueShareSina("issueShareSina"),
	IssueShareQQ("issueShareQQ");

	private StaticStringFlags(String flag) {
		this.flag = flag;
	}

	public String flag;
}
