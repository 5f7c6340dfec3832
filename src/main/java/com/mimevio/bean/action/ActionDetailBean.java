/*
 * Serializable bean that carries one action detail record as plain private fields, each with a
 * getter and setter and no logic beyond storing and returning values. It nests lists of CircleTag,
 * ActionDetailPhoto, ActionDetailCommentBean and ActionFeesBean objects alongside string, long and
 * boolean values. Nothing is checked, converted or copied, so whatever a caller sets, null
 * included, is exactly what later getters return. The object can be filled field by field in any
 * order.
 */
package com.mimevio.bean.action;

import com.evrelor.hy.bean.CircleTag;

import java.io.Serializable;
import java.util.List;

public class ActionDetailBean implements Serializable {

	/**
	 * Fixed stream version for Java serialization. A serialized instance read back against a class
	 * that declares a different value fails with InvalidClassException. Every object reachable
	 * from the list fields must itself be Serializable, or writing throws
	 * NotSerializableException.
	 */
	private static final long serialVersionUID = 1L;

	private String mqName;
	private String mqID;
	private String mqGrade;
	private String actName;
	private String actPrice;
	private String actOwner;
	private String actContacter;
	private String actContactNum;
	private String actAddress;
	private String actGuanZhu;
	private String actAlreadyReport;
	private String actOral;
	private String actNoteOral;
	private String actClickZan;
	private String actId;
	/**
	 * The three time values are primitive longs, so an object that was never given one reports 0
	 * rather than null. A caller cannot tell an unset time from an explicit 0 without its own
	 * flag. Their unit is not fixed by this class.
	 */
	private long actStartTimer;
	private long actEndTimer;
	private long actReportTimer;

	private String actParentType;
	private String actParentTypeId;

	private String actChildType;
	private String actChildTypeId;

	/**
	 * Each list field starts as null and stays null until its setter runs, so callers iterating
	 * getDetailLable, getImages, getComments or getFeedatas should check for null first.
	 */
	private List<CircleTag> detailLable;

	private List<ActionDetailPhoto> images;

	private List<ActionDetailCommentBean> comments;

	private List<ActionFeesBean> feedatas;

	private String circleLog;

	private String provinceId;
	private String cityId;

	/**
	 * These four are primitive booleans that default to false. Their accessors follow the
	 * JavaBeans boolean pattern, isSign() and setSign(), so bean introspection sees properties
	 * named sign, member, free and charge, while the fields themselves are named isSign and so on.
	 * A tool that maps by field name and one that maps by accessor therefore see different keys.
	 */
	private boolean isSign;
	private boolean isMember;
	private boolean isFree;
	private boolean isCharge;

	private String actionWarn;

	private String userId;
	/**
	 * isAudit, isAuditForMember, isLaud and isForcus are Strings, not booleans, so their accessors
	 * are in getIsAudit style and the bean property keeps the is prefix. Any value, null included,
	 * is stored unchanged.
	 */
	private String isAudit;

	private String actionState;
	private String isAuditForMember;

	private String currProvince;
	private String currCity;
	private String currRegion;
	private String currPlate;
	/**
	 * actionNum is held as text, so code that needs a number has to parse it, and Integer.parseInt
	 * would throw NumberFormatException on null or non-digit text.
	 */
	private String actionNum;
	private String actionCondition;

	// 是否有点赞
	private String isLaud;
	private String isForcus;

	public String getMqName() {
		return mqName;
	}

	public void setMqName(String mqName) {
		this.mqName = mqName;
	}

	public String getMqID() {
		return mqID;
	}

	public void setMqID(String mqID) {
		this.mqID = mqID;
	}

	public String getMqGrade() {
		return mqGrade;
	}

	public void setMqGrade(String mqGrade) {
		this.mqGrade = mqGrade;
	}

	public String getActName() {
		return actName;
	}

	public void setActName(String actName) {
		this.actName = actName;
	}

	public String getActPrice() {
		return actPrice;
	}

	public void setActPrice(String actPrice) {
		this.actPrice = actPrice;
	}

	public String getActOwner() {
		return actOwner;
	}

	public void setActOwner(String actOwner) {
		this.actOwner = actOwner;
	}

	public String getActContacter() {
		return actContacter;
	}

	public void setActContacter(String actContacter) {
		this.actContacter = actContacter;
	}

	public String getActContactNum() {
		return actContactNum;
	}

	public void setActContactNum(String actContactNum) {
		this.actContactNum = actContactNum;
	}

	public String getActAddress() {
		return actAddress;
	}

	public void setActAddress(String actAddress) {
		this.actAddress = actAddress;
	}

	public String getActGuanZhu() {
		return actGuanZhu;
	}

	public void setActGuanZhu(String actGuanZhu) {
		this.actGuanZhu = actGuanZhu;
	}

	public String getActAlreadyReport() {
		return actAlreadyReport;
	}

	public void setActAlreadyReport(String actAlreadyReport) {
		this.actAlreadyReport = actAlreadyReport;
	}

	public String getActOral() {
		return actOral;
	}

	public void setActOral(String actOral) {
		this.actOral = actOral;
	}

	public String getActNoteOral() {
		return actNoteOral;
	}

	public void setActNoteOral(String actNoteOral) {
		this.actNoteOral = actNoteOral;
	}

	public String getActClickZan() {
		return actClickZan;
	}

	public void setActClickZan(String actClickZan) {
		this.actClickZan = actClickZan;
	}

	public String getActId() {
		return actId;
	}

	public void setActId(String actId) {
		this.actId = actId;
	}

	public long getActStartTimer() {
		return actStartTimer;
	}

	public void setActStartTimer(long actStartTimer) {
		this.actStartTimer = actStartTimer;
	}

	public long getActEndTimer() {
		return actEndTimer;
	}

	public void setActEndTimer(long actEndTimer) {
		this.actEndTimer = actEndTimer;
	}

	public long getActReportTimer() {
		return actReportTimer;
	}

	public void setActReportTimer(long actReportTimer) {
		this.actReportTimer = actReportTimer;
	}

	public String getActParentType() {
		return actParentType;
	}

	public void setActParentType(String actParentType) {
		this.actParentType = actParentType;
	}

	public String getActParentTypeId() {
		return actParentTypeId;
	}

	public void setActParentTypeId(String actParentTypeId) {
		this.actParentTypeId = actParentTypeId;
	}

	public String getActChildType() {
		return actChildType;
	}

	public void setActChildType(String actChildType) {
		this.actChildType = actChildType;
	}

	public String getActChildTypeId() {
		return actChildTypeId;
	}

	public void setActChildTypeId(String actChildTypeId) {
		this.actChildTypeId = actChildTypeId;
	}

	public List<CircleTag> getDetailLable() {
		return detailLable;
	}

	/**
	 * Stores the caller's list reference itself, so later additions or removals on that list are
	 * visible through getDetailLable. The other list setters below behave the same way.
	 */
	public void setDetailLable(List<CircleTag> detailLable) {
		this.detailLable = detailLable;
	}

	/**
	 * Returns the stored list itself, so modifying the returned list changes this bean's contents.
	 */
	public List<ActionDetailPhoto> getImages() {
		return images;
	}

	public void setImages(List<ActionDetailPhoto> images) {
		this.images = images;
	}

	public List<ActionDetailCommentBean> getComments() {
		return comments;
	}

	public void setComments(List<ActionDetailCommentBean> comments) {
		this.comments = comments;
	}

	public List<ActionFeesBean> getFeedatas() {
		return feedatas;
	}

	public void setFeedatas(List<ActionFeesBean> feedatas) {
		this.feedatas = feedatas;
	}

	public String getCircleLog() {
		return circleLog;
	}

	public void setCircleLog(String circleLog) {
		this.circleLog = circleLog;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public boolean isSign() {
		return isSign;
	}

	public void setSign(boolean isSign) {
		this.isSign = isSign;
	}

	public boolean isMember() {
		return isMember;
	}

	public void setMember(boolean isMember) {
		this.isMember = isMember;
	}

	public boolean isFree() {
		return isFree;
	}

	public void setFree(boolean isFree) {
		this.isFree = isFree;
	}

	public boolean isCharge() {
		return isCharge;
	}

	public void setCharge(boolean isCharge) {
		this.isCharge = isCharge;
	}

	public String getActionWarn() {
		return actionWarn;
	}

	public void setActionWarn(String actionWarn) {
		this.actionWarn = actionWarn;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getIsAudit() {
		return isAudit;
	}

	public void setIsAudit(String isAudit) {
		this.isAudit = isAudit;
	}

	/**
	 * Any string, or null, is accepted; this class defines no set of allowed states.
	 */
	public String getActionState() {
		return actionState;
	}

	public void setActionState(String actionState) {
		this.actionState = actionState;
	}

	public String getIsAuditForMember() {
		return isAuditForMember;
	}

	public void setIsAuditForMember(String isAuditForMember) {
		this.isAuditForMember = isAuditForMember;
	}

	public String getCurrProvince() {
		return currProvince;
	}

	public void setCurrProvince(String currProvince) {
		this.currProvince = currProvince;
	}

	public String getCurrCity() {
		return currCity;
	}

	public void setCurrCity(String currCity) {
		this.currCity = currCity;
	}

	public String getCurrRegion() {
		return currRegion;
	}

	public void setCurrRegion(String currRegion) {
		this.currRegion = currRegion;
	}

	public String getCurrPlate() {
		return currPlate;
	}

	public void setCurrPlate(String currPlate) {
		this.currPlate = currPlate;
	}

	public String getActionNum() {
		return actionNum;
	}

	public void setActionNum(String actionNum) {
		this.actionNum = actionNum;
	}

	public String getActionCondition() {
		return actionCondition;
	}

	public void setActionCondition(String actionCondition) {
		this.actionCondition = actionCondition;
	}

	public String getIsLaud() {
		return isLaud;
	}

	public void setIsLaud(String isLaud) {
		this.isLaud = isLaud;
	}

	public String getIsForcus() {
		return isForcus;
	}

	public void setIsForcus(String isForcus) {
		this.isForcus = isForcus;
	}

}
