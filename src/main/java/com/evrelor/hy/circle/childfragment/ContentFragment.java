/*
 * Shows a circle's content feed with pull-to-refresh and load-more paging. onCreateView reads the
 * arguments, hides both the list and the empty view, then calls onMYRefresh, which resets the page
 * to 1, clears datas and sends a request. Each request gets its own wrapper Handler stamped with
 * the refresh generation, and it forwards the reply to the shared handler only if no newer refresh
 * has started. The shared handler chooses between the empty view, a "no more data" toast and
 * parsing through initCircleDynDatas, and every what 90 reply stops both swipe indicators.
 * nodataFlag blocks further load-more once a later page comes back empty.
 */
package com.evrelor.hy.circle.childfragment;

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
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.evrelor.hy.R;
import com.evrelor.hy.bean.CircleDynamicDetail;
import com.evrelor.hy.circle.adapter.CircleContentAdapter;
import com.evrelor.hy.networkutils.NetService;
import com.evrelor.hy.utils.StaticIntegerFlags;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.widget.loading.LoadingView;
import com.zfeng.swiperefreshload.SwipeRefreshLoadLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ContentFragment extends Fragment {

    //广场adapter
    private CircleContentAdapter circleContentAdapte = null;

    private Activity activity;
    /**
     * Checked by handler before any view work, so replies that arrive after the activity is
     * collected are ignored.
     */
    private WeakReference<Activity> activityWeakReference;
    //默认第一页
    private int pageIndex = 1;
    /**
     * Dismissed on each what 90 reply that reaches the shared handler, whatever the outcome.
     */
    private LoadingView loadingView;
    /**
     * The no-data view (R.id.nodatayet), shown instead of the swipe layout when page 1 has
     * nothing.
     */
    private RelativeLayout linearLayout;
    private String editFlag;
    private String searchCircle; // 是否是搜索圈子进去的标记

    private NetService netService;
    private List<CircleDynamicDetail> datas;
    /**
     * Set when a later page returns a null body or an empty record, and cleared only by
     * onMYRefresh. While it is set, onLoadMore sends nothing.
     */
    private boolean nodataFlag = false;
    /** Counts refreshes, so replies to requests made before the latest refresh can be dropped. */
    private int refreshGeneration = 0;
    /**
     * Only the value "1" is compared. It forces fromType 2 whatever searchCircle holds.
     */
    private String circleType;
    private RecyclerView recyclerView;
    private SwipeRefreshLoadLayout swipeRefreshLoadLayout;

    private int circleId;
    private String circleName;
    private String circleLog;

    private Bundle bundle;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        activityWeakReference = new WeakReference<Activity>(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getArguments must not return null here. The circle id is read from "id" and defaults to
        // 0 if that key is absent.
        bundle = getArguments();
        editFlag = bundle.getString("edit");
        circleType = bundle.getString("circleType");
        searchCircle = bundle.getString("searchCircle");
        circleId = bundle.getInt("id");
        circleName = bundle.getString("title");
        circleLog = bundle.getString("circleLog");

        View view = inflater.inflate(R.layout.circlecontent_layout, container, false);
        loadingView = (LoadingView) view.findViewById(R.id.loading);

        //页面初始化
        swipeRefreshLoadLayout = (SwipeRefreshLoadLayout) view.findViewById(R.id.circlecontent_swipe);
        recyclerView = (RecyclerView) view.findViewById(R.id.circlecontent_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        loadingView = (LoadingView) view.findViewById(R.id.loading);
        linearLayout = (RelativeLayout) view.findViewById(R.id.nodatayet);

        //事件的初始化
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

        //主要是加载的地方需要一次判断是不是有数据
        linearLayout.setVisibility(View.GONE);
        // Both views start hidden, and the first what 90 reply decides which one becomes visible.
        swipeRefreshLoadLayout.setVisibility(View.GONE);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Same fixed top gap for every row, taken from an integer resource and applied as
                // raw pixels.
                outRect.top = activity.getResources().getInteger(R.integer.recycler_top);
            }
        });

        // The first page is requested as soon as the view exists, so no user gesture is needed for
        // the initial load.
        onMYRefresh();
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

    /**
     * 刷新UI
     */
    private void refreshUI() {
        // The adapter is built once, on the first refresh; after that it is handed the current
        // datas and fully re-notified.
        swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
        if (circleContentAdapte == null) {
            circleContentAdapte = new CircleContentAdapter(activity, datas);
            recyclerView.setAdapter(circleContentAdapte);
        } else {
            circleContentAdapte.setDatas(datas);
        }
        circleContentAdapte.notifyDataSetChanged();
    }


    public void onMYRefresh() {
        // The generation is bumped before the new request is sent, so that request carries the new
        // value. datas becomes an empty list and is replaced when page 1 arrives.
        refreshGeneration++;
        nodataFlag = false;
        pageIndex = 1;
        datas = new ArrayList<>();
        requestNet();
    }

    /**
     * fromType is 0 only when circleType is not "1" and searchCircle equals "searchCircle";
     * otherwise it is 2. For example, circleType "1" with searchCircle "searchCircle" still sends
     * 2.
     */
    public void requestNet() {
        if (circleType != null && circleType.equals("1")) {
            requestNet(pageIndex, StaticIntegerFlags.PAGE_SIZE_20.flag, circleId, 2);
        } else {
            if (searchCircle != null && searchCircle.equals("searchCircle")) {
                requestNet(pageIndex, StaticIntegerFlags.PAGE_SIZE_20.flag, circleId, 0);
            } else {
                requestNet(pageIndex, StaticIntegerFlags.PAGE_SIZE_20.flag, circleId, 2);
            }
        }
    }


    /**
     * Once nodataFlag is set, each load-more gesture only clears the indicator, and no request is
     * made.
     */
    public void onLoadMore() {
        if (!nodataFlag) {
            // The page index moves forward before the request, and moves back if the reply has an
            // error code.
            pageIndex++;
            requestNet();
        } else {
            swipeRefreshLoadLayout.setLoadMore(false);
        }
    }

    /**
     * 发起网络请求
     *
     * @param pageIndex
     * @param pageSize
     */
    private void requestNet(int pageIndex, int pageSize, int circleId, int fromType) {
        netService = NetService.getInstance();
        // Captures the generation at send time; the wrapper compares it with the current value
        // when the reply arrives.
        final int generation = refreshGeneration;
        // A new wrapper is made for each request. It returns true in every case, so a stale reply
        // is consumed and nothing else handles it.
        netService.requestSquareDataData(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // A reply to a request made before the latest refresh belongs to an older list.
                if (generation == refreshGeneration) {
                    // dispatchMessage runs the shared handler's callback at once, on the same
                    // thread, for the current-generation reply.
                    handler.dispatchMessage(msg);
                }
                return true;
            }
        }), circleId, fromType, pageIndex, activity);
    }

    /**
     * Processes only what 90 feed replies that the per-request wrappers forwarded, and ignores
     * other codes.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            Activity activity = activityWeakReference.get();
            if (activity == null) {
                return false;
            }

            if (msg.what == 90) {
                loadingView.dismiss();
                ResponseBean data = (ResponseBean) msg.obj;
                // A null body on page 1 shows the empty view. On a later page it marks the end of
                // the data.
                if (data == null) {
                    if (pageIndex == 1) {
                        linearLayout.setVisibility(View.VISIBLE);
                        swipeRefreshLoadLayout.setVisibility(View.GONE);
                    } else {
                        nodataFlag = true;
                        swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                        linearLayout.setVisibility(View.GONE);
                        Toast.makeText(activity, "没有更多数据", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if ("0000".equals(data.getCode())) {
                        try {
                            // Only null, "[]" and "null" count as empty here. An empty string goes on
                            // to initCircleDynDatas, which skips parsing but still refreshes.
                            if (data.getRecord() != null && !"[]".equals(data.getRecord()) && !"null".equals(data.getRecord())) {
                                //主要是加载的地方需要一次判断是不是有数据
                                swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                                linearLayout.setVisibility(View.GONE);
                                // initCircleDynDatas decides between replacing and appending by
                                // the current pageIndex.
                                initCircleDynDatas(data.getRecord());
                            } else {
                                if (pageIndex == 1) {
                                    linearLayout.setVisibility(View.VISIBLE);
                                    swipeRefreshLoadLayout.setVisibility(View.GONE);
                                } else {
                                    nodataFlag = true;
                                    swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                                    linearLayout.setVisibility(View.GONE);
                                    Toast.makeText(activity, "没有更多数据", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException | JsonParseException e) {
                            // Unlike the empty-record branch, a parse failure on a later page
                            // leaves nodataFlag and pageIndex unchanged, so the next load-more
                            // asks for the page after this one.
                            e.printStackTrace();
                            if (pageIndex == 1) {
                                linearLayout.setVisibility(View.VISIBLE);
                                swipeRefreshLoadLayout.setVisibility(View.GONE);
                            } else {
                                swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                                linearLayout.setVisibility(View.GONE);
                                Toast.makeText(activity, "没有更多数据", Toast.LENGTH_SHORT).show();
                            }
                        }


                    } else if (pageIndex == 1) {
                        // Any code other than "0000" shows the no-data view on page 1; on a later
                        // page the list stays and the page is stepped back.
                        linearLayout.setVisibility(View.VISIBLE);
                        swipeRefreshLoadLayout.setVisibility(View.GONE);
                    } else {
                        // For example, load-more moved pageIndex from 2 to 3 and the reply had an
                        // error code; it goes back to 2, so the next load-more asks for page 3
                        // again.
                        pageIndex--;
                    }


                }


                // Both indicators are cleared after every what 90 reply, whichever branch ran
                // above.
                swipeRefreshLoadLayout.setRefreshing(false);
                swipeRefreshLoadLayout.setLoadMore(false);


            }

            return false;
        }
    });


    /**
     * 解析对应的内容
     *
     * @param record
     */
    private void initCircleDynDatas(String record) throws JSONException {

        // Page 1 replaces datas, and later pages append to it. For example, 20 items on page 1 and
        // 7 on page 2 leave 27 rows in the list that refreshUI hands to the adapter.
        if (!(TextUtils.isEmpty(record) || "[]".equals(record))) {
            Gson gson = new GsonBuilder().create();

            if (pageIndex == 1) {
                datas = gson.fromJson(record, new TypeToken<ArrayList<CircleDynamicDetail>>() {
                }.getType());
            } else {
                ArrayList<CircleDynamicDetail> tmp = gson.fromJson(record, new TypeToken<ArrayList<CircleDynamicDetail>>() {
                }.getType());
                // Appends to the list created by onMYRefresh or by the page 1 parse, which is the
                // same list the adapter was given.
                datas.addAll(tmp);
            }
        }
        // 为了第一页的情况下依然刷新效果
        refreshUI();
    }


}
