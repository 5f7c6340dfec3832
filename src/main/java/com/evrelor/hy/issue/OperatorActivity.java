/*
 * Runs a photo-editing screen that pages through the chosen photos, applies filters, stickers,
 * labels and highlight notes, and then hands the edited set to the next screen. Photos arrive in
 * the launching intent's FixPhotoes bean, are reordered into fixPhotoes, and each gets one
 * RelativeLayout page in listViews, which the pager adapter, the page builders and the sticker
 * code all share. Edits come back either as results in onActivityResult or as messages to the
 * Handler from the filter and sticker adapters and the network service, and each edit ends by
 * rebuilding the pages. Labels, stickers and highlights apply only to the first photo. On "next" a
 * sticker is baked into the first image file before the beans are returned or passed on.
 */
package com.evrelor.hy.issue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.MainActivity;
import com.evrelor.hy.R;
import com.evrelor.hy.adapter.HorizonRecyclerAdapter;
import com.evrelor.hy.adapter.HorizonRecyclerFilterAdapter;
import com.evrelor.hy.issue.widget.TouchImageView;
import com.evrelor.hy.networkutils.NetService;
import com.evrelor.hy.utils.Constant;
import com.evrelor.hy.utils.DisplayUtil;
import com.evrelor.hy.utils.FileUtils;
import com.evrelor.hy.utils.ImagePosition;
import com.evrelor.hy.utils.SharePreferenceUtils;
import com.evrelor.hy.utils.StaticIntegerFlags;
import com.evrelor.hy.utils.StaticStringFlags;
import com.evrelor.hy.widget.DamaTagPopWindow;
import com.mimevio.activity.LCvFilterArray;
import com.mimevio.bean.dynamic.DynamicLableBean;
import com.mimevio.bean.dynamic.LighterBean;
import com.mimevio.bean.dynamic.PaperBean;
import com.mimevio.bean.dynamic.PublishCircleBean;
import com.mimevio.bean.photoes.ChoosedPhotoes;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.images.utils.FixPhotoes;
import com.mimevio.utils.Const;
import com.mimevio.utils.ImageTools;
import com.mimevio.utils.UserHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import me.isming.tools.cvfilter.library.ICVFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperatorActivity extends AppCompatActivity {

	/**
	 * Intent extra key under which a crop result carries the Uri of the cropped image;
	 * setPicToView reads it.
	 */
	public static final String CROP_IMAGE_URI = "crop_image_uri";
	/**
	 * Request code for the crop screen; its result also switches the tabs back to the filter tab
	 * before the cropped picture is stored.
	 */
	public static final int REQ_CODE_PHOTO_CROP = 102;

	/**
	 * Tab buttons for labels (markView), filters (lvView) and stickers (paperView); they are
	 * visible only while the first page is shown, outside the plus-button entry.
	 */
	private View back, markView, lvView, paperView;
	private ImageView markViewIV, lvViewIV, paperViewIV;;
	/**
	 * Shared between the pager listener and the tab handlers: picStyleTitle names the active tab,
	 * and picNumFlag holds the "(n/total)" page counter that is added to it only on the filter
	 * tab.
	 */
	private TextView nextButton;// 下一步视图
	private TouchImageView mWaterMarkView = null;
	private String markUrl;
	private ViewPager pager;// 切换视图
	private List<RelativeLayout> listViews = null;// 页面集合
	private String picStyleTitle = "滤镜";// 风格的标题
	private String picNumFlag;// 图片数量标志
	private TextView title;// tip标题
	/**
	 * Index of the photo being edited; updateLables, setPicToView and the label and lighter
	 * results all write into fixPhotoes at this index, so it must follow the pager.
	 */
	private int currEditorImageIndex;// 当前编辑图片的下标
	private MyPageAdapter adapter = null;// 视图源

	private RecyclerView galleryRecyclerView;// 滤镜视图集合
	// 滤镜
	private ICVFilter[] cvFilterObj = LCvFilterArray.getCvFilterObj(this);
	private DisplayImageOptions options;

	/**
	 * Photos in display order, built in initDatas by Arrays.asList, so the list has a fixed size:
	 * beans can be changed in place but never added or removed.
	 */
	private List<ChoosedPhotoes> fixPhotoes;// 图片集合
	/**
	 * Label views currently attached to page 0; the page builders remove them before redrawing,
	 * and showWaterMark re-adds them so they stay above a sticker.
	 */
	private ArrayList<View> tagImageViews;
	/**
	 * True only while page 0 can take labels (label tab open, or page 0 selected outside the
	 * plus-button entry).
	 */
	private boolean isAddlabel = false;

	private TextView lableTipView;
	private RecyclerView paperRecyclerView;
	private HorizonRecyclerFilterAdapter horizonRecyclerFilterAdapter;

	private NetService netService;
	/**
	 * Last non-empty sticker list parsed from the server; reused when the sticker tab is reopened.
	 */
	private List<PaperBean> paperDatas;
	private DamaTagPopWindow damaTagPopWindow = null;
	private FixPhotoes fBean;

	/**
	 * Stored count that picks the highlight tip; while it is -1 no tip is shown. It changes only
	 * when RefreshLighterDama reads it from preferences.
	 */
	private int lighterFlag = -1;// 提示标志

	/**
	 * Cleared once the last tip in a cycle has been shown, so no further tips appear on this
	 * screen.
	 */
	private boolean notificationFlag = true;// 亮点提示标志

	private PublishCircleBean publishCircleBean = null;

	/**
	 * When true, "next" returns the edited bean as this screen's result instead of starting
	 * IssueActivity.
	 */
	public static boolean sStart = false;

	/**
	 * Prefix that turns a filesystem path into a file Uri string for ImageLoader.
	 */
	private static String local = "file://";

	// 内部服务Handler
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Messages are acted on only while the weak reference, set in onCreate, still yields
			// the activity. 106 carries the server reply for the sticker list, 306 asks to
			// redisplay the page at arg1 with its final image, and the two mark flags add or
			// remove a sticker on page 0.
			Activity activity = activityWeakReference.get();
			if (null != activity) {
				if (msg.what == 106) {
					ResponseBean data = (ResponseBean) msg.obj;
					if (data != null) {
						// "0000" is the success code. A successful reply with no record gets a
						// no-data toast; any other code shows the server's own message.
						if ("0000".equals(data.getCode())) {
							try {
								if (data.getRecord() != null) {
									initPaperDatas(data.getRecord());
								} else {
									Toast.makeText(
											OperatorActivity.this,
											getResources().getString(
													R.string.respose_no_datas),
											Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(
										OperatorActivity.this,
										getResources().getString(
												R.string.json_purse_error_tip),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(OperatorActivity.this,
									data.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}

				} else if (msg.what == 306) {
					// arg1 must be a valid page index, because it indexes both listViews and
					// fixPhotoes.
					setFinalImg(listViews.get(msg.arg1),
							fixPhotoes.get(msg.arg1));
				}

				else if (msg.what == StaticIntegerFlags.ISSUE_AddMark.flag) {
					// Stickers always go on page 0, the only page that supports them.
					RelativeLayout view = listViews.get(0);
					addWaterMark((String) msg.obj, view);
				} else if (msg.what == StaticIntegerFlags.ISSUE_removeMark.flag) {
					RelativeLayout view = listViews.get(0);
					removeWaterMark(view);
				}
			}
			return false;
		}
	});
	private WeakReference<OperatorActivity> activityWeakReference;

	/**
	 * Adapter over the same list object held in listViews. Its count is fixed when it is built, so
	 * after the list grows or shrinks a new adapter (or setListViews) is needed. The modulo maps
	 * each position into the list: with 3 views, position 4 would give index 1.
	 */
	class MyPageAdapter extends PagerAdapter {

		private List<RelativeLayout> listViews;

		private int size;

		public MyPageAdapter(List<RelativeLayout> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public void setListViews(List<RelativeLayout> listViews) {
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public void clearViews() {
			listViews.clear();
		}

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView(listViews.get(position % size));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// If the view is already attached elsewhere, addView throws; the error is only logged
			// and the same view is still returned as the page key.
			try {
				((ViewPager) container)
						.addView(listViews.get(position % size), 0);
			} catch (Exception e) {
				Log.e("mira", "exception：" + e.getMessage());
			}
			return listViews.get(position % size);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page key is the RelativeLayout itself, so a view matches only its own page.
			return arg0 == arg1;
		}

	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		// Keeps currEditorImageIndex and the filter adapter's position in step with the visible
		// page. On the filter tab the title also shows the counter, for example "(2/3)" on the
		// second of three pages. Leaving page 0 hides all three tabs and the label tip, because
		// only the first photo takes labels or stickers.
		@Override
		public void onPageSelected(int arg0) {
			currEditorImageIndex = pager.getCurrentItem();
			if ("滤镜".equals(picStyleTitle)) {
				picNumFlag = "(" + String.valueOf(arg0 + 1).concat("/")
						.concat(String.valueOf(pager.getAdapter().getCount()))
						+ ")";
				title.setText(picStyleTitle + picNumFlag);
			} else {
				title.setText(picStyleTitle);
			}
			currEditorImageIndex = arg0;
			horizonRecyclerFilterAdapter
					.setCurrentPosition(currEditorImageIndex);
			if (arg0 == 0) {
				// When the screen was opened from the publish page's plus button, page 0 also
				// keeps the tabs hidden and only filters are offered.
				if ("fromPlus".equals(getIntent().getStringExtra("fromPlus"))) {// 在发布页-点击加号进入
					lableTipView.setVisibility(View.GONE);
					paperRecyclerView.setVisibility(View.GONE);
					galleryRecyclerView.setVisibility(View.VISIBLE);
					isAddlabel = false;
					markView.setVisibility(View.GONE);
					paperView.setVisibility(View.GONE);
					lvView.setVisibility(View.GONE);
				} else {
					lableTipView.setVisibility(View.GONE);
					paperRecyclerView.setVisibility(View.GONE);
					galleryRecyclerView.setVisibility(View.VISIBLE);
					isAddlabel = true;
					markView.setVisibility(View.VISIBLE);
					paperView.setVisibility(View.VISIBLE);
					lvView.setVisibility(View.VISIBLE);
				}
			} else {
				lableTipView.setVisibility(View.GONE);
				paperRecyclerView.setVisibility(View.GONE);
				galleryRecyclerView.setVisibility(View.VISIBLE);
				isAddlabel = false;
				markView.setVisibility(View.GONE);
				paperView.setVisibility(View.GONE);
				lvView.setVisibility(View.GONE);
			}

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};


	/**
	 * Resume and pause are reported to the analytics agent so it can track the session on this
	 * screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Screen size is stored in Constant before any sticker is shown, because showWaterMark sizes
	 * its view from Constant.displayWidth. The weak reference must exist before any handler
	 * message arrives. initViews, initListensers and initDatas run in that order because the
	 * listeners use the views and initDatas builds the pager they control.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.do_images_layout);
		// Options used only by setFinalImg: memory and disk caching, exact scaling and full
		// ARGB_8888 colour.
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer())
				.handler(new Handler())
				.build();
		Display display = getWindowManager().getDefaultDisplay();
		Constant.displayWidth = display.getWidth();
		Constant.displayHeight = display.getHeight();
		activityWeakReference = new WeakReference<OperatorActivity>(this);

		damaTagPopWindow = new DamaTagPopWindow(OperatorActivity.this,
				findViewById(R.id.prarentView));
		damaTagPopWindow.setFocusable(true);
		notificationFlag = true;

		imagePosition = new ImagePosition();

		initViews();
		initListensers();
		initDatas();

	}

	/**
	 * Looks up all views and sets both horizontal strips to add 10px on each side of every item;
	 * the sticker strip also adds 25px on top. In tag mode (ISSUE_TAG) the mark tab shows the
	 * label icon and the title and tip text switch to labels.
	 */
	private void initViews() {
		lableTipView = (TextView) findViewById(R.id.lableTipView);
		galleryRecyclerView = (RecyclerView) findViewById(R.id.galleryView);
		LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(
				this);

		linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
		galleryRecyclerView.setLayoutManager(linearLayoutManager1);
		galleryRecyclerView
				.addItemDecoration(new RecyclerView.ItemDecoration() {

					@Override
					public void getItemOffsets(Rect outRect, View view,
							RecyclerView parent, RecyclerView.State state) {
						outRect.left = 10;
						outRect.right = 10;
					}
				});

		back = findViewById(R.id.back);
		paperRecyclerView = (RecyclerView) findViewById(R.id.paperGalleryView);
		// 创建一个线性布局管理器
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		// 设置为横向排列
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		paperRecyclerView.setLayoutManager(linearLayoutManager);
		// 添加间距
		paperRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

			@Override
			public void getItemOffsets(Rect outRect, View view,
					RecyclerView parent, RecyclerView.State state) {
				outRect.left = 10;
				outRect.right = 10;
				outRect.top = 25;
			}
		});

		title = (TextView) findViewById(R.id.title);
		paperView = findViewById(R.id.paperView);
		lvView = findViewById(R.id.lvView);
		markView = findViewById(R.id.markView);

		paperViewIV = (ImageView) findViewById(R.id.paperViewCB);
		lvViewIV = (ImageView) findViewById(R.id.lvViewCB);
		markViewIV = (ImageView) findViewById(R.id.markViewCB);

		if (MainActivity.ISSUE_FLAG == StaticIntegerFlags.ISSUE_TAG.flag) { // 在发布页点击添加标签
			markViewIV.setImageResource(R.drawable.mq_lable_unselect);// 添加标签
		}

		nextButton = (TextView) findViewById(R.id.createCommunity);
		pager = (ViewPager) findViewById(R.id.viewpager);

		tagImageViews = new ArrayList<View>();

		if (MainActivity.ISSUE_FLAG == StaticIntegerFlags.ISSUE_TAG.flag) { // 在发布页点击添加标签
			lableTipView.setText("给图片添加标签。");
			title.setText("标签");
		}

	}

	/**
	 * Wires the pager listener and the back, next and three tab buttons; the tab handlers switch
	 * which strip is visible and update picStyleTitle and the title.
	 */
	private void initListensers() {
		pager.setOnPageChangeListener(pageChangeListener);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled at once so a second tap cannot merge the sticker or start the next
				// screen twice.
				nextButton.setClickable(false);
				// The sticker is merged first into the newest version of photo 0 (final file if
				// one exists, else the original); getWaterMarkImage then points photo 0 at the
				// merged file, so the beans set below already carry it.
				if (fixPhotoes.get(0).getFinalName() != null) {
					getWaterMarkImage(fixPhotoes.get(0).getFinalPathAndName());
				} else {
					getWaterMarkImage(fixPhotoes.get(0).getImagePath());
				}

				// Three exits: the plus-button entry returns the bean as the result; when sStart
				// is set the bean is returned inside an IssueActivity intent that is not started;
				// otherwise IssueActivity is started with the bean and any PublishCircleBean.
				if ("fromPlus".equals(getIntent().getStringExtra("fromPlus"))) {// 在发布页-点击加号进入
					fBean.setFixPhotoes(fixPhotoes);
					Intent intent1 = new Intent();
					intent1.putExtra("resultObject", fBean);
					OperatorActivity.this.setResult(RESULT_OK, intent1);
					finish();
				} else {
					fBean.setFixPhotoes(fixPhotoes);
					Intent intent = new Intent(OperatorActivity.this,
							IssueActivity.class);
					if (publishCircleBean != null) {
						intent.putExtra(
								StaticStringFlags.PublishCircleBean.flag,
								publishCircleBean);
					}
					if (sStart) {
						intent.putExtra("resultObject", fBean);
						OperatorActivity.this.setResult(RESULT_OK, intent);
					} else {
						intent.putExtra("bean", fBean);
						OperatorActivity.this.startActivity(intent);
					}
					finish();
				}
			}
		});

		paperView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				picStyleTitle = "贴纸";
				doImgChangeCB(R.id.paperViewCB);

				title.setText(picStyleTitle);
				isAddlabel = false;
				lableTipView.setVisibility(View.GONE);
				paperRecyclerView.setVisibility(View.VISIBLE);
				galleryRecyclerView.setVisibility(View.GONE);
				// Uses paperDatas as last parsed; before the server replies it is still null.
				updatePaperViews(paperDatas);
			}

		});
		lvView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				picStyleTitle = "滤镜";
				doImgChangeCB(R.id.lvViewCB);

				// The counter is added only when there is more than one page; picNumFlag was set
				// in initDatas or by a page change.
				if (pager.getAdapter().getCount() > 1) {
					title.setText(picStyleTitle + picNumFlag);
				} else {
					title.setText(picStyleTitle);
				}
				isAddlabel = false;
				lableTipView.setVisibility(View.GONE);
				paperRecyclerView.setVisibility(View.GONE);
				galleryRecyclerView.setVisibility(View.VISIBLE);
			}

		});
		markView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opens the label popup for the current photo; the ISSUE_TAG check inside
				// DamaAndTagTitle decides whether the title becomes the label title.
				isAddlabel = true;
				DamaAndTagTitle();
				doImgChangeCB(R.id.markViewCB);

				damaTagPopWindow.setFocusable(true);
				currEditorImageIndex = pager.getCurrentItem();
				ChoosedPhotoes item = fixPhotoes.get(currEditorImageIndex);
				damaTagPopWindow.setDetail(item);
				damaTagPopWindow.showPopWindow();
				title.setText(picStyleTitle);
				lableTipView.setVisibility(View.VISIBLE);
				paperRecyclerView.setVisibility(View.GONE);
				galleryRecyclerView.setVisibility(View.GONE);

			}

		});
	}

	/**
	 * Reads the photo bean, image count, start page and optional PublishCircleBean from the
	 * intent, orders the photos, builds the pages, then requests sticker data and opens the
	 * requested page.
	 */
	private void initDatas() {
		nextButton.setVisibility(View.VISIBLE);
		nextButton.setText("下一步");
		nextButton.setTextColor(getResources().getColor(R.color.main_red));
		title.setText("添加相片");
		title.setTextColor(getResources().getColor(R.color.main_red));
		Intent intent = getIntent();
		fBean = (FixPhotoes) intent.getSerializableExtra("bean");
		int imageCount = intent.getIntExtra("imageCount", 0);
		int index = getIntent().getIntExtra("index", 0);

		Serializable it = intent
				.getSerializableExtra(StaticStringFlags.PublishCircleBean.flag);
		if (it != null) {
			publishCircleBean = (PublishCircleBean) it;
		} else {
			publishCircleBean = null;
		}

		// getOlderIndex is treated as a 1-based target slot, and 0 means "keep the current slot".
		// Example: [A(2), B(1)] gives arry[1]=A and arry[0]=B, so the order is B, A. Two beans
		// that target the same slot, or a slot beyond the list, would not fit this mapping.
		List<ChoosedPhotoes> initPhotoes = fBean.getFixPhotoes();
		ChoosedPhotoes[] arry = new ChoosedPhotoes[initPhotoes.size()];
		for (int i = 0; i < initPhotoes.size(); i++) {
			if (initPhotoes.get(i).getOlderIndex() != 0) {
				arry[initPhotoes.get(i).getOlderIndex() - 1] = initPhotoes
						.get(i);
			} else {
				arry[i] = initPhotoes.get(i);
			}
		}
		fixPhotoes = Arrays.asList(arry);

		initPagers();
		adapter = new MyPageAdapter(listViews);
		pager.setAdapter(adapter);
		// With one page the title has no counter; otherwise the counter comes from the
		// viewpager_indicator string for page 1 of n.
		if (pager.getAdapter().getCount() == 1) {
			title.setText(picStyleTitle);
		} else {
			CharSequence text = getString(R.string.viewpager_indicator,
					pager.getCurrentItem() + 1, pager.getAdapter().getCount());
			picNumFlag = "(" + text + ")";
			title.setText(picStyleTitle + picNumFlag);
		}

		if ("fromPlus".equals(getIntent().getStringExtra("fromPlus"))) {// 在发布页-点击加号进入
			// From the plus button, label and sticker tabs are offered only when imageCount is 0;
			// otherwise all three tabs are hidden.
			if (imageCount == 0) {
				markView.setVisibility(View.VISIBLE);
				paperView.setVisibility(View.VISIBLE);
			} else {
				markView.setVisibility(View.GONE);
				paperView.setVisibility(View.GONE);
				lvView.setVisibility(View.GONE);
			}
		}

		// The filter adapter shares fixPhotoes and the handler, so a chosen filter can post
		// message 306 back with the page index.
		horizonRecyclerFilterAdapter = new HorizonRecyclerFilterAdapter(this,
				handler, fixPhotoes, cvFilterObj);
		currEditorImageIndex = pager.getCurrentItem();
		horizonRecyclerFilterAdapter.setCurrentPosition(currEditorImageIndex);
		galleryRecyclerView.setAdapter(horizonRecyclerFilterAdapter);

		// 网络类初始化
		netService = NetService.getInstance();
		// Handed the handler; the handler's 106 branch reads a ResponseBean and fills the sticker
		// strip.
		netService.requestMarkData(handler, this);

		lableTipView.setVisibility(View.GONE);
		paperRecyclerView.setVisibility(View.GONE);
		galleryRecyclerView.setVisibility(View.VISIBLE);
		// Called last, after the adapter is set. ViewPager calls onPageSelected only when the page
		// actually changes, so with index 0 the tab visibility set above remains.
		pager.setCurrentItem(index);
	}

	/**
	 * A new HorizonRecyclerAdapter is built on each call with the sticker list, the photo bean and
	 * the handler; a null list is passed through as is.
	 */
	private void updatePaperViews(List<PaperBean> dynamicDatas) {
		HorizonRecyclerAdapter horizonRecyclerAdapter = new HorizonRecyclerAdapter(this, dynamicDatas,
				fBean, 0, handler);
		paperRecyclerView.setAdapter(horizonRecyclerAdapter);
	}

	private ImagePosition imagePosition;

	/**
	 * Builds or refreshes one page per photo, reusing listViews entries that already exist at the
	 * same index. Only photo 0 is routed by whether it has highlights, labels, both or neither;
	 * every other photo uses the plain builder.
	 */
	@SuppressWarnings("deprecation")
	private void initPagers() {
		if (listViews == null) {
			listViews = new LinkedList<RelativeLayout>();
		}
		for (int i = 0; i < fixPhotoes.size(); i++) {
			ChoosedPhotoes it = fixPhotoes.get(i);

			if (i == 0) {// 只有第一张图片支持标签
				LighterBean lighters = it.getLighters();
				List<DynamicLableBean> lables = it.getLables();
				if (lighters != null && lables != null) {

					haveLableAndLighter(it, i);

				} else if (lighters != null && lables == null) {

					haveLighterNoLabler(it, i);

				} else if (lighters == null && lables != null) {

					haveLableNoLighter(it, i);

				} else {// 没有亮点和标签

					noLableAndLighter(it, i);

				}

			} else {// 不支持标签

				noLableAndLighter(it, i);

			}

		}
	}

	/**
	 * Reuses page i if present (after detaching label views) or inflates a new one, and appends it
	 * only when new, so rebuilding keeps the same view objects. Cropped photos load through
	 * ImageLoader from a file Uri; other photos are decoded at once on the calling thread. A final
	 * file, when named, takes priority over the original.
	 */
	private void noLableAndLighter(ChoosedPhotoes it, int i) {
		RelativeLayout v;

		if (listViews.size() > i) {
			v = listViews.get(i);
			// 删除所有图片标签
			for (int j = 0; j < tagImageViews.size(); j++) {
				v.removeView(tagImageViews.get(j));
			}

		} else {
			v = (RelativeLayout) LayoutInflater.from(OperatorActivity.this)
					.inflate(R.layout.doimages_imgitem, null);
		}
		ImageView view = (ImageView) v.findViewById(R.id.di_imgitem_img);

		if (it.isCut()) {
			if (it.getFinalName() == null) {

				String imageUri = ImageDownloader.Scheme.FILE.wrap(it
						.getImagePath());
				ImageLoader.getInstance().displayImage(imageUri, view);
			} else {
				String imageUri = ImageDownloader.Scheme.FILE.wrap(it
						.getFinalPathAndName());
				ImageLoader.getInstance().displayImage(imageUri, view);
			}
		} else {
			if (it.getFinalName() == null) {
				view.setImageBitmap(BitmapFactory.decodeFile(it.getImagePath()));
			} else {
				view.setImageBitmap(BitmapFactory.decodeFile(it
						.getFinalPathAndName()));
			}
		}
		if (listViews.size() <= i) {
			listViews.add(v);
		}

	}

	/**
	 * Always works on page 0 and drops all tracked label views. Tips are shown only after
	 * lighterFlag has been loaded: a highlight name of length 7 cycles through four tips, any
	 * other length through three. Example: lighterFlag 5 with a 5-character name gives 5 % 3 = 2,
	 * the last tip, which also clears notificationFlag. Every shown tip records the notice through
	 * SharePreferenceUtils.
	 */
	private void haveLighterNoLabler(ChoosedPhotoes it, int i) {

		RelativeLayout v;

		if (listViews.size() > 0) {
			v = listViews.get(0);
			// 删除所有图片标签
			for (int j = 0; j < tagImageViews.size(); j++) {
				v.removeView(tagImageViews.get(j));
			}
			tagImageViews.clear();

		} else {
			v = (RelativeLayout) LayoutInflater.from(OperatorActivity.this)
					.inflate(R.layout.doimages_imgitem, null);
		}
		ImageView view = (ImageView) v.findViewById(R.id.di_imgitem_img);

		if (it.isCut()) {
			if (it.getFinalName() == null) {

				ImageLoader.getInstance().displayImage(
						local + it.getImagePath(), view);

			} else {

				ImageLoader.getInstance().displayImage(
						local + it.getFinalPathAndName(), view);

			}
		} else {
			if (it.getFinalName() == null) {

				ImageLoader.getInstance().displayImage(
						local + it.getImagePath(), view);
			} else {

				ImageLoader.getInstance().displayImage(
						local + it.getFinalPathAndName(), view);

			}
		}

		if (listViews.size() <= 0) {
			listViews.add(v);
		}

		if (lighterFlag != -1) {

			if (fixPhotoes.get(i).getLighters().getName().length() != 7) {

				if (notificationFlag) {
					new SharePreferenceUtils().setLighterNotice(this);
					int content = lighterFlag % 3;

					if (content == 0) {
						lableTipView.setText("我真的没笑");
					} else if (content == 1) {
						lableTipView.setText("好想挨顿揍啊");
					} else if (content == 2) {
						notificationFlag = false;
						lableTipView.setText("处女座滚粗！");
					}

				}
			} else {

				if (notificationFlag) {
					new SharePreferenceUtils().setLighterNotice(this);
					int content = lighterFlag % 4;

					if (content == 0) {

						lableTipView.setText("呵呵，咬我啊");
					} else if (content == 1) {
						lableTipView.setText("假装是BUG！");
					} else if (content == 2) {
						lableTipView.setText("处女座滚粗！");
					} else if (content == 3) {
						notificationFlag = false;
						lableTipView.setText("然而，这并不是BUG");
					}

				}

			}

		}

	}

	/**
	 * Rebuilds page 0 with the image and one label view per DynamicLableBean. Horizontal position
	 * scales the stored left by screen width; vertical position scales the stored top by 300dp,
	 * the height this code assumes for the image area. Each label view is tracked in tagImageViews
	 * and asks for deletion when tapped. The highlight itself is not drawn here.
	 */
	@SuppressWarnings("deprecation")
	private void haveLableAndLighter(ChoosedPhotoes it, int i) {

		RelativeLayout v;

		if (listViews.size() > 0) {
			v = listViews.get(0);
			// 删除所有图片标签
			for (int j = 0; j < tagImageViews.size(); j++) {
				v.removeView(tagImageViews.get(j));
			}
			tagImageViews.clear();


		} else {
			v = (RelativeLayout) LayoutInflater.from(OperatorActivity.this)
					.inflate(R.layout.doimages_imgitem, null);

		}

		ImageView view = (ImageView) v.findViewById(R.id.di_imgitem_img);

		if (it.isCut()) {
			if (it.getFinalName() == null) {

				ImageLoader.getInstance().displayImage(
						local + it.getImagePath(), view);

			} else {

				ImageLoader.getInstance().displayImage(
						local + it.getFinalPathAndName(), view);

			}
		} else {
			if (it.getFinalName() == null) {

				ImageLoader.getInstance().displayImage(
						local + it.getImagePath(), view);
			} else {

				ImageLoader.getInstance().displayImage(
						local + it.getFinalPathAndName(), view);

			}
		}

		List<DynamicLableBean> lables = it.getLables();

		// 添加标签

		for (int j = 0; j < lables.size(); j++) {
			View v1 = LayoutInflater.from(OperatorActivity.this).inflate(
					R.layout.lable_show_layout, null);
			TextView tv = (TextView) v1.findViewById(R.id.lableName);
			tv.setText(lables.get(j).getName());
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params1.leftMargin = imagePosition.getRealPosition(
					imagePosition.getScreenWidth(this),
					(float) lables.get(j).getLeft());
			params1.topMargin = imagePosition.getRealPosition(
					DisplayUtil.dip2px(this, 300.0F),
					(float) lables.get(j).getTop());

			v1.setOnClickListener(new CancelLableListenser(lables.get(j)));

			v.addView(v1, params1);
			tagImageViews.add(v1);

		}

		if (listViews.size() <= 0) {
			listViews.add(v);

		}
	}

	/**
	 * Same rebuild as haveLableAndLighter for a photo with labels and no highlight.
	 */
	private void haveLableNoLighter(ChoosedPhotoes it, int i) {

		RelativeLayout v;

		if (listViews.size() > 0) {
			v = listViews.get(0);
			// 删除所有图片标签
			for (int j = 0; j < tagImageViews.size(); j++) {
				v.removeView(tagImageViews.get(j));
			}
			tagImageViews.clear();

		} else {
			v = (RelativeLayout) LayoutInflater.from(OperatorActivity.this)
					.inflate(R.layout.doimages_imgitem, null);

		}
		ImageView view = (ImageView) v.findViewById(R.id.di_imgitem_img);
		if (it.isCut()) {
			if (it.getFinalName() == null) {

				ImageLoader.getInstance().displayImage(
						local + it.getImagePath(), view);

			} else {

				ImageLoader.getInstance().displayImage(
						local + it.getFinalPathAndName(), view);

			}
		} else {
			if (it.getFinalName() == null) {

				ImageLoader.getInstance().displayImage(
						local + it.getImagePath(), view);
			} else {

				ImageLoader.getInstance().displayImage(
						local + it.getFinalPathAndName(), view);

			}
		}

		List<DynamicLableBean> lables = it.getLables();

		// 添加标签

		for (int j = 0; j < lables.size(); j++) {
			View v1 = LayoutInflater.from(OperatorActivity.this).inflate(
					R.layout.lable_show_layout, null);
			TextView tv = (TextView) v1.findViewById(R.id.lableName);
			tv.setText(lables.get(j).getName());
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params1.leftMargin = imagePosition.getRealPosition(
					imagePosition.getScreenWidth(this),
					(float) lables.get(j).getLeft());
			params1.topMargin = imagePosition.getRealPosition(
					DisplayUtil.dip2px(this, 300.0F),
					(float) lables.get(j).getTop());

			v1.setOnClickListener(new CancelLableListenser(lables.get(j)));

			v.addView(v1, params1);
			tagImageViews.add(v1);

		}

		if (listViews.size() <= 0) {
			listViews.add(v);

		}

	}

	/**
	 * Redisplays one page after a filter is applied, with the cached exact-scale options,
	 * preferring the final file over the original.
	 */
	private void setFinalImg(RelativeLayout v, ChoosedPhotoes it) {
		ImageView view = (ImageView) v.findViewById(R.id.di_imgitem_img);

		if (it.getFinalName() == null) {

			ImageLoader.getInstance().displayImage(local + it.getImagePath(),
					view, options);

		} else {

			ImageLoader.getInstance().displayImage(
					local + it.getFinalPathAndName(), view, options);

		}

	}

	/**
	 * Binds one label bean to its on-screen view so a tap can ask to delete that label.
	 */
	private class CancelLableListenser implements View.OnClickListener {

		private DynamicLableBean item;

		public CancelLableListenser(DynamicLableBean item2) {
			item = item2;
		}

		@Override
		public void onClick(View v) {
			showComfirmDialog(item);
		}
	}

	/**
	 * Deletion happens only on confirm; cancel just closes the dialog.
	 */
	private void showComfirmDialog(final DynamicLableBean item) {
		new AlertDialog.Builder(OperatorActivity.this)
				.setMessage("您要删除当前标签吗？")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						updateLables(item);
						dialog.dismiss();
					}

				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Removes every label whose name matches, not just the tapped one; i-- re-checks the slot a
	 * removal shifted into. Example: [a, b, a] minus "a" leaves [b]. An emptied list is stored as
	 * null so initPagers treats the photo as label-free, then the pages are rebuilt.
	 */
	private void updateLables(DynamicLableBean item) {

		List<DynamicLableBean> lables = fixPhotoes.get(currEditorImageIndex)
				.getLables();
		for (int i = 0; i < lables.size(); i++) {
			if (item.getName().equals(lables.get(i).getName())) {
				lables.remove(i);
				i--;
			}
		}
		if (lables.size() == 0) {
			fixPhotoes.get(currEditorImageIndex).setLables(null);
		} else {
			fixPhotoes.get(currEditorImageIndex).setLables(lables);
		}

		updatePagerViews();
	}

	/**
	 * Ignores cancelled results and results with no data. Codes 0 and REQ_CODE_PHOTO_CROP store a
	 * cropped image, 1 merges a filter result, and 2 adds a label or highlight to the current
	 * photo.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK == resultCode && data != null) {
			switch (requestCode) {
			case 0:
				if (data != null) {
					setPicToView(data);
				}
				break;

			case 1: // 滤镜修改完后回传后
				Serializable obj = data.getSerializableExtra("resultObject");
				if (obj != null) {
					ChoosedPhotoes it = (ChoosedPhotoes) obj;
					// The filter result is matched to its photo by image name, and only the edit
					// state (final file, crop location, rotation, drawable size, scale) is copied.
					for (int i = 0; i < fixPhotoes.size(); i++) {
						if (fixPhotoes.get(i).getImageName()
								.equals(it.getImageName())) {
							fixPhotoes.get(i).setFinalName(it.getFinalName());
							fixPhotoes.get(i).setFinalPathAndName(
									it.getFinalPathAndName());
							fixPhotoes.get(i).setControlLocation(
									it.getControlLocation());
							fixPhotoes.get(i).setmDegree(it.getmDegree());
							fixPhotoes.get(i).setmDrawableHeight(
									it.getmDrawableHeight());
							fixPhotoes.get(i).setmDrawableWidth(
									it.getmDrawableWidth());
							fixPhotoes.get(i).setmScale(it.getmScale());
						}
					}

					// Clearing listViews forces every page to be reinflated instead of reused, and
					// a new adapter is needed because MyPageAdapter fixes its count at
					// construction.
					listViews.clear();
					initPagers();
					adapter = new MyPageAdapter(listViews);
					pager.setAdapter(adapter);
					pager.setCurrentItem(currEditorImageIndex);
				}

				break;
			case 2:
				if ("ok".equals(data.getStringExtra("resultObject"))) {// 保存标签数据
					// Type 1 is a highlight, saved only if the photo has none and the content is
					// not blank after trimming. Type 2 is a label, which starts a new list or is
					// appended to the existing one.
					if (data.getIntExtra("type", 0) == 1) {// 亮点
						if (fixPhotoes.get(currEditorImageIndex).getLighters() == null) {
							LighterBean lighters = new LighterBean();
							if (data.getStringExtra("content").trim().length() > 0) {
								lighters.setLeft(data.getDoubleExtra("left",
										0.0));
								lighters.setTop(data.getDoubleExtra("top", 0.0));
								lighters.setName(data.getStringExtra("content"));
								fixPhotoes.get(currEditorImageIndex).setLighters(
										lighters);
								updatePagerViews();
							}

						}
					} else if (data.getIntExtra("type", 0) == 2) {// 标签
						if (fixPhotoes.get(currEditorImageIndex).getLables() == null) {
							List<DynamicLableBean> lables = new ArrayList<DynamicLableBean>();
							DynamicLableBean it = new DynamicLableBean();
							it.setLeft(data.getDoubleExtra("left", 0.0));
							it.setName(data.getStringExtra("content"));
							it.setTop(data.getDoubleExtra("top", 0.0));
							it.setId(data.getStringExtra("id") == null ? null
									: data.getStringExtra("id"));

							lables.add(it);
							fixPhotoes.get(currEditorImageIndex).setLables(lables);
							updatePagerViews();
						} else {
							DynamicLableBean it = new DynamicLableBean();
							it.setLeft(data.getDoubleExtra("left", 0.0));
							it.setName(data.getStringExtra("content"));
							it.setTop(data.getDoubleExtra("top", 0.0));
							it.setId(data.getStringExtra("id") == null ? null
									: data.getStringExtra("id"));

							fixPhotoes.get(currEditorImageIndex).getLables()
									.add(it);
							updatePagerViews();
						}
					}
				}

				break;
			case REQ_CODE_PHOTO_CROP:
				picStyleTitle = "滤镜";
				doImgChangeCB(R.id.lvViewCB);

				if (pager.getAdapter().getCount() > 1) {
					title.setText(picStyleTitle + picNumFlag);
				} else {
					title.setText(picStyleTitle);
				}
				setPicToView(data);
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * initPagers reuses the existing views; the adapter is replaced so the pager re-reads the
	 * list, and setCurrentItem restores the page that setAdapter resets to the start.
	 */
	private void updatePagerViews() {
		initPagers();
		adapter = new MyPageAdapter(listViews);
		pager.setAdapter(adapter);
		pager.setCurrentItem(currEditorImageIndex);

	}

	/**
	 * Names the file from the user id plus the current time in milliseconds with a .png suffix,
	 * saves the cropped bitmap under HEAD_PIC_PATH, and points the current photo at it as a cut
	 * image. The bitmap is recycled only after saving, then pages are rebuilt. Without the Uri
	 * extra, or if decoding fails, nothing changes.
	 */
	private void setPicToView(Intent picdata) {
		Uri uri = picdata.getParcelableExtra(CROP_IMAGE_URI);
		if (uri != null) {
			String picName = UserHelper.getUserId(this)
					+ System.currentTimeMillis();
			String photoName = String.valueOf(picName).concat(".png");// 用时间命名
			File dir = new File(Const.HEAD_PIC_PATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			Bitmap photo = getBitmap(uri);
			if (photo == null) {
				return;
			}
			ImageTools.savePhotoToSDCard(photo, Const.HEAD_PIC_PATH, photoName);
			fixPhotoes.get(currEditorImageIndex).setChocedDir(Const.HEAD_PIC_PATH);
			fixPhotoes.get(currEditorImageIndex).setFinalName(photoName);
			fixPhotoes.get(currEditorImageIndex).setFinalPathAndName(
					Const.HEAD_PIC_PATH + photoName);
			fixPhotoes.get(currEditorImageIndex).setCut(true);
			photo.recycle();
			updatePagerViews();
		}
	}

	/**
	 * Returns null when the stream cannot be read; the stream is closed in every case once it has
	 * been opened.
	 */
	private Bitmap getBitmap(Uri uri) {
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = getInputStream(uri);
			bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
				}
		}
		return bitmap;
	}

	/**
	 * File Uris are opened directly by path; any other scheme goes through the ContentResolver. A
	 * missing file leaves the stream null instead of throwing.
	 */
	private InputStream getInputStream(Uri mUri) throws IOException {
		InputStream stream = null;
		try {
			if (mUri.getScheme().equals("file")) {
				stream = new FileInputStream(mUri.getPath());
			} else {
				stream = getContentResolver().openInputStream(mUri);
			}
		} catch (FileNotFoundException e) {
		}
		return stream;
	}

	/**
	 * Each record item must have pasterId, pasterName and pasterUrl, or a JSONException reaches
	 * the handler, which shows a parse-error toast. An empty record or array leaves paperDatas and
	 * the strip as they were.
	 */
	private void initPaperDatas(String record) throws JSONException {
		List<PaperBean> dynamicDatas = new ArrayList<PaperBean>();

		if (!TextUtils.isEmpty(record)) {
			JSONArray jsonArray = new JSONArray(record);
			if (jsonArray.length() > 0) {
				int j = jsonArray.length();
				for (int i = 0; i < j; i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					PaperBean item = new PaperBean();
					item.setPasterId(jsonItem.getString("pasterId"));
					item.setPasterName(jsonItem.getString("pasterName"));
					item.setPasterUrl(jsonItem.getString("pasterUrl"));
					dynamicDatas.add(item);
				}
			}
		}
		if (dynamicDatas.size() > 0) {
			refreshUI(dynamicDatas);
		}

	}

	private void refreshUI(List<PaperBean> dynamicDatas) {
		paperDatas = dynamicDatas;
		updatePaperViews(dynamicDatas);

	}

	/**
	 * Resets the filter and sticker icons to unselected, then selects the one for viewId. The
	 * label icon is changed only in ISSUE_TAG mode.
	 */
	private void doImgChangeCB(int viewId) {
		if (MainActivity.ISSUE_FLAG == StaticIntegerFlags.ISSUE_TAG.flag) { // 在发布页点击添加标签
			markViewIV.setImageResource(R.drawable.mq_lable_unselect);// 添加标签
		}
		lvViewIV.setImageDrawable(getResources().getDrawable(
				R.drawable.mq_lv_unselect));
		paperViewIV.setImageDrawable(getResources().getDrawable(
				R.drawable.mq_paper_unselect));
		if (viewId == R.id.markViewCB) {
			if (MainActivity.ISSUE_FLAG == StaticIntegerFlags.ISSUE_TAG.flag) { // 在发布页点击添加标签
				markViewIV.setImageResource(R.drawable.mq_lable_select);// 添加标签
			}
		} else if (viewId == R.id.lvViewCB) {
			lvViewIV.setImageDrawable(getResources().getDrawable(
					R.drawable.mq_lv_select));
		} else if (viewId == R.id.paperViewCB) {
			paperViewIV.setImageDrawable(getResources().getDrawable(
					R.drawable.mq_paper_select));
		}

	}

	/**
	 * Clearing markUrl makes a sticker load still in flight be dropped when it completes.
	 */
	private void removeWaterMark(RelativeLayout rootLayout) {
		markUrl = null;
		if (null != mWaterMarkView) {
			rootLayout.removeView(mWaterMarkView);
			mWaterMarkView = null;
		}
	}

	// The sticker loads off the UI thread; only the most recently chosen one is added, and none
	// once it has been taken off again.
	private void addWaterMark(final String urlImg, final RelativeLayout rootLayout) {
		markUrl = urlImg;
		ImageLoader.getInstance().loadImage(urlImg, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (markUrl == urlImg) {
					showWaterMark(loadedImage, rootLayout);
				}
			}
		});
	}

	/**
	 * The sticker view is a square as wide as the display. A bitmap larger than that square is
	 * scaled to 80% of the fitting scale: with width 1080 and a 2160×1080 sticker, min(0.5, 1.0) ×
	 * 0.8 = 0.4, giving 864×432. Label views are then removed and re-added so they are drawn above
	 * the sticker, and any earlier sticker view is replaced.
	 */
	private void showWaterMark(Bitmap watermark, RelativeLayout rootLayout) {
		if (watermark == null) {
			return;
		}

		if (null != mWaterMarkView) {
			rootLayout.removeView(mWaterMarkView);
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Constant.displayWidth,
				Constant.displayWidth);

		int ww = watermark.getWidth();
		int wh = watermark.getHeight();

		if (ww > Constant.displayWidth || wh > Constant.displayWidth) {
			float scaleWidth = ((float) Constant.displayWidth) / ww;
			float scaleHeight = ((float) Constant.displayWidth) / wh;
			float scale = Math.min(scaleWidth, scaleHeight) * 0.8f;

			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			watermark = Bitmap.createBitmap(watermark, 0, 0, ww, wh, matrix,
					false);
		}

		TouchImageView touchImageView = new TouchImageView(this, watermark);

		rootLayout.addView(touchImageView, params);

		for (int j = 0; j < tagImageViews.size(); j++) {
			rootLayout.removeView(tagImageViews.get(j));
		}

		for (int j = 0; j < tagImageViews.size(); j++) {
			rootLayout.addView(tagImageViews.get(j));
		}

		mWaterMarkView = touchImageView;

	}

	/**
	 * 将 mWaterMarkView 的内容和原图片融合并保存为文件
	 */
	private void getWaterMarkImage(String imgPath) {
		// With no sticker view the image is left untouched. If the base image cannot be decoded
		// nothing is saved and photo 0 keeps its old file.
		if (null != mWaterMarkView) {

			Bitmap photo = BitmapFactory.decodeFile(imgPath);
			if (photo == null) {
				return;
			}
			Bitmap mark = mWaterMarkView.CreatNewPhoto();

			Bitmap merged = createBitmap(photo, mark);
			photo.recycle();
			mark.recycle();

			String fileName = FileUtils.getFileName(OperatorActivity.this);

			String path = Const.Q_CREATE_PIC_PATH.concat(fileName);
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(path);
				// PNG is lossless, so the quality value has no effect. Photo 0 is repointed only
				// after the output file opens.
				merged.compress(Bitmap.CompressFormat.PNG, 100, out);
				fixPhotoes.get(0).setFinalName(fileName);
				fixPhotoes.get(0).setFinalPathAndName(path);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
	}

	/** 将两张图片合成 */
	private Bitmap createBitmap(Bitmap src, Bitmap watermark) {
		// The watermark is stretched to the source size on each axis separately: a 1000×800 source
		// and a 500×500 mark give sx 2 and sy 1.6. Both are drawn at the origin, mark over source,
		// onto a new ARGB_8888 bitmap; the caller owns and recycles the inputs.
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int ww = watermark.getWidth();
		int wh = watermark.getHeight();
		float sx = (float) w / ww;
		float sy = (float) h / wh;
		Matrix m = new Matrix();
		m.postScale(sx, sy);// 按src的宽高缩放watermark
		Bitmap resizeBitmap = Bitmap.createBitmap(watermark, 0, 0, ww, wh, m,
				false);

		Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和src一样大小的bitmap
		Canvas cv = new Canvas(newb);
		// 在 0，0坐标开始画入src
		cv.drawBitmap(src, 0, 0, null);
		// 在 0，0坐标开始画入watermark
		cv.drawBitmap(resizeBitmap, 0, 0, null);
		// 保存
		cv.save(Canvas.ALL_SAVE_FLAG);
		// Restoring right after saving leaves the canvas as it was; the drawn pixels stay in newb.
		cv.restore();
		resizeBitmap.recycle();
		return newb;
	}

	

	/**
	 * Displays a photo's final file when one is named, otherwise its original, both through
	 * ImageLoader.
	 */
	private void showPicture(ImageView view, ChoosedPhotoes it) {

		if (it.getFinalName() == null) {

			ImageLoader.getInstance().displayImage(local + it.getImagePath(),
					view);

		} else {
			ImageLoader.getInstance().displayImage(
					local + it.getFinalPathAndName(), view);

		}
	}

	/** 刷新亮点提示 */
	private class RefreshLighterDama implements View.OnClickListener {

		/**
		 * Loads the stored tip count into lighterFlag and rebuilds the pages, so
		 * haveLighterNoLabler shows the tip for that count.
		 */
		@Override
		public void onClick(View view) {

			lighterFlag = new SharePreferenceUtils()
					.getLighterNotice(OperatorActivity.this);
			updatePagerViews();
		}
	}

	

	/**
	 * Outside ISSUE_TAG mode picStyleTitle keeps its current value, so the title set after opening
	 * the label popup stays unchanged.
	 */
	private void DamaAndTagTitle() {
		if (MainActivity.ISSUE_FLAG == StaticIntegerFlags.ISSUE_TAG.flag) {
			picStyleTitle = "标签";
		}
	}

}
