/*
 * Sends the app's server calls as JSON POST requests and passes each reply to the caller's Handler
 * as a Message. Callers first take the single instance from getInstance and then call a request
 * method. Each request method puts its own fields in a JSONObject, getStringEntity wraps them in a
 * common envelope, and the shared static client posts the result to an address from Const. Most
 * methods answer through successMessage, which sends a ResponseBean built by convertToResponseBean
 * under the method's own what code, or through failureNotice, which sends that same code with a
 * null obj and shows a toast. requestPraise only shows toasts, and checkUpdateApk writes its
 * result into LauncherActivity's static fields instead of messaging a handler.
 */
package com.evrelor.hy.networkutils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.evrelor.hy.LauncherActivity;
import com.evrelor.hy.utils.AppUtils;
import com.evrelor.hy.utils.StaticIntegerFlags;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.utils.Const;
import com.mimevio.utils.UserHelper;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance fields, so the one instance only gives access to the request methods; the only
 * shared state is the static client and lock.
 */
public class NetService {

	/**
	 * One static client is shared by every request and every caller, so all requests use the same
	 * connection pool and settings. loopj hands each request the client's one HttpContext, where
	 * HttpClient keeps the request's connection, so two requests at once could take up each other's
	 * connection after it went back to the pool ("Adapter is detached") and end without a reply.
	 * Each request therefore runs in a context of its own over the client's.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient() {
		// Every request the client starts is built through this factory, so this is the one place
		// where each request gets its own context.
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
			// A BasicHttpContext made with a parent looks up any attribute it lacks in that parent
			// but stores new attributes locally, so the client's shared settings stay visible
			// while the connection state set during this request stays private to it.
			return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), uriRequest, contentType,
					responseHandler, context);
		}
	};
	
	/**
	 * volatile makes a fully built instance visible to threads that read it in getInstance without
	 * taking the lock.
	 */
	private static volatile NetService urlService = null;
	
	// 所有调用共享同一把锁，保证只创建一个实例
	private static final Lock lock = new ReentrantLock();
	
	/**
	 * Private, so getInstance is the only way to get an instance.
	 */
	private NetService(){
		
	}
	
	public static NetService getInstance() {
		// Fast path: once the instance exists, callers return it without touching the lock.
		if (urlService == null) {
			lock.lock();
			// Checked again under the lock because another thread may have created the instance
			// between the first check and lock(); without this, two threads starting together
			// would each build one.
			if (urlService == null) {
				urlService = new NetService();
			}
			lock.unlock();
		}
		return urlService;
	}
	
	/****************获得得倒的数据*****************/
	
	public void requestDeseData(final Handler handler, final String id, int pageIndex, final Activity activity) {
		// Stays null if building the body throws, and the request is then still posted with that
		// null entity.
		StringEntity entity = null;
		try {
			JSONObject jsonObject = new JSONObject();
			// Body for page 2 and user id "7": {"pageIndex":2,"pageSize":<PAGE_SIZE_20
			// flag>,"userId":"7"}. The userId here comes from the caller, while the envelope
			// separately adds the id from UserHelper.
			jsonObject.put("pageIndex", pageIndex);
			jsonObject.put("pageSize", StaticIntegerFlags.PAGE_SIZE_20.flag);
			jsonObject.put("userId", id);
			entity = getStringEntity(jsonObject, activity);
		} catch(Exception e) {
			e.printStackTrace();
		}
		// The "application/json" argument sets the request's Content-Type header; getStringEntity
		// also sets the same type on the entity itself.
		client.post(activity, Const.LOAD_DESE_DATAS, entity, "application/json", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Only a status equal to StatusCode.Code_OK goes on to successMessage; any other
				// status that arrives here takes the same path as onFailure.
				if(statusCode == StatusCode.Code_OK.flag){
					// The what code 109 is how the caller's handler tells this reply apart from
					// the others it receives.
					successMessage(handler, response, 109);
				} else {
					failureNotice(handler, activity, 109);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Failure still sends what 109 to the handler, with obj null, and shows the toast.
				failureNotice(handler, activity, 109);
			}
		});
	}
	
	/****************获得发红包的数据*****************/
	
	public void requestDamaData(final Handler handler, final String id, int pageIndex, final Activity activity) {
		// Builds the same body as requestDeseData: caller's page, fixed page size, and caller's
		// userId.
		StringEntity entity = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("pageIndex", pageIndex);
			jsonObject.put("pageSize", StaticIntegerFlags.PAGE_SIZE_20.flag);
			jsonObject.put("userId", id);
			entity = getStringEntity(jsonObject, activity);
		} catch(Exception e) {
			e.printStackTrace();
		}
		// Differs from requestDeseData only in the address and in replying with what 110.
		client.post(activity, Const.LOAD_LIGHTER_DATAS, entity, "application/json", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if(statusCode == StatusCode.Code_OK.flag){
					successMessage(handler, response, 110);
				} else {
					failureNotice(handler, activity, 110);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				failureNotice(handler, activity, 110);
			}
		});
	}
	
	/****************请求点赞的数据*****************/
	
	public void requestPraise(final Activity activity, int dynamicId, int replyToUserId, String replyType) {
		// The replying user is always the current one from UserHelper, so callers pass only the
		// dynamic's id and the target user's id.
		String userId = UserHelper.getUserId(activity);
		StringEntity entity = null;
		try {
			JSONObject jsonObject = new JSONObject();
			// put returns the same JSONObject, so the four fields chain into one body. For
			// example, dynamicId 5 and replyToUserId 9 give
			// {"dynamicId":5,"replyToUserId":9,"replyUserId":<current id>,"replyType":replyType}.
			jsonObject.put("dynamicId", dynamicId).put("replyToUserId", replyToUserId).put("replyUserId", userId).put("replyType", replyType);
			entity = getStringEntity(jsonObject, activity);
		} catch(Exception e) {
			e.printStackTrace();
		}
		client.post(activity, Const.Q_DYNIMIC_PRIZE, entity, "application/json", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// There is no handler here, so a successful reply gives the caller no signal, and
				// only a status other than Code_OK shows the toast.
				if(statusCode != StatusCode.Code_OK.flag) Toast.makeText(activity, "服务器繁忙", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Failure only shows the toast; no message is sent because this method has no
				// handler.
				Toast.makeText(activity, "服务器繁忙", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/****************获得其他用户动态*****************/
	
	public void requestOtherDynamicData(final Handler handler, final String id, int pageIndex, final Activity activity) {
		// Same body shape as requestDynamicData: caller's page, fixed page size, caller's userId.
		StringEntity entity = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("pageIndex", pageIndex);
			jsonObject.put("pageSize", StaticIntegerFlags.PAGE_SIZE_20.flag);
			jsonObject.put("userId", id);
			entity = getStringEntity(jsonObject, activity);
		} catch(Exception e) {
			e.printStackTrace();
		}
		// Posts to the same address as requestMeSquareThuData, but replies with what 302 instead
		// of 301, so a handler can tell the two apart.
		client.post(activity, Const.ME_QUERY_MY_DYNAMIC_URL, entity, "application/json", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if(statusCode == StatusCode.Code_OK.flag){
					successMessage(handler, response, 302);
				} else {
					failureNotice(handler, activity, 302);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				failureNotice(handler, activity, 302);
			}
		});
	}
	
	/****************获得热门圈子的数据*****************/
	
	public void requestPopularCircleData(final Handler handler, final String id, int pageIndex, final Activity activity) {
		StringEntity entity = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("pageIndex", pageIndex);
			jsonObject.put("pageSize", StaticIntegerFlags.PAGE_SIZE_20.flag);
			jsonObject.put("userId", id);
			// This method always sends searchCircleName as an empty string; the other fields match
			// the paged list calls.
			jsonObject.put("searchCircleName", "");
			entity = getStringEntity(jsonObject, activity);
		} catch(Exception e) {
			e.printStackTrace();
		}
		client.post(activity, Const.LOAD_HOTCIRCLE_DATAS, entity, "application/json", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if(statusCode == StatusCode.Code_OK.flag){
					// Replies with what 113 on success and on failure alike; obj being null or not
					// is what separates the two.
					successMessage(handler, response, 113);
				} else {
					failureNotice(handler, activity, 113);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				failureNotice(handler, activity, 113);
			}
		});
	}
	
	/*****************获得我的动态*****************/
	
	public void requestDynamicData(final Handler handler, final String id, int pageIndex, final Activity activity) {
		StringEntity entity = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("pageIndex", pageIndex);
			jsonObject.put("pageSize", StaticIntegerFlags.PAGE_SIZE_20.flag);
			jsonObject.put("userId", id);
			entity = getStringEntity(jsonObject, activity);
		} catch(Exception e) {
			e.printStackTrace();
		}
		// The what code 55 is shared with requestPopularTopicData and requestSearchResultData, so
		// a handler receiving 55 cannot tell from what alone which of the three calls sent it.
		client.post(activity, Const.MAIN_VIEW_DYNAMIC, entity, "application/json", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if(statusCode == StatusCode.Code_OK.flag){
					successMessage(handler, response, 55);
				} else {
					failureNotice(handler, activity, 55);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				failureNotice(handler, activity, 55);
			}
		});
	}
	
	/*****************检测版本更新逻辑*****************/
	
	public void checkUpdateApk(final Activity activity) {
		// Sends only the envelope, with an empty data object.
		StringEntity entity = null;
		try {
			JSONObject jsonObject = new JSONObject();
			entity = getStringEntity(jsonObject, activity);
		} catch(Exception e) {
			e.printStackTrace();
		}
		client.post(activity, Const.LOAD_VERSION_INFO, entity, "application/json", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Nothing is sent to any handler here; the outcome lives only in
				// LauncherActivity's static fields for that class to read.
				if(statusCode == StatusCode.Code_OK.flag){
					ResponseBean responseBean = convertToResponseBean(response);
					if(responseBean != null) {
						// Only the envelope code "0000" counts as a usable version record; any
						// other code leaves the static fields untouched.
						if("0000".equals(responseBean.getCode())) {
							try {
								// record holds the JSON text kept by convertToResponseBean, so it
								// is parsed back into an object here. If that text is not a JSON
								// object or has no innerVersion, the exception is caught below and
								// no field changes.
								JSONObject recordObject = new JSONObject(responseBean.getRecord());
								String versionCode = recordObject.getString("innerVersion");
								String localCode = new AppUtils().getVersionName(activity);
								// Plain string inequality, not an ordering. A server "1.2" against
								// a local "1.3" still sets the flag, while equal strings leave it
								// as it was.
								if(!versionCode.equals(localCode)) {
									// Written only on a mismatch, so a later matching check never
									// clears a flag set earlier.
									LauncherActivity.ifLastVersionFlag = 1;
									LauncherActivity.apkUrl = recordObject.getString("downUrl");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			
			// Failures are ignored: no toast, no message, and the update fields keep their
			// previous values.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				
			}
		});
	}
	
	/*****************获得我的圈子*****************/
	
	public void requestMySquareData(final Handler handler, final String id, final Activity activity) {
		// The body carries only the caller's userId, with no paging fields.
		StringEntity entity = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", id);
			entity = getStringEntity(jsonObject, activity);
		} catch(Exception e) {
			e.printStackTrace();
		}
		client.post(activity, Const.LOAD_MYCIRCLE_DATAS, entity, "application/json", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if(statusCode == StatusCode.Code_OK.flag){
					// Replies with what 112.
					successMessage(handler, response, 112);
				} else {
					failureNotice(handler, activity, 112);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				failureNotice(handler, activity, 112);
			}
		});
	}
	
	/*****************获得我的圈子*****************/
	
	public void requestMeSquareData(final Handler handler, final String id, final Activity activity) {
		// Same body as requestMySquareData, but posted to a different address.
		StringEntity entity = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", id);
			entity = getStringEntity(jsonObject, activity);
		} catch(Exception e) {
			e.printStackTrace();
		}
		client.post(activity, Const.ME_QUERY_MY_CIRCLE_URL, entity, "application/json", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if(statusCode == StatusCode.Code_OK.flag){
					// Replies with what 300.
					successMessage(handler, response, 300);
				} else {
					failureNotice(handler, activity, 300);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				failureNotice(handler, activity, 300);
			}
		});
	}
	
	/*****************获得我的动态*****************/
	
	public void requestMeSquareThuData(final Handler handler, String pageIndex, final String id, final Activity activity) {
		StringEntity entity = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", id);
			// pageIndex is a String parameter here, so it goes into the body as a JSON string, for
			// example "2" rather than 2, unlike the int page in the other list calls.
			jsonObject.put("pageIndex", pageIndex);
			jsonObject.put("pageSize", StaticIntegerFlags.PAGE_SIZE_20.flag);
			entity = getStringEntity(jsonObject, activity);
		} catch(Exception e) {
			e.printStackTrace();
		}
		// Same address as requestOtherDynamicData, told apart by what 301.
		client.post(activity, Const.ME_QUERY_MY_DYNAMIC_URL, entity, "application/json", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if(statusCode == StatusCode.Code_OK.flag){
					successMessage(handler, response, 301);
				} else {
					failureNotice(handler, activity, 301);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				failureNotice(handler, activity, 301);
			}
		});
	}
	
	/*****************圈子中的信息*****************/
	
	public void requestSquareInfoData(final Handler handler, int circleId, final Activity activity) {
		StringEntity entity = null;
		try {
			JSONObject jsonObject = new JSONObject();
			// The circle's id goes under the key "id", as it also does in requestSquareMemData.
			jsonObject.put("id", circleId);
			entity = getStringEntity(jsonObject, activity);
		} catch(Exception e) {
			e.printStackTrace();
		}
		client.post(activity, Const.SEARCH_CIRCLE_DATAS, entity, "application/json", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if(statusCode == StatusCode.Code_OK.flag){
					// Replies with what 114.
					successMessage(handler, response, 114);
				} else {
					failureNotice(handler, activity, 114);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				failureNotice(handler, activity, 114);
			}
		});
	}
	
	/*****************圈子动态的数据*****************/
	
	public void requestSquareDynamicData(final Handler handler, int pageIndex, int circleId, final Activity activity) {
		StringEntity entity = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("circleId", circleId);
			jsonObject.put("pageIndex", pageIndex);
			jsonObject.put("pageSize", StaticIntegerFlags.PAGE_SIZE_20.flag);
			// fromType is fixed here and sent as the string "0", while requestSquareDataData takes
			// it as an int argument and sends it as a number.
			jsonObject.put("fromType", "0");
			entity = getStringEntity(jsonObject, activity);
		} catch(Exception e) {
			e.printStackTrace();
		}
		client.post(activity, Const.CIRCLE_DYNAMIC, entity, "application/json", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if(statusCode == StatusCode.Code_OK.flag){
					// Shares what 90 with requestSquareDataData, which posts to the same address
					// with a different page size.
					successMessage(handler, response, 90);
				} else {
					failureNotice(handler, activity, 90);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				failureNotice(handler, activity, 90);
			}
		});
	}
	
	/*****************加入圈子的数据*****************/
	
	public void requestSquareJoinData(final Handler handler, int circleId, int memberId, final Activity activity) {
		StringEntity entity = null;
		try {
			JSONObject jsonObject = new JSONObject();
			// The body carries only the circle and member ids.
			jsonObject.put("circleId", circleId);
			jsonObject.put("memberId", memberId);
			entity = getStringEntity(jsonObject, activity);
		} catch(Exception e) {
			e.printStackTrace();
		}
		client.post(activity, Const.Q_JOIN, entity, "application/json", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if(statusCode == StatusCode.Code_OK.flag){
					// Replies with what 31.
					successMessage(handler, response, 31);
				} else {
					failureNotice(handler, activity, 31);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				failureNotice(handler, activity, 31);
			}
		});
	}
	
	/*****************加载更多数据*****************/
	
	public void requestSquareDataData(final Handler handler, int circleId, int fromType, int pageIndex, final Activity activity) {
		StringEntity entity = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("circleId", circleId);
			jsonObject.put("fromType", fromType);
			jsonObject.put("pageIndex", pageIndex);
			// Uses the PAGE_SIZE_10 constant, where requestSquareDynamicData uses PAGE_SIZE_20,
			// although both reply as what 90 from the same address.
			jsonObject.put("pageSize", StaticIntegerFlags.PAGE_SIZE_10.flag);
			entity = getStringEntity(jsonObject, activity);
		} catch(Exception e) {
			e.printStackTrace();
		}
		client.post(activity, Const.CIRCLE_DYNAMIC, entity, "application/json", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if(statusCode == StatusCode.Code_OK.flag){
					successMessage(handler, response, 90);
				} else {
					failureNotice(handler, activity, 90);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				failureNotice(handler, activity, 90);
			}
		});
	}
	
	/*******************请求圈子成员信息********************/
	
	public void requestSquareMemData(final Handler handler, int circleId, final Activity activity) {
		StringEntity entity = null;
		try {
			JSONObject jsonObject = new JSONObject();
			// The body carries only the circle id.
			jsonObject.put("id", circleId);
			entity = getStringEntity(jsonObject, activity);
		} catch(Exception e) {
			e.printStackTrace();
		}
		client.post(activity, Const.Q_QUARY_MEMEBER, entity, "application/json", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if(statusCode == StatusCode.Code_OK.flag){
					// Replies with what 14.
					successMessage(handler, response, 14);
				} else {
					failureNotice(handler, activity, 14);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				failureNotice(handler, activity, 14);
			}
		});
	}
	
	/*******************分页圈子成员信息********************/
	
	public void requestSquareMemPageData(final Handler handler, int circleId, int pageIndex, final Activity activity) {
		StringEntity entity = null;
		try {
			JSONObject jsonObject = new JSONObject();
			// The body sent here carries only the circle id under "id".
			jsonObject.put("id", circleId);
			entity = getStringEntity(jsonObject, activity);
		} catch(Exception e) {
			e.printStackTrace();
		}
		client.post(activity, Const.Q_QUARY_MEMEBERPAGE, entity, "application/json", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if(statusCode == StatusCode.Code_OK.flag){
					// The what code comes from StaticIntegerFlags.AddCircleMemeber rather than a
					// literal, on success and on both failure paths.
					successMessage(handler, response, StaticIntegerFlags.AddCircleMemeber.flag);
				} else {
					failureNotice(handler, activity, StaticIntegerFlags.AddCircleMemeber.flag);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				failureNotice(handler, activity, StaticIntegerFlags.AddCircleMemeber.flag);
			}
		});
	}
	
	/*****************搜索圈子成员************************/
	
	public void requestSquareSearchMemData(final Handler handler, int circleId, String memberNickname, final Activity activity) {
		StringEntity entity = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("circleId", circleId);
			// The nickname is passed through as given; a null would be stored by put as a removal
			// of the key.
			jsonObject.put("memberNickname", memberNickname);
			entity = getStringEntity(jsonObject, activity);
		} catch(Exception e) {
			e.printStackTrace();
		}
		client.post(activity, Const.Q_SREACH_MEMEBER, entity, "application/json", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if(statusCode == StatusCode.Code_OK.flag){
					// Replies with what 15.
					successMessage(handler, response, 15);
				} else {
					failureNotice(handler, activity, 15);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				failureNotice(handler, activity, 15);
			}
		});
	}
	
	/****************圈主禁言成员数据**********************/
	
	public void requestSquareLoseData(final Handler handler, int id, int lastUpdateUserId, final Activity activity) {
		StringEntity entity = null;
		try {
			JSONObject jsonObject = new JSONObject();
			// The body carries the target id and lastUpdateUserId exactly as the caller passes
			// them.
			jsonObject.put("id", id);
			jsonObject.put("lastUpdateUserId", lastUpdateUserId);
			entity = getStringEntity(jsonObject, activity);
		} catch(Exception e) {
			e.printStackTrace();
		}
		client.post(activity, Const.Q_MEMEBER_LOSE, entity, "application/json", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if(statusCode == StatusCode.Code_OK.flag){
					// Replies with what 24.
					successMessage(handler, response, 24);
				} else {
					failureNotice(handler, activity, 24);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				failureNotice(handler, activity, 24);
			}
		});
	}
	
	/**************退出圈子的数据*******************/
	
	public void requestSquareQuitData(final Handler handler, int memberId, int circleId, final Activity activity) {
		StringEntity entity = null;
		try {
			JSONObject jsonObject = new JSONObject();
			// The body carries the member and circle ids.
			jsonObject.put("memberId", memberId);
			jsonObject.put("circleId", circleId);
			entity = getStringEntity(jsonObject, activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		client.post(activity, Const.Q_MEMEBER_OUT, entity, "application/json", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if(statusCode == StatusCode.Code_OK.flag){
					// Replies with what 23.
					successMessage(handler, response, 23);
				} else {
					failureNotice(handler, activity, 23);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				failureNotice(handler, activity, 23);
			}
		});
	}
	
	/********************查询圈权限**********************/
	
	public void requestSquareRoleData(final Handler handler, int busineseId, int userId, final Activity activity) {
		StringEntity entity = null;
		try {
			JSONObject jsonObject = new JSONObject();
			// The keys are sent exactly as spelled here; the server matches them by name.
			jsonObject.put("busineseId", busineseId);
			jsonObject.put("userId", userId);
			entity = getStringEntity(jsonObject, activity);
		} catch(Exception e) {
			e.printStackTrace();
		}
		client.post(activity, Const.Q_ROLE, entity, "application/json", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if(statusCode == StatusCode.Code_OK.flag){
					// Replies with what 311.
					successMessage(handler, response, 311);
				} else {
					failureNotice(handler, activity, 311);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				failureNotice(handler, activity, 311);
			}
		});
	}
	
	/******************点击热门话题*******************/
	
	public void requestPopularTopicData(final Handler handler, int pageIndex, String popularTopicName, final Activity activity) {
		StringEntity entity = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("pageIndex", pageIndex);
			jsonObject.put("pageSize", StaticIntegerFlags.PAGE_SIZE_10.flag);
			// The topic name is sent under the key tagName, the same key requestSearchPTagsData
			// uses.
			jsonObject.put("tagName", popularTopicName);
			entity = getStringEntity(jsonObject, activity);
		} catch (Exception e){
			e.printStackTrace();
		}
		client.post(activity, Const.MAIN_VIEW_TOPIC, entity, "application/json", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if(statusCode == StatusCode.Code_OK.flag){
					// Shares what 55 with requestDynamicData and requestSearchResultData.
					successMessage(handler, response, 55);
				} else {
					failureNotice(handler, activity, 55);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				failureNotice(handler, activity, 55);
			}
		});
	}
	
	/******************搜索后的详情**********************/
	
	public void requestSearchResultData(final Handler handler, int pageIndex, int searchTagId, final Activity activity) {
		StringEntity entity = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("pageIndex", pageIndex);
			jsonObject.put("pageSize", StaticIntegerFlags.PAGE_SIZE_10.flag);
			// Paged by the PAGE_SIZE_10 constant and filtered by searchTagId.
			jsonObject.put("searchTagId", searchTagId);
			entity = getStringEntity(jsonObject, activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		client.post(activity, Const.SEARCH_DYNAMIC_BY_TAG_URL, entity, "application/json", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if(statusCode == StatusCode.Code_OK.flag){
					// Shares what 55 with the other two dynamic lists.
					successMessage(handler, response, 55);
				} else {
					failureNotice(handler, activity, 55);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				failureNotice(handler, activity, 55);
			}
		});
	}
	
	/************************获取系统枚举信息*****************************/
	
	public void requestMarkData(final Handler handler, final Activity activity) {
		StringEntity entity = null;
		try {
			JSONObject jsonObject = new JSONObject();
			// Sends only the envelope, with an empty data object.
			entity = getStringEntity(jsonObject, activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		client.post(activity, Const.LOAD_PAPER, entity, "application/json", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if(statusCode == StatusCode.Code_OK.flag){
					// Replies with what 106.
					successMessage(handler, response, 106);
				} else {
					failureNotice(handler, activity, 106);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				failureNotice(handler, activity, 106);
			}
		});
	}
	
	/************************获取热门标签信息*****************************/
	
	public void requestPopularTagsData(final Handler handler, int pageIndex, final Activity activity) {
		StringEntity entity = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("pageIndex", pageIndex);
			// Pages through the list with the caller's page and the PAGE_SIZE_20 constant, with no
			// name filter.
			jsonObject.put("pageSize", StaticIntegerFlags.PAGE_SIZE_20.flag);
			entity = getStringEntity(jsonObject, activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		client.post(activity, Const.SUBJECT_QUARY, entity, "application/json", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if(statusCode == StatusCode.Code_OK.flag){
					// Replies with what 107.
					successMessage(handler, response, 107);
				} else {
					failureNotice(handler, activity, 107);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				failureNotice(handler, activity, 107);
			}
		});
	}
	
	/********************按名称搜索标签信息********************/
	
	public void requestSearchPTagsData(final Handler handler, int pageIndex, String gambitName, final Activity activity) {
		StringEntity entity = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("pageIndex", pageIndex);
			jsonObject.put("pageSize", StaticIntegerFlags.PAGE_SIZE_20.flag);
			// Same paging as requestPopularTagsData, plus the name under tagName.
			jsonObject.put("tagName", gambitName);
			entity = getStringEntity(jsonObject, activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		client.post(activity, Const.SUBJECT_QUARY_SEARCH, entity, "application/json", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if(statusCode == StatusCode.Code_OK.flag){
					// Replies with what 108.
					successMessage(handler, response, 108);
				} else {
					failureNotice(handler, activity, 108);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				failureNotice(handler, activity, 108);
			}
		});
	}
	
	/********************创建圈子时检查圈子名称**********************/
	
	public void checkCircleName(final Handler handler, String circleName, final Activity activity) {
		StringEntity entity = null;
		try {
			JSONObject jsonObject = new JSONObject();
			// The body carries only the proposed circle name.
			jsonObject.put("circleName", circleName);
			entity = getStringEntity(jsonObject, activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		client.post(activity, Const.Q_CHECKCIRCLENAME, entity, "application/json", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if(statusCode == StatusCode.Code_OK.flag){
					// The what code comes from StaticIntegerFlags.Check_cirlceName on every path.
					successMessage(handler, response, StaticIntegerFlags.Check_cirlceName.flag);
				} else {
					failureNotice(handler, activity, StaticIntegerFlags.Check_cirlceName.flag);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				failureNotice(handler, activity, StaticIntegerFlags.Check_cirlceName.flag);
			}
		});
	}
	
	/**************************获得切换页面信息*******************************/
	
	public void getSwitchPagerInfo(final Handler handler, String userId, final Activity activity) {
		StringEntity entity = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", userId);
			// fromType is sent as the number 0 here, unlike the string "0" sent by
			// requestSquareDynamicData.
			jsonObject.put("fromType", 0);
			entity = getStringEntity(jsonObject, activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		client.post(activity, Const.GETSWITCHPAGER_INFO, entity, "application/json", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if(statusCode == StatusCode.Code_OK.flag){
					// The what code comes from StaticIntegerFlags.GetSwitchpagerInfo on every
					// path.
					successMessage(handler, response, StaticIntegerFlags.GetSwitchpagerInfo.flag);
				} else {
					failureNotice(handler, activity, StaticIntegerFlags.GetSwitchpagerInfo.flag);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				failureNotice(handler, activity, StaticIntegerFlags.GetSwitchpagerInfo.flag);
			}
		});
	}
	
	/************************成功操作生成responseBeanMsg************************/
	
	private void successMessage(Handler handler, JSONObject response, int flag) {
		// convertToResponseBean never returns null, so obj always holds a bean here, possibly with
		// some fields left unset.
		ResponseBean item = convertToResponseBean(response);
		// obtainMessage takes a pooled Message already aimed at this handler, so sendMessage
		// delivers it on that handler's thread.
		Message msg = handler.obtainMessage();
		msg.obj = item;
		msg.what = flag;
		handler.sendMessage(msg);
	}
	
	/************************失败操作发送空消息并提示************************/
	
	private void failureNotice(Handler handler, Activity activity, int flag) {
		Message msg = handler.obtainMessage();
		// A null obj is what marks a failure for receivers, since success and failure use the same
		// what code.
		msg.obj = null;
		msg.what = flag;
		handler.sendMessage(msg);
		// The toast is shown after the message has been queued.
		Toast.makeText(activity, "服务器繁忙", Toast.LENGTH_SHORT).show();
	}
	
	/********************构造json格式请求实体对象********************/
	
	private StringEntity getStringEntity(JSONObject jsonObject, Activity activity) {
		// Returns null if anything in the try throws, and callers pass that null on to
		// client.post.
		StringEntity entity = null;
		JSONObject json= new JSONObject();
		try{
			 // Example for data {"userId":"7"}: {"code":"0000","timeStamp":<current
			 // millis>,"data":{"userId":"7"},"version":"2.0","userId":<id from UserHelper>}.
			 json.put("code", "0000");
			 json.put("timeStamp", System.currentTimeMillis());
			 json.put("data", jsonObject);
			 json.put("version", "2.0");
			 // Every request carries the current user's id here, even when data holds a different
			 // userId chosen by the caller.
			 json.put("userId", UserHelper.getUserId(activity));
			 // Encodes the JSON text as UTF-8 bytes; setContentEncoding also adds a
			 // Content-Encoding value of "utf-8" to the entity.
			 entity = new StringEntity(json.toString(),"utf-8");
			 entity.setContentType("application/json");
			 entity.setContentEncoding("utf-8");
		} catch(Exception e) {
			e.printStackTrace();
		}
		return entity;
	}
	
	/**********************获得响应item对象**************************/
	
	public static ResponseBean convertToResponseBean(JSONObject response) {
		// Fields are read in this order, and each getter throws JSONException when its key is
		// missing. A reply without "msg", for example, keeps code and functionCode but leaves msg
		// and every later field unset. The bean is returned either way.
		ResponseBean item = new ResponseBean();
		try {
			item.setCode(response.getString("code"));
			item.setFunctionCode(response.getString("functionCode"));
			item.setMsg(response.getString("msg"));
			// getString returns the text "null" for a JSON null, so that case leaves record at its
			// initial value. A nested object comes back as its JSON text, which checkUpdateApk
			// parses again.
			if(!"null".equals(response.getString("record"))) {
				item.setRecord(response.getString("record"));
			}
			// isSuccess, total and version are read after record, so a reply without a record key
			// leaves these unset as well.
			item.setSuccess(response.getBoolean("isSuccess"));
			item.setTotal(response.getInt("total"));
			item.setVersion(response.getString("version"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}
	
}
