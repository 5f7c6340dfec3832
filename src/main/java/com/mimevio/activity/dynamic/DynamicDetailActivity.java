/*
 * Shows one post's detail screen, with a header holding the publisher, photos, text, reactions,
 * highlight and labels above a list of comments. From it the viewer can react, comment, reply,
 * delete their own comment and share. Each network call goes through RequestFromService with a
 * request code (89 detail, 111 reaction, 101 comment, 307 delete), and handleMessage branches on
 * that same code. onCreate wires the views and starts the detail load. Case 89 parses the JSON
 * into detailBean and calls refreshUI, whose delayed thread sends message 1 to the inner handler
 * to place label and highlight views. Reply and delete targets chosen in onItemClick stay in
 * fields until the next comment or delete request reads them.
 */
package com.mimevio.activity.dynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrelor.hy.AppContext;
import com.evrelor.hy.R;
import com.evrelor.hy.bean.IfFindLight;
import com.evrelor.hy.populartopics.PopularTopicActivity;
import com.evrelor.hy.utils.DisplayUtil;
import com.evrelor.hy.utils.ImagePosition;
import com.evrelor.hy.utils.WidgetUtils;
import com.evrelor.hy.widget.DelectPopWindow;
import com.evrelor.hy.widget.LoadingProImgDialog;
import com.mimevio.activity.personal.yuan.OtherActivity;
import com.mimevio.activity.square.SquareLikeDetailActivity;
import com.mimevio.adapter.square.SquareCommentAdapter;
import com.mimevio.bean.dynamic.DynamicBean;
import com.mimevio.bean.dynamic.DynamicCommentBean;
import com.mimevio.bean.dynamic.DynamicDetailBean;
import com.mimevio.bean.dynamic.DynamicLableBean;
import com.mimevio.bean.dynamic.DynamicPhotos;
import com.mimevio.bean.dynamic.DynamicPriseBean;
import com.mimevio.bean.dynamic.DynamicReplyToUser;
import com.mimevio.bean.dynamic.DynamicReplyerBean;
import com.mimevio.bean.dynamic.LightUser;
import com.mimevio.bean.dynamic.LighterBean;
import com.mimevio.bean.dynamic.PublishUser;
import com.mimevio.bean.dynamic.SyncCircleBean;
import com.mimevio.bean.login.LoginBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.download.AsynImageLoader;
import com.mimevio.request.RequestFromService;
import com.mimevio.utils.CommonThreadPool;
import com.mimevio.utils.Const;
import com.mimevio.utils.PatternUtils;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.TimeUtils;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.modifyview.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, item-click, touch and Handler.Callback listener, so every registered view
 * and every request result routes back into methods of this class.
 */
@SuppressLint("NewApi")
public class DynamicDetailActivity extends Activity implements
		View.OnClickListener, Handler.Callback, AdapterView.OnItemClickListener, View.OnTouchListener {
	private String TAG = "DynamicDetailActivity";
	/**
	 * Absolute-positioned container in the header that receives every label and highlight view at
	 * coordinates converted by ImagePosition.
	 */
	private AbsoluteLayout lableAndLighterContentView;
	private ImagePosition imagePosition;
	private LayoutInflater lf;
	private TextView lable = null;
	/**
	 * Every label and highlight view added to the container, kept so one click on the container
	 * can hide or show them all together.
	 */
	private List<View> lableAndLighterViews = new ArrayList<View>();
	/**
	 * True while those views are visible; flipped only by clicks on the container.
	 */
	private boolean isShowLablesAndLighters = true;
	/**
	 * Size of the label container, read when message 1 arrives after the delay thread.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Parsed post; null until the detail response is handled, and replaced by a new object on each
	 * parse.
	 */
	private DynamicDetailBean detailBean;
	private List<DynamicLableBean> lables;
	/**
	 * Highlight drawn by updateLighter; copied from detailBean in refreshUI only when someone has
	 * found it.
	 */
	private LighterBean lighters;
	private TextView timerView;
	private TextView address;
	private CircularImage perPic;
	/**
	 * Post summary handed over from the previous screen; only its dynamic id is used, to load the
	 * full detail.
	 */
	private DynamicBean trasferItem;
	private View headerView;
	/**
	 * Post id of the comment last tapped, sent with the delete request.
	 */
	private String dynamicId;
	private TextView nikName;
	private ImageView powerView;
	private HorizontalScrollView scroll;
	private View priseTypeView;
	private LinearLayout imageViews;
	/**
	 * Raw text of the comment box at the moment send was pressed.
	 */
	private String flagLight;
	/**
	 * Reply target set by tapping a comment; null means a new comment is addressed to the
	 * publisher. addCommentItem resets it after each accepted comment.
	 */
	private String toUserId = null;
	private String toUserName = null;
	private ImageView firstImage, priseButton, commentButton;
	private TextView webView, priserNum, commentNum, firstFindlighter,
			circleNum;
	private EditText commetContent;
	/**
	 * Text of the comment in flight, reused to build the local row once the server accepts it,
	 * since the box is cleared first.
	 */
	private String uploadContent;
	private View sendButtonView, fourView,
			createCommunity, intoPriserList, likePrise, coolPrise, happyPrise,
			sadPrise, cheerPrise, cancelPrise, cancelPriseView, thirdView,
			addressView;
	private LinearLayout priser;
	private SquareCommentAdapter commentAdapter;
	private List<DynamicCommentBean> commentDatas;
	/**
	 * Reactions on the post; the same list object is set into detailBean, so refilling it in place
	 * updates both.
	 */
	private List<DynamicPriseBean> prisePersons;
	private AsynImageLoader asynImageLoader;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private LoginBean userInfo;
	/**
	 * Publisher's id, opened in the profile screen when the avatar or name is tapped.
	 */
	private int otherUserId;
	private LoadingProImgDialog loadingDialog;
	/**
	 * List position tapped in onItemClick, read when the delete response comes back.
	 */
	private int delectPosition;
	/**
	 * replyUserId and commentId come from the tapped comment and, with dynamicId, make up the
	 * delete request.
	 */
	private String replyUserId;
	private String commentId;
	private View back;
	private String content;
	private TextView tv_content;

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing; onPageStart here pairs with onPageEnd in onPause.
		MobclickAgent.onPageStart("DynamicDetailActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DynamicDetailActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Avatars and photos all use these options: one placeholder for loading, empty URL and
		// failure, caching in memory and on disk, and RGB_565 decoding at two bytes per pixel
		// instead of four.
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mq_about)
				.showImageForEmptyUri(R.drawable.mq_about)
				.showImageOnFail(R.drawable.mq_about).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		setContentView(R.layout.square_detail_layout);
		loadingDialog = new LoadingProImgDialog(this, "正在加载数据，请耐心等待...");
		imagePosition = new ImagePosition();
		// The order matters: views must exist before listeners attach, and inintDatas needs the
		// ListView to set the adapter before it starts the load.
		initViews();
		initListensers();
		inintDatas();
		// userInfo is needed by refreshUI, addCommentItem and onItemClick; it is read here, after
		// the load request has been started.
		userInfo = UserHelper.getLoginUserInfo(this);
	}

	/**
	 * Looks up views from two trees. The bottom bar, reaction picker and list come from the
	 * activity layout, while the profile, photos, counters and label container come from the
	 * inflated header, which becomes the list's header row.
	 */
	private void initViews() {
		sendButtonView = findViewById(R.id.sendButtonView);
		cancelPrise = findViewById(R.id.cancelPrise);
		back = findViewById(R.id.back);
		listView = (ListView) findViewById(R.id.listView);
		priseButton = (ImageView) findViewById(R.id.priseButton);
		createCommunity = findViewById(R.id.createCommunity);
		commetContent = (EditText) findViewById(R.id.commetContent);
		cancelPriseView = findViewById(R.id.cancelPriseView);
		headerView = View.inflate(this, R.layout.square_detailbody_layout, null);
		scroll = (HorizontalScrollView) headerView.findViewById(R.id.square_detailbody_scroll);
		circleNum = (TextView) headerView.findViewById(R.id.circleNum);
		fourView = headerView.findViewById(R.id.fourView);
		thirdView = headerView.findViewById(R.id.thirdView);
		priseTypeView = findViewById(R.id.priseTypeView);
		addressView = headerView.findViewById(R.id.addressView);
		likePrise = findViewById(R.id.likePrise);
		coolPrise = findViewById(R.id.coolPrise);
		happyPrise = findViewById(R.id.happyPrise);
		sadPrise = findViewById(R.id.sadPrise);
		cheerPrise = findViewById(R.id.cheerPrise);
		intoPriserList = headerView.findViewById(R.id.intoPriserList);
		perPic = (CircularImage) headerView.findViewById(R.id.perPic);
		nikName = (TextView) headerView.findViewById(R.id.nikName);
		timerView = (TextView) headerView.findViewById(R.id.timerView);
		address = (TextView) headerView.findViewById(R.id.address);
		webView = (TextView) headerView.findViewById(R.id.ll_contentView);
		firstFindlighter = (TextView) headerView.findViewById(R.id.firstFindlighter);
		priserNum = (TextView) headerView.findViewById(R.id.priserNum);
		commentNum = (TextView) headerView.findViewById(R.id.commentNum);
		commentButton = (ImageView) headerView.findViewById(R.id.commentButton);
		firstImage = (ImageView) headerView.findViewById(R.id.firstImage);
		lableAndLighterContentView = (AbsoluteLayout) headerView.findViewById(R.id.lableAndLighterContentView);
		priser = (LinearLayout) headerView.findViewById(R.id.priser);
		imageViews = (LinearLayout) headerView.findViewById(R.id.imageViews);
		// With the header added, list position 0 is the header, which is why onItemClick subtracts
		// one from every position.
		listView.addHeaderView(headerView);
		powerView = (ImageView) headerView.findViewById(R.id.powerView);

	}

	private ListView listView;
	/**
	 * Handler created on the main thread for message 1, which is posted by the thread started in
	 * refreshUI; it records the container size and draws the labels and the found highlight.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			if(msg != null){
				switch (msg.what) {
				case 1:
					screenWidth = lableAndLighterContentView.getWidth();
					screenHeight = lableAndLighterContentView.getHeight();
					// Draws nothing if no post has been parsed yet.
					if (detailBean != null) {
						updateLableAndLighter();
					}
					break;

				default:
					break;
				}
			}
		};
	};
	
	
	/**
	 * All clicks go to onClick and list taps go to onItemClick; the photo scroll gets onTouch,
	 * which consumes nothing.
	 */
	private void initListensers() {
		back.setOnClickListener(this);
		sendButtonView.setOnClickListener(this);
		createCommunity.setOnClickListener(this);
		priseButton.setOnClickListener(this);
		lableAndLighterContentView.setOnClickListener(this);
		likePrise.setOnClickListener(this);
		coolPrise.setOnClickListener(this);
		happyPrise.setOnClickListener(this);
		sadPrise.setOnClickListener(this);
		cheerPrise.setOnClickListener(this);
		cancelPrise.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		perPic.setOnClickListener(this);
		fourView.setOnClickListener(this);
		scroll.setOnTouchListener(this);
		nikName.setOnClickListener(this);
	}

	private void inintDatas() {
		lf = LayoutInflater.from(this);
		commentDatas = new ArrayList<DynamicCommentBean>();
		prisePersons = new ArrayList<DynamicPriseBean>();
		asynImageLoader = new AsynImageLoader();
		// The adapter starts empty; comment rows are added by refreshUI after the detail response.
		commentAdapter = new SquareCommentAdapter(this, null);
		listView.setAdapter(commentAdapter);

		// The handed-over object is looked up by the key carried in the "bean" extra; the load
		// below needs its dynamic id.
		trasferItem = (DynamicBean) (CommonThreadPool.getTransferedObject(getIntent().getExtras().getString("bean"), 10000L));
		headerView.setFocusable(true);
		headerView.requestFocus();
		headerView.setFocusableInTouchMode(true);
		loadDatas(trasferItem.getDynamicId());
	}

	/**
	 * Sends a comment as request 101. The addressee is the comment author picked in onItemClick
	 * when toUserId is set, otherwise the post's publisher, and replyUserId is always the current
	 * user. Case 101 closes the progress dialog opened here and adds the row locally.
	 */
	public void clickPrize(DynamicDetailBean dBean, String tvContext) {
		RequestBean item = new RequestBean();
		try {
			if (toUserId != null) {
				item.setData(new JSONObject()
						.put("dynamicId", dBean.getDynamicId())
						.put("content", tvContext)
						.put("replyToUserId", toUserId)
						.put("replyUserId", UserHelper.getUserId(this)));
			} else {
				item.setData(new JSONObject()
						.put("dynamicId", dBean.getDynamicId())
						.put("content", tvContext)
						.put("replyToUserId", dBean.getPublishUser().getUserId())
						.put("replyUserId", UserHelper.getUserId(this)));
			}
		} catch (JSONException e1) {
			// If building the JSON throws, setData is skipped and the request below is still sent.
			e1.printStackTrace();
		}
		item.setServiceURL(Const.Q_DYNIMIC_COMMENT);
		item.setUserId(UserHelper.getUserId(this));
		RequestFromService service = new RequestFromService(this, item, 101);
		ProgressDialogUtil.showPrograssDialog(this);
		service.execute();
	}

	/**
	 * Handles every registered click. The if-else chain covers the action buttons, and the switch
	 * after it handles profile and reaction-list taps. Both run on each click, but any id is
	 * handled by only one of them.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.sendButtonView) {
			// Only an exactly empty string is rejected with a message; text over 500 characters is
			// not sent and shows nothing.
			flagLight = commetContent.getText().toString();
			if ("".equals(flagLight)) {
				Toast.makeText(this, "内容不能为空！", Toast.LENGTH_SHORT).show();
			} else if (flagLight.length() <= 500) {
				uploadContent = flagLight;
				clickPrize(detailBean, flagLight);
			}
		} else if (v.getId() == R.id.createCommunity) { 
			// Sharing needs detailBean loaded; a post without photos shares no image. With no
			// content, a fixed caption is used.
			String imageUrl = detailBean.getDynamicPhotoes() != null ? ((DynamicPhotos) detailBean.getDynamicPhotoes().get(0)).getPhotoUrl() : null;
			if (detailBean.getContent() == null) {
				showShare("分享图片","来自DeSe的分享", imageUrl, null);
			} else {
				showShare("分享图片",detailBean.getContent(), imageUrl, null);
			}

		} else if (v.getId() == R.id.lableAndLighterContentView) {
			// Hiding and showing toggle every label and highlight view already placed in the
			// container, without adding new ones.
			if (isShowLablesAndLighters) {
				for (View shown : lableAndLighterViews) {
					shown.setVisibility(View.GONE);
				}
				isShowLablesAndLighters = false;
			} else {
				if (detailBean != null) {
					for (View shown : lableAndLighterViews) {
						shown.setVisibility(View.VISIBLE);
					}
					isShowLablesAndLighters = true;
				}
			}
		} else if (v.getId() == R.id.priseButton) {
			// If the user already reacted, the button removes the reaction with type -1; otherwise
			// it opens or closes the picker of five reaction types.
			if (isMyPrised()) {
				clickPrize("-1");
			} else if (priseTypeView.getVisibility() == View.VISIBLE) {
				priseTypeView.setVisibility(View.GONE);
			} else {
				priseTypeView.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == R.id.likePrise) {
			// Types 2 to 6 stand for like, cool, happy, sad and cheer, the same codes that
			// updatePriseButton and showPrisePersons read back from the server.
			clickPrize("2");
			priseTypeView.setVisibility(View.GONE);
		} else if (v.getId() == R.id.coolPrise) {
			clickPrize("3");
			priseTypeView.setVisibility(View.GONE);
		} else if (v.getId() == R.id.happyPrise) {
			clickPrize("4");
			priseTypeView.setVisibility(View.GONE);
		} else if (v.getId() == R.id.sadPrise) {
			clickPrize("5");
			priseTypeView.setVisibility(View.GONE);
		} else if (v.getId() == R.id.cheerPrise) {
			clickPrize("6");
			priseTypeView.setVisibility(View.GONE);
		} else if (v.getId() == R.id.cancelPrise) {
			// Sends type -1 to remove the current user's reaction and hides the cancel option.
			clickPrize("-1");
			cancelPriseView.setVisibility(View.GONE);
		}
		switch (v.getId()) {
		case R.id.perPic:
			// Avatar and name taps both open OtherActivity with the publisher's id converted to a
			// string.
			Intent intent = new Intent(this, OtherActivity.class);
			String userId =String.valueOf(otherUserId);
			intent.putExtra("userId", userId);
			startActivity(intent);
			break;
		case R.id.nikName:
			Intent intent1 = new Intent(this, OtherActivity.class);
			String userId1 =String.valueOf(otherUserId);
			intent1.putExtra("userId",userId1);
			startActivity(intent1);
			break;
		case R.id.fourView:
			Intent intent3 = new Intent(this, SquareLikeDetailActivity.class);
			// The cast works because prisePersons is created as an ArrayList in inintDatas, and
			// ArrayList is Serializable.
			intent3.putExtra("priseDatas", (Serializable) prisePersons);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the user's own reaction type on the button, or the plain button when they have not
	 * reacted; an own entry with a type outside 2 to 6 leaves the icon unchanged.
	 */
	private void updatePriseButton() {
		if (isMyPrised()) {
			if ("2".equals(isMyPrisedType(prisePersons))) {
				priseButton.setImageResource(R.drawable.mq_prise_status_like);
			} else if ("3".equals(isMyPrisedType(prisePersons))) {
				priseButton.setImageResource(R.drawable.mq_prise_status_cool);
			} else if ("4".equals(isMyPrisedType(prisePersons))) {
				priseButton.setImageResource(R.drawable.mq_prise_status_happy);
			} else if ("5".equals(isMyPrisedType(prisePersons))) {
				priseButton.setImageResource(R.drawable.mq_prise_status_sad);
			} else if ("6".equals(isMyPrisedType(prisePersons))) {
				priseButton.setImageResource(R.drawable.mq_prise_status_cheer);
			}
		} else {
			priseButton.setImageResource(R.drawable.mq_item_priser_button);
		}
	}

	/**
	 * Compares each entry's userId string with the current user id and scans all entries even
	 * after a match.
	 */
	private boolean isMyPrised() {
		boolean isPrised = false;
		for (DynamicPriseBean item : prisePersons) {
			if (item.getUserId().equals(UserHelper.getUserId(this))) {
				isPrised = true;
			}
		}
		return isPrised;
	}

	/**
	 * Returns the reply type of the last entry from the current user, or an empty string when
	 * there is none or the list is null. Example: entries (7,"2") and (9,"5") with current user 9
	 * return "5".
	 */
	private String isMyPrisedType(List<DynamicPriseBean> prisePersons) {
		String isPrised = "";
		if (prisePersons != null) {
			for (DynamicPriseBean item : prisePersons) {
				if (item.getUserId().equals(UserHelper.getUserId(this))) {
					isPrised = item.getReplyType();
				}
			}
		}
		return isPrised;
	}

	/**
	 * Builds the delete request (307) from the comment fields captured by onItemClick, so it only
	 * targets a comment after one was tapped. Unlike the other requests it opens no progress
	 * dialog.
	 */
	private void delectCommentByNet() {
		RequestBean item = new RequestBean();
		try {
			item.setData(new JSONObject().put("dynamicId", dynamicId)
					.put("id", commentId).put("replyUserId", replyUserId));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		item.setServiceURL(Const.DELECT_COMMENT);
		item.setUserId(UserHelper.getUserId(this));
		RequestFromService service = new RequestFromService(this, item, 307);
		service.execute();
	}

	/**
	 * The loading dialog opened here is cancelled when case 89 handles the response.
	 */
	private void loadDatas(String dynamicId) {
		loadingDialog.showLoading();
		RequestBean item = new RequestBean();
		try {
			item.setData(new JSONObject().put("dynamicId", dynamicId));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		item.setServiceURL(Const.DYNAMIC_DETAIL);
		item.setUserId(UserHelper.getUserId(this));
		RequestFromService service = new RequestFromService(this, item, 89);
		service.execute();
	}

	/**
	 * Replaces the reaction list with the server's list after a reaction request. An empty, "[]",
	 * "[null]" or "null" record clears it; otherwise each array entry carries userId, userAlias,
	 * imgUrl and replyType directly, not inside replyUser as in the detail response. Every branch
	 * then refreshes the counter, the avatar row and the reaction button.
	 */
	private void initPriseDatas(String record) throws JSONException {
		List<DynamicPriseBean> priseDatas = new ArrayList<DynamicPriseBean>();
		if (TextUtils.isEmpty(record) || "[null]".equals(record)
				|| "[]".equals(record) || "null".equals(record)) {
			// Clearing and refilling in place keeps detailBean pointing at the same list.
			prisePersons.clear();
			prisePersons.addAll(priseDatas);
			detailBean.setPrisePersons(prisePersons);
			priserNum.setText(String.valueOf(prisePersons.size()));
			if (detailBean.getPrisePersons().size() > 0) {
				fourView.setVisibility(View.VISIBLE);
				showPrisePersons(detailBean.getPrisePersons());
			} else {
				fourView.setVisibility(View.GONE);
			}
		} else {
			JSONArray praisesArray = new JSONArray(record);
			// An empty array ends with the same cleared list and hidden row as the empty-record
			// case.
			if (praisesArray.length() > 0) {
				for (int q = 0, w = praisesArray.length(); q < w; q++) {
					JSONObject praiseJson = praisesArray.getJSONObject(q);
					DynamicPriseBean dItem = new DynamicPriseBean();
					dItem.setUserAlias(praiseJson.getString("userAlias"));
					dItem.setUserId(praiseJson.getString("userId"));
					dItem.setImgUrl(praiseJson.getString("imgUrl"));
					dItem.setReplyType(praiseJson.getString("replyType"));
					priseDatas.add(dItem);
				}
				prisePersons.clear();
				prisePersons.addAll(priseDatas);
				detailBean.setPrisePersons(prisePersons);
				priserNum.setText(String.valueOf(prisePersons.size()));
				if (detailBean.getPrisePersons().size() > 0) {
					fourView.setVisibility(View.VISIBLE);
					showPrisePersons(detailBean.getPrisePersons());
				} else {
					fourView.setVisibility(View.GONE);
				}
			} else {
				prisePersons.clear();
				prisePersons.addAll(priseDatas);
				detailBean.setPrisePersons(prisePersons);
				priserNum.setText(String.valueOf(prisePersons.size()));
				if (detailBean.getPrisePersons().size() > 0) {
					fourView.setVisibility(View.VISIBLE);
					showPrisePersons(detailBean.getPrisePersons());
				} else {
					fourView.setVisibility(View.GONE);
				}
			}
		}
		updatePriseButton();
	}

	/**
	 * Appends the sent comment locally instead of reloading the post. Its text comes from
	 * uploadContent, the replyer from the login info and the time from the device clock, and it is
	 * addressed to toUserName or the publisher. The server record is parsed with Gson as
	 * IfFindLight.
	 */
	private void addCommentItem(String record) {
		Gson gson = new GsonBuilder().create();
		IfFindLight ifFindLight = gson.fromJson(record, IfFindLight.class);

		DynamicCommentBean item = new DynamicCommentBean();
		item.setCircleId(detailBean.getCircleId());
		item.setContent(uploadContent);
		item.setDynamicId(detailBean.getDynamicId());
		item.setReplyTime(System.currentTimeMillis());

		DynamicReplyerBean replyer = new DynamicReplyerBean();
		replyer.setImgUrl(userInfo.getUserImage());
		replyer.setUserAlias(userInfo.getUserAlias());

		DynamicReplyToUser toUser = new DynamicReplyToUser();
		if (toUserId != null) {
			toUser.setUserAlias(toUserName);
		} else {
			toUser.setUserAlias(detailBean.getPublishUser().getUserAlias());
		}

		item.setToUser(toUser);
		replyer.setUserId(userInfo.getUserId());
		item.setReplyer(replyer);
		commentAdapter.setPublishUserName(detailBean.getPublishUser().getUserAlias());
		commentAdapter.addItem(item);
		commentAdapter.notifyDataSetChanged();
		// Resetting toUserId makes the next comment go to the publisher unless another comment is
		// tapped first.
		toUserId = null;
		commentNum.setText(String.valueOf(commentAdapter.getCount()));

		// The found-highlight message appears only when the server sets isLighted to 1 and the
		// commenter is not the publisher. The publisher id is an Integer and the login id a
		// numeric string, hence parseInt.
		if (ifFindLight != null && ifFindLight.getIsLighted() == 1 && detailBean.getPublishUser().getUserId().intValue() != Integer.parseInt(userInfo.getUserId())) {
			Toast.makeText(this, "恭喜你找到亮点", Toast.LENGTH_SHORT).show();
			thirdView.setVisibility(View.VISIBLE);
			firstFindlighter.setText(UserHelper.getUserName(this));
			// Adds a highlight view built from detailBean.getLighters() to the container.
			updateMyLighter();
		}
	}

	/**
	 * Routes network results by request code. In each case a null obj counts as a failed request
	 * and only code "0000" counts as success. Returning false lets the Handler's own handleMessage
	 * run as well.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 89:
			ProgressDialogUtil.dismissProgressDialog();
			loadingDialog.cancel();
			ResponseBean datas = (ResponseBean) msg.obj;
			if (datas == null) {
				Toast.makeText(this,
						getResources().getString(R.string.request_faith),
						Toast.LENGTH_SHORT).show();
			} else {
				if ("0000".equals(datas.getCode())) {
					try {
						if (datas.getRecord() != null) {
							// A missing key in the record throws JSONException into the catch
							// below, so refreshUI is not reached for a partly parsed post.
							initResponseDatas(datas.getRecord());
						} else {
							Toast.makeText(
									this,
									getResources().getString(
											R.string.respose_no_datas),
									Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(
								this,
								getResources().getString(
										R.string.json_purse_error_tip),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, datas.getMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case 111:
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean datas1 = (ResponseBean) msg.obj;
			if (datas1 == null) {
				Toast.makeText(this, getResources().getString(
								R.string.request_faith),Toast.LENGTH_SHORT).show();
			} else {
				if ("0000".equals(datas1.getCode())) {
					try {
						if (datas1.getRecord() != null) {
							initPriseDatas(datas1.getRecord());
						} else {
							Toast.makeText(
									this,
									getResources().getString(
											R.string.respose_no_datas),
									Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(
								this,
								getResources().getString(
										R.string.json_purse_error_tip),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, datas1.getMsg(), Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case 101:
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean datas2 = (ResponseBean) msg.obj;
			if (datas2 == null) {
				Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
			} else {
				if ("0000".equals(datas2.getCode())) {
					commetContent.setText("");
					// The box is cleared first; addCommentItem reads the sent text from
					// uploadContent, not from the box.
					addCommentItem(datas2.getRecord());
				} else {
					Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case 307:
			// Removes the row recorded in delectPosition by onItemClick once the server confirms.
			ResponseBean datas3 = (ResponseBean) msg.obj;
			if (datas3 != null && "0000".equals(datas3.getCode())) {
				commentAdapter.removeData(delectPosition);
			} else {
				Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Parses the detail record into a new detailBean and then calls refreshUI. Every key read with
	 * getString must exist, or JSONException stops the parse before any UI update. A section whose
	 * value is empty, "[]" or "[null]" is skipped and leaves that part of the bean unset.
	 */
	private void initResponseDatas(String record) throws JSONException {
		detailBean = new DynamicDetailBean();
		JSONObject totalJson = new JSONObject(record);
		detailBean.setCommentCount(totalJson.getString("commentCount"));
		detailBean.setContent(totalJson.getString("content"));
		detailBean.setCreateTime(totalJson.getLong("createTime"));
		detailBean.setDynamicId(totalJson.getString("dynamicId"));
		detailBean.setPraiseCount(totalJson.getString("praiseCount"));
		detailBean.setLocation(totalJson.getString("location"));

		// Comments are appended to the commentDatas field, which is not cleared here; refreshUI
		// hands the same list to the counter and the adapter.
		String comments = totalJson.getString("comments");
		if (!TextUtils.isEmpty(comments) && !"[null]".equals(comments)
				&& !"[]".equals(comments)) {
			JSONArray jsonArray = new JSONArray(comments);
			if (jsonArray.length() > 0) {
				for (int i = 0, j = jsonArray.length(); i < j; i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					DynamicCommentBean item = new DynamicCommentBean();
					item.setCircleId(jsonItem.getString("circleId"));
					item.setContent(jsonItem.getString("content"));
					item.setDynamicId(jsonItem.getString("dynamicId"));
					item.setReplyTime(jsonItem.getLong("replyTime"));

					// replyUser and replyToUser arrive as nested JSON strings; an empty one leaves
					// that side of the comment unset.
					if (!TextUtils.isEmpty(jsonItem.getString("replyUser"))) {
						DynamicReplyerBean replyer = new DynamicReplyerBean();
						JSONObject replyerJson = new JSONObject(jsonItem.getString("replyUser"));
						replyer.setImgUrl(replyerJson.getString("imgUrl"));
						replyer.setUserAlias(replyerJson.getString("userAlias"));
						replyer.setUserId(replyerJson.getString("userId"));
						item.setReplyer(replyer);
					}

					if (!TextUtils.isEmpty(jsonItem.getString("replyToUser"))) {
						DynamicReplyToUser toUser = new DynamicReplyToUser();
						JSONObject toUserJson = new JSONObject(jsonItem.getString("replyToUser"));
						toUser.setImgUrl(toUserJson.getString("imgUrl"));
						toUser.setUserAlias(toUserJson.getString("userAlias"));
						toUser.setUserId(toUserJson.getString("userId"));
						item.setToUser(toUser);
					}
					commentDatas.add(item);
				}
				detailBean.setCommentDatas(commentDatas);
			}
		}
		
		String praises = totalJson.getString("praises");
		if (!TextUtils.isEmpty(praises) && !"[null]".equals(praises)
				&& !"[]".equals(praises)) {
			JSONArray jsonArray = new JSONArray(praises);
			if (jsonArray.length() > 0) {
				for (int i = 0, j = jsonArray.length(); i < j; i++) {
					JSONObject praiseJson = jsonArray.getJSONObject(i);
					// Each reaction wraps its user in replyUser, while replyType sits on the outer
					// entry. Entries without a user are skipped, so three entries with one "null"
					// user yield two reactions.
					if (!TextUtils.isEmpty(praiseJson.getString("replyUser"))
							&& !"[null]".equals(praiseJson.getString("replyUser"))
							&& !"null".equals(praiseJson.getString("replyUser"))) {
						JSONObject priserJson = new JSONObject(praiseJson.getString("replyUser"));
						DynamicPriseBean item = new DynamicPriseBean();
						item.setUserAlias(priserJson.getString("userAlias"));
						item.setUserId(priserJson.getString("userId"));
						item.setImgUrl(priserJson.getString("imgUrl"));
						item.setReplyType(praiseJson.getString("replyType"));
						prisePersons.add(item);
					}
				}
				// prisePersons is the field list, so the bean, isMyPrised and the counters all see
				// the same entries.
				detailBean.setPrisePersons(prisePersons);
			}
		}
		String dynamicPhotos = totalJson.getString("dynamicPhotos");
		if (!TextUtils.isEmpty(dynamicPhotos)
				&& !"[]".equals(dynamicPhotos)
				&& !"[null]".equals(dynamicPhotos)) {
			List<DynamicPhotos> dynamicPhotoes = new ArrayList<DynamicPhotos>();
			JSONArray jsonArray = new JSONArray(dynamicPhotos);
			if (jsonArray.length() > 0) {
				for (int i = 0, j = jsonArray.length(); i < j; i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					DynamicPhotos item = new DynamicPhotos();
					item.setId(jsonItem.getString("id"));
					item.setPhotoUrl(jsonItem.getString("photoUrl"));
					dynamicPhotoes.add(item);
				}
				detailBean.setDynamicPhotoes(dynamicPhotoes);
			}
		}
		String pUser = totalJson.getString("publishUser");
		if (!TextUtils.isEmpty(pUser) && !"null".equals(pUser)) {
			// Here userId is read as an int, while other user ids in this response are strings;
			// refreshUI compares it using intValue().
			JSONObject praiseJson = new JSONObject(	totalJson.getString("publishUser"));
			PublishUser publishUser = new PublishUser();
			publishUser.setImgUrl(praiseJson.getString("imgUrl"));
			publishUser.setUserAlias(praiseJson.getString("userAlias"));
			publishUser.setUserId(praiseJson.getInt("userId"));
			detailBean.setPublishUser(publishUser);
		}
		String tags = totalJson.getString("tags");
		if (!TextUtils.isEmpty(tags) && !"[]".equals(tags)
				&& !"[null]".equals(tags)) {
			List<DynamicLableBean> lables = new ArrayList<DynamicLableBean>();
			JSONArray jsonArray = new JSONArray(tags);
			if (jsonArray.length() > 0) {
				for (int i = 0, j = jsonArray.length(); i < j; i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					DynamicLableBean item = new DynamicLableBean();
					item.setId(jsonItem.getString("id"));
					// Tag positions arrive as strings and are parsed to doubles; ImagePosition
					// maps them to pixels when labels are drawn.
					item.setLeft(Double.parseDouble(jsonItem.getString("locationX")));
					item.setName(jsonItem.getString("tagName"));
					item.setTop(Double.parseDouble(jsonItem.getString("locationY")));
					lables.add(item);
				}
				detailBean.setLables(lables);
			}
		}
		String lighter = totalJson.getString("highlight");
		if (!TextUtils.isEmpty(lighter) && !"null".equals(lighter)) {
			JSONObject praiseJson = new JSONObject(lighter);
			String lightUser = praiseJson.getString("lightUser");
			if (!TextUtils.isEmpty(lightUser) && !"null".equals(lightUser)) {
				JSONObject lighterJson = new JSONObject(lightUser);
				LightUser lighterUser = new LightUser();
				lighterUser.setImgUrl(lighterJson.getString("imgUrl"));
				lighterUser.setUserAlias(lighterJson.getString("userAlias"));
				lighterUser.setUserId(lighterJson.getString("userId"));
				detailBean.setLightUser(lighterUser);
			}
			// A highlight object always yields a LighterBean, even when lightUser is absent;
			// lightUser is what marks it as found.
			LighterBean lighter1 = new LighterBean();
			lighter1.setLeft(Double.parseDouble(praiseJson.getString("locationX")));
			lighter1.setName(praiseJson.getString("highlight"));
			lighter1.setTop(Double.parseDouble(praiseJson.getString("locationY")));
			detailBean.setLighters(lighter1);
		}
		String syncCircles = totalJson.getString("syncCircles");
		if (!TextUtils.isEmpty(syncCircles) && !"[null]".equals(syncCircles)
				&& !"[]".equals(syncCircles) && !"null".equals(syncCircles)) {
			JSONArray praisesArray = new JSONArray(syncCircles);
			if (praisesArray.length() > 0) {
				// This local list holds the synced circles and hides the field of the same name
				// inside this block.
				List<SyncCircleBean> prisePersons = new ArrayList<SyncCircleBean>();
				for (int q = 0, w = praisesArray.length(); q < w; q++) {
					JSONObject praiseJson = praisesArray.getJSONObject(q);
					SyncCircleBean dItem = new SyncCircleBean();
					dItem.setCircleName(praiseJson.getString("circleName"));
					dItem.setId(praiseJson.getString("id"));
					dItem.setLogoPhotoUrl(praiseJson.getString("logoPhotoUrl"));
					prisePersons.add(dItem);
				}
				detailBean.setCircleDatas(prisePersons);
			}
		}
		refreshUI(detailBean);
	}

	/**
	 * Fills the header from the parsed post and seeds the comment adapter. It expects publishUser
	 * and at least one photo to be present, and it reads userInfo, so the login info must already
	 * be loaded.
	 */
	private void refreshUI(DynamicDetailBean detailItem) {
		loadingDialog.cancel();  
		String userId = UserHelper.getUserId(this);
		if (detailItem.getLighters() != null) {
			// The icon is "find" when the highlight has been found and the viewer is not the
			// publisher, "unfind" otherwise, and hidden when the post has no highlight. Example:
			// publisher 12 viewing their own post always sees "unfind".
			if (detailItem.getLightUser() != null && detailItem.getPublishUser().getUserId().intValue() != Integer.parseInt(userInfo.getUserId())) {
				powerView.setImageResource(R.drawable.mq_find);				
			} else {
				powerView.setImageResource(R.drawable.mq_unfind);
			}			
		} else {
			powerView.setVisibility(View.GONE);
		}
		// The publisher's unfound highlight is drawn right away. Labels and a found highlight come
		// from message 1 once the delay thread has run.
		if (detailItem.getPublishUser().getUserId().intValue() == Integer.valueOf(userId).intValue()
				&& detailItem.getLightUser() == null) {
			updateMyLighter();
		} 
		String photoUrl = detailItem.getPublishUser().getImgUrl();
		if (!"".equals(photoUrl) && !"null".equals(photoUrl)
				&& photoUrl != null) {
			imageLoader.displayImage(photoUrl, perPic, options);
		} else {
			perPic.setImageResource(R.drawable.mq_about);
		}
		
		otherUserId = detailItem.getPublishUser().getUserId();
		
		updatePriseButton();
		// The lighters field is set only once someone has found the highlight. As a result
		// updateLighter, the path used by message 1, never draws an unfound highlight.
		if (detailItem.getLightUser() != null) {
			if (detailItem.getLighters() != null) {
				lighters = detailItem.getLighters();
			}
			if (detailItem.getLightUser().getUserAlias() != null	&& !"".equals(detailItem.getLightUser().getUserAlias())
					&& !"null".equals(detailItem.getLightUser().getUserAlias())) {
				thirdView.setVisibility(View.VISIBLE);
				firstFindlighter.setText(detailItem.getLightUser().getUserAlias());
			} else {
				thirdView.setVisibility(View.GONE);
			}
		} else {
			thirdView.setVisibility(View.GONE);
		}
		if (detailItem.getPrisePersons() != null) {
			if (detailItem.getPrisePersons().size() > 0) {
				fourView.setVisibility(View.VISIBLE);
				showPrisePersons(detailItem.getPrisePersons());
			} else {
				fourView.setVisibility(View.GONE);
			}
		} else {
			fourView.setVisibility(View.GONE);
		}
		if (detailItem.getLables() != null) {
			lables = detailItem.getLables();
		}
		updateSquareImages(detailItem.getDynamicPhotoes());
		nikName.setText(detailItem.getPublishUser().getUserAlias());
		String date = TimeUtils.newFormatMsgTime(detailItem.getCreateTime(), this);
		timerView.setText(date);
		if (detailItem.getLocation() != null	&& !"null".equals(detailItem.getLocation())
				&& !"".equals(detailItem.getLocation())) {
			addressView.setVisibility(View.VISIBLE);
			address.setText(detailItem.getLocation());
		} else {
			addressView.setVisibility(View.GONE);
		}

		content=detailItem.getContent();
		// Non-empty text is set through WidgetUtils.setTitle; with no text the view is hidden.
		if(content!="" && (content)!= null && (content).length() > 0)
	    {
			new WidgetUtils().setTitle(this, webView, content);
		}else{
			webView.setVisibility(View.GONE);
		}		
		// The counters use list sizes, not the commentCount and praiseCount strings from the
		// response.
		priserNum.setText(String.valueOf(prisePersons.size()));
		commentNum.setText(String.valueOf(commentDatas.size()));
		commentAdapter.addDatas(commentDatas);
		commentAdapter.notifyDataSetChanged();
		// wait briefly so the label container has been laid out before placing labels
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sleeps 500 ms off the main thread, then posts message 1 so the drawing runs on
				// the main thread through handler.
				loadData();
				handler.sendEmptyMessage(1);
			}

			public void loadData() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					// If the sleep is interrupted, message 1 is still sent at once.
					e.printStackTrace();
				}
			}

		}).start();
	}

	/**
	 * Marks each match of the subject pattern in blue with an underline, and the span's click does
	 * nothing. Each span starts at indexOf of the matched text, so a match "ab" first found at
	 * index 4 spans 4 to 6.
	 */
	private SpannableString getSpannableString(String msg) {
		SpannableString spannableString = new SpannableString(msg);
		Matcher matcher = PatternUtils.getSujectPattern().matcher(msg);
		while (matcher.find()) {
			String subMsg = matcher.group();
			ClickableSpan clickableSpan = new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(Color.BLUE);
					ds.setUnderlineText(true);
				}

				@Override
				public void onClick(View widget) {
				}
			};
			spannableString.setSpan(clickableSpan, msg.toString().indexOf(subMsg.toString()), msg.toString().indexOf(subMsg.toString()) + subMsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}

	/**
	 * Rebuilds ll_content with one single-line TextView per '#'-separated piece. Each non-empty
	 * piece before the last shows as a blue "#piece#" that opens PopularTopicActivity with that
	 * text, '#' included, as ringName. Example: "x#a#b" shows tappable #x# and #a#, then a gray b.
	 */
	private void addTopicClick(String content, LinearLayout ll_content) {
        
         if (content != "" && (content) != null&& (content).length() > 0) {
   			final String[] split = content.split("#");
   			ll_content.removeAllViews();
   			for (int i = 0; i < split.length - 1; i++) {
   				if (split[i].length() > 0) {
   					// tv_content is one field reused for each new view; the click listener reads
   					// the tapped view, not the field.
   					tv_content = new TextView(this);
   					tv_content.setTextColor(getResources().getColor(R.color.dark_blue));
   					tv_content.setSingleLine(true);
   					tv_content.setEllipsize(TextUtils.TruncateAt.END);
   					tv_content.setText( "#"+split[i]+"#");
   					ll_content.addView(tv_content);
   					tv_content.setOnClickListener(new View.OnClickListener() {
   						@Override
   						public void onClick(View v){
   							Intent intent = new Intent();
   							intent.putExtra("ringName", ((TextView) v).getText());
   	   						intent.setClass(DynamicDetailActivity.this, PopularTopicActivity.class);
   	   						startActivity(intent);
   						}
   					});
   				}
   			}
   			// split drops trailing empty strings, so "#a#" gives "" and "a", and when content ends
   			// with '#' the last element is itself a topic.
   			if (content.charAt((content).length() - 1) != '#') {
   				tv_content = new TextView(DynamicDetailActivity.this);
   				tv_content.setTextColor(getResources().getColor(R.color.gray));
   				tv_content.setSingleLine(true);
   				tv_content.setEllipsize(TextUtils.TruncateAt.END);
   				tv_content.setText(split[split.length - 1]);
   				ll_content.addView(tv_content);
   			} else {
   				tv_content = new TextView(DynamicDetailActivity.this);
   				tv_content.setTextColor(getResources().getColor(R.color.dark_blue));
   				tv_content.setSingleLine(true);
   				tv_content.setEllipsize(TextUtils.TruncateAt.END);
   				tv_content.setText( "#"+split[split.length -1]+"#");
   				ll_content.addView(tv_content);
   				tv_content.setOnClickListener(new View.OnClickListener() {
   					@Override
   					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("ringName", ((TextView) v).getText());
   						intent.setClass(DynamicDetailActivity.this, PopularTopicActivity.class);
   						startActivity(intent);
   					}
   				});
   			}
   		}
   	}
    
    
	/**
	 * Used by message 1: draws the highlight only if someone found it, then every label.
	 */
	private void updateLableAndLighter() {
		updateLighter();
		updateLable();
	}

	/**
	 * Variant that draws the highlight whether or not anyone has found it, then every label.
	 */
	private void updateMyLableAndLighter() {
		updateMyLighter();
		updateLable();
	}

	/**
	 * The first photo goes into the fixed header image, and each further photo inflates a row
	 * added to imageViews. Index 0 is read without a size check, so the list must hold at least
	 * one photo.
	 */
	private void updateSquareImages(List<DynamicPhotos> datas) {
		insertImageToView(datas.get(0).getPhotoUrl(), firstImage);
		if (datas.size() > 1) {
			for (int i = 1; i < datas.size(); i++) {
				View view = LayoutInflater.from(this).inflate(R.layout.square_detail_image_item_layout, null);
				ImageView showImage = (ImageView) (view.findViewById(R.id.showImage));
				insertImageToView(datas.get(i).getPhotoUrl(), showImage);
				imageViews.addView(view);
			}
		}
	}

	/**
	 * Drawn by message 1, and only after someone has found the highlight.
	 */
	protected void updateLighter() {
		if (detailBean.getLightUser() != null && lighters != null) {
			haveLighterNoLabler(lighters);
		}
	}

	/**
	 * Draws detailBean's highlight whether or not it was found; refreshUI uses it for the
	 * publisher's own view and addCommentItem right after a comment finds it.
	 */
	protected void updateMyLighter() {
		if (detailBean.getLighters() != null) {
			haveLighterNoLabler(detailBean.getLighters());
		}
	}

	/**
	 * lables is set only from a parsed post with tags; each call adds new views rather than moving
	 * the old ones.
	 */
	protected void updateLable() {
		if (lables != null) {
			haveLableNoLighter(lables);
		}
	}

	/**
	 * An empty, "null" or null URL falls back to the placeholder; equals(null) returns false, so
	 * the null check can come last.
	 */
	private void insertImageToView(String imageUrl, ImageView imageView) {
		if (!"".equals(imageUrl) && !"null".equals(imageUrl)
				&& imageUrl != null) {
			imageLoader.displayImage(imageUrl, imageView, options);
		} else {
			imageView.setImageResource(R.drawable.mq_about);
		}
	}

	/**
	 * Rebuilds the avatar row from scratch, one inflated item per reaction with an icon for types
	 * 2 to 6 and the user's avatar; other types keep the layout's default icon.
	 */
	private void showPrisePersons(List<DynamicPriseBean> datas) {
		priser.removeAllViews();
		for (DynamicPriseBean item : datas) {
			View view = LayoutInflater.from(this).inflate(R.layout.priser_item_layout, null);
			CircularImage pImage = (CircularImage) view.findViewById(R.id.priserImage);
			ImageView priserType = (ImageView) view.findViewById(R.id.priserType);
			if ("2".equals(item.getReplyType())) {
				priserType.setImageResource(R.drawable.mq_square_type_lick);
			} else if ("3".equals(item.getReplyType())) {
				priserType.setImageResource(R.drawable.mq_square_type_cool);
			} else if ("4".equals(item.getReplyType())) {
				priserType.setImageResource(R.drawable.mq_square_type_happy);
			} else if ("5".equals(item.getReplyType())) {
				priserType.setImageResource(R.drawable.mq_square_type_sad);
			} else if ("6".equals(item.getReplyType())) {
				priserType.setImageResource(R.drawable.mq_square_type_cheer);
			}
			String photoUrl = item.getImgUrl();
			if (!"".equals(photoUrl) && !"null".equals(photoUrl)
					&& photoUrl != null) {
				imageLoader.displayImage(photoUrl, pImage, options);
			} else {
				pImage.setImageResource(R.drawable.mq_about);
			}
			priser.addView(view);
		}
	}

	/**
	 * Places one label view per tag. ImagePosition.getRealPosition maps x against the screen width
	 * and y against 300 dp converted to pixels. Each view is recorded in lableAndLighterViews so
	 * the container click can toggle it.
	 */
	private void haveLableNoLighter(List<DynamicLableBean> lables) {
		for (int i = 0; i < lables.size(); i++) {
			View view = lf.inflate(R.layout.lable_show_layout, null);
			lable = (TextView) view.findViewById(R.id.lableName);
			lable.setText(lables.get(i).getName());
			AbsoluteLayout.LayoutParams txtLP = new AbsoluteLayout.LayoutParams(
					AbsoluteLayout.LayoutParams.FILL_PARENT,
					AbsoluteLayout.LayoutParams.FILL_PARENT,
					imagePosition.getRealPosition(imagePosition.getScreenWidth(this), (float) (lables.get(i).getLeft())),
					imagePosition.getRealPosition(DisplayUtil.dip2px( this,300), (float) (lables.get(i).getTop())));
			lableAndLighterContentView.addView(view, txtLP);
			lableAndLighterViews.add(view);
		}

	}

	/**
	 * Places the single highlight the same way as a label, using the highlight layout, and records
	 * it for toggling.
	 */
	private void haveLighterNoLabler(LighterBean it) {
		View view = lf.inflate(R.layout.lighter_show_layout, null);
		TextView tv = (TextView) (view.findViewById(R.id.lighterName));
		tv.setText(it.getName());
		AbsoluteLayout.LayoutParams txtLP = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.FILL_PARENT,
				AbsoluteLayout.LayoutParams.FILL_PARENT,
				imagePosition.getRealPosition(imagePosition.getScreenWidth(this), (float) (it.getLeft())),
				imagePosition.getRealPosition(DisplayUtil.dip2px( this,300), (float) (it.getTop())));
		lableAndLighterContentView.addView(view, txtLP);
		lableAndLighterViews.add(view);
	}

	/**
	 * Sends a reaction as request 111 addressed to the publisher, where type is 2 to 6 for a
	 * reaction or -1 to remove one. Case 111 then replaces the local reaction list with the
	 * server's.
	 */
	private void clickPrize(String type) {
		RequestBean item = new RequestBean();
		try {
			item.setData(new JSONObject()
					.put("dynamicId",detailBean.getDynamicId())
					.put("replyToUserId",detailBean.getPublishUser().getUserId())
					.put("replyUserId", UserHelper.getUserId(this))
					.put("replyType", type));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		item.setServiceURL(Const.Q_DYNIMIC_PRIZE);
		item.setUserId(UserHelper.getUserId(this));
		RequestFromService service = new RequestFromService(this, item, 111);
		ProgressDialogUtil.showProgressDialog(
				findViewById(R.id.parentView), this,
				getString(R.string.title_login),
				getString(R.string.progress_wait_for_login));
		service.execute();
	}
	/**
	 * Loads the same subject, text, image and target URL into each sharing platform set up through
	 * AppContext, then opens the share panel; the one caller here passes a null targUrl.
	 */
	private void showShare(String subject, String content, String ImageUrL, String targUrl) {	
		AppContext.getInstance().addCustomPlatforms(this);
		AppContext.getInstance().setQQShareContent(this, subject, content, ImageUrL, targUrl);
		AppContext.getInstance().setSinaShareContent(this,subject, content, ImageUrL,targUrl);
		AppContext.getInstance().setWeixinShareContent(this, subject,content, ImageUrL,targUrl);
		AppContext.getInstance().openShare(this);
	}

	/**
	 * Returning false leaves each touch unconsumed, so the horizontal scroll still handles it.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Tapping a comment either offers to delete the user's own comment or turns the box into a
	 * reply to that commenter. Position 0 is the header, so the adapter index is position minus
	 * one; the first comment is position 1, index 0.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.d(TAG, "position:" + position);
		if (position < listView.getHeaderViewsCount()) {
			return;
		}
		// All reply and delete fields are set before the branch, so even after the delete popup
		// the next sent comment goes to this commenter.
		toUserId = commentAdapter.getItem(position - 1).getReplyer().getUserId();
		toUserName = commentAdapter.getItem(position - 1).getReplyer().getUserAlias();
		dynamicId = commentAdapter.getItem(position - 1).getDynamicId();
		replyUserId = commentAdapter.getItem(position - 1).getReplyer().getUserId();
		commentId = commentAdapter.getItem(position - 1).getReplyId();
		delectPosition = position;
		// Ownership is decided by comparing display aliases, not user ids.
		if (userInfo.getUserAlias().equals(toUserName)) {
			DelectPopWindow delectPopWindow = new DelectPopWindow(DynamicDetailActivity.this,
					findViewById(R.id.parentView), position, 2);
			delectPopWindow.showPopWindow();
		} else {
			commetContent.setHint("回复" + commentAdapter.getItem(position - 1)
							.getReplyer().getUserAlias() + ":");
		}
	}

	/**
	 * Public entry that sends the delete request for the comment last tapped in onItemClick.
	 */
	public void delectMyselfComment() {
		delectCommentByNet();
	}
}
