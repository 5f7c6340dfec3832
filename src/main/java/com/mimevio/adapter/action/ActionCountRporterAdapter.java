/*
 * Builds registrant rows whose buttons depend on typeIndex, which is fixed at construction. An
 * accept or reject tap sends an audit request through an AsyncTask on MQ_Service, and on success
 * removes the matching row and redraws. A sign-in tap sends through RequestFromService while a
 * progress dialog shows over pView. A separate thread waits up to 5000 ms for the result and posts
 * a failure message to a Handler built on the context. Sign-in therefore requires the context to
 * implement Handler.Callback.
 */
package com.mimevio.adapter.action;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.mimevio.bean.action.ActionCountReporterBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.download.AsynImageLoader;
import com.mimevio.request.RequestFromService;
import com.mimevio.service.MQ_Service;
import com.mimevio.service.MQ_ServiceImpl;
import com.mimevio.utils.Const;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.modifyview.XCRoundRectImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionCountRporterAdapter extends BaseAdapter{
	private Context context;
	private List<ActionCountReporterBean> datas;
	private AsynImageLoader asynImageLoader = new AsynImageLoader();
	private DecimalFormat dfloat = new DecimalFormat("#.00");
	/**
	 * Fixed at construction, this selects the button set that getView wires for every row.
	 */
	private int typeIndex;
	/**
	 * Parent view passed to ProgressDialogUtil when the sign-in dialog is shown.
	 */
	private View pView;
	class HoldView {
		XCRoundRectImageView pic;
		TextView name;
		TextView count;
		TextView moneyPersons;
		TextView buttonView;
		TextView cancelView;
	}
	/**
	 * If type-4 rows can be tapped, the context must implement Handler.Callback, because
	 * signRequest casts it.
	 */
	public ActionCountRporterAdapter(Context con,List<ActionCountReporterBean> result,int index,View view){
		this.pView = view;
		this.typeIndex = index;
		context = con;
		if(result == null){
			datas = new ArrayList<ActionCountReporterBean>();
		}else{
			datas = result;
		}
	}
	@Override
	public int getCount() {
		return datas.size();
	}
	
	@Override
	public ActionCountReporterBean getItem(int position) {
		return datas.get(position);
	}
	public void clearDatas(){
		datas.clear();
	}
	@Override
	public long getItemId(int pos) {
		return pos;
	}
	@Override
	public View getView(int pos, View view, ViewGroup vp) {
		HoldView holdView = null;
		if(view == null){
			holdView = new HoldView();
			LayoutInflater  flater = LayoutInflater.from(context);
			view = flater.inflate(R.layout.action_count_report_item_layout, null);
			holdView.pic = (XCRoundRectImageView) view.findViewById(R.id.pic);
			holdView.name = (TextView) view.findViewById(R.id.name);
			holdView.count = (TextView) view.findViewById(R.id.count);
			holdView.moneyPersons = (TextView) view.findViewById(R.id.moneyPersons);
			holdView.buttonView = (TextView) view.findViewById(R.id.buttonView);
			holdView.cancelView = (TextView) view.findViewById(R.id.cancelView);
			view.setTag(holdView);
		}else{
			holdView = (HoldView)view.getTag();
		}
		final ActionCountReporterBean itemBean = datas.get(pos);
		holdView.name.setText(itemBean.getUserAlias());
	
		holdView.count.setText(itemBean.getMemberCount());
		holdView.moneyPersons.setText(itemBean.getPerPrice());
		//typeIndex   0:所有已审核，1：全部未审核  2：分组未审核   3：已签到 4：全部未签到 5:已交费6:全部未缴费 7:到场人脉图 8:未到场人脉图
		switch (typeIndex) {
		case 0:
			holdView.buttonView.setVisibility(View.GONE);
			break;
		case 1:	//以下为未审核
			holdView.cancelView.setVisibility(View.VISIBLE);
			holdView.buttonView.setText("接受");
			holdView.buttonView.setBackgroundResource(R.drawable.shape_green);
			holdView.buttonView.setOnClickListener(new PassPower(context,itemBean,"1"));
			holdView.cancelView.setText("拒绝");
			holdView.cancelView.setBackgroundResource(R.drawable.shape_light_red);
			holdView.cancelView.setOnClickListener(new PassPower(context,itemBean,"2"));
			break;
		case 3:
			holdView.buttonView.setVisibility(View.GONE);
			break;
		case 4:
			holdView.buttonView.setText("签到");
			holdView.buttonView.setBackgroundResource(R.drawable.shape_green);
			holdView.buttonView.setOnClickListener(new SignLisetners(itemBean));
			break;
		case 5: 
			holdView.buttonView.setVisibility(View.GONE);
			break;
		case 6: 
			holdView.buttonView.setText("支付");
			holdView.buttonView.setBackgroundResource(R.drawable.shape_yellow_orange);
			break;
		case 7: 
			holdView.buttonView.setVisibility(View.GONE);
			break;
		case 8: 
			holdView.buttonView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// The avatar is requested again on every bind, with mq_about as the default drawable.
		asynImageLoader.showImageAsyn(holdView.pic, itemBean.getUserImage(), R.drawable.mq_about);
		return view;
	}
	//添加用户
		public final void addItem(ActionCountReporterBean person) {
			// Entries equal to one already held are skipped. Callers redraw with
			// notifyDataSetChanged.
			if (!datas.contains(person)) {
				datas.add(person);
			}
		}
		
		public void addDatas(List<ActionCountReporterBean> result){
			if (result != null && !result.isEmpty()) {
				for (ActionCountReporterBean person : result) {
					addItem(person);
				}
			}
		}
		/**
		 * Posts a sign-in built from circleId, actionId and userId JSON. It shows a progress
		 * dialog and runs RequestFromService, then starts a watcher thread on the result.
		 */
		private void signRequest(String actionCode,String ownerId,String cricleId){
			RequestBean reBean = new RequestBean();
			JSONObject jDatas = new JSONObject();
			try {
				jDatas.put("circleId", cricleId);
				jDatas.put("actionId", actionCode);
				jDatas.put("userId", ownerId);
				reBean.setData(jDatas);
			} catch (Exception e) {
				 
				// If a put fails, the exception is only printed and reBean has no data set, yet
				// the request is still sent.
				e.printStackTrace();
			}
			reBean.setServiceURL(Const.ACTION_SIGN);
			reBean.setUserId(UserHelper.getUserId(context));
			final RequestFromService service = new RequestFromService(context,
					reBean, 79);
			// Handler(Callback) binds to the calling thread's looper, so messages reach the
			// context's handleMessage on the thread that made the click.
			final Handler handler = new Handler((Handler.Callback) context);// 使用主线程的UI handler对象，在各自的完成函数中做处理
			// 启动获取数据的异步线程
			ProgressDialogUtil.showProgressDialog(pView, context, "提交签到",
					"请求提交中...");
			service.execute();
			// service.get blocks, so the wait runs on its own thread and not on the UI thread.
			// Only a timeout posts a message, with what 0 and the network-failure string as obj.
			// Interrupt and execution errors are only printed.
			Thread timer = new Thread() {
				public void run() {
					try {
						service.get(5000, TimeUnit.MILLISECONDS);
					} catch (InterruptedException e) {
						//接口请求出现异常
						 
						e.printStackTrace();
					} catch (ExecutionException e) {
						//接口请求出现异常
						 
						e.printStackTrace();
					} catch (TimeoutException e) {
						//接口请求出现异常
						 
						e.printStackTrace();
						Message msg = Message.obtain(
								handler,
								0,
								context
										.getString(R.string.request_net_faith));
						msg.sendToTarget();
					}

				}
			};
			timer.start();
		}
		/**
		 * Sign-in listener for type-4 rows. The user id sent comes from UserHelper for the
		 * context, not from the row's member.
		 */
		class SignLisetners implements View.OnClickListener{
			private ActionCountReporterBean item;
			public SignLisetners(ActionCountReporterBean item){
				this.item = item;
			}
			@Override
			public void onClick(View arg0) {
				signRequest(item.getActionId(),UserHelper.getUserId(context),item.getCircleId());
			}
			
		}
		/**
		 * Audit listener for type-1 rows. auditState holds the value sent to the server: "1" from
		 * the first button and "2" from the second.
		 */
		class PassPower implements View.OnClickListener{
			private Context context;
			private ActionCountReporterBean item;
			private String auditState;

	/**
	 * Each listener owns its own service instance, and doInBackground uses it off the UI thread.
	 */
	private MQ_Service mService = new MQ_ServiceImpl();

			public PassPower(Context context, ActionCountReporterBean item,
					String state) {
				this.context = context;
				this.item = item;
				this.auditState = state;
			}

			@Override
			public void onClick(View arg0) {
				clickPrize(item);
			}

			/**
			 * Sends the circle, action and member ids, the audit state and the acting user id to
			 * Const.ACTION_APPL_POWER. onPostExecute then runs on the UI thread and may change
			 * datas.
			 */
			public void clickPrize(final ActionCountReporterBean dBean) {
				final RequestBean reBean = new RequestBean();
				JSONObject jDatas = new JSONObject();

				try {
					jDatas.put("circleId", dBean.getCircleId());
					jDatas.put("actionId", dBean.getActionId());
					jDatas.put("userId", UserHelper.getUserId(context));
					jDatas.put("auditState", auditState);
					jDatas.put("memberId", dBean.getMemberId());
					reBean.setData(jDatas);
				} catch (JSONException e1) {
					 
					e1.printStackTrace();
				}
				reBean.setServiceURL(Const.ACTION_APPL_POWER);
				reBean.setUserId(UserHelper.getUserId(context));
				new AsyncTask<Void, Void, ResponseBean>() {
					private ResponseBean responseBean;

					@Override
					protected ResponseBean doInBackground(Void... params) {
						 // Any exception leaves responseBean null, and onPostExecute reports that
						 // with the request-failed toast.
						 try {
							responseBean = mService.requestService(reBean);
						} catch (Exception e) {
							//接口请求出现异常

							e.printStackTrace();
						}
						return responseBean;
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}

					@Override
					protected void onPostExecute(
							ResponseBean data) {
						super.onPostExecute(data);
					if(data == null){
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.request_faith), Toast.LENGTH_SHORT)
								.show();
					}else if("0000".equals(data.getCode())){
						// On code "0000" with a record, rows are matched by action id, circle id
						// and member id, so only the audited member is removed before refreshing. "0000"
						// without a record only shows a no-data toast. Any other code shows the
						// server's message.
						if (data.getRecord() != null) {
							// The loop runs from the end, so removing index i does not shift
							// indices still to be visited. memberId is compared as text through
							// String.valueOf.
							for(int i=datas.size()-1;i>=0;i--){
								if(datas.get(i).getActionId().equals(dBean.getActionId()) &&
										datas.get(i).getCircleId().equals(dBean.getCircleId()) &&
										String.valueOf(datas.get(i).getMemberId()).equals(String.valueOf(dBean.getMemberId()))){
									datas.remove(i);
								}
							}
							notifyDataSetChanged();
						}else{
							Toast.makeText(
									context,
									context.getResources().getString(
											R.string.respose_no_datas), Toast.LENGTH_SHORT)
									.show();
						}
					}else{
							Toast.makeText(
									context,
									data.getMsg(), Toast.LENGTH_SHORT)
									.show();
						}
					}
					private ActionCountReporterBean updateCurrBean(String record,ActionCountReporterBean dBean) throws JSONException{
						JSONObject holdJObject = new JSONObject(record);
						dBean.setAuditState(holdJObject.getString("auditStatus"));
						return dBean;
					}
				}.execute();
			}
		}
}
