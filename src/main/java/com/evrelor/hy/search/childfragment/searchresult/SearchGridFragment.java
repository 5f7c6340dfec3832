/*
 * Shows search results for the tag id read from the "sArgs" argument as a three-column grid, with
 * pull-to-refresh and load-more paging. onCreateView connects the swipe layout to onMYRefresh and
 * onLoadMore and sends the first requestNet. Each request carries pageIndex_d, and the handler
 * reads that same field when message 55 arrives to choose between replacing the list, appending to
 * it, or showing the no-data view. Parsed items go into datas, and refreshUI passes that list to
 * an adapter it creates on first use. nodataFlag is set once a later page comes back empty, which
 * blocks further load-more requests until a refresh clears it.
 */
package com.evrelor.hy.search.childfragment.searchresult;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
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
import com.evrelor.hy.listener.HidingScrollListener;
import com.evrelor.hy.networkutils.NetService;
import com.evrelor.hy.populartopics.adapter.PopTopicGridAdapter;
import com.evrelor.hy.search.childfragment.SearchTagAndCircleActivity;
import com.mimevio.activity.personal.yuan.ToastUtil;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.loading.LoadingView;
import com.zfeng.swiperefreshload.SwipeRefreshLoadLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SearchGridFragment extends Fragment {
    public static final String sFragment = "datas";
    /**
     * Only the handler reads this weak reference, and it drops replies once the activity has been
     * collected; every other method uses the strong activity field below.
     */
    private WeakReference<SearchTagAndCircleActivity> mMainActivity;
    private SearchTagAndCircleActivity activity;

    private SwipeRefreshLoadLayout swipeRefreshLoadLayout;
    private RecyclerView recyclerView;
    private RelativeLayout linearLayout;
    private LoadingView loadingView;
    private PopTopicGridAdapter gridAdapter;
    private int tagId;
    private String userId;
    /**
     * Stays null until a first page is parsed or setDatas is called, which is why getDatas
     * substitutes an empty list.
     */
    private List<CircleDynamicDetail> datas = null;
    /**
     * 1-based page number. Every request sends it, and the handler reads it again to tell page 1
     * (replace the list or show the no-data view) from a later page (append or show the end
     * toast).
     */
    private int pageIndex_d = 1;
    /**
     * Only setDatas reads this, to turn a list length back into a page count; requests do not send
     * it.
     */
    private int PAGE_SIZE = 20;
    private boolean nodataFlag = false;//已无更多数据时为 true



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException under any other activity. Arguments must be set
        // before attach, because the tag id read here is reused by every request.
        mMainActivity = new WeakReference<SearchTagAndCircleActivity>(
                (SearchTagAndCircleActivity) activity);
        this.activity = (SearchTagAndCircleActivity) activity;
        userId = UserHelper.getUserId(activity);
        tagId = getArguments().getInt("sArgs");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trend_gridlayout, container, false);
        swipeRefreshLoadLayout = (SwipeRefreshLoadLayout) view.findViewById(R.id.trend_gridswipe);
        recyclerView = (RecyclerView) view.findViewById(R.id.trend_gridrecycler);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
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

        // Until the first reply arrives the grid is hidden and the no-data view is shown, so a
        // first page that fails leaves this state as it is.
        swipeRefreshLoadLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.VISIBLE);
        swipeRefreshLoadLayout.setProgressViewOffset(true, 0, 180);
        recyclerView.setOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                activity.hideRelativeLayout();
            }

            @Override
            public void onShow() {
                activity.showRelativeLayout();
            }
        });

        // Requests whatever page pageIndex_d holds, which is 1 on a new fragment; this runs again
        // each time the view is created.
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

    private void requestNet() {
        NetService netService = NetService.getInstance();
        // Replies come back through the handler passed here, and only message 55 is acted on.
        netService.requestSearchResultData(handler,pageIndex_d,tagId,activity);
    }
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Once the activity has been collected the message is ignored completely, including
            // the calls that stop the refresh and load-more indicators.
            final SearchTagAndCircleActivity mainActivity = mMainActivity.get();
            if (mainActivity != null) {
                switch (msg.what) {
                    case 55://搜索结果网络数据返回
                        loadingView.dismiss();
                        ResponseBean data = (ResponseBean) msg.obj;
                        // A null body counts as an empty page: on page 1 the no-data view is
                        // shown, and on a later page nodataFlag marks the end of the results.
                        if (data == null) {
                            if (pageIndex_d == 1) {
                                linearLayout.setVisibility(View.VISIBLE);
                                swipeRefreshLoadLayout.setVisibility(View.GONE);
                            } else {
                                //恭喜您已刷至最底部！
                                nodataFlag = true;
                                swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                                linearLayout.setVisibility(View.GONE);
                                Toast.makeText(activity, "没有更多数据", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Only code "0000" counts as success, and a null or "[]" record is
                            // handled the same way as a null body.
                            if ("0000".equals(data.getCode())) {
                                try {
                                    if (data.getRecord() != null && !"[]".equals(data.getRecord())) {
                                        swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                                        linearLayout.setVisibility(View.GONE);
                                        initResponseDatas(data.getRecord());
                                    } else {
                                        //恭喜您已刷至最底部！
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
                                } catch (JSONException e) {
                                    // A parse failure on a later page shows the end toast but
                                    // leaves nodataFlag false and pageIndex_d unchanged, so the
                                    // next load-more asks for the following page.
                                    e.printStackTrace();
                                    if (pageIndex_d == 1) {
                                        linearLayout.setVisibility(View.VISIBLE);
                                        swipeRefreshLoadLayout.setVisibility(View.GONE);
                                    } else {
                                        swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                                        linearLayout.setVisibility(View.GONE);
                                        Toast.makeText(activity, "没有更多数据", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else if (pageIndex_d == 1) {
                                linearLayout.setVisibility(View.VISIBLE);
                                swipeRefreshLoadLayout.setVisibility(View.GONE);
                            } else {
                                // A non-success code on a later page rolls back the page number so
                                // load-more retries it. For example, a failed page 3 sets
                                // pageIndex_d back to 2, and the next load-more sends 3 again.
                                pageIndex_d--;
                                swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                                linearLayout.setVisibility(View.GONE);
                            }
                        }
                        // Every path through message 55 reaches these two calls, so both
                        // indicators stop whatever the outcome.
                        swipeRefreshLoadLayout.setRefreshing(false);
                        swipeRefreshLoadLayout.setLoadMore(false);
                        break;
                    default:
                        break;
                }
            }
            // Returning false lets the Handler also run its own handleMessage, which is the empty
            // default here.
            return false;
        }
    });

    private void initResponseDatas(String record) throws JSONException {
        // Page 1 always starts a fresh list, so a refresh drops earlier pages; the empty list
        // survives only when the record string is empty.
        if (pageIndex_d == 1)
            datas = new ArrayList<>();

        String content = record;
        if (!TextUtils.isEmpty(content)) {
            Gson gson = new GsonBuilder().create();
            if (pageIndex_d == 1) {

                datas = gson.fromJson(content, new TypeToken< ArrayList<CircleDynamicDetail>>() {
                }.getType());
            }else{
                // Later pages append to the existing list, which relies on datas being non-null,
                // as it is after page 1 or setDatas has filled it.
                ArrayList<CircleDynamicDetail> tmp = gson.fromJson(content, new TypeToken<ArrayList<CircleDynamicDetail>>() {
                }.getType());
                datas.addAll(tmp);
            }
        }

        // Runs even when the record string was empty.
        refreshUI();
    }
    /**
     * Called by pull-to-refresh. It clears the end marker and asks for page 1, whose reply
     * replaces the whole list.
     */
    public void onMYRefresh() {
        nodataFlag = false;
        pageIndex_d = 1;
        requestNet();
    }

    /**
     * pageIndex_d is raised before sending so that the handler sees the page it asked for. Once
     * nodataFlag is set, only a toast is shown and the load-more indicator is stopped.
     */
    public void onLoadMore() {
        if (!nodataFlag) {
            pageIndex_d++;
            requestNet();
        } else {
            ToastUtil.show(activity, "没有更多数据");
            swipeRefreshLoadLayout.setLoadMore(false);
        }
    }
    private void refreshUI() {
        swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
        // The adapter is built on the first successful page; after that it only receives the
        // current list reference.
        if (gridAdapter == null) {
            gridAdapter = new PopTopicGridAdapter(activity, datas, false);
            recyclerView.setAdapter(gridAdapter);
        } else {
            gridAdapter.setDatas(datas);
        }
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the list from outside and returns it. A null list sets datas to null and returns a
     * new empty list, leaving pageIndex_d and the adapter as they were. gridAdapter is used
     * without a null check, so refreshUI must already have built it.
     */
    public List<CircleDynamicDetail> setDatas(List<CircleDynamicDetail> list){
        if(list != null && list.size()!=0){
            swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        datas = list;
        if (datas == null) {
            return new ArrayList<>();
        }
        // 按已有条数计算已加载的页数
        pageIndex_d = datas.size() == 0 ? 1 : datas.size() / PAGE_SIZE + (datas.size() % PAGE_SIZE != 0 ? 1 : 0);
        gridAdapter.setDatas(datas);
        gridAdapter.notifyDataSetChanged();
        return datas;
    }
    public List<CircleDynamicDetail> getDatas(){
        // The fallback is a new list that is not stored in datas, so adding to it does not change
        // the fragment.
        return datas == null ? new ArrayList<CircleDynamicDetail>() : datas;
    }
}
