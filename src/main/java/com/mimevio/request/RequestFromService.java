/*
 * Wraps one MQ_ServiceImpl.post call in an AsyncTask. The userId is resolved and the request sent
 * in doInBackground, and onPostExecute, running on the main thread, hands the result to the
 * caller.
 */
package com.mimevio.request;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.service.MQ_ServiceImpl;
import com.mimevio.utils.UserHelper;

/**
 * 在后台请求 item 的服务地址，把回复（ResponseBean，请求失败时为 null）作为 what 的消息在主线程交给调用方：
 * 构造时给的 Handler，或者实现了 Handler.Callback 的 context
 */
public class RequestFromService extends AsyncTask<Void, Void, ResponseBean> {

	/**
	 * Exactly one of context and handler is set, depending on the constructor used; the other
	 * stays null.
	 */
	private Context context;
	private Handler handler;
	private RequestBean item;
	private int what;

	public RequestFromService(Context context, RequestBean item, int what) {
		this.context = context;
		this.item = item;
		this.what = what;
	}

	public RequestFromService(Handler handler, RequestBean item, int what) {
		this.handler = handler;
		this.item = item;
		this.what = what;
	}

	@Override
	protected ResponseBean doInBackground(Void... params) {
		try {
			// 没有设置 userId 时用登录用户的
			String userId = item.getUserId();
			// Only the Context constructor can supply a fallback. With the Handler constructor,
			// context is null, so a null userId is posted as is.
			if (userId == null && context != null) {
				userId = UserHelper.getUserId(context);
			}
			return MQ_ServiceImpl.post(item.getServiceURL(), item.getData(), userId);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(ResponseBean result) {
		super.onPostExecute(result);
		// The handler takes priority. When there is no handler and the context is not a
		// Handler.Callback, the result is dropped.
		if (handler != null) {
			Message.obtain(handler, what, result).sendToTarget();
		} else if (context instanceof Handler.Callback) {
			((Handler.Callback) context).handleMessage(Message.obtain(null, what, result));
		}
	}
}
