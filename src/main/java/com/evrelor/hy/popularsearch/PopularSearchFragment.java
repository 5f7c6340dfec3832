/*
 * Shows a paged list of popular circles for the hosting MainActivity and opens the search screen
 * from a button. A user logged in when the view is created triggers the first page load, and later
 * pages come from pull-to-refresh and load-more. Each request goes through requestNet with the
 * handler, whose 0x71 case does several things: it adjusts pageIndex_hot_circle and nodataFlag,
 * swaps between the list and the no-data placeholder, and passes non-empty JSON to
 * initHotCircleDatas and refreshHotCircleUI. The search button slides the layout up before
 * launching the search activity, and onResume slides it back.
 */
package com.evrelor.hy.popularsearch;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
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
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.evrelor.hy.MainActivity;
import com.evrelor.hy.R;
import com.evrelor.hy.bean.HotCircleView;
import com.evrelor.hy.networkutils.NetService;
import com.igexin.sdk.PushManager;
import com.mimevio.activity.search.Search4CircleAndTagActivity;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.request.RequestFromService;
import com.mimevio.utils.Const;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.loading.LoadingView;
import com.umeng.analytics.MobclickAgent;
import com.zfeng.swiperefreshload.SwipeRefreshLoadLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PopularSearchFragment extends Fragment {


    /**
     * Set in onAttach and used for resources, intents, toasts and request ids, so the fragment
     * must be attached before any of those run.
     */
    private MainActivity activity;
    /**
     * The handler checks this reference and skips all UI work once the activity has been
     * collected.
     */
    private WeakReference<MainActivity> mMainActivity;
    private RecyclerView recyclerView;
    private PopularSearchHYAdapter popularCircleAdapter = null;
    private RelativeLayout linearLayout;
    private LoadingView loadingView;
    private TextView titleTv;
    private List<HotCircleView> datas;
    private SwipeRefreshLoadLayout swipeRefreshLoadLayout;
    private LinearLayout searchBtn;
    private RelativeLayout searchFragment;
    private NetService netService;

    /**
     * 1-based page number. Page 1 replaces the list and later pages append to it. A failed
     * load-more decrements it so the same page is retried.
     */
    private int pageIndex_hot_circle = 1;
    private boolean isAlreadyLogin = false;
    /**
     * Set when a later page comes back empty; onLoadMore then stops requesting until onMyRefresh
     * clears it.
     */
    private boolean nodataFlag = false;
    /**
     * Set true on each search click and cleared when that animation ends and launches the search
     * screen. While false, onResume slides the layout back.
     */
    private boolean animationFlag = true;

    /**
     * Clears the refresh spinner. Both onMyRefresh and onLoadMore remove any pending posting of it
     * from the handler before starting a request.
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
        // The cast throws ClassCastException if the host activity is not a MainActivity.
        this.activity = (MainActivity) activity;
        mMainActivity = new WeakReference<MainActivity>((MainActivity) activity);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popularsearch_layout, container, false);
        titleTv = (TextView) view.findViewById(R.id.popularsearch_title);
        titleTv.setVisibility(View.GONE);
        searchFragment = (RelativeLayout) view.findViewById(R.id.popularsearch_layout);
        searchBtn = (LinearLayout) view.findViewById(R.id.search_search_btn);
        swipeRefreshLoadLayout = (SwipeRefreshLoadLayout) view.findViewById(R.id.search_popular_swipe);
        recyclerView = (RecyclerView) view.findViewById(R.id.search_popular_recycler);
        linearLayout = (RelativeLayout) view.findViewById(R.id.nodatayet);
        loadingView = (LoadingView) view.findViewById(R.id.loading);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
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
        // Starts with the list hidden and the no-data placeholder shown until a page with records
        // arrives.
        swipeRefreshLoadLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.VISIBLE);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item gets the same top gap, read from an integer resource and applied as
                // pixels.
                outRect.top = activity.getResources().getInteger(R.integer.recycler_top);
            }
        });
        datas = new ArrayList<>();
        // popularCircleAdapter is still null here, so the list has no adapter until
        // refreshHotCircleUI builds one for page 1.
        recyclerView.setAdapter(popularCircleAdapter);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animationFlag = true;
                // Slides the whole layout up by the title's height with a strong accelerate curve,
                // and launches the search screen only when the slide finishes.
                searchFragment.animate().translationY(-titleTv.getHeight()).setInterpolator(new AccelerateInterpolator(5)).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The flag makes one animation end launch the activity once, and clearing
                        // it tells onResume to undo the slide.
                        if (animationFlag){
                            animationFlag = false;
                            Intent intent = new Intent();
                            intent.setClass(activity,Search4CircleAndTagActivity.class);
                            activity.startActivity(intent);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        });
        // The login state is read once here and reused by every later requestNet. A user who is
        // not logged in gets no initial load and keeps seeing the placeholder until a refresh.
        isAlreadyLogin = UserHelper.isUserLogin(activity);
        if (isAlreadyLogin) {
            datas = new ArrayList<>();
            requestNet();
        }
        return view;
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
        // After returning from the search screen, slides the layout back to its resting position.
        if (!animationFlag){
            searchFragment.animate().translationY(0).setInterpolator(new DecelerateInterpolator(5));
        }
        // Page-tracking start, paired with the end call in onPause under the same page name.
        MobclickAgent.onPageStart("搜索");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("搜索");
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

    private void requestNet(){
        netService = NetService.getInstance();
        String id;
        // A user who is not logged in is identified by the push client id, and a logged-in user by
        // the stored user id.
        if (!isAlreadyLogin){
            id = PushManager.getInstance().getClientid(activity);
        }else {
            id = UserHelper.getUserId(activity);
        }
        // The reply is handled by the handler below, using the current pageIndex_hot_circle.
        netService.requestPopularCircleData(handler,id,pageIndex_hot_circle,activity);
    }

    public void onMyRefresh() {
        handler.removeCallbacks(mRefreshDone);
        // Resets paging so the reply is treated as page 1: it replaces the list, rebuilds the
        // adapter and re-enables load-more.
        nodataFlag = false;
        pageIndex_hot_circle = 1;
        datas = new ArrayList<HotCircleView>();
        requestNet();
    }

    public void onLoadMore() {
        handler.removeCallbacks(mRefreshDone);
        // The page number is advanced before the request. On failure the handler steps it back, so
        // a failed page 3 returns it to 2 and the next load-more asks for 3 again.
        if (nodataFlag != true) {
            pageIndex_hot_circle++;
            requestNet();
        } else {
            // No more pages, so only the load-more indicator is stopped.
            swipeRefreshLoadLayout.setLoadMore(false);
        }
    }


    private void loadHotCircleGroupDatas(int pageIndex, int pageSize, String userId) {
        RequestBean item = new RequestBean();
        try {
            // userId must be numeric: Integer.parseInt throws NumberFormatException otherwise, and
            // only JSONException is caught. The page values are sent as strings and the circle
            // name as empty.
            item.setData(new JSONObject().put("pageIndex", String.valueOf(pageIndex)).put("pageSize", String.valueOf(pageSize)).put("searchCircleName","").put("userId", Integer.parseInt(userId)));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        item.setServiceURL(Const.LOAD_HOTCIRCLE_DATAS);
        if (!isAlreadyLogin) {
            item.setUserId(userId);
        } else {
            item.setUserId(UserHelper.getUserId(activity));
        }
        // The reply comes back to the same handler under 0x71, the code the list-reply case
        // switches on.
        RequestFromService service = new RequestFromService(handler, item, 0x71);
        service.execute();

    }

    private void initHotCircleDatas(String record) throws JSONException {
        // Empty or "[]" input skips parsing but still reveals the list, which keeps whatever data
        // it held.
        if (!TextUtils.isEmpty(record) && !"[]".equals(record)){
            Gson gson = new GsonBuilder().create();
            // Page 1 swaps in a new list object, so the adapter has to be rebuilt. Later pages
            // append to the existing list.
            if (pageIndex_hot_circle == 1){
                datas = gson.fromJson(record, new TypeToken<ArrayList<HotCircleView>>(){}.getType());
            }else {
                ArrayList<HotCircleView> tmp = gson.fromJson(record, new TypeToken<ArrayList<HotCircleView>>(){}.getType());
                datas.addAll(tmp);
            }
        }
        swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.GONE);
        // The UI is refreshed only when there is at least one record; an empty list leaves an
        // empty list view showing.
        if (datas.size() > 0){
            refreshHotCircleUI();
        }

    }
    private void refreshHotCircleUI() {
        // Only page 1 creates an adapter. Later pages just notify the adapter created for page 1,
        // which therefore must already exist.
        if (pageIndex_hot_circle == 1) {
            popularCircleAdapter = new PopularSearchHYAdapter(activity, datas);
            recyclerView.setAdapter(popularCircleAdapter);
        }
        popularCircleAdapter.notifyDataSetChanged();
    }

    /**
     * This no-argument Handler constructor binds to the looper of the thread that constructs the
     * fragment, so the callback runs there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The loading view is dismissed for every message, even when the activity is gone.
            loadingView.dismiss();
            MainActivity mainActivity = (MainActivity) mMainActivity.get();
            if (mainActivity != null) {
                switch (msg.what){
                    case 0x71://热门圈子的组
                        ResponseBean data = (ResponseBean) msg.obj;
                        // A null reply on page 1 shows the placeholder. On a later page it marks
                        // the end of data, keeps the list and shows a toast.
                        if (data == null) {
                            if (pageIndex_hot_circle == 1) {
                                swipeRefreshLoadLayout.setVisibility(View.GONE);
                                linearLayout.setVisibility(View.VISIBLE);
                            } else {
                                nodataFlag = true;
                                swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                                linearLayout.setVisibility(View.GONE);
                                Toast.makeText(activity, "没有更多数据", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // "0000" is the only code treated as success; any other code takes the
                            // failure branch.
                            if ("0000".equals(data.getCode())) {
                                try {
                                    // Null, empty, "[]" and "[null]" all count as no records. On a
                                    // later page this sets nodataFlag without a toast and without
                                    // stepping the page back.
                                    if (data.getRecord() == null || "[]".equals(data.getRecord()) || "[null]".equals(data.getRecord()) || "".equals(data.getRecord())) {
                                        if (pageIndex_hot_circle == 1) {
                                            swipeRefreshLoadLayout.setVisibility(View.GONE);
                                            linearLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            nodataFlag = true;
                                            swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                                            linearLayout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        initHotCircleDatas(data.getRecord());
                                    }
                                } catch (JSONException | JsonSyntaxException e) {
                                    e.printStackTrace();
                                    if (pageIndex_hot_circle == 1) {
                                        swipeRefreshLoadLayout.setVisibility(View.GONE);
                                        linearLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        pageIndex_hot_circle--;
                                        swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                                        linearLayout.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // A non-success code is handled like a parse failure: placeholder
                                // on page 1, page step-back otherwise.
                                if (pageIndex_hot_circle == 1) {
                                    swipeRefreshLoadLayout.setVisibility(View.GONE);
                                    linearLayout.setVisibility(View.VISIBLE);
                                } else {
                                    //加载更多失败
                                    pageIndex_hot_circle--;
                                    swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                                    linearLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                        // Both spinners are stopped after every 0x71 reply, whatever the outcome.
                        swipeRefreshLoadLayout.setRefreshing(false);
                        swipeRefreshLoadLayout.setLoadMore(false);
                        break;

                    default:
                        break;
                }
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });
}
