/*
 * Holds the app's fixed strings: local picture folders and every server endpoint. Each URL is the
 * base address followed by "/" and a path. All are static finals computed once when the class
 * loads, in declaration order, so the base must be settled before Const is first touched. Code in
 * this document uses REGISTER_URL and UPLOAD_PIC_URL in MQ_ServiceImpl, where uploadPic appends a
 * "?name=" query, and LOAD_AREA_URL in PublicRequest.
 */
package com.mimevio.utils;

import android.os.Environment;

/**
 * Every server address, built from one base address. The base is the system property "hy.server"
 * (default: this machine, port 8088, where the stand-in server of stubs/ listens), so that a run or a
 * test points the app at the server it starts.
 */
public class Const {

	public static final String SERVER = System.getProperty("hy.server", "http://localhost:8088");

	/** Local folders (each ends with "/"): cropped pictures, edited photos and composed photos. */
	public static final String ACT_CREATE_PIC_PATH = Environment.getExternalStorageDirectory().getPath() + "/hy/image/";
	/**
	 * ImageTools joins these folders with a file name through new File(dir, name), and
	 * savePhotoToSDCard creates the folder with mkdirs on first save. The external storage root is
	 * fixed at the moment Const loads.
	 */
	public static final String HEAD_PIC_PATH = Environment.getExternalStorageDirectory().getPath() + "/hy/head/";
	/** The same folder as ACT_CREATE_PIC_PATH: pictures saved there are read back and uploaded from here. */
	public static final String Q_CREATE_PIC_PATH = ACT_CREATE_PIC_PATH;

	/** The default circle logo, served by the server. */
	public static final String DEFAULT_IMAGE_URL = SERVER + "/files/ic_launcher.png";

	/**
	 * Each endpoint path is a literal copy of its field's name. Renaming a field therefore leaves
	 * the request target unchanged, and editing the string changes which server route is called.
	 */
	public static final String ACTION_APPL_POWER = SERVER + "/ACTION_APPL_POWER";
	public static final String ACTION_COMMENT = SERVER + "/ACTION_COMMENT";
	public static final String ACTION_REPORT = SERVER + "/ACTION_REPORT";
	public static final String ACTION_SIGN = SERVER + "/ACTION_SIGN";
	public static final String APPLAY_JOIN_Q = SERVER + "/APPLAY_JOIN_Q";
	public static final String CIRCLE_DYNAMIC = SERVER + "/CIRCLE_DYNAMIC";
	public static final String CLEAR_NEWS_AT_ME = SERVER + "/CLEAR_NEWS_AT_ME";
	public static final String COMFIRM_VERIFY = SERVER + "/COMFIRM_VERIFY";
	public static final String CREATE_SECRETCIRCLE_CODE = SERVER + "/CREATE_SECRETCIRCLE_CODE";
	public static final String DELECT_COMMENT = SERVER + "/DELECT_COMMENT";
	public static final String DYNAMIC_DETAIL = SERVER + "/DYNAMIC_DETAIL";
	public static final String FORGET_PASSWORD_VERIFY = SERVER + "/FORGET_PASSWORD_VERIFY";
	public static final String FORGET_PASSWORD_VERIFY_UPDATE = SERVER + "/FORGET_PASSWORD_VERIFY_UPDATE";
	public static final String GETSWITCHPAGER_INFO = SERVER + "/GETSWITCHPAGER_INFO";
	public static final String GET_USERIFO_BY_USERID = SERVER + "/GET_USERIFO_BY_USERID";
	public static final String GET_VERIFY_URL = SERVER + "/GET_VERIFY_URL";
	public static final String LABLE_QUARY_SEARCH = SERVER + "/LABLE_QUARY_SEARCH";
	public static final String LOAD_DESE_DATAS = SERVER + "/LOAD_DESE_DATAS";
	public static final String LOAD_HOTCIRCLE_DATAS = SERVER + "/LOAD_HOTCIRCLE_DATAS";
	public static final String LOAD_LIGHTER_DATAS = SERVER + "/LOAD_LIGHTER_DATAS";
	public static final String LOAD_MYCIRCLE_DATAS = SERVER + "/LOAD_MYCIRCLE_DATAS";
	public static final String LOAD_PAPER = SERVER + "/LOAD_PAPER";
	public static final String LOAD_SYSTEM_LOG = SERVER + "/LOAD_SYSTEM_LOG";
	public static final String LOAD_VERSION_INFO = SERVER + "/LOAD_VERSION_INFO";
	public static final String LOGIN_OUT = SERVER + "/LOGIN_OUT";
	public static final String LOGIN_URL = SERVER + "/LOGIN_URL";
	public static final String MAIN_VIEW_DYNAMIC = SERVER + "/MAIN_VIEW_DYNAMIC";
	public static final String MAIN_VIEW_TOPIC = SERVER + "/MAIN_VIEW_TOPIC";
	public static final String ME_QUERY_MY_CIRCLE_URL = SERVER + "/ME_QUERY_MY_CIRCLE_URL";
	public static final String ME_QUERY_MY_DYNAMIC_URL = SERVER + "/ME_QUERY_MY_DYNAMIC_URL";
	public static final String MODIFY_BACKGROUND_LOG = SERVER + "/MODIFY_BACKGROUND_LOG";
	public static final String NEWS_AT_ME = SERVER + "/NEWS_AT_ME";
	public static final String PERSONAL_FEEDBACK = SERVER + "/PERSONAL_FEEDBACK";
	public static final String PERSONL_UPDATE = SERVER + "/PERSONL_UPDATE";
	/**
	 * The path text must match the server's route exactly, spelling included, since requests are
	 * sent to the literal string.
	 */
	public static final String POUBLISH_DYNAMIC = SERVER + "/POUBLISH_DYNAMIC";
	public static final String QUARY_MY_CIRCLE = SERVER + "/QUARY_MY_CIRCLE";
	public static final String QUARY_Q_POWER = SERVER + "/QUARY_Q_POWER";
	public static final String Q_CHECKCIRCLENAME = SERVER + "/Q_CHECKCIRCLENAME";
	public static final String Q_COMPELTE = SERVER + "/Q_COMPELTE";
	public static final String Q_DYNIMIC = SERVER + "/Q_DYNIMIC";
	public static final String Q_DYNIMIC_COMMENT = SERVER + "/Q_DYNIMIC_COMMENT";
	public static final String Q_DYNIMIC_PRIZE = SERVER + "/Q_DYNIMIC_PRIZE";
	public static final String Q_JOIN = SERVER + "/Q_JOIN";
	public static final String Q_MEMEBER_BROWSER_POWER = SERVER + "/Q_MEMEBER_BROWSER_POWER";
	public static final String Q_MEMEBER_CANCEL = SERVER + "/Q_MEMEBER_CANCEL";
	public static final String Q_MEMEBER_JOIN_POWER = SERVER + "/Q_MEMEBER_JOIN_POWER";
	public static final String Q_MEMEBER_LOSE = SERVER + "/Q_MEMEBER_LOSE";
	public static final String Q_MEMEBER_OUT = SERVER + "/Q_MEMEBER_OUT";
	public static final String Q_MEMEBER_REPORT = SERVER + "/Q_MEMEBER_REPORT";
	public static final String Q_MEMEBER_SET = SERVER + "/Q_MEMEBER_SET";
	public static final String Q_MEMEBER_TAKEOUT = SERVER + "/Q_MEMEBER_TAKEOUT";
	public static final String Q_MEMEBER_TRANSFER = SERVER + "/Q_MEMEBER_TRANSFER";
	public static final String Q_PUBLIC_QUARY = SERVER + "/Q_PUBLIC_QUARY";
	public static final String Q_QUARY_CREATE_DATAS = SERVER + "/Q_QUARY_CREATE_DATAS";
	public static final String Q_QUARY_JOIN_DATAS = SERVER + "/Q_QUARY_JOIN_DATAS";
	public static final String Q_QUARY_MEMEBER = SERVER + "/Q_QUARY_MEMEBER";
	public static final String Q_QUARY_MEMEBERPAGE = SERVER + "/Q_QUARY_MEMEBERPAGE";
	public static final String Q_ROLE = SERVER + "/Q_ROLE";
	public static final String Q_SREACH_MEMEBER = SERVER + "/Q_SREACH_MEMEBER";
	public static final String Q_TYPE = SERVER + "/Q_TYPE";
	public static final String SEARCH_CIRCLE_DATAS = SERVER + "/SEARCH_CIRCLE_DATAS";
	public static final String SEARCH_CIRCLE_URL = SERVER + "/SEARCH_CIRCLE_URL";
	public static final String SEARCH_DYNAMIC_BY_TAG_URL = SERVER + "/SEARCH_DYNAMIC_BY_TAG_URL";
	public static final String SEARCH_TAG_URL = SERVER + "/SEARCH_TAG_URL";
	public static final String SUBJECT_QUARY = SERVER + "/SUBJECT_QUARY";
	public static final String SUBJECT_QUARY_SEARCH = SERVER + "/SUBJECT_QUARY_SEARCH";
	public static final String UPDATE_BACKGROUND_LOG = SERVER + "/UPDATE_BACKGROUND_LOG";
	public static final String UPDATE_Q_LABLE = SERVER + "/UPDATE_Q_LABLE";
	public static final String UPDATE_Q_LOGO = SERVER + "/UPDATE_Q_LOGO";
	public static final String UPDATE_Q_NAME = SERVER + "/UPDATE_Q_NAME";
	public static final String UPDATE_Q_ORAL = SERVER + "/UPDATE_Q_ORAL";
	/**
	 * This is the last of the name-mirroring endpoints; the documented ones below follow the same
	 * base-plus-name pattern.
	 */
	public static final String UPDATE_Q_PICTURES = SERVER + "/UPDATE_Q_PICTURES";

	/** 注册 */
	public static final String REGISTER_URL = SERVER + "/REGISTER_URL";
	/** 上传图片到服务端，返回图片的地址 */
	public static final String UPLOAD_PIC_URL = SERVER + "/UPLOAD_PIC_URL";
	/** 省市区列表 */
	public static final String LOAD_AREA_URL = SERVER + "/LOAD_AREA_URL";
	/** 用邀请码加入私密圈 */
	public static final String JOIN_SECRETCIRCLE = SERVER + "/JOIN_SECRETCIRCLE";
}
