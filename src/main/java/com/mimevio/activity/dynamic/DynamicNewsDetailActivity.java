/*
 * Shows one post, fetched by the "dynamicId" intent extra, with its author, time, counts, text,
 * praise names, comments, circle logo and a photo grid. onCreate binds the views, attaches
 * listeners and then calls loadDatas; the detail reply is handled in handleMessage under code 89.
 * initResponseDatas parses the JSON record into detailBean and the shared commentDatas and
 * prisePersons lists, then refreshUI renders them. The praise and comment buttons each post to the
 * service on an AsyncTask and patch detailBean and the affected views from the reply, without
 * reloading the whole post. Tapping any photo grid opens JustShowPhotoesActivity with every photo
 * URL of the post.
 */
package com.mimevio.activity.dynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.R;
import com.mimevio.activity.photoes.JustShowPhotoesActivity;
import com.mimevio.adapter.dynamic.DynamicCommentAdapter;
import com.mimevio.bean.dynamic.DynamicCommentBean;
import com.mimevio.bean.dynamic.DynamicDetailBean;
import com.mimevio.bean.dynamic.DynamicPhotos;
import com.mimevio.bean.dynamic.DynamicPriseBean;
import com.mimevio.bean.dynamic.DynamicReplyToUser;
import com.mimevio.bean.dynamic.DynamicReplyerBean;
import com.mimevio.bean.dynamic.PublishUser;
import com.mimevio.bean.login.LoginBean;
import com.mimevio.bean.photoes.ImagesShowBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.download.AsynImageLoader;
import com.mimevio.images.utils.ImageLoader;
import com.mimevio.images.utils.ImageLoader.Type;
import com.mimevio.request.RequestFromService;
import com.mimevio.service.MQ_Service;
import com.mimevio.service.MQ_ServiceImpl;
import com.mimevio.utils.CommonThreadPool;
import com.mimevio.utils.Const;
import com.mimevio.utils.ImageTools;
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
 * 动态详情页面
 */
@SuppressLint("NewApi")
public class DynamicNewsDetailActivity extends Activity implements OnClickListener, Handler.Callback {

	/**
	 * Rows handed to commentAdapter. The field stays null until a detail reply with a non-empty
	 * comments array is parsed, and each such parse replaces it with a new list. Only comments
	 * that carry a replier are kept.
	 */
	private List<DynamicCommentBean> commentDatas;

	/**
	 * Parsed post. Each detail parse builds a fresh instance. Praise replies and comment replies
	 * then change it in place: praise replies set its praise list and count, and comment replies
	 * set its comment count. The praise and comment handlers check it for null before use, because
	 * it is unset until the first successful parse.
	 */
	private DynamicDetailBean detailBean;

	/**
	 * Praise users from the detail reply. It is created once in initDatas, and refreshUI builds
	 * the praise text from this list, not from detailBean. A praise reply replaces only
	 * detailBean's list and leaves this one as it was.
	 */
	private List<DynamicPriseBean> prisePersons;

	private View back;
	private TextView title;
	private View commentButton;

	private View priseButton;
	private TextView nickName;
	private TextView timer;

	private TextView priseNum;
	private TextView commentNum;

	private TextView priseMemebers;

	/**
	 * Comma-joined praise aliases, such as "A,B,". It is rebuilt from scratch by refreshUI and by
	 * the praise reply, and updatePriseViews strips the trailing comma before display.
	 */
	private StringBuffer priseBuffer;
	private ListView commentList;

	/**
	 * Adapter for commentList. It is created in initDatas, fed the parsed list through addDatas
	 * and given single new comments through addItem.
	 */
	private DynamicCommentAdapter commentAdapter;

	/**
	 * Post text. refreshUI hides it when the content is null or the literal "null".
	 */
	private TextView dynamicContent;

	/**
	 * Praise icon. It starts as the not-praised drawable and is switched only by the praise reply.
	 */
	private ImageView priseButtonView;
	
	/**
	 * Holder for the photo list sent to the full-photo screen. It and photoesURL are created once
	 * and reused, so every grid tap refills the same list.
	 */
	private ImagesShowBean imagesURL;
	private List<String> photoesURL;

	/**
	 * Circle logo. It is loaded from circleLogoUrl, with mq_about used when the URL is missing.
	 */
	private XCRoundRectImageView mqPic;

	/**
	 * Nine grid containers, one for each photo count from one to nine. With photos, toShowImages
	 * makes exactly one of them visible. With no photos, dissImageView hides them all.
	 */
	private View oneImageView;
	private View twoImageView;
	private View threeImageView;
	private View fourImageView;
	private View fiveImageView;
	private View sixImageView;
	private View sevenImageView;
	private View eightImageView;
	private View nightImageView;

	/**
	 * Slots of the three-photo grid, filled in order One, Two, Three for photos 1 to 3.
	 */
	private ImageView threeImageOne;
	private ImageView threeImageTwo;
	private ImageView threeImageThree;
	
	/**
	 * Single slot of the one-photo grid.
	 */
	private ImageView oneImageOne;
	

	/**
	 * Slots of the two-photo grid, filled in order One, Two.
	 */
	private ImageView twoImageOne;
	private ImageView twoImageTwo;
	

	/**
	 * Slots of the four-photo grid, filled in order One, Two, Three, Four.
	 */
	private ImageView fourImageOne;
	private ImageView fourImageTwo;
	private ImageView fourImageThree;
	private ImageView fourImageFour;
	
	/**
	 * Slots of the five-photo grid. toShowImages fills them in the order One, five, Two, Three,
	 * Four for photos 1 to 5, not in the order their names suggest.
	 */
	private ImageView fiveImageOne;
	private ImageView fiveImagefive;
	private ImageView fiveImageTwo;
	private ImageView fiveImageThree;
	private ImageView fiveImageFour;
	
	
	
	/**
	 * Slots of the six-photo grid, filled in the order One, five, six, Two, Three, Four for photos
	 * 1 to 6.
	 */
	private ImageView sixImageOne;
	private ImageView sixImagefive;
	private ImageView sixImagesix;
	private ImageView sixImageTwo;
	private ImageView sixImageThree;
	private ImageView sixImageFour;
	
	/**
	 * Slots of the seven-photo grid, filled in the order seven, One, five, six, Two, Three, Four
	 * for photos 1 to 7.
	 */
	private ImageView sevenImageseven;
	private ImageView sevenImageOne;
	private ImageView sevenImagefive;
	private ImageView sevenImagesix;
	private ImageView sevenImageTwo;
	private ImageView sevenImageThree;
	private ImageView sevenImageFour;
	
	/**
	 * Slots of the eight-photo grid, filled in the order seven, eight, One, five, six, Two, Three,
	 * Four for photos 1 to 8.
	 */
	private ImageView eightImageseven;
	private ImageView eightImageeight;
	private ImageView eightImageOne;
	private ImageView eightImagefive;
	private ImageView eightImagesix;
	private ImageView eightImageTwo;
	private ImageView eightImageThree;
	private ImageView eightImageFour;
	
	
	/**
	 * Slots of the nine-photo grid, filled in the order seven, eight, night, One, five, six, Two,
	 * Three, Four for photos 1 to 9.
	 */
	private ImageView nightImageseven;
	private ImageView nightImageeight;
	private ImageView nightImagenight;
	private ImageView nightImageOne;
	private ImageView nightImagefive;
	private ImageView nightImagesix;
	private ImageView nightImageTwo;
	private ImageView nightImageThree;
	private ImageView nightImageFour;
	

	/**
	 * URL loader used for the circle logo, and for any photo that has no local copy. It shows
	 * mq_about as its fallback image.
	 */
	private AsynImageLoader asynImageLoader;
	
	
	/**
	 * Umeng analytics page tracking. The page name here must match the one in onPause so that
	 * start and end pair up.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DynamicNewsDetailActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DynamicNewsDetailActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * The order is required. initViews must find the views before initListeners attaches to them,
	 * and initDatas runs last because it sets the title, icon and adapter and then starts the
	 * network request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_detail_layout);

		initViews();
		initListeners();
		initDatas();
	}

	/**
	 * Looks up every view from dynamic_detail_layout into fields. A later change to the layout ids
	 * must be made here as well.
	 */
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
		dynamicContent = (TextView) findViewById(R.id.dynamicContent);

		commentList = (ListView) findViewById(R.id.commentList);
		mqPic = (XCRoundRectImageView) findViewById(R.id.mqPic);

		// The photo grid containers and slots are found here, before the listeners that use them
		// are attached.
		initImagesViews();
		
		priseButtonView = (ImageView) findViewById(R.id.priseButtonView);

	}

	private void initImagesViews() {
		oneImageView = findViewById(R.id.oneImageView);
		twoImageView = findViewById(R.id.twoImageView);
		
		threeImageView = findViewById(R.id.threeImageView);
		fourImageView = findViewById(R.id.fourImageView);
		
		fiveImageView = findViewById(R.id.fiveImageView);
		sixImageView = findViewById(R.id.sixImageView);
		
		sevenImageView = findViewById(R.id.sevenImageView);
		eightImageView = findViewById(R.id.eightImageView);
		
		nightImageView = findViewById(R.id.nightImageView);
		
		
		threeImageOne = (ImageView) findViewById(R.id.threeImageOne);
		threeImageTwo = (ImageView) findViewById(R.id.threeImageTwo);
		threeImageThree = (ImageView) findViewById(R.id.threeImageThree);
		
		oneImageOne = (ImageView) findViewById(R.id.oneImageOne);
		
		
		twoImageOne = (ImageView) findViewById(R.id.twoImageOne);
		twoImageTwo = (ImageView) findViewById(R.id.twoImageTwo);
		
		
		fourImageOne = (ImageView) findViewById(R.id.fourImageOne);
		fourImageTwo = (ImageView) findViewById(R.id.fourImageTwo);
		fourImageThree = (ImageView) findViewById(R.id.fourImageThree);
		fourImageFour = (ImageView) findViewById(R.id.fourImageFour);
		
		
		fiveImageOne = (ImageView) findViewById(R.id.fiveImageOne);
		fiveImagefive = (ImageView) findViewById(R.id.fiveImagefive);
        fiveImageTwo = (ImageView) findViewById(R.id.fiveImageTwo);
        fiveImageThree = (ImageView) findViewById(R.id.fiveImageThree);
        fiveImageFour = (ImageView) findViewById(R.id.fiveImageFour);
        
        sixImageOne = (ImageView) findViewById(R.id.sixImageOne);
        sixImagefive = (ImageView) findViewById(R.id.sixImagefive);
        sixImagesix = (ImageView) findViewById(R.id.sixImagesix);
        sixImageTwo = (ImageView) findViewById(R.id.sixImageTwo);
        sixImageThree = (ImageView) findViewById(R.id.sixImageThree);
        sixImageFour = (ImageView) findViewById(R.id.sixImageFour);
        
        sevenImageseven = (ImageView) findViewById(R.id.sevenImageseven);
        sevenImageOne = (ImageView) findViewById(R.id.sevenImageOne);
        sevenImagefive = (ImageView) findViewById(R.id.sevenImagefive);
        sevenImagesix = (ImageView) findViewById(R.id.sevenImagesix);
        sevenImageTwo = (ImageView) findViewById(R.id.sevenImageTwo);
        sevenImageThree = (ImageView) findViewById(R.id.sevenImageThree);
        sevenImageFour = (ImageView) findViewById(R.id.sevenImageFour);
        

        eightImageseven = (ImageView) findViewById(R.id.eightImageseven);
        eightImageeight = (ImageView) findViewById(R.id.eightImageeight);
        eightImageOne = (ImageView) findViewById(R.id.eightImageOne);
        eightImagefive = (ImageView) findViewById(R.id.eightImagefive);
        eightImagesix = (ImageView) findViewById(R.id.eightImagesix);
        eightImageTwo = (ImageView) findViewById(R.id.eightImageTwo);
        eightImageThree = (ImageView) findViewById(R.id.eightImageThree);
        eightImageFour = (ImageView) findViewById(R.id.eightImageFour);
        
        
        nightImageseven = (ImageView) findViewById(R.id.nightImageseven);
        nightImageeight = (ImageView) findViewById(R.id.nightImageeight);
        nightImagenight = (ImageView) findViewById(R.id.nightImagenight);
        nightImageOne = (ImageView) findViewById(R.id.nightImageOne);
        nightImagefive = (ImageView) findViewById(R.id.nightImagefive);
        nightImagesix = (ImageView) findViewById(R.id.nightImagesix);
        nightImageTwo = (ImageView) findViewById(R.id.nightImageTwo);
        nightImageThree = (ImageView) findViewById(R.id.nightImageThree);
        nightImageFour = (ImageView) findViewById(R.id.nightImageFour);
	}

	/**
	 * The back button goes to the activity's own onClick. The comment and praise buttons get
	 * dedicated listener classes. Each of the nine grids gets an identical listener that opens the
	 * full-photo screen.
	 */
	private void initListeners() {

		back.setOnClickListener(this);
		commentButton.setOnClickListener(new ShowOnClickListener());
		priseButton.setOnClickListener(new ActPrizeListener());
		
		// Opens the full-photo screen for the whole post, not only the tapped image. For three
		// photos, photoesURL becomes their three URLs in server order.
		oneImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 消息：跳转大图界面
				List<DynamicPhotos> datas = detailBean.getDynamicPhotoes();

				if (datas != null && datas.size() > 0) {
					Intent intent = new Intent();  
			        Bundle bundle = new Bundle();  
					
					// The shared list is cleared first so that repeated taps do not stack up
					// duplicate URLs.
					photoesURL.clear();
					for (DynamicPhotos item:datas) {
						photoesURL.add(item.getPhotoUrl());
					}
					imagesURL.setImagesURL(photoesURL);
					// The holder is converted to a string by CommonThreadPool.asyncTransferObject
					// and passed under the key "bean". The receiving screen reads it by that key.
					bundle.putString("bean", CommonThreadPool.asyncTransferObject(imagesURL));
			        intent.putExtras(bundle);
			        intent.setClass(DynamicNewsDetailActivity.this, JustShowPhotoesActivity.class);
			        startActivity(intent);  
				}
			}
		});
		
        // Same flow as the one-photo grid. Each grid sends the complete photo list.
        twoImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 消息：跳转大图界面
				List<DynamicPhotos> datas = detailBean.getDynamicPhotoes();

				if (datas != null && datas.size() > 0) {
					Intent intent = new Intent();  
			        Bundle bundle = new Bundle();  
					
					photoesURL.clear();
					for (DynamicPhotos item:datas) {
						photoesURL.add(item.getPhotoUrl());
					}
					imagesURL.setImagesURL(photoesURL);
					bundle.putString("bean", CommonThreadPool.asyncTransferObject(imagesURL));
			        intent.putExtras(bundle);
			        intent.setClass(DynamicNewsDetailActivity.this, JustShowPhotoesActivity.class);
			        startActivity(intent);  
				}
			}
		});
        
        // Same flow as the one-photo grid, for the three-photo layout.
        threeImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 消息：跳转大图界面
				List<DynamicPhotos> datas = detailBean.getDynamicPhotoes();

				if (datas != null && datas.size() > 0) {
					Intent intent = new Intent();  
			        Bundle bundle = new Bundle();  
					
					photoesURL.clear();
					for (DynamicPhotos item:datas) {
						photoesURL.add(item.getPhotoUrl());
					}
					imagesURL.setImagesURL(photoesURL);
					bundle.putString("bean", CommonThreadPool.asyncTransferObject(imagesURL));
			        intent.putExtras(bundle);
			        intent.setClass(DynamicNewsDetailActivity.this, JustShowPhotoesActivity.class);
			        startActivity(intent);  
				}
			}
		});
        
        // Same flow as the one-photo grid, for the four-photo layout.
        fourImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 消息：跳转大图界面
				List<DynamicPhotos> datas = detailBean.getDynamicPhotoes();

				if (datas != null && datas.size() > 0) {
					Intent intent = new Intent();  
			        Bundle bundle = new Bundle();  
					
					photoesURL.clear();
					for (DynamicPhotos item:datas) {
						photoesURL.add(item.getPhotoUrl());
					}
					imagesURL.setImagesURL(photoesURL);
					bundle.putString("bean", CommonThreadPool.asyncTransferObject(imagesURL));
			        intent.putExtras(bundle);
			        intent.setClass(DynamicNewsDetailActivity.this, JustShowPhotoesActivity.class);
			        startActivity(intent);  
				}
			}
		});
        
        // Same flow as the one-photo grid, for the five-photo layout.
        fiveImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 消息：跳转大图界面
				List<DynamicPhotos> datas = detailBean.getDynamicPhotoes();

				if (datas != null && datas.size() > 0) {
					Intent intent = new Intent();  
			        Bundle bundle = new Bundle();  
					
					photoesURL.clear();
					for (DynamicPhotos item:datas) {
						photoesURL.add(item.getPhotoUrl());
					}
					imagesURL.setImagesURL(photoesURL);
					bundle.putString("bean", CommonThreadPool.asyncTransferObject(imagesURL));
			        intent.putExtras(bundle);
			        intent.setClass(DynamicNewsDetailActivity.this, JustShowPhotoesActivity.class);
			        startActivity(intent);  
				}
			}
		});
        
        // Same flow as the one-photo grid, for the six-photo layout.
        sixImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 消息：跳转大图界面
				List<DynamicPhotos> datas = detailBean.getDynamicPhotoes();

				if (datas != null && datas.size() > 0) {
					Intent intent = new Intent();  
			        Bundle bundle = new Bundle();  
					
					photoesURL.clear();
					for (DynamicPhotos item:datas) {
						photoesURL.add(item.getPhotoUrl());
					}
					imagesURL.setImagesURL(photoesURL);
					bundle.putString("bean", CommonThreadPool.asyncTransferObject(imagesURL));
			        intent.putExtras(bundle);
			        intent.setClass(DynamicNewsDetailActivity.this, JustShowPhotoesActivity.class);
			        startActivity(intent);  
				}
				
			}
		});
        
        // Same flow as the one-photo grid, for the seven-photo layout.
        sevenImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 消息：跳转大图界面
				List<DynamicPhotos> datas = detailBean.getDynamicPhotoes();

				if (datas != null && datas.size() > 0) {
					Intent intent = new Intent();  
			        Bundle bundle = new Bundle();  
					
					photoesURL.clear();
					for (DynamicPhotos item:datas) {
						photoesURL.add(item.getPhotoUrl());
					}
					imagesURL.setImagesURL(photoesURL);
					bundle.putString("bean", CommonThreadPool.asyncTransferObject(imagesURL));
			        intent.putExtras(bundle);
			        intent.setClass(DynamicNewsDetailActivity.this, JustShowPhotoesActivity.class);
			        startActivity(intent);  
				}
			}
		});
        
        // Same flow as the one-photo grid, for the eight-photo layout.
        eightImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 消息：跳转大图界面
				List<DynamicPhotos> datas = detailBean.getDynamicPhotoes();

				if (datas != null && datas.size() > 0) {
					Intent intent = new Intent();  
			        Bundle bundle = new Bundle();  
					
					photoesURL.clear();
					for (DynamicPhotos item:datas) {
						photoesURL.add(item.getPhotoUrl());
					}
					imagesURL.setImagesURL(photoesURL);
					bundle.putString("bean", CommonThreadPool.asyncTransferObject(imagesURL));
			        intent.putExtras(bundle);
			        intent.setClass(DynamicNewsDetailActivity.this, JustShowPhotoesActivity.class);
			        startActivity(intent);  
				}
			}
		});
        
        // Same flow as the one-photo grid, for the nine-photo layout held in nightImageView.
        nightImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 消息：跳转大图界面
				List<DynamicPhotos> datas = detailBean.getDynamicPhotoes();

				if (datas != null && datas.size() > 0) {
					Intent intent = new Intent();  
			        Bundle bundle = new Bundle();  
					
					photoesURL.clear();
					for (DynamicPhotos item:datas) {
						photoesURL.add(item.getPhotoUrl());
					}
					imagesURL.setImagesURL(photoesURL);
					bundle.putString("bean", CommonThreadPool.asyncTransferObject(imagesURL));
			        intent.putExtras(bundle);
			        intent.setClass(DynamicNewsDetailActivity.this, JustShowPhotoesActivity.class);
			        startActivity(intent);  
				}
			}
		});
        
	}

	/**
	 * Creates the reusable holders and loaders before the request is sent, because refreshUI and
	 * the grid listeners depend on them.
	 */
	private void initDatas() {
		imagesURL = new ImagesShowBean();
		photoesURL = new ArrayList<String>();
		asynImageLoader = new AsynImageLoader();
		prisePersons = new ArrayList<DynamicPriseBean>();
		title.setText("动态详情");

		priseButtonView.setImageResource(R.drawable.mq_d_no_zan);

		// commentDatas is still null when the adapter is built. The parsed rows reach the adapter
		// later, through addDatas in refreshUI.
		commentAdapter = new DynamicCommentAdapter(this, commentDatas);
		commentList.setAdapter(commentAdapter);

		// The post id comes from the launching intent. This screen has no other source for it.
		String dynamicId = getIntent().getStringExtra("dynamicId");

		loadDatas(dynamicId);

	}

	/**
	 * Only the back button is routed here. The other clickable views have their own listeners, so
	 * this switch handles nothing else.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.back:
			finish();
			break;

		}
	}

	/**
	 * Sends the detail request with a data payload of {"dynamicId": id}, the DYNAMIC_DETAIL
	 * service URL and the current user id. The 89 passed to RequestFromService is the same code
	 * that handleMessage switches on.
	 */
	private void loadDatas(String dynamicId) {
		// 动态请求
		RequestBean item = new RequestBean();

		try {
			// If put throws, setData is skipped and only the stack trace is printed. The request
			// below is still sent.
			item.setData(new JSONObject().put("dynamicId", dynamicId));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		item.setServiceURL(Const.DYNAMIC_DETAIL);
		item.setUserId(UserHelper.getUserId(this));

		RequestFromService service = new RequestFromService(this, item, 89);
		service.execute();
	}

	/**
	 * Handles the detail reply. It returns false, so under the Handler.Callback contract the
	 * message is not marked as consumed here.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {

		case 89:
			// 先消除进度条，然后分三种情况，第一是ResponseBean为null，第二是Code不为0000，第三是成功
			ProgressDialogUtil.dismissProgressDialog();

			ResponseBean data = (ResponseBean) msg.obj;

			if (data == null) {
				Toast.makeText(this, getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
			} else {
				// "0000" marks success. Putting the constant first means that a null code falls
				// through to the else branch and shows the server message.
				if ("0000".equals(data.getCode())) {
					// 成功
					try {
						// A successful reply with no record shows a toast and leaves the screen
						// unchanged.
						if (data.getRecord() != null) {
							initResponseDatas(data.getRecord());
						} else {
							Toast.makeText(this, getResources().getString(R.string.respose_no_datas), Toast.LENGTH_SHORT)
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(this, getResources().getString(R.string.json_purse_error_tip),
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(this, data.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
			break;

		}
		return false;
	}

	/**
	 * Each getString or getLong call on a missing key throws JSONException, so every top-level key
	 * read here must be present. For a key holding JSON null, org.json's getString returns the
	 * text "null", which is why the checks below compare against "null" and "[null]" rather than
	 * testing for null.
	 */
	private void initResponseDatas(String record) throws JSONException {
		detailBean = new DynamicDetailBean();

		JSONObject totalJson = new JSONObject(record);

		detailBean.setCircleId(totalJson.getString("circleId"));
		detailBean.setCircleLogoUrl(totalJson.getString("circleLogoUrl"));
		detailBean.setCircleName(totalJson.getString("circleName"));
		detailBean.setCommentCount(totalJson.getString("commentCount"));
		detailBean.setContent(totalJson.getString("content"));
		// getLong accepts a JSON number or a numeric string. The value is later given to
		// TimeUtils.formatMsgTime.
		detailBean.setCreateTime(totalJson.getLong("createTime"));
		detailBean.setDynamicId(totalJson.getString("dynamicId"));
		detailBean.setPraiseCount(totalJson.getString("praiseCount"));

		// 评论字段
		String comments = totalJson.getString("comments");

		if (!TextUtils.isEmpty(comments) && !"[null]".equals(comments)) {
			JSONArray jsonArray = new JSONArray(comments);

			if (jsonArray.length() > 0) {
				// The field is replaced only when the array has items. Otherwise commentDatas
				// keeps its earlier value, which is null on the first load.
				commentDatas = new ArrayList<DynamicCommentBean>();
				int j = jsonArray.length();
				for (int i = 0; i < j; i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);

										
					DynamicCommentBean item = new DynamicCommentBean();

					item.setCircleId(jsonItem.getString("circleId"));
					item.setContent(jsonItem.getString("content"));

					item.setDynamicId(jsonItem.getString("dynamicId"));
					item.setReplyTime(jsonItem.getLong("replyTime"));

					// replyUser is a nested object read back as text. A JSON null there becomes
					// "null", and then no replier is set.
					if (!TextUtils.isEmpty(jsonItem.getString("replyUser")) && !"null".equals(jsonItem.getString("replyUser"))) {
						DynamicReplyerBean replyer = new DynamicReplyerBean();

						JSONObject replyerJson = new JSONObject(jsonItem.getString("replyUser"));
						replyer.setImgUrl(replyerJson.getString("imgUrl"));
						replyer.setUserAlias(replyerJson.getString("userAlias"));
						replyer.setUserId(replyerJson.getString("userId"));
						item.setReplyer(replyer);
					}

					// replyToUser is optional. When it is absent or null, the comment is kept with
					// no target user.
					if (!TextUtils.isEmpty(jsonItem.getString("replyToUser")) && !"null".equals(jsonItem.getString("replyToUser"))) {
						DynamicReplyToUser toUser = new DynamicReplyToUser();

						JSONObject toUserJson = new JSONObject(jsonItem.getString("replyToUser"));
						toUser.setImgUrl(toUserJson.getString("imgUrl"));
						toUser.setUserAlias(toUserJson.getString("userAlias"));
						toUser.setUserId(toUserJson.getString("userId"));

						item.setToUser(toUser);
					}
					// DynamicCommentAdapter reads the replyer of every row, so a comment without
					// one is skipped.
					if (item.getReplyer() != null) {
						commentDatas.add(item);
					}
				}
				// The bean receives the same list object that refreshUI passes to the adapter.
				detailBean.setCommentDatas(commentDatas);
			}
		}

		// 点赞
		String praises = totalJson.getString("praises");
		// Praises follow the same empty and "[null]" rules as comments. Each entry's replyUser
		// holds the user who praised.
		if (!TextUtils.isEmpty(praises) && !"[null]".equals(praises)) {
			JSONArray jsonArray = new JSONArray(praises);

			if (jsonArray.length() > 0) {
				int j = jsonArray.length();
				for (int i = 0; i < j; i++) {
					JSONObject praiseJson = jsonArray.getJSONObject(i);
					
					// Three forms of an absent user are filtered here: an empty string, "[null]"
					// and "null".
					if (!TextUtils.isEmpty(praiseJson.getString("replyUser")) && !"[null]".equals(praiseJson.getString("replyUser")) && !"null".equals(praiseJson.getString("replyUser"))) {
						
						JSONObject priserJson = new JSONObject(praiseJson.getString("replyUser"));

						DynamicPriseBean item = new DynamicPriseBean();

						item.setUserAlias(priserJson.getString("userAlias"));
						item.setUserId(priserJson.getString("userId"));
						// Entries are appended to the activity-wide list created in initDatas,
						// which is not cleared here, so a second detail parse adds to what is
						// already there. Praises whose replyUser is empty, "null" or "[null]" are skipped,
						// so the list can be shorter than praiseCount.
						prisePersons.add(item);
					}
					
				}
				// detailBean is given the shared activity list, not a copy.
				detailBean.setPrisePersons(prisePersons);
			}
		}

		// 图片
		String dynamicPhotos = totalJson.getString("dynamicPhotos");

		// Unlike comments, an empty array "[]" is also treated here as having no photos, and in
		// that case no photo list is set on detailBean.
		if (!TextUtils.isEmpty(dynamicPhotos) && !"[]".equals(dynamicPhotos) && !"[null]".equals(dynamicPhotos)) {
			List<DynamicPhotos> dynamicPhotoes = new ArrayList<DynamicPhotos>();

			JSONArray jsonArray = new JSONArray(dynamicPhotos);

			if (jsonArray.length() > 0) {
				int j = jsonArray.length();
				for (int i = 0; i < j; i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					DynamicPhotos item = new DynamicPhotos();

					item.setId(jsonItem.getString("id"));
					item.setPhotoName(jsonItem.getString("photoName"));
					item.setPhotoUrl(jsonItem.getString("photoUrl"));
					dynamicPhotoes.add(item);
				}

				// When there are no photos, the photo list on the bean stays unset, and
				// updateImageViews then hides all grids.
				detailBean.setDynamicPhotoes(dynamicPhotoes);
			}
		}

		// 用户信息
		String pUser = totalJson.getString("publishUser");

		// The author is optional. Without one, the bean has no publishUser, and the praise and
		// comment actions refuse to run.
		if (!TextUtils.isEmpty(pUser) && !"null".equals(pUser)) {
			JSONObject praiseJson = new JSONObject(totalJson.getString("publishUser"));

			PublishUser publishUser = new PublishUser();
			publishUser.setImgUrl(praiseJson.getString("imgUrl"));
			publishUser.setUserAlias(praiseJson.getString("userAlias"));
			// The author id is read as an int, while comment and praise user ids are strings. The
			// comment reply converts it by appending "".
			publishUser.setUserId(praiseJson.getInt("userId"));

			detailBean.setPublishUser(publishUser);
		}

		// Rendering happens only after every field above has parsed, so a partial record never
		// reaches the views.
		refreshUI(detailBean);
	}

	/**
	 * Renders a freshly parsed bean. Praise names come from the prisePersons field and comments
	 * come from commentDatas, not from the bean's own lists.
	 */
	private void refreshUI(DynamicDetailBean detailItem) {
		// 用户名
		if (detailItem.getPublishUser() != null) {
			nickName.setText(detailItem.getPublishUser().getUserAlias());
		} else {
			// This placeholder name is shown when the post has no author object.
			nickName.setText("无名氏");
		}
		// 时间
		timer.setText(TimeUtils.formatMsgTime(detailItem.getCreateTime(), this));

		// The counts are the server's strings shown as they arrive. A later praise or comment
		// reply overwrites them.
		priseNum.setText(detailItem.getPraiseCount());
		commentNum.setText(detailItem.getCommentCount());

		if (detailItem.getContent() != null && !"null".equals(detailItem.getContent())) {
			dynamicContent.setText(detailItem.getContent());
		} else {
			// The content view is only ever set to GONE here and is not made visible again later
			// in this code.
			dynamicContent.setVisibility(View.GONE);
		}

		// For aliases A and B, the buffer becomes "A,B,". updatePriseViews then shows "A,B".
		priseBuffer = new StringBuffer();
		if (prisePersons.size() > 0) {
			for (DynamicPriseBean item : prisePersons) {
				priseBuffer.append(item.getUserAlias().concat(","));
			}
		}

		updatePriseViews(priseBuffer);

		// This hands over the list parsed for this reply, which can be null when the post has no
		// comments.
		commentAdapter.addDatas(commentDatas);
		commentAdapter.notifyDataSetChanged();
		
		if (detailItem.getCircleLogoUrl() != null && !"null".equals(detailItem.getCircleLogoUrl())) {
			asynImageLoader.showImageAsyn(mqPic, detailItem.getCircleLogoUrl(), R.drawable.mq_about);
		} else {
			mqPic.setImageResource(R.drawable.mq_about);
		}

		// The photo list may be null when the reply had no photos. updateImageViews handles that
		// case by hiding all grids.
		updateImageViews(detailItem.getDynamicPhotoes());

	}

	/**
	 * A null or empty list hides all nine grids. Sizes 1 to 9 go to toShowImages. A size above 9
	 * matches no case there, so grid visibility is left as it was.
	 */
	private void updateImageViews(List<DynamicPhotos> datas) {
		
		if (datas != null) {
			if (datas.size() > 0) {
				toShowImages(datas);
			} else {
				dissImageView();
			}
		} else {
			dissImageView();
		}
		
		
	}

	/**
	 * Hides every grid container. This runs for posts without photos.
	 */
	private void dissImageView() {
		oneImageView.setVisibility(View.GONE);
		
		twoImageView.setVisibility(View.GONE);
		
		threeImageView.setVisibility(View.GONE);
		
		fourImageView.setVisibility(View.GONE);
		fiveImageView.setVisibility(View.GONE);
		sixImageView.setVisibility(View.GONE);
		
		sevenImageView.setVisibility(View.GONE);
		eightImageView.setVisibility(View.GONE);
		nightImageView.setVisibility(View.GONE);
	}

	/**
	 * Checks for a local copy of the photo under ACT_CREATE_PIC_PATH. A null name, "null" or an
	 * empty name returns null without touching storage. Callers use the result only to test
	 * whether the file is present.
	 */
	private Bitmap getBitmap(String imageName) {
		Bitmap photoBitmap = null;

		if (imageName != null && !"null".equals(imageName) && !"".equals(imageName)) {
			photoBitmap = ImageTools.getImagesFromSDCard(Const.ACT_CREATE_PIC_PATH, imageName);
		}
		
		return photoBitmap;
	}
	
	private String getPhotoName(String imageURL) {
		String[] subUrl = imageURL.split("/");
		
		String item = null;
		
		for(int i = 0; i < subUrl.length; i++) {
			if (subUrl[i].contains(".png")) {
				item = subUrl[i];
			}
		}
		return item;
	}

	/**
	 * Shows the grid that matches the photo count and hides the other eight. For each photo, a
	 * local file found by getBitmap is loaded by path through ImageLoader (3, LIFO). Otherwise
	 * asynImageLoader fetches the URL with mq_about as its fallback. Because the switch is on the
	 * list size, datas.get with any index below that size is within range.
	 */
	private void toShowImages(List<DynamicPhotos> datas) {
		
		switch (datas.size()) {
		
		// One photo goes to oneImageOne.
		case 1:
			oneImageView.setVisibility(View.VISIBLE);
			
			twoImageView.setVisibility(View.GONE);
			
			threeImageView.setVisibility(View.GONE);
			
			fourImageView.setVisibility(View.GONE);
			fiveImageView.setVisibility(View.GONE);
			sixImageView.setVisibility(View.GONE);
			
			sevenImageView.setVisibility(View.GONE);
			eightImageView.setVisibility(View.GONE);
			nightImageView.setVisibility(View.GONE);
			
			Bitmap oneForOne = getBitmap(getPhotoName(datas.get(0).getPhotoUrl()));
		
			if (oneForOne != null ) {
				// This branch runs only when getBitmap found the file, so getPhotoName is non-null
				// here. The path is the same directory and name that getBitmap read.
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(0).getPhotoUrl())), oneImageOne);
			} else {
				asynImageLoader.showImageAsyn(oneImageOne, datas.get(0).getPhotoUrl(), R.drawable.mq_about);
			}
			
			break;
		
		// Two photos go to twoImageOne and twoImageTwo, in list order.
		case 2:
			oneImageView.setVisibility(View.GONE);
			
			twoImageView.setVisibility(View.VISIBLE);
			
			threeImageView.setVisibility(View.GONE);
			
			fourImageView.setVisibility(View.GONE);
			fiveImageView.setVisibility(View.GONE);
			sixImageView.setVisibility(View.GONE);
			
			sevenImageView.setVisibility(View.GONE);
			eightImageView.setVisibility(View.GONE);
			nightImageView.setVisibility(View.GONE);
			
			
			
			Bitmap twoForOne = getBitmap(getPhotoName(datas.get(0).getPhotoUrl()));
			if (twoForOne != null ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(0).getPhotoUrl())), twoImageOne);
			} else {
				asynImageLoader.showImageAsyn(twoImageOne, datas.get(0).getPhotoUrl(), R.drawable.mq_about);
			}
			
			Bitmap twoForTwo = getBitmap(getPhotoName(datas.get(1).getPhotoUrl()));
			if ( twoForTwo != null ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(1).getPhotoUrl())), twoImageTwo);
			} else {
				asynImageLoader.showImageAsyn(twoImageTwo, datas.get(1).getPhotoUrl(), R.drawable.mq_about);
			}
			
			break;
			
		// Three photos fill threeImageOne, Two and Three, in list order.
		case 3	:

			oneImageView.setVisibility(View.GONE);
			
			twoImageView.setVisibility(View.GONE);
			
			threeImageView.setVisibility(View.VISIBLE);
			
			fourImageView.setVisibility(View.GONE);
			fiveImageView.setVisibility(View.GONE);
			sixImageView.setVisibility(View.GONE);
			
			sevenImageView.setVisibility(View.GONE);
			eightImageView.setVisibility(View.GONE);
			nightImageView.setVisibility(View.GONE);
			
			// All three local lookups happen before any slot is loaded. Each hit means the file is
			// read once here and again by ImageLoader.
			Bitmap threeForOne = getBitmap(getPhotoName(datas.get(0).getPhotoUrl()));
			Bitmap threeForTwo = getBitmap(getPhotoName(datas.get(1).getPhotoUrl()));
			Bitmap threeForThree = getBitmap(getPhotoName(datas.get(2).getPhotoUrl()));
			
			if ( threeForOne != null ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(0).getPhotoUrl())), threeImageOne);
			} else {
				asynImageLoader.showImageAsyn(threeImageOne, datas.get(0).getPhotoUrl(), R.drawable.mq_about);
			}
			
			if (  threeForTwo != null ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(1).getPhotoUrl())), threeImageTwo);
			} else {
				asynImageLoader.showImageAsyn(threeImageTwo, datas.get(1).getPhotoUrl(), R.drawable.mq_about);
			}
			
			if ( threeForThree != null ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(2).getPhotoUrl())), threeImageThree);
			} else {
				asynImageLoader.showImageAsyn(threeImageThree, datas.get(2).getPhotoUrl(), R.drawable.mq_about);
			}
			
			break;
			
		// Four photos fill fourImageOne to fourImageFour, in list order.
		case 4	:
			oneImageView.setVisibility(View.GONE);
			
			twoImageView.setVisibility(View.GONE);
			
			threeImageView.setVisibility(View.GONE);
			
			fourImageView.setVisibility(View.VISIBLE);
			fiveImageView.setVisibility(View.GONE);
			sixImageView.setVisibility(View.GONE);
			
			sevenImageView.setVisibility(View.GONE);
			eightImageView.setVisibility(View.GONE);
			nightImageView.setVisibility(View.GONE);
			
			Bitmap fourForOne = getBitmap(getPhotoName(datas.get(0).getPhotoUrl()));
			Bitmap fourForTwo = getBitmap(getPhotoName(datas.get(1).getPhotoUrl()));
			Bitmap fourForThree = getBitmap(getPhotoName(datas.get(2).getPhotoUrl()));
			Bitmap fourForFour = getBitmap(getPhotoName(datas.get(3).getPhotoUrl()));
			if (  fourForOne != null ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(0).getPhotoUrl())), fourImageOne);
			} else {
				asynImageLoader.showImageAsyn(fourImageOne, datas.get(0).getPhotoUrl(), R.drawable.mq_about);
			}
			
			if (  fourForTwo != null ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(1).getPhotoUrl())), fourImageTwo);
			} else {
				asynImageLoader.showImageAsyn(fourImageTwo, datas.get(1).getPhotoUrl(), R.drawable.mq_about);
			}
			
			if ( fourForThree != null) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(2).getPhotoUrl())), fourImageThree);
			} else {
				asynImageLoader.showImageAsyn(fourImageThree, datas.get(2).getPhotoUrl(), R.drawable.mq_about);
			}
			
			if (  fourForFour != null) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(3).getPhotoUrl())), fourImageFour);
			} else {
				asynImageLoader.showImageAsyn(fourImageFour, datas.get(3).getPhotoUrl(), R.drawable.mq_about);
			}
		
			break;

		// Five photos. The second photo goes to fiveImagefive, and the rest fill One, Two, Three
		// and Four.
		case 5 :
			oneImageView.setVisibility(View.GONE);
			
			twoImageView.setVisibility(View.GONE);
			
			threeImageView.setVisibility(View.GONE);
			
			fourImageView.setVisibility(View.GONE);
			fiveImageView.setVisibility(View.VISIBLE);
			sixImageView.setVisibility(View.GONE);
			
			sevenImageView.setVisibility(View.GONE);
			eightImageView.setVisibility(View.GONE);
			nightImageView.setVisibility(View.GONE);
			
			Bitmap fiveForOne = getBitmap(getPhotoName(datas.get(0).getPhotoUrl()));
			Bitmap fiveForTwo = getBitmap(getPhotoName(datas.get(1).getPhotoUrl()));
			Bitmap fiveForThree = getBitmap(getPhotoName(datas.get(2).getPhotoUrl()));
			Bitmap fiveForFour = getBitmap(getPhotoName(datas.get(3).getPhotoUrl()));
			Bitmap fiveForfiver = getBitmap(getPhotoName(datas.get(4).getPhotoUrl()));
			
			if (  fiveForOne != null ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(0).getPhotoUrl())), fiveImageOne);
			} else {
				asynImageLoader.showImageAsyn(fiveImageOne, datas.get(0).getPhotoUrl(), R.drawable.mq_about);
			}
			
			if (  fiveForTwo != null ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(1).getPhotoUrl())), fiveImagefive);
			} else {
				asynImageLoader.showImageAsyn(fiveImagefive, datas.get(1).getPhotoUrl(), R.drawable.mq_about);
			}
			
			if ( fiveForThree != null ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(2).getPhotoUrl())), fiveImageTwo);
			} else {
				asynImageLoader.showImageAsyn(fiveImageTwo, datas.get(2).getPhotoUrl(), R.drawable.mq_about);
			}
			
			if ( fiveForFour != null  ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(3).getPhotoUrl())), fiveImageThree);
			} else {
				asynImageLoader.showImageAsyn(fiveImageThree, datas.get(3).getPhotoUrl(), R.drawable.mq_about);
			}
			
			if ( fiveForfiver != null ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(4).getPhotoUrl())), fiveImageFour);
			} else {
				asynImageLoader.showImageAsyn(fiveImageFour, datas.get(4).getPhotoUrl(), R.drawable.mq_about);
			}
			
			break;
			
		// Six photos fill the slots in the order One, five, six, Two, Three, Four.
		case 6 :
			oneImageView.setVisibility(View.GONE);
			
			twoImageView.setVisibility(View.GONE);
			
			threeImageView.setVisibility(View.GONE);
			
			fourImageView.setVisibility(View.GONE);
			fiveImageView.setVisibility(View.GONE);
			sixImageView.setVisibility(View.VISIBLE);
			
			sevenImageView.setVisibility(View.GONE);
			eightImageView.setVisibility(View.GONE);
			nightImageView.setVisibility(View.GONE);
			
			Bitmap sixForOne = getBitmap(getPhotoName(datas.get(0).getPhotoUrl()));
			Bitmap sixForTwo = getBitmap(getPhotoName(datas.get(1).getPhotoUrl()));
			Bitmap sixForThree = getBitmap(getPhotoName(datas.get(2).getPhotoUrl()));
			Bitmap sixForFour = getBitmap(getPhotoName(datas.get(3).getPhotoUrl()));
			Bitmap sixForfiver = getBitmap(getPhotoName(datas.get(4).getPhotoUrl()));
			Bitmap sixForsix = getBitmap(getPhotoName(datas.get(5).getPhotoUrl()));
			
			if ( sixForOne != null  ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(0).getPhotoUrl())), sixImageOne);
			} else {
				asynImageLoader.showImageAsyn(sixImageOne, datas.get(0).getPhotoUrl(), R.drawable.mq_about);
			}
			
			if ( sixForTwo != null ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(1).getPhotoUrl())), sixImagefive);
			} else {
				asynImageLoader.showImageAsyn(sixImagefive, datas.get(1).getPhotoUrl(), R.drawable.mq_about);
			}
			
			if ( sixForThree != null  ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(2).getPhotoUrl())), sixImagesix);
			} else {
				asynImageLoader.showImageAsyn(sixImagesix, datas.get(2).getPhotoUrl(), R.drawable.mq_about);
			}
			
			if ( sixForFour != null  ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(3).getPhotoUrl())), sixImageTwo);
			} else {
				asynImageLoader.showImageAsyn(sixImageTwo, datas.get(3).getPhotoUrl(), R.drawable.mq_about);
			}
			
			if ( sixForfiver != null  ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(4).getPhotoUrl())), sixImageThree);
			} else {
				asynImageLoader.showImageAsyn(sixImageThree, datas.get(4).getPhotoUrl(), R.drawable.mq_about);
			}
			
			if ( sixForsix != null  ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(5).getPhotoUrl())), sixImageFour);
			} else {
				asynImageLoader.showImageAsyn(sixImageFour, datas.get(5).getPhotoUrl(), R.drawable.mq_about);
			}
			
			break;
			
		// Seven photos fill the slots in the order seven, One, five, six, Two, Three, Four.
		case 7 :
			oneImageView.setVisibility(View.GONE);
			
			twoImageView.setVisibility(View.GONE);
			
			threeImageView.setVisibility(View.GONE);
			
			fourImageView.setVisibility(View.GONE);
			fiveImageView.setVisibility(View.GONE);
			sixImageView.setVisibility(View.GONE);
			
			sevenImageView.setVisibility(View.VISIBLE);
			eightImageView.setVisibility(View.GONE);
			nightImageView.setVisibility(View.GONE);
			
			Bitmap sevenForOne = getBitmap(getPhotoName(datas.get(0).getPhotoUrl()));
			Bitmap ssevenForTwo = getBitmap(getPhotoName(datas.get(1).getPhotoUrl()));
			Bitmap sevenForThree = getBitmap(getPhotoName(datas.get(2).getPhotoUrl()));
			Bitmap sevenForFour = getBitmap(getPhotoName(datas.get(3).getPhotoUrl()));
			Bitmap sevenForfiver = getBitmap(getPhotoName(datas.get(4).getPhotoUrl()));
			Bitmap sevenForsix = getBitmap(getPhotoName(datas.get(5).getPhotoUrl()));
			Bitmap sevenForSeven = getBitmap(getPhotoName(datas.get(6).getPhotoUrl()));
			
			if ( sevenForOne != null ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(0).getPhotoUrl())), sevenImageseven);
			} else {
				asynImageLoader.showImageAsyn(sevenImageseven, datas.get(0).getPhotoUrl(), R.drawable.mq_about);
			}
			
			if ( ssevenForTwo != null  ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(1).getPhotoUrl())), sevenImageOne);
			} else {
				asynImageLoader.showImageAsyn(sevenImageOne, datas.get(1).getPhotoUrl(), R.drawable.mq_about);
			}
			
			if ( sevenForThree != null  ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(2).getPhotoUrl())), sevenImagefive);
			} else {
				asynImageLoader.showImageAsyn(sevenImagefive, datas.get(2).getPhotoUrl(), R.drawable.mq_about);
			}
			
			if ( sevenForFour != null  ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(3).getPhotoUrl())), sevenImagesix);
			} else {
				asynImageLoader.showImageAsyn(sevenImagesix, datas.get(3).getPhotoUrl(), R.drawable.mq_about);
			}
			
			if ( sevenForfiver != null  ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(4).getPhotoUrl())), sevenImageTwo);
			} else {
				asynImageLoader.showImageAsyn(sevenImageTwo, datas.get(4).getPhotoUrl(), R.drawable.mq_about);
			}
			
			if ( sevenForsix != null  ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(5).getPhotoUrl())), sevenImageThree);
			} else {
				asynImageLoader.showImageAsyn(sevenImageThree, datas.get(5).getPhotoUrl(), R.drawable.mq_about);
			}
			
			if ( sevenForSeven != null  ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(6).getPhotoUrl())), sevenImageFour);
			} else {
				asynImageLoader.showImageAsyn(sevenImageFour, datas.get(6).getPhotoUrl(), R.drawable.mq_about);
			}
			
			break;
			
		// Eight photos fill the slots in the order seven, eight, One, five, six, Two, Three, Four.
		case 8 :
			oneImageView.setVisibility(View.GONE);
			
			twoImageView.setVisibility(View.GONE);
			
			threeImageView.setVisibility(View.GONE);
			
			fourImageView.setVisibility(View.GONE);
			fiveImageView.setVisibility(View.GONE);
			sixImageView.setVisibility(View.GONE);
			sevenImageView.setVisibility(View.GONE);
			eightImageView.setVisibility(View.VISIBLE);
			nightImageView.setVisibility(View.GONE);
			
			Bitmap eightForOne = getBitmap(getPhotoName(datas.get(0).getPhotoUrl()));
			Bitmap eightForTwo = getBitmap(getPhotoName(datas.get(1).getPhotoUrl()));
			Bitmap eightForThree = getBitmap(getPhotoName(datas.get(2).getPhotoUrl()));
			Bitmap eightForFour = getBitmap(getPhotoName(datas.get(3).getPhotoUrl()));
			Bitmap eightForfiver = getBitmap(getPhotoName(datas.get(4).getPhotoUrl()));
			Bitmap eightForsix = getBitmap(getPhotoName(datas.get(5).getPhotoUrl()));
			Bitmap eightForSeven = getBitmap(getPhotoName(datas.get(6).getPhotoUrl()));
			Bitmap eightForeight = getBitmap(getPhotoName(datas.get(7).getPhotoUrl()));
			
			
			if ( eightForOne != null ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(0).getPhotoUrl())), eightImageseven);
			} else {
				asynImageLoader.showImageAsyn(eightImageseven, datas.get(0).getPhotoUrl(), R.drawable.mq_about);
			}
			
			if ( eightForTwo != null  ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(1).getPhotoUrl())), eightImageeight);
			} else {
				asynImageLoader.showImageAsyn(eightImageeight, datas.get(1).getPhotoUrl(), R.drawable.mq_about);
			}
			
			if ( eightForThree != null  ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(2).getPhotoUrl())), eightImageOne);
			} else {
				asynImageLoader.showImageAsyn(eightImageOne, datas.get(2).getPhotoUrl(), R.drawable.mq_about);
			}
			
			if ( eightForFour != null  ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(3).getPhotoUrl())), eightImagefive);
			} else {
				asynImageLoader.showImageAsyn(eightImagefive, datas.get(3).getPhotoUrl(), R.drawable.mq_about);
			}
			
			if ( eightForfiver != null  ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(4).getPhotoUrl())), eightImagesix);
			} else {
				asynImageLoader.showImageAsyn(eightImagesix, datas.get(4).getPhotoUrl(), R.drawable.mq_about);
			}
			
			if ( eightForsix != null  ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(5).getPhotoUrl())), eightImageTwo);
			} else {
				asynImageLoader.showImageAsyn(eightImageTwo, datas.get(5).getPhotoUrl(), R.drawable.mq_about);
			}
			
			if ( eightForSeven != null  ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(6).getPhotoUrl())), eightImageThree);
			} else {
				asynImageLoader.showImageAsyn(eightImageThree, datas.get(6).getPhotoUrl(), R.drawable.mq_about);
			}
			
			if ( eightForeight != null  ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(7).getPhotoUrl())), eightImageFour);
			} else {
				asynImageLoader.showImageAsyn(eightImageFour, datas.get(7).getPhotoUrl(), R.drawable.mq_about);
			}
			
			break;
			
		// Nine photos use nightImageView and fill the slots in the order seven, eight, night, One,
		// five, six, Two, Three, Four.
		case 9 :
			oneImageView.setVisibility(View.GONE);
			
			twoImageView.setVisibility(View.GONE);
			
			threeImageView.setVisibility(View.GONE);
			
			fourImageView.setVisibility(View.GONE);
			fiveImageView.setVisibility(View.GONE);
			sixImageView.setVisibility(View.GONE);
			sevenImageView.setVisibility(View.GONE);
			eightImageView.setVisibility(View.GONE);
			nightImageView.setVisibility(View.VISIBLE);
			
			Bitmap nightForOne = getBitmap(getPhotoName(datas.get(0).getPhotoUrl()));
			Bitmap nightForTwo = getBitmap(getPhotoName(datas.get(1).getPhotoUrl()));
			Bitmap nightForThree = getBitmap(getPhotoName(datas.get(2).getPhotoUrl()));
			Bitmap nightForFour = getBitmap(getPhotoName(datas.get(3).getPhotoUrl()));
			Bitmap nightForfiver = getBitmap(getPhotoName(datas.get(4).getPhotoUrl()));
			Bitmap nightForsix = getBitmap(getPhotoName(datas.get(5).getPhotoUrl()));
			Bitmap nightForSeven = getBitmap(getPhotoName(datas.get(6).getPhotoUrl()));
			Bitmap nightForeight = getBitmap(getPhotoName(datas.get(7).getPhotoUrl()));
			Bitmap nightFornight = getBitmap(getPhotoName(datas.get(8).getPhotoUrl()));

			
			if ( nightForOne != null ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(0).getPhotoUrl())), nightImageseven);
			} else {
				asynImageLoader.showImageAsyn(nightImageseven, datas.get(0).getPhotoUrl(), R.drawable.mq_about);
			}
			
			if ( nightForTwo != null  ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(1).getPhotoUrl())), nightImageeight);
			} else {
				asynImageLoader.showImageAsyn(nightImageeight, datas.get(1).getPhotoUrl(), R.drawable.mq_about);
			}
			
			if ( nightForThree != null  ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(2).getPhotoUrl())), nightImagenight);
			} else {
				asynImageLoader.showImageAsyn(nightImagenight, datas.get(2).getPhotoUrl(), R.drawable.mq_about);
			}
			
			if ( nightForFour != null  ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(3).getPhotoUrl())), nightImageOne);
			} else {
				asynImageLoader.showImageAsyn(nightImageOne, datas.get(3).getPhotoUrl(), R.drawable.mq_about);
			}
			
			if ( nightForfiver != null  ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(4).getPhotoUrl())), nightImagefive);
			} else {
				asynImageLoader.showImageAsyn(nightImagefive, datas.get(4).getPhotoUrl(), R.drawable.mq_about);
			}
			
			if ( nightForsix != null  ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(5).getPhotoUrl())), nightImagesix);
			} else {
				asynImageLoader.showImageAsyn(nightImagesix, datas.get(5).getPhotoUrl(), R.drawable.mq_about);
			}
			
			if ( nightForSeven != null  ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(6).getPhotoUrl())), nightImageTwo);
			} else {
				asynImageLoader.showImageAsyn(nightImageTwo, datas.get(6).getPhotoUrl(), R.drawable.mq_about);
			}
			
			if ( nightForeight != null  ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(7).getPhotoUrl())), nightImageThree);
			} else {
				asynImageLoader.showImageAsyn(nightImageThree, datas.get(7).getPhotoUrl(), R.drawable.mq_about);
			}
			
			if ( nightFornight != null  ) {
				ImageLoader.getInstance(3, Type.LIFO).loadImage(Const.ACT_CREATE_PIC_PATH.concat(getPhotoName(datas.get(8).getPhotoUrl())), nightImageFour);
			} else {
				asynImageLoader.showImageAsyn(nightImageFour, datas.get(8).getPhotoUrl(), R.drawable.mq_about);
			}
			
			break;
		
		}
	}

	/**
	 * Drops the last character, which is the trailing comma added by each caller. "A,B," is shown
	 * as "A,B". An empty buffer sets empty text.
	 */
	private void updatePriseViews(StringBuffer priseBuffer) {

		if (priseBuffer.length() > 0) {
			priseMemebers.setText(priseBuffer.toString().subSequence(0, priseBuffer.toString().length() -1));
		} else {
			priseMemebers.setText(priseBuffer.toString());
		}

	}

	/**
	 * Sends a praise for the current post and, on success, replaces the praise list, count, icon
	 * and names with the server's reply.
	 */
	class ActPrizeListener implements OnClickListener {

		/**
		 * Service used for the blocking request. It is created once with the listener, and
		 * initListeners creates one listener.
		 */
		private MQ_Service mService = new MQ_ServiceImpl();

		public ActPrizeListener() {
		}

		@Override
		public void onClick(View v) {
			
			// Requires a parsed post with an author, because the request payload needs
			// detailBean's ids and the author's user id.
			if (detailBean != null && detailBean.getPublishUser() != null) {
				clickPrize();
			} else {
				Toast.makeText(DynamicNewsDetailActivity.this, "发布用户不存在！", Toast.LENGTH_SHORT).show();
			}

		}

		/**
		 * The payload holds the circle, the post, the author as replyToUserId and the current user
		 * as replyUserId. A praise reply returns the praise list, not the whole post.
		 */
		public void clickPrize() {
			// 点赞
			RequestBean item = new RequestBean();

			try {
				item.setData(new JSONObject().put("circleId", detailBean.getCircleId())
						.put("dynamicId", detailBean.getDynamicId())
						.put("replyToUserId", detailBean.getPublishUser().getUserId())
						.put("replyUserId", UserHelper.getUserId(DynamicNewsDetailActivity.this)));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			item.setServiceURL(Const.Q_DYNIMIC_PRIZE);
			item.setUserId(UserHelper.getUserId(DynamicNewsDetailActivity.this));

			// The request runs in doInBackground, off the main thread. onPostExecute runs on the
			// main thread, so it can touch the views.
			new AsyncTask<Void, Void, ResponseBean>() {

				// This stays null when requestService throws. The null is then returned and shown
				// as the request-failed toast.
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
						Toast.makeText(DynamicNewsDetailActivity.this,
								getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
					} else {
						// A success code with a non-null record is parsed as a praise array. Parse
						// errors are only printed, with no toast.
						if ("0000".equals(data.getCode())) {
							// 成功
							if (data.getRecord() != null) {
								try {
									initResponseDatas(data.getRecord());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(DynamicNewsDetailActivity.this,
										getResources().getString(R.string.respose_no_datas), Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(DynamicNewsDetailActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}

				}

				// Expects record to be a JSON array of praisers with userAlias and userId. For a
				// reply with three entries, the count shows "3", the icon switches to praised and
				// the names are rebuilt. An empty array resets the count to "0" and the icon to
				// not praised. An empty record string changes nothing.
				private void initResponseDatas(String record) throws JSONException {
					if (!TextUtils.isEmpty(record)) {
						JSONArray jsonArray = new JSONArray(record);

						if (jsonArray.length() > 0) {
							// This local list hides the activity's prisePersons field, so only
							// detailBean receives the new list.
							List<DynamicPriseBean> prisePersons = new ArrayList<DynamicPriseBean>();
							int j = jsonArray.length();
							for (int i = 0; i < j; i++) {
								JSONObject jsonItem = jsonArray.getJSONObject(i);

								DynamicPriseBean pItem  = new DynamicPriseBean();
								pItem.setUserAlias(jsonItem.getString("userAlias"));
								pItem.setUserId(jsonItem.getString("userId"));
								
								prisePersons.add(pItem);
							}
							detailBean.setPrisePersons(prisePersons);
							// The count is derived from the returned list size instead of from a
							// server field.
							detailBean.setPraiseCount(String.valueOf(detailBean.getPrisePersons().size()));

							priseNum.setText(detailBean.getPraiseCount());
							priseButtonView.setImageResource(R.drawable.mq_d_already_zan);
							priseBuffer = new StringBuffer();
							if (prisePersons.size() > 0) {
								for (DynamicPriseBean item : prisePersons) {
									priseBuffer.append(item.getUserAlias().concat(","));
								}
							}

							updatePriseViews(priseBuffer);
						} else {
							detailBean.setPraiseCount("0");

							priseNum.setText("0");
							priseButtonView.setImageResource(R.drawable.mq_d_no_zan);
							priseBuffer = new StringBuffer();
							updatePriseViews(priseBuffer);
						}

					}
				}
			}.execute();

		}
	}

	/**
	 * Opens a dialog with a text box for a new comment. Trimmed empty text shows a toast and is
	 * not sent. A missing author shows a different toast.
	 */
	class ShowOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			final EditText et = new EditText(DynamicNewsDetailActivity.this);

			new AlertDialog.Builder(DynamicNewsDetailActivity.this).setTitle("请输入您要发表的内容")
					.setIcon(android.R.drawable.ic_dialog_info).setView(et)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							String content = et.getText().toString().trim();
							if ("".equals(content)) {
								Toast.makeText(DynamicNewsDetailActivity.this, "内容不能为空！", Toast.LENGTH_SHORT).show();
							} else {
								if (detailBean != null && detailBean.getPublishUser() != null) {
									// Constructing the object sends the request straight away from
									// its constructor. The instance is not kept.
									new ActCommentListener(content);
									arg0.dismiss();
								} else {
									Toast.makeText(DynamicNewsDetailActivity.this, "发布用户已移除！", Toast.LENGTH_SHORT).show();
								}
								
							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
						}
					}).show();
		}

	}

	/**
	 * Posts a comment on the current post, addressed to its author. On success, it appends the
	 * comment locally instead of reloading the post.
	 */
	class ActCommentListener {

		private MQ_Service mService = new MQ_ServiceImpl();

		/**
		 * The constructor starts the request, so callers only need to create an instance.
		 */
		public ActCommentListener(String tvContext) {
			clickPrize(tvContext);
		}

		/**
		 * The payload matches the praise request plus the comment text. The reply is expected to
		 * carry the new commentCount.
		 */
		public void clickPrize(String tvContext) {
			// 评论
			RequestBean item = new RequestBean();

			try {
				item.setData(new JSONObject().put("circleId", detailBean.getCircleId())
						.put("dynamicId", detailBean.getDynamicId()).put("content", tvContext)
						.put("replyToUserId", detailBean.getPublishUser().getUserId())
						.put("replyUserId", UserHelper.getUserId(DynamicNewsDetailActivity.this)));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			item.setServiceURL(Const.Q_DYNIMIC_COMMENT);
			item.setUserId(UserHelper.getUserId(DynamicNewsDetailActivity.this));

			// This task has the same structure as the praise task: the network call in the
			// background, and the result handled on the main thread.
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
						Toast.makeText(DynamicNewsDetailActivity.this,
								getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
					} else {
						// A success code with a record updates the count and the list. Parse
						// errors are only printed.
						if ("0000".equals(data.getCode())) {
							// 成功
							if (data.getRecord() != null) {
								try {
									initRecommentResponseDatas(data.getRecord());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(DynamicNewsDetailActivity.this,
										getResources().getString(R.string.respose_no_datas), Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(DynamicNewsDetailActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}

				}

				// Reads only commentCount from the reply. The new row is built locally, with the
				// logged-in user as replier, the post author as target, the typed text and the
				// current time in milliseconds.
				private void initRecommentResponseDatas(String record) throws JSONException {
					DynamicCommentBean item = new DynamicCommentBean();

					JSONObject reComment = new JSONObject(record);

					detailBean.setCommentCount(reComment.getString("commentCount"));

					// Replier details come from the stored login info rather than from the server
					// reply.
					LoginBean userInfo = UserHelper.getLoginUserInfo(DynamicNewsDetailActivity.this);

					item.setCircleId(detailBean.getCircleId());
					item.setContent(tvContext);

					item.setDynamicId(detailBean.getDynamicId());
					item.setReplyTime(System.currentTimeMillis());

					DynamicReplyerBean replyer = new DynamicReplyerBean();
					replyer.setImgUrl(userInfo.getUserImage());
					replyer.setUserAlias(userInfo.getUserAlias());
					replyer.setUserId(userInfo.getUserId());

					item.setReplyer(replyer);

					DynamicReplyToUser toUser = new DynamicReplyToUser();
					toUser.setImgUrl(detailBean.getPublishUser().getImgUrl());
					toUser.setUserAlias(detailBean.getPublishUser().getUserAlias());
					// The author id is held as an int, and appending "" turns it into the string
					// the bean stores.
					toUser.setUserId(detailBean.getPublishUser().getUserId() + "");

					item.setToUser(toUser);

					commentNum.setText(detailBean.getCommentCount());
					// addItem appends the single row to the adapter. commentDatas is not touched
					// here.
					commentAdapter.addItem(item);
					commentAdapter.notifyDataSetChanged();
				}
			}.execute();

		}
	}
}
