/*
 * Fetches province, city and area data from the server. Both overloads send the same request built
 * by areaRequest through RequestFromService. The one-argument form supplies its own handler that
 * passes a successful reply's record to InitArea on a new thread, keeping the database writes off
 * the main thread.
 */
package com.mimevio.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.utils.Const;
import com.mimevio.utils.ConstURLLable;
import com.mimevio.utils.InitArea;
import com.mimevio.utils.UserHelper;

import org.json.JSONObject;

/**
 * 公共数据的请求
 */
public class PublicRequest {

	/**
	 * 加载省市区数据，回复交给 handler（what 为 ConstURLLable.LOAD_AREA）
	 */
	public static void loadProviceCity(Context context, Handler handler) {
		new RequestFromService(handler, areaRequest(context), ConstURLLable.LOAD_AREA).execute();
	}

	/**
	 * 加载省市区数据并保存在本地
	 */
	public static void loadProviceCity(final Context context) {
		// The handler is bound to the main looper, so this overload can be called from a thread
		// that has no looper of its own.
		Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				ResponseBean data = (ResponseBean) msg.obj;
				// A null reply means the request failed. Any code other than "0000" is dropped
				// without saving anything.
				if (data != null && "0000".equals(data.getCode())) {
					new Thread(new InitArea(context, data.getRecord())).start();
				}
				return true;
			}
		});
		loadProviceCity(context, handler);
	}

	private static RequestBean areaRequest(Context context) {
		RequestBean item = new RequestBean();
		item.setServiceURL(Const.LOAD_AREA_URL);
		// The data object carries no parameters; only the envelope fields and userId identify the
		// call.
		item.setData(new JSONObject());
		// userId is set here because a RequestFromService built with a Handler has no context, so
		// it cannot fill in a missing userId itself.
		item.setUserId(UserHelper.getUserId(context));
		return item;
	}
}
