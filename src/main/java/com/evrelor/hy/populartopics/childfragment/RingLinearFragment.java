/*
 * Shows a paged list of posts for one popular topic inside a pull-to-refresh layout, with a
 * placeholder view when there is nothing to show. onAttach reads the topic name, and onCreateView
 * wires the views and listeners and requests the first page. requestNet passes the handler, page
 * number and topic name to NetService, and the reply arrives as message 55 on the handler. The
 * handler chooses between the placeholder and the list, parses the JSON record through
 * initResponseDatas, and refreshUI hands the list to the adapter. Refresh resets the page to 1 and
 * load-more increments it; a refresh made during a load-more waits until that reply is handled.
 */
package com.evrelor.hy.populartopics.childfragment;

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
import com.evrelor.hy.R;
import com.evrelor.hy.bean.CircleDynamicDetail;
import com.evrelor.hy.listener.HidingScrollListener;
import com.evrelor.hy.networkutils.NetService;
import com.evrelor.hy.plaza.adapter.PlazaWithHeaderAdapter;
import com.evrelor.hy.populartopics.PopularTopicActivity;
import com.mimevio.activity.personal.yuan.ToastUtil;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.widget.loading.LoadingView;
import com.zfeng.swiperefreshload.SwipeRefreshLoadLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 话题子Fragment
 */

public class RingLinearFragment extends Fragment {

    private RecyclerView recyclerView;
    private PlazaWithHeaderAdapter plazaAdapter;
    private RelativeLayout linearLayout;
    private LoadingView loadingView;

    /**
     * Null until the first page parses. Page 1 replaces the list and later pages append to it.
     */
    private List<CircleDynamicDetail> datas = null;

    /**
     * The handler only updates views when this reference still yields an activity.
     */
    private WeakReference<Activity> activityWeakReference;

    /**
     * One-based page number sent with each request. onLoadMore increments it before requesting,
     * and the handler decrements it again when a later page fails, so it holds the last page
     * actually loaded.
     */
    private int pageIndex_d = 1;

    private Activity activity;
    private NetService netService;
    private SwipeRefreshLoadLayout swipeRefreshLoadLayout;
    /**
     * Set when a later page comes back empty or null. onLoadMore then only shows a toast, and only
     * onMYRefresh clears the flag.
     */
    private boolean nodataFlag = false;
    /**
     * True from onLoadMore until the handler receives the reply; while it is set, onMYRefresh only
     * records a pending refresh.
     */
    private boolean loadingMore = false;
    private boolean refreshPending = false;

    private String popularTopicName;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        activityWeakReference = new WeakReference<Activity>(activity);
        // The fragment must be created with an arguments bundle; the topic name read here is sent
        // unchanged with every request.
        popularTopicName = getArguments().getString("popularTopicName");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trend_linearlayout, container, false);
        swipeRefreshLoadLayout = (SwipeRefreshLoadLayout) view.findViewById(R.id.trend_swipe);
        recyclerView = (RecyclerView) view.findViewById(R.id.trend_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        linearLayout = (RelativeLayout) view.findViewById(R.id.nodatayet);
        loadingView = (LoadingView) view.findViewById(R.id.loading);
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
        // The list stays hidden behind the placeholder until a page with records arrives.
        swipeRefreshLoadLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.VISIBLE);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Gives every item a 30-pixel gap above it.
                outRect.top = 30;
            }
        });
        swipeRefreshLoadLayout.setProgressViewOffset(true, 0, 180);
        // The callbacks cast the host to PopularTopicActivity, so this fragment only works inside
        // that activity.
        recyclerView.setOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                ((PopularTopicActivity) getActivity()).hideRelativeLayout();
            }

            @Override
            public void onShow() {
                ((PopularTopicActivity) getActivity()).showRelativeLayout();
            }
        });
        // Runs every time the view is created, using the current pageIndex_d, which is 1 on first
        // creation.
        requestNet();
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

    private Handler handler = new Handler(new Handler.Callback() {

        public boolean handleMessage(Message msg) {
            Activity activity = activityWeakReference.get();
            // These two steps run for every message, including when the activity is gone, so a
            // stale load-more flag is never left set.
            loadingView.dismiss();
            loadingMore = false;
            if (activity != null) {
                switch (msg.what) {
                    case 55: {
                        ResponseBean data = (ResponseBean) msg.obj;
                        // A null reply on page 1 shows the placeholder; on a later page it ends
                        // paging but keeps the current page index.
                        if (data == null) {
                            if (pageIndex_d == 1) {
                                linearLayout.setVisibility(View.VISIBLE);
                                swipeRefreshLoadLayout.setVisibility(View.GONE);
                            } else {
                                nodataFlag = true;
                                swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                                linearLayout.setVisibility(View.GONE);
                                Toast.makeText(activity, "没有更多数据", Toast.LENGTH_SHORT).show();
                            }
                        } else if ("0000".equals(data.getCode())) {
                            try {
                                // A record of exactly "[]" counts as empty, the same as a null
                                // record.
                                if (data.getRecord() != null && !"[]".equals(data.getRecord())) {
                                    linearLayout.setVisibility(View.GONE);
                                    initResponseDatas(data.getRecord());
                                } else {
                                    if (pageIndex_d == 1) {
                                        linearLayout.setVisibility(View.VISIBLE);
                                        swipeRefreshLoadLayout.setVisibility(View.GONE);
                                    } else {
                                        nodataFlag = true;
                                        swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                                        linearLayout.setVisibility(View.GONE);
                                        Toast.makeText(activity, "没有更多数据", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException | JsonSyntaxException e) {
                                e.printStackTrace();
                                // After a parse failure on a later page, the index is rolled back
                                // so the next load-more asks for the same page again. nodataFlag
                                // stays unchanged.
                                if (pageIndex_d == 1) {
                                    linearLayout.setVisibility(View.VISIBLE);
                                    swipeRefreshLoadLayout.setVisibility(View.GONE);
                                } else {
                                    pageIndex_d--;
                                    swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                                    linearLayout.setVisibility(View.GONE);
                                    Toast.makeText(activity, "没有更多数据", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else if (pageIndex_d == 1) {
                            linearLayout.setVisibility(View.VISIBLE);
                            swipeRefreshLoadLayout.setVisibility(View.GONE);
                        } else {
                            pageIndex_d--;
                            swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                            linearLayout.setVisibility(View.GONE);
                        }
                        // Both indicators stop whatever the outcome, before any deferred refresh
                        // starts its own spinner.
                        swipeRefreshLoadLayout.setRefreshing(false);
                        swipeRefreshLoadLayout.setLoadMore(false);
                        // A refresh pulled while this load-more was pending is sent now.
                        if (refreshPending) {
                            refreshPending = false;
                            swipeRefreshLoadLayout.setRefreshing(true);
                            onMYRefresh();
                        }
                        break;
                    }
                }
            }
            return false;
        }
    });

    /**
     * On page 1, the parsed array replaces the list. On later pages, it is appended: for example,
     * with 10 records per page, the list holds 30 items after page 3.
     */
    private void initResponseDatas(String record) throws JSONException {
        if (pageIndex_d == 1) {
            datas = new ArrayList<>();
        }
        if (!TextUtils.isEmpty(record)) {
            Gson gson = new GsonBuilder().create();
                if (pageIndex_d == 1) {
                    datas = gson.fromJson(record, new TypeToken<ArrayList<CircleDynamicDetail>>() {
                    }.getType());
                } else {
                    ArrayList<CircleDynamicDetail> tmp = gson.fromJson(record, new TypeToken<ArrayList<CircleDynamicDetail>>() {
                    }.getType());
                    datas.addAll(tmp);
                }
            }
        // The adapter is refreshed even when the record is empty, so page 1 then shows an empty
        // list.
        refreshUI();
        }

    private void requestNet() {
        netService = NetService.getInstance();
        // NetService answers through the given handler, which is where the loading flags are
        // cleared.
        netService.requestPopularTopicData(handler, pageIndex_d, popularTopicName, activity);
    }

    /**
     * Called by the pull gesture and by the handler for a deferred refresh. It restarts paging at
     * page 1 and clears the end-of-data flag.
     */
    public void onMYRefresh() {
        if (loadingMore) {
            refreshPending = true;
            return;
        }
        nodataFlag = false;
        pageIndex_d = 1;
        requestNet();
    }

    /**
     * For example, with pageIndex_d at 2, the request goes out for page 3. If that page fails, the
     * handler returns the index to 2.
     */
    public void onLoadMore() {
        if (!nodataFlag) {
            pageIndex_d++;
            loadingMore = true;
            requestNet();
        } else {
            ToastUtil.show(activity, "没有更多数据");
            swipeRefreshLoadLayout.setLoadMore(false);
        }
    }

    /**
     * The adapter is created on the first call and reused afterwards, receiving the current list
     * each time.
     */
    private void refreshUI() {
        swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
        if (plazaAdapter == null) {
            plazaAdapter = new PlazaWithHeaderAdapter(activity, datas);
            recyclerView.setAdapter(plazaAdapter);
        } else {
            plazaAdapter.setDatas(datas);
        }
        plazaAdapter.notifyDataSetChanged();
    }

    public List<CircleDynamicDetail> getDatas() {
        // Returns a new empty list before any data has loaded, so callers never receive null.
        return datas == null ? new ArrayList<CircleDynamicDetail>() : datas;
    }
}
