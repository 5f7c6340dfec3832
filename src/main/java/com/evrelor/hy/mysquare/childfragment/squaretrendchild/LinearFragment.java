/*
 * Shows the same paged CircleDynamicDetail feed as a vertical list, and fetches the first page as
 * soon as its view is created. Requests go through NetService with the current pageIndex_d, and
 * the reply comes back to handler as message 55. The handler chooses list or placeholder, steps
 * the page back on an error code, and passes the record to initResponseDatas, which replaces or
 * appends datas before refreshUI hands it to the adapter. The adapter is built lazily on the first
 * parse and kept in a field across view recreations, so refreshUI also reattaches it to a new
 * RecyclerView. Pull-to-refresh empties datas and restarts at page 1; load-more advances the page
 * until nodataFlag blocks it.
 */
package com.evrelor.hy.mysquare.childfragment.squaretrendchild;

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
import com.evrelor.hy.MainActivity;
import com.evrelor.hy.R;
import com.evrelor.hy.bean.CircleDynamicDetail;
import com.evrelor.hy.listener.HidingScrollListener;
import com.evrelor.hy.mysquare.adapter.SquareTrendLinearAdapter;
import com.evrelor.hy.networkutils.NetService;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.loading.LoadingView;
import com.zfeng.swiperefreshload.SwipeRefreshLoadLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class LinearFragment extends Fragment{
    private SwipeRefreshLoadLayout swipeRefreshLoadLayout;
    private RecyclerView recyclerView;
    /**
     * Null until refreshUI first runs, which happens after the first reply that reaches
     * initResponseDatas.
     */
    private SquareTrendLinearAdapter linearAdapter=null;
    /**
     * Replaced by page-1 replies and by onMYRefresh, and appended to by later pages.
     */
    private List<CircleDynamicDetail> datas=null;
    /**
     * 1-based page of the request in flight. It is bumped by onLoadMore before sending and stepped
     * back by the handler on an error code.
     */
    private int pageIndex_d=1;
    private NetService netService;
    private String userId;
    /**
     * Set when a later page comes back null or empty. It blocks onLoadMore until onMYRefresh
     * clears it.
     */
    private boolean nodataFlag = false;
    private LoadingView loadingView;
    private WeakReference<MainActivity> mMainActivity;
    // 首页动态标识
    public final static  String sFlag = "mainpageLinear";
    private RelativeLayout linearLayout;

    private MainActivity activity;
    /**
     * Only what 55 is handled; any other message is ignored and returns false.
     */
    private Handler handler = new android.os.Handler(new android.os.Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // If the activity is gone, the message is dropped, and the loading view and the
            // indicators are left as they are.
            MainActivity mainActivity=mMainActivity.get();
            if (mainActivity==null){
                return false;
            }
            ResponseBean data = null;
            switch (msg.what) {
                case 55://动态主页
                    // Dismissed for every message 55, including null and error replies.
                    loadingView.dismiss();
                    data = (ResponseBean) msg.obj;
                    // A null reply on a later page blocks further load-more but keeps pageIndex_d
                    // advanced.
                    if (data == null) {
                        if(pageIndex_d==1){
                            //刚登陆进入动态页面标识,还未获取数据，给定的默认显示状态
                            linearLayout.setVisibility(View.VISIBLE);
                            swipeRefreshLoadLayout.setVisibility(View.GONE);
                        }else{
                            //点击第二页请求后台错误
                            nodataFlag = true;//后台已无更多数据
                            swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                            linearLayout.setVisibility(View.GONE);
                            Toast.makeText(activity, "没有更多数据", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Any code other than "0000" shows the placeholder on page 1; on a later
                        // page the list stays and the page is stepped back.
                        if ("0000".equals(data.getCode())) {
                            try {
                                if (data.getRecord() == null || "[]".equals(data.getRecord())){
                                    if(pageIndex_d==1){
                                        //刚登陆进入动态页面标识,还未获取数据，没有数据的默认显示状态
                                        linearLayout.setVisibility(View.VISIBLE);
                                        swipeRefreshLoadLayout.setVisibility(View.GONE);
                                    }else {
                                        //点击第二页碰到已经没有数据了的情况
                                        nodataFlag=true;//后台已无更多数据
                                        swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                                        linearLayout.setVisibility(View.GONE);
                                        Toast.makeText(activity,"没有更多数据",Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                                    linearLayout.setVisibility(View.GONE);
                                    // 根据date的key-value将其转变为我们自己定义的实体类
                                    initResponseDatas(data.getRecord());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if(pageIndex_d==1){
                                    //刚登陆进入动态页面标识,解析出错默认显示状态
                                    linearLayout.setVisibility(View.VISIBLE);
                                    swipeRefreshLoadLayout.setVisibility(View.GONE);
                                }else {
                                    //点击第二页解析出错
                                    swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                                    linearLayout.setVisibility(View.GONE);
                                    Toast.makeText(activity,"没有更多数据",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else if(pageIndex_d==1){
                            //刚登陆进入动态页面标识，后台返回错误信息
                            linearLayout.setVisibility(View.VISIBLE);
                            swipeRefreshLoadLayout.setVisibility(View.GONE);
                        }else{
                            // Undoes onLoadMore's increment. For example, page 4 fails, the page
                            // drops back to 3, and the next load-more retries 4.
                            pageIndex_d--;
                        }
                    }
                    // Stops both indicators after every handled reply, whichever branch ran.
                    swipeRefreshLoadLayout.setRefreshing(false);
                    swipeRefreshLoadLayout.setLoadMore(false);
                    break;
            }
            return false;
        }
    });



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The weak reference serves only the handler's check. The cast requires a MainActivity
        // host.
        mMainActivity=new WeakReference<MainActivity>((MainActivity) activity);
        this.activity=(MainActivity )activity;
        // userId is cached once here and passed with every request.
        userId = UserHelper.getUserId(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(com.evrelor.hy.R.layout.trend_linearlayout,container,false);
        swipeRefreshLoadLayout = (SwipeRefreshLoadLayout)view.findViewById(R.id.trend_swipe);
        recyclerView=(RecyclerView)view.findViewById(R.id.trend_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        linearLayout=(RelativeLayout)view.findViewById(R.id.nodatayet);
        loadingView=(LoadingView)view.findViewById(R.id.loading);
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
        // Both the list and the placeholder stay hidden until the first reply decides which one to
        // show.
        swipeRefreshLoadLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        swipeRefreshLoadLayout.setProgressViewOffset(true, 0, 180);
        recyclerView.setOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                activity.getSquareFragmentFragment().getChildFragment().hideRelativeLayout();
            }

            @Override
            public void onShow() {
                activity.getSquareFragmentFragment().getChildFragment().showRelativeLayout();
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                //offsets底部
                outRect.bottom =activity.getResources().getInteger(R.integer.recycler_top);
            }
        });
        // Starts with an empty list, then immediately requests the first page.
        nodataFlag = false;
        pageIndex_d=1;
        datas=new ArrayList<>();
        // No adapter is attached yet; the list stays empty until a reply reaches refreshUI.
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

    /**
     * 请求分页数据
     */
    private void requestNet() {
        netService = NetService.getInstance();
        // The reply is processed only if NetService posts it to handler with what 55.
        netService.requestDynamicData(handler, userId,
                pageIndex_d, activity);
    }

    /**
     * 加载首页分页数据
     *
     * @param date
     */
    private void initResponseDatas(String date) throws JSONException {
        // An empty string skips parsing, but refreshUI still runs, so the adapter is created or
        // refreshed with the current datas.
        if (!TextUtils.isEmpty(date)) {
            Gson gson = new GsonBuilder().create();
            if (pageIndex_d == 1) {
                // 第一次下拉刷新，释放数据集合，重新申请内存
                datas = gson.fromJson(date,
                        new TypeToken<ArrayList<CircleDynamicDetail>>() {
                        }.getType());
            } else {
                // 下拉加载更多,后台有数据,添加到数据集合
                ArrayList<CircleDynamicDetail> tmp = gson.fromJson(date,
                        new TypeToken<ArrayList<CircleDynamicDetail>>() {
                        }.getType());
                // New items go after the existing ones, keeping pages in load order.
                datas.addAll(tmp);
            }
        }
        /*********更新界面***********/
        refreshUI();
    }

    public void onMYRefresh() {//下拉刷新，重新拿数据
        nodataFlag = false;
        pageIndex_d=1;
        // The adapter still holds the previous list until the next refreshUI, so if the page-1
        // request fails, the old rows remain in the adapter.
        datas=new ArrayList<>();
        requestNet();
    }

    /**
     * 加载更多动态数据
     */
    public void onLoadMore(){//下拉加载更多.
        // Once nodataFlag is set, load-more sends no request until a pull-to-refresh clears it.
        if (!nodataFlag) {
            ++pageIndex_d;
            requestNet();//请求后台数据
        } else {
            // No toast is shown here; the load-more indicator is stopped because no request will
            // answer it.
            swipeRefreshLoadLayout.setLoadMore(false);
        }
    }

    /**
     * 更新界面
     */
    private void refreshUI() {
        swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
        // The first call builds the adapter on the current datas and attaches it.
        if(linearAdapter==null) {
            linearAdapter=new SquareTrendLinearAdapter(activity,datas,SquareTrendLinearAdapter.ChangeBg,true,sFlag) ;
            recyclerView.setAdapter(linearAdapter);
        }else {
            linearAdapter.setDatas(datas);
            // A recreated view has a new RecyclerView without an adapter, so the kept adapter is
            // attached to it again.
            if(recyclerView.getAdapter()!=linearAdapter){
                recyclerView.setAdapter(linearAdapter);
            }
        }

        linearAdapter.notifyDataSetChanged();
    }

    public List<CircleDynamicDetail> getDatas(){
         // Returns the live field when it is set, so callers see and modify the same list the
         // adapter may hold; for null it returns a new empty list.
         return datas==null?new ArrayList<>():datas;
    }
}
