/*
 * Shows the installed version name and, on tap, asks the server for the latest version info. The
 * reply comes back through a Handler under what code 308. If the server's innerVersion differs
 * from the local version name, a dialog offers to open LauncherActivity.apkUrl in a viewer;
 * otherwise the hint text says the app is current. A weak reference to the activity lets the
 * handler ignore replies that arrive after the activity has gone or is finishing.
 */
package com.mimevio.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evrelor.hy.LauncherActivity;
import com.evrelor.hy.R;
import com.evrelor.hy.utils.AppUtils;
import com.evrelor.hy.widget.NetLoadingDialog;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.request.RequestFromService;
import com.mimevio.utils.Const;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class AboutActivity extends Activity implements View.OnClickListener {
	private TextView title;
	private View back;
	private TextView versionTv;
	private AppUtils appUtils;
	private TextView mentionTv;
	private View upateView;
	private NetLoadingDialog netLoadingDialog;
	private RequestFromService service;
	/**
	 * Read by the handler callback, which handles a reply only while this reference is set and the
	 * activity is not finishing.
	 */
	private WeakReference<AboutActivity> mLauncherActivity;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AboutActivity");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AboutActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_about_layout);
		netLoadingDialog = new NetLoadingDialog(this);
		mLauncherActivity = new WeakReference<AboutActivity>(this);
		// Used in initDatas to show the installed version name; the handler builds its own
		// AppUtils for the comparison.
		appUtils = new AppUtils();
		initViews();
		initListeners();
		initDatas();
	}

	private void initViews() {
		back = findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		versionTv = (TextView) findViewById(R.id.app_version);
		upateView = findViewById(R.id.updateversion);
		mentionTv = (TextView) findViewById(R.id.updateversiontv);
		mentionTv.setText("检测更新");
		mentionTv.setTextColor(getResources().getColor(R.color.main_red));
	}

	private void initListeners() {
		back.setOnClickListener(this);
		upateView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				netLoadingDialog.showLoading();
				requestNet();
			}
		});
	}

	private void initDatas() {
		title.setText(getResources().getString(R.string.personal_about_title));
		versionTv.setText("当前版本："+appUtils.getVersionName(this));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			this.finish();
		}
	}

	/**
	 * 请求最新版本信息
	 */
	private void requestNet() {
		RequestBean item = new RequestBean();
		item.setServiceURL(Const.LOAD_VERSION_INFO);
		item.setData(new JSONObject());
		// The Handler is passed with what code 308, which is the only case the callback handles.
		service = new RequestFromService(handler, item, 308);
		service.execute();
	}
	/**
	 * Initialized as a field at construction, so it exists before onCreate and any later tap on
	 * the update view.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Messages are skipped once the weak reference has been cleared or the activity is finishing.
			AboutActivity launcherActivity = mLauncherActivity.get();
			if (launcherActivity != null && !launcherActivity.isFinishing()) {
				switch (msg.what) {
				case 308:
					// The loading dialog is dismissed before the null check, so it closes for
					// every 308 reply handled.
					netLoadingDialog.dismiss();
					ResponseBean data = (ResponseBean) msg.obj;
					if (data == null) {
						break;
					}
					if ("0000".equals(data.getCode())) {
						try {
							// The record must be a JSON object with an innerVersion string;
							// anything else throws and is caught below without changing the UI.
							JSONObject json = new JSONObject(data.getRecord());
							String versionCode = json.getString("innerVersion");
							String localCode = new AppUtils()
									.getVersionName(AboutActivity.this);
							// Any difference in the strings triggers the dialog, whether the
							// server's version is higher or lower, since no ordering is compared.
							if (!versionCode.equals(localCode)) {
								new MaterialDialog.Builder(AboutActivity.this)
										.content("有新版本，是否下载?").positiveText("确定")
										.negativeText("取消")
										.callback(new MaterialDialog.ButtonCallback() {

											@Override
											public void onPositive(
													MaterialDialog dialog) {
												// With a null or empty apkUrl, choosing the positive
												// button does nothing beyond closing the dialog.
												if (LauncherActivity.apkUrl == null
														|| "".equals(LauncherActivity.apkUrl)) {

												} else {
													// 打开安装包下载地址
													Intent intent = new Intent();
													intent.setAction("android.intent.action.VIEW");
													Uri uri = Uri
															.parse(LauncherActivity.apkUrl);
													intent.setData(uri);
													startActivity(intent);
												}
											}

											@Override
											public void onNegative(
													MaterialDialog dialog) {

											}
										}).show();

							} else {
								mentionTv.setText("目前已经是最新版本");
								mentionTv.setTextColor(getResources()
										.getColor(R.color.deep_gray));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
			}
			return false;
		}

	});
}
