/*
 * Fetches an invite code for the circle passed as the "circleId" int extra. Tapping the commit
 * button shows a progress dialog and sends a request tagged 310; the handler then puts the
 * returned "inviteNum" into the text view or shows a dialog on failure. The weak reference set in
 * onCreate lets the handler drop replies once the activity is gone.
 */
package com.evrelor.hy.circle;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evrelor.hy.R;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.request.RequestFromService;
import com.mimevio.utils.Const;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class CircleCodeActivity extends Activity {
	private WeakReference<CircleCodeActivity> mainActivityWeakReference;
	private RequestFromService service;
	private ImageView backBtn;
	private Button commitBtn;
	private TextView editText;
	private int circleId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circlecode_layout);
		mainActivityWeakReference = new WeakReference<CircleCodeActivity>(this);
		// Defaults to 0 when the extra is missing, and 0 is then sent as circleId.
		circleId = getIntent().getIntExtra("circleId", 0);
		backBtn = (ImageView) findViewById(R.id.set_back);
		editText = (TextView) findViewById(R.id.circlecode_edit);
		commitBtn = (Button) findViewById(R.id.circlecode_btn);
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		commitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestNet();
				
			}
		});
	}
	
	/**
	 * Each tap sends a new request. The 310 given to RequestFromService is the msg.what the
	 * handler matches, and the JSON body carries only circleId, while the user id is set on the
	 * bean itself.
	 */
	private void requestNet(){
		ProgressDialogUtil.showPrograssDialog(this);
		RequestBean item=new RequestBean();
		item.setServiceURL(Const.CREATE_SECRETCIRCLE_CODE);
		String userID=UserHelper.getUserId(this);
		item.setUserId(userID);
		try {
			JSONObject json=new JSONObject();
			json.put("circleId", circleId);
			item.setData(json);
			service=new RequestFromService(handler,item,310);
			service.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	private android.os.Handler handler = new android.os.Handler(new android.os.Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Once the reference is cleared or the activity is finishing, replies are dropped
			// before any dialog or view is touched.
			CircleCodeActivity mainActivity = mainActivityWeakReference.get();
			if(mainActivity==null || mainActivity.isFinishing()){
				return false;
			}
			switch (msg.what) {
			case 310:
				// Dismissed before any branch, so the dialog closes for null, success and error
				// replies alike.
				ProgressDialogUtil.dismissProgressDialog();
				ResponseBean data = (ResponseBean) msg.obj;
				// A null reply shows a fixed-text notice dialog; its button callbacks are empty,
				// so pressing the button just closes it.
				if(data==null){
					new MaterialDialog.Builder(CircleCodeActivity.this)
					.title("温馨提示")
					.content("输入的邀请码不正确")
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
				}else if("0000".equals(data.getCode())){
					 try {
						// The record must be a JSON object holding "inviteNum"; if parsing fails
						// or the key is absent, the exception is printed and the field keeps its
						// earlier text.
						JSONObject jsonItem=new JSONObject(data.getRecord());
						editText.setText(jsonItem.getString("inviteNum"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					// Any other response code shows the server's msg in the same dialog style.
					new MaterialDialog.Builder(CircleCodeActivity.this)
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
				
				break;
			default:
				break;
			}
			return false;
		}
	});
}
