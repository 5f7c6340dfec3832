/*
 * Shows search results for the tag id read from the "sArgs" argument as a vertical list with a 30
 * px gap above each item, with pull-to-refresh and load-more paging. onCreateView connects the
 * swipe layout to onMYRefresh and onLoadMore and sends the first requestNet. pageIndex_d is both
 * sent with each request and read back by the handler on message 55, which decides whether to
 * replace the list, append to it, or show the no-data view. refreshUI and setDatas both pass datas
 * to a PlazaWithHeaderAdapter. setDatas creates that adapter when needed, so it works even before
 * any page has loaded. nodataFlag, set when a later page comes back empty, blocks load-more until
 * a refresh.
 */
package com.evrelor.hy.search.childfragment.searchresult;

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
import com.evrelor.hy.listener.HidingScrollListener;
import com.evrelor.hy.networkutils.NetService;
import com.evrelor.hy.plaza.adapter.PlazaWithHeaderAdapter;
import com.evrelor.hy.search.childfragment.SearchTagAndCircleActivity;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.loading.LoadingView;
import com.zfeng.swiperefreshload.SwipeRefreshLoadLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SearchLinearFragment extends Fragment {
    private int tagId;
    private String userId;

    /**
     * Only the handler reads this reference, to skip replies once the activity is gone; the other
     * methods use the typed activity field.
     */
    private WeakReference<Activity> activityWeakReference;
    private SearchTagAndCircleActivity activity;

    private SwipeRefreshLoadLayout swipeRefreshLoadLayout;
    private RecyclerView recyclerView;
    private RelativeLayout linearLayout;
    private LoadingView loadingView;
    private PlazaWithHeaderAdapter plazaAdapter;
    /**
     * Stays null until a first page is parsed or setDatas is called, which is why getDatas falls
     * back to an empty list.
     */
    private List<CircleDynamicDetail> datas = null;
    /**
     * 1-based page number sent with each request and read again by the handler to tell page 1 from
     * later pages.
     */
    private int pageIndex_d = 1;
    /**
     * Only setDatas reads this, to derive the loaded page count from a list length.
     */
    private int PAGE_SIZE = 20;
    private boolean nodataFlag = false;//已无更多数据时为 true


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activityWeakReference = new WeakReference<Activity>(activity);
        // The cast requires a SearchTagAndCircleActivity host. The tag id needs arguments to be
        // set before attach, and every request reuses it.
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
        View view = inflater.inflate(R.layout.trend_linearlayout,container,false);
        swipeRefreshLoadLayout = (SwipeRefreshLoadLayout) view.findViewById(R.id.trend_swipe);
        recyclerView = (RecyclerView) view.findViewById(R.id.trend_recyclerview);
        linearLayout = (RelativeLayout) view.findViewById(R.id.nodatayet);
        loadingView = (LoadingView) view.findViewById(R.id.loading);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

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
        // Both the list and the no-data view start hidden, and the handler reveals one of them
        // once message 55 arrives.
        swipeRefreshLoadLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the top edge is set, so every item, including the first, gets 30 px of
                // space above it and none below.
                outRect.top = 30;
            }
        });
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

        // Requests the page held in pageIndex_d, which is 1 for a new fragment; this repeats each
        // time the view is created.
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
        // The reply is delivered to the handler passed here, which acts only on message 55.
        netService.requestSearchResultData(handler,pageIndex_d,tagId,activity);
    }
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // If the activity has been collected, nothing below runs, including the calls that
            // stop the indicators.
            final Activity mainActivity = activityWeakReference.get();
            if (mainActivity != null) {
                switch (msg.what) {
                    case 55://搜索结果网络数据返回
                        loadingView.dismiss();
                        ResponseBean data = (ResponseBean) msg.obj;
                        // A null body counts as an empty page: on page 1 the no-data view is
                        // shown, and on a later page nodataFlag marks the end.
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
                            // Success requires code "0000", and a null or "[]" record falls back
                            // to the same handling as a null body.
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
                                    // On a later page a parse failure shows the end toast without
                                    // setting nodataFlag or rolling back pageIndex_d.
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
                            } else {
                                if (pageIndex_d == 1) {
                                    linearLayout.setVisibility(View.VISIBLE);
                                    swipeRefreshLoadLayout.setVisibility(View.GONE);
                                } else {
                                    // A failed later page only rolls back the page number and
                                    // leaves the list visible. For example, a failed page 4 sets
                                    // pageIndex_d to 3, so the next load-more sends 4 again.
                                    pageIndex_d--;
                                }
                            }
                        }
                        // Both indicators stop on every path through message 55.
                        swipeRefreshLoadLayout.setRefreshing(false);
                        swipeRefreshLoadLayout.setLoadMore(false);
                        break;
                    default:
                        break;
                }
            }
            // Returning false lets the Handler's own empty handleMessage run as well.
            return false;
        }
    });
    private void initResponseDatas(String record) throws JSONException {
        // A fresh list for page 1 means a refresh discards earlier pages; it remains only when the
        // record string is empty.
        if (pageIndex_d == 1)
            datas = new ArrayList<>();

        String content = record;
        if (!TextUtils.isEmpty(content)) {
            Gson gson = new GsonBuilder().create();
            if (pageIndex_d == 1) {

                datas = gson.fromJson(content, new TypeToken< ArrayList<CircleDynamicDetail>>() {
                }.getType());
            }else{
                ArrayList<CircleDynamicDetail> tmp = gson.fromJson(content, new TypeToken<ArrayList<CircleDynamicDetail>>() {
                }.getType());
                // Appending needs datas to be non-null, which page 1 or setDatas ensures first.
                datas.addAll(tmp);
            }
        }

        // Also runs when the record string was empty.
        refreshUI();
    }
    /**
     * Pull-to-refresh entry point: clears the end marker and requests page 1, whose reply replaces
     * the list.
     */
    public void onMYRefresh() {
        nodataFlag = false;
        pageIndex_d = 1;
        requestNet();
    }

    /**
     * After the last page, load-more sends no request and gives no message. Only a refresh resets
     * nodataFlag.
     */
    public void onLoadMore() {
        if (!nodataFlag) {
            // The increment comes before the request so that the handler reads the page number
            // that was actually requested.
            pageIndex_d++;
            requestNet();
        } else {
            swipeRefreshLoadLayout.setLoadMore(false);
        }
    }
    private void refreshUI() {
        swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
        // The adapter is created on the first successful page and afterwards only receives the new
        // list reference.
        if (plazaAdapter == null) {
            plazaAdapter = new PlazaWithHeaderAdapter(activity, datas);
            recyclerView.setAdapter(plazaAdapter);
        } else {
            plazaAdapter.setDatas(datas);
        }
        plazaAdapter.notifyDataSetChanged();
    }
    public List<CircleDynamicDetail> getDatas(){
        // Never returns null. The fallback list is new and is not stored, so changes to it do not
        // reach datas.
        return datas == null ? new ArrayList<CircleDynamicDetail>() : datas;
    }
    /**
     * Replaces the list from outside and returns it. A null list sets datas to null and returns a
     * new empty list, leaving pageIndex_d and the adapter unchanged.
     */
    public List<CircleDynamicDetail> setDatas(List<CircleDynamicDetail> list){
        if(list != null && list.size()!=0){
            swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
        }
        datas = list;
        if (datas == null) {
            return new ArrayList<>();
        }
        // 按已有条数计算已加载的页数
        pageIndex_d = datas.size() == 0 ? 1 : datas.size() / PAGE_SIZE + (datas.size() % PAGE_SIZE != 0 ? 1 : 0);
        if (plazaAdapter == null)
            plazaAdapter = new PlazaWithHeaderAdapter(activity, datas);
        plazaAdapter.setDatas(datas);
        // The adapter is attached again on every call, which also covers the case where it was
        // created just above and not yet set on the RecyclerView.
        recyclerView.setAdapter(plazaAdapter);
        plazaAdapter.notifyDataSetChanged();
        return datas;
    }

}
