/*
 * Shows the first chosen photo with its lighter name laid over it, lets the user pick at most one
 * share target, and passes everything on to SelCircleActivity for publishing. onCreate prepares
 * the storage bucket and the share helper, then runs initViews, initDatas and initListeners in
 * that order. The photo list arrives as a serialized FixPhotoes under "bean". It is replaced when
 * the editor returns with request code 3. The button listeners keep the three share flags mutually
 * exclusive, and the publish click reads them.
 */
package com.evrelor.hy.issue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.aliyun.mbaas.oss.model.AccessControlList;
import com.aliyun.mbaas.oss.storage.OSSBucket;
import com.evrelor.hy.MainActivity;
import com.evrelor.hy.R;
import com.evrelor.hy.utils.DisplayUtil;
import com.evrelor.hy.utils.ImagePosition;
import com.evrelor.hy.utils.SharePlatUtils;
import com.evrelor.hy.utils.StaticIntegerFlags;
import com.evrelor.hy.utils.StaticStringFlags;
import com.mimevio.activity.dynamic.FlusCircleActivity;
import com.mimevio.bean.dynamic.LighterBean;
import com.mimevio.bean.dynamic.PlublishDynamicBean;
import com.mimevio.bean.dynamic.PublishCircleBean;
import com.mimevio.bean.photoes.ChoosedPhotoes;
import com.mimevio.images.utils.FixPhotoes;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class IssueLighterActivity extends Activity implements View.OnTouchListener {
	private List<ChoosedPhotoes> fixPhotoes;
	private List<PublishCircleBean> selectDatas = null;
	private ImageView backIV,imgIV;
	private TextView issueTV;
	private RadioButton wechatCB,sinaCB,qqCB;
	private AbsoluteLayout absoluteLayout;
	private PlublishDynamicBean pulshBean;
	private WeakReference<IssueLighterActivity> mIssueActivity;
	private SharePlatUtils sharePlatUtils;
	private FixPhotoes fBean;
	private ImagePosition imagePosition;
	private String locationStr = "";
	private static String local = "file://";
	private boolean checkQQ = false,checkWeiXin = false,checkSina = false;
	private RadioGroup radioGroup;
	private ArrayList<String> successImages;

	//微信分享
	private IWXAPI api;
	// qq分享
	public Tencent mTencent;

	//阿里存储引用
	public OSSBucket sampleBucket;
	private PublishCircleBean publishCircleBean = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.issuedama_layout);
		MainActivity.ISSUE_FLAG = StaticIntegerFlags.ISSUE_TAG.flag;
		sampleBucket = new OSSBucket("hy2015");
    	sampleBucket.setBucketHostId("oss-cn-hangzhou.aliyuncs.com");
    	sampleBucket.setBucketACL(AccessControlList.PUBLIC_READ);
		sharePlatUtils = new SharePlatUtils();
		mIssueActivity = new WeakReference<IssueLighterActivity>(IssueLighterActivity.this);
		imagePosition = new ImagePosition();
		// initViews must run first, because initDatas draws into imgIV and absoluteLayout and
		// initListeners attaches to the buttons; otherwise those fields would still be null.
		initViews();
		initDatas();
		initListeners();
	}
	private void initViews() {
		radioGroup = (RadioGroup) findViewById(R.id.issuedama_radiogroup);
		backIV = (ImageView) findViewById(R.id.issuedama_back);
		issueTV = (TextView) findViewById(R.id.issuedama_issuetv);
		wechatCB = (RadioButton) findViewById(R.id.issuedama_sharetowechat);
		sinaCB = (RadioButton) findViewById(R.id.issuedama_sharetosina);
		qqCB = (RadioButton) findViewById(R.id.issuedama_sharetoqq);
		absoluteLayout = (AbsoluteLayout) findViewById(R.id.issuedama_light);
		imgIV = (ImageView) findViewById(R.id.issuedama_img);
	}

	private void initListeners() {
		backIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showComfirmDialog();
			}


		});
		issueTV.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// At least one photo is required; with an empty list a toast asks for an image
				// instead of navigating.
				if(fixPhotoes.size() > 0) {
					Intent intent = new Intent();

					// The photo list goes to SelCircleActivity through its static field, not
					// through the intent, so it must be set before startActivity.
					SelCircleActivity.fixPhotoes = fixPhotoes;
					intent.putExtra(StaticStringFlags.IssueLocation.flag, locationStr);
					intent.putStringArrayListExtra(StaticStringFlags.IssueSuccessImg.flag, successImages);
					// The circle extra is added only when this screen itself received one;
					// otherwise the extra is absent.
					if(publishCircleBean != null) {
						intent.putExtra(StaticStringFlags.PublishCircleBean.flag, publishCircleBean);
					}
					// The share target becomes one string: empty when nothing is checked,
					// otherwise WeChat wins over Sina and Sina over QQ. For example, checkSina
					// true with the others false gives IssueShareSina.
					if (!checkQQ && !checkSina && !checkWeiXin) {//不分享
						intent.putExtra(StaticStringFlags.IssueShareFlag.flag, "");
					} else if (checkWeiXin) {
						intent.putExtra(StaticStringFlags.IssueShareFlag.flag, StaticStringFlags.IssueShareWX.flag);
					} else if (!checkWeiXin&&checkSina) {
						intent.putExtra(StaticStringFlags.IssueShareFlag.flag, StaticStringFlags.IssueShareSina.flag);
					} else if (!checkWeiXin &&!checkSina&&checkQQ) {
						intent.putExtra(StaticStringFlags.IssueShareFlag.flag, StaticStringFlags.IssueShareQQ.flag);
					}
					// Content is always sent as an empty string from this screen.
					intent.putExtra(StaticStringFlags.IssueContent.flag, "");
					intent.setClass(IssueLighterActivity.this, SelCircleActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(IssueLighterActivity.this, "请至少上传一张图片！", Toast.LENGTH_SHORT).show();
				}
			}
		});

		wechatCB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A RadioGroup will not uncheck a button that is tapped again, so a second tap
				// clears the whole group and resets this flag. A first tap clears the other two
				// flags and checks this button, which keeps at most one flag true.
				if (checkWeiXin) {
					checkWeiXin = false;
					radioGroup.clearCheck();
				} else {
					checkQQ = false;
					checkSina = false;
					checkWeiXin = true;
					
					radioGroup.check(wechatCB.getId());
				}
			}
		});

		// Same toggle rule as the WeChat button, applied to Sina.
		sinaCB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkSina) {
					checkSina = false;
					radioGroup.clearCheck();
				} else {
					checkQQ = false;
					checkWeiXin = false;
					checkSina = true;
					
					radioGroup.check(sinaCB.getId());
				}
			}
		});

		// Same toggle rule as the WeChat button, applied to QQ.
		qqCB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkQQ) {
					checkQQ = false;
					radioGroup.clearCheck();
				} else {
					checkSina = false;
					checkWeiXin = false;
					checkQQ = true;
					radioGroup.check(qqCB.getId());
				}
			}
		});		
	}

	private void initDatas() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
		// 将该app注册到微信
		api.registerApp("YOUR_WEIXIN_APP_ID");
		mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", this);
		pulshBean = new PlublishDynamicBean();
		successImages = new ArrayList<String>();
		Intent intent = getIntent();
		// The starting intent must carry a FixPhotoes under "bean"; if the extra is missing, fBean
		// is null and the next line throws.
		fBean = (FixPhotoes)intent.getSerializableExtra("bean");
		fixPhotoes = fBean.getFixPhotoes();						

		// The preselected circle is optional. When present it becomes the only entry of
		// selectDatas; otherwise selectDatas stays null.
		Serializable object = intent.getSerializableExtra(StaticStringFlags.PublishCircleBean.flag);
		if(object != null) {
			publishCircleBean = (PublishCircleBean) object;
			selectDatas = new ArrayList<PublishCircleBean>();
			selectDatas.add(publishCircleBean);
		} else {
			selectDatas = null;
		}
		haveLighterNoLabler();
	}
	
	/**
	 * Draws the preview from the first photo only, and throws on an empty list. It uses the
	 * finished file when a final name is set, otherwise the original image path, then inflates the
	 * lighter name label over it.
	 */
	private void haveLighterNoLabler() {//显示第一张图片和名称，没有标签
		ChoosedPhotoes tmpFixPhont = fixPhotoes.get(0);
		if(tmpFixPhont.getFinalName() != null) {
			imgIV.setImageBitmap(BitmapFactory.decodeFile(tmpFixPhont.getFinalPathAndName()));
		} else {
			imgIV.setImageBitmap(BitmapFactory.decodeFile(tmpFixPhont.getImagePath()));
		}

		LighterBean lighterBean = fixPhotoes.get(0).getLighters();
		View view = LayoutInflater.from(this).inflate(R.layout.lighter_show_layout, null);
		TextView tv = (TextView) view.findViewById(R.id.lighterName);
		tv.setText(fixPhotoes.get(0).getLighters().getDamaName());
		// The stored left offset is scaled against the screen width in pixels, and the top offset
		// against 300dp converted to pixels, so the label lands at the same relative spot on any
		// screen.
		AbsoluteLayout.LayoutParams txtLP = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, 
				AbsoluteLayout.LayoutParams.FILL_PARENT, 
				imagePosition.getRealPosition(imagePosition.getScreenWidth(this), (float) lighterBean.getLeft()), 
				imagePosition.getRealPosition(DisplayUtil.dip2px(IssueLighterActivity.this, 300), (float) lighterBean.getTop()));
		absoluteLayout.addView(view, txtLP);
		
	}


	/**
	 * Writes the current list back into fBean before opening OperatorActivity at photo index it,
	 * so the editor sees the latest state. Its result comes back under request code 3.
	 */
	private class IntoEditorPager implements View.OnClickListener {
		private int it;

		public IntoEditorPager(int it) {
			this.it = it;
		}

		@Override
		public void onClick(View arg0) {
			fBean.setFixPhotoes(fixPhotoes);
			Intent intent = new Intent(IssueLighterActivity.this, OperatorActivity.class);
			intent.putExtra("bean", fBean);
			intent.putExtra("index", it);
			startActivityForResult(intent, 3);
		}		
	}	
	/**
	 * Confirming returns RESULT_OK to the caller with "ok" set to "error" and finishes; the
	 * negative button only dismisses the dialog.
	 */
	private void showComfirmDialog() {
		new MaterialDialog.Builder(this).content("是否取消发布?")
		.positiveText("确定").negativeText("取消")
		.callback(new MaterialDialog.ButtonCallback() {

			@Override
			public void onPositive(MaterialDialog dialog) {
				Intent intent = new Intent();
				intent.putExtra("ok", "error");
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onNegative(MaterialDialog dialog) {

			}
		})
		.show();		
	}


	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		switch (arg1.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Intent intent = new Intent(IssueLighterActivity.this, FlusCircleActivity.class);
			startActivityForResult(intent, 2);
			break;
		default:
			break;
		}
		return true;
	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:{
			// The back key shows the same confirmation as the back icon, but confirming only
			// finishes, without setting a result. Returning true stops the default back handling;
			// other keys go to the superclass.
			new MaterialDialog.Builder(this).content("是否取消发布?")
			.positiveText("确定").negativeText("取消")
			.callback(new MaterialDialog.ButtonCallback() {
				@Override
				public void onPositive(MaterialDialog dialog) {
					finish();
				}

				@Override
				public void onNegative(MaterialDialog dialog) {

				}
			})
			.show();
			flag = true;
			break;
		}
		default:
			flag = super.onKeyUp(keyCode, event);
			break;
		}
		return flag;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Umeng's SSO handler for this request code, if one exists, gets the result first,
		// whatever the result code.
		UMSsoHandler ssoHandler = sharePlatUtils.getmController().getConfig().getSsoHandler( requestCode) ;
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

		// Only successful results are applied. Code 3 replaces the photo list from the editor and
		// redraws the preview; code 5 stores the returned address in the publish bean and in
		// locationStr, which the publish click sends.
		if (resultCode == RESULT_OK) {			
			switch (requestCode) {
			case 3: {
				Serializable obj = data.getSerializableExtra("resultObject");
				if (obj != null) {
					fBean = (FixPhotoes) obj;
					fixPhotoes = fBean.getFixPhotoes();
					haveLighterNoLabler();
				}
				break;
			}
			case 5: {
				String address =  data.getStringExtra("resultObject");
				if (address != null) {
					pulshBean.setAddress(address);
					locationStr = address;
				}
				break;
			}
			default:
				break;
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart/onPageEnd and onResume/onPause are paired under the same page name so the
		// analytics tool counts this screen's visits and time.
		MobclickAgent.onPageStart("IssueLighterActivity"); //统计页面，"IssueLighterActivity"为页面名称
		MobclickAgent.onResume(this);

	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("IssueLighterActivity");	//"IssueLighterActivity"为页面名称
		MobclickAgent.onPause(this);
	}
}
