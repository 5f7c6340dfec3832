/*
 * Lets the user type an invite code and join a private circle with it. Tapping the commit button
 * trims the text. If the text is not empty, requestNet shows a progress dialog and sends the code
 * with the numeric user id through RequestFromService. The reply comes back on handler, tagged
 * ConstURLLable.CONST_SercetCircle. Code "0000" opens CircleJoinedActivityD for the joined circle
 * and closes this screen, any other code shows the server's message in a dialog, and a null reply
 * shows a request-failed toast. onResume and onPause report this page to Umeng analytics.
 */
package com.evrelor.hy.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evrelor.hy.R;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.request.RequestFromService;
import com.mimevio.utils.Const;
import com.mimevio.utils.ConstURLLable;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 输入邀请码加入私密圈子
 */
public class SecretCircleActivity extends Activity {
	/**
	 * Lets handler check whether the activity still exists without keeping it alive; it is set in
	 * onCreate, before any request can be sent.
	 */
	private WeakReference<SecretCircleActivity> mainActivityWeakReference;
	private ImageView backBtn;
	private Button commitBtn;
	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secretcircle_layout);
		mainActivityWeakReference = new WeakReference<SecretCircleActivity>(this);
		backBtn = (ImageView) findViewById(R.id.secretcircle_back);
		editText = (EditText) findViewById(R.id.secretcircle_edit);
		commitBtn = (Button) findViewById(R.id.secretcircle_btn);

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		commitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String inviteNum = editText.getText().toString().trim();
				// The text is trimmed first, so an input of only spaces also counts as empty and
				// sends nothing.
				if ("".equals(inviteNum)) {
					Toast.makeText(SecretCircleActivity.this, "请输入邀请码", Toast.LENGTH_SHORT).show();
				} else {
					requestNet(inviteNum);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SecretCircleActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SecretCircleActivity");
		MobclickAgent.onPause(this);
	}

	private void requestNet(String inviteNum) {
		ProgressDialogUtil.showPrograssDialog(this);
		RequestBean item = new RequestBean();
		item.setServiceURL(Const.JOIN_SECRETCIRCLE);
		String userID = UserHelper.getUserId(this);
		item.setUserId(userID);
		try {
			JSONObject json = new JSONObject();
			json.put("inviteNum", inviteNum);
			// Integer.valueOf throws if the stored user id is not a number; the catch below then
			// closes the progress dialog and no request is sent.
			json.put("memberId", Integer.valueOf(userID));
			item.setData(json);
			RequestFromService service = new RequestFromService(handler, item, ConstURLLable.CONST_SercetCircle);
			service.execute();
		} catch (Exception e) {
			ProgressDialogUtil.dismissProgressDialog();
			e.printStackTrace();
		}
	}

	/**
	 * Created on the thread that builds the activity, so replies are handled where views can be
	 * touched; the progress dialog is closed for every reply with the matching what, whatever its
	 * outcome.
	 */
	private android.os.Handler handler = new android.os.Handler(new android.os.Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			SecretCircleActivity mainActivity = mainActivityWeakReference.get();
			// The activity has been collected, so the reply is dropped.
			if (mainActivity == null) {
				return false;
			}
			if (msg.what == ConstURLLable.CONST_SercetCircle) {
				ProgressDialogUtil.dismissProgressDialog();
				ResponseBean data = (ResponseBean) msg.obj;
				if (data == null) {
					Toast.makeText(SecretCircleActivity.this, getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
				} else if ("0000".equals(data.getCode())) {
					try {
						// 加入成功，进入该圈子
						JSONObject jsonItem = new JSONObject(data.getRecord());
						Intent intent = new Intent();
						intent.putExtra("id", jsonItem.getString("id"));
						intent.putExtra("title", jsonItem.getString("circleName"));
						intent.putExtra("circleLog", jsonItem.getString("logoPhotoUrl"));
						intent.setClass(SecretCircleActivity.this, CircleJoinedActivityD.class);
						startActivity(intent);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					new MaterialDialog.Builder(SecretCircleActivity.this)
					.title("温馨提示")
					.content(data.getMsg())
					.positiveText("确定")
					.callback(new MaterialDialog.ButtonCallback() {
						@Override
						public void onPositive(MaterialDialog dialog) {
						}

						@Override
						public void onNegative(MaterialDialog dialog) {
						}
					})
					.show();
				}
			}
			return false;
		}
	});
}
