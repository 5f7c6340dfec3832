/*
 * Lets the user pick one fee option for an action, set a count with minus and plus buttons, and
 * submit a sign-up request. The action details come from CommonThreadPool, looked up by the string
 * in the intent extra "bean". RequestFromService sends the request. Its reply arrives in
 * handleMessage as what 75, which closes the screen and, on code "0000", returns RESULT_OK with
 * the count. Umeng page timing is started in onResume and ended in onPause.
 */
package com.mimevio.widget.modifyview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.mimevio.adapter.action.ActionReportAdapter;
import com.mimevio.bean.action.ActionDetailBean;
import com.mimevio.bean.action.ActionFeesBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.request.RequestFromService;
import com.mimevio.utils.CommonThreadPool;
import com.mimevio.utils.Const;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

public class ActionReportPopView extends Activity implements View.OnClickListener,
		Handler.Callback, AdapterView.OnItemClickListener {
	private View cancelButton, comfirmButton, pulsButton;
	private ListView list;

	private ActionReportAdapter adapter;
	private TextView totalPriceValue, inputNum;
	/**
	 * The last row clicked in the list; onClick instead reads the adapter's selected bean into a
	 * local of the same name.
	 */
	private ActionFeesBean item;

	private String actionId, userId, cricleId;

	private ActionDetailBean detailBean;
	
	private List<ActionFeesBean> datas;
	
	@Override
	public void onResume() {
		super.onResume();
		/**
		 * 在此页面中 获取当前Activity方法名 由于每个Activity中都有 所以使用一个变量代替，便于修改
		 */
		MobclickAgent.onPageStart("ActionReportPopView");
		// 必须重写此方法来获取上下文 手动统计时长
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		/**
		 * 结束当前Activity方法名
		 */
		MobclickAgent.onPageEnd("ActionReportPopView");
		// 手动统计时长
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_report_choice_layout);

		// Views must be found before listeners are attached, and both before initDatas fills them.
		initView();
		initListers();
		initDatas();
	}

	/**
	 * 初始化View对象
	 */
	private void initView() {
		list = (ListView) this.findViewById(R.id.listView);
		comfirmButton = this.findViewById(R.id.comfirmButton);
		cancelButton = this.findViewById(R.id.cancelButton);
		pulsButton = this.findViewById(R.id.pulsButton);
		totalPriceValue = (TextView) this.findViewById(R.id.totalPriceValue);
		inputNum = (TextView) this.findViewById(R.id.inputNum);
	}

	/**
	 * 初始化监听事件
	 */
	private void initListers() {
		comfirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		pulsButton.setOnClickListener(this);
		list.setOnItemClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		inputNum.setText("1");

		// The extra holds a lookup string, not the bean itself; the object is fetched from
		// CommonThreadPool with it.
		detailBean = (ActionDetailBean) CommonThreadPool.getTransferedObject(
				getIntent().getExtras().getString("bean"), 10000L);

		actionId = detailBean.getActId();
		userId = UserHelper.getUserId(this);
		cricleId = detailBean.getMqID();
		datas = detailBean.getFeedatas();

		// The first fee is preselected and all others cleared, so the adapter has a selection for
		// the price shown below when the list is not empty.
		if (datas != null) {
			for (int i = 0; i < datas.size(); i++) {
				if (i == 0) {
					datas.get(i).setSelect(true);
				} else {
					datas.get(i).setSelect(false);
				}
			}
		}
		adapter = new ActionReportAdapter(this, datas);
		list.setAdapter(adapter);
		totalPriceValue.setText(adapter.getSelectedBean().getFeePrice());
	}

	@Override
	public void onClick(View v) {
		ActionFeesBean item = adapter.getSelectedBean();
		switch (v.getId()) {
		case R.id.comfirmButton:
			// The text in totalPriceValue is what gets sent as the payment amount.
			reportRequest(cricleId, actionId, userId, adapter.getSelectedBean());
			break;
		case R.id.cancelButton:
			// The count never goes below 1; for example with count 3 and fee price "50", minus
			// gives count 2 and total "100".
			if (Integer.parseInt(inputNum.getText().toString()) > 1) {
				inputNum.setText(String.valueOf(Integer.parseInt(inputNum
						.getText().toString()) - 1));
				totalPriceValue
						.setText(String.valueOf(Integer.parseInt(inputNum
								.getText().toString())
								* Integer.parseInt(item.getFeePrice())));
			}
			break;
		case R.id.pulsButton:
			// Plus has no upper limit; the total is the new count times the fee price parsed as an
			// integer.
			inputNum.setText(String.valueOf(Integer.parseInt(inputNum.getText()
					.toString()) + 1));

			totalPriceValue.setText(String.valueOf(Integer.parseInt(inputNum
					.getText().toString())
					* Integer.parseInt(item.getFeePrice())));
			break;
		default:

			this.finish();
			break;
		}
	}

	/**
	 * 
	 * 报名请求体
	 */
	private void reportRequest(String circleId, String actId, String userId,
			ActionFeesBean it) {
		RequestBean item = new RequestBean();

		try {
			// If building the JSON throws, the stack trace is printed and the request is still
			// sent.
			item.setData(new JSONObject().put("circleId", circleId)
					.put("actionId", actId).put("userId", userId)
					.put("feeId", it.getFeeId())
					.put("insteadNum", it.getFeeLimit())
					.put("paymentAccount",
							totalPriceValue.getText().toString())
					.put("operType", "0"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		item.setServiceURL(Const.ACTION_REPORT);
		item.setUserId(UserHelper.getUserId(this));

		// The 75 here is the same value handleMessage matches for the reply.
		RequestFromService servcie = new RequestFromService(this, item, 75);
		// The dialog is shown before execute and dismissed when a 75 message arrives.
		ProgressDialogUtil.showProgressDialog(findViewById(R.id.parentView),
				this, "提交报名", "请求提交中...");
		servcie.execute();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {

		// Null reply shows a failure toast; code "0000" returns "ok" and reportedNum to the
		// caller; any other code shows the server's message. The activity finishes in all three
		// cases.
		case 75: {
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean data = (ResponseBean) msg.obj;
			if (data == null) {
				Toast.makeText(this, getResources().getString(R.string.request_faith),
						Toast.LENGTH_SHORT).show();
				this.finish();
			} else {
				if ("0000".equals(data.getCode())) {
					Intent intent = new Intent();
					intent.putExtra("ok", "ok");
					intent.putExtra("reportedNum", inputNum.getText().toString());
					
					setResult(RESULT_OK, intent);
					this.finish();
				} else {
					Toast.makeText(this, data.getMsg(), Toast.LENGTH_SHORT)
							.show();
					this.finish();
				}
			}
		}

			break;
		// A what of 0 carries a text message; the dialog is dismissed and the text shown only when
		// it is non-null.
		case 0:
			String data = (String) msg.obj;
			if (data != null) {
				ProgressDialogUtil.dismissProgressDialog();
				Toast.makeText(this, data, Toast.LENGTH_SHORT).show();
			}
			break;
		}

		// Returning false lets the Handler's own handleMessage run after this one as well.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// Picking a row resets the count to 1 and the total to that row's single price.
		item = adapter.getItem(arg2);
		inputNum.setText("1");
		totalPriceValue.setText(item.getFeePrice());
		updateStatusListeners(item);
	}

	/**
	 * Flips the row's select flag and hands the row to the adapter's updateDatas.
	 */
	private void updateStatusListeners(ActionFeesBean item) {

		if (item.isSelect()) {
			item.setSelect(false);
			adapter.updateDatas(item);
		} else {
			item.setSelect(true);
			adapter.updateDatas(item);
		}
	}

}
