/*
 * Shows another user's profile page: a header with nickname, location, mood signature, sex icon,
 * avatar and an optional background image, above a three-tab pager holding two three-column grids
 * and one refreshable list. onCreate reads the target userId from the intent, binds the views,
 * then sends four requests whose replies arrive through handler. There, msg.what 300 to 303 routes
 * each ResponseBean to its process method, which parses the record with Gson and installs or
 * updates a RecyclerView adapter. The list tab pages through pageIndex_dese and nodataFlag, which
 * the pull-to-refresh and load-more callbacks share. Scroll events from the tabs are posted over
 * EventBus and come back to onEvent, which sets the DragTopLayout touch mode while the activity is
 * resumed.
 */
package com.mimevio.activity.personal.yuan;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.evrelor.hy.R;
import com.evrelor.hy.bean.CircleDynamicDetail;
import com.evrelor.hy.networkutils.NetService;
import com.evrelor.hy.others.adapter.OtherCircleAdapter;
import com.evrelor.hy.personal.adapter.Fragment1Adapter;
import com.evrelor.hy.plaza.adapter.PlazaAdapter;
import com.evrelor.hy.widget.NonSwipeableViewPager;
import com.evrelor.hy.widget.ShowImagePopWindow;
import com.mimevio.activity.me.MeMyDynamicView;
import com.mimevio.bean.area.CityBean;
import com.mimevio.bean.area.ProvinceBean;
import com.mimevio.bean.login.LoginBean;
import com.mimevio.bean.personal.RingBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.provider.enginner.AreaEngine;
import com.mimevio.request.PublicRequest;
import com.mimevio.request.RequestFromService;
import com.mimevio.utils.Const;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.loading.LoadingView;
import com.mimevio.widget.modifyview.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.zfeng.swiperefreshload.SwipeRefreshLoadLayout;

import de.greenrobot.event.EventBus;

import github.chenupt.dragtoplayout.AttachUtil;
import github.chenupt.dragtoplayout.DragTopLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:个人中心
 */
@SuppressLint("NewApi")
public class OtherActivity extends Activity implements View.OnClickListener {

    private ImageView personal_title_btn_back;
    private NonSwipeableViewPager personalPage;
    private ImageButton personal_btn_pic;
    private ImageButton personal_btn_list;
    private ImageButton personal_btn_quan;
    private View picPage, listPage, quanPage;
    private ImageView other_cursor;

    private LinearLayout layout_title1, layout_title2, layout_title3;
    private LinearLayout ll_background;
    /**
     * Left start of the tab cursor, set in initImageView; with linewidth equal to screenW / 3 it
     * always works out to 0.
     */
    private int offset = 0;
    /**
     * Tab the cursor currently sits under; onPageSelected reads it to choose the animation's start
     * point, then overwrites it.
     */
    private int currIndex = 0;
    /**
     * Cursor width in pixels, one third of the screen width.
     */
    private int linewidth;

    private PersonalAdapter personalAdapter;
    private Fragment1Adapter picAdapter;
    private PlazaAdapter deSeAdapter;
    private OtherCircleAdapter quanAdapter;


    private TextView personal_tv_nickName;//昵称
    private TextView personal_tv_location;//地址
    private TextView personal_tv_mood;//心情签名
    private ImageView personal_iv_sex;//性别
    private CircularImage personal_pic;//个人头像
    private String imageUrl;

    /**
     * Profile parsed from the code 303 reply; null until that reply succeeds.
     */
    private LoginBean person;
    private List<ProvinceBean> areaData;
    private CityBean cityData;
    /**
     * Second, separately inflated copy of the layout, used only as the parent view handed to
     * ShowImagePopWindow.
     */
    private View view;

    private RecyclerView rv1, rv2, rv3;

    private ShowImagePopWindow showImagePopWindow;
    private List<CircleDynamicDetail> dynamicDatas;
    private List<CircleDynamicDetail> picDatas;
    private List<RingBean> quanDatas;
    private List<MeMyDynamicView> dynamics = new ArrayList<>();

    private LoadingView loadingView;

    /**
     * userId must be read before initDate, because every request built there carries it. initView
     * must run before initDate, because the handler's parsers write into the views it binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yuan_other_main);
        view = getLayoutInflater().inflate(R.layout.yuan_other_main, null);
        initIntent();
        initView();
        initDate();

    }

    private String userId;

    private void initIntent() {
        // getStringExtra returns null when the extra is absent, and that null is passed into the
        // requests as-is.
        userId = getIntent().getStringExtra("userId");
    }

    //根据code获取市
    private String getCityByCode(String provincCode, LoginBean person) {
        // For the four province codes listed below, the second location part is the name of the
        // person's region id, looked up through AreaEngine. For any other code, it is the name of
        // the city id. A missing region or city gives "", and a missing province code gives null.
        if (provincCode == null) {
            return null;
        } else {
            if (provincCode.equals("110000") || provincCode.equals("310000")
                    || provincCode.equals("120000") || provincCode.equals("500000")) {
                if (person.getRegion() != null && !"".equals(person.getRegion())) {
                    return AreaEngine.quaryAreaByAreaId(this, person.getRegion())
                            .getAreaName();
                } else {
                    return "";
                }

            } else {
                if (person.getCity() == null) {
                    return "";
                } else {
                    return AreaEngine.quaryCityByCityId(this, person.getCity())
                            .getCityName();
                }

            }
        }

    }

    private String getProvinceByCode(String code) {
        // Reads the province table from local storage on every call.
        areaData = AreaEngine.quaryProvince(this);
        if (areaData.size() == 0) {
            // Only starts loading the table; areaData is not re-read here, so an empty table makes
            // this call fall through and return null.
            PublicRequest.loadProviceCity(this);
        }

        for (ProvinceBean item : areaData) {
            // Linear match on province code; the first match wins, and no match returns null.
            if (item.getProvinceCode().equals(code)) {
                return item.getProvinceName();
            }
        }
        return null;
    }

    private void initDate() {
        loadPersonData();
        loadViewPageData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts only while resumed, so onEvent(Boolean) receives scroll events only
        // between onResume and onPause.
        EventBus.getDefault().register(this);
        /**
         * 友盟统计
         */
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        /**
         * 友盟统计
         */
        MobclickAgent.onPause(this);
    }

    private void initView() {
        personal_title_btn_back = (ImageView) findViewById(R.id.personal_title_btn_back);
        personal_tv_nickName = (TextView) findViewById(R.id.personal_tv_nickName);
        personal_tv_mood = (TextView) findViewById(R.id.personal_tv_mood);
        personal_tv_location = (TextView) findViewById(R.id.personal_tv_location);
        personal_iv_sex = (ImageView) findViewById(R.id.personal_iv_sex);
        personal_pic = (CircularImage) findViewById(R.id.personal_pic);
        personal_ll_location = (LinearLayout) findViewById(R.id.personal_rl_location);
        personal_ll_mood = (LinearLayout) findViewById(R.id.personal_rl_mood);

        dragTopLayout = (DragTopLayout) findViewById(R.id.other_drag);

        ll_background = (LinearLayout) findViewById(R.id.personal_ll_content);

        loadingView = (LoadingView) findViewById(R.id.loading);

        // Must run after the header views above are bound, because initPageView wires listeners
        // onto personal_title_btn_back and ll_background.
        initPageView();
    }

    private LinearLayout personal_ll_location;//地址布局
    private LinearLayout personal_ll_mood;//心情布局
    private DragTopLayout dragTopLayout;

    // 初始化view控件
    private void initPageView() {
        // Order matters: initTextView binds the tab buttons that initViewPager paints.
        // initImageView sets offset and linewidth before initViewPager builds the page listener
        // that reads them. initListener needs rv1 to rv3, which initViewPager assigns.
        initTextView();
        initImageView();
        initViewPager();
        initListener();
    }

    private void initListener() {
        personal_title_btn_back.setOnClickListener(this);
        ll_background.setOnClickListener(this);


        // Each of the three lists posts, after every scroll, whether it is attached at its top.
        // onEvent turns that into the DragTopLayout touch mode, so the header can be dragged only
        // when the list is scrolled back to its start.
        rv1.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // send isRecyclerViewAttach msg to dragTopLayout
                EventBus.getDefault().post(AttachUtil.isRecyclerViewAttach(recyclerView));

            }
        });


        rv1.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds 5 px on the left and 8 px on top of every grid cell in the picture tab.
                outRect.left = 5;
                outRect.top = 8;
            }
        });

        rv2.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // send isRecyclerViewAttach msg to dragTopLayout
                EventBus.getDefault().post(AttachUtil.isRecyclerViewAttach(recyclerView));

            }
        });

        rv3.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The third tab's grid uses the same left gap but a 7 px top gap.
                outRect.left = 5;
                outRect.top = 7;
            }
        });

        rv3.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // send isRecyclerViewAttach msg to dragTopLayout
                EventBus.getDefault().post(AttachUtil.isRecyclerViewAttach(recyclerView));

            }
        });

        personal_pic.setOnClickListener(this);
    }

    private void initViewPager() {
        personalPage = (NonSwipeableViewPager) findViewById(R.id.personal_viewpager);
        // Takes the three page views from the adapter so their RecyclerViews and swipe layout can
        // be looked up below.
        personalAdapter = new PersonalAdapter(this);

        personalPage.setAdapter(personalAdapter);
        picPage = personalAdapter.getView(0);
        listPage = personalAdapter.getView(1);
        quanPage = personalAdapter.getView(2);

        // The listener's one and two fields are computed from offset and linewidth when it is
        // constructed here, so initImageView must already have run.
        personalPage.setOnPageChangeListener(new myOnPageChangeListener());
        // 设置当前显示标签页为第一页
        personalPage.setCurrentItem(0);
        // Paints the first tab icon as selected, to match page 0.
        personal_btn_pic.setBackgroundResource(R.drawable.personal_btn_pic_on);

        rv1 = (RecyclerView) picPage.findViewById(R.id.other_vp1_rv);
        rv2 = (RecyclerView) listPage.findViewById(R.id.other_vp2_rv);
        rv3 = (RecyclerView) quanPage.findViewById(R.id.other_vp3_rv);
        // Tabs one and three are three-column grids; tab two is a vertical list.
        rv1.setLayoutManager(new GridLayoutManager(this, 3));
        rv2.setLayoutManager(new LinearLayoutManager(this));
        rv3.setLayoutManager(new GridLayoutManager(this, 3));


        swipeRefreshLoadLayout = (SwipeRefreshLoadLayout) listPage.findViewById(R.id.other_vp2_swipe);
        rv2.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The list tab's top gap comes from an integer resource rather than a literal.
                outRect.top = getResources().getInteger(R.integer.recycler_top);
            }
        });

        swipeRefreshLoadLayout.setOnRefreshListener(new SwipeRefreshLoadLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down restarts the list at page 1 through onMYRefresh; scrolling to the end
                // asks for the next page through onLoadMore.
                onMYRefresh();
            }
        });
        swipeRefreshLoadLayout.setLoadMoreListener(new SwipeRefreshLoadLayout.LoadMoreListener() {
            @Override
            public void loadMore() {
                onLoadMore();
            }
        });
        //设置主题颜色,会循环显示
        swipeRefreshLoadLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    private void initImageView() {
        other_cursor = (ImageView) findViewById(R.id.other_cursor);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Integer division: a 1080 px wide screen gives 360, and 1081 px also gives 360.
        linewidth = screenW / 3;
        // (360 - 360) / 2 = 0, so the cursor starts flush left.
        offset = ((screenW / 3) - linewidth) / 2;

        ViewGroup.LayoutParams params = other_cursor.getLayoutParams();
        params.width = linewidth;
        other_cursor.setLayoutParams(params);
        // 将动画图片滑动到初始位置
        Matrix matrix = new Matrix();
        // Shifts the cursor image by offset within its view, placing it under the first tab.
        matrix.postTranslate(offset, 0);
        other_cursor.setImageMatrix(matrix);
    }

    // 初始化标题栏控件
    private void initTextView() {

        // Each title strip is tied to the page index it opens: 0 pictures, 1 list, 2 circles.
        layout_title1 = (LinearLayout) findViewById(R.id.linear_personal_1);
        layout_title2 = (LinearLayout) findViewById(R.id.linear_personal_2);
        layout_title3 = (LinearLayout) findViewById(R.id.linear_personal_3);

        layout_title1.setOnClickListener(new layoutOnclickListener(0));
        layout_title2.setOnClickListener(new layoutOnclickListener(1));
        layout_title3.setOnClickListener(new layoutOnclickListener(2));

        personal_btn_pic = (ImageButton) findViewById(R.id.personal_btn_pic);
        personal_btn_list = (ImageButton) findViewById(R.id.personal_btn_list);
        personal_btn_quan = (ImageButton) findViewById(R.id.personal_btn_quan);
    }

    private void loadData(RequestBean item, String userId, String url,
                          int idCode) {
        // Fills in the endpoint and user id on the request. idCode is the value the handler
        // switches on to pick the parser for the reply.
        item.setServiceURL(url);
        item.setUserId(userId);
        RequestFromService temp = new RequestFromService(handler, item, idCode);
        temp.execute();
    }

    // 请求个人信息
    private void loadPersonData() {
        // Sends an empty JSON body; the viewed user is identified only by the userId set in
        // loadData.
        RequestBean item = new RequestBean();

        item.setData(new JSONObject());

        // 303 routes the reply to processPersonalResponse.
        loadData(item, userId, Const.GET_USERIFO_BY_USERID,
                303);
    }

    /**
     * Number of items requested per page by the picture and list requests.
     */
    private final int PAGE_SIZE = 10;//limit
    /**
     * Current page of the list tab. It is reset to 1 by onMYRefresh and raised by onLoadMore;
     * processListResponse uses it to choose between replacing and appending.
     */
    private int pageIndex_dese = 1;//page

    public void loadViewPageData() {
        // Resets the picture and list data; quanDatas is left as it was and replaced only by a
        // successful circle reply.
        dynamicDatas = new ArrayList<CircleDynamicDetail>();
        picDatas = new ArrayList<CircleDynamicDetail>();
        requestPicDatas();
        requestListDatas();
        requestQuanDatas();
    }

    private void requestQuanDatas() {
        RequestBean item = new RequestBean();
        try {
            // The body names the viewed user, while the request's own userId is the logged-in user
            // from UserHelper, unlike the other requests, which set both to the viewed user.
            item.setData(new JSONObject().put("userId", userId));
            item.setUserId(UserHelper.getUserId(this));

        } catch (JSONException e) {
            ProgressDialogUtil.dismissProgressDialog();
            Toast.makeText(this, "请求的数据包装失败", Toast.LENGTH_SHORT).show();
            return;
        }
        item.setServiceURL(Const.ME_QUERY_MY_CIRCLE_URL);
        // 300 routes the reply to processQuanResponse.
        RequestFromService temp = new RequestFromService(handler, item, 300);
        temp.execute();
    }

    private void requestListNet() {
        // Used for refresh and load-more only; the first list page comes from requestListDatas.
        // The reply is delivered through handler.
        netService = NetService.getInstance();
        netService.requestOtherDynamicData(handler, userId, pageIndex_dese, this);
    }

    public void requestPicDatas() {
        RequestBean item = new RequestBean();
        // Always page 1 with PAGE_SIZE 10, so the picture grid shows at most the first ten entries
        // returned.
        int pageIndex = 1;
        try {
            item.setData(new JSONObject().put("userId", userId)
                    .put("pageIndex", pageIndex)
                    .put("pageSize", PAGE_SIZE));
        } catch (JSONException e) {
            ProgressDialogUtil.dismissProgressDialog();
            Toast.makeText(this, "请求的数据包装失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Same endpoint and body as requestListDatas; only the code differs: 301 for the picture
        // grid, 302 for the list.
        loadData(item, userId, Const.ME_QUERY_MY_DYNAMIC_URL, 301);

    }

    public void requestListDatas() {
        RequestBean item = new RequestBean();
        int pageIndex = 1;
        try {
            item.setData(new JSONObject()
                    .put("userId", userId)
                    .put("pageIndex", pageIndex)
                    .put("pageSize", PAGE_SIZE));
        } catch (JSONException e) {

            ProgressDialogUtil.dismissProgressDialog();
            ToastUtil.show(this, "封装数据失败");
            return;
        }
        loadData(item, userId, Const.ME_QUERY_MY_DYNAMIC_URL, 302);
    }


    private void processPersonalResponse(ResponseBean data) {

        // Anything other than "0000" leaves the header exactly as it was.
        if (data.getCode().equals("0000")) {

            String record = data.getRecord();
            Gson gson = new Gson();
            person = gson.fromJson(record, LoginBean.class);
            // Both location parts are looked up from the province code. The city part depends on
            // the same code to decide between the region id and the city id.
            String location = getProvinceByCode(person.getProvince());
            String city = getCityByCode(person.getProvince(), person);
            personal_tv_nickName.setText(person.getUserAlias());
            // String concatenation writes a null part as the text "null". For example, a null
            // province name and city "X" display "null,X".
            personal_tv_location.setText(location + "," + city);
            personal_tv_mood.setText(person.getUserSign());
            String signature = person.getUserSign();

            // The mood row is hidden for null, blank, or the literal text "null".
            if (signature != null && signature.trim().length() > 0 && !"null".equals(signature)) {
                personal_ll_mood.setVisibility(View.VISIBLE);
            } else {
                personal_ll_mood.setVisibility(View.GONE);
            }
            // Row visibility depends only on the province part; the city part is not checked.
            if (location != null && !"".equals(location.trim()) && !"null".equals(location)) {
                personal_ll_location.setVisibility(View.VISIBLE);
            } else {
                personal_ll_location.setVisibility(View.GONE);
            }

            // The background is replaced only when a usable URL is present; otherwise the layout
            // keeps its default.
            if (person.getBackGround() != null && !"null".equals(person.getBackGround()) && !"".equals(person.getBackGround())) {
                showBackGround(person.getBackGround());
            }

            // "0" shows the female icon and "1" the male icon; any other value, including null,
            // hides the icon.
            if ("0".equals(person.getUserSex())) {
                personal_iv_sex.setVisibility(View.VISIBLE);
                personal_iv_sex.setImageResource(R.drawable.personal_female);
            } else if ("1".equals(person.getUserSex())) {
                personal_iv_sex.setVisibility(View.VISIBLE);
                personal_iv_sex.setImageResource(R.drawable.personal_male);
            } else {
                personal_iv_sex.setVisibility(View.GONE);
            }

            imageUrl = person.getUserImage();
            // Null, empty, or "null" avatar URLs fall back to a bundled drawable; the URL is kept
            // in imageUrl for the avatar popup either way.
            if (imageUrl == null || "".equals(imageUrl) || "null".equals(imageUrl)) {
                personal_pic.setImageResource(R.drawable.mq_about);
            } else {
                ImageLoader.getInstance().displayImage(imageUrl, personal_pic);
            }
        }
    }

    private void showBackGround(String backgroundPic) {
        // The image is loaded into an ImageView that is never added to the layout, purely to
        // receive the bitmap.
        final ImageView iv = new ImageView(this);
        ImageLoader.getInstance().displayImage(backgroundPic, iv, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            @TargetApi(16)
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // After the load completes, the drawable the loader set on iv is reused as the
                // content area's background.
                BitmapDrawable bd = (BitmapDrawable) iv.getDrawable();
                Drawable drawable = (Drawable) bd;
                ll_background.setBackground(drawable);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    private void processListResponse(ResponseBean data) {
        // A null reply counts as "no more data", so later onLoadMore calls stop requesting pages.
        if (data == null) {
            nodataFlag = true;
            return;
        }

        if ("0000".equals(data.getCode())) {

            // Empty markers "[]", "[null]", "" and null all end paging without touching the list.
            if (data.getRecord() == null || "[]".equals(data.getRecord())
                    || "[null]".equals(data.getRecord())
                    || "".equals(data.getRecord())) {
                nodataFlag = true;
            } else {
                try {
                    // Parsing into a JSONArray first means a record that is not a JSON array
                    // throws, falls into the catch and leaves the list unchanged.
                    JSONArray jsonData = new JSONArray(data.getRecord());
                    String record = jsonData.toString();
                    if (!TextUtils.isEmpty(record) && !"[]".equals(record)) {
                        Gson gson = new GsonBuilder().create();
                        // Page 1 replaces the whole list; later pages append. For example, after
                        // page 2 of 10 items, dynamicDatas holds 20.
                        if (pageIndex_dese == 1) {
                            dynamicDatas = gson.fromJson(record,
                                    new TypeToken<ArrayList<CircleDynamicDetail>>() {
                                    }.getType());


                        } else {
                            ArrayList<CircleDynamicDetail> tmp = gson.fromJson(record,
                                    new TypeToken<ArrayList<CircleDynamicDetail>>() {
                                    }.getType());
                            dynamicDatas.addAll(tmp);

                        }
                    }

                    // Runs even when the re-serialized array is "[]", in which case initListData
                    // changes nothing because the list is empty.
                    initListData();

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

        } else {
            ToastUtil.show(this, data.getMsg());
            nodataFlag = true;
        }

        // Stops the refresh spinner that onLoadMore or onMYRefresh turned on, once the reply has
        // been handled.
        if (swipeRefreshLoadLayout.isRefreshing()) {
            new Thread(mRefreshDone).run();
        }
    }

    private void processPicResponse(ResponseBean data) {
        if (data == null) {
            nodataFlag = true;
            return;
        }

        if ("0000".equals(data.getCode())) {

            if (data.getRecord() == null || "[]".equals(data.getRecord())
                    || "[null]".equals(data.getRecord())
                    || "".equals(data.getRecord())) {
                nodataFlag = true;
            } else {
                try {
                    JSONArray jsonData = new JSONArray(data.getRecord());
                    String record = jsonData.toString();
                    if (!TextUtils.isEmpty(record) && !"[]".equals(record)) {
                        Gson gson = new GsonBuilder().create();
                        // Always replaces picDatas; the picture tab has no paging.
                        picDatas = gson.fromJson(record,
                                new TypeToken<ArrayList<CircleDynamicDetail>>() {
                                }.getType());
                    }
                    // Builds a fresh adapter each time the list is non-empty.
                    initPicData();
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

        } else {
            ToastUtil.show(this, data.getMsg());
            nodataFlag = true;
        }
    }

    private void processQuanResponse(ResponseBean data) {
        if (data == null) {
            nodataFlag = true;
            return;
        }

        if ("0000".equals(data.getCode())) {

            if (data.getRecord() == null || "[]".equals(data.getRecord())
                    || "[null]".equals(data.getRecord())
                    || "".equals(data.getRecord())) {
                nodataFlag = true;
            } else {
                try {
                    // The record is handed straight to Gson without the JSONArray check used by
                    // the other two parsers.
                    Gson gson = new GsonBuilder().create();
                    quanDatas = gson.fromJson(
                            data.getRecord(),
                            new TypeToken<ArrayList<RingBean>>() {
                            }.getType());
                    initQuanData();
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

        } else {
            ToastUtil.show(this, data.getMsg());
            nodataFlag = true;
        }
    }

    private NetService netService;

    // 页面切换监听器
    public class myOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * With offset 0 and linewidth 360: one = 0 * 2 + 360 - 3 = 357, and two = 357 * 2 - 3 =
         * 711, the cursor's x positions under the second and third tabs. Both are fixed when the
         * listener is constructed.
         */
        int one = offset * 2 + linewidth - 3;
        int two = one * 2 - 3;

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // The animation starts from the cursor's current tab, read from currIndex, and ends at
            // the selected tab. For example, going from tab 0 to tab 2 slides from offset 0 to
            // 711.
            Animation animation = null;
            switch (position) {
                case 0:
                    if (currIndex == 1)
                        animation = new TranslateAnimation(one, 0, 0, 0);
                    else if (currIndex == 2)
                        animation = new TranslateAnimation(two, 0, 0, 0);

                    break;
                case 1:
                    if (currIndex == 0)
                        animation = new TranslateAnimation(offset, one, 0, 0);
                    else if (currIndex == 2)
                        animation = new TranslateAnimation(two, one, 0, 0);

                    break;

                case 2:
                    if (currIndex == 0)
                        animation = new TranslateAnimation(offset, two, 0, 0);

                    else if (currIndex == 1)
                        animation = new TranslateAnimation(one, two, 0, 0);
                    break;
            }
            initTabLogo(position);
            // currIndex is updated only after the start point has been chosen, so the next change
            // starts where this one ends.
            currIndex = position;
            // setFillAfter keeps the cursor at its end position once the 300 ms animation
            // finishes, instead of snapping back.
            animation.setFillAfter(true);
            animation.setDuration(300);
            other_cursor.startAnimation(animation);
        }

        /**
         * Exactly one of the three tab icons gets its "on" drawable; the other two get "off".
         */
        private void initTabLogo(int i) {
            switch (i) {
                case 0:
                    personal_btn_pic.setBackgroundResource(R.drawable.personal_btn_pic_on);
                    personal_btn_quan.setBackgroundResource(R.drawable.personal_btn_quan_off);
                    personal_btn_list.setBackgroundResource(R.drawable.personal_btn_list_off);
                    break;
                case 1:
                    personal_btn_pic.setBackgroundResource(R.drawable.personal_btn_pic_off);
                    personal_btn_quan.setBackgroundResource(R.drawable.personal_btn_quan_off);
                    personal_btn_list.setBackgroundResource(R.drawable.personal_btn_list_on);
                    break;
                case 2:
                    personal_btn_pic.setBackgroundResource(R.drawable.personal_btn_pic_off);
                    personal_btn_quan.setBackgroundResource(R.drawable.personal_btn_quan_on);
                    personal_btn_list.setBackgroundResource(R.drawable.personal_btn_list_off);
                    break;

            }
        }

    }

    // 标题栏监听器
    public class layoutOnclickListener implements View.OnClickListener {

        /**
         * Page index this title strip opens; setting the current item lets the page listener move
         * the cursor and icons.
         */
        private int index = 0;

        public layoutOnclickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            personalPage.setCurrentItem(index);
            switch (index) {
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    break;
            }
        }
    }

    /**
     * Handles the back button and the avatar; other registered views, such as ll_background, fall
     * to default and do nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.personal_title_btn_back:
                finish();
                break;

            case R.id.personal_pic:
                // Opens a popup showing imageUrl, which is whatever the last profile reply set, or
                // null before any reply.
                showImagePopWindow = new ShowImagePopWindow(OtherActivity.this, view, imageUrl);
                showImagePopWindow.setFocusable(true);
                showImagePopWindow.showPopWindow();
                break;


            default:
                break;
        }
    }

    /**
     * Called through EventBus for every Boolean posted by the lists' scroll listeners while the
     * activity is registered.
     */
    public void onEvent(Boolean b) {
        dragTopLayout.setTouchMode(b);
    }


    /**
     * Replies are matched by msg.what: 300 circles, 301 pictures, 302 list, 303 profile. Every
     * branch dismisses the loading view first. Only 302 skips a null payload before parsing.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 301:
                    loadingView.dismiss();
                    ResponseBean pic = (ResponseBean) msg.obj;
                    processPicResponse(pic);
                    break;
                case 302:
                    loadingView.dismiss();
                    if (msg.obj != null) {
                        ResponseBean data = (ResponseBean) msg.obj;
                        processListResponse(data);
                    }

                    break;
                case 303:
                    loadingView.dismiss();
                    ResponseBean response = (ResponseBean) msg.obj;
                    processPersonalResponse(response);
                    break;

                case 300:
                    loadingView.dismiss();

                    ResponseBean quan = (ResponseBean) msg.obj;
                    processQuanResponse(quan);
                    break;
            }
            // Returning false marks the message as not consumed by this callback.
            return false;
        }
    });

    public void initPicData() {
        // An empty result leaves any adapter already on rv1 in place.
        if (picDatas.size() > 0) {
            picAdapter = new Fragment1Adapter(this, picDatas);
            rv1.setAdapter(picAdapter);
        }

    }

    public void initListData() {
        if (dynamicDatas.size() > 0) {
            // The first non-empty page creates the adapter; later pages and refreshes hand it the
            // new list and redraw.
            if (deSeAdapter == null) {
                deSeAdapter = new PlazaAdapter(this, dynamicDatas);
                rv2.setAdapter(deSeAdapter);
            } else {
                deSeAdapter.setDatas(dynamicDatas);
                deSeAdapter.notifyDataSetChanged();
            }
        }
    }

    public void initQuanData() {
        // Builds a new adapter on every successful circle reply, even when quanDatas is empty.
        quanAdapter = new OtherCircleAdapter(this, quanDatas);
        rv3.setAdapter(quanAdapter);
    }


    private SwipeRefreshLoadLayout swipeRefreshLoadLayout;

    /**
     * 滑动加载更多
     */
    public void onLoadMore() {
        // Shows the spinner, then asks for the next page only while nodataFlag is false. Once data
        // has run out, it just clears the spinner.
        swipeRefreshLoadLayout.setRefreshing(true);
        if (!nodataFlag) {
            pageIndex_dese++;
            requestListNet();

        } else {
            swipeRefreshLoadLayout.setRefreshing(false);
        }
    }

    /**
     * 下拉刷新
     */
    public void onMYRefresh() {
        // Starts over: a fresh empty list, paging re-enabled and page 1, so the reply replaces
        // rather than appends.
        swipeRefreshLoadLayout.setRefreshing(true);
        dynamicDatas = new ArrayList<CircleDynamicDetail>();
        nodataFlag = false;
        pageIndex_dese = 1;
        requestListNet();

    }

    private final Runnable mRefreshDone = new Runnable() {
        @Override
        public void run() {

            // Hides the swipe layout's spinner; run from processListResponse once a list reply has
            // been handled.
            swipeRefreshLoadLayout.setRefreshing(false);

        }
    };


    /**
     * Set when a reply is null, empty, unsuccessful or otherwise ends the data; onLoadMore checks
     * it and onMYRefresh clears it. All three parsers write it, although only onLoadMore reads it.
     */
    private boolean nodataFlag = false;


}
