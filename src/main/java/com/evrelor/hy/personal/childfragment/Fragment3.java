/*
 * Shows the signed-in user's circles in a three-column grid, or an empty-state view when there are
 * none. onAttach keeps the activity and creates the list. onCreateView must run after it, because
 * it builds the adapter over that same list, hides the grid and sends the request with the
 * handler. The reply comes back to the handler, which refills the list in place, switches between
 * the grid and the empty view, and refreshes the adapter. Scrolling posts whether the list is at
 * its top on the EventBus.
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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.evrelor.hy.R;
import com.evrelor.hy.bean.CircleSnapshoot;
import com.evrelor.hy.networkutils.NetService;
import com.evrelor.hy.personal.adapter.Fragment3Adapter;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.utils.UserHelper;

import de.greenrobot.event.EventBus;

import github.chenupt.dragtoplayout.AttachUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的圈子
 */
public class Fragment3 extends Fragment {

    /**
     * Created in onCreateView; the handler refreshes it. The request is sent from onCreateView, so
     * the reply arrives after this, recyclerView and linearLayout are set.
     */
    private Fragment3Adapter fragment3Adapter = null;
    private RecyclerView recyclerView;
    /**
     * The adapter holds this same instance. The handler clears and refills it and never replaces
     * it, so the adapter keeps seeing the data.
     */
    private List<CircleSnapshoot> circleDatas;
    private Activity activity;
    /**
     * The empty-state view (R.id.nodatayet), shown when the list has no items.
     */
    private RelativeLayout linearLayout;

    /**
     * The handler reads this first; once the activity is collected, replies are dropped without
     * touching the views.
     */
    private WeakReference<Activity> mMainActivity; // 弱引用 Activity

    /**
     * Created during field initialisation, so it is bound to the looper of the thread that builds
     * the fragment.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            Activity mainActivity = mMainActivity.get();
            // Only messages whose what is 300 are handled; all others fall through untouched.
            if (mainActivity != null && msg.what == 300) {
                // 查询我的圈子
                ResponseBean data = (ResponseBean) msg.obj;
                // Cleared before parsing, so a failed, empty or malformed reply leaves an empty
                // list and shows the empty view.
                circleDatas.clear();
                // Parsing needs code "0000" and a record that is not null, "", "[]" or "[null]".
                if (data != null && "0000".equals(data.getCode()) && data.getRecord() != null
                        && !"[]".equals(data.getRecord()) && !"[null]".equals(data.getRecord())
                        && !"".equals(data.getRecord())) {
                    // Any parse error is caught and printed, and the list stays empty.
                    try {
                        Gson gson = new GsonBuilder().create();
                        // The TypeToken carries the element type, so Gson builds CircleSnapshoot
                        // objects instead of generic maps.
                        List<CircleSnapshoot> datas = gson.fromJson(data.getRecord(), new TypeToken<ArrayList<CircleSnapshoot>>() {}.getType());
                        circleDatas.addAll(datas);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // With at least one item the grid shows and the empty view hides; with none, the
                // reverse.
                if (circleDatas.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    linearLayout.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.VISIBLE);
                }
                fragment3Adapter.notifyDataSetChanged();
            }
            // Returning false lets the Handler's own handleMessage run as well; it does nothing
            // here.
            return false;
        }
    });

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // Only a weak reference is kept for the handler, so a pending reply does not hold the
        // activity.
        mMainActivity = new WeakReference<>(activity);
        // Each attach starts with a fresh, empty list.
        circleDatas = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment3, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.mine_fragment3_recycler);
        linearLayout = (RelativeLayout) view.findViewById(R.id.nodatayet);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        fragment3Adapter = new Fragment3Adapter(activity, circleDatas);
        recyclerView.setAdapter(fragment3Adapter);
        // Fires on every scroll step and posts a Boolean. Subscribers use it to tell whether the
        // grid is at its top.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //通过事件总线发布列表是否位于顶部
                EventBus.getDefault().post(AttachUtil.isRecyclerViewAttach(recyclerView));
            }
        });
        // Hidden until the reply shows either the grid or the empty view.
        recyclerView.setVisibility(View.GONE);
        // The user id comes from UserHelper; the result is delivered to handler.
        NetService.getInstance().requestMeSquareData(handler, UserHelper.getUserId(activity), activity);
        return view;
    }
}
