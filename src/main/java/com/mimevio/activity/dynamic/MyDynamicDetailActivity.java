/*
 * Shows the detail page of one of the user's own dynamic posts, and lets the user comment on it or
 * praise it. onCreate binds the views, attaches the listeners, then reads the passed MyDynamicBean
 * and requests the full detail by its id. The detail reply comes back through handleMessage under
 * code 89, is parsed into a DynamicDetailBean by initResponseDatas and drawn by refreshUI. The
 * comment and praise buttons each send their own request on an AsyncTask and then patch the
 * counters, the praiser line and the comment list in place. Both need trasferItem, so they only
 * work once initDatas has run.
 */
package com.mimevio.activity.dynamic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.mimevio.adapter.dynamic.DynamicCommentAdapter;
import com.mimevio.bean.dynamic.DynamicBean;
import com.mimevio.bean.dynamic.DynamicCommentBean;
import com.mimevio.bean.dynamic.DynamicDetailBean;
import com.mimevio.bean.dynamic.DynamicPhotos;
import com.mimevio.bean.dynamic.DynamicPriseBean;
import com.mimevio.bean.dynamic.DynamicReplyToUser;
import com.mimevio.bean.dynamic.DynamicReplyerBean;
import com.mimevio.bean.dynamic.MyDynamicBean;
import com.mimevio.bean.dynamic.PublishUser;
import com.mimevio.bean.login.LoginBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.download.AsynImageLoader;
import com.mimevio.request.RequestFromService;
import com.mimevio.service.MQ_Service;
import com.mimevio.service.MQ_ServiceImpl;
import com.mimevio.utils.CommonThreadPool;
import com.mimevio.utils.Const;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.TimeUtils;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.modifyview.XCRoundRectImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Handler.Callback, so the detail reply reaches handleMessage; it also handles
 * clicks on the back view.
 */
public class MyDynamicDetailActivity extends Activity implements
		View.OnClickListener, Handler.Callback {
	private View back, commentButton, priseButton;
	private TextView title, nickName, timer, priseNum, commentNum, priseMemebers;
	private XCRoundRectImageView mqPic,dynamicImage;
	/**
	 * Created once in initDatas, and every parsed praiser is appended to it. refreshUI joins its
	 * aliases into the praiser line.
	 */
	private List<DynamicPriseBean> prisePersons;
	/**
	 * Stays null until a reply brings at least one comment; initResponseDatas then replaces it
	 * with a new list.
	 */
	private List<DynamicCommentBean> commentDatas;
	private ListView commentList;
	private AsynImageLoader asynImageLoader;
	private ImageView priseButtonView;
	private DynamicCommentAdapter commentAdapter;
	/**
	 * Rebuilt on each detail reply from the parsed record, then passed to refreshUI.
	 */
	private DynamicDetailBean detailBean;
	/**
	 * The post handed over by the previous screen. Its id and circle id key the detail, comment
	 * and praise requests.
	 */
	private MyDynamicBean trasferItem;
	/**
	 * Holds the comma-joined praiser aliases, with a trailing comma that updatePriseViews trims.
	 * The praise reply rebuilds it.
	 */
	private StringBuffer priseBuffer;
	
	
	/**
	 * Reports the page start and the resume to the analytics agent under a fixed page name, which
	 * onPause closes with the same name.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyDynamicDetailActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyDynamicDetailActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_detail_layout);

		
		
		// The order matters: listeners need the views bound, and initDatas uses title,
		// priseButtonView and commentList.
		initViews();
		initListeners();
		initDatas();
	}

	private void initViews() {
		back = findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		commentButton = findViewById(R.id.commentButton);
		priseButton = findViewById(R.id.priseButton);
		nickName = (TextView) findViewById(R.id.nickName);
		timer = (TextView) findViewById(R.id.timer);
		priseNum = (TextView) findViewById(R.id.priseNum);
		commentNum = (TextView) findViewById(R.id.commentNum);
		priseMemebers = (TextView) findViewById(R.id.priseMemebers);
		commentList = (ListView) findViewById(R.id.commentList);
		mqPic = (XCRoundRectImageView) findViewById(R.id.mqPic);
		dynamicImage = (XCRoundRectImageView)findViewById(R.id.dynamicImage);
		priseButtonView = (ImageView) findViewById(R.id.priseButtonView);
	}

	private void initListeners() {
		back.setOnClickListener(this);
		commentButton.setOnClickListener(new ShowOnClickListener());
		priseButton.setOnClickListener(new ActPrizeListener());
	}

	private void initDatas() {
		asynImageLoader = new AsynImageLoader();
		prisePersons = new ArrayList<DynamicPriseBean>();
		title.setText("动态详情");

		// The praise icon starts as "not praised" on every load. It only changes after a
		// successful praise reply.
		priseButtonView.setImageResource(R.drawable.mq_d_no_zan);
		
		// Fetches the passed item by the "bean" string from the intent extras, with a 10000L
		// argument. The cast and the later getId call assume an item came back.
		trasferItem = (MyDynamicBean) CommonThreadPool.getTransferedObject(getIntent()
				.getExtras().getString("bean"), 10000L);

		// The adapter gets commentDatas while it is still unset. Comments arrive later through
		// addDatas in refreshUI.
		commentAdapter = new DynamicCommentAdapter(this, commentDatas);
		commentList.setAdapter(commentAdapter);

		// Sends the detail request as the last setup step, so the adapter and the praiser list
		// already exist when the reply is parsed.
		loadDatas(trasferItem.getId());

	}

	/**
	 * Only the back view uses this listener. The comment and praise buttons have their own inner
	 * listeners.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	
	/**
	 * Wraps the post id in a JSON body, points it at the detail URL and tags it with the logged-in
	 * user id. A JSONException only leaves the body unset.
	 */
	private void loadDatas(String dynamicId) {
		RequestBean item = new RequestBean();
		try {
			JSONObject data = new JSONObject().put("dynamicId", dynamicId);
			item.setData(data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		item.setServiceURL(Const.DYNAMIC_DETAIL);
		item.setUserId(UserHelper.getUserId(this));

		// Request code 89 matches the case handled in handleMessage.
		RequestFromService service = new RequestFromService(this, item, 89);
		service.execute();

	}
	
	/**
	 * Returning false lets the Handler's own handleMessage run as well, as Handler.Callback
	 * defines.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 89:
			// Dismissed before any check, so the progress dialog also closes on a null reply or an
			// error.
			ProgressDialogUtil.dismissProgressDialog();
			ResponseBean data = (ResponseBean) msg.obj;
			
			if (data == null) {
				Toast.makeText(this,
						getResources().getString(R.string.request_faith),
						Toast.LENGTH_SHORT).show();
				return false;
			}
			// "0000" is the only success code checked. Any other code shows the server's message.
			if ("0000".equals(data.getCode())) {
				try {
					if (data.getRecord() != null) {// 请求得到的数据
						initResponseDatas(data.getRecord());
					} else {
						Toast.makeText(
								this,
								getResources().getString(
										R.string.respose_no_datas),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A parse failure from initResponseDatas, such as a missing required key, ends
					// here with the JSON error toast, and the screen is not refreshed.
					e.printStackTrace();
					Toast.makeText(
							this,
							getResources().getString(
									R.string.json_purse_error_tip),
							Toast.LENGTH_SHORT).show();
				}
				
			} else {
				Toast.makeText(this, data.getMsg(), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		return false;
	}


	/**
	 * Parses the detail JSON into a new detailBean, and fills the commentDatas and prisePersons
	 * fields as it goes. Every key read with getString, getLong or getInt must exist, or a
	 * JSONException reaches handleMessage; only circleId uses optString and becomes "" when
	 * absent. The method ends by calling refreshUI.
	 */
	private void initResponseDatas(String record) throws JSONException{
		
			detailBean  = new DynamicDetailBean();
		
			JSONObject totalJson = new JSONObject(record);
			detailBean.setCircleId(totalJson.optString("circleId"));
			detailBean.setCircleLogoUrl(totalJson.getString("circleLogoUrl"));
			detailBean.setCircleName(totalJson.getString("circleName"));
			detailBean.setCommentCount(totalJson.getString("commentCount"));
			detailBean.setContent(totalJson.getString("content"));
			detailBean.setCreateTime(totalJson.getLong("createTime"));
			detailBean.setDynamicId(totalJson.getString("dynamicId"));
			detailBean.setPraiseCount(totalJson.getString("praiseCount"));
				
			// The comments array is read as a string first, so the "[null]" text can be filtered
			// out before it is parsed.
			String comments = totalJson.getString("comments");
			if(!TextUtils.isEmpty(comments) && !"[null]".equals(comments)){
				JSONArray jsonArray = new JSONArray(comments);
				if(jsonArray.length()>0){
					// A reply with an empty array ("[]") passes the text checks but fails the
					// length test, so commentDatas keeps its earlier value.
					commentDatas = new ArrayList<DynamicCommentBean>();
					int j = jsonArray.length();
					for(int i= 0;i<j;i++){
						JSONObject jsonItem = jsonArray.getJSONObject(i);
						DynamicCommentBean item = new DynamicCommentBean();
						item.setCircleId(jsonItem.getString("circleId"));
						item.setContent(jsonItem.getString("content"));
						item.setDynamicId(jsonItem.getString("dynamicId"));
						item.setReplyTime(jsonItem.getLong("replyTime"));
						
						// A replyUser holding the text "null" or an empty string is skipped, so
						// that comment gets no replyer.
						if(!TextUtils.isEmpty(jsonItem.getString("replyUser")) && !"null".equals(jsonItem.getString("replyUser"))){
							DynamicReplyerBean replyer = new DynamicReplyerBean();
							JSONObject replyerJson = new JSONObject(jsonItem.getString("replyUser"));
							replyer.setImgUrl(replyerJson.getString("imgUrl"));
							replyer.setUserAlias(replyerJson.getString("userAlias"));
							replyer.setUserId(replyerJson.getString("userId"));
							item.setReplyer(replyer);
						}
						
						// Same rule for the target user: an absent object leaves the comment's
						// toUser unset.
						if(!TextUtils.isEmpty(jsonItem.getString("replyToUser")) && !"null".equals(jsonItem.getString("replyToUser"))){
							DynamicReplyToUser toUser = new DynamicReplyToUser();
							JSONObject toUserJson = new JSONObject(jsonItem.getString("replyToUser"));
							toUser.setImgUrl(toUserJson.getString("imgUrl"));
							toUser.setUserAlias(toUserJson.getString("userAlias"));
							toUser.setUserId(toUserJson.getString("userId"));
							item.setToUser(toUser);
						}
						
						// DynamicCommentAdapter reads the replyer of every row, so a comment
						// without one is skipped.
						if(item.getReplyer() != null){
							commentDatas.add(item);
						}
					}
					detailBean.setCommentDatas(commentDatas);
				}
			}
			
			// Each praise entry carries its praiser in a nested replyUser object. Entries whose
			// replyUser is empty, "null" or "[null]" are dropped.
			String praises = totalJson.getString("praises");
			if(!TextUtils.isEmpty(praises) && !"[null]".equals(praises)){
				JSONArray jsonArray = new JSONArray(praises);
				if(jsonArray.length()>0){
					int j = jsonArray.length();
					for(int i= 0;i<j;i++){
						JSONObject praiseJson = jsonArray.getJSONObject(i);
						if(!TextUtils.isEmpty(praiseJson.getString("replyUser")) && !"[null]".equals(praiseJson.getString("replyUser")) && !"null".equals(praiseJson.getString("replyUser"))){
							JSONObject priserJson = new JSONObject(praiseJson.getString("replyUser"));
							DynamicPriseBean item = new DynamicPriseBean();
							item.setUserAlias(priserJson.getString("userAlias"));
							item.setUserId(priserJson.getString("userId"));
							// Appends to the shared field rather than a fresh list, so a second
							// parse in the same activity would add the same praisers again.
							prisePersons.add(item);
						}
					}
					detailBean.setPrisePersons(prisePersons);
				}
			}
			
			
			
			String dynamicPhotos = totalJson.getString("dynamicPhotos");
			// Unlike the comment and praise arrays, the photo array also rejects "[]" by its text.
			if(!TextUtils.isEmpty(dynamicPhotos) && !"[]".equals(dynamicPhotos) && !"[null]".equals(dynamicPhotos)){
				List<DynamicPhotos> photos = new ArrayList<DynamicPhotos>();
				JSONArray jsonArray = new JSONArray(dynamicPhotos);
				if(jsonArray.length()>0){
					int j = jsonArray.length();
					for(int i= 0;i<j;i++){
						JSONObject jsonItem = jsonArray.getJSONObject(i);
						DynamicPhotos item = new DynamicPhotos();
						item.setId(jsonItem.getString("id"));
						item.setPhotoName(jsonItem.getString("photoName"));
						item.setPhotoUrl(jsonItem.getString("photoUrl"));
						photos.add(item);
					}
					detailBean.setDynamicPhotoes(photos);
				}
			}
			
			
			String pUser = totalJson.getString("publishUser");
			if(!TextUtils.isEmpty(pUser) && !"null".equals(pUser)){
					JSONObject praiseJson = new JSONObject(totalJson.getString("publishUser"));
					PublishUser publishUser = new PublishUser();
					publishUser.setImgUrl(praiseJson.getString("imgUrl"));
					publishUser.setUserAlias(praiseJson.getString("userAlias"));
					// The publisher's userId is read as an int, while the other user ids here are
					// read as strings.
					publishUser.setUserId(praiseJson.getInt("userId"));
					detailBean.setPublishUser(publishUser);
			}
			refreshUI(detailBean);
			
			

	}
	
	/**
	 * Fills the header from the parsed bean and the praiser and comment fields. When there is no
	 * publisher it shows a placeholder name, and when there is no logo or photo URL it shows the
	 * mq_about drawable. Only the first photo of the post is shown.
	 */
	private void refreshUI(DynamicDetailBean detailItem) {
		if(detailItem.getPublishUser()!=null){
			nickName.setText(detailItem.getPublishUser().getUserAlias());
		}else{
			nickName.setText("无名氏");
		}
		
		timer.setText(TimeUtils.formatMsgTime(detailItem.getCreateTime(), this));
		priseNum.setText(detailItem.getPraiseCount());
		commentNum.setText(detailItem.getCommentCount());
		// Rebuilt here, so after the first reply the praise listener always finds a buffer.
		priseBuffer = new StringBuffer();
		if(prisePersons.size()>0){
			for (DynamicPriseBean item : prisePersons) {
				
				// With aliases a and b the buffer becomes "a,b,", and updatePriseViews trims it to
				// "a,b".
				priseBuffer.append(item.getUserAlias().concat(","));
			}
		}
		updatePriseViews(priseBuffer);
		
		// Adds the parsed comments to the adapter, which was created without data.
		commentAdapter.addDatas(commentDatas);
		commentAdapter.notifyDataSetChanged();
		// The literal text "null" is treated like a missing URL and falls back to the default
		// drawable.
		if(detailItem.getCircleLogoUrl()!=null && !"null".equals(detailItem.getCircleLogoUrl())){
			asynImageLoader.showImageAsyn(mqPic, detailItem.getCircleLogoUrl(),
					R.drawable.mq_about);
		}else{
			mqPic.setImageResource(R.drawable.mq_about);
		}
		
		// When the list is set, it holds at least one photo, because initResponseDatas only sets
		// it when the array has a length above zero.
		if(detailItem.getDynamicPhotoes()!=null){
			if(detailItem.getDynamicPhotoes().get(0).getPhotoUrl()!=null && !"null".equals(detailItem.getDynamicPhotoes().get(0).getPhotoUrl())){
				asynImageLoader.showImageAsyn(dynamicImage, detailItem.getDynamicPhotoes().get(0).getPhotoUrl(),
						R.drawable.mq_about);
			}else{
				dynamicImage.setImageResource(R.drawable.mq_about);
			}
		}else{
			dynamicImage.setImageResource(R.drawable.mq_about);
		}
		
	}	
	  /**
	   * Drops the last character, which is the trailing comma from the join. For "a,b," (length
	   * 4), subSequence(0, 3) gives "a,b". An empty buffer sets empty text.
	   */
	  private void updatePriseViews(StringBuffer priseBuffer) {
		if(priseBuffer.length()>0){
			priseMemebers.setText(priseBuffer.toString().subSequence(0, priseBuffer.toString().length() - 1));
		}else{
			priseMemebers.setText(priseBuffer.toString());
		}
	}
	
	
	/**
	 * Sends a comment as soon as it is built. The constructor calls clickPrize, so new
	 * ActCommentListener(text) alone posts the comment.
	 */
	class ActCommentListener {
		private MQ_Service mService = new MQ_ServiceImpl();
		public ActCommentListener(String tvContext) {
			clickPrize(tvContext);
		}

		public void clickPrize(final String tvContext) {

			final RequestBean item = new RequestBean();
			try {
				// The current user id is sent as both replier and reply target, so the comment is
				// addressed to the user themself.
				JSONObject data = new JSONObject().put("circleId",trasferItem.getCircleId())
						.put("dynamicId", trasferItem.getId())
						.put("content",tvContext)
						.put("replyToUserId", UserHelper.getUserId(MyDynamicDetailActivity.this))
						.put("replyUserId", UserHelper.getUserId(MyDynamicDetailActivity.this));
				item.setData(data);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			item.setServiceURL(Const.Q_DYNIMIC_COMMENT);
			item.setUserId(UserHelper.getUserId(MyDynamicDetailActivity.this));

			// The service call runs off the main thread, and the result is handled in
			// onPostExecute on the UI thread.
			new AsyncTask<Void, Void, ResponseBean>() {
				private ResponseBean responseBean;
				@Override
				protected ResponseBean doInBackground(Void... params) {
					try {
						// Any exception leaves responseBean null, which onPostExecute reports as a
						// failed request.
						responseBean = mService.requestService(item);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return responseBean;
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected void onPostExecute(ResponseBean data) {
					super.onPostExecute(data);
					
					if (data == null) {
						Toast.makeText(
								MyDynamicDetailActivity.this,
								getResources().getString(R.string.request_faith),
								Toast.LENGTH_SHORT).show();
						return;
					}
					if ("0000".equals(data.getCode())) {
							if (data.getRecord() != null) { 
								
								try {
									// A parse failure here is only printed; no toast is shown for
									// it.
									initRecommentResponseDatas(data.getRecord());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(
										MyDynamicDetailActivity.this,
										getResources().getString(
												R.string.respose_no_datas),
										Toast.LENGTH_SHORT).show();
							}
						
						
					} else {
						Toast.makeText(MyDynamicDetailActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}

				// Builds the new comment row locally from the logged-in user's info and the typed
				// text. From the reply it only takes the new commentCount, which must be present
				// or a JSONException is thrown.
				private void initRecommentResponseDatas(String record) throws JSONException {
					LoginBean userInfo =  UserHelper.getLoginUserInfo(MyDynamicDetailActivity.this);
					DynamicCommentBean item = new DynamicCommentBean();
					
					JSONObject reComment = new JSONObject(record);
					
					item.setContent(tvContext);
					// The device clock stands in for the reply time, since the reply carries none.
					item.setReplyTime(System.currentTimeMillis());
					
					DynamicReplyerBean replyer = new DynamicReplyerBean();
					replyer.setImgUrl(userInfo.getUserImage());
					replyer.setUserAlias(userInfo.getUserAlias());
					replyer.setUserId(userInfo.getUserId());
					item.setReplyer(replyer);
					
					// The target shows the user's own alias and id, with no image URL set.
					DynamicReplyToUser toUser = new DynamicReplyToUser();
					toUser.setUserAlias(userInfo.getUserAlias());
					toUser.setUserId(userInfo.getUserId());
					
					item.setToUser(toUser);
					commentNum.setText(reComment.getString("commentCount"));
					// Appends to the adapter directly, so the row shows without reloading the
					// detail.
					commentAdapter.addItem(item);
					commentAdapter.notifyDataSetChanged();
				}
			}.execute();
		}
	}

	/**
	 * Opens a dialog with a text field for a new comment. Blank or all-space input only shows a
	 * toast and leaves the dialog open; otherwise the comment is sent and the dialog closes.
	 */
	class ShowOnClickListener implements View.OnClickListener {


		@Override
		public void onClick(View v) {


			final EditText et = new EditText(MyDynamicDetailActivity.this);
			new AlertDialog.Builder(MyDynamicDetailActivity.this)
					.setTitle("请输入您要发表的内容")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(et)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									String content = et.getText().toString()
											.trim();
									// The text is trimmed first, so "   " counts as empty.
									if ("".equals(content)) {
										Toast.makeText(
												MyDynamicDetailActivity.this,
												"内容不能为空！", Toast.LENGTH_SHORT)
												.show();
									} else {
										new ActCommentListener(content);
										arg0.dismiss();
									}
								}

							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									arg0.dismiss();
								}
							}).show();

		}

	}
	
	/**
	 * Sends a praise for the post. It expects the reply record to be the full list of praisers,
	 * and redraws the count, the icon and the praiser line from it.
	 */
	class ActPrizeListener implements View.OnClickListener {
		private MQ_Service mService = new MQ_ServiceImpl();
		public ActPrizeListener() {
		}

		@Override
		public void onClick(View v) {
			clickPrize();
		}

		public void clickPrize() {

			final RequestBean item = new RequestBean();
			try {
				// Like the comment request, but without content, and with the current user as both
				// replier and target.
				JSONObject data = new JSONObject().put("circleId",trasferItem.getCircleId())
						.put("dynamicId", trasferItem.getId())
						.put("replyToUserId", UserHelper.getUserId(MyDynamicDetailActivity.this))
						.put("replyUserId", UserHelper.getUserId(MyDynamicDetailActivity.this));
				item.setData(data);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			item.setServiceURL(Const.Q_DYNIMIC_PRIZE);
			item.setUserId(UserHelper.getUserId(MyDynamicDetailActivity.this));

			new AsyncTask<Void, Void, ResponseBean>() {
				private ResponseBean responseBean;
				@Override
				protected ResponseBean doInBackground(Void... params) {
					try {
						responseBean = mService.requestService(item);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return responseBean;
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected void onPostExecute(ResponseBean data) {
					super.onPostExecute(data);
					
					if (data == null) {
						Toast.makeText(
								MyDynamicDetailActivity.this,
								getResources().getString(R.string.request_faith),
								Toast.LENGTH_SHORT).show();
						return;
					}
					if ("0000".equals(data.getCode())) {
							if (data.getRecord() != null) { 
								
								try {
									initResponseDatas(data.getRecord());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(
										MyDynamicDetailActivity.this,
										getResources().getString(
												R.string.respose_no_datas),
										Toast.LENGTH_SHORT).show();
							}
						
					} else {
						Toast.makeText(MyDynamicDetailActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}

				// The record is a JSON array of praisers with userAlias and userId. The local
				// trasferItem and prisePersons hide the activity fields with the same names, so
				// those fields are not changed here. An empty record or empty array leaves the
				// screen as it was.
				private void initResponseDatas(String record) throws JSONException{
					if(!TextUtils.isEmpty(record)){
						DynamicBean trasferItem  = new DynamicBean();
						JSONArray jsonArray = new JSONArray(record);
						if(jsonArray.length()>0){
							List<DynamicPriseBean> prisePersons = new ArrayList<DynamicPriseBean>();
							int j = jsonArray.length();
							for(int i= 0;i<j;i++){
								JSONObject jsonItem = jsonArray.getJSONObject(i);
								DynamicPriseBean pItem = new DynamicPriseBean();
								pItem.setUserAlias(jsonItem.getString("userAlias"));
								pItem.setUserId(jsonItem.getString("userId"));
								prisePersons.add(pItem);
							}
							trasferItem.setPrisePersons(prisePersons);
							// The praise count is taken from the list length: three entries show
							// "3", whatever count the server has elsewhere.
							trasferItem.setPraiseCount(String.valueOf(trasferItem.getPrisePersons().size()));
							priseNum.setText(trasferItem.getPraiseCount());
							// The icon switches to "praised" only when the reply has at least one
							// praiser.
							priseButtonView.setImageResource(R.drawable.mq_d_already_zan);
							priseMemebers.setText(priseBuffer.toString());
							// Rebuilds the shared buffer from the reply's list, so
							// updatePriseViews shows the new praiser names.
							priseBuffer = new StringBuffer();
							if(prisePersons.size()>0){
								for (DynamicPriseBean item : prisePersons) {
									
									priseBuffer.append(item.getUserAlias().concat(","));
								}
							}
							 updatePriseViews(priseBuffer);
						}
					}
				}
			}.execute();
		}
	}

}
