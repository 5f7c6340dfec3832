/*
 * Shows the personal settings screen: a column of SetButton rows for editing the profile, changing
 * the password, toggling push messages, rating the app, sending feedback, clearing cached images
 * and viewing app info, plus a log-out entry. onCreate builds the views, then wires listeners,
 * then loads data, so restoring the saved push flag runs through the checkbox listener. Row taps,
 * and focus gains that call performClick, both reach onClick, which opens other screens or starts
 * work. Background work reports to the UI thread through mHandler, while the log-out result comes
 * back through this class's own handleMessage. The profile-edit result is kept in isUpdate and
 * returned to the caller on exit.
 */
package com.mimevio.activity.personal.yuan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.evrelor.hy.AppContext;
import com.evrelor.hy.R;
import com.evrelor.hy.utils.AppUtils;
import com.evrelor.hy.utils.FileUtils;
import com.evrelor.hy.utils.StaticIntegerFlags;
import com.igexin.sdk.PushManager;
import com.mimevio.activity.login_register.ForgetPwdFirstStepActivity;
import com.mimevio.activity.login_register.LoginUserActivity;
import com.mimevio.activity.personal.AboutActivity;
import com.mimevio.activity.personal.FeedBackActivity;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.request.RequestFromService;
import com.mimevio.utils.Const;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * @Description :设置界面
 */
@SuppressLint("NewApi")
public class SetActivity extends Activity implements View.OnClickListener,Handler.Callback{
	
	private ImageView set_back;
	
	private SetButton photoBtn;
	
	private SetButton pwdBtn;
	
	private SetButton msgBtn;
	
	private CheckBox cb; 
	
	private SetButton assessBtn;
	
	private SetButton feedbackBtn;
	
	private SetButton releaseBtn;
	
	private SetButton aboutBtn;
	
	private View exitLogin;
	
	private ProgressDialog pd;
	
	private PackageManager mPackageManager = null;
	
	private AppUtils appUtils;
	private boolean isUpdate = false; // 编辑资料是否有更新，返回时回传给上一页面
	/**
	 * Request code for EditActivity; onActivityResult matches it to read the edit flag.
	 */
	private final int EDITMYSELF = 1;

	/**
	 * Set false the first time the photo row gains focus. Until then, that focus gain only
	 * restyles the row, and checkbox changes do not pull focus to the message row.
	 */
	private boolean ISFIRSTCLICK = true; // 第一次启动此页面时,控制其他Button项在焦点变化时是否更改点击选择状态
	
	/**
	 * The "loginuser" preferences hold the "push" flag; editor is created once in initDatas and
	 * reused by the checkbox listener.
	 */
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor editor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuan_set_main);
		
		appUtils=new AppUtils();
		
		initView();
		// Listeners must be attached before initDatas, because the push flag restored there is
		// saved and applied through the checkbox listener.
		initListener();
		
		initDatas();
	}
	
	/**
	 * @Description :  获取数据
	 */
	private void initDatas() {
		// Right-side text of the about row becomes "V " followed by the version name.
		aboutBtn.setDismissText("V "+appUtils.getVersionName(this));
		
		/**
		 * @Description : 查询设置应用的缓存
		 */
		getpkginfo("com.mimevio");
		
		mSharedPreferences = getSharedPreferences("loginuser",MODE_PRIVATE);
		// editor has to exist before setChecked below: a state change calls the checkbox listener,
		// which writes through editor.
		editor = mSharedPreferences.edit();
		// With no saved value the flag reads true, so push stays on by default.
		boolean checked = mSharedPreferences.getBoolean("push", true);
		// CompoundButton fires its listener only when the state actually changes, so the push SDK
		// is called here only if the saved flag differs from the checkbox's starting state.
		cb.setChecked(checked);
	}

	/** 
	 * 取得文件夹大小 
	 * @param file 
	 * @return 
	 * @throws Exception  
	 */  
	public long getFolderSize(File file) throws Exception{  
	    long size = 0;  
	    // If listFiles returns null, the exception is caught and the size summed so far is
	    // returned; the loop recurses into subdirectories.
	    try {  
	        File[] fileList = file.listFiles();  
	        for (int i = 0; i < fileList.length; i++)  
	        {  
	            if (fileList[i].isDirectory()){  
	                size = size + getFolderSize(fileList[i]);  
	            }else{  
	                size = size + fileList[i].length();  
	            }  
	        }  
	    } catch (Exception e) { 
	    	e.printStackTrace();  
	    }  
	    return size;  
	}  
	
	/**
	 * @Description :  初始化父控件
	 */
	public void initView(){
		set_back = (ImageView) findViewById(R.id.set_back);
		photoBtn = (SetButton) findViewById(R.id.set_btn_photo);
		pwdBtn = (SetButton) findViewById(R.id.set_btn_pwd);
		msgBtn = (SetButton) findViewById(R.id.set_btn_message);
		assessBtn = (SetButton) findViewById(R.id.set_btn_assess);
		feedbackBtn = (SetButton) findViewById(R.id.set_btn_feedback);
		releaseBtn = (SetButton) findViewById(R.id.set_btn_release);
		aboutBtn = (SetButton) findViewById(R.id.set_btn_about);
		
		exitLogin = findViewById(R.id.exitLogin);
		
		// The message row's inner checkbox carries the push on/off setting for this screen.
		cb = msgBtn.getCheakBox();
		
		initSetButton();
	}
	
	public void initListener(){
		set_back.setOnClickListener(this);
		photoBtn.setOnClickListener(this);
		pwdBtn.setOnClickListener(this);
		assessBtn.setOnClickListener(this);
		feedbackBtn.setOnClickListener(this);
		releaseBtn.setOnClickListener(this);
		aboutBtn.setOnClickListener(this);
		exitLogin.setOnClickListener(this);
		
		// Every row shares the same focus styling and click-on-focus handling through its own
		// MyOnFocusChangeListener instance.
		photoBtn.setOnFocusChangeListener(new MyOnFocusChangeListener());
		pwdBtn.setOnFocusChangeListener(new MyOnFocusChangeListener());
		assessBtn.setOnFocusChangeListener(new MyOnFocusChangeListener());
		feedbackBtn.setOnFocusChangeListener(new MyOnFocusChangeListener());
		aboutBtn.setOnFocusChangeListener(new MyOnFocusChangeListener());
		releaseBtn.setOnFocusChangeListener(new MyOnFocusChangeListener());
		msgBtn.setOnFocusChangeListener(new MyOnFocusChangeListener());
		
		msgBtn.setOnClickListener(this);
		// Saves the new flag with commit, then turns push on or off in the push SDK. Both taps on
		// the message row and the restore in initDatas land here.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean cheaked) {
				// After the first photo-row focus, a checkbox change also moves focus to the
				// message row so it shows as selected.
				if(!ISFIRSTCLICK){
					msgBtn.requestFocus();	
				}
				if(cheaked){
					editor.putBoolean("push", true);
					editor.commit();
					PushManager.getInstance().turnOnPush(SetActivity.this);

				}
				else{
					editor.putBoolean("push", false);
					editor.commit();
					PushManager.getInstance().turnOffPush(SetActivity.this);

				}
			}
		});		
	}
	
	/**
	 * Highlights the focused row in red and resets the row that lost focus to gray; each row also
	 * swaps its own on/off logo.
	 */
	private class MyOnFocusChangeListener implements View.OnFocusChangeListener
	{
		@SuppressLint("ResourceAsColor")
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus)
			{
				((SetButton) v).setImgEdit(R.drawable.set_btn_edit_on);
				((SetButton) v).setBackground(R.drawable.set_item_bg_on);
				((SetButton) v).setTextColor(R.color.main_red);
				((SetButton) v).setDismissTextColor(R.color.main_red);
			}else{
				((SetButton) v).setImgEdit(R.drawable.set_btn_edit_off);
				((SetButton) v).setBackground(R.drawable.set_item_bg_off);
				((SetButton) v).setTextColor(R.color.gray);
			}
			
			// Rows are focusable in touch mode, so a first tap only gives focus. performClick
			// makes that tap reach onClick. The photo row instead clicks only after its first
			// focus gain, whatever the input mode.
			switch (v.getId()) {
			case R.id.set_btn_photo:
				if(hasFocus){
					photoBtn.setImgLogo(R.drawable.set_btn_photo_on);
					if(!ISFIRSTCLICK){
						((SetButton) v).performClick();
					}
					ISFIRSTCLICK = false;	
				}else{
					photoBtn.setImgLogo(R.drawable.set_btn_photo_off);
				}
				break;
			case R.id.set_btn_pwd:
				if(hasFocus){
					pwdBtn.setImgLogo(R.drawable.set_btn_pwd_on);
					if(v.isInTouchMode())
						((SetButton) v).performClick();
				}else{
					pwdBtn.setImgLogo(R.drawable.set_btn_pwd_off);
				}
				break;
			case R.id.set_btn_message:
				if(hasFocus){
					msgBtn.setImgLogo(R.drawable.set_btn_message_on);
					if(v.isInTouchMode()){
						((SetButton) v).performClick();
					}
				}else{
					msgBtn.setImgLogo(R.drawable.set_btn_message_off);
				}
				break;
			case R.id.set_btn_assess:
				if(hasFocus){
					assessBtn.setImgLogo(R.drawable.set_btn_assess_on);
					if(v.isInTouchMode())
						((SetButton) v).performClick();
				}else{
					assessBtn.setImgLogo(R.drawable.set_btn_assess_off);
				}
				break;
			case R.id.set_btn_feedback:
				if(hasFocus){
					feedbackBtn.setImgLogo(R.drawable.set_btn_feedback_on);
					if(v.isInTouchMode())
						((SetButton) v).performClick();
				}else{
					feedbackBtn.setImgLogo(R.drawable.set_btn_feedback_off);
				}
				break;
			case R.id.set_btn_release:
				if(hasFocus){
					releaseBtn.setImgLogo(R.drawable.set_btn_release_on);
					if(v.isInTouchMode())
						((SetButton) v).performClick();
				}else{
					releaseBtn.setImgLogo(R.drawable.set_btn_release_off);
				}
				break;
			case R.id.set_btn_about:
				if(hasFocus){
					aboutBtn.setImgLogo(R.drawable.set_btn_about_on);
					if(v.isInTouchMode())
						((SetButton) v).performClick();
				}else{
					aboutBtn.setImgLogo(R.drawable.set_btn_about_off);
				}
				break;
			}
		}
	}
	
	/**
	 * 
	* @Description :  通过反射查询应用包的大小信息，结果回调到PkgSizeObserver
	* @param pkg
	 */
	public void getpkginfo(String pkg) {
		// Queries the package's size through reflection on getPackageSizeInfo. Any failure is
		// swallowed, and the result arrives asynchronously in PkgSizeObserver.
		PackageManager packageManager = this.getPackageManager();
		// 获取packagemanager的实例
		Method getPackageSizeInfo;
		try {
			getPackageSizeInfo = PackageManager.class.getMethod(
					"getPackageSizeInfo", String.class, IPackageStatsObserver.class);
			getPackageSizeInfo.invoke(packageManager, pkg,
					new PkgSizeObserver());

		} catch (Exception e) {
		}
	}
	
	/**
	 * 
	* @Description :  初始化SetButton
	 */
	@SuppressLint("NewApi")
	public void initSetButton(){
		photoBtn.setImgLogo(R.drawable.set_btn_photo_off);
		photoBtn.setText("编辑资料");
		
		pwdBtn.setImgLogo(R.drawable.set_btn_pwd_off);
		pwdBtn.setText("修改密码");
		
		assessBtn.setImgLogo(R.drawable.set_btn_assess_off);
		assessBtn.setText("评价我们");
		
		feedbackBtn.setImgLogo(R.drawable.set_btn_feedback_off);
		feedbackBtn.setText("意见反馈");
		
		aboutBtn.setImgLogo(R.drawable.set_btn_about_off);
		aboutBtn.setText("关于");
		
		msgBtn.setImgLogo(R.drawable.set_btn_message_off);
		msgBtn.setText("消息提醒");
		
		releaseBtn.setImgLogo(R.drawable.set_btn_release_off);
		releaseBtn.setText("清理缓存");
		
		// The cache row shows the total size of that directory, for example 1536 bytes gives
		// "1.50KB"; a missing directory shows "0.00KB".
		File file = new File(Const.Q_CREATE_PIC_PATH); 
		if(file.exists()){
			long tmpLong = getDirSize(file);
			releaseBtn.setDismissText(formatFileSize(tmpLong));
		}else{
			releaseBtn.setDismissText("0.00KB");
		}
	}
	
	/**
	 * 
	* @Description :  文件夹大小
	* @param file
	* @return
	 */
	public long getDirSize(File file) {   
	    //判断文件是否存在   
	    if (file.exists()) {   
	        //如果是目录则递归计算其内容的总大小   
	        if (file.isDirectory()) {   
	            // listFiles can return null for an unreadable directory; the null check then
	            // counts it as 0 bytes.
	            File[] children = file.listFiles();   
	            long size = 0;   
	            if (children != null)
	                for (File f : children)   
	                    size += getDirSize(f);   
	            return size;   
	        } else {//如果是文件则直接返回其大小,以字节为单位   
	            long size = file.length();    
	            return size;   
	        }   
	    } else {   
	        // A path that does not exist adds 0, so the recursion never fails on missing entries.
	        return 0;   
	    }   
	}
	
	@Override
	public void onClick(View v) {
		// Every row and the back icon share this handler, dispatched by view id.
		switch (v.getId()) {
		case R.id.set_back:
			/**
			 * @Description :  设置返回按钮
			 */
			Intent updateIntent = new Intent();
			// The back icon returns RESULT_OK with isUpdate so the caller knows whether the
			// profile was edited.
			updateIntent.putExtra("ifIsUpdate", isUpdate);
			setResult(Activity.RESULT_OK, updateIntent);
			this.finish();
			break;
		case R.id.set_btn_photo:// 编辑资料
			Intent intentPhoto = new Intent(this, EditActivity.class);
			this.startActivityForResult(intentPhoto, EDITMYSELF);
			break;
		case R.id.set_btn_pwd:// 忘记密码
			Intent intentPwd = new Intent(this, ForgetPwdFirstStepActivity.class);
			startActivity(intentPwd);
			break;
		case R.id.set_btn_message:
			// Toggling the checkbox here goes through the checkbox listener, which saves the flag
			// and switches push.
			if(cb.isChecked()){
				msgBtn.setCheakBox(false);
			}else{
				msgBtn.setCheakBox(true);
			}
			break;
		case R.id.set_btn_assess:// 应用市场评论
			// Opens this app's page in an installed app store through the market scheme.
			Uri uri = Uri.parse("market://details?id="+getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.set_btn_feedback:
			Intent intentFeedback = new Intent(this, FeedBackActivity.class);
			startActivity(intentFeedback);
			break;
		case R.id.set_btn_release:
			// Cache clearing runs off the UI thread, and clearCache reports back through mHandler
			// message 0.
			new Thread(new Runnable() {
				public void run() {
					clearCache();
				}
			}).start();
			break;
		case R.id.set_btn_about:// 关于
			Intent intentAbout = new Intent(this, AboutActivity.class);
			startActivity(intentAbout);
			break;
		case R.id.exitLogin:
			showComfirmDialog();
			break;
		default:
			break;
		}
	}
	
	
	/** 
	 * 
	 * @ClassName: PkgSizeObserver 
	 * @Description: 接收应用包大小查询结果的回调类
	 */
	class PkgSizeObserver extends IPackageStatsObserver.Stub {
		/*** 回调函数，
		 * @param pStats ,返回数据封装在PackageStats对象中
		 * @param succeeded  代表回调成功
		 */
	
		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
			
			// Runs on a binder thread, so the stats are handed to the UI thread through mHandler
			// as message 1.
			Message msg = mHandler.obtainMessage(1);
			Bundle data = new Bundle();
			data.putParcelable("PackageStats", pStats);
			msg.setData(data);
			mHandler.sendMessage(msg); 
			
		}
	}
	
	private void showComfirmDialog(){
		// The confirming "是" is set as the negative button and "否" as the positive. Only "是" sets
		// the main fragment flag and starts the log-out request.
		new AlertDialog.Builder(SetActivity.this)
		.setMessage("确定退出登录吗？")
		.setPositiveButton("否",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setNegativeButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppContext.mainFragmentFlag = StaticIntegerFlags.PlazaFragment;
				loginOutRequest(UserHelper.getUserId(SetActivity.this));
				dialog.dismiss();
			}
		}).show();
	}

	private void loginOutRequest(String userId) {
		RequestBean item = new RequestBean();
		try {
			
			// The log-out request carries an empty JSON body; only the service URL and user id
			// identify it.
			item.setData(new JSONObject());
		} catch (Exception e) {
			e.printStackTrace();
		}

		item.setServiceURL(Const.LOGIN_OUT);
		item.setUserId(UserHelper.getUserId(SetActivity.this));
		// 96 is the request code that handleMessage matches for the log-out result.
		RequestFromService service = new RequestFromService(SetActivity.this, item, 96);

		// The progress dialog stays up until handleMessage case 96 dismisses it.
		ProgressDialogUtil.showProgressDialog(findViewById(R.id.parentView), SetActivity.this, "退出应用", "正在退出...");
		service.execute();
	}
	 
	 /**
	  * Returns the total capacity of the data partition, block size times block count, not the
	  * space used.
	  */
	 private long getDataDirectorySize(){

		   File tmpFile = Environment.getDataDirectory();

		   if(tmpFile ==null) return 0;

		   String strDataDirectoryPath = tmpFile.getPath();

		   StatFs localStatFs = new StatFs(strDataDirectoryPath);

		   long size  = localStatFs.getBlockSize() * localStatFs.getBlockCount();

		   return size;

		  }
	 
	 
	
	/**
	 * Built with no explicit Looper during field initialization, so it runs on the main thread. It
	 * is the place for background results to touch views and show toasts.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(SetActivity.this, "清理成功 ！", Toast.LENGTH_SHORT).show();
				// After clearing, the cache row is reset directly to "0.00KB" rather than measured
				// again.
				releaseBtn.setDismissText("0.00KB");
				break;
			}
			return false;
		}
	});
	
	/**
	    * 清除图片缓存和缓存文件，完成后通知界面
	    */
	   private void clearCache() {
		   // Empties the image loader's memory and disk caches, then the app's own files, and only
		   // then posts message 0 so the toast follows the deletion.
		   ImageLoader.getInstance().clearMemoryCache();
		   ImageLoader.getInstance().clearDiskCache();
		   new FileUtils().delFiles();
			mHandler.sendEmptyMessage(0);
	   }
	   
	   /**
	    *     
	    * @Description :  格式化缓存文件
	    * @param length
	    * @return
	    */
	   public static String formatFileSize(long length) {
		   String result = null;
		   // Converts to float so the divisions below keep the fraction.
		   float lengthTmp = Float.parseFloat(String.valueOf(length));
		   DecimalFormat fnum = new DecimalFormat("##0.00");
		   // Thresholds are powers of 1024. For example 1048576 reaches the MB branch and gives
		   // "1.00MB", and 500 gives "500.00B".
		   if (length >= 1073741824) {
			   result = fnum.format(lengthTmp / (1024 * 1024 * 1024))
					   + "GB";
		   } else if (length >= 1048576) {
			   result = fnum.format(lengthTmp / (1024 * 1024)) + "MB";
		   } else if (length >= 1024) {
			   result = fnum.format(lengthTmp / (1024)) + "KB";
		   } else if (length < 1024) {
			   result = fnum.format(lengthTmp) + "B";
		   }
		   return result;
	   }
	   

	// 获取编辑资料页面的返回参数
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Only a RESULT_OK reply from EditActivity, request code EDITMYSELF, updates isUpdate.
			if (resultCode == Activity.RESULT_OK) {
				switch (requestCode) {
				
				case EDITMYSELF:
					isUpdate = data.getExtras().getBoolean("ifIsUpdate");
					break;
				}
			}

		}

		// 监听返回键
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only the first back press, with no key repeat, finishes with the isUpdate result,
			// like the back icon.
			if (keyCode ==  KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				// 设置返回键
				Intent updateIntent = new Intent();
				updateIntent.putExtra("ifIsUpdate", isUpdate);
				setResult(Activity.RESULT_OK, updateIntent);
				this.finish();
			}
			return false;
		}

		@Override
		public boolean handleMessage(Message msg) {
			// Receives the log-out response sent under code 96. A null response means the request
			// failed and shows the request_faith text.
			switch (msg.what) {
			case 96:
				ProgressDialogUtil.dismissProgressDialog();
				ResponseBean data = (ResponseBean) msg.obj;
				if (data == null) {
					Toast.makeText(SetActivity.this, getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
					return false;
				}
				String faith_code = data.getCode();
				// Code "0000" means success: the login status is cleared and the login screen
				// starts in a new task that replaces the existing back stack.
				if ("0000".equals(faith_code)) {
					UserHelper.updateUserLoginStatus(SetActivity.this, false);
					Intent intent = new Intent(SetActivity.this, LoginUserActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
				} else {
					// Any other code shows the server's own message and leaves the user on this
					// screen.
					Toast.makeText(SetActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		
			return false;
		}
	   
	
}
