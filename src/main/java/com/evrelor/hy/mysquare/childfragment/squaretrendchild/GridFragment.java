/*
 * Shows a paged three-column grid of CircleDynamicDetail items inside a pull-to-refresh layout,
 * with a placeholder view shown instead when there is nothing to display. Pull-to-refresh resets
 * to page 1 and load-more advances pageIndex_d; both go through requestNet, whose reply comes back
 * to handler as message 55. The handler picks grid or placeholder from the reply and the current
 * page, and on success initResponseDatas replaces or appends datas before refreshUI pushes it to
 * the adapter. pageIndex_d, nodataFlag and datas are the state these steps share. Outside code can
 * also install a list through setDatas, which recomputes the page number from the list's size.
 */
package com.evrelor.hy.mysquare.childfragment.squaretrendchild;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.evrelor.hy.mysquare.adapter.SquareTrendGridAdapter;
import com.mimevio.activity.personal.yuan.ToastUtil;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.request.RequestFromService;
import com.mimevio.utils.Const;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.loading.LoadingView;
import com.zfeng.swiperefreshload.SwipeRefreshLoadLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GridFragment extends Fragment {

    public static final String sFragment="datas";
    private WeakReference<MainActivity> mMainActivity;
    private SwipeRefreshLoadLayout swipeRefreshLoadLayout;
    private MainActivity activity;
    private RecyclerView recyclerView;
    private SquareTrendGridAdapter gridAdapter;
    /**
     * The list the grid displays. It is replaced wholesale on page 1 or by setDatas and appended
     * to on later pages. After a page-1 reply it is a different object from the one the adapter
     * was built with, so refreshUI must hand the new list over.
     */
    private List<CircleDynamicDetail> datas=null;
    /**
     * 1-based page of the request in flight. onLoadMore bumps it before sending and the handler
     * may step it back, so whenever a reply arrives this field names the page that reply is for.
     */
    private int pageIndex_d=1;
    private String userId;
    /**
     * Set when a later page comes back null or empty. While it is set, onLoadMore only shows a
     * toast; only onMYRefresh clears it.
     */
    private boolean nodataFlag = false;
    private LoadingView loadingView;
    /**
     * Sent as pageSize in every request, and used by setDatas to turn a list length back into a
     * page count.
     */
    private int PAGE_SIZE = 18;//pageSize
    private RelativeLayout linearLayout;

    /**
     * Only msg.what 55, the code requestNet registers, is handled; msg.obj is cast to
     * ResponseBean, so any other object type under that code would throw here.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            MainActivity mainActivity=mMainActivity.get();
            // If the activity has been collected, the reply is dropped without touching views, and
            // the refresh and load-more indicators are left running.
            if (mainActivity==null){
                return false;
            }
            ResponseBean data = null;
            switch (msg.what) {
                case 55://动态主页
                    data = (ResponseBean) msg.obj;
                    // A null reply on a later page blocks further load-more but does not step
                    // pageIndex_d back, unlike the error-code branch below.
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
                        // Only "0000" is treated as success. Any other code shows the placeholder
                        // on page 1; on a later page the grid stays and the page is stepped back.
                        if ("0000".equals(data.getCode())) {
                            try {
                                // Both a missing record and the literal text "[]" count as an
                                // empty page; anything else goes on to parsing.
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
                                    // Non-empty page: the grid is shown before parsing, and the
                                    // parsed items are then merged in by initResponseDatas.
                                    swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
                                    linearLayout.setVisibility(View.GONE);
                                    // 根据date的key-value将其转变为我们自己定义的实体类
                                    initResponseDatas(data.getRecord());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A parse failure on a later page leaves pageIndex_d advanced and
                                // nodataFlag clear. For example, after page 2 fails to parse, the
                                // next load-more requests page 3.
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
                            // Undoes onLoadMore's increment so the same page is asked for again.
                            // For example, page 3 fails, the page drops back to 2, and the next
                            // load-more sends 3 again; nodataFlag stays false.
                            pageIndex_d--;
                        }
                    }
                    // Reached by every message 55 that passed the activity check, so both
                    // indicators stop whichever branch ran.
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
        // The weak reference is read only by the handler's check; the rest of the class uses the
        // strong activity field. The cast requires a MainActivity host and throws
        // ClassCastException for any other.
        mMainActivity=new WeakReference<MainActivity>((MainActivity) activity);
        this.activity=(MainActivity)activity;
        // userId is read once at attach time and then sent in every request body.
        userId= UserHelper.getUserId(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.trend_gridlayout,container,false);
        swipeRefreshLoadLayout=(SwipeRefreshLoadLayout)view.findViewById(R.id.trend_gridswipe);
        recyclerView=(RecyclerView)view.findViewById(R.id.trend_gridrecycler);
        recyclerView.setLayoutManager(new GridLayoutManager(activity,3));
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
        swipeRefreshLoadLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The grid starts hidden with the placeholder showing. No request is sent here, so items
        // appear only after onMYRefresh or setDatas.
        swipeRefreshLoadLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.VISIBLE);
        swipeRefreshLoadLayout.setProgressViewOffset(true, 0, 180);
        loadingView.dismiss();
        // The adapter is built on this empty list; later lists reach it through
        // gridAdapter.setDatas.
        datas=new ArrayList<>();
        gridAdapter=new SquareTrendGridAdapter(activity,datas,true);
        recyclerView.setAdapter(gridAdapter);
        // Scroll direction hides or shows a layout in the activity's square fragment child. This
        // relies on activity still being set when scrolling happens.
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
                // Every cell gets 5 px of spacing on its left and bottom; Rect offsets are in
                // pixels, not dp.
                outRect.left=5;
                outRect.bottom=5;
             }
        });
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

    private void requestNet(){
        RequestBean item = new RequestBean();
        JSONObject jsonObject = new JSONObject();
        try {
            // If building the body throws, the exception is only printed, and the request still
            // goes out with whatever fields were already put.
            jsonObject.put("pageIndex",pageIndex_d).put("userId", userId).put("pageSize",PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        item.setData(jsonObject);
        item.setServiceURL(Const.MAIN_VIEW_DYNAMIC);
        item.setUserId(UserHelper.getUserId(activity));
        // The code 55 ties the reply to the handler case above.
        RequestFromService getDate = new RequestFromService(handler, item,
                55);
        getDate.execute();
    }

    private void initResponseDatas(String date) throws JSONException {

        Gson gson = new GsonBuilder().create();
        if(pageIndex_d==1){
            //第一次下拉刷新，用新数据替换数据集合
            datas=gson.fromJson(date, new TypeToken<ArrayList<CircleDynamicDetail>>() {
            }.getType());
        }else{
            //下拉加载更多,后台有数据,添加到数据集合
            ArrayList<CircleDynamicDetail> tmp=gson.fromJson(date, new TypeToken<ArrayList<CircleDynamicDetail>>() {
            }.getType());
            // New items go after the existing ones, so the grid shows pages in the order they were
            // loaded.
            datas.addAll(tmp);
        }
        /*********更新界面***********/
        refreshUI();
    }

    public void onMYRefresh() {//下拉刷新，重新拿数据
        nodataFlag = false;
        // datas is kept until the reply arrives. A page-1 success replaces it; a page-1 failure
        // leaves the old items in the hidden grid behind the placeholder.
        pageIndex_d=1;
        requestNet();
    }

    public void onLoadMore(){//下拉加载更多.
        if (!nodataFlag) {
            // The page is advanced before the request and stepped back if the reply has an
            // error code.
            ++pageIndex_d;
            requestNet();//请求后台数据
        } else {
            // No request is sent, so the load-more indicator is stopped here, since no reply will
            // come to stop it.
            ToastUtil.show(activity, "没有更多数据");
            swipeRefreshLoadLayout.setLoadMore(false);
        }
    }

    /**
     * 更新界面
     */
    private void refreshUI() {
        // Only the grid is made visible; hiding the placeholder is left to the caller, which the
        // handler has already done.
        swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
        gridAdapter.setDatas(datas);
        gridAdapter.notifyDataSetChanged();
    }
    /**
     * A null or empty list leaves the current visibility unchanged.
     */
    public List<CircleDynamicDetail> setDatas(List<CircleDynamicDetail> list) {
        if(list != null && list.size()!=0){
            swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
        }
        datas=list;
        // For null, the field becomes null, the adapter is not updated, and the caller gets a
        // fresh empty list.
        if( datas==null) return new ArrayList<>();
        else{
            if(datas.size()==0)pageIndex_d=1;
            else  pageIndex_d=datas.size()/PAGE_SIZE+((datas.size()%PAGE_SIZE)==0?0:1)  ;//计算当前第几页
            gridAdapter.setDatas(datas);
            gridAdapter.notifyDataSetChanged();
        }
        return datas;
    }
}
