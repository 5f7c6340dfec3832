/*
 * Lets the current user report a circle member with one of three complaint types, one per text
 * item. Each item sends a single report request carrying the circle id, the current user as
 * accuser and memberId as defendant, and then closes the dialog. The request carries code 303
 * together with the handler supplied by whichever dialog opened this one.
 */
package com.evrelor.hy.circle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.request.RequestFromService;
import com.mimevio.utils.Const;
import com.mimevio.utils.UserHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ManipulateDialog4 extends Dialog {

	private Context context;
	private TextView titleTv, tv1, tv2, tv3;
	private int userId;
	private int memberId;
	private int circleId;
	
	private Handler handler;

	public ManipulateDialog4(Context context) {
		super(context);
	}

	public ManipulateDialog4(Context context, int theme, int circleId, int userId, int memberId, Handler handler) {
		super(context, theme);
		this.memberId = memberId;
		this.userId = userId;
		this.context = context;
		this.circleId = circleId;
		this.handler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_main_dialog5);
		titleTv = (TextView) findViewById(R.id.circle_main_dialog5_title);
		tv1 = (TextView) findViewById(R.id.circle_main_dialog5_tv1);
		tv2 = (TextView) findViewById(R.id.circle_main_dialog5_tv2);
		tv3 = (TextView) findViewById(R.id.circle_main_dialog5_tv3);

		// The items map one to one onto complainType values: the first sends 1, the second 2, the
		// third 3.
		tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reportMember(1);
				cancel();
			}
		});
		tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reportMember(2);
				cancel();
			}
		});
		tv3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reportMember(3);
				cancel();
			}
		});
	}
	
	private void reportMember(int type) {
		// This local String from UserHelper, not the int userId field, is what goes out as
		// accuserMemId and as the request's user id.
		String userId = UserHelper.getUserId(context);
		RequestBean item = new RequestBean();
		try {
			// accuserMemId is put as a JSON string, while defendantMemId and complainType are put
			// as numbers.
			item.setData(new JSONObject().put("circleId", circleId).put(
					"accuserMemId", userId).put(
							"defendantMemId", memberId).put(
									"complainType", type));
			item.setUserId(userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		item.setServiceURL(Const.Q_MEMEBER_REPORT);
		// 303 marks this as the report request on the shared handler, next to the 304 and 305 used
		// by the admin dialogs.
		RequestFromService service = new RequestFromService(handler, item, 303);
		service.execute();
		// Shown right after execute returns, before any reply can reach handler.
		Toast.makeText(context, "举报成功", Toast.LENGTH_SHORT).show();
	}
}
