/*
 * Shows the plaza home feed in a RecyclerView inside a SwipeRefreshLoadLayout, with
 * pull-to-refresh and load-more paging. Feed data comes from MainActivity's launcher preload when
 * present, otherwise from NetService, which replies through the fragment's Handler. The handler
 * branches on message.what: feed replies update dynamicDatas, the page counter and which of the
 * list or the no-data view is visible, and the switch-pager reply creates the adapter. Feed
 * replies that arrive before the adapter exists only fill dynamicDatas, which the adapter receives
 * when it is built. pageIndex_dese and nodataFlag drive paging: refresh resets them, load more
 * advances the page, and a failed later page steps it back.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.evrelor.hy.MainActivity;
import com.evrelor.hy.R;
import com.evrelor.hy.bean.CircleDynamicDetail;
import com.evrelor.hy.bean.SwitchPagerBean;
import com.evrelor.hy.networkutils.NetService;
import com.evrelor.hy.plaza.adapter.PlazaForFrontPageAdapter;
import com.evrelor.hy.utils.StaticIntegerFlags;
import com.evrelor.hy.widget.NetLoadingDialog;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.loading.LoadingView;
import com.umeng.analytics.MobclickAgent;
import com.zfeng.swiperefreshload.SwipeRefreshLoadLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 广场首页Fragment
 */
public class DeSeFragment extends Fragment {
    /**
     * Cast from the attached activity, so the fragment can only be hosted by MainActivity; it
     * supplies the preloaded feed and the context for requests and toasts.
     */
    private MainActivity activity;
    private RecyclerView recyclerView;
    private PlazaForFrontPageAdapter deSeAdapter;
    private List<CircleDynamicDetail> dynamicDatas;
    /**
     * Read by the handler, which ignores replies once the activity has been collected.
     */
    private WeakReference<MainActivity> mMainActivity;
    private NetService netService;
    private RelativeLayout linearLayout;//无数据时显示
    /**
     * Page 1 is treated as the first page everywhere: its data replaces the list, and an empty
     * result shows the no-data view instead of a toast.
     */
    private int pageIndex_dese = 1;//当前页码
    /**
     * Set in onAttach and again in onStart, so a login made on another screen is picked up before
     * the next request chooses which user id to send.
     */
    private boolean isAlreadyLogin = false;//是否已经登录
    /**
     * Set when a later page comes back empty or a reply carries no object; while set, onLoadMore
     * only ends the load-more state, and only onMYRefresh clears it.
     */
    private boolean nodataFlag = false;//滑动到最底部的没有数据，但与第一页没得数据区分开
    /**
     * Created and shown by requestSwitchPager and dismissed when the switch-pager reply arrives.
     */
    private NetLoadingDialog netLoadingDialog = null;

    /**
     * Stops the refresh animation; any pending post of it is removed from the handler before each
     * refresh or load more starts.
     */
    private final Runnable mRefreshDone = new Runnable() {
        @Override
        public void run() {
            swipeRefreshLoadLayout.setRefreshing(false);
        }
    };


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
        this.isAlreadyLogin = UserHelper.isUserLogin(activity);
        // The list starts empty here so onCreateView can test its size before any data has
        // arrived.
        mMainActivity = new WeakReference<>((MainActivity) activity);
        //初始化数据
        dynamicDatas = new ArrayList<>();
    }

    /**
     * Assigned in onCreateView and used by the handler, so replies are expected only after the
     * view exists.
     */
    private SwipeRefreshLoadLayout swipeRefreshLoadLayout;
    private LoadingView loadingView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-data layout starts visible and the list hidden; preloaded data from MainActivity
        // switches them, and only an empty list triggers requestNet.
        View view = inflater.inflate(R.layout.plaza_dese_layout, container, false);
        swipeRefreshLoadLayout = (SwipeRefreshLoadLayout) view.findViewById(R.id.plaza_dese_swipe);
        recyclerView = (RecyclerView) view.findViewById(R.id.plaza_dese_recycler);
        linearLayout = (RelativeLayout) view.findViewById(R.id.nodatayet);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        loadingView = (LoadingView) view.findViewById(R.id.loading);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The integer resource is used as a raw pixel offset below every item, not
                // converted from dp.
                outRect.bottom = (activity.getResources().getInteger(R.integer.recycler_top));
            }
        });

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

        swipeRefreshLoadLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.VISIBLE);
        loadingView = (LoadingView) view.findViewById(R.id.loading);

        if(activity.getJustForLauncherLoad() != null && activity.getJustForLauncherLoad().getDynamicDatas() != null && activity.getJustForLauncherLoad().getDynamicDatas().size() > 0) {
            dynamicDatas = activity.getJustForLauncherLoad().getDynamicDatas();
            loadingView.dismiss();
            swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
        }
        if(dynamicDatas.size() == 0) {
            requestNet();
        } else {
            swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
        }
        // Requested every time the view is created, because the adapter exists only after this
        // reply arrives.
        requestSwitchPager();

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.isAlreadyLogin = UserHelper.isUserLogin(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the Umeng page duration covers only the resumed
        // period.
        MobclickAgent.onPageStart("首页"); // 统计页面开始
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("首页"); // 统计页面结束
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
     * 刷新
     */
    public void onMYRefresh() {
        // Restarts paging from page 1 and re-enables load more by clearing nodataFlag.
        handler.removeCallbacks(mRefreshDone);
        nodataFlag = false;
        pageIndex_dese = 1;
        requestNet();
    }

    /**
     * 加载更多
     */
    public void onLoadMore() {
        // Advances the page before requesting it; if the request fails, the handler steps the
        // counter back.
        handler.removeCallbacks(mRefreshDone);
        if(!nodataFlag) {//未滑动到最底部
            pageIndex_dese++;
            requestNet();
        } else {
            swipeRefreshLoadLayout.setLoadMore(false);
        }
    }

    /**
     * 初始化数据
     * @param jsonCircleDynamic
     */
    private void initDeseDatas(String jsonCircleDynamic) throws JSONException {
        // Page 1 starts a new list. For example, if page 2 returns 10 entries while 10 are held,
        // appending gives 20, and an empty or "[]" string leaves the list unchanged.
        if (pageIndex_dese == 1) {//第一页
            try {
                dynamicDatas = new ArrayList<>();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(jsonCircleDynamic) && !"[]".equals(jsonCircleDynamic)) {
            Gson gson = new GsonBuilder()
                    .create();
            if (pageIndex_dese == 1) {//第一页
                dynamicDatas = gson.fromJson(jsonCircleDynamic, new TypeToken<ArrayList<CircleDynamicDetail>>() {}.getType());
            } else {
                List<CircleDynamicDetail> tmp = gson.fromJson(jsonCircleDynamic, new TypeToken<ArrayList<CircleDynamicDetail>>() {}.getType());
                dynamicDatas.addAll(tmp);
            }
        }
        // Chooses between the list and the no-data view; for a later page with nothing to show,
        // the list stays visible so loaded entries remain.
        if (dynamicDatas.size() > 0) {//有数据
            swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
            refreshDeseUI(dynamicDatas);
        } else {//无数据
            //第一页数据空
            if (pageIndex_dese == 1) {
                //没有数据
                swipeRefreshLoadLayout.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.GONE);
            }
        }
    }

    private void refreshDeseUI(List<CircleDynamicDetail> datas) {
        // 适配器在切换页面信息返回后才创建
        if (deSeAdapter == null) {
            // Until the switch-pager reply builds the adapter, new data waits in dynamicDatas,
            // which the adapter receives when it is created.
            return;
        }
        deSeAdapter.setDatas(datas);
        deSeAdapter.notifyDataSetChanged();
    }

    /**
     * Without an explicit Looper, the handler is bound to the looper of the thread that constructs
     * the fragment, so replies run there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            MainActivity mainActivity = mMainActivity.get();
            // The loading view is dismissed for every message, before the activity reference is
            // checked.
            loadingView.dismiss();
            if (mainActivity != null) {
                //广场首页数据
                if (message.what == 109) {
                    // A reply without an object marks the end of data; on page 1 it also shows the
                    // no-data view.
                    if (message.obj == null) {
                        nodataFlag = true;
                        if (pageIndex_dese == 1) {
                            swipeRefreshLoadLayout.setRefreshing(false);
                            swipeRefreshLoadLayout.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.VISIBLE);
                        } else {
                            swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                            linearLayout.setVisibility(View.GONE);
                        }
                    } else {
                        ResponseBean responseBean = (ResponseBean) message.obj;
                        // Only a "0000" code leads to the record being parsed; any other code goes
                        // to the branch that steps the page back.
                        if ("0000".equals(responseBean.getCode())) {
                            try {
                                // A null, "", "[]" or "[null]" record counts as empty; on a later
                                // page this sets nodataFlag and keeps the current page number.
                                if (responseBean.getRecord() == null || "[]".equals(responseBean.getRecord()) || "[null]".equals(responseBean.getRecord()) || "".equals(responseBean.getRecord())) {
                                    if (pageIndex_dese == 1) {
                                        //数据为空
                                        swipeRefreshLoadLayout.setVisibility(View.GONE);
                                        linearLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        Toast.makeText(activity, "没有更多数据", Toast.LENGTH_SHORT).show();
                                        //滑动到底部了，下次不再请求了，除非用户再次下拉刷新
                                        swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                                        linearLayout.setVisibility(View.GONE);
                                        nodataFlag = true;
                                    }
                                } else {
                                    initDeseDatas(responseBean.getRecord());
                                }
                            } catch (JSONException | JsonSyntaxException e) {
                                // A parse failure on a later page decrements the counter, so if
                                // page 3 fails it returns to 2 and the next load more asks for 3
                                // again.
                                e.printStackTrace();
                                if(pageIndex_dese == 1) {//第一页空数据
                                    swipeRefreshLoadLayout.setVisibility(View.GONE);
                                    linearLayout.setVisibility(View.VISIBLE);
                                } else {
                                    pageIndex_dese--;
                                    swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                                    linearLayout.setVisibility(View.GONE);
                                }
                            }
                        } else {//没有数据
                            if(pageIndex_dese == 1) {
                                swipeRefreshLoadLayout.setVisibility(View.GONE);
                                linearLayout.setVisibility(View.VISIBLE);
                            } else {
                                // Same rollback as the parse failure, so a non-"0000" code on a
                                // later page leaves the counter at the last page that loaded.
                                pageIndex_dese--;
                                swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                                linearLayout.setVisibility(View.GONE);
                            }
                        }
                    }

                    //关闭刷新效果
                    swipeRefreshLoadLayout.setRefreshing(false);
                    //开启下次加载
                    swipeRefreshLoadLayout.setLoadMore(false);
                }
                //获取切换页面信息
                else if(message.what == StaticIntegerFlags.GetSwitchpagerInfo.flag) {
                    // The switch-pager branch: it closes the dialog first, then builds the adapter
                    // only from a "0000" reply.
                    if(netLoadingDialog != null && netLoadingDialog.isShowing()) {
                        netLoadingDialog.dismiss();
                    }
                    if (message.obj == null) {
                        Toast.makeText(activity, "获得数据失败", Toast.LENGTH_SHORT).show();
                    } else {
                        ResponseBean responseBean = (ResponseBean) message.obj;
                        if ("0000".equals(responseBean.getCode())) {
                            Gson gson = new GsonBuilder()
                                    .create();
                            List<SwitchPagerBean> switchPagerBeans = gson.fromJson(responseBean.getRecord(), new TypeToken<ArrayList<SwitchPagerBean>>() {}.getType());
                            // The adapter gets the current dynamicDatas, so preloaded or already
                            // parsed entries appear as soon as it is set.
                            deSeAdapter = new PlazaForFrontPageAdapter(activity, dynamicDatas, switchPagerBeans, true, swipeRefreshLoadLayout);
                            recyclerView.setAdapter(deSeAdapter);
                        }
                    }
                }
            }
            // Returning false lets the handler's own handleMessage run after this callback.
            return false;
        }
    });




    /**请求网络数据*/
    private void requestNet() {
        // Guests request with the fixed id "-9999" and logged-in users with their stored id, both
        // for the current pageIndex_dese.
        if (!isAlreadyLogin) {//未登录
            netService = NetService.getInstance();
            //当前未经过登录，直接访问 id=-9999
            netService.requestDeseData(handler, "-9999", pageIndex_dese, activity);

        } else {
            netService = NetService.getInstance();
            String userId = UserHelper.getUserId(activity);
            netService.requestDeseData(handler, userId, pageIndex_dese, activity);
        }
    }

    /**获取切换页面信息*/
    private void requestSwitchPager() {
        netService = NetService.getInstance();
        netService.getSwitchPagerInfo(handler, UserHelper.getUserId(activity), activity);
        // The dialog is created and shown after the request is sent, and the handler dismisses it
        // when the reply arrives.
        netLoadingDialog = new NetLoadingDialog(activity);
        netLoadingDialog.showLoading();
    }
}
