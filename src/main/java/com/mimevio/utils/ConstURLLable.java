/*
 * Gives each request or message kind its own int label. The labels are public static final
 * constants, so the compiler inlines them into any code that reads them. The values fall into
 * separate bands: 0–115, 200–202 and 300–311. Some names share a value, such as 12, 115, 302, 303
 * and 306. Code that compares against one of these names therefore also matches the other. A
 * switch cannot use both names of a pair as case labels, because Java rejects duplicate case
 * constants.
 */
package com.mimevio.utils;

/**
 * 此类维护底层消息执行映射lable
 */
public class ConstURLLable {
	/** 公共标记 **/
	public static final int CONST_TIME_OUT = 0;
	/**
	 * Unlike CONST_TIME_OUT, which is 0, this holds 10000. That value lies outside every label
	 * band, so it can't be confused with a request label.
	 */
	public static final int TIMER_OUT = 10000;
	
	/** 用户未登陆 **/
	public static final int CONST_LOGIN = 1;
	/** 验证手机码**/
	public static final int CONST_commitVerify_Pwd = 2;
	/** 获取验证码**/
	public static final int CONST_loadVerifyCode = 3;
	/** 用户找回密码-获取验证码**/
	public static final int CONST_FORGET_loadVerifyCode = 4;
	/** 用户找回密码-校验验证码**/
	public static final int CONST_FORGET_commitVerify_Pwd = 5;
	/** 用户找回密码-更新密码**/
	public static final int CONST_FORGET_updatePwd = 6;
	/** 加载社团类型**/
	public static final int CONST_loadCommunityType = 7;
	/** 完成创建社团**/
	public static final int CONST_FINISH_CREATE = 11;
	/** 完成编辑社团**/
	public static final int CONST_FINISH_EDITOR = 13;
	/** 查询 成员以社团**/
	public static final int CONST_Q_QUARY_MEMEBER = 14;
	/** 模糊查询成员**/
	public static final int CONST_Q_SEARCH_MEMEBER = 15;
	/** 取消成员**/
	public static final int CONST_Q_MEMEBER_CANCEL = 16;
	/** 设置成员**/
	public static final int CONST_Q_MEMEBER_SET = 17;
	/** 社团成员转移**/
	public static final int CONST_Q_MEMEBER_TRANS = 20;
	/** 社团成员举报**/
	public static final int CONST_Q_MEMEBER_REPORT = 21;
	/** 社团成员收回**/
	public static final int CONST_Q_MEMEBER_TAKEOUT = 22;
	/** 社团成员解散**/
	public static final int CONST_Q_MEMEBER_OUT = 23;
	/** 社团圈子失效**/
	public static final int CONST_Q_MEMEBER_LOSE = 24;
	/** 加载地区**/
	public static final int LOAD_AREA = 25;
	/** 加载 点加权限**/
	public static final int CONST_Q_MEMEBER_Join_power = 26;
	/** 加载 点进圈子权限 **/
	public static final int CONST_Q_MEMEBER_Brower_power = 27;
	/** 模糊查询圈子**/
	public static final int CONST_Q_JOIN_SEARCH = 30;
	/** 申请加入圈子**/
	public static final int CONST_Q_JOIN = 31;
	/** 查询社团**/
	public static final int CONST_QUARY_COMMUNITY = 12;
	/** 查询圈子活动详细信息**/
	public static final int CONST_QUARY_DETAIL_COMMUNITY = 12;
	
	/**----------------------------个人模块------------------------------**/
	/**查询用户信息**/
	public static final int QUARY_USERINFO_BYUSERID = 32;
	/**社团活动-公共圈子**/
	public static final int ACTION_PUBLIC = 33;
	/**圈子用户申请**/
	public static final int APPLICATION_USER = 34;
	/**-圈子动态查询**/
	public static final int APPLICATION_CIRCLE = 35;
	/** 同意参如 **/
	public static final int APPLICATION_ACCEPT = 36;
	/** 热点圈子 **/
	public static final int APPLICATION_HOT = 37;
	/** 圈子名称查询 **/
	public static final int APPLICATION_MY = 38;
	/** 朋友圈活动查询 **/
	public static final int APPLICATION_FRIEND = 39;
	
	/*--------圈子业务接口lable---------*/
	/**圈子查询**/
	public static final int ACTION_LABLE = 40;
	/** 查询圈子 **/
	public static final int ACTION_SEARCH = 41;
	/** 查询圈子动态 **/
	public static final int ACTION_DETAIL = 42;
	/** 热点圈子type **/
	public static final int ACTION_TYPE = 43;
	/** 我的圈子查询 **/
	public static final int CIRCOL_QURAY = 44;
	/** 发布动态 **/
	public static final int ACT_UPLOAD = 45;
	/** 点击名称进行编辑 **/
	public static final int ACT_EDITOR = 46;
	/** 系统管理员操作**/
	public static final int ACT_MANAGMENT = 47;
	/** 删除圈子**/
	public static final int ACT_DELE = 48;
	/** 圈子模糊查询 **/
	public static final int CIRCOL_QURAY_EDITOR = 49;
	/** 圈子模糊FAN查询 **/
	public static final int ACTION_TYPE_EDITOR  = 50;
	/** 加载我参与的所有圈子 **/
	public static final int MY_ALL_ACTION = 51;
	/** 圈子动态 **/
	public static final int Q_DYNIMIC = 52;
	/** 个人反馈**/
	public static final int PERSONAL_FEEDBACK = 53;
	/** 个性资料修改**/
	public static final int PERSONAL_UPDATE = 54;
	/** 活动动态主界面**/
	public static final int MAIN_VIEW_DYNAMIC = 55;
	/** 已参加 **/
	public static final int ACT_SIGNED = 56;
	/** 未参加 **/
	public static final int ACT_UNSIGNED = 57;
	/** 未支付 **/
	public static final int ACT_UNPAY = 58;
	/** 线上支付 **/
	public static final int ACT_UNPAY_ONLINE = 59;
	/** 线下支付 **/
	public static final int ACT_UNPAY_OFFLINE = 60;
	/** 获取所有举报数据 **/
	public static final int ACT_COUNT_REPORTER = 61;
	/** 创建圈子 **/
	public static final int Q_QURY_ALL = 62;
	/** 获取创建详细json**/
	public static final int A_QURY_ALL = 63;
	/** 我关注的圈子 **/
	public static final int MY_GUAN_ACTION = 64;
	/** 我举报的圈子 **/
	public static final int MY_REPORT_ACTION = 65;
	/** 我创建的圈子 **/
	public static final int MY_CREATE_ACTION = 66;
	/** 获取我参与的圈子 **/
	public static final int Q_QUARY_JOIN_DATAS = 67;
	/** 获取我创建的圈子 **/
	public static final int Q_QUARY_CREATE_DATAS = 68;
	/** 圈子类型按照活动查询 **/
	public static final int Q_QUARY_BY_TYPE = 69;
	/** 更新圈子Logo **/
	public static final int UPDATE_Q_LOGO = 70;
	/** 更新圈子NAME**/
	public static final int UPDATE_Q_NAME = 71;
	/** 更新圈子AREA**/
	public static final int UPDATE_Q_AREA = 72;
	/** 更新圈子 ORAL**/
	public static final int UPDATE_Q_ORAL = 73;
	/** 更新圈子 LABLE**/
	public static final int UPDATE_Q_LABLE = 74;
	/** 活动举报 **/
	public static final int ACT_REPORT = 75;
	/** 圈子关注 **/
	public static final int ACT_ATTETION = 76;
	/** 活动点赞 **/
	public static final int ACT_PRISE = 77;
	/** 活动评论 **/
	public static final int ACT_COMMENT = 78;
	/** 活动我要报名**/
	public static final int ACT_SIGN = 79;
	/** 已经支付**/
	public static final int ACT_PAYED = 80;
	/** 未支付支付**/
	public static final int ACT_UNPAYED = 81;
	/** 对接未通过**/
	public static final int AC_UNPASS = 82;
	/** 不能报名 **/
	public static final int AC_UNAPPLICATION = 83;
	/** 活动类型查询 **/
	public static final int AC_TYPE_SEARCH = 84;
	/** 活动排序查询 */
	public static final int AC_SORT_SEARCH = 86;
	
	/** 查询权限 **/
	public static final int QUARY_Q_POWER = 85;
	/** 我的圈子查询 **/
	public static final int QUARY_MY_CIRCLE = 87;
	/** 发布动态成功 **/
	public static final int POUBLISH_DYNAMIC = 88;
	/** 动态详情**/
	public static final int DYNAMIC_DETAIL = 89;
	/** 圈子动态 **/
	public static final int CIRCLE_DYNAMIC = 90;
	/** 查询我的动态消息**/
	public static final int MY_DYNAMIC = 91;
	/** 查询关于我的动态消息**/
	public static final int NEWS_AT_ME = 92;
	/** 清除关于我的动态消息**/
	public static final int CLEAR_NEWS_AT_ME = 93;
	/** 申请加入圈子 **/
	public static final int RESPOSE_APPLICATION_CIRCLE = 94;
	/** 更新圈子照片 **/
	public static final int UPDATE_Q_PICTURES = 95;
	/** 注销**/
	public static final int LOGIN_OUT = 96;
	/** 设置用户权限**/
	public static final int Q_ROLE = 97;
	/** 设置用户应用**/
	public static final int ACTION_APP = 98;
	/** 设置应用是否为请求**/
	public static final int ACTION_APP_REQUEST = 99;
	/** 加载版本信息**/
	public static final int LOAD_VERSION_INFO = 100;
	/**评论**/ 
	public static final int COMMENT = 101;
	/**创建圈子标签**/ 
	public static final int CREATE_Q_LABLE = 102;
	/**推荐圈子**/ 
	public static final int RECOMMEND_ACT = 103;
	/**邀请 一周之内需要返回的次数**/ 
	public static final int ACTION_WEEKENED = 104;
	/**邀请 -回调***/
	public static final int REBACK_INVITE = 105;
	/** 回调试题-数据**/
	public static final int LOAD_PAPER = 106;
	/** 主题搜索 **/
	public static final int SUBJECT_QUARY = 107;
	/** 标签搜索 **/
	public static final int LABLE_QUARY_SEARCH = 108;
	/** 设置动态**/
	public static final int LOAD_DESE_DATAS = 109;
	/** 荧光屏**/
	public static final int LOAD_LIGHTER_DATAS = 110;
	/** 圈子动态点赞**/
	public static final int Q_DYNIMIC_PRIZE = 111;
	/** 加载我的圈子列表**/
	public static final int LOAD_MYCIRCLE_DATAS = 112;
	/** 加载热门圈子列表**/
	public static final int LOAD_HOTCIRCLE_DATAS = 113;
	/** 查询圈子列表**/
	public static final int LOAD_CIRCLE_DATAS = 114;
	/** 加载最受欢迎的圈子列表**/
	public static final int LOAD_POPULAR_CIRCLEDATAS = 115;
	/** 加载系统设置**/
	public static final int Q_LOAD_SYSTEM_LOG = 115;
	
	
	/** 查询个人信息**/
	public static final int ME_QUERY_OTHER_PERSON_ID_CODE = 303;
	/** 查询我的圈子**/
	public static final int ME_QUERY_MY_CIRCLE_URL_ID_CODE = 300;
	/** 查询我的动态**/
	public static final int ME_QUERY_MY_DYNAMIC_ID_CODE = 301;
	/** 查询他人的动态 个人界面使用**/
	public static final int LOAD_PERSONAL_DESE_DATAS = 302;
	/** 查询他人的动态 **/
	public static final int ME_QUERY_OTHER_DYNAMIC_ID_CODE = 302;
	/** 成员举报**/
	public static final int Q_MEMEBER_REPORT = 303;
	/** 设置为普通人员**/
	public static final int Q_MEMEBER_SET = 304;
	/** 取消权限**/
	public static final int Q_MEMEBER_CANCEL = 305;
	/**更新后台Log**/
	public static final int UPDATE_BACKGROUND_LOG = 306;
	/**DoImagesActivity 更新图片**/
	public static final int DoImagesActivity_updatePager = 306;
	/**删除评论**/
	public static final int DELECT_COMMENT = 307;
	/**CONST_UpdateApk 更新Apk**/
	public static final int CONST_UpdateApk = 308;
	/**CONST_SercetCircle 是否为保密圈子**/
	public static final int CONST_SercetCircle = 309;
	/**CONST_CreateCircleCode 创建圈子**/
	public static final int CONST_CreateCircleCode = 310;
	/**CONST_RoleIdCode 小贴士-权限变化***/
	public static final int CONST_RoleIdCode = 311;
	
	
	
	
	
	/** 查询圈子-顶部更多和查询查询请求码**/
	public static final int SEARCH_CIRCLE_ID_CODE = 200;
	/** 分类热点标签**/
	public static final int SEARCH_TAG_ID_CODE = 201;
	/** 查询热点标签下面动态**/
	public static final int SEARCH_DYNAMIC_BY_TAG_ID_CODE = 202;
}
