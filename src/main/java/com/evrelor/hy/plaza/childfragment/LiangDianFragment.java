/*
 * Shows a paged, pull-to-refresh list of CircleDynamicDetail records fetched through NetService,
 * and switches between that list and an empty-state layout. onAttach builds the list and adapter,
 * then onCreateView wires the swipe layout and asks for the first page. The fragment's Handler
 * handles message 110: it parses the record JSON, replaces or extends the list and toggles
 * visibility. pageIndex_dese and nodataFlag are shared by the refresh, load-more and reply paths:
 * refresh resets both, load-more advances the page, and the handler rolls a failed later page
 * back.
 */
package com.evrelor.hy.plaza.childfragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.evrelor.hy.MainActivity;
import com.evrelor.hy.R;
import com.evrelor.hy.bean.CircleDynamicDetail;
import com.evrelor.hy.networkutils.NetService;
import com.evrelor.hy.plaza.adapter.PlazaAdapterForDama;
import com.igexin.sdk.PushManager;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.loading.LoadingView;
import com.zfeng.swiperefreshload.SwipeRefreshLoadLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 广场活动界面
 */
public class LiangDianFragment extends Fragment {

    /**
     * Used for resources, toasts, user lookups and network calls. It is set in onAttach, so none
     * of the code below may run before the fragment is attached.
     */
    private Activity activity;

    /**
     * Held weakly so a late network reply does not keep the activity alive; the handler skips
     * every UI change once it has been cleared.
     */
    private WeakReference<MainActivity> mMainActivity;
    private PlazaAdapterForDama deSeAdapter;

    private SwipeRefreshLoadLayout swipeRefreshLoadLayout;

    /**
     * Backing list shared with the adapter. A page-1 reply replaces it with a new list, and later
     * pages append to it.
     */
    private List<CircleDynamicDetail> dynamicDatas;
    /**
     * The 1-based page being requested. The handler decrements it when a later page fails, so the
     * page number only stays advanced for pages that answered.
     */
    private int pageIndex_dese = 1;

    // 刷新需要的参数
    private boolean isAlreadyLogin = false;
    private NetService netService;

    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private LinearLayout linearLayout;
    /**
     * Set when a later page comes back empty. It stops onLoadMore from sending requests, and only
     * onMyRefresh clears it.
     */
    private boolean nodataFlag = false;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.activity = context;
        mMainActivity = new WeakReference<MainActivity>(
                (MainActivity) context);
        dynamicDatas = new ArrayList<CircleDynamicDetail>();
        // The list and adapter are built once per attach, so a view recreated by onCreateView
        // reuses the same adapter and the data it already holds.
        deSeAdapter = new PlazaAdapterForDama(context, dynamicDatas);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.plaza_liangdian_layout, container, false);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading);
        swipeRefreshLoadLayout = (SwipeRefreshLoadLayout) rootView.findViewById(R.id.plaza_liangdian_swipe);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.plaza_liangdian_recycler);
        linearLayout = (LinearLayout) rootView.findViewById(R.id.nodatayet);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Every row, the first one included, gets the same top gap, read from the recycler_top
        // integer resource each time offsets are measured.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = activity.getResources().getInteger(R.integer.recycler_top);
            }
        });

        swipeRefreshLoadLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLoadLayout.setOnRefreshListener(new SwipeRefreshLoadLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onMyRefresh();
            }
        });

        swipeRefreshLoadLayout.setLoadMoreListener(new SwipeRefreshLoadLayout.LoadMoreListener() {

            @Override
            public void loadMore() {
                onLoadMore();
            }
        });

        //刚开始 加载界面状态
        swipeRefreshLoadLayout.setVisibility(View.GONE);
        // Until the first reply arrives, the list is hidden and the empty-state layout is shown;
        // the handler swaps them once there is data.
        linearLayout.setVisibility(View.VISIBLE);

        recyclerView.setAdapter(deSeAdapter);

        // 是否已登录
        isAlreadyLogin = UserHelper.isUserLogin(activity);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading);
        // The login state was read just above, once per view creation, so requestNet keeps using
        // the same kind of id for refresh and load-more until the view is rebuilt.
        requestNet();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Receives network replies on the looper of the thread that constructs the fragment. The views
     * it touches are assigned in onCreateView.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            MainActivity mainActivity = mMainActivity.get();
            // The loading view is dismissed for every message, even if the activity is already
            // gone or the message is not 110.
            loadingView.dismiss();
            if (mainActivity != null) {
                switch (msg.what) {
                    case 110:
                        ResponseBean data = (ResponseBean) msg.obj;
                        // A null body counts as a failed request. On page 1 the empty state is
                        // shown. On a later page the page number is rolled back so the next
                        // load-more asks for it again, and the list already on screen stays
                        // visible.
                        if (data == null) {//没有请求到数据或者异常处理
                            if (pageIndex_dese == 1) {
                                swipeRefreshLoadLayout.setVisibility(View.GONE);
                                linearLayout.setVisibility(View.VISIBLE);

                            } else {
                                pageIndex_dese--;
                                swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                                linearLayout.setVisibility(View.GONE);
                            }
                        } else { // 有数据，刷新界面
                            // Only code "0000" counts as success; any other code goes down the
                            // same rollback path as a null body.
                            if ("0000".equals(data.getCode())) {
                                try {
                                    String records = data.getRecord();
                                    // Null, empty, "[]" and "[null]" all mean no records. On page
                                    // 1 this shows the empty state. On a later page it shows a
                                    // toast and sets nodataFlag, and leaves the page number where
                                    // it is. Example: page 3 comes back empty, so pageIndex_dese
                                    // stays 3, nodataFlag becomes true, and load-more does nothing
                                    // until a refresh.
                                    if (records == null || "[]".equals(records) || "[null]".equals(records)
                                            || "".equals(records)) { // 没有更多数据
                                        if (pageIndex_dese == 1) {
                                            swipeRefreshLoadLayout.setVisibility(View.GONE);
                                            linearLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            Toast.makeText(activity, "没有更多数据", Toast.LENGTH_SHORT).show();
                                            swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                                            linearLayout.setVisibility(View.GONE);
                                            nodataFlag = true;
                                        }
                                    } else { // 有返回更多数据
                                        initDeseDatas(records);
                                    }

                                } catch (JSONException e) {
                                    // Malformed JSON, which initDeseDatas rethrows as
                                    // JSONException, is handled like a failed request, with the
                                    // same page rollback.
                                    e.printStackTrace();
                                    if (pageIndex_dese == 1) {
                                        swipeRefreshLoadLayout.setVisibility(View.GONE);
                                        linearLayout.setVisibility(View.VISIBLE);

                                    } else {
                                        pageIndex_dese--;
                                        swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                                        linearLayout.setVisibility(View.GONE);
                                    }
                                }
                            } else {//异常情况
                                if (pageIndex_dese == 1) {
                                    swipeRefreshLoadLayout.setVisibility(View.GONE);
                                    linearLayout.setVisibility(View.VISIBLE);

                                } else {
                                    pageIndex_dese--;
                                    swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                                    linearLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                        // Both spinners stop after every 110 reply, whatever the outcome.
                        swipeRefreshLoadLayout.setRefreshing(false);
                        swipeRefreshLoadLayout.setLoadMore(false);
                        break;
                }

            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });


    /**
     * 下拉刷新
     */
    public void onMyRefresh() {
        handler.removeCallbacks(mRefreshDone);
        nodataFlag = false;
        // Refresh starts again from page 1 and clears nodataFlag, so load-more works again after
        // an earlier end of data.
        pageIndex_dese = 1;
        requestNet();

    }

    /**
     * 上拉刷新
     */
    public void onLoadMore() {
        handler.removeCallbacks(mRefreshDone);
        // Once the end of data has been reached, load-more only stops its spinner and sends no
        // request.
        if (!nodataFlag) {
            // The page advances before the request. A failed page is rolled back in the handler, so
            // the next load-more asks for it again.
            pageIndex_dese++;
            requestNet();
        } else {
            swipeRefreshLoadLayout.setLoadMore(false);
        }

    }

    private final Runnable mRefreshDone = new Runnable() {
        @Override
        public void run() {
            swipeRefreshLoadLayout.setRefreshing(false);
        }
    };


    /**
     * 加载数据，刷新UI
     *
     * @param record
     * @throws JSONException
     */
    private void initDeseDatas(String record) throws JSONException {
        // On page 1 the old list is dropped before parsing, so a refresh replaces the rows instead
        // of appending to them.
        if (pageIndex_dese == 1) {
            try {
                dynamicDatas = new ArrayList<CircleDynamicDetail>();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(record) && !"[]".equals(record)) {
            Gson gson = new GsonBuilder().create();
            try {
                if (pageIndex_dese == 1) {
                    // Page 1 replaces the field with the list Gson creates, which is why
                    // refreshDeseUI passes the current reference to the adapter every time. Later
                    // pages append into that list.
                    dynamicDatas = gson.fromJson(record, new TypeToken<ArrayList<CircleDynamicDetail>>() {
                    }.getType());
                } else {
                    ArrayList<CircleDynamicDetail> tmp = gson.fromJson(record, new TypeToken<ArrayList<CircleDynamicDetail>>() {
                    }.getType());
                    dynamicDatas.addAll(tmp);
                }
            } catch (JsonParseException e) {
                // Gson's parse error is rewrapped as org.json JSONException, so the handler's
                // single catch also covers bad record JSON.
                throw new JSONException(e.getMessage());
            }
        }

        // Example: page 2 returns two items on top of ten, so the list holds 12, the list view is
        // shown and the adapter is refreshed. A page-1 reply that parses to an empty list shows
        // the empty state instead.
        if (dynamicDatas.size() > 0) {
            swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
            refreshDeseUI(dynamicDatas);
        } else {
            if (pageIndex_dese == 1) {
                swipeRefreshLoadLayout.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 刷新界面
     *
     * @param dynamicDatas 动态集合
     */
    private void refreshDeseUI(List<CircleDynamicDetail> dynamicDatas) {
        // Gives the adapter the current list reference and redraws every row.
        deSeAdapter.setDatas(dynamicDatas);
        deSeAdapter.notifyDataSetChanged();
    }


    /**
     * 网络请求：未登录时用推送ClientId，已登录时用UserId
     */
    private void requestNet() {
        // pageIndex_dese must already hold the wanted page before this is called. The handler
        // passed here is the one that processes message 110.
        if (!isAlreadyLogin) {
            String clientId = PushManager.getInstance().getClientid(activity);
            netService = NetService.getInstance();
            netService.requestDamaData(handler, clientId, pageIndex_dese, activity);
        } else {
            netService = NetService.getInstance();
            String userId = UserHelper.getUserId(activity);
            netService.requestDamaData(handler, userId, pageIndex_dese, activity);
        }
    }


}
