/*
 * Shows the splash layout while it checks for a new version and requests the first page of the
 * home feed, then opens MainActivity and finishes. The handler given to the feed request is the
 * only path forward. When it gets message 109, it parses the record into a JustForLauncherLoad and
 * posts the switch, so the splash stays up at least SPLASH_TIME after startTime. MainActivity
 * receives that object and ifLastVersionFlag as extras.
 */
package com.evrelor.hy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.evrelor.hy.bean.CircleDynamicDetail;
import com.evrelor.hy.bean.seribean.JustForLauncherLoad;
import com.evrelor.hy.networkutils.NetService;
import com.evrelor.hy.utils.StaticStringFlags;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.utils.UserHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 启动页：检测新版本，预加载首页第一页数据，然后进入主页面
 */
public class LauncherActivity extends Activity {

	//新版本的下载地址，及是否有新版本(1为有)，由NetService.checkUpdateApk写入
	public static String apkUrl = null;
	public static int ifLastVersionFlag = 0;

	//启动页至少显示的时间，版本检测的回复在此之前到达
	private static final long SPLASH_TIME = 1500;
	private long startTime;

	/**
	 * The handler reads the activity through this reference and ignores the message once the
	 * reference has been cleared.
	 */
	private WeakReference<LauncherActivity> launcherActivityWeakReference;

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			LauncherActivity launcherActivity = launcherActivityWeakReference.get();
			if (launcherActivity != null && msg.what == 109) {
				//首页第一页数据，取不到时由首页自己再请求
				final JustForLauncherLoad justForLauncherLoad = new JustForLauncherLoad();
				// The object above is created before these checks, so MainActivity gets the extra
				// even when the reply is null, has another code or fails to parse; in those cases
				// setDynamicDatas is never called.
				ResponseBean responseBean = (ResponseBean) msg.obj;
				if (responseBean != null && "0000".equals(responseBean.getCode())
						&& !TextUtils.isEmpty(responseBean.getRecord())) {
					try {
						Gson gson = new GsonBuilder().create();
						ArrayList<CircleDynamicDetail> dynamicDatas = gson.fromJson(responseBean.getRecord(),
								new TypeToken<ArrayList<CircleDynamicDetail>>() {}.getType());
						justForLauncherLoad.setDynamicDatas(dynamicDatas);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// This is the remaining splash time, measured on the same uptime clock as
				// startTime. With SPLASH_TIME 1500, a reply 900 ms after start waits 600 ms. A
				// reply after 2300 ms gives -800, which Math.max turns into 0, so the switch runs
				// at once.
				long wait = SPLASH_TIME - (SystemClock.uptimeMillis() - startTime);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						openMainView(justForLauncherLoad);
					}
				}, Math.max(0, wait));
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher_layout);
		launcherActivityWeakReference = new WeakReference<LauncherActivity>(this);
		startTime = SystemClock.uptimeMillis();

		NetService netService = NetService.getInstance();
		//检测版本更新
		netService.checkUpdateApk(this);
		//预加载首页数据，未登录时 id=-9999
		if (UserHelper.isUserLogin(this)) {
			netService.requestDeseData(handler, UserHelper.getUserId(this), 1, this);
		} else {
			netService.requestDeseData(handler, "-9999", 1, this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	/**
	 * 进入主页面
	 */
	private void openMainView(JustForLauncherLoad justForLauncherLoad) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("lastVersion", ifLastVersionFlag);
		intent.putExtra(StaticStringFlags.JustForLauncherData.flag, justForLauncherLoad);
		startActivity(intent);
		// Finishing takes the splash off the back stack, so Back from the main page does not
		// return here.
		finish();
	}
}
