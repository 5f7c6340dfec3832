package com.mimevio.service;

import android.content.Context;

import com.mimevio.bean.login.RegisterUserInfoBean;
import com.mimevio.bean.login.RequestVerifyBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;

/**
 * 同步的服务端请求，在调用方的后台线程里执行；请求失败时抛出异常
 */
public interface MQ_Service {

	/** 请求 item 的服务地址，返回服务端的回复 */
	ResponseBean requestService(RequestBean item) throws Exception;

	/** 把本地图片上传到服务端，返回服务端存放它的地址；服务端拒绝时返回 null */
	String uploadPic(String localPath) throws Exception;

	/** 注册新用户，返回服务端的结果码和提示 */
	RequestVerifyBean uploadInfo(RegisterUserInfoBean userBean, Context context) throws Exception;
}
