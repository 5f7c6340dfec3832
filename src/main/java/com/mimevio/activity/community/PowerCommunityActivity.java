/*
 * Shows a community's join and browse permission settings, lets the user open an editor screen for
 * each one, and can dissolve the community after a confirmation dialog. Every server call and
 * editor screen is keyed by the "qId" extra from the launching intent. The two server calls go
 * through RequestFromService with codes 85 (load permissions) and 24 (dissolve), and handleMessage
 * switches on those same codes to read the reply. Replies from the editor screens come back
 * through onActivityResult, which overwrites the matching label with the text the editor returns.
 */
package com.mimevio.activity.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.request.RequestFromService;
import com.mimevio.utils.Const;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.modifyview.OptionPowerView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class PowerCommunityActivity extends Activity implements View.OnClickListener,Handler.Callback {
	
	private View back;
	private TextView title;
	private TextView nextButton;
	/**
	 * Tappable rows that open the join and browse permission editors; the two TextViews below show
	 * their current values.
	 */
	private View joinPower,browersPoer;
	private TextView joinPowerValue,browersPoerValue;
	private View loseQ;

	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PowerCommunityActivity");
		MobclickAgent.onResume(this); 
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PowerCommunityActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_managment_power_layout);
		initViews();
		initListensers();
		// Views and listeners must exist before the load starts, because its reply writes into
		// joinPowerValue and browersPoerValue.
		inintDatas();
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		back = findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		nextButton = (TextView) findViewById(R.id.createCommunity);
		joinPower = findViewById(R.id.joinPower);
		browersPoer = findViewById(R.id.browersPoer);
		joinPowerValue = (TextView) findViewById(R.id.joinPowerValue);
		browersPoerValue = (TextView) findViewById(R.id.browersPoerValue);
		loseQ = findViewById(R.id.loseQ);
	}

	/**
	 * 初始化监听，接下来有几个view需要点击事件
	 */
	private void initListensers() {
		back.setOnClickListener(this);
		joinPower.setOnClickListener(this);
		browersPoer.setOnClickListener(this);
		loseQ.setOnClickListener(this);
	}

	/**
	 * 初始化数据，设置标题并加载圈子权限
	 */
	private void inintDatas() {
		title.setText(getResources().getString(R.string.a_managment_power));
		// The shared layout's right-hand action button has no use on this screen, so it is hidden.
		nextButton.setVisibility(View.GONE);
		// If the "qId" extra is missing the id is null, and org.json's put drops a null value, so
		// the request would carry no id.
		loadCirclePrimiss(getIntent().getStringExtra("qId"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.joinPower) {
			Intent intent = new Intent(this, OptionPowerView.class);
			intent.putExtra("qId", getIntent().getStringExtra("qId"));
			intent.putExtra("flag", "join");
			// Request code 1 is matched by the join branch of onActivityResult; the "flag" extra
			// selects which permission the editor changes.
			startActivityForResult(intent, 1);
		} else if (v.getId() == R.id.browersPoer) {
			Intent intent = new Intent(this, OptionPowerView.class);
			intent.putExtra("qId", getIntent().getStringExtra("qId"));
			intent.putExtra("flag", "browers");
			// Request code 0 routes the editor's reply to the browse label.
			startActivityForResult(intent, 0);
		} else if (v.getId() == R.id.loseQ) {
			showComfirmDialog();
		} 
	}
	
	private void showComfirmDialog() {
		new AlertDialog.Builder(this).setTitle("确认")
				.setMessage("确定要解散圈子吗？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button sends the dissolve request; the negative button
						// just closes the dialog.
						loseCircle(getIntent().getStringExtra("qId"));
						dialog.dismiss();
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
	
	private void loadCirclePrimiss(String cicleId) {
		RequestBean item = new RequestBean();
		try {
			item.setData(new JSONObject().put("id", cicleId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		item.setServiceURL(Const.QUARY_Q_POWER);
		item.setUserId(UserHelper.getUserId(this));
		RequestFromService request = new RequestFromService(this, item,
				85);
		// The progress dialog is closed in handleMessage, in case 85 or in case 0 when an error
		// string arrives.
		ProgressDialogUtil.showProgressDialog(findViewById(R.id.parentView),
				this, "请求权限", "请求中...");
		request.execute();
	}

	private void loseCircle(String cicleId) {
		RequestBean item = new RequestBean();
		try {
			// The dissolve payload also records the current user as the last updater.
			item.setData(new JSONObject().put("id", cicleId).put(
					"lastUpdateUserId", UserHelper.getUserId(this)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		item.setServiceURL(Const.Q_MEMEBER_LOSE);
		item.setUserId(UserHelper.getUserId(this));
		RequestFromService request = new RequestFromService(this, item,
				24);
		ProgressDialogUtil.showProgressDialog(
				findViewById(R.id.parentView), this,
				getString(R.string.q_option_view_lose),
				getString(R.string.q_member_load_tip));
		request.execute();
	}

	/**
	 * Maps server codes to labels: joinPermission 1/2/3 become public, admin approval and owner
	 * approval, and browsePermission 1/2 become public and private. For example,
	 * {"joinPermission":"2","browsePermission":"1"} shows admin approval and public. Any other
	 * code leaves the label as it is, and a missing key makes getString throw before the later
	 * label is set.
	 */
	private void updateStatus(String data) throws JSONException{
		JSONObject value = new JSONObject(data);
		if("1".equals(value.getString("joinPermission"))){
			joinPowerValue.setText("公开");
		}
		else if("2".equals(value.getString("joinPermission"))){
			joinPowerValue.setText("管理员批准");
		}
		else if("3".equals(value.getString("joinPermission"))){
			joinPowerValue.setText("圈主批准");
		}
		if("1".equals(value.getString("browsePermission"))){
			browersPoerValue.setText("公开");
		}
		else if("2".equals(value.getString("browsePermission"))){
			browersPoerValue.setText("私密");
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) { 
			case 85  :
				ProgressDialogUtil.dismissProgressDialog();
				ResponseBean bean =  (ResponseBean) msg.obj;
				// A null reply means the request itself failed, so a generic failure toast is
				// shown instead of reading the code.
				if(bean == null){
					Toast.makeText(this, getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
					break;
				}
				// "0000" is the success code; the record is a JSON string holding both permission
				// codes.
				if("0000".equals(bean.getCode())){
					try {
						updateStatus(bean.getRecord());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else{
					Toast.makeText(this, bean.getMsg(), Toast.LENGTH_SHORT).show();
				}
				break;
			case 24 :
				ProgressDialogUtil.dismissProgressDialog();
				ResponseBean bean2 =  (ResponseBean) msg.obj;
				if(bean2 == null){
					Toast.makeText(this, getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
					break;
				}
				if("0000".equals(bean2.getCode())){
					// After a successful dissolve, the server record is passed back to the caller
					// under "ok" and this screen closes.
					Intent i = new Intent();
					i.putExtra("ok", bean2.getRecord());
					setResult(Activity.RESULT_OK, i);
					finish();
				}
				else{
					Toast.makeText(this, bean2.getMsg(), Toast.LENGTH_SHORT).show();
				}
				break;
			// Code 0 carries a plain message string; the dialog is closed only when a string is
			// present.
			case 0 : 
				String str = (String) msg.obj;
				if(str != null){
					ProgressDialogUtil.dismissProgressDialog();
					Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
				}
				break;
		}
		// Returning false tells the Handler this callback did not fully consume the message, so
		// the Handler's own handleMessage also runs.
		return false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both editors return their new label text under "ok"; a cancelled editor or one with no
		// data changes nothing.
		if (Activity.RESULT_OK == resultCode && data != null) {
			switch (requestCode) {
			case 0:// 浏览权限
				String ok = data.getStringExtra("ok");
				if (ok != null) {
					browersPoerValue.setText(ok);
				}
				break;
			case 1:// 加入权限
				String ok2 = data.getStringExtra("ok");
				if (ok2 != null) {
					joinPowerValue.setText(ok2);
				}
				break;
			default:
				break;
			}
		}
	}
	
}
