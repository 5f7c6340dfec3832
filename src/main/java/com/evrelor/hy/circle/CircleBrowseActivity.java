/*
 * Screen that shows a circle the user has not joined yet: its logo, background, title,
 * description, up to five tags and a paged list of its dynamic posts, plus a button to ask to
 * join. onCreate binds the views, wires the listeners and then starts two requests, one for the
 * circle info and one for the first page of posts. Replies come back on the shared handler, which
 * branches on the message code and updates the views. Pull-to-refresh and load-more change
 * pageIndex and nodataFlag before calling requestDynamicData. Each reply is tagged with the
 * refresh generation it was made in, so the handler skips replies from before the latest refresh.
 */
package com.evrelor.hy.circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.evrelor.hy.R;
import com.evrelor.hy.bean.Circle;
import com.evrelor.hy.bean.CircleDynamicDetail;
import com.evrelor.hy.bean.CircleTag;
import com.evrelor.hy.networkutils.NetService;
import com.evrelor.hy.plaza.adapter.PlazaAdapter;
import com.evrelor.hy.widget.ShowImagePopWindow;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.loading.LoadingView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zfeng.swiperefreshload.SwipeRefreshLoadLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/***********************
 * 请求加入圈子
 ***********************/
public class CircleBrowseActivity extends Activity implements View.OnClickListener {

    private RelativeLayout parentView;
    private SwipeRefreshLoadLayout swipeRefreshLoadLayout;
    private RecyclerView recyclerView;
    private ImageView firstCirclePhoto;
    private ImageView circleLogPhoto;
    private TextView addCircle;
    private TextView title;
    private TextView tag1;
    private TextView tag2;
    private TextView tag3;
    private TextView tag4;
    private TextView tag5;
    private ImageView back;
    private NetService netService;
    private String userId;
    private int circleId;
    /**
     * Posts shown in the list; page 1 replaces it and later pages are appended to it, and the
     * adapter is handed this same list.
     */
    private List<CircleDynamicDetail> circleDynDatas;
    private LoadingView loadingView;
    private String backGroundUrl;
    private String circleLog;
    private String circleTitle;
    private RelativeLayout relativeLayout;
    private ShowImagePopWindow showImagePopWindow;
    private PlazaAdapter plazaAdapter;
    private String circleDesc;
    /**
     * One-based page number of the most recent post request; it is rolled back by one when a later
     * page fails, so that page is asked for again.
     */
    private int pageIndex = 1;
    private TextView titleInfo;
    private boolean isTimerOut_join = false;
    private List<CircleTag> circleLabels = new ArrayList<>();
    private Circle circleInfoBean;

    /**
     * Set once a later page comes back empty; it stops load-more from moving past that page, and a
     * refresh clears it.
     */
    private boolean nodataFlag = false;
    /** Counts refreshes, so replies to requests made before the latest refresh can be dropped. */
    private int refreshGeneration = 0;

    /**
     * Runs on the thread that created the activity, so every branch may touch the views; it
     * returns false for every message code it handles.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Code 31 closes the progress dialog that addCircle opened and acts on the join reply.
            if(msg.what == 31){
                ProgressDialogUtil.dismissProgressDialog();
                ResponseBean data = (ResponseBean)msg.obj;
                // A null reply shows a failure toast unless isTimerOut_join is set, in which case
                // the flag is cleared and nothing is shown.
                if (data == null) {
                    if (!isTimerOut_join) {
                        Toast.makeText(CircleBrowseActivity.this, getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
                    } else {
                        isTimerOut_join = false;
                    }
                } else {
                    // Only the code "0000" counts as success; it opens the joined-circle screen
                    // with the same logo, background, id and title and closes this one, so Back
                    // does not return here.
                    if ("0000".equals(data.getCode())) {
                        Toast.makeText(CircleBrowseActivity.this, getResources().getString(R.string.add_circle_tip), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(CircleBrowseActivity.this,CircleJoinedActivityD.class);
                        intent.putExtra("circleLog",circleLog);
                        intent.putExtra("backGroundUrl",backGroundUrl);
                        intent.putExtra("id",circleId+"");
                        intent.putExtra("title",circleTitle);
                        startActivity(intent);
                        CircleBrowseActivity.this.finish();
                    } else {
                        Toast.makeText(CircleBrowseActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }else if(msg.what == 114){
                // Code 114 carries the circle info; it hides the loading view whatever the
                // outcome, and only a successful, non-empty record updates the tags.
                loadingView.dismiss();
                ResponseBean data = (ResponseBean)msg.obj;
                if(data != null){
                    if("0000".equals(data.getCode())){
                        // The record arrives as a string, so empty arrays, "[null]" and "" are
                        // filtered here as text before they are parsed.
                        if(data.getRecord() != null && !"[]".equals(data.getRecord()) && !"[null]".equals(data.getRecord()) && !"".equals(data.getRecord())){
                            initCircleInfo(data.getRecord());
                        }
                    }
                }
            }else if(msg.what == 90){
                // Code 90 carries one page of posts; on any failure, page 1 shows the empty-data
                // view and a later page keeps the list shown.
                ResponseBean data = (ResponseBean) msg.obj;
                if(data == null){
                    if(pageIndex == 1){
                        swipeRefreshLoadLayout.setVisibility(View.GONE);
                        relativeLayout.setVisibility(View.VISIBLE);
                    }else{
                        swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                        relativeLayout.setVisibility(View.GONE);
                        if(!nodataFlag){
                            // Undoes the increment made in onLoadMore, so the next load-more asks
                            // for the same page again; for example, a failed page 3 sets pageIndex
                            // back to 2, and the next scroll asks for 3 again.
                            pageIndex--;
                        }
                    }
                }else{
                    if("0000".equals(data.getCode())){
                        try {
                            // This check also rejects the text "null"; a record that passes is
                            // parsed, and one that does not is treated as an empty page.
                            if(data.getRecord() != null && !"[]".equals(data.getRecord()) && !"[null]".equals(data.getRecord()) && !"".equals(data.getRecord()) && !"null".equals(data.getRecord())){
                                swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                                relativeLayout.setVisibility(View.GONE);
                                initCircleDynDatas(data.getRecord());
                            }else{
                                if(pageIndex == 1){
                                    swipeRefreshLoadLayout.setVisibility(View.GONE);
                                    relativeLayout.setVisibility(View.VISIBLE);
                                }else{
                                    Toast.makeText(CircleBrowseActivity.this,"没有更多数据",Toast.LENGTH_SHORT).show();
                                    swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                                    relativeLayout.setVisibility(View.GONE);
                                    // The page is left as it is, so later load-more calls ask for
                                    // this same page and do not advance.
                                    nodataFlag = true;
                                }
                            }
                        } catch (JSONException | JsonParseException e) {
                            // A record that cannot be parsed is handled like a failed request: it
                            // shows the empty-data view on page 1, or rolls back the page on later
                            // ones.
                            e.printStackTrace();
                            if(pageIndex == 1){
                                swipeRefreshLoadLayout.setVisibility(View.GONE);
                                relativeLayout.setVisibility(View.VISIBLE);
                            }else{
                                swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                                relativeLayout.setVisibility(View.GONE);
                                if(!nodataFlag){
                                    pageIndex--;
                                }
                            }
                        }
                    }else{
                        if(pageIndex == 1){
                            swipeRefreshLoadLayout.setVisibility(View.GONE);
                            relativeLayout.setVisibility(View.VISIBLE);
                        }else{
                            swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                            relativeLayout.setVisibility(View.GONE);
                            if(!nodataFlag){
                                pageIndex--;
                            }
                        }
                    }
                }

                // Every post reply, whether it succeeds or fails, ends the pull-to-refresh
                // spinner.
                if (swipeRefreshLoadLayout.isRefreshing()) {
                    swipeRefreshLoadLayout.setRefreshing(false);
                }
            }
            return false;
        }
    });
    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circleinfo_layout);
        // initView has to run before initListener and initDatas, because both of those use the
        // views it looks up.
        initView();
        initListener();
        initDatas();
    }

    private void showBigImage() {
        showImagePopWindow = new ShowImagePopWindow(this, parentView,circleLog);
        showImagePopWindow.setFocusable(true);
        showImagePopWindow.showPopWindow();
    }

    /**
     * Parses the record as a JSON array of posts with Gson; a malformed record throws out of this
     * method to the handler's catch.
     */
    private void initCircleDynDatas(String record) throws JSONException {
        Gson gson = new GsonBuilder().create();
        if(pageIndex == 1){
            // Page 1, whether it comes from the first load or a refresh, replaces the whole list.
            circleDynDatas = gson.fromJson(record, new TypeToken<ArrayList<CircleDynamicDetail>>(){}.getType());
        }else{
            // Later pages are appended to the existing list, so the rows already shown keep their
            // positions.
            ArrayList<CircleDynamicDetail> tmp = gson.fromJson(record, new TypeToken<ArrayList<CircleDynamicDetail>>(){}.getType());
            circleDynDatas.addAll(tmp);
        }

        // An empty list leaves the visibility as the handler set it and does not touch the
        // adapter.
        if (circleDynDatas.size() > 0) {
            swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
            relativeLayout.setVisibility(View.GONE);
            refreshCircleDynUI();
        }
    }

    /**
     * Parses the circle info as a single Circle object and shows its tags; an empty record changes
     * nothing.
     */
    private void initCircleInfo (String record){
        if (!TextUtils.isEmpty(record)) {
            Gson gson = new GsonBuilder().create();
            circleInfoBean = gson.fromJson(record, Circle.class);
            circleLabels = circleInfoBean.getCircleTags();
            updateTag();
        }
    }

    /**
     * Hides all five tag views first, so tags from an earlier reply do not stay visible when the
     * new list is shorter.
     */
    private void updateTag() {
        tag1.setVisibility(View.GONE);
        tag2.setVisibility(View.GONE);
        tag3.setVisibility(View.GONE);
        tag4.setVisibility(View.GONE);
        tag5.setVisibility(View.GONE);
        if (circleLabels.size() > 0) {
            // Label i goes to view tag(i+1), so only the first five labels are shown; with seven
            // labels, labels 6 and 7 are dropped.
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

    /**
     * The adapter is created on the first non-empty page, and after that it only gets the current
     * list, so the same RecyclerView adapter is kept.
     */
    private void refreshCircleDynUI() {
        swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
        if(plazaAdapter == null){
            plazaAdapter = new PlazaAdapter(this,circleDynDatas);
            recyclerView.setAdapter(plazaAdapter);
        }else{
            plazaAdapter.setDatas(circleDynDatas);
        }
        plazaAdapter.notifyDataSetChanged();
    }

    /**
     * Bumping refreshGeneration before the new request means any reply still in flight for an
     * older page is dropped in requestDynamicData.
     */
    public void onMYRefresh() {
        // 下拉刷新
        refreshGeneration++;
        // A fresh list means the next page-1 reply rebuilds the rows from scratch.
        circleDynDatas = new ArrayList<>();
        nodataFlag = false;
        pageIndex = 1;
        requestDynamicData();
    }

    /**
     * Before the end is reached, each call asks for the next page; after an empty page, it asks
     * for the current page again without advancing.
     */
    public void onLoadMore() {
        // 上拉加载更多
        if(!nodataFlag){
            pageIndex++;
            requestDynamicData();
        }else{
            requestDynamicData();
        }

    }

    @Override
    public void onClick (View v){
        switch (v.getId()) {
            case R.id.circleLogPhoto:
                // The enlarged logo opens only when circleLog holds a real value, and the text
                // "null" is treated as missing.
                if(circleLog != null && !circleLog.equals("") && !("null").equals(circleLog) ){
                    showBigImage();
                }
                break;
            case R.id.back:
                this.finish();
                break;
            case R.id.addCircle:
                // Integer.parseInt throws if the stored user id is not numeric.
                addCircle(circleId,Integer.parseInt(userId));
                break;
        }
    }

    /***
     * 请求加入圈子
     * @param circleId
     * @param memberId
     */
    private void addCircle(int circleId,int memberId) {
        netService = NetService.getInstance();
        // The reply comes back on the shared handler as code 31; the progress dialog stays open
        // until that branch closes it.
        netService.requestSquareJoinData(handler,circleId,memberId,CircleBrowseActivity.this);
        ProgressDialogUtil.showProgressDialog(findViewById(R.id.parentView), this, getString(R.string.q_join_tip), getString(R.string.q_option_request_tip));
    }

    /**
     * Reads the circle id, images, title and description from the launching intent, fills the
     * header, then sends the info request and the first post request.
     */
    private void initDatas() {
        Intent intent = getIntent();
        userId = UserHelper.getUserId(this);
        System.out.println("circleId="+intent.getStringExtra("id"));
        // The "id" extra is required and must be numeric, since Integer.parseInt throws on a null
        // or non-numeric value.
        circleId =Integer.parseInt(intent.getStringExtra("id"));
        backGroundUrl = intent.getStringExtra("backGroundUrl");
        circleLog = intent.getStringExtra("circleLog");
        circleTitle = intent.getStringExtra("circleTitle");
        circleDesc = intent.getStringExtra("circleDesc");
        title.setText(circleTitle);
        titleInfo.setText(circleDesc);
        // A missing logo falls back to a bundled drawable, while a missing background keeps the
        // random image picked in initView.
        if(circleLog != null && !"".equals(circleLog) && !("null").equals(circleLog)){
            ImageLoader.getInstance().displayImage(circleLog, circleLogPhoto);
        }else{
            circleLogPhoto.setImageResource(R.drawable.mq_about);
        }

        if(backGroundUrl != null && !"".equals(backGroundUrl) && !("null").equals(backGroundUrl)){
            ImageLoader.getInstance().displayImage(backGroundUrl, firstCirclePhoto);
        }

        // The description line is hidden when the description is null or empty.
        if(circleDesc == null || "".equals(circleDesc)){
            titleInfo.setVisibility(View.GONE);
        }
        netService = NetService.getInstance();
        // Also stores netService, which requestDynamicData below depends on.
        netService.requestSquareInfoData(handler,circleId,this);

        requestDynamicData();
    }

    private void initListener() {
        firstCirclePhoto.setOnClickListener(this);
        circleLogPhoto.setOnClickListener(this);
        addCircle.setOnClickListener(this);
        back.setOnClickListener(this);
    }


    /**
     * Looks up the views, hides all tags, picks a background and sets up the list, refresh and
     * load-more callbacks; the empty-data view starts visible until posts arrive.
     */
    private void initView() {
        parentView = (RelativeLayout) findViewById(R.id.parentView);
        loadingView = (LoadingView) findViewById(R.id.loading);
        firstCirclePhoto = (ImageView) findViewById(R.id.firstCirclePhoto);
        circleLogPhoto = (ImageView) findViewById(R.id.circleLogPhoto);
        addCircle = (TextView) findViewById(R.id.addCircle);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        swipeRefreshLoadLayout = (SwipeRefreshLoadLayout) findViewById(R.id.circleinfo_swipe);
        recyclerView = (RecyclerView) findViewById(R.id.circleinfo_recycler);
        tag1 = (TextView) findViewById(R.id.circletag1);
        tag2 = (TextView) findViewById(R.id.circletag2);
        tag3 = (TextView) findViewById(R.id.circletag3);
        tag4 = (TextView) findViewById(R.id.circletag4);
        tag5 = (TextView) findViewById(R.id.circletag5);
        relativeLayout = (RelativeLayout) findViewById(R.id.nodatayet);
        titleInfo = (TextView) findViewById(R.id.title_info);
        tag1.setVisibility(View.GONE);
        tag2.setVisibility(View.GONE);
        tag3.setVisibility(View.GONE);
        tag4.setVisibility(View.GONE);
        tag5.setVisibility(View.GONE);

        // Math.random() is below 1, so this yields 1 to 10, and each value maps to one bundled
        // background drawable.
        int random = (int) (Math.random()*10 + 1);    //背景随机
        if(random == 1){
            firstCirclePhoto.setImageResource(R.drawable.circleinfoback_1);
        }  else if(random == 2){
            firstCirclePhoto.setImageResource(R.drawable.circleinfoback_2);
        }  else if(random == 3){
            firstCirclePhoto.setImageResource(R.drawable.circleinfoback_2);
        }  else if(random == 4){
            firstCirclePhoto.setImageResource(R.drawable.circleinfoback_7);
        }  else if(random == 5){
            firstCirclePhoto.setImageResource(R.drawable.circleinfoback_5);
        }  else if(random == 6){
            firstCirclePhoto.setImageResource(R.drawable.circleinfoback_5);
        }  else if(random == 7){
            firstCirclePhoto.setImageResource(R.drawable.circleinfoback_7);
        }  else if(random == 8){
            firstCirclePhoto.setImageResource(R.drawable.circleinfoback_8);
        }   else if(random == 9){
            firstCirclePhoto.setImageResource(R.drawable.circleinfoback_9);
        }else if(random == 10){
            firstCirclePhoto.setImageResource(R.drawable.circleinfoback_10);
        }else{
            firstCirclePhoto.setImageResource(R.drawable.circleinfoback_7);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds 20 pixels of space below each post row.
                outRect.bottom = 20;
            }
        });

        swipeRefreshLoadLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        swipeRefreshLoadLayout.setOnRefreshListener(new SwipeRefreshLoadLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                onMYRefresh();
            }
        });
        swipeRefreshLoadLayout.setLoadMoreListener(new SwipeRefreshLoadLayout.LoadMoreListener() {

            @Override
            public void loadMore() {
                onLoadMore();
            }
        });
        // The empty-data view is visible until a post reply hides it.
        relativeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Requests the current pageIndex and wraps the reply so that it reaches the shared handler
     * only if no refresh happened in between.
     */
    private void requestDynamicData() {
        // Captured when the request is sent; onMYRefresh changes refreshGeneration, so a reply
        // from before that refresh no longer matches.
        final int generation = refreshGeneration;
        netService.requestSquareDynamicData(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // A reply to a request made before the latest refresh belongs to an older list.
                if (generation == refreshGeneration) {
                    handler.dispatchMessage(msg);
                }
                // Returns true so the wrapper's own handler does nothing more with the message,
                // whether it was forwarded or dropped.
                return true;
            }
        }),pageIndex,circleId,this);
    }

}
