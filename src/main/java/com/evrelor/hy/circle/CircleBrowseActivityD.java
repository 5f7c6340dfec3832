/*
 * Shows a circle's header (title, description, logo, background and up to five tags) while the
 * user browses that circle, and embeds CircleBrowseFragment below it. onCreate runs initToolbar,
 * initView, initListener and initDatas in that order. initDatas reads the launching intent, fills
 * the header, starts a detail request and adds the fragment. Replies arrive at the single handler
 * field: code 114 carries circle details that Gson parses to redraw the tag chips, and code 31
 * with response code "0000" opens CircleJoinedActivityD with the same circle extras and closes
 * this screen. circleLog and backGroundUrl stay in fields so the logo click, the fragment
 * arguments and that hand-off can reuse them.
 */
package com.evrelor.hy.circle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrelor.hy.R;
import com.evrelor.hy.bean.Circle;
import com.evrelor.hy.bean.CircleTag;
import com.evrelor.hy.circle.childfragment.CircleBrowseFragment;
import com.evrelor.hy.networkutils.NetService;
import com.evrelor.hy.widget.ShowImagePopWindow;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class  CircleBrowseActivityD extends AppCompatActivity {
	/**
	 * Parsed from the "id" string extra and then used for the detail request, the join request,
	 * the fragment arguments and the joined-screen intent.
	 */
	private int circleId;
	private RelativeLayout recyclerRelativeLayout;
	private String userId;
	private String backGroundUrl;
	private String circleLog;
	private String circleTitle;
	private String circleDesc;
	private TextView title;
	private TextView titleInfo;
	private ImageView circlebackImg;
	private CoordinatorLayout parentView;
	private ImageView circleLogPhoto;
	private ShowImagePopWindow showImagePopWindow;
	/**
	 * Read only in the code-31 branch: when it is true, a null reply shows no toast and the flag
	 * is reset to false.
	 */
	private boolean isTimerOut_join = false;
	private TextView tag1;
	private TextView tag2;
	private TextView tag3;
	private TextView tag4;
	private TextView tag5;
	private Circle circleInfoBean;
	/**
	 * Starts as an empty list so updateTag can run before any details arrive; initCircleInfo
	 * replaces it with the parsed list.
	 */
	private List<CircleTag> circleLabels = new ArrayList<CircleTag>();
	private CollapsingToolbarLayout collapsingToolbarLayout;
	private Toolbar toolbar;
	private NetService netService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circlebrowsed_layout);
		// Order matters: initToolbar installs the toolbar as the support action bar before
		// initView calls getSupportActionBar(), which would otherwise return null, and initView
		// looks up the views that initListener and initDatas use.
		initToolbar();
		initView();
		initListener();
		initDatas();
	}
	
	private void initToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.mq_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The navigation icon closes this activity directly instead of using a declared
				// parent.
				finish();
			}
		});
	}
	 
	
	private void showBigImage() {
		// A new popup is built on each click, anchored to the coordinator root and showing the
		// logo URL; it is called only when circleLog is a non-empty string other than "null".
		showImagePopWindow = new ShowImagePopWindow(CircleBrowseActivityD.this, parentView, circleLog);
		showImagePopWindow.setFocusable(true);
		showImagePopWindow.showPopWindow();
	}

	private void initCircleInfo(String record) {
		// A null or empty record leaves the current tags as they are.
		if (!TextUtils.isEmpty(record)) {
			Gson gson = new GsonBuilder().create();
			circleInfoBean = gson.fromJson(record, Circle.class);
			// Replaces the whole label list with the parsed one, and updateTag then redraws the
			// chips from it.
			circleLabels = circleInfoBean.getCircleTags();
			updateTag();
		}
	}

	private void updateTag() {
		// All five chips are hidden first, so chips from an earlier, longer list don't stay
		// visible.
		tag1.setVisibility(View.GONE);
		tag2.setVisibility(View.GONE);
		tag3.setVisibility(View.GONE);
		tag4.setVisibility(View.GONE);
		tag5.setVisibility(View.GONE);
		if (circleLabels.size() > 0) {
			// Label i fills chip i+1, and labels past the fifth match no branch, so they are
			// ignored; with 3 labels, tag1 to tag3 show and tag4 and tag5 stay hidden.
			for (int i = 0; i < circleLabels.size(); i++) {
				CircleTag bean = circleLabels.get(i);
				if (i == 0) {
					tag1.setVisibility(View.VISIBLE);
					tag1.setText(bean.getTagName());
				}
				if (i == 1) {
					tag2.setVisibility(View.VISIBLE);
					tag2.setText(bean.getTagName());
				}
				if (i == 2) {
					tag3.setVisibility(View.VISIBLE);
					tag3.setText(bean.getTagName());
				}
				if (i == 3) {
					tag4.setVisibility(View.VISIBLE);
					tag4.setText(bean.getTagName());
				}
				if (i == 4) {
					tag5.setVisibility(View.VISIBLE);
					tag5.setText(bean.getTagName());
				}

			}
		}
	}

	private void addCircle(int circleId, int userId) {
		netService = NetService.getInstance();
		// The request carries this activity's handler, so its reply comes back as a message there;
		// the progress dialog is shown right after sending.
		netService.requestSquareJoinData(handler, circleId, userId, CircleBrowseActivityD.this);
		ProgressDialogUtil.showProgressDialog(findViewById(R.id.parentView), this, getString(R.string.q_join_tip),
				getString(R.string.q_option_request_tip));
	}

	private void initDatas() {
		Intent intent = getIntent();                                
		userId = UserHelper.getUserId(this);
		// The "id" extra must be a decimal string; if it is missing or not numeric, parseInt
		// throws NumberFormatException and onCreate fails.
		circleId = Integer.parseInt(intent.getStringExtra("id"));
		backGroundUrl = intent.getStringExtra("backGroundUrl");
		circleLog = intent.getStringExtra("circleLog");
		circleTitle = intent.getStringExtra("circleTitle");
		circleDesc = intent.getStringExtra("circleDesc");
		titleInfo.setText(circleDesc);
		collapsingToolbarLayout.setTitle(circleTitle);
		title.setText(circleTitle);

		// The logo falls back to a bundled drawable when the URL is null, empty or the literal
		// string "null".
		if (circleLog != null && !"".equals(circleLog) && !"null".equals(circleLog)) {
			ImageLoader.getInstance().displayImage(circleLog, circleLogPhoto);
		} else {
			circleLogPhoto.setImageResource(R.drawable.mq_about);
		}
		// Without a usable URL, the background keeps the random drawable that initView chose.
		if (backGroundUrl != null && !"".equals(backGroundUrl) && !"null".equals(backGroundUrl)) {
			ImageLoader.getInstance().displayImage(backGroundUrl, circlebackImg);
		}
		// An empty description hides its view entirely instead of leaving a blank line.
		if (circleDesc == null || "".equals(circleDesc)) {
			titleInfo.setVisibility(View.GONE);
		}
		netService = NetService.getInstance();
		// The request is sent with this activity's handler, so the detail reply is processed there
		// on the main thread.
		netService.requestSquareInfoData(handler, circleId, this);// 获取circle具体信息

		FragmentManager fragmentManager = getSupportFragmentManager();
		CircleBrowseFragment circleBrowseFragment = new CircleBrowseFragment();
		Bundle bundle = new Bundle();
		// The fragment receives the id as an int under "sfCircleId", not under "id" as this
		// activity received it.
		bundle.putInt("sfCircleId", circleId);
		bundle.putString("backGroundUrl", backGroundUrl);
		bundle.putString("circleLog", circleLog);
		bundle.putString("circleTitle", circleTitle);
		circleBrowseFragment.setArguments(bundle);
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// After recreation, FragmentManager restores the earlier fragment into the container, so a
		// new one is added only when the container is empty; otherwise two fragments would stack.
		// commit runs in both cases, even on an empty transaction.
		if (fragmentManager.findFragmentById(R.id.circleinfo_recycler) == null) {
			fragmentTransaction.add(R.id.circleinfo_recycler, circleBrowseFragment);
		}

		fragmentTransaction.commit();
	}

	private void initListener() {
		circleLogPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Uses the same test as initDatas, so tapping the fallback logo opens nothing.
				if (circleLog != null && !circleLog.equals("") && !"null".equals(circleLog)) {
					showBigImage();
				}
			}
		});
	}

	private void initView() {
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbarLayout);
		parentView = (CoordinatorLayout) findViewById(R.id.circlebd_rootview);
		circlebackImg = (ImageView) findViewById(R.id.circleback_img);
		circleLogPhoto = (ImageView) findViewById(R.id.circleLogPhoto);
		recyclerRelativeLayout = (RelativeLayout) findViewById(R.id.circleinfo_recycler);
		tag1 = (TextView) findViewById(R.id.circletag1);
		tag2 = (TextView) findViewById(R.id.circletag2);
		tag3 = (TextView) findViewById(R.id.circletag3);
		tag4 = (TextView) findViewById(R.id.circletag4);
		tag5 = (TextView) findViewById(R.id.circletag5);
		titleInfo = (TextView) findViewById(R.id.title_info);
		title = (TextView) findViewById(R.id.title);

		tag1.setVisibility(View.GONE);
		tag2.setVisibility(View.GONE);
		tag3.setVisibility(View.GONE);
		tag4.setVisibility(View.GONE);
		tag5.setVisibility(View.GONE);

		// Math.random() returns a value in [0,1), so random ranges from 1 to 10; for example, 0.37
		// gives (int)(4.7) = 4, which picks circleinfoback_7. A background URL loaded later in
		// initDatas draws over this image.
		int random = (int) (1 + Math.random() * 10);
		if (random == 1) {
			circlebackImg.setImageResource(R.drawable.circleinfoback_1);
		} else if (random == 2) {
			circlebackImg.setImageResource(R.drawable.circleinfoback_2);
		} else if (random == 3) {
			circlebackImg.setImageResource(R.drawable.circleinfoback_2);
		} else if (random == 4) {
			circlebackImg.setImageResource(R.drawable.circleinfoback_7);
		} else if (random == 5) {
			circlebackImg.setImageResource(R.drawable.circleinfoback_5);
		} else if (random == 6) {
			circlebackImg.setImageResource(R.drawable.circleinfoback_5);
		} else if (random == 7) {
			circlebackImg.setImageResource(R.drawable.circleinfoback_7);
		} else if (random == 8) {
			circlebackImg.setImageResource(R.drawable.circleinfoback_8);
		} else if (random == 9) {
			circlebackImg.setImageResource(R.drawable.circleinfoback_9);
		} else if (random == 10) {
			circlebackImg.setImageResource(R.drawable.circleinfoback_10);
		}
		else {
			circlebackImg.setImageResource(R.drawable.circleinfoback_7);
		}
	}

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message message) {
			ResponseBean response;
			if (message.what == 31) {
				// Code 31 dismisses the progress dialog first, so it closes on every outcome.
				ProgressDialogUtil.dismissProgressDialog();
				response = (ResponseBean) message.obj;
				if (response == null) {
					if (!isTimerOut_join) {
						Toast.makeText(CircleBrowseActivityD.this,
								getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
					} else {
						isTimerOut_join = false;
					}
				} else {
					// Only "0000" counts as success; any other code shows the server's msg and
					// stays on this screen.
					if ("0000".equals(response.getCode())) {
						Toast.makeText(CircleBrowseActivityD.this, getResources().getString(R.string.add_circle_tip),
								Toast.LENGTH_SHORT).show();
						// The joined screen receives the id back as a string under "id" and the
						// title under "title", the same way this screen receives its own id.
						Intent intent = new Intent(CircleBrowseActivityD.this, CircleJoinedActivityD.class);
						intent.putExtra("circleLog", circleLog);
						intent.putExtra("backGroundUrl", backGroundUrl);
						intent.putExtra("id", String.valueOf(circleId));
						intent.putExtra("title", circleTitle);
						startActivity(intent);
						// Finishing removes the browse screen, so pressing back from the joined
						// screen skips it.
						finish();
					} else {
						Toast.makeText(CircleBrowseActivityD.this, response.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}

			} else if (message.what == 114) {
				response = (ResponseBean) message.obj;
				// For code 114, an empty or placeholder record ("", "[]" or "[null]") is ignored,
				// so the header keeps what the intent filled in.
				if (response != null && "0000".equals(response.getCode())) {
					if (response.getRecord() != null && !"[]".equals(response.getRecord())
							&& !"[null]".equals(response.getRecord()) && !"".equals(response.getRecord())) {
						// 圈子详情
						initCircleInfo(response.getRecord());
					}
				}
			}
			// Returning false lets the Handler's own handleMessage run as well, and for a plain
			// Handler that does nothing.
			return false;
		}
	});

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause, so Umeng's analytics session covers the time the
		// activity is in the foreground.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
