/*
 * Shows a paged list of popular circles in a pull-to-refresh view, swapping between the list and a
 * no-data placeholder. onStart, a pull-down refresh or a scroll to the bottom sets the page state
 * and calls requestNet, which sends an asynchronous request carrying the main-thread handler. The
 * handler reads the reply, adjusts the page counter and the end-of-data flag, and passes any
 * records to initHotCircleDatas. initHotCircleDatas appends parsed circles to datas, and
 * refreshHotCircleUI then binds or notifies the adapter. The page counter, flag, list and adapter
 * are fields shared by all of these steps, all on the main thread.
 */
package com.evrelor.hy.search.childfragment;

import android.app.Activity;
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

import com.evrelor.hy.MainActivity;
import com.evrelor.hy.R;
import com.evrelor.hy.search.adapter.PopularCircleAdapter;
import com.igexin.sdk.PushManager;
import com.mimevio.bean.dynamic.HotCircleDynamicBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.bean.search.MyCircleGroupBean;
import com.mimevio.request.RequestFromService;
import com.mimevio.utils.Const;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.loading.LoadingView;
import com.zfeng.swiperefreshload.SwipeRefreshLoadLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门圈子
 *
 */
public class PopularCircleFragment extends Fragment {

    /**
     * Sent as pageSize on every request, so each load-more asks for the next 20 circles.
     */
    private static final int SEARCH_PAGE_SIZE = 20;
    /**
     * Checked in the handler so that a reply arriving after the host activity has been collected
     * is dropped before any view is touched.
     */
    private WeakReference<MainActivity> mMainActivity;
    private RecyclerView recyclerView;
    private MainActivity activity;
    private SwipeRefreshLoadLayout swipeRefreshLoadLayout;
    private List<MyCircleGroupBean> datas;
    private PopularCircleAdapter popularCircleAdapter = null;
    /**
     * One-based page number; 1 means a fresh list, and the handler and refreshHotCircleUI branch
     * on it.
     */
    private int pageIndex_hot_circle = 1;
    private boolean isAlreadyLogin = false;
    private LinearLayout linearLayout;
    private LoadingView loadingView;
    /**
     * Becomes true once a page after the first comes back empty; while it holds, load-more only
     * stops its animation, until onStart or a refresh clears it.
     */
    private boolean nodataFlag = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        this.activity = (MainActivity) activity;
        mMainActivity = new WeakReference<MainActivity>(
                (MainActivity) activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_popularfragment, container, false);
        swipeRefreshLoadLayout = (SwipeRefreshLoadLayout) view.findViewById(R.id.search_popular_swipe);
        recyclerView = (RecyclerView) view.findViewById(R.id.search_popular_recycler);
        linearLayout = (LinearLayout) view.findViewById(R.id.nodatayet);
        loadingView = (LoadingView) view.findViewById(R.id.loading);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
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
        swipeRefreshLoadLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // The placeholder shows and the list stays hidden until a page with records is parsed.
        swipeRefreshLoadLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.VISIBLE);
        datas = new ArrayList<>();
        // On the first creation this attaches a null adapter; a view created again later gets back
        // the adapter built for an earlier page 1.
        recyclerView.setAdapter(popularCircleAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read again on each start, so a login or logout between visits changes both the auto-load
        // and the id sent.
        isAlreadyLogin = UserHelper.isUserLogin(activity);

        // When logged out nothing is requested here, so the placeholder from onCreateView stays in
        // view.
        if(isAlreadyLogin){
            pageIndex_hot_circle = 1;
            nodataFlag = false;
            // A new list is needed because refreshHotCircleUI builds a new adapter over datas when
            // page 1 arrives.
            datas = new ArrayList<>();
            requestNet();
        }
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


    private void requestNet() {
        // Logged-out users are identified by the push client id, logged-in users by their stored
        // user id.
        if (!isAlreadyLogin) {
            loadHotCircleGroupDatas(pageIndex_hot_circle, SEARCH_PAGE_SIZE,
                    PushManager.getInstance().getClientid(activity));
        } else {
            loadHotCircleGroupDatas(pageIndex_hot_circle, SEARCH_PAGE_SIZE,
                    UserHelper.getUserId(activity));
        }
    }

    public void onMyRefresh() {
        // Drops any pending post of mRefreshDone so it cannot end the spinner of the request
        // started here.
        handler.removeCallbacks(mRefreshDone);
        nodataFlag = false;
        pageIndex_hot_circle = 1;
        // Resets to page 1 with a new list, so the reply rebuilds the adapter rather than
        // appending to old rows.
        datas = new ArrayList<>();
        requestNet();
    }

    public void onLoadMore() {
        handler.removeCallbacks(mRefreshDone);
        if (!nodataFlag) {
            // The counter moves on before the reply; if the reply fails, the handler moves it back
            // so the same page is asked for again.
            pageIndex_hot_circle++;
            requestNet();
        } else {
            swipeRefreshLoadLayout.setLoadMore(false);
        }
    }

    /**
     * 结束下拉刷新动画
     */
    private final Runnable mRefreshDone = new Runnable() {
        @Override
        public void run() {
            swipeRefreshLoadLayout.setRefreshing(false);
        }
    };

    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Runs for every message, including ones for an activity that is already gone.
            loadingView.dismiss();
            MainActivity mainActivity = mMainActivity.get();
            if (mainActivity == null) {
                return false;
            }
            // 113 is the code passed to RequestFromService in loadHotCircleGroupDatas.
            switch (msg.what) {
                case 113:
                    ResponseBean data = (ResponseBean) msg.obj;
                    if (data == null) {
                        // No reply on page 1 shows the placeholder and leaves nodataFlag unset; on
                        // a later page it is taken as the end of the data.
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
                        if ("0000".equals(data.getCode())) {
                            try {
                                // An empty string, "[]" and "[null]" all count as no records, with
                                // the same page-1 and end-of-data handling as a null reply.
                                if (data.getRecord() != null && !"[]".equals(data.getRecord())
                                        && !"[null]".equals(data.getRecord())
                                        && !"".equals(data.getRecord())) {
                                    initHotCircleDatas(data.getRecord());
                                } else {
                                    if (pageIndex_hot_circle == 1) {
                                        swipeRefreshLoadLayout.setVisibility(View.GONE);
                                        linearLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        nodataFlag = true;
                                        swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                                        linearLayout.setVisibility(View.GONE);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (pageIndex_hot_circle == 1) {
                                    swipeRefreshLoadLayout.setVisibility(View.GONE);
                                    linearLayout.setVisibility(View.VISIBLE);
                                } else {
                                    // On a parse failure for a later page the counter steps back,
                                    // e.g. from 3 to 2, so the next load-more asks for page 3
                                    // again. Circles parsed before the failing entry are already
                                    // in datas.
                                    pageIndex_hot_circle--;
                                    swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                                    linearLayout.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            if (pageIndex_hot_circle == 1) {
                                swipeRefreshLoadLayout.setVisibility(View.GONE);
                                linearLayout.setVisibility(View.VISIBLE);
                            } else {
                                // A code other than "0000" is handled like a parse failure: page 1
                                // shows the placeholder, later pages step the counter back.
                                pageIndex_hot_circle--;
                                swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                                linearLayout.setVisibility(View.GONE);
                            }
                        }
                    }

                    // Both animations stop after every reply for code 113, whatever its outcome.
                    swipeRefreshLoadLayout.setRefreshing(false);
                    swipeRefreshLoadLayout.setLoadMore(false);
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    /**
     * A logged-in user's id is sent as a number, a logged-out user's push client id as text.
     */
    private void loadHotCircleGroupDatas(int pageIndex, int pageSize, String userId) {
        RequestBean item = new RequestBean();

        try {
            // pageIndex and pageSize go as strings, and the circle name filter is always empty.
            // When logged in the id is parsed to an int, so a non-numeric stored id throws
            // NumberFormatException.
            item.setData(
                    new JSONObject().put("pageIndex", String.valueOf(pageIndex))
                            .put("pageSize", String.valueOf(pageSize))
                            .put("searchCircleName", "")
                            .put("userId", isAlreadyLogin ? Integer.parseInt(userId) : userId));
        } catch (JSONException e1) {
            // If building the JSON fails, the request still goes out without the data set here.
            e1.printStackTrace();
        }
        item.setServiceURL(Const.LOAD_HOTCIRCLE_DATAS);

        if (!isAlreadyLogin) {
            item.setUserId(userId);
        } else {
            item.setUserId(UserHelper.getUserId(activity));
        }
        RequestFromService service = new RequestFromService(handler,
                item, 113);
        service.execute();
    }

    private void initHotCircleDatas(String record) throws JSONException {
        // Parsed entries are appended to datas, never replacing it; only a page-1 reset starts a
        // new list.
        if (!TextUtils.isEmpty(record) && !"[]".equals(record)) {
            JSONArray jsonArray = new JSONArray(record);
            if (jsonArray.length() > 0) {
                for (int i = 0, j = jsonArray.length(); i < j; i++) {
                    JSONObject jsonItem = jsonArray.getJSONObject(i);
                    MyCircleGroupBean item = new MyCircleGroupBean();
                    // circleId must be an integer in the reply; getInt throws JSONException
                    // otherwise, and the handler catches it.
                    item.setCircleId(String.valueOf(jsonItem.getInt("circleId"))); //圈子id
                    item.setCircleLog(jsonItem.getString("circleLogoUrl"));//圈子logoUrl
                    item.setCircleTitle(jsonItem.getString("circleName"));//圈子名字
                    item.setCircleDesc(jsonItem.getString("circleDesc"));//圈子描述
                    String circlePhotos = jsonItem.getString("dynamics");//圈子照片链接集合
                    String circleBackgroud = jsonItem.getString("circleBackgroud");//圈子背景图

                    // The background is a JSON object whose photoUrl is kept; the text "null",
                    // "[]" or "[null]" leaves the background unset.
                    if (!TextUtils.isEmpty(circleBackgroud) && !"null".equals(circleBackgroud)
                            && !"[]".equals(circleBackgroud)
                            && !"[null]".equals(circleBackgroud)) {
                        JSONObject j2 = new JSONObject(circleBackgroud);
                        item.setCircleBackground(j2.getString("photoUrl"));
                    }

                    // dynamics is a JSON array of objects, each with an integer dynamicId and a
                    // photoUrl; an empty array sets no image list.
                    if (!TextUtils.isEmpty(circlePhotos) && !"null".equals(circlePhotos)
                            && !"[]".equals(circlePhotos) && !"[null]".equals(circlePhotos)) {
                        JSONArray photoesArray = new JSONArray(circlePhotos);
                        if (photoesArray.length() > 0) {
                            List<HotCircleDynamicBean> photoDatas = new ArrayList<>();
                            for (int k = 0, l = photoesArray.length(); k < l; k++) {
                                JSONObject dynamicItem = photoesArray.getJSONObject(k);
                                HotCircleDynamicBean hotCircleDynamicBean = new HotCircleDynamicBean();
                                hotCircleDynamicBean.setDynamicId(
                                        String.valueOf(dynamicItem.getInt("dynamicId")));
                                hotCircleDynamicBean.setPhotoUrl(dynamicItem.getString("photoUrl"));
                                photoDatas.add(hotCircleDynamicBean);
                            }
                            item.setmImgs(photoDatas);
                        }
                    }
                    datas.add(item);
                }
            }
        }
        // The list is shown even when the array parsed to no entries, but the adapter is only
        // touched when datas holds at least one circle.
        swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.GONE);
        if (datas.size()>0) {
            refreshHotCircleUI();
        }
    }

    private void refreshHotCircleUI() {
        // Page 1 builds a new adapter over the list just filled. Later pages only notify the
        // adapter built for page 1, which was given this same datas list, since datas is
        // reassigned only on a page-1 reset.
        if (pageIndex_hot_circle == 1) {
            popularCircleAdapter = new PopularCircleAdapter(activity, datas);
            recyclerView.setAdapter(popularCircleAdapter);
        }
        popularCircleAdapter.notifyDataSetChanged();
    }
}
