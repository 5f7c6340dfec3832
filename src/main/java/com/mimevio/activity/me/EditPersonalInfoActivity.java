/*
 * Lets the user change their nickname, gender, province and signature through dialogs. Every
 * choice goes through updateUserInfo. That method records the pending field and value, sends one
 * update request with code 54, shows a progress dialog, and starts a watcher thread that waits up
 * to 5000 ms for the result. Either the reply (54) or the watcher's timeout message (0) ends up in
 * handleMessage, which dismisses the dialog and, on success, writes the sent value into the
 * matching field. The timeoutFinish flag is shared by the watcher thread and handleMessage so a
 * timed-out request is reported only once.
 */
package com.mimevio.activity.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.mimevio.bean.area.ProvinceBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.provider.enginner.AreaEngine;
import com.mimevio.request.RequestFromService;
import com.mimevio.utils.Const;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.modifyview.CircularImage;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

/**
 * 编辑个人信息
 */

public class EditPersonalInfoActivity extends Activity implements
		View.OnClickListener, Handler.Callback {

	private View userLogo;
	private View userLogoUpdateTrigger;
	private TextView userName;
	private View userNameUpdateTrigger;
	private TextView userGender;
	private View userGenderUpdateTrigger;
	private TextView userLocation;
	private View userLocationUpdateTrigger;
	private TextView userSignature;
	private View userSignatureUpdateTrigger;
	private View back;
	/**
	 * Loaded once in onCreate. The location dialog lists these provinces in the same order, so a
	 * dialog index is also an index into this list.
	 */
	private List<ProvinceBean> provinceDatas;
	/**
	 * The province picked most recently. handleMessage shows its name once the server accepts its
	 * code.
	 */
	private ProvinceBean provinceItem;
	/**
	 * Set by the watcher thread when no result arrives within 5000 ms, so that a later null reply
	 * does not show a second failure toast. handleMessage clears it whenever reply 54 arrives.
	 */
	private boolean timeoutFinish;
	/** The field and value of the last update sent, shown once the server accepts it. */
	private String updateKey;
	private String updateValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_personal_info_layout);
		initComponent();
		registerListener();
		initData();
	}

	private void initData() {
		// 读取省份数据
		provinceDatas = AreaEngine.quaryProvince(this);
	}

	private void registerListener() {
		back.setOnClickListener(this);
		userLogoUpdateTrigger.setOnClickListener(this);
		userNameUpdateTrigger.setOnClickListener(new UpdateUserNameClickListener());
		userGenderUpdateTrigger.setOnClickListener(this);
		userLocationUpdateTrigger.setOnClickListener(this);
		userSignatureUpdateTrigger.setOnClickListener(new UpdateUserSignatureClickListener());
	}

	private void initComponent() {
		back = findViewById(R.id.back);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.edit_personal_info);

		userLogo = (CircularImage) findViewById(R.id.user_logo);
		userLogoUpdateTrigger = findViewById(R.id.user_logo_update_trigger);
		userName = (TextView) findViewById(R.id.user_name);
		userNameUpdateTrigger = findViewById(R.id.user_name_update_trigger);
		userGender = (TextView) findViewById(R.id.user_gender);
		userGenderUpdateTrigger = findViewById(R.id.user_gender_update_trigger);
		userLocation = (TextView) findViewById(R.id.user_location);
		userLocationUpdateTrigger = findViewById(R.id.user_location_update_trigger);
		userSignature = (TextView) findViewById(R.id.user_signature);
		userSignatureUpdateTrigger = findViewById(R.id.user_signature_update_trigger);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			// Back always returns RESULT_OK with an empty intent, which carries none of the edited
			// values.
			this.setResult(RESULT_OK, new Intent());
			finish();
			break;
		case R.id.user_logo_update_trigger:
			// The logo trigger only shows a short toast; it sends no update.
			Toast.makeText(this, "干啥？", Toast.LENGTH_SHORT).show();
			break;

		case R.id.user_gender_update_trigger:
			// 用对话框数据更改
			final String[] sexName = new String[] { "女", "男" };
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择性别");
			builder.setSingleChoiceItems(sexName, -1,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							updateUserInfo("userSex", UserHelper
									.getUserSexCodeByName(sexName[item]));
							dialog.dismiss();
						}
					}).create().show();
			break;

		case R.id.user_location_update_trigger:
			// The names are built in provinceDatas order, so the dialog's item index picks the
			// matching bean. For example, item 2 sends the code of provinceDatas.get(2).
			final String[] proviceName = new String[provinceDatas.size()];
			for (int i = 0; i < provinceDatas.size(); i++) {
				proviceName[i] = provinceDatas.get(i).getProvinceName();
			}
			AlertDialog.Builder proBuilder = new AlertDialog.Builder(this);
			proBuilder.setTitle("请选择您的地区");
			proBuilder.setSingleChoiceItems(proviceName, -1,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							provinceItem = provinceDatas.get(item);
							updateUserInfo("province",
									provinceItem.getProvinceCode());
							dialog.dismiss();
						}
					}).create().show();

			break;

		default:
			break;
		}

	}

	private void updateUserInfo(String key, String value) {
		// Recorded before sending so handleMessage knows which field to fill on success. A second
		// update sent before the first reply overwrites both values.
		updateKey = key;
		updateValue = value;
		RequestBean requestBean = new RequestBean();
		try {
			JSONObject input = new JSONObject();
			input.put(key, value);
			requestBean.setData(input);
		} catch (Exception e) {
			ProgressDialogUtil.dismissProgressDialog();
			Toast.makeText(this, "请求的数据包装失败", Toast.LENGTH_SHORT).show();
			return;
		}
		requestBean.setServiceURL(Const.PERSONL_UPDATE);
		requestBean.setUserId(UserHelper.getUserId(this));
		final RequestFromService service = new RequestFromService(this,
				requestBean, 54);
		// Created on the calling UI thread with this activity as its callback, so message 0 from
		// the watcher thread is handled in handleMessage on that thread.
		final Handler handler = new Handler(this);
		ProgressDialogUtil.showProgressDialog(
				findViewById(R.id.parentView), this,
				getString(R.string.personal_update_userinfo),
				getString(R.string.personal_update_userinfo_tip));
		service.execute();
		// 超时未返回时提示网络请求失败
		new Thread() {
			@Override
			public void run() {
				try {
					service.get(5000, TimeUnit.MILLISECONDS);
				} catch (TimeoutException e) {
					e.printStackTrace();
					timeoutFinish = true;
					Message message = Message
							.obtain(handler, 0, getResources().getString(
									R.string.request_net_faith));
					message.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	class UpdateUserNameClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			final EditText et = new EditText(EditPersonalInfoActivity.this);
			et.setText(userName.getText().toString());
			new AlertDialog.Builder(EditPersonalInfoActivity.this)
					.setTitle("请输入您的昵称")
					.setIcon(android.R.drawable.ic_dialog_info).setView(et)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String content = et.getText().toString().trim();
							// The trimmed nickname must be non-empty and 4 to 20 characters long.
							// For example, "abc" (3) is refused with a toast and "abcd" (4) is
							// sent under "userAlias".
							if("".equals(content)){
								Toast.makeText(EditPersonalInfoActivity.this, "昵称不能为空！", Toast.LENGTH_SHORT).show();
							}else if(content.length()<4 ||content.length()> 20){
								Toast.makeText(EditPersonalInfoActivity.this, "昵称必须为4-20个字符", Toast.LENGTH_SHORT).show();
							}else {
								updateUserInfo("userAlias", content);
								dialog.dismiss();
							}
						}
					}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		}
	}

	class UpdateUserSignatureClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			final EditText et = new EditText(EditPersonalInfoActivity.this);
			// The current signature appears only as a hint, so the box starts empty.
			et.setHint(userSignature.getText().toString());
			// Caps typing at 15 characters, the same limit the confirm check uses.
			et.setFilters(new InputFilter[]{
				    new InputFilter.LengthFilter(15)
				});
			new AlertDialog.Builder(EditPersonalInfoActivity.this)
					.setTitle("请输入您的签名")
					.setIcon(android.R.drawable.ic_dialog_info).setView(et)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String content = et.getText().toString().trim();
							if (content.length() > 15) {
								Toast.makeText(EditPersonalInfoActivity.this, "签名长度不能超过30字符！", Toast.LENGTH_SHORT).show();
							}else{
								updateUserInfo("userSign",
										content);
								dialog.dismiss();
							}
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 54:
			// The progress dialog is dismissed for every reply 54, whether it succeeded or not.
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean bean = (ResponseBean) msg.obj;
			if (bean == null) {
				// If the timeout already showed its toast, a null reply only resets the flag;
				// otherwise the request-failure toast is shown.
				if (!timeoutFinish) {
					Toast.makeText(this,
							getResources().getString(R.string.request_faith),
							Toast.LENGTH_SHORT).show();
				} else {
					timeoutFinish = false;
				}
			} else {
				timeoutFinish = false;
				// On success the changed field shows the value that was sent.
				if (!"0000".equals(bean.getCode())) {
					Toast.makeText(this, bean.getMsg(), Toast.LENGTH_SHORT)
							.show();
				} else if ("userAlias".equals(updateKey)) {
					userName.setText(updateValue);
				} else if ("userSex".equals(updateKey)) {
					// The stored sex code is turned back into its display name.
					userGender.setText(UserHelper.getUserSexNameByCode(updateValue));
				} else if ("province".equals(updateKey)) {
					// Shows the chosen province's name, not the code that was sent.
					userLocation.setText(provinceItem.getProvinceName());
				} else if ("userSign".equals(updateKey)) {
					userSignature.setText(updateValue);
				}
			}
			break;

		case 0:
			// Message 0 comes only from the watcher thread and carries the network-failure text.
			String data = (String) msg.obj;
			if (data != null) {
				ProgressDialogUtil.dismissProgressDialog();
				Toast.makeText(this, data, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		// Returning false also lets the Handler's own handleMessage run.
		return false;
	}
}
