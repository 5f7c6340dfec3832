/*
 * Shows one post from the square: its author, text, photos, image labels, praise avatars and a
 * comment list, and lets the user comment, reply, praise, delete their own comment or share.
 * onCreate builds the views and starts the detail request. Each server request carries a code
 * (0x59 detail, 0x65 comment, 0x6f praise, 0x133 delete) that matches a case in handleMessage,
 * which parses the reply and updates the screen. initResponseDatas turns the detail JSON into
 * detailBean and hands it to refreshUI, which fills the ListView header and the comment adapter.
 * The fields commendType, toUserId and toUserName carry the reply target from onItemClick to the
 * next comment sent, and addCommentItem resets them afterwards.
 */
package com.mimevio.activity.square;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrelor.hy.AppContext;
import com.evrelor.hy.R;
import com.evrelor.hy.bean.DynamicTagIndex;
import com.evrelor.hy.bean.IfFindLight;
import com.evrelor.hy.utils.DisplayUtil;
import com.evrelor.hy.utils.ImagePosition;
import com.evrelor.hy.utils.LoadImgUtils;
import com.evrelor.hy.utils.StaticIntegerFlags;
import com.evrelor.hy.utils.WidgetUtils;
import com.evrelor.hy.widget.DelectPopWindow;
import com.evrelor.hy.widget.LoadingProImgDialog;
import com.mimevio.activity.personal.yuan.OtherActivity;
import com.mimevio.activity.personal.yuan.ToastUtil;
import com.mimevio.adapter.square.SquareCommentAdapter;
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
import com.mimevio.request.RequestFromService;
import com.mimevio.utils.Const;
import com.mimevio.utils.KeyBoardUtils;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.TimeUtils;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.loading.LoadingView;
import com.mimevio.widget.modifyview.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SquareDetailActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		Handler.Callback, View.OnTouchListener{

	/**
	 * A second Handler, separate from this activity's own Handler.Callback. It handles only what=1
	 * (place the image labels after layout) and the LIGHTERShow_flag timeout, and it is created at
	 * the end of onCreate, after the detail request has started.
	 */
	private Handler handler;
	
	// xml变量
	private View likePrise, coolPrise, happyPrise, sadPrise, sendButtonView, priseTypeView,
			createCommunity, cheerPrise, parentView, addressView, fourView, intoPriserList, cancelPrise, back,
			 cancelPriseView,sendIv;
	private View headerView;// 列表头布局

	/**
	 * labelTv is reassigned for every label that haveLableNoLighter inflates, so it holds the most
	 * recently created label.
	 */
	private TextView itemTags, itemSource, labelTv = null;
	private LinearLayout conItemLl2;

	/**
	 * Copied from the post in refreshUI; while it is null, taps on the first image do not toggle
	 * any labels.
	 */
	private List<DynamicLableBean> lables;
	/**
	 * Full display width in pixels, read in onCreate; showPrisePersons uses it to decide how many
	 * avatars fit on one row.
	 */
	private int width;

	private EditText commetContent;
	/**
	 * Written twice: updateSquareImages sets it to the display width, then the what=1 message sets
	 * it to the measured width of the label layer.
	 */
	private int screenWidth;// 屏幕宽度
	private DisplayImageOptions options;
	private LoadingProImgDialog loadingDialog;

	private LinearLayout priser, imageViews;
	private AbsoluteLayout lableAndLighterContentView;// 标签&&创作者内容
	private ListView listView;// 主列表
	private ImageView firstImage, priseButton, commentButton;
	private CircularImage perPic;// 创建者头像
	private TextView nikName, timerView, address, commentNum, priserNum;// 时间和位置
	private TextView webView;// 内容
	private LayoutInflater lf;
	private SquareCommentAdapter commentAdapter;

	private String TAG = "SquareDetailActivity";// 测试用log
	private LoadingView loadingView;
	private List<DynamicCommentBean> commentDatas;// 评论列表
	/**
	 * dynamicId, commentId and replyUserId are set by onItemClick when the user taps their own
	 * comment, and delectCommentByNet reads them. uploadContent keeps the text that was sent,
	 * because addCommentItem builds the new row from it.
	 */
	private String dynamicId,commentId,replyUserId,uploadContent;
	/**
	 * prisePersons is the same list instance that detailBean receives through setPrisePersons.
	 * initPriseDatas refills it in place instead of replacing it.
	 */
	private List<DynamicPriseBean> prisePersons;// 点赞者列表
	/**
	 * detailBean is built by initResponseDatas, and refreshUI stores the same object in
	 * detailItem, so the two fields refer to one post.
	 */
	private DynamicDetailBean detailBean, detailItem;
	private LoginBean userInfo;
	/**
	 * A null value means the next comment goes to the post's publisher. onItemClick sets it to the
	 * author of the tapped comment.
	 */
	private String toUserId = null;
	/**
	 * "0" sends a comment on the post and "1" sends a reply to a comment, as clickPrize and
	 * addCommentItem read it.
	 */
	private String commendType = "0";
	private ImagePosition imagePosition;// 实际位置
	/**
	 * True while the labels are drawn on the first image. Each tap on the image flips it and
	 * clears or redraws the label layer.
	 */
	private boolean isShowLablesAndLighters = true;
	private boolean isShowLightContent = false;
	/**
	 * ListView position from onItemClick, with the header counted. handleMessage passes it to
	 * commentAdapter.removeData after a successful delete.
	 */
	private int delectPosition;
	private String toUserName=null;
	
	private HorizontalScrollView scroll;
	
	@Override
	public void onResume() {
		super.onResume();
		// The MobclickAgent calls in onResume and onPause are made in pairs so the analytics
		// session covers the time this screen is visible.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These display options are reused for the publisher avatar and every post photo.
		options = new LoadImgUtils().getOptions();// 记载数据配置项
		// The global ImageLoader singleton is initialised here on every onCreate. Both
		// memory-cache dimensions come from Crop_outputX, and the options above become its
		// defaults.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(SquareDetailActivity.this)
				.memoryCacheExtraOptions(StaticIntegerFlags.Crop_outputX.flag, StaticIntegerFlags.Crop_outputX.flag)
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
		setContentView(R.layout.square_detail_layout);
		loadingDialog = new LoadingProImgDialog(this, "正在加载数据，请耐心等待...");
		imagePosition = new ImagePosition();
		// initViews must run first because initListensers and inintDatas use the views it finds.
		// inintDatas also sends the detail request.
		initViews();// 变量初始化，插件初始化
		initListensers();
		inintDatas();// 控件初始化，初始化数据，数据加载
		// 取屏幕大小(手机大小)
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度
		// The user is read after the detail request has started. onClick, onItemClick and
		// addCommentItem read userInfo later.
		userInfo = UserHelper.getLoginUserInfo(this);
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg != null) {
					// what=1 is sent by the thread that refreshUI starts, 500 ms after the post is
					// shown. By then the label layer has been laid out and has a real width.
					if (msg.what == 1) {
						// 更新标签点
						screenWidth = lableAndLighterContentView.getWidth();
						// The height is read but not used.
						lableAndLighterContentView.getHeight();
						if (detailBean != null) {
							updateLable();
						}
					} else if (msg.what == StaticIntegerFlags.LIGHTERShow_flag.flag) {
						isShowLightContent = false;
						if (detailBean.getLighters() != null) {
							lableAndLighterContentView.removeAllViews();
						}
					} 
				}
				// Returning false lets the Handler's own handleMessage run as well.
				return false;
			}
		});
	}

	/**
	 * Everything that belongs to the post is looked up on headerView, an inflated layout that
	 * becomes the ListView header. Only the bars around the list are found in the activity layout
	 * itself.
	 */
	private void initViews() {
		loadingView = (LoadingView) findViewById(R.id.loading);
		sendIv = findViewById(R.id.sendIv);
		sendButtonView = findViewById(R.id.sendButtonView);
		cancelPrise = findViewById(R.id.cancelPrise);
		back = findViewById(R.id.back);
		listView = (ListView) findViewById(R.id.listView);
		priseButton = (ImageView) findViewById(R.id.priseButton);
		createCommunity = findViewById(R.id.createCommunity);
		commetContent = (EditText) findViewById(R.id.commetContent);
		cancelPriseView = findViewById(R.id.cancelPriseView);
		headerView = View.inflate(this, R.layout.square_detailbody_layout, null);
		fourView = headerView.findViewById(R.id.fourView);
		scroll = (HorizontalScrollView) headerView.findViewById(R.id.square_detailbody_scroll);
		priseTypeView = findViewById(R.id.priseTypeView);
		likePrise = findViewById(R.id.likePrise);
		coolPrise = findViewById(R.id.coolPrise);
		happyPrise = findViewById(R.id.happyPrise);
		sadPrise = findViewById(R.id.sadPrise);
		cheerPrise = findViewById(R.id.cheerPrise);
		intoPriserList = headerView.findViewById(R.id.intoPriserList);

		perPic = (CircularImage) headerView.findViewById(R.id.perPic);// 头像
		nikName = (TextView) headerView.findViewById(R.id.nikName);// 用户名
		timerView = (TextView) headerView.findViewById(R.id.timerView);// 时间
		address = (TextView) headerView.findViewById(R.id.address);
		addressView = headerView.findViewById(R.id.addressView);
		webView = (TextView) headerView.findViewById(R.id.ll_contentView);
		
		priserNum = (TextView) headerView.findViewById(R.id.priserNum);// 点赞数量
		commentNum = (TextView) headerView.findViewById(R.id.commentNum);// 评论数量
		commentButton = (ImageView) headerView.findViewById(R.id.commentButton);
		firstImage = (ImageView) headerView.findViewById(R.id.firstImage);
		lableAndLighterContentView = (AbsoluteLayout) headerView.findViewById(R.id.lableAndLighterContentView);
		priser = (LinearLayout) headerView.findViewById(R.id.priser);// 点赞头像列表
		imageViews = (LinearLayout) headerView.findViewById(R.id.imageViews);
		// The header is added here, before inintDatas calls setAdapter. Older ListView versions
		// accept header views only before an adapter is set.
		listView.addHeaderView(headerView);
		loadingView = (LoadingView) findViewById(R.id.loading);

		// The share view stays unclickable until the 0x59 detail response succeeds and
		// handleMessage enables it.
		createCommunity.setClickable(false);
		conItemLl2 = (LinearLayout) headerView.findViewById(R.id.con_item_ll2);
		itemTags = (TextView) headerView.findViewById(R.id.con_item_tags);
		itemSource = (TextView) headerView.findViewById(R.id.con_item_source);
	}

	private void initListensers() {
		back.setOnClickListener(this);
		sendButtonView.setOnClickListener(this);
		createCommunity.setOnClickListener(this);
		createCommunity.setClickable(false);
		priseButton.setOnClickListener(this);
		firstImage.setOnClickListener(this);
		likePrise.setOnClickListener(this);
		coolPrise.setOnClickListener(this);
		happyPrise.setOnClickListener(this);
		sadPrise.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		cheerPrise.setOnClickListener(this);
		cancelPrise.setOnClickListener(this);
		perPic.setOnClickListener(this);
		nikName.setOnClickListener(this);
		fourView.setOnClickListener(this);
		// onTouch returns false, so the horizontal scroll view still handles its own touches.
		scroll.setOnTouchListener(this);
		
		
		commetContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The send icon shows its "on" drawable whenever the comment box contains at least
				// one character.
				if(commetContent.getText().toString().length()>0){
					sendIv.setBackground(getResources().getDrawable(R.drawable.btn_square_send_on));
				}else{
					sendIv.setBackground(getResources().getDrawable(R.drawable.btn_square_send_off));
				}
			}
		});//控制评论发送按钮背景
	}

	/**
	 * inintDatas runs after initViews, because it uses listView and headerView.
	 */
	private void inintDatas() {
		lf = LayoutInflater.from(this);
		commentDatas = new ArrayList<DynamicCommentBean>();
		prisePersons = new ArrayList<DynamicPriseBean>();
		// The adapter starts without data. refreshUI later fills it through addDatas.
		commentAdapter = new SquareCommentAdapter(this, null);
		listView.setAdapter(commentAdapter);
		headerView.setFocusable(true);
		headerView.requestFocus();
		headerView.setFocusableInTouchMode(true);
		// The post id comes from the "id" intent extra. If the extra is missing, 0 is requested.
		loadDatas(getIntent().getIntExtra("id", 0));
	}

	/**
	 * Sends the typed text as a comment. With commendType "0" the reply target is the post's
	 * publisher. With "1" it is toUserId, set by onItemClick. The result comes back as 0x65.
	 */
	public void clickPrize(DynamicDetailBean dBean, String tvContext) {
		RequestBean item = new RequestBean();
		try {
			if (commendType.equals("0")) {
				item.setData(new JSONObject().put("dynamicId", dBean.getDynamicId())
						.put("content", tvContext)
						.put("replyToUserId",dBean.getPublishUser().getUserId())
						.put("replyUserId", UserHelper.getUserId(this)).put("commentType", 0));// 0帖子评论
																								// 1评论评论
			} else {
				item.setData(new JSONObject().put("dynamicId", dBean.getDynamicId())
						.put("content", tvContext)
						.put("replyToUserId", toUserId)
						.put("replyUserId", UserHelper.getUserId(this)).put("commentType", 1));// 0帖子评论
																								// 1评论评论
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		item.setServiceURL(Const.Q_DYNIMIC_COMMENT);
		item.setUserId(UserHelper.getUserId(this));
		// 0x65 routes the response to the comment case of handleMessage.
		RequestFromService service = new RequestFromService(this, item, 0x65);
		ProgressDialogUtil.showPrograssDialog(this);
		service.execute();
	}

	/**
	 * The if/else chain handles the bar and praise buttons. The switch that follows handles the
	 * header views, which never match the chain.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.back) {
			this.finish();
		} else if (v.getId() == R.id.sendButtonView) {
			String content = commetContent.getText().toString();
			// Only a completely empty box is rejected, so a comment made only of spaces is still
			// sent. Before the detail has loaded (detailBean is null), a tap does nothing.
			if ("".equals(content)) {
				Toast.makeText(this, "内容不能为空！", Toast.LENGTH_SHORT).show();
			} else if (detailBean != null) {
				uploadContent = content;
				// The keyboard is hidden before the request goes out, and the text is kept in
				// uploadContent so the row can be built locally on success.
				KeyBoardUtils.hide(this, commetContent);
				clickPrize(detailBean, content);
			}
		} else if (v.getId() == R.id.createCommunity) //分享
		{
			// Clickable only once the detail is loaded; a post without photos shares no image.
			showShare("分享图片", detailBean.getContent(), detailBean.getDynamicPhotoes() != null ? detailBean.getDynamicPhotoes().get(0).getPhotoUrl() : null, null);
		} else if (v.getId() == R.id.firstImage) {// 点赞查看创作者&&查看标签列表
			// Lighter branch, taken only when the post has a highlight. On the first tap, if the
			// user has a lightUser or is the publisher (the int user id is compared with the
			// parsed login id), the layer is cleared and the 3 s reset message is posted.
			if (detailBean.getLighters() != null) {
				if (!isShowLightContent) {
					isShowLightContent = true;
					// 登陆用户有点赞权限||本人&&有标签权限
					if (detailItem.getLightUser() != null || detailBean.getPublishUser().getUserId() == Integer.parseInt(userInfo.getUserId())) {
						lableAndLighterContentView.removeAllViews();
						handler.sendEmptyMessageDelayed(StaticIntegerFlags.LIGHTERShow_flag.flag, 3000);
					}
				}
			}
			// Label toggle. The first tap after loading removes the labels, and the next tap
			// redraws them through updateLable.
			if (lables != null) {
				if (isShowLablesAndLighters) {
					lableAndLighterContentView.removeAllViews();
					isShowLablesAndLighters = false;
				} else {
					if (detailBean != null) {
						updateLable();
						isShowLablesAndLighters = true;
					}
				}
			}
		} else if (v.getId() == R.id.priseButton) { 
			// If the user has already praised, the button cancels with type "-1". Otherwise it
			// shows or hides the row of praise types.
			if (isMyPrised()) {
				clickPrize("-1");
			} else {
				if (priseTypeView.getVisibility()==View.VISIBLE)
					priseTypeView.setVisibility(View.GONE);
				else 
					priseTypeView.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == R.id.likePrise) { // 喜欢
			// The types 2 to 6 match the replyType meanings in the comments of initPriseDatas.
			// After a choice, the picker is hidden.
			clickPrize("2");
			priseTypeView.setVisibility(View.GONE);
		} else if (v.getId() == R.id.coolPrise) { // 酷
			clickPrize("3");
			priseTypeView.setVisibility(View.GONE);
		} else if (v.getId() == R.id.happyPrise) { // 开心
			clickPrize("4");
			priseTypeView.setVisibility(View.GONE);
		} else if (v.getId() == R.id.sadPrise) { // 悲伤
			clickPrize("5");
			priseTypeView.setVisibility(View.GONE);
		}

		else if (v.getId() == R.id.cheerPrise) {
			clickPrize("6");
			priseTypeView.setVisibility(View.GONE);
		} else if (v.getId() == R.id.cancelPrise) {
			clickPrize("-1");
			cancelPriseView.setVisibility(View.GONE);
		}
		switch (v.getId()) {
		case R.id.nikName:
			// Tapping the name or the avatar opens the publisher's profile, passing the user id as
			// a String extra.
			Intent intent1 = new Intent(SquareDetailActivity.this, OtherActivity.class);
			String userId1=String.valueOf(detailItem.getPublishUser().getUserId());
			intent1.putExtra("userId",userId1);
			this.startActivity(intent1);
			break;

		case R.id.perPic:
			Intent intent = new Intent(SquareDetailActivity.this, OtherActivity.class);
			String userId = String.valueOf(detailItem.getPublishUser().getUserId());
			intent.putExtra("userId", userId);
			startActivity(intent);
			break;
		case R.id.fourView:
			Intent intent3 = new Intent(SquareDetailActivity.this, SquareLikeDetailActivity.class);
			// The praise list is passed as a Serializable extra; in practice it is the ArrayList
			// built in inintDatas.
			intent3.putExtra("priseDatas", (Serializable) prisePersons);
			SquareDetailActivity.this.startActivity(intent3);
			break;
		}
	}

	/**
	 * Chooses the praise button icon from the current user's own replyType. A praised user whose
	 * type is outside 2 to 6 keeps whatever icon was set before.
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
			priseButton.setImageResource(R.drawable.mq_item_priser_button1);
		}
	}

	/**
	 * Compares each entry's String userId with the logged-in id and scans the whole list, so
	 * duplicate entries do not change the result.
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
	 * Returns the replyType of the last matching entry, or "" if the user has not praised or the
	 * list is null.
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

	// 删除评论
	private void delectCommentByNet() {
		RequestBean item = new RequestBean();
		try {
			item.setData(new JSONObject().put("dynamicId", dynamicId).put("id", commentId)
					.put("replyUserId", replyUserId));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		item.setServiceURL(Const.DELECT_COMMENT);
		item.setUserId(UserHelper.getUserId(this));
		RequestFromService service = new RequestFromService(this, item, 0x133);
		service.execute();
	}

	private void loadDatas(int dynamicId) {
		// The loading view is dismissed in the 0x59 case, whether the request succeeded or failed.
		loadingView.show();
		RequestBean item = new RequestBean();
		try {

			item.setData(new JSONObject().put("dynamicId", dynamicId));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		item.setServiceURL(Const.DYNAMIC_DETAIL);// 帖子
		item.setUserId(UserHelper.getUserId(this));
		RequestFromService service = new RequestFromService(this, item, 0x59);// 帖子
		service.execute();

	}

	// 点赞，取消点赞
	private void initPriseDatas(String record) throws JSONException {
		JSONObject priseJson = null;
		DynamicPriseBean dItem = null;
		List<DynamicPriseBean> priseDatas = new ArrayList<DynamicPriseBean>();
		JSONArray praisesArray = null;
		if (!TextUtils.isEmpty(record) && !"[null]".equals(record) && !"[]".equals(record)&& !"null".equals(record)) {
			praisesArray = new JSONArray(record);// 点赞JSON
			if (praisesArray.length() > 0) {
				for (int q = 0, w = praisesArray.length(); q < w; q++) {
					// Unlike initResponseDatas, the user fields here sit directly on each entry
					// and are not nested under replyUser.
					priseJson = praisesArray.getJSONObject(q);
					dItem = new DynamicPriseBean();
					dItem.setUserAlias(priseJson.getString("userAlias"));// reply
																			// user
					dItem.setUserId(priseJson.getString("userId"));// reply user
																	// id
					dItem.setImgUrl(priseJson.getString("imgUrl"));// user image
																	// url
					dItem.setReplyType(priseJson.getString("replyType"));// 0评论
																			// 1,评论评论,2喜欢,3爱酷,4开心,5悲伤,6耐撕
					priseDatas.add(dItem);
				}
				// clear plus addAll keeps the same list instance, so detailBean and later intents
				// see the new contents.
				prisePersons.clear();
				prisePersons.addAll(priseDatas);
				detailBean.setPrisePersons(prisePersons);
				priserNum.setText(String.valueOf(prisePersons.size()));
				// 点赞头像更新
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
				// 点赞头像更新
				if (detailBean.getPrisePersons().size() > 0) {
					fourView.setVisibility(View.VISIBLE);
					showPrisePersons(detailBean.getPrisePersons());
				} else {
					fourView.setVisibility(View.GONE);
				}
			}
		} else {
			prisePersons.clear();
			prisePersons.addAll(priseDatas);
			detailBean.setPrisePersons(prisePersons);
			priserNum.setText(String.valueOf(prisePersons.size()));
			// 点赞头像更新
			if (detailBean.getPrisePersons().size() > 0) {
				fourView.setVisibility(View.VISIBLE);
				showPrisePersons(detailBean.getPrisePersons());
			} else {
				fourView.setVisibility(View.GONE);
			}
		}
		// Refreshes the icon after every praise response. Cancelling with "-1" therefore turns it
		// back to the default as soon as the user is no longer in the list.
		updatePriseButton();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean dispatchTouchEvent = false;
		// On ACTION_DOWN the keyboard is hidden when KeyBoardUtils decides the touch falls outside
		// the focused view, and then the normal dispatch runs. Other actions go to the window
		// first and to onTouchEvent only if the window did not consume them.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (KeyBoardUtils.isShouldHideInput(v, ev)) {
				KeyBoardUtils.hide(this, v);
			}
			dispatchTouchEvent = super.dispatchTouchEvent(ev);
		} else {
			if (getWindow().superDispatchTouchEvent(ev)) {
				dispatchTouchEvent = true;
			} else {
				dispatchTouchEvent = onTouchEvent(ev);
			}
		}
		return dispatchTouchEvent;
	}

	/**
	 * The server record is parsed only for the new comment id. The row itself is built from
	 * uploadContent, userInfo and the current reply target, then inserted at the top of the
	 * adapter.
	 */
	private void addCommentItem(String record) {
		Gson gson = new GsonBuilder().create();
		IfFindLight ifFindLight = gson.fromJson(record, IfFindLight.class);
		DynamicCommentBean item = new DynamicCommentBean();
		item.setCircleId(detailBean.getCircleId());
		item.setContent(uploadContent);
		item.setDynamicId(detailBean.getDynamicId());
		item.setCommendType(commendType);
		item.setReplyId(Integer.toString(ifFindLight.getDynamicCommentId()));
		item.setReplyTime(System.currentTimeMillis());

		DynamicReplyerBean replyer = new DynamicReplyerBean();
		replyer.setImgUrl(userInfo.getUserImage());
		replyer.setUserAlias(userInfo.getUserAlias());

		DynamicReplyToUser toUser = new DynamicReplyToUser();
		// A reply (commendType not "0" and toUserId set) shows the tapped comment author's name as
		// the target. Otherwise the publisher's alias is shown.
		if (toUserId != null && !"0".equals(commendType)) {
			toUser.setUserAlias(toUserName);
		} else {
			toUser.setUserAlias(detailBean.getPublishUser().getUserAlias());
		}
		item.setToUser(toUser);

		replyer.setUserId(userInfo.getUserId());
		item.setReplyer(replyer);
		commentAdapter.setPublishUserName(detailBean.getPublishUser().getUserAlias());
		commentAdapter.addToFirstItem(item);
		commentAdapter.notifyDataSetChanged();
		// The reply target is reset so the next comment goes to the post unless another comment is
		// tapped.
		commendType = "0";
		toUserId = null;
		commentNum.setText(String.valueOf(commentAdapter.getCount()));
	}

	/**
	 * Receives every server response, keyed by the request code in msg.what. A null msg.obj is
	 * treated as a failed request. A code of "0000" is success, and any other code shows the
	 * server message.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		ResponseBean data = null;
		switch (msg.what) {
		case 0x59:
			loadingView.dismiss();
			data = (ResponseBean) msg.obj;
			if (data == null) {
				Toast.makeText(this, getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
			} else if ("0000".equals(data.getCode())) {
				try {
					if (data.getRecord() != null) {
						initResponseDatas(data.getRecord());
						// Sharing becomes possible only here, once detailBean exists and has been
						// shown.
						createCommunity.setClickable(true);
					} else {
						Toast.makeText(this, getResources().getString(R.string.respose_no_datas), Toast.LENGTH_SHORT) .show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(this, getResources().getString(R.string.json_purse_error_tip), Toast.LENGTH_SHORT) .show();
				}
			} else {
				Toast.makeText(this, data.getMsg(), Toast.LENGTH_SHORT).show();
			}
			break;

		case 0x65:// 评论
			ProgressDialogUtil.dismissProgressDialog();
			data = (ResponseBean) msg.obj;
			if (data == null) {
				Toast.makeText(this, "请求失败！", Toast.LENGTH_SHORT).show();
			} else if ("0000".equals(data.getCode())) {
				// On success the box is cleared and the default hint comes back, which also ends
				// reply mode visually.
				commetContent.setText("");
				commetContent.setHint("吼一声");
				addCommentItem(data.getRecord());
			} else {
				Toast.makeText(this, data.getMsg(), Toast.LENGTH_SHORT).show();
			}
			break;
		case 0x6f:// 点赞，取消点赞
			ProgressDialogUtil.dismissProgressDialog();
			data = (ResponseBean) msg.obj;
			if (data == null) {
				Toast.makeText(this, getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
			} else if ("0000".equals(data.getCode())) {
				try {
					if (data.getRecord() != null) {
						initPriseDatas(data.getRecord());
					} else {
						Toast.makeText(this, getResources().getString(R.string.respose_no_datas), Toast.LENGTH_SHORT) .show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(this, getResources().getString(R.string.json_purse_error_tip), Toast.LENGTH_SHORT) .show();
				}
			} else {
				Toast.makeText(this, data.getMsg(), Toast.LENGTH_SHORT).show();
			}
			break;
			case 0x133:
				if (msg.obj == null) {
					Toast.makeText(this, getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
				} else if ("0000".equals(((ResponseBean) msg.obj).getCode())) {
					// Removes the row at the position stored by onItemClick and refreshes the
					// count from the adapter.
					commentAdapter.removeData(delectPosition);
					commentNum.setText(String.valueOf(commentAdapter.getCount()));
				} else {
					ToastUtil.show(SquareDetailActivity.this, ((ResponseBean) msg.obj).getMsg());
				}
				break;
		}
		return false;
	}

	/**
	 * Parses the detail JSON in a fixed order: basic fields, comments, praises, photos, index
	 * tags, source, publisher, image labels, highlight and circles, then calls refreshUI. Comments
	 * and praises are appended to the shared field lists, which are not cleared first.
	 */
	private void initResponseDatas(String record) throws JSONException {
		// 初始化帖子对象
		detailBean = new DynamicDetailBean();
		JSONObject totalJson = new JSONObject(record);

		// circleId is filled from "dynamicId", the same value as the dynamic id two lines below.
		detailBean.setCircleId(totalJson.getString("dynamicId"));
		detailBean.setCommentCount(totalJson.getString("commentCount"));
		detailBean.setContent(totalJson.getString("content"));
		detailBean.setCreateTime(totalJson.getLong("createTime"));
		detailBean.setDynamicId(totalJson.getString("dynamicId"));
		detailBean.setPraiseCount(totalJson.getString("praiseCount"));
		detailBean.setLocation(totalJson.getString("location"));

		// 解析评论
		String comments = totalJson.getString("comments");
		JSONObject jsonItem = null;
		JSONArray jsonArray = null;
		DynamicCommentBean item = null;
		// Strings "[]" and "[null]" are treated as no comments, and commentDatas is attached to
		// the post only when the array has entries.
		if (!TextUtils.isEmpty(comments) && !"[null]".equals(comments) && !"[]".equals(comments)) {
			jsonArray = new JSONArray(comments);
			if (jsonArray.length() > 0) {
				for (int i = 0, j = jsonArray.length(); i < j; i++) {
					jsonItem = jsonArray.getJSONObject(i);
					item = new DynamicCommentBean();
					item.setCircleId(jsonItem.getString("circleId"));
					item.setContent(jsonItem.getString("content"));
					item.setDynamicId(jsonItem.getString("dynamicId"));
					item.setReplyTime(jsonItem.getLong("replyTime"));
					item.setReplyId(jsonItem.getString("replyId"));
					item.setCommendType(jsonItem.getString("commentType"));
					// org.json returns the text "null" from getString for a JSON null, which is
					// why that literal is checked next to the empty string.
					if (!TextUtils.isEmpty(jsonItem.getString("replyUser")) && !"null".equals(jsonItem.getString("replyUser"))) {
						DynamicReplyerBean replyer = new DynamicReplyerBean();
						JSONObject replyerJson = new JSONObject(jsonItem.getString("replyUser"));
						replyer.setImgUrl(replyerJson.getString("imgUrl"));// user
																			// image
																			// url
						replyer.setUserAlias(replyerJson.getString("userAlias"));// reply
																					// user
						replyer.setUserId(replyerJson.getString("userId"));// reply
																			// user
																			// id
						item.setReplyer(replyer);
					}
					if (!TextUtils.isEmpty(jsonItem.getString("replyToUser")) && !"null".equals(jsonItem.getString("replyToUser"))) {
						DynamicReplyToUser toUser = new DynamicReplyToUser();
						JSONObject toUserJson = new JSONObject(jsonItem.getString("replyToUser"));
						toUser.setImgUrl(toUserJson.getString("imgUrl"));// user
																			// image
																			// url
						toUser.setUserAlias(toUserJson.getString("userAlias"));// replyToUser
																				// alias
						toUser.setUserId(toUserJson.getString("userId"));// replyToUser
																			// id
						item.setToUser(toUser);
					}
					// SquareCommentAdapter reads the replyer of every row and the target of every
					// reply, so a comment without them is skipped.
					if (item.getReplyer() != null && ("0".equals(item.getCommendType()) || item.getToUser() != null)) {
						commentDatas.add(item);
					}
				}
				// commentDatas is the field list, so refreshUI and the adapter receive the same
				// items added here.
				detailBean.setCommentDatas(commentDatas);
			}
		}

		// 点赞
		JSONObject priserJson = null;
		String praises = totalJson.getString("praises");// priserJSON对象
		if (!TextUtils.isEmpty(praises) && !"[null]".equals(praises) && !"[]".equals(praises)) {
			jsonArray = new JSONArray(praises);// 点赞JSON
			if (jsonArray.length() > 0) {
				for (int i = 0, j = jsonArray.length(); i < j; i++) {
					jsonItem = jsonArray.getJSONObject(i);
					// Praise entries whose replyUser is empty, "null" or "[null]" are dropped.
					if (!TextUtils.isEmpty(jsonItem.getString("replyUser"))
							&& !"[null]".equals(jsonItem.getString("replyUser"))
							&& !"null".equals(jsonItem.getString("replyUser"))) {
						// Here the praiser's details are nested under replyUser, while replyType
						// sits on the outer entry.
						priserJson = new JSONObject(jsonItem.getString("replyUser"));
						DynamicPriseBean item2 = new DynamicPriseBean();
						item2.setUserAlias(priserJson.getString("userAlias"));// reply
																				// user
						item2.setUserId(priserJson.getString("userId"));// reply
																		// user
																		// id
						item2.setImgUrl(priserJson.getString("imgUrl"));// user
																		// image
																		// url
						item2.setReplyType(jsonItem.getString("replyType"));// 0评论
																			// 1,评评,2喜欢,3爱酷,4开心,5悲伤,6耐撕
						prisePersons.add(item2);
					}
				}
				detailBean.setPrisePersons(prisePersons);
			}
		}

		// 帖子图片
		String dynamicPhotos = totalJson.getString("dynamicPhotos");
		List<DynamicPhotos> dynamicPhotoes = null;
		DynamicPhotos item3;
		// When no photos arrive, getDynamicPhotoes stays null. The share branch in onClick then
		// passes a null image.
		if (!TextUtils.isEmpty(dynamicPhotos) && !"[]".equals(dynamicPhotos) && !"[null]".equals(dynamicPhotos)) {
			dynamicPhotoes = new ArrayList<DynamicPhotos>();
			jsonArray = new JSONArray(dynamicPhotos);// 图片JSON
			if (jsonArray.length() > 0) {
				for (int i = 0, j = jsonArray.length(); i < j; i++) {
					jsonItem = jsonArray.getJSONObject(i);
					item3 = new DynamicPhotos();
					item3.setId(jsonItem.getString("id"));
					item3.setPhotoUrl(jsonItem.getString("photoUrl"));
					item3.setPhotoHeight(jsonItem.getDouble("photoHeight"));
					item3.setPhotoWidth(jsonItem.getDouble("photoWidth"));
					dynamicPhotoes.add(item3);
				}
				detailBean.setDynamicPhotoes(dynamicPhotoes);
			}
		}

		// 标签
		String indexTags = totalJson.getString("indexTags");
		if (!TextUtils.isEmpty(indexTags) && !"[]".equals(indexTags) && !"[null]".equals(indexTags)) {
			ArrayList<DynamicTagIndex> indexes = new ArrayList<DynamicTagIndex>();
			jsonArray = new JSONArray(indexTags);
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonItem = jsonArray.getJSONObject(i);
					DynamicTagIndex tmp = new DynamicTagIndex();
					tmp.setDynamicId(jsonItem.getInt("id"));
					tmp.setTagName(jsonItem.getString("tagName"));
					indexes.add(tmp);
				}
			}
			detailBean.setIndexTags(indexes);
		}

		// 来源
		detailBean.setFromSource(totalJson.getString("fromSource"));

		// 发布者
		String pUser = totalJson.getString("publishUser");
		// The publisher is set only when the field is present and not "null".
		if (!TextUtils.isEmpty(pUser) && !"null".equals(pUser)) {
			priserJson = new JSONObject(totalJson.getString("publishUser"));
			PublishUser publishUser = new PublishUser();
			publishUser.setImgUrl(priserJson.getString("imgUrl"));// user image
																	// url
			publishUser.setUserAlias(priserJson.getString("userAlias"));// user
																		// alias
			publishUser.setUserId(priserJson.getInt("userId"));// user id
			detailBean.setPublishUser(publishUser);
		}

		// 图片标签
		String tags = totalJson.getString("tags");
		DynamicLableBean item4;
		if (!TextUtils.isEmpty(tags) && !"[]".equals(tags) && !"[null]".equals(tags)) {
			List<DynamicLableBean> lables = new ArrayList<DynamicLableBean>();
			jsonArray = new JSONArray(tags);
			if (jsonArray.length() > 0) {
				for (int i = 0, j = jsonArray.length(); i < j; i++) {
					jsonItem = jsonArray.getJSONObject(i);
					item4 = new DynamicLableBean();
					item4.setId(jsonItem.getString("id"));
					// locationX and locationY arrive as strings and are parsed to doubles.
					// haveLableNoLighter later scales them through ImagePosition.getRealPosition.
					item4.setLeft(Double.parseDouble(jsonItem.getString("locationX")));
					item4.setName(jsonItem.getString("tagName"));
					item4.setTop(Double.parseDouble(jsonItem.getString("locationY")));
					lables.add(item4);
				}
				detailBean.setLables(lables);
			}
		}

		// 标签点&&创作者
		String highlight = totalJson.getString("highlight");
		// A highlight may carry a lightUser. Its point, name and code fields are always read once
		// the highlight object exists, so any of them missing throws a JSONException.
		if (!TextUtils.isEmpty(highlight) && !"null".equals(highlight)) {
			priserJson = new JSONObject(highlight);
			// 获取创作者信息
			String lightUser = priserJson.getString("lightUser");
			if (!TextUtils.isEmpty(lightUser) && !"null".equals(lightUser)) {
				JSONObject lighterJson = new JSONObject(lightUser);
				LightUser lighterUser = new LightUser();
				lighterUser.setImgUrl(lighterJson.getString("imgUrl"));// user
																		// image
																		// url
				lighterUser.setUserAlias(lighterJson.getString("userAlias"));// user
																			// alias
				lighterUser.setUserId(lighterJson.getString("userId"));// user
																		// id
				detailBean.setLightUser(lighterUser);
			}
			// 获取标签点
			LighterBean lighters = new LighterBean();
			lighters.setLeft(Double.parseDouble(priserJson.getString("locationX")));
			lighters.setName(priserJson.getString("highlight"));
			lighters.setTop(Double.parseDouble(priserJson.getString("locationY")));
			lighters.setDamaName(priserJson.getString("highlightResult"));
			lighters.setDamaString(priserJson.getString("codeContent"));
			detailBean.setLighters(lighters);
		}
		// 所属列表
		String syncCircles = totalJson.getString("syncCircles");
		SyncCircleBean dItem = null;
		JSONArray praisesArray = null;
		if (!TextUtils.isEmpty(syncCircles) && !"[null]".equals(syncCircles) && !"[]".equals(syncCircles)&& !"null".equals(syncCircles)) {
			praisesArray = new JSONArray(syncCircles);
			if (praisesArray.length() > 0) {
				List<SyncCircleBean> prisePersons = new ArrayList<SyncCircleBean>();
				for (int q = 0, w = praisesArray.length(); q < w; q++) {
					priserJson = praisesArray.getJSONObject(q);
					dItem = new SyncCircleBean();
					dItem.setCircleName(priserJson.getString("circleName"));
					dItem.setId(priserJson.getString("id"));
					dItem.setLogoPhotoUrl(priserJson.getString("logoPhotoUrl"));
					prisePersons.add(dItem);
				}
				detailBean.setCircleDatas(prisePersons);
			}
		}

		// refreshUI runs only after every section has parsed without an exception.
		refreshUI(detailBean);
	}

	/**
	 * Fills the header and the comment list from the parsed post, cancels the loading dialog, and
	 * then starts a thread that asks the handler to draw the labels after a short delay.
	 */
	private void refreshUI(DynamicDetailBean detailItem) {
		loadingDialog.cancel();
		this.detailItem = detailItem;
		String fromSource = detailItem.getFromSource();
		// 来源
		if (fromSource == null || "".equals(fromSource) || "null".equals(fromSource)) {
			itemSource.setVisibility(View.GONE);
		} else {
			itemSource.setText("来源：" + fromSource);
		}
		// 标签
		if (detailItem.getIndexTags() == null || detailItem.getIndexTags().size() == 0) {
			itemTags.setVisibility(View.GONE);
		} else {
			new WidgetUtils().setTagInPlaza(this, itemTags, detailItem.getIndexTags());
		}

		// The avatar falls back to the mq_about drawable when the URL is empty, "null" or null,
		// the same rule insertImageToView uses.
		String photoUrl = detailItem.getPublishUser().getImgUrl();// 图片
		if ("".equals(photoUrl) || "null".equals(photoUrl) || photoUrl == null) {
			perPic.setImageResource(R.drawable.mq_about);
		} else {
			ImageLoader.getInstance().displayImage(photoUrl, perPic, options);
		}

		updatePriseButton();

		// 图片标签
		updateLable();

		// 点赞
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

		// 图片
		
		if (detailItem.getLables() != null) {
			lables = detailItem.getLables();
		}
		updateSquareImages(detailItem.getDynamicPhotoes());

		// 用户
		nikName.setText(detailItem.getPublishUser().getUserAlias());
		timerView.setText(TimeUtils.newFormatMsgTime(detailItem.getCreateTime(), this));
		// An empty or "null" location hides both the text and its container.
		if (detailItem.getLocation() == null || "".equals(detailItem.getLocation()) || "null".equals(detailItem.getLocation())) {
			address.setVisibility(View.GONE);
			addressView.setVisibility(View.GONE);
		} else {
			addressView.setVisibility(View.VISIBLE);
			address.setText(detailItem.getLocation());
		}

		String content = detailItem.getContent();
		// 内容
		if (content == "" || content == null || content.length() <= 0) {
			webView.setVisibility(View.GONE);
		} else {
			// Non-empty content is handed to WidgetUtils.setTitleUrl, which writes it into the
			// TextView.
			new WidgetUtils().setTitleUrl(this, webView, content);//富文本
		}

		// Both counts come from the parsed lists, not from the praiseCount and commentCount fields
		// of the JSON.
		priserNum.setText(String.valueOf(prisePersons.size()));
		commentNum.setText(String.valueOf(commentDatas.size()));
		commentAdapter.setPublishUserName(detailItem.getPublishUser().getUserAlias());
		commentAdapter.addDatas(commentDatas);
		commentAdapter.notifyDataSetChanged();
		
		toUserId = null;
		// 延迟0.5秒后通知更新标签点
				new Thread(new Runnable() {
					@Override
					public void run() {
						loadData();// 当前线程休眠0.5秒
						handler.sendEmptyMessage(1);
					}

					public void loadData() {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
	}

	@SuppressWarnings("deprecation")
	private void updateSquareImages(List<DynamicPhotos> datas) {
		// 图片流动态显示
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// 将从服务器获取的数据与显示进行关联
		if (datas != null && datas.size() > 0) {

			RelativeLayout.LayoutParams lp;

			if (datas.get(0).getPhotoWidth() == 0 || datas.get(0).getPhotoHeight() == 0) {
				lp = new RelativeLayout.LayoutParams(screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.topMargin = 230;
				firstImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			} else {
				double ratio = (double) datas.get(0).getPhotoHeight() / (double) datas.get(0).getPhotoWidth();
				lp = new RelativeLayout.LayoutParams(screenWidth, (int) (screenWidth * ratio));
				lp.topMargin = 230;
				firstImage.setScaleType(ImageView.ScaleType.FIT_XY);
			}

			// The side margin comes from an integer resource in dp, converted to pixels with
			// DisplayUtil.dip2px. The first image gets it on the left and right; later images get
			// it on the top as well.
			int margin =getResources().getInteger(R.integer.image_margin) ;
			int pix = DisplayUtil.dip2px(SquareDetailActivity.this, margin);
			lp.leftMargin = pix;
			lp.rightMargin = pix;
			firstImage.setLayoutParams(lp);
			insertImageToView(datas.get(0).getPhotoUrl(), firstImage);
			if (datas.size() > 1) {
				for (int i = 1; i < datas.size(); i++) {
					View view = (View) LayoutInflater.from(this).inflate(R.layout.square_detail_image_item_layout, null);
					ImageView showImage = (ImageView) view.findViewById(R.id.showImage);
				
					RelativeLayout.LayoutParams lp1;
					if (datas.get(i).getPhotoWidth() == 0 || datas.get(i).getPhotoHeight() == 0) {
						lp1 = new RelativeLayout.LayoutParams(screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
						
						showImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
						
						
					} else {
						double ratio = (double) datas.get(i).getPhotoHeight() / (double) datas.get(i).getPhotoWidth();
						lp1 = new RelativeLayout.LayoutParams(screenWidth, (int) (screenWidth * ratio));
						showImage.setScaleType(ImageView.ScaleType.FIT_XY);
					}
					lp1.topMargin = pix;
					lp1.leftMargin = pix;
					lp1.rightMargin = pix;
					showImage.setLayoutParams(lp1);

					insertImageToView(datas.get(i).getPhotoUrl(), showImage);
					imageViews.addView(view);
				}
			}
		}

	}

	// 标签设置
	protected void updateLable() {
		if (lables != null) {
			haveLableNoLighter(lables);
		}
	}

	/**
	 * Treats an empty, "null" or null URL as missing and shows the mq_about drawable.
	 */
	private void insertImageToView(String imageUrl, ImageView imageView) {
		if ("".equals(imageUrl) || "null".equals(imageUrl) || imageUrl == null) {
			imageView.setImageResource(R.drawable.mq_about);
		} else {
			ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
		}
	}

	/**
	 * Rebuilds the avatar row. currWidth starts at 30 and grows by 60 per avatar, and the loop
	 * stops as soon as it reaches width. For example, with width 720 the 11th avatar brings it to
	 * 690 and is shown, while the 12th would reach 750 and ends the loop.
	 */
	private void showPrisePersons(List<DynamicPriseBean> datas) {
		priser.removeAllViews();
		int currWidth = 30;// 本行宽度,并且减去了每个元素多余的10像素的底边缘距离
		for (DynamicPriseBean item : datas) {
			View view = (View) LayoutInflater.from(this).inflate(R.layout.priser_item_layout, null);
			CircularImage pImage = (CircularImage) view.findViewById(R.id.priserImage);

			ImageView priserType = (ImageView) view.findViewById(R.id.priserType);
			currWidth += 60;
			if (currWidth >= width) {
				break;
			}

			if ("2".equals(item.getReplyType())) {// 2喜欢,3爱酷,4开心,5悲伤,6耐撕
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
			if ("".equals(photoUrl) || "null".equals(photoUrl) || photoUrl == null) {
				pImage.setImageResource(R.drawable.mq_about);
			} else {
				ImageLoader.getInstance().displayImage(photoUrl, pImage);
			}
			// Every avatar opens the full praise list, the same screen as fourView.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SquareDetailActivity.this, SquareLikeDetailActivity.class);
					intent.putExtra("priseDatas", (Serializable) prisePersons);
					SquareDetailActivity.this.startActivity(intent);
				}
			});
			priser.addView(view);
		}
	}

	/**
	 * Adds one label view per entry to the absolute layer. x scales the entry's left by the screen
	 * width from ImagePosition, and y scales its top by 300 dp converted to pixels, both through
	 * getRealPosition.
	 */
	private void haveLableNoLighter(List<DynamicLableBean> lables) {
		for (int i = 0; i < lables.size(); i++) {
			View view = lf.inflate(R.layout.lable_show_layout, null);
			labelTv = (TextView) view.findViewById(R.id.lableName);
			ImageView view1 = (ImageView) view.findViewById(R.id.lableCircle);

			labelTv.setText(lables.get(i).getName());
			AbsoluteLayout.LayoutParams txtLP = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT,
					AbsoluteLayout.LayoutParams.MATCH_PARENT, imagePosition.getRealPosition(imagePosition.getScreenWidth(this),
							(float) lables.get(i).getLeft()),
					imagePosition.getRealPosition(DisplayUtil.dip2px(SquareDetailActivity.this, 300.0F), (float) lables.get(i).getTop()));
			lableAndLighterContentView.addView(view, txtLP);
		}
	}

	// 点赞、取消点赞
	private void clickPrize(String type) {
		RequestBean item = new RequestBean();
		try {
			item.setData(new JSONObject().put("dynamicId", detailBean.getDynamicId())
					.put("replyToUserId", detailBean.getPublishUser().getUserId())// 被点赞用户id
					.put("replyUserId", UserHelper.getUserId(this)).put("replyType", type));// 点赞用户id
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		item.setServiceURL(Const.Q_DYNIMIC_PRIZE);
		item.setUserId(UserHelper.getUserId(this));
		RequestFromService service = new RequestFromService(this, item, 0x6f);

		ProgressDialogUtil.showProgressDialog(findViewById(R.id.parentView), this, getString(R.string.title_login),
				getString(R.string.progress_wait_for_login));
		service.execute();
	}

	/**
	 * The ListView counts its header as position 0, so adapter items sit at position - 1; a tap on
	 * position 3 reads adapter item 2. Tapping your own comment offers deletion. Tapping someone
	 * else's switches the box to reply mode.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.d(TAG, "position:" + position);
		// 列表头不是评论条目
		if (position < 1) {
			return;
		}
		toUserName=commentAdapter.getItem(position - 1).getReplyer().getUserAlias();
		toUserId = commentAdapter.getItem(position - 1).getReplyer().getUserId();
		// User ids are compared as Strings, matching the String userId stored on each comment's
		// replyer.
		if (userInfo.getUserId().equals(toUserId)) {
			// 自己的评论:弹窗删除
			delectPosition = position;
			toUserId = commentAdapter.getItem(position - 1).getReplyer().getUserId();
			dynamicId=commentAdapter.getItem(position - 1).getDynamicId();
			commentId = commentAdapter.getItem(position - 1).getReplyId();
			replyUserId = commentAdapter.getItem(position - 1).getReplyer().getUserId();
			DelectPopWindow delectPopWindow = new DelectPopWindow(this, findViewById(R.id.parentView),position, 1);
			delectPopWindow.showPopWindow();
		} else {
			KeyBoardUtils.toggleBoard(this);
			commetContent.setFocusableInTouchMode(true);
			commetContent.setFocusable(true);
			commetContent.requestFocus();
			// From here, until a comment is sent successfully, the next send uses commentType 1
			// with toUserId as the target.
			commendType = "1";
			commetContent.setHint("回复" + commentAdapter.getItem(position - 1).getReplyer().getUserAlias()+":");
		}
	}

	//弹窗删除事件
	public void delectMyselfComment() {
		delectCommentByNet();//删除操作
	}
	
	// 微信，朋友圈，微博，QQ分享
	private void showShare(String subject, String content, String ImageUrL, String targUrl) {
		AppContext.getInstance().addCustomPlatforms(this);
		AppContext.getInstance().setQQShareContent(this, subject, content, ImageUrL, targUrl);
		AppContext.getInstance().setSinaShareContent(this, subject, content, ImageUrL, targUrl);
		AppContext.getInstance().setWeixinShareContent(this, subject, content, ImageUrL, targUrl);
		AppContext.getInstance().openShare(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Returning false leaves every touch to the HorizontalScrollView's own handling.
		return false;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SSO授权回调
		UMSsoHandler ssoHandler = ((AppContext) getApplication()).getmController().getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
}
