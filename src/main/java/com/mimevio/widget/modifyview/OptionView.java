/*
 * Shows a pop-up of actions on one circle member and sends the chosen change to the server.
 * `initDatas` fetches the acted-on member (`item`) and the viewer (`mySelfBean`), and their roles
 * pick which one of four button panels shows. A click either returns `item` to the caller at once
 * or calls one of five request methods. Each request method builds a JSON body, shows a progress
 * dialog, starts a `RequestFromService`, and starts a thread that waits up to 10 seconds for it.
 * `handleMessage` then receives either the reply under that request's numeric code or a code-0
 * timeout message, reports the outcome, sets the activity result and closes.
 */
package com.mimevio.widget.modifyview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.mimevio.bean.community.CommunityMemeberBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.request.RequestFromService;
import com.mimevio.utils.CommonThreadPool;
import com.mimevio.utils.Const;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

/**
 * Acts as the click listener for every button and as the `Handler.Callback` for the per-request
 * handlers, so all replies and timeout notices end up in `handleMessage`.
 */
public class OptionView extends Activity implements View.OnClickListener,Handler.Callback{
	/**
	 * The member the actions target. Its role is rewritten locally after a successful transfer,
	 * promotion or demotion, and it goes back to the caller as "resultObject".
	 */
	private CommunityMemeberBean item;
	/**
	 * Each timeout flag belongs to one request kind. The watcher thread sets it when `get` times
	 * out; `handleMessage` clears it when that request later reports a null response, so the user
	 * sees the network-failure toast only once.
	 */
	private boolean isTimerOut=false;//请求超时标志取消管理员
	private boolean isTimerOut_set=false;//请求超时标志设置管理员
	private boolean isTimerOut_trans=false;//请求超时标志过户
	private boolean isTimerOut_report=false;//请求超时标志举报
	private boolean isTimerOut_takeout=false;//请求超时标志踢出
	/**
	 * The viewing user's own membership; its role name chooses the creator, manager or
	 * plain-member panel.
	 */
	private CommunityMemeberBean mySelfBean;
	private View craterView;
	private View managerView;
	private View reportView;
	private View commendUserView;
	
	private Button creater_cancelManager;
	private View creater_transfer;
	private View creater_takeOut;
	private View creater_report;
	private View creater_cancel;
	
	private View manager_takeOut;
	private View manager_report;
	private View manager_cancel;
	
	private View report_saorao;
	private View report_seqing;
	private View report_fadong;
	private View report_cancel;
	
	private View commendUser_report;
	private View commendUser_cancel;
	
	  @Override
	    public void onResume() {
	        // Page start here and page end in `onPause` use the same page name, so the analytics
	        // can pair the two calls.
	        super.onResume();
	        MobclickAgent.onPageStart("OptionView"); //统计页面
	        MobclickAgent.onResume(this);          //统计时长
	    }
	    @Override
	    public void onPause() {
	        super.onPause();
	        // Must stay identical to the name given to `onPageStart` in `onResume`.
	        MobclickAgent.onPageEnd("OptionView");
	        MobclickAgent.onPause(this);
	    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pic_layout);
		// Views are looked up first because `initListers` and `initDatas` both dereference them.
		// `initDatas` runs last so its visibility choices apply to views that are already bound.
		initView();
		initListers();
		initDatas();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		craterView=findViewById(R.id.craterView);
		managerView=findViewById(R.id.managerView);
		reportView=findViewById(R.id.reportView);
		
		creater_cancelManager=(Button) findViewById(R.id.creater_cancelManager);
		creater_transfer=findViewById(R.id.creater_transfer);
		creater_takeOut=findViewById(R.id.creater_takeOut);
		creater_report=findViewById(R.id.creater_report);
		creater_cancel=findViewById(R.id.creater_cancel);
		
		manager_takeOut=findViewById(R.id.manager_takeOut);
		manager_report=findViewById(R.id.manager_report);
		manager_cancel=findViewById(R.id.manager_cancel);
		
		report_saorao=findViewById(R.id.report_saorao);
		report_seqing=findViewById(R.id.report_seqing);
		report_fadong=findViewById(R.id.report_fadong);
		report_cancel=findViewById(R.id.report_cancel);
		
		commendUserView=findViewById(R.id.commendUserView);
		commendUser_report=findViewById(R.id.commendUser_report);
		commendUser_cancel=findViewById(R.id.commendUser_cancel);
	}

	/**
	 * 事件监听
	 */
	private void initListers() {
		creater_cancelManager.setOnClickListener(this);
		creater_transfer.setOnClickListener(this);
		creater_takeOut.setOnClickListener(this);
		creater_report.setOnClickListener(this);
		creater_cancel.setOnClickListener(this);
		
		manager_takeOut.setOnClickListener(this);
		manager_report.setOnClickListener(this);
		manager_cancel.setOnClickListener(this);
		
		report_saorao.setOnClickListener(this);
		report_seqing.setOnClickListener(this);
		report_fadong.setOnClickListener(this);
		report_cancel.setOnClickListener(this);
		
		commendUser_report.setOnClickListener(this);
		commendUser_cancel.setOnClickListener(this);
	}
	/**
	 * 初始化界面数据
	 */
	private void initDatas(){
		// Both beans are fetched using string keys carried in the launching Intent's extras, with
		// a 10000 ms argument. The Intent must carry extras, or `getExtras()` returns null here.
		item=(CommunityMemeberBean) CommonThreadPool.getTransferedObject(getIntent().getExtras().getString("bean"),10000L);
		mySelfBean=(CommunityMemeberBean) CommonThreadPool.getTransferedObject(getIntent().getExtras().getString("mySelfBean"),10000L);
		
		// A "status" extra of "举报" takes priority over any role check: only the report-reason
		// panel is shown, whoever the viewer is.
		if("举报".equals(getIntent().getStringExtra("status"))){
			//界面初始化
			craterView.setVisibility(View.GONE);
			managerView.setVisibility(View.GONE);
			reportView.setVisibility(View.VISIBLE);
			commendUserView.setVisibility(View.GONE);
		}else if("圈主".equals(mySelfBean.getRoleName())){
			//界面初始化
			craterView.setVisibility(View.VISIBLE);
			managerView.setVisibility(View.GONE);
			reportView.setVisibility(View.GONE);
			commendUserView.setVisibility(View.GONE);
			
			if("管理员".equals(item.getRoleName())){
				creater_cancelManager.setText(getResources().getString(R.string.q_is__managment));
				creater_takeOut.setVisibility(View.VISIBLE);
				creater_report.setVisibility(View.VISIBLE);
				creater_cancel.setVisibility(View.VISIBLE);
			}else if("圈成员".equals(item.getRoleName())){
				creater_cancelManager.setText(getResources().getString(R.string.q_no__managment));
				creater_takeOut.setVisibility(View.VISIBLE);
				creater_report.setVisibility(View.VISIBLE);
				creater_cancel.setVisibility(View.VISIBLE);
			}else if("圈主".equals(item.getRoleName())){
				creater_cancelManager.setVisibility(View.GONE);
				creater_transfer.setVisibility(View.GONE);
				creater_takeOut.setVisibility(View.GONE);
				creater_report.setVisibility(View.GONE);
				creater_cancel.setVisibility(View.VISIBLE);
			}
		}else if("管理员".equals(mySelfBean.getRoleName())){
			//界面初始化
			craterView.setVisibility(View.GONE);
			managerView.setVisibility(View.VISIBLE);
			reportView.setVisibility(View.GONE);
			commendUserView.setVisibility(View.GONE);
			if("管理员".equals(item.getRoleName())){
				if(item.getMemberId().equals(UserHelper.getUserId(OptionView.this))){
					manager_takeOut.setVisibility(View.GONE);
					manager_report.setVisibility(View.GONE);
					manager_cancel.setVisibility(View.VISIBLE);
				}else{
					manager_takeOut.setVisibility(View.GONE);
					manager_report.setVisibility(View.VISIBLE);
					manager_cancel.setVisibility(View.VISIBLE);
				}
			}else if ("圈成员".equals(item.getRoleName())){
				manager_takeOut.setVisibility(View.VISIBLE);
				manager_report.setVisibility(View.VISIBLE);
				manager_cancel.setVisibility(View.VISIBLE);
			}
		}else if ("圈成员".equals(mySelfBean.getRoleName())){
			//界面初始化
			craterView.setVisibility(View.GONE);
			managerView.setVisibility(View.GONE);
			reportView.setVisibility(View.GONE);
			commendUserView.setVisibility(View.VISIBLE);
			if(item.getMemberId().equals(UserHelper.getUserId(OptionView.this))){
				commendUser_report.setVisibility(View.GONE);
			}else{
				commendUser_report.setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Every branch except the three failure toasts (transfer refused, managers full, no
		// manager power) either starts a request, whose reply later closes the activity, or calls
		// `finish()` directly.
		switch (v.getId()) {
		case R.id.creater_transfer://过户
			// Only a manager can receive ownership. `item` becomes the new owner and `mySelfBean`
			// is sent as the current one.
			if("管理员".equals(item.getRoleName())){
				//管理员的过户
				 transferQ(getIntent().getStringExtra("qId"), item.getMemberId(), this.mySelfBean.getMemberId());
			}else if("圈主".equals(item.getRoleName())){
				Toast.makeText(this, getResources().getString(R.string.q_option_view_tip_notrans), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, getResources().getString(R.string.q_option_view_tip_notpower), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.creater_cancelManager://取消或新增管理员
			//新增管理员时先判断管理员的数量是否超标
			if("圈成员".equals(item.getRoleName()) && getIntent().getStringExtra("managerCount") != null && Integer.parseInt(getIntent().getStringExtra("managerCount")) >= 4){
				Toast.makeText(this, "本圈的管理员已满!",
						Toast.LENGTH_SHORT).show();
			}else{
				if("管理员".equals(item.getRoleName())){
					//管理员的取消
					takeOutManagment(getIntent().getStringExtra("qId"), item.getMemberId());
				}else if ("圈成员".equals(item.getRoleName())){
					//普通成员的增加
					setManagment(getIntent().getStringExtra("qId"), item.getMemberId());
				}else{
					Toast.makeText(this, getResources().getString(R.string.q_no_managment),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.creater_takeOut:
			//踢出
			takeOutMemeber(getIntent().getStringExtra("qId"), item.getMemberId());
			break;
		case R.id.creater_report:
			// The creator, manager and plain-member panels send no report themselves. They return
			// `item` with "ok" as RESULT_OK and close, leaving the report step to the caller. Only
			// the report panel's three reason buttons call `upLoadReport`.
			Intent intent =new Intent();
			intent.putExtra("ok", "ok");
			intent.putExtra("resultObject", item);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.creater_cancel:
			finish();
			break;
		case R.id.manager_takeOut:
			takeOutMemeber(getIntent().getStringExtra("qId"), item.getMemberId());
			break;
		case R.id.manager_report:
			Intent intent1 =new Intent();
			intent1.putExtra("ok", "ok");
			intent1.putExtra("resultObject", item);
			setResult(Activity.RESULT_OK, intent1);
			finish();
			break;
		case R.id.manager_cancel:
			finish();
			break;
		case R.id.report_saorao:
			// The three reason buttons differ only in the complaint type they send: 1, 2 or 3.
			// `mySelfBean` is the accuser and `item` the accused.
			upLoadReport(getIntent().getStringExtra("qId"), mySelfBean.getMemberId(), item.getMemberId(), 1);
			break;
		case R.id.report_seqing:
			upLoadReport(getIntent().getStringExtra("qId"), mySelfBean.getMemberId(), item.getMemberId(), 2);
			break;
		case R.id.report_fadong:
			upLoadReport(getIntent().getStringExtra("qId"), mySelfBean.getMemberId(), item.getMemberId(), 3);
			break;
		case R.id.report_cancel:
			finish();
			break;
		case R.id.commendUser_report:
			Intent intent2 =new Intent();
			intent2.putExtra("ok", "ok");
			intent2.putExtra("resultObject", item);
			setResult(Activity.RESULT_OK, intent2);
			finish();
			break;
		case R.id.commendUser_cancel:
			finish();
			break;
		default:
			// Any other view id just closes the pop-up without setting a result.
			finish();
			break;
		}
	}
	/****
	 * 根据请求参数组装请求对象踢出成员
	 */
	private void takeOutMemeber(String qId,String memberId){
		RequestBean bean = new RequestBean();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("circleId", qId);
			jsonObject.put("memberId", memberId);
			bean.setData(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		bean.setServiceURL(Const.Q_MEMEBER_TAKEOUT);
		bean.setUserId(UserHelper.getUserId(OptionView.this));
		final RequestFromService service = new RequestFromService(OptionView.this, bean,
				22);
		// The Handler is created on the thread running `onClick`, so messages sent to it from the
		// watcher thread are handled on that thread's looper by `handleMessage`.
		final Handler handler=new Handler(this);
		// The dialog stays up until `handleMessage` dismisses it, either on the reply case or on
		// the code-0 timeout case.
		ProgressDialogUtil.showProgressDialog(findViewById(R.id.parentView), this, getString(R.string.q_option_view_takeout), getString(R.string.q_option_request_tip));
		service.execute();
		// `get` blocks, so the wait runs on its own thread rather than the calling one.
		new Thread() {
			public void run() {
				try {
					// The returned value is ignored. This thread only detects a request that runs
					// past 10000 ms. Interruption or an execution error is only printed.
					service.get(10000L, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch(TimeoutException e){
					e.printStackTrace();
					isTimerOut_takeout=true;
					Message message=Message.obtain(handler,0, OptionView.this.getResources().getString(R.string.request_net_faith));
					message.sendToTarget();
				}
			};
		}.start();
	}
	/**
	 * 举报
	 */
	private void upLoadReport(String qId, String myId, String memberId,int reportType) {
		RequestBean bean = new RequestBean();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("circleId", qId);
			jsonObject.put("accuserMemId", myId);
			jsonObject.put("defendantMemId", memberId);
			jsonObject.put("complainType", reportType);
			bean.setData(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		bean.setServiceURL(Const.Q_MEMEBER_REPORT);
		bean.setUserId(UserHelper.getUserId(OptionView.this));
		final RequestFromService service = new RequestFromService(OptionView.this, bean,
				21);
		final Handler handler=new Handler(this);
		ProgressDialogUtil.showProgressDialog(findViewById(R.id.parentView), this, getString(R.string.q_option_view_report), getString(R.string.q_option_request_tip));
		service.execute();
		new Thread() {
			public void run() {
				try {
					service.get(10000L, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch(TimeoutException e){
					e.printStackTrace();
					isTimerOut_report=true;
					Message message=Message.obtain(handler,0, OptionView.this.getResources().getString(R.string.request_net_faith));
					message.sendToTarget();
				}
			};
		}.start();
	}

	/**
	 * 过户的接口
	 * @param qId 圈Id
	 * @param newId 新的圈主
	 * @param myId 原来的圈主
	 */
	private void transferQ(String qId,String newId,String myId) {
		RequestBean bean = new RequestBean();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("circleId", qId);
			jsonObject.put("newCircleOwnerId", newId);
			jsonObject.put("currCirleOwnerId", myId);
			bean.setData(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		bean.setServiceURL(Const.Q_MEMEBER_TRANSFER);
		bean.setUserId(UserHelper.getUserId(OptionView.this));
		final RequestFromService service = new RequestFromService(OptionView.this, bean,
				20);
		final Handler handler=new Handler(this);
		ProgressDialogUtil.showProgressDialog(findViewById(R.id.parentView), this, getString(R.string.q_option_view_transfer), getString(R.string.q_option_request_tip));
		service.execute();
		new Thread() {
			public void run() {
				try {
					service.get(10000L, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch(TimeoutException e){
					e.printStackTrace();
					isTimerOut_trans=true;
					Message message=Message.obtain(handler,0, OptionView.this.getResources().getString(R.string.request_net_faith));
					message.sendToTarget();
				}
			};
		}.start();
	}
	/**
	 * 根据请求参数组装请求对象设置管理员
	 */
	private void setManagment(String qId,String memberId){
		//构造参数
		RequestBean bean = new RequestBean();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("circleId", qId);
			jsonObject.put("memberId", memberId);
			bean.setData(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		bean.setServiceURL(Const.Q_MEMEBER_SET);
		bean.setUserId(UserHelper.getUserId(OptionView.this));
		final RequestFromService service = new RequestFromService(OptionView.this, bean,
				17);
		final Handler handler=new Handler(this);
		ProgressDialogUtil.showProgressDialog(findViewById(R.id.parentView), this, getString(R.string.q_option_view_set), getString(R.string.q_option_request_tip));
		service.execute();
		new Thread() {
			public void run() {
				try {
					service.get(10000L, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch(TimeoutException e){
					e.printStackTrace();
					isTimerOut_set=true;
					Message message=Message.obtain(handler,0, OptionView.this.getResources().getString(R.string.request_net_faith));
					message.sendToTarget();
				}
			};
		}.start();
	}
	/**
	 * 根据请求参数组装请求对象取消管理员
	 */
	private void takeOutManagment(String qId,String memberId) {
		RequestBean bean = new RequestBean();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("circleId", qId);
			jsonObject.put("memberId", memberId);
			bean.setData(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		bean.setServiceURL(Const.Q_MEMEBER_CANCEL);
		bean.setUserId(UserHelper.getUserId(OptionView.this));
		final RequestFromService service = new RequestFromService(OptionView.this, bean,
				16);
		final Handler handler=new Handler(this);
		ProgressDialogUtil.showProgressDialog(findViewById(R.id.parentView), this, getString(R.string.q_option_view_cance), getString(R.string.q_option_request_tip));
		service.execute();
		new Thread() {
			public void run() {
				try {
					service.get(10000L, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch(TimeoutException e){
					e.printStackTrace();
					isTimerOut=true;
					Message message=Message.obtain(handler,0, OptionView.this.getResources().getString(R.string.request_net_faith));
					message.sendToTarget();
				}
			};
		}.start();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 21://举报
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean responseBean9 = (ResponseBean) msg.obj;
			// A report has no success branch: a "0000" reply just closes without setting a result.
			if (responseBean9 == null) {
				if(!isTimerOut_report){
					Toast.makeText(this,
							getResources().getString(R.string.request_faith),
							Toast.LENGTH_SHORT).show();
				}else{
					isTimerOut_report=false;//打开阀门
				}
			} else if (!"0000".equals(responseBean9.getCode())) {
				Toast.makeText(this, responseBean9.getMsg(), Toast.LENGTH_SHORT).show();
			}
			finish();
			break;
		case 22://踢出
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean responseBean8 = (ResponseBean) msg.obj;
			if (responseBean8 == null) {
				if(!isTimerOut_takeout){
					Toast.makeText(this,
							getResources().getString(R.string.request_faith),
							Toast.LENGTH_SHORT).show();
				}else{
					isTimerOut_takeout=false;//打开阀门
				}
			} else if ("0000".equals(responseBean8.getCode())) {
				Intent intent =new Intent();
				intent.putExtra("resultObject", item);
				intent.putExtra("takeOut", true);
				setResult(Activity.RESULT_OK, intent);
			} else {
				Toast.makeText(this, responseBean8.getMsg(), Toast.LENGTH_SHORT).show();
			}
			finish();
			break;
		case 20://过户
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean responseBean7 = (ResponseBean) msg.obj;
			if (responseBean7 == null) {
				if(!isTimerOut_trans){
					Toast.makeText(this,
							getResources().getString(R.string.request_faith),
							Toast.LENGTH_SHORT).show();
				}else{
					isTimerOut_trans=false;//打开阀门
				}
			} else if ("0000".equals(responseBean7.getCode())) {
				// The local role change lets the caller read the new owner's role straight from
				// "resultObject", flagged by "updateHost".
				item.setRoleName("圈主");
				Intent intent =new Intent();
				intent.putExtra("resultObject", item);
				intent.putExtra("updateHost", true);
				setResult(Activity.RESULT_OK, intent);
			} else {
				Toast.makeText(this, responseBean7.getMsg(), Toast.LENGTH_SHORT).show();
			}
			finish();
			break;
		case 16://取消管理员
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean responseBean = (ResponseBean) msg.obj;
			if (responseBean == null) {
				if(!isTimerOut){
					Toast.makeText(this,
							getResources().getString(R.string.request_faith),
							Toast.LENGTH_SHORT).show();
				}else{
					isTimerOut=false;//打开阀门
				}
			} else if ("0000".equals(responseBean.getCode())) {
				// A successful demotion returns `item` as "圈成员", flagged under the key
				// "cacelManager".
				item.setRoleName("圈成员");
				Intent intent =new Intent();
				intent.putExtra("resultObject", item);
				intent.putExtra("cacelManager", true);
				setResult(Activity.RESULT_OK, intent);
			} else {
				Toast.makeText(this, responseBean.getMsg(), Toast.LENGTH_SHORT).show();
			}
			finish();
			break;
		case 17://设置管理员
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean responseBean0 = (ResponseBean) msg.obj;
			if (responseBean0 == null) {
				if(!isTimerOut_set){
					Toast.makeText(this,
							getResources().getString(R.string.request_faith),
							Toast.LENGTH_SHORT).show();
				}else{
					isTimerOut_set=false;//打开阀门
				}
			} else if ("0000".equals(responseBean0.getCode())) {
				// A successful promotion returns `item` as "管理员", flagged by "setManager".
				item.setRoleName("管理员");
				Intent intent =new Intent();
				intent.putExtra("resultObject", item);
				intent.putExtra("setManager", true);
				setResult(Activity.RESULT_OK, intent);
			} else {
				Toast.makeText(this, responseBean0.getMsg(), Toast.LENGTH_SHORT).show();
			}
			finish();
			break;
		// Sent only by the watcher threads on timeout. The dialog is dismissed and the toast shown
		// only when a text is attached, but the activity closes either way.
		case 0://有错误
			String message=(String) msg.obj;
			if(message!=null){
				ProgressDialogUtil.dismissProgressDialog();
				Toast.makeText(this,
						message,
						Toast.LENGTH_SHORT).show();
			}
			finish();
			break;
		default:
			break;
		}
		// Returning false reports the message as not handled, so the Handler may also process it
		// itself.
		return false;
	}
}
