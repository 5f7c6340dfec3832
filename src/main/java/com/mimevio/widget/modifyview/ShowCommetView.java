/*
 * Collects comment text and posts it to the server in one of two ways, chosen in initDatas from
 * the "actDetail" intent extra: an activity comment built from intent string fields, or a reply to
 * a DynamicBean fetched through CommonThreadPool. Each send listener checks the text, then starts
 * a RequestFromService tagged 78 or 101 under a progress dialog. handleMessage matches those tags,
 * dismisses the dialog, and on code "0000" either returns a result to the caller or broadcasts the
 * new comment count before finishing.
 */
package com.mimevio.widget.modifyview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evrelor.hy.MainActivity;
import com.evrelor.hy.R;
import com.mimevio.bean.dynamic.DynamicBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.request.RequestFromService;
import com.mimevio.utils.CommonThreadPool;
import com.mimevio.utils.Const;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论
 * 
 */
public class ShowCommetView extends Activity implements
		View.OnClickListener, Handler.Callback {
	private View sendButtonView;
	private View nullView;
	private EditText commetContent;
	
	/**
	 * Filled only on the "actDetail" path and passed unchanged to clickCommentRequest when the
	 * send button is pressed.
	 */
	private String actionId;
	private String userId;
	private String cricleId;
	private String feedProp;
	private String feedType;

	/**
	 * Set only on the dynamic path; handleMessage case 101 reads its dynamicId when broadcasting.
	 */
	private DynamicBean item;

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so analytics time only the visible span.
		MobclickAgent.onPageStart("ShowCommetView");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShowCommetView");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.show_comment_layout);

		// initView must run first, because initDatas attaches listeners to the views it finds.
		initView();
		initDatas();
	}

	private void initView() {
		sendButtonView = findViewById(R.id.sendButtonView);
		nullView = findViewById(R.id.nullView);
		commetContent = (EditText) findViewById(R.id.commetContent);
	}

	private void initDatas() {
		// Only the exact string "actDetail" selects the activity path; a missing extra or any
		// other value falls through to the dynamic path.
		if ("actDetail".equals(getIntent().getStringExtra("actDetail"))) {
			actionId = getIntent().getStringExtra("actionId");
			userId = getIntent().getStringExtra("userId");
			cricleId = getIntent().getStringExtra("cricleId");
			feedProp = getIntent().getStringExtra("feedProp");
			feedType = getIntent().getStringExtra("feedType");
			nullView.setOnClickListener(this);
			sendButtonView.setOnClickListener(new ShowActOnClickListener());
		} else {
			// The bean is looked up in CommonThreadPool by the key held in the "bean" extra, not
			// read from the Intent itself.
			item = (DynamicBean) CommonThreadPool.getTransferedObject(getIntent().getExtras().getString("bean"), 10000L);
			nullView.setOnClickListener(this);
			sendButtonView.setOnClickListener(new ShowOnClickListener(item));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nullView:
			finish();
			break;

		default:
			finish();
			break;
		}
	}
	/**
	 * 评论活动
	 */
	private void clickCommentRequest(String actionId,String userId,String cricleId,String feedProp,String feedType,
			String feedContent) {
		// feedPid carries actionId and feedFlag is always "0"; a JSON error is only printed and
		// the method still sends the request.
		RequestBean item = new RequestBean();
		try {
			item.setData(new JSONObject().put("circleId", cricleId)
					.put("feedPid", actionId).put("userId", userId)
					.put("feedProp", feedProp).put("feedType", feedType)
					.put("feedContent", feedContent).put("feedFlag", "0"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		item.setServiceURL(Const.ACTION_COMMENT);
		item.setUserId(UserHelper.getUserId(this));
		// Tag 78 is the case handleMessage uses for this reply.
		RequestFromService service = new RequestFromService(this, item, 78);
		ProgressDialogUtil.showProgressDialog(findViewById(R.id.parentView),this, "提交评论", "请求提交中...");
		service.execute();
	}
	/**
	 * 评论
	 * 
	 */
	public void clickPrize(DynamicBean dBean,String tvContext) {
		RequestBean item = new RequestBean();
			try {
				// replyToUserId is the dynamic's publisher, while replyUserId is the signed-in
				// user.
				item.setData(new JSONObject().put("circleId",dBean.getCircleId()).put("dynamicId", dBean.getDynamicId()).put("content", tvContext)
						.put("replyToUserId", dBean.getPublishUser().getUserId()).put("replyUserId",UserHelper.getUserId(this)));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		item.setServiceURL(Const.Q_DYNIMIC_COMMENT);
		item.setUserId(UserHelper.getUserId(this));
		// Tag 101 selects the dynamic-comment branch in handleMessage.
		RequestFromService service = new RequestFromService(this, item, 101);
		ProgressDialogUtil.showProgressDialog(findViewById(R.id.parentView),this, "发表评论", "请求中...");
		service.execute();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 78:
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean data = (ResponseBean) msg.obj;
			// A null reply shows a toast and leaves the screen open, so the user can send again.
			if (data == null) {
				Toast.makeText(this, getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
			} else {
				// On "0000" the server record goes back to the caller under "ok" with RESULT_OK.
				if ("0000".equals(data.getCode())) {
					Intent intent = new Intent();
					intent.putExtra("ok", data.getRecord());
					setResult(RESULT_OK, intent);
					finish();
					
				} else {
					Toast.makeText(this,data.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 101://发表评论
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean responseBean = (ResponseBean) msg.obj;
			if (responseBean == null) {
				Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
			} else {
				if ("0000".equals(responseBean.getCode())) {
					// Opened from a detail screen, the caller gets the record and the typed text
					// as a result; otherwise the count is broadcast to listeners.
					if ("dynamicDetail".equals(getIntent().getStringExtra("dynamicDetail"))) {
						Intent intent = new Intent();
						intent.putExtra("record", responseBean.getRecord());
						intent.putExtra("tvContext",commetContent.getText().toString());
						setResult(RESULT_OK, intent);
						finish();
					} else {
						try {
							// The record must be JSON with a "commentCount" field; if parsing
							// fails, the error is printed and the activity stays open.
							JSONObject reComment = new JSONObject(responseBean.getRecord());
							Intent mIntent = new Intent("com.mimevio.reciver.comment");
							mIntent.putExtra("commentNum", reComment.getString("commentCount"));
							mIntent.putExtra("dynamicId", item.getDynamicId());
							// Only receivers holding MainActivity.RECEIVER_PERMISSION get the
							// count and dynamicId.
							sendBroadcast(mIntent, MainActivity.RECEIVER_PERMISSION);
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		return false;
	}
	
	/**
	 * Holds the bean given at setup and checks the text before calling clickPrize.
	 */
	class ShowOnClickListener implements View.OnClickListener {
		private DynamicBean item;
		public ShowOnClickListener(DynamicBean item) {
			this.item = item;
		}
		@Override
		public void onClick(View v) {
			String commetContent1;
			commetContent1 = commetContent.getText().toString();
			// Empty text is refused; text over 250 chars, e.g. 251, is refused with a toast and
			// nothing is sent.
			if("".equals(commetContent1)){
				Toast.makeText(ShowCommetView.this, "内容不能为空！", Toast.LENGTH_SHORT).show();
			} else if(commetContent1.length()>250){
				Toast.makeText(ShowCommetView.this, "内容不能超过500个字符！", Toast.LENGTH_SHORT).show();
			} else {
				clickPrize(item,commetContent1);
			}
		}
	}
	
	/**
	 * Reads the activity's fields at click time, so it sees values set in initDatas.
	 */
	class ShowActOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String commetContent1;
			commetContent1 = commetContent.getText().toString();
			if("".equals(commetContent1)){
				Toast.makeText(ShowCommetView.this, "内容不能为空！", Toast.LENGTH_SHORT).show();
			} else if(commetContent1.length()>250){
				Toast.makeText(ShowCommetView.this, "内容不能超过500个字符！", Toast.LENGTH_SHORT).show();
			} else {
				clickCommentRequest(actionId, userId, cricleId, feedProp, feedType, commetContent1);
			}
		}
	}
}
