/*
 * Shows the current user's posts as a three-column grid, fetched a page at a time through
 * NetService. Pull-to-refresh resets pageIndex to 1 and load-more raises it; both call requestNet.
 * The reply arrives on handler, which either passes the JSON record to initDatas or updates
 * pageIndex, nodataFlag and the empty-state views. dynamicDatas is the one list given to the
 * adapter: replaced on page 1 and extended on later pages. Every scroll posts to the EventBus
 * whether the grid is attached at its top.
 */
package com.evrelor.hy.personal.childfragment;

import android.app.Activity;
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
import com.evrelor.hy.R;
import com.evrelor.hy.bean.CircleDynamicDetail;
import com.evrelor.hy.networkutils.NetService;
import com.evrelor.hy.personal.adapter.Fragment1Adapter;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.utils.UserHelper;
import com.zfeng.swiperefreshload.SwipeRefreshLoadLayout;

import de.greenrobot.event.EventBus;

import github.chenupt.dragtoplayout.AttachUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的动态（图片）
 */
public class Fragment1 extends Fragment {

    private Fragment1Adapter fragment1Adapter = null;
    private RecyclerView recyclerView;
    private List<CircleDynamicDetail> dynamicDatas;
    /**
     * The page currently asked for, starting at 1; the handler lowers it again when a later page
     * fails.
     */
    private int pageIndex = 1;
    /** 下拉刷新布局控件 */
    private SwipeRefreshLoadLayout swipeRefreshLoadLayout;
    private Activity activity;
    /** 是否已没有更多数据 */
    private boolean nodataFlag = false;
    private RelativeLayout linearLayout;

    private WeakReference<Activity> mMainActivity; // 弱引用 Activity

    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Replies that arrive after the activity is gone, or that carry any what other than
            // 301, are ignored.
            Activity mainActivity = mMainActivity.get();
            if (mainActivity != null && msg.what == 301) {
                // 查询我的动态
                ResponseBean data = (ResponseBean) msg.obj;
                // A reply counts as data only with code 0000 and a record that is not null, empty,
                // [] or [null].
                if (data != null && "0000".equals(data.getCode()) && data.getRecord() != null
                        && !"[]".equals(data.getRecord()) && !"[null]".equals(data.getRecord())
                        && !"".equals(data.getRecord())) {
                    initDatas(data.getRecord());
                } else if (pageIndex > 1 && (data == null || !"0000".equals(data.getCode()))) {
                    pageIndex--;
                } else {
                    // Reached by an empty but successful reply, or by any failure on page 1;
                    // either way, load-more stops asking until the next refresh clears the flag.
                    nodataFlag = true;
                    if (pageIndex == 1) {
                        swipeRefreshLoadLayout.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(activity, "没有更多数据", Toast.LENGTH_SHORT).show();
                    }
                }
                // Both spinners stop after every reply with what 301, whichever branch ran.
                swipeRefreshLoadLayout.setRefreshing(false);
                swipeRefreshLoadLayout.setLoadMore(false);
            }
            return false;
        }
    });

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        mMainActivity = new WeakReference<>(activity);
        // The list is created here, before onCreateView builds the adapter around it; later pages
        // go into this same list before notifyDataSetChanged.
        dynamicDatas = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment1, container, false);
        swipeRefreshLoadLayout = (SwipeRefreshLoadLayout) view.findViewById(R.id.mine_fragment1_swipe);
        recyclerView = (RecyclerView) view.findViewById(R.id.mine_fragment1_recycler);
        linearLayout = (RelativeLayout) view.findViewById(R.id.nodatayet);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        fragment1Adapter = new Fragment1Adapter(activity, dynamicDatas);
        recyclerView.setAdapter(fragment1Adapter);

        swipeRefreshLoadLayout.setOnRefreshListener(new SwipeRefreshLoadLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                nodataFlag = false;
                pageIndex = 1;
                requestNet();
            }
        });
        swipeRefreshLoadLayout.setLoadMoreListener(new SwipeRefreshLoadLayout.LoadMoreListener() {
            @Override
            public void loadMore() {
                if (!nodataFlag) {
                    pageIndex++;
                    requestNet();
                } else {
                    // With no more data, the load-more spinner is just stopped and pageIndex stays
                    // as it is.
                    swipeRefreshLoadLayout.setLoadMore(false);
                }
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //通过事件总线发布列表是否位于顶部
                EventBus.getDefault().post(AttachUtil.isRecyclerViewAttach(recyclerView));
            }
        });
        // The swipe layout stays hidden until initDatas shows it with the first data, and the
        // first page is requested straight away.
        swipeRefreshLoadLayout.setVisibility(View.GONE);
        nodataFlag = false;
        pageIndex = 1;
        requestNet();
        return view;
    }

    /**
     * 请求网络
     */
    private void requestNet() {
        NetService.getInstance().requestMeSquareThuData(handler, String.valueOf(pageIndex),
                UserHelper.getUserId(activity), activity);
    }

    /**
     * 第一页替换列表，之后的页追加
     */
    private void initDatas(String jsonStr) {
        List<CircleDynamicDetail> datas;
        try {
            Gson gson = new GsonBuilder().create();
            // If the JSON cannot be parsed, the method returns and leaves the current list and
            // views unchanged.
            datas = gson.fromJson(jsonStr, new TypeToken<ArrayList<CircleDynamicDetail>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (pageIndex == 1) {
            dynamicDatas.clear();
        }
        dynamicDatas.addAll(datas);
        swipeRefreshLoadLayout.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.GONE);
        fragment1Adapter.notifyDataSetChanged();
    }
}
