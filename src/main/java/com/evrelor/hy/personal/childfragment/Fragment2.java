/*
 * Shows a paged list of the current user's dynamic posts in a RecyclerView inside a
 * pull-to-refresh layout, and switches to an empty-state layout when the first page has nothing.
 * Pull-to-refresh resets to page 1 and load-more moves to the next page; both go through
 * requestNet, which builds a JSON body and hands it, with the handler and id 302, to
 * RequestFromService. The handler reads each reply and either rolls the page back, shows the empty
 * layout, or passes the records through processMeMyDynamicResponse2 into initDesePersonalDatas.
 * pageIndex_dese and nodataFlag are shared by the listeners and the handler. While the list
 * scrolls, whether it sits at its top is posted on the EventBus.
 */
package com.evrelor.hy.personal.childfragment;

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
import com.google.gson.reflect.TypeToken;
import com.evrelor.hy.R;
import com.evrelor.hy.bean.CircleDynamicDetail;
import com.evrelor.hy.plaza.adapter.PlazaAdapter;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.request.RequestFromService;
import com.mimevio.utils.Const;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;
import com.zfeng.swiperefreshload.SwipeRefreshLoadLayout;

import de.greenrobot.event.EventBus;

import github.chenupt.dragtoplayout.AttachUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment2 extends Fragment {

    /**
     * Created on the first reply that yields items, then reused; later replies hand it the current
     * list through setDatas.
     */
    private PlazaAdapter deSeAdapter = null;
    private RecyclerView recyclerView;
    /**
     * Created in onAttach so it is never null before a reply arrives; replaced on refresh and on
     * page-1 results, appended to on later pages.
     */
    private List<CircleDynamicDetail> dynamicDatas;
    /**
     * Sent as pageSize with every request; the number of records returned is never compared with
     * it.
     */
    private final int PAGE_SIZE = 20;
    /**
     * 1-based; load-more raises it before sending, and the handler lowers it again when a later
     * page comes back null or with a code other than "0000".
     */
    private int pageIndex_dese = 1;
    /** 下拉刷新布局控件 */
    private SwipeRefreshLoadLayout swipeRefreshLoadLayout;
    /**
     * Held strongly for toasts, resources and requests, while the handler checks mMainActivity
     * before acting on a reply.
     */
    private Activity activity;
    /** 是否已没有更多数据 */
    private boolean nodataFlag = false;
    private RelativeLayout linearLayout;

    private WeakReference<Activity> mMainActivity; // 弱引用 Activity

    /**
     * Passed to RequestFromService in loadData; replies are read from msg.obj as a ResponseBean
     * and routed on msg.what.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            // Once the Activity has been collected, every reply is dropped without touching any
            // views.
            Activity mainActivity = mMainActivity.get();

            if (mainActivity != null) {

                switch (msg.what) {
                    // Matches the idCode that requestNet passes to loadData.
                    case 302:
                        // 查询我的动态
                        ResponseBean data = (ResponseBean) msg.obj;
                        // A failed load-more steps back so the same page can be asked again. A
                        // null response on the first page counts as "no more data" and the empty
                        // layout replaces the list.
                        if (pageIndex_dese > 1 && (data == null || !"0000".equals(data.getCode()))) {
                            // Example: a request for page 3 returns null, so the index drops to 2
                            // and nodataFlag stays false; the next load-more asks for page 3
                            // again.
                            pageIndex_dese--;
                        } else if (data == null) {
                            Toast.makeText(activity, "没有更多数据", Toast.LENGTH_SHORT).show();
                            nodataFlag = true;
                            if (pageIndex_dese == 1) {
                                swipeRefreshLoadLayout.setVisibility(View.GONE);
                                linearLayout.setVisibility(View.VISIBLE);
                            }else {
                                swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                                linearLayout.setVisibility(View.GONE);
                            }
                        }
                        // 判断网络请求返回的code
                        else if ("0000".equals(data.getCode())) {
                            // The record is checked as a raw string; on page 1 an empty record
                            // shows the empty layout, on later pages it stops further load-more
                            // until a refresh.
                            if ( data.getRecord()==null ||  "[]".equals(data.getRecord()) || "[null]".equals(data.getRecord()) ||
                                     "".equals( data.getRecord())){
                                if (pageIndex_dese == 1) {
                                    swipeRefreshLoadLayout.setVisibility(View.GONE);
                                    linearLayout.setVisibility(View.VISIBLE);
                                }else {
                                    Toast.makeText(activity, "没有更多数据", Toast.LENGTH_SHORT).show();
                                    swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                                    linearLayout.setVisibility(View.GONE);
                                    nodataFlag = true;
                                }
                            }else {
                                processMeMyDynamicResponse2(data);
                            }

                        } else {
                            // Only page 1 reaches this branch, because a non-"0000" code on a
                            // later page is caught by the first test.
                            Toast.makeText(activity, "没有更多数据", Toast.LENGTH_SHORT).show();
                            nodataFlag = true;
                            if (pageIndex_dese == 1) {
                                swipeRefreshLoadLayout.setVisibility(View.GONE);
                                linearLayout.setVisibility(View.VISIBLE);
                            }else {
                                swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                                linearLayout.setVisibility(View.GONE);
                            }
                        }

                        // 下拉刷新，停止动画效果
                        if (pageIndex_dese == 1) {
                            // Only a page-1 reply stops the pull-to-refresh animation.
                            swipeRefreshLoadLayout.setRefreshing(false);
                        }

                        break;

                    default:
                        break;
                }

            }

            return false;
        }

    });


    /**
     * Sets up the activity field, the weak reference and the list before onCreateView runs, which
     * reads activity when it builds the layout manager and the request.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        mMainActivity = new WeakReference<>(activity);
        dynamicDatas = new ArrayList<>();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment2,container,false);
        swipeRefreshLoadLayout = (SwipeRefreshLoadLayout) view.findViewById(R.id.mine_fragment2_swipe);
        recyclerView = (RecyclerView) view.findViewById(R.id.mine_fragment2_recycler);
        linearLayout = (RelativeLayout) view.findViewById(R.id.nodatayet);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        //监听下拉刷新事件

        swipeRefreshLoadLayout.setOnRefreshListener(new SwipeRefreshLoadLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onMYRefresh();
            }
        });
        //监听加载更多事件
        swipeRefreshLoadLayout.setLoadMoreListener(new SwipeRefreshLoadLayout.LoadMoreListener() {
            @Override
            public void loadMore() {
                onLoadMore();
            }
        });
        swipeRefreshLoadLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Stays hidden until the first reply decides between the list and the empty layout.
        swipeRefreshLoadLayout.setVisibility(View.GONE);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item, the first one included, gets the same top offset, taken from an
                // integer resource and used as pixels.
                outRect.top = activity.getResources().getInteger(R.integer.recycler_top);
            }
        });

        // A recreated view starts again from the first page.
        nodataFlag = false;
        pageIndex_dese = 1;
        requestNet();
        addListener();

        return view;
    }


    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void onStart() {
        super.onStart();
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    public void onStop() {
        super.onStop();
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onDetach() {
        super.onDetach();
    }

    /**
     * dynamicDatas gets a new empty list; the adapter is only given it when a reply reaches
     * initDesePersonalDatas.
     */
    public void onMYRefresh() {
        dynamicDatas = new ArrayList<>();
        nodataFlag = false;
        pageIndex_dese = 1;
        requestNet();
    }

    /**
     * Example: page 2 returns "[]", nodataFlag becomes true, and every later load-more does
     * nothing until onMYRefresh clears the flag.
     */
    public void onLoadMore() {
        if (!nodataFlag) {
            pageIndex_dese++;
            requestNet();
        }
    }

    private void addListener() {
        // Each scroll event posts a Boolean, so EventBus subscribers receive it by the type
        // Boolean.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                boolean b = AttachUtil.isRecyclerViewAttach(recyclerView);
                //通过事件总线发布列表是否位于顶部
                EventBus.getDefault().post(b);
            }
        });
    }


    /**
     * 请求网络
     */
    private void requestNet() {
        RequestBean item = new RequestBean();
        String userId = UserHelper.getUserId(activity);
        try {
            // The body carries userId, the current page index and the page size.
            item.setData(new JSONObject().put("userId", userId).put("pageIndex", this.pageIndex_dese)
                    .put("pageSize", this.PAGE_SIZE));
        } catch (JSONException e) {
            // A failed body build shows a toast and sends nothing, so the handler never sees this
            // page.
            ProgressDialogUtil.dismissProgressDialog();
            Toast.makeText(activity, "请求的数据包装失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Id 302 routes the reply to the matching case in the handler.
        loadData(item, userId, Const.ME_QUERY_MY_DYNAMIC_URL,
                302);
    }

    /**
     * 请求服务器数据
     */
    private void loadData(RequestBean item, String userId, String url, int idCode) {
        // The URL and user id are set on the request before RequestFromService is created with the
        // handler.
        item.setServiceURL(url);
        item.setUserId(userId);
        RequestFromService requestFromService = new RequestFromService(
                this.handler, item, idCode);
        requestFromService.execute();
    }


    /**
     * 返回查询我的动态的响应数据
     *
     * @param data
     */
    private void processMeMyDynamicResponse2(ResponseBean data) {
        // The handler calls this only when the code is "0000", so from there the parsing branch
        // always runs.
        if (!"0000".equals(data.getCode())) {
            Toast.makeText(activity, data.getMsg(), Toast.LENGTH_SHORT).show();
        } else {
            try {
                String jsonStr = data.getRecord();
                // If the record is not a JSON array, the exception is only printed and the list
                // stays as it was.
                JSONArray jsonData = new JSONArray(jsonStr);
                initDesePersonalDatas(jsonData.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化动态列表数据
     *
     * @param jsonStr
     * @throws JSONException
     */
    private void initDesePersonalDatas(String jsonStr) throws JSONException {
        // The list is shown before parsing, so a reply that yields no items still hides the empty
        // layout.
        swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.GONE);
        // Example: page 1 returns 20 items and page 2 returns 5, so the list holds 25 items after
        // the second reply.
        if (pageIndex_dese == 1) {
            dynamicDatas = new ArrayList<>();
        }
        if (!TextUtils.isEmpty(jsonStr) && !"[]".equals(jsonStr)) {
            Type listType = new TypeToken<ArrayList<CircleDynamicDetail>>() {
            }.getType();
            Gson gson = new GsonBuilder().create();

            if (pageIndex_dese == 1) {
                dynamicDatas = gson.fromJson(jsonStr, listType);
            } else {
                ArrayList<CircleDynamicDetail> data = gson.fromJson(jsonStr, listType);
                dynamicDatas.addAll(data);
            }
        }
        // An empty result neither creates nor updates the adapter, so the RecyclerView keeps
        // whatever it showed before.
        if (dynamicDatas.size() > 0) {
            if (deSeAdapter == null) {
                this.deSeAdapter = new PlazaAdapter(activity,dynamicDatas);
                recyclerView.setAdapter(this.deSeAdapter);
            } else {
                deSeAdapter.setDatas(dynamicDatas);
                // Attaches the adapter again if the RecyclerView no longer holds it.
                if (recyclerView.getAdapter() != deSeAdapter) {
                    recyclerView.setAdapter(deSeAdapter);
                }
                deSeAdapter.notifyDataSetChanged();
            }
        }
    }

}
