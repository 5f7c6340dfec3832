/*
 * Runs the last registration screen: it pages recommended circles from the server into a grid,
 * lets the user untick any, and sends a join request for the ticked ones before opening
 * MainActivity. Each server call goes through RequestFromService with a code (62 for a
 * recommendation page, 63 for the join, 1 for login) that handleMessage switches on, so the
 * reaction to each of these replies lives there. pageIndex and listfull carry paging state between
 * the change button and the page reply. A second path uploads a profile picture, then the profile,
 * then logs in, guarding the login with a 10-second timer thread that shares isTimerOut with
 * handleMessage.
 */
package com.mimevio.activity.login_register;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.MainActivity;
import com.evrelor.hy.R;
import com.igexin.sdk.PushManager;
import com.mimevio.adapter.register.RecommendQAdapter;
import com.mimevio.bean.action.ActionCreateCircleBean;
import com.mimevio.bean.login.LoginBean;
import com.mimevio.bean.login.LoginRequestInfo;
import com.mimevio.bean.login.RegisterUserInfoBean;
import com.mimevio.bean.login.RequestVerifyBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.request.RequestFromService;
import com.mimevio.service.MQ_Service;
import com.mimevio.service.MQ_ServiceImpl;
import com.mimevio.utils.Const;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;
import com.txr.codec.binary.Base64;
import com.txr.codec.digest.DigestUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterThirdStepActivity extends Activity implements  View.OnClickListener, Handler.Callback{
	private View changeButton, back;
	private TextView title, nextButton;
	private GridView qBody;
	private RegisterUserInfoBean registerBean;
	private RecommendQAdapter adapter;
	/**
	 * circledatas is replaced by a fresh list for every page received, so it only ever holds the
	 * current page.
	 */
	private List<ActionCreateCircleBean> selectedDatas, circledatas;
	/**
	 * True once a page came back with fewer than PAGE_SIZE items; while true, the change button
	 * requests nothing more.
	 */
	private boolean listfull;
	private String userId;
	private int PAGE_SIZE = 20;
	/**
	 * One-based page number sent to the server; the change button advances it before requesting.
	 */
	private int pageIndex= 1;
	private int templeDataSize = 0;
	/**
	 * Rebuilt from the adapter's selection on every press of the finish button.
	 */
	private List<Integer> selectQIds;
	private MQ_Service mService;
	private ProgressDialog pd;
	private boolean isTimerOut_join = false;
	/**
	 * Set by the login timer thread when the reply is late, so handleMessage can skip a second
	 * failure toast for that same login.
	 */
	private boolean isTimerOut = false;
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RegisterThirdStepActivity"); //统计页面
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RegisterThirdStepActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register2_layout);
		initView();
		initListener();
		initDatas();
	}
	private void initView() {
		changeButton = findViewById(R.id.changeButton);
		back = findViewById(R.id.back);
		title = (TextView)findViewById(R.id.title);
		nextButton = (TextView)findViewById(R.id.createCommunity);
		qBody = (GridView)findViewById(R.id.qBody);
	}
	private void initListener() {
		back.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		changeButton.setOnClickListener(this);
	}
	private void initDatas() {
		mService = new MQ_ServiceImpl();
		registerBean = (RegisterUserInfoBean)getIntent().getSerializableExtra("registerBean");
		userId = UserHelper.getUserId(this);
		nextButton.setText("完成");
		selectQIds = new ArrayList<Integer>();
		// The grid gets an adapter before any data arrives; smartCount swaps in a new adapter for
		// each page that comes back.
		adapter = new RecommendQAdapter(this, circledatas);
		qBody.setAdapter(adapter);
		loadRecommendCircle(userId, pageIndex, PAGE_SIZE);
	}
	
	/**
	 * 获取推荐圈组
	 * @param userId
	 * @param pageIndex
	 * @param pageSize
	 */
	private void loadRecommendCircle(String userId, int pageIndex, int pageSize) {
		RequestBean item = new RequestBean();
		try {
			// Paging values go to the server as strings, not JSON numbers.
			JSONObject data = new JSONObject().put("pageIndex", String.valueOf(pageIndex)).put("pageSize", String.valueOf(pageSize)).put("userId", userId);
			item.setData(data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		item.setServiceURL(Const.Q_PUBLIC_QUARY);
		item.setUserId(userId);
		// Code 62 makes the reply land in the case 62 branch of handleMessage.
		RequestFromService service = new RequestFromService(RegisterThirdStepActivity.this, item, 62);
		ProgressDialogUtil.showPrograssDialog(this, "提交信息中...");
		service.execute();
	}
	@Override
	public void onClick(View v) {
		// The finish button gathers the ids of every circle still ticked in the current page's
		// adapter.
		if(v.getId() == R.id.createCommunity) {//完成
			List<ActionCreateCircleBean> temp = adapter.getCurrDatas();
			selectQIds.clear();
			if(temp.size()>0) {
				for(ActionCreateCircleBean it:temp) {
					if(it.isSelect()) {
						// Circle ids arrive as strings and must be numeric for parseInt to turn
						// them into the integers sent in circleIds.
						selectQIds.add(Integer.parseInt(it.getcId()));
					}
				}
			}
			// With nothing ticked no request is sent; the user only sees a toast.
			if(selectQIds.size()<=0) {
				Toast.makeText(RegisterThirdStepActivity.this, "至少选择一个圈组！", Toast.LENGTH_SHORT).show();
			} else {
				joinQRequest(selectQIds, UserHelper.getUserId(RegisterThirdStepActivity.this));
			}
		} else if(v.getId() == R.id.back) {
			// Going back skips joining entirely and restarts MainActivity in a cleared task.
			finish();
			Intent intent = new Intent(RegisterThirdStepActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
		} else if(v.getId() == R.id.changeButton) {
			if(!listfull) {
				// Each press loads the next page and replaces the grid rather than appending; for
				// example, page 1 returning 20 items leaves listfull false, so a press requests
				// page 2, while a page of 7 stops paging.
				pageIndex++;
				loadRecommendCircle(userId, pageIndex, PAGE_SIZE);
			}
		}
		
	}
	/**
	 * 加入圈组
	 * @param qIds
	 * @param userId
	 */
	protected void joinQRequest(List<Integer> qIds, String userId) {
		// The login broadcast goes out before the join request, whatever the join's result turns
		// out to be.
		sendBroadCast();
		RequestBean item = new RequestBean();
		try {
			// Body is {"circleIds":[...ids], "applyUserId": userId}; the reply is routed by code
			// 63.
			JSONObject data = new JSONObject().put("circleIds", new JSONArray(qIds)).put("applyUserId", userId);
			item.setData(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		item.setServiceURL(Const.APPLAY_JOIN_Q);
		RequestFromService service = new RequestFromService(RegisterThirdStepActivity.this, item, 63);
		ProgressDialogUtil.showPrograssDialog(this, "请求提交中...");
		service.execute();
	}
	private void sendBroadCast() {
		Intent mIntent = new Intent("com.mimevio.reciver.login");
		mIntent.putExtra("ok", "ok");
		// Passing the permission limits delivery to receivers that hold
		// MainActivity.RECEIVER_PERMISSION.
		RegisterThirdStepActivity.this.sendBroadcast(mIntent, MainActivity.RECEIVER_PERMISSION);
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Code 0 is posted by the login timer thread with an error string when the login reply is
		// late.
		case 0:
			String temp = (String)msg.obj;
			if(temp!=null) {
				ProgressDialogUtil.dismissProgressDialog();
				Toast.makeText(RegisterThirdStepActivity.this, temp, Toast.LENGTH_SHORT).show();
			}
			break;
		case 62://查询推荐圈组
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean responseBean = (ResponseBean)msg.obj;
			if(responseBean!=null) {
				// "0000" is the server's success code, checked the same way in every reply branch.
				if("0000".equals(responseBean.getCode())) {
					if(responseBean.getRecord()!=null) {
						try {
							if(responseBean.getRecord()!=null) {
								getResposeData(responseBean.getRecord());
							} else {
								Toast.makeText(RegisterThirdStepActivity.this, getResources().getString(R.string.respose_no_datas), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(RegisterThirdStepActivity.this, getResources().getString(R.string.json_purse_error_tip), Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(RegisterThirdStepActivity.this, responseBean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
			
		case 1://登录
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean res = (ResponseBean)msg.obj;
			if(res == null) {
				// A null login reply after a timeout was already reported by case 0, so only the
				// flag is reset here.
				if(!isTimerOut) {
					Toast.makeText(RegisterThirdStepActivity.this, getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
				}else {
					isTimerOut = false;
				}
			} else if("0000".equals(res.getCode())) {//成功
					isTimerOut = false;
					try {
						// A missing field makes getString throw, which ends in the generic failure
						// toast instead of a login.
						initResponseDatas(res.getRecord());
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(RegisterThirdStepActivity.this, getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
					}
			} else {
				isTimerOut = false;
				Toast.makeText(RegisterThirdStepActivity.this, res.getMsg(), Toast.LENGTH_SHORT).show();
			}
			break;
			
		case 63://加入圈组
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean joinRes = (ResponseBean)msg.obj;
			// A null reply and a non-success code both end here; only a non-null reply carries a
			// server message to show.
			if(joinRes == null || !"0000".equals(joinRes.getCode())) {
				Toast.makeText(RegisterThirdStepActivity.this, joinRes == null ? getResources().getString(R.string.request_faith) : joinRes.getMsg(), Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent = new Intent(RegisterThirdStepActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Same extra and task flags as after a login, so MainActivity starts fresh as a
            // signed-in home screen.
            intent.putExtra("sForgetStr", 2);
            startActivity(intent);
            finish();
			break;
		default:
			break;
		}
		// Returning false tells the Handler the message was not fully consumed.
		return false;
	}
	private void initResponseDatas(String userInfo) throws JSONException {
		JSONObject json = new JSONObject(userInfo);
		LoginBean item = new LoginBean();
		item.setLogin(true);
		item.setUserAlias(json.getString("userAlias"));
		item.setUserId(json.getString("userId"));
		item.setUserImage(json.getString("userImage"));
		item.setUserMobile(json.getString("userMobile"));
		item.setProvince(json.getString("province"));
		item.setUserEmail(json.getString("userEmail"));
		item.setZxingImage(json.getString("zxingImage"));
		item.setUserSign(json.getString("userSign"));
		// The server sends the text "null" for a missing birthday; that is stored as 0 instead of
		// being parsed as a long.
		if(!"null".equals(json.getString("userBirthday"))) {
			item.setUserBirthday(json.getLong("userBirthday"));
		} else {
			item.setUserBirthday(0l);
		}
		item.setUserSex(json.getString("userSex"));
		// User info is saved before MainActivity opens, so the next screen reads the logged-in
		// user.
		UserHelper.updateUserInfo(RegisterThirdStepActivity.this, item);
		Intent intent = new Intent(RegisterThirdStepActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("sForgetStr", 2);
        startActivity(intent);
        finish();
	}
	/**
	 * 提交推荐圈组请求后返回数据
	 * @param datas
	 * @throws JSONException
	 */
	private void getResposeData(String datas) throws JSONException {
		if(!TextUtils.isEmpty(datas)) {
			// Each call builds a new list, so an earlier page's items and ticks are dropped.
			circledatas = new ArrayList<ActionCreateCircleBean>();
			JSONArray jsonArray = new JSONArray(datas);
			if(jsonArray.length()>0) {
				int j = jsonArray.length();
				for(int i=0;i<j;i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					ActionCreateCircleBean circleBean = new ActionCreateCircleBean();
					circleBean.setcId(jsonItem.getString("id"));
					circleBean.setCircleLevel(jsonItem.getString("circleLevel"));
					circleBean.setcName(jsonItem.getString("circleName"));
					circleBean.setLogoPhotoId(jsonItem.getString("logoPhotoId"));
					circleBean.setLogoPhotoUrl(jsonItem.getString("logoPhotoUrl"));
					circleBean.setLogoPhotoScanUrl(jsonItem.getString("logoPhotoScanUrl"));
					// Every recommended circle starts ticked, so pressing finish without changes
					// joins the whole page.
					circleBean.setSelect(true);
					circledatas.add(circleBean);
				}
			}
			// An empty JSON array still reaches smartCount; size 0 is below PAGE_SIZE, so paging
			// stops.
			smartCount(circledatas);
		}
		
	}
	private void smartCount(List<ActionCreateCircleBean> datas) {
		templeDataSize = datas.size();
		// A full page (20 of 20) leaves paging open; any shorter page, even 0, marks the list as
		// exhausted.
		if(templeDataSize<PAGE_SIZE) {
			listfull = true;
		} else {
			listfull = false;
		}
		adapter = new RecommendQAdapter(this, datas);
		qBody.setAdapter(adapter);
	}
	
	/**
	 * 上传头像
	 * @param userBean
	 */
	private void uploadPersonPic(final RegisterUserInfoBean userBean) {
		// A picture path is required; without one, neither the profile upload nor the login runs.
		if (userBean.getPicURL() != null) {
			/**
			 * 第一步，上传图片到服务器
			 */
			new AsyncTask<Void, Void, String>() {
				private String result;

				@Override
				protected String doInBackground(Void... params) {
					try {
						result = mService.uploadPic(userBean.getPicURL());
					} catch (Exception e) {
						e.printStackTrace();
					}
					return result;
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();

				}

				@Override
				protected void onPostExecute(String data) {
					super.onPostExecute(data);
					if (data == null) {
						Toast.makeText(RegisterThirdStepActivity.this, getResources().getString(R.string.upload_pic_faith),
								Toast.LENGTH_SHORT).show();
					} else {
						// The server's returned picture URL replaces the local path before the
						// profile is sent.
						userBean.setPicURL(data);
						uploadInfo(userBean);
					}
				}
			}.execute();
		} else {
			Toast.makeText(RegisterThirdStepActivity.this, "请上传头像！", Toast.LENGTH_SHORT).show();
		}
	}
	private void uploadInfo(final RegisterUserInfoBean userBean) {
		new AsyncTask<Void, Void, RequestVerifyBean>() {
			private RequestVerifyBean result;

			@Override
			protected RequestVerifyBean doInBackground(Void... params) {
				try {
					result = mService.uploadInfo(userBean, RegisterThirdStepActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(RequestVerifyBean data) {
				super.onPostExecute(data);
				if (data == null) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.commit_register_faith), Toast.LENGTH_SHORT).show();
				} else if ("0000".equals(data.getCode())) {//注册信息上传成功，输入密码登录
					try {
						LoginRequestInfo requestInfoBean = new LoginRequestInfo();
						// Password UTF-8 bytes are Base64-encoded and then MD5-hashed to hex; the
						// server must expect this exact chain.
						requestInfoBean.setLoginPwd(DigestUtils.md5Hex(new Base64().encode(userBean.getPwd().getBytes("UTF-8"))));
						// Login type "1" selects the mobile-plus-password body in requestNet.
						requestInfoBean.setLoginType("1");
						requestInfoBean.setPushCid(PushManager.getInstance().getClientid(RegisterThirdStepActivity.this));
						requestInfoBean.setSuccessFlag("1");
						requestInfoBean.setUserMobile(userBean.getCelephone());
						requestNet(requestInfoBean);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplicationContext(), data.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}
	/**
	 * 请求登录接口登录
	 * @param requestInfoBean
	 */
	private void requestNet(LoginRequestInfo requestInfoBean) {
		RequestBean item = new RequestBean();
		try {
			// Type "1" sends the mobile number and hashed password; any other type sends a uid
			// instead.
			if("1".equals(requestInfoBean.getLoginType())) {
				JSONObject data = new JSONObject().put("successFlag", requestInfoBean.getSuccessFlag()).put("loginType", requestInfoBean.getLoginType()).put("pushCid", requestInfoBean.getPushCid()).put("userMobile", requestInfoBean.getUserMobile()).put("loginPwd", requestInfoBean.getLoginPwd());
				item.setData(data);
			} else {
				JSONObject data = new JSONObject().put("successFlag", requestInfoBean.getSuccessFlag()).put("loginType", requestInfoBean.getLoginType()).put("pushCid", requestInfoBean.getPushCid()).put("uid", requestInfoBean.getUid());
				item.setData(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		item.setServiceURL(Const.LOGIN_URL);
		final RequestFromService service = new RequestFromService(this, item, 1);
		ProgressDialogUtil.showProgressDialog(findViewById(R.id.parentView), RegisterThirdStepActivity.this, getString(R.string.title_login), getString(R.string.progress_wait_for_login));
		service.execute();
		// The handler runs callbacks on the thread that created it, here the UI thread from
		// onPostExecute, so the timeout toast is shown safely.
		final Handler handler = new Handler(this);
		// 登录请求超时检测
		Thread timer = new Thread() {
			@Override
			public void run() {
				try {
					// Blocks this extra thread, not the UI, for up to 10000 ms waiting for the
					// login request to finish.
					service.get(10000L, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (TimeoutException e) {
					e.printStackTrace();
					// The flag is set before the message is sent so the later null login reply
					// finds it already true.
					isTimerOut = true;
					Message message = Message.obtain(handler, 0, getResources().getString(R.string.request_net_faith));
					message.sendToTarget();
				}
			}
		};
		timer.start();
	}
	
}
