/*
 * Shows a three-column grid of the user's circles fetched from the server, and swaps in a no-data
 * layout whenever a reply is missing, fails or holds no rows. Each load builds a RequestBean with
 * a service URL and a message code and runs it through RequestFromService with the shared handler.
 * The handler switches on that code and hands the ResponseBean to initData, which parses the JSON
 * record into MyCircleGroupBean rows and binds a fresh adapter. A load runs on every onStart and
 * on pull-to-refresh, keyed by the push client id before login and by the stored user id after.
 * The floating button opens a full-screen popup that dims the activity window and offers all,
 * joined or created circles; dismissing the popup brings back the button and the window's full
 * alpha.
 */
package com.evrelor.hy.search.childfragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evrelor.hy.MainActivity;
import com.evrelor.hy.R;
import com.evrelor.hy.search.adapter.MyFragmentAdapter;
import com.igexin.sdk.PushManager;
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

public class MyFragment extends Fragment {
    private MainActivity activity;
    private PopupWindow mainMenuPopWindow;
    private ImageView floatingActionButton;
    private View parentView;
    private MyFragmentAdapter myFragmentAdapter = null;
    private RecyclerView recyclerView;
    private SwipeRefreshLoadLayout swipeRefreshLoadLayout;
    private LoadingView loadingView;
    private LinearLayout linearLayout;
    /**
     * Last reply from the my-circles load (code 112), kept so the all-circles menu entry can
     * redraw without a new request; until that first reply arrives it stays null and that entry
     * does nothing.
     */
    private ResponseBean allData = null;
    /**
     * Checked by the handler on each reply, so replies that arrive after the activity has been
     * collected are dropped instead of touching it.
     */
    private WeakReference<MainActivity> mMainActivity;
    private String userId;
    /**
     * Read once in onAttach, so a login that happens while the fragment stays attached does not
     * change which id onStart and onMyRefresh send.
     */
    private boolean isAlreadyLogin = false;
    /**
     * Turns off the pull-to-refresh spinner; onMyRefresh removes any pending post of it from the
     * handler before starting a new load.
     */
    private final Runnable mRefreshDone = new Runnable() {
        @Override
        public void run() {
            swipeRefreshLoadLayout.setRefreshing(false);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both references are cast to MainActivity, so attaching this fragment to any other
        // activity throws ClassCastException.
        mMainActivity = new WeakReference<MainActivity>((MainActivity) activity);
        this.activity = (MainActivity) activity;
        userId = UserHelper.getUserId(activity);
        this.isAlreadyLogin= UserHelper.isUserLogin(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_myfragment, container, false);
        swipeRefreshLoadLayout = (SwipeRefreshLoadLayout) view.findViewById(R.id.search_popular_swipe);
        recyclerView = (RecyclerView) view.findViewById(R.id.search_my_recycler);
        linearLayout = (LinearLayout) view.findViewById(R.id.nodatayet);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Offsets are in pixels, not dp: every cell gets 30 px below it and 7 px on its
                // left, so a row of three carries 21 px of left inset in total.
                outRect.bottom = 30;
                outRect.left = 7;
            }
        });
        swipeRefreshLoadLayout.setOnRefreshListener(new SwipeRefreshLoadLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onMyRefresh();
            }
        });
        swipeRefreshLoadLayout.setLoadMoreListener(new SwipeRefreshLoadLayout.LoadMoreListener() {
            @Override
            public void loadMore() {

            }
        });
        swipeRefreshLoadLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        floatingActionButton = (ImageView) view.findViewById(R.id.actionButton);
        parentView = view.findViewById(R.id.search_my_parent);
        loadingView = (LoadingView) view.findViewById(R.id.loading);
        // The grid stays hidden behind the no-data layout until initMyCircleDatas parses at least
        // one row.
        recyclerView.setVisibility(View.GONE);
        linearLayout.setVisibility(View.VISIBLE);
        addListener();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including returns from other screens, so the list is reloaded each
        // time. Before login the push client id stands in for the user id.
        if(!isAlreadyLogin){
            loadMyCircleGroupDatas(PushManager.getInstance().getClientid(activity));
        }else{
            loadMyCircleGroupDatas(UserHelper.getUserId(activity));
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

    private void addListener() {
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays hidden while the popup is up; the dismiss listener and each
                // closing handler show it again.
                floatingActionButton.setVisibility(View.GONE);
                showCircleMenu();
            }
        });
    }

    /**
     * Sends the given id as "userId" in the JSON body and posts to the my-circles URL with message
     * code 112.
     */
    private void loadMyCircleGroupDatas(String userId) {
        RequestBean item = new RequestBean();
        try {
            item.setData(new JSONObject().put("userId", userId));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        item.setServiceURL(Const.LOAD_MYCIRCLE_DATAS);
        // When logged in, the request's userId is the stored user id rather than the argument;
        // before login it is the argument, normally the push client id.
        if(!isAlreadyLogin){
            item.setUserId(userId);
        }else{
            item.setUserId(UserHelper.getUserId(activity));
        }
        RequestFromService service = new RequestFromService(
                handler, item,
                112);
        service.execute();
    }

    public void onMyRefresh() {
        // Drops any pending spinner-reset post so it cannot fire in the middle of the new load;
        // the spinner is cleared again when initData runs for the reply.
        handler.removeCallbacks(mRefreshDone);
        if(!isAlreadyLogin){
            loadMyCircleGroupDatas(PushManager.getInstance().getClientid(activity));
        }else{
            loadMyCircleGroupDatas(UserHelper.getUserId(activity));
        }
    }

    /**
     * Turns a JSON array string into circle rows and shows the grid if any were read. For example,
     * [{"id":42,"circleType":1,...}] gives one row with circleId "42" and circleType "1". A
     * missing key or a non-numeric id or circleType throws JSONException, which initData catches
     * and answers with the no-data layout.
     */
    private void initMyCircleDatas(String record) throws JSONException {
        List<MyCircleGroupBean> myCircleGroupDatas = new ArrayList<MyCircleGroupBean>();
        // An empty string or "[]" skips parsing, leaves the list empty and falls through to the
        // no-data branch.
        if (!TextUtils.isEmpty(record) && !"[]".equals(record)) {
            JSONArray jsonArray = new JSONArray(record);
            if (jsonArray.length() > 0) {
                int j = jsonArray.length();
                for (int i = 0; i < j; i++) {
                    JSONObject jsonItem = jsonArray.getJSONObject(i);
                    MyCircleGroupBean item = new MyCircleGroupBean();
                    item.setCircleId(String.valueOf(jsonItem.getInt("id")));
                    item.setCircleLog(jsonItem.getString("logoPhotoUrl"));
                    item.setCircleTitle(jsonItem.getString("circleName"));
                    item.setCircleBackground(jsonItem.getString("backgroudPicUrl"));
                    item.setCircleType(String.valueOf(jsonItem.getInt("circleType")));
                    myCircleGroupDatas.add(item);
                }
            }
        }
        // A new adapter is built for each non-empty reply, so the grid shows only the latest list,
        // never a merge with earlier ones.
        if (myCircleGroupDatas.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
            myFragmentAdapter = new MyFragmentAdapter(activity, myCircleGroupDatas);
            recyclerView.setAdapter(myFragmentAdapter);
            myFragmentAdapter.notifyDataSetChanged();
        } else {
            recyclerView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showCircleMenu() {
        // A new popup and content view are built on every tap, so listeners below attach to that
        // fresh view.
        mainMenuPopWindow = initPopWindow(activity, R.layout.pop_circle_layout, true);
        mainMenuPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                floatingActionButton.setVisibility(View.VISIBLE);
                setTransparent();
            }
        });
        final View root = mainMenuPopWindow.getContentView();
        // The popup background is set to 30 out of 255, leaving it mostly see-through over the
        // dimmed window.
        root.getBackground().setAlpha(30);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Window alpha 0.3 dims the whole activity while the popup is up; setTransparent resets it
        // to 1.
        lp.alpha = 0.3f;
        activity.getWindow().setAttributes(lp);
        final View allCircle = root.findViewById(R.id.allCircle);
        final View addedCircle = root.findViewById(R.id.addedCircle);
        final View createdCircle = root.findViewById(R.id.createdCircle);
        final View closeBtn = root.findViewById(R.id.closeBtn);
        final View top = root.findViewById(R.id.top);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mainMenuPopWindow.dismiss();
                floatingActionButton.setVisibility(View.VISIBLE);
                setTransparent();
            }
        });
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mainMenuPopWindow.dismiss();
                floatingActionButton.setVisibility(View.VISIBLE);
                setTransparent();
            }
        });
        allCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Redraws the grid from the cached my-circles reply with no network request.
                if (allData != null) {
                    initData(allData);
                }
            }
        });
        addedCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Asks for the first page of joined circles, 20 per page; the reply arrives with
                // code 67 and replaces the grid.
                loadJoinListDatas(UserHelper.getUserId(activity), "1", "20");
                mainMenuPopWindow.dismiss();
                floatingActionButton.setVisibility(View.VISIBLE);
                setTransparent();
            }
        });
        createdCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Same paging for created circles; the reply arrives with code 68.
                loadCreateListDatas(UserHelper.getUserId(activity), "1", "20");
                mainMenuPopWindow.dismiss();
                floatingActionButton.setVisibility(View.VISIBLE);
                setTransparent();
            }
        });

        if (mainMenuPopWindow.isShowing()) {
            mainMenuPopWindow.dismiss();
            floatingActionButton.setVisibility(View.VISIBLE);
            setTransparent();
        } else {
            // Shown centred over the fragment's parent view, filling it since the popup is
            // MATCH_PARENT in both directions.
            mainMenuPopWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Inflates the layout without a parent and wraps it in a full-screen PopupWindow that closes
     * on outside touches and takes focus.
     */
    private PopupWindow initPopWindow(Context context, int popWinLayout,
                                      boolean isDismissMenuOutsideTouch) {
        PopupWindow mPopWin = new PopupWindow(
                ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(popWinLayout, null),
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (isDismissMenuOutsideTouch) {
            // A background drawable is what lets PopupWindow react to touches outside its content
            // on older Android releases.
            mPopWin.setBackgroundDrawable(new BitmapDrawable());
        }
        mPopWin.setOutsideTouchable(true);
        // Focus lets the popup receive key events, so the back key dismisses it and fires the
        // dismiss listener.
        mPopWin.setFocusable(true);
        if (mPopWin.isShowing()) {
            mPopWin.dismiss();
        }
        return mPopWin;
    }

    /**
     * Pages through joined circles; the request's userId always comes from UserHelper, whatever
     * the userId argument is.
     */
    private void loadJoinListDatas(String userId, String pageIndex, String pageSize) {
        RequestBean item = new RequestBean();
        try {
            item.setData(new JSONObject().put("userId", userId)
                    .put("pageIndex", pageIndex).put("pageSize", pageSize));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        item.setServiceURL(Const.Q_QUARY_JOIN_DATAS);
        item.setUserId(UserHelper.getUserId(activity));
        RequestFromService service = new RequestFromService(handler, item,
                67);
        service.execute();
    }

    private void loadCreateListDatas(String userId, String pageIndex, String pageSize) {
        RequestBean item = new RequestBean();
        try {
            item.setData(new JSONObject().put("userId", userId)
                    .put("pageIndex", pageIndex).put("pageSize", pageSize));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        item.setServiceURL(Const.Q_QUARY_CREATE_DATAS);
        item.setUserId(UserHelper.getUserId(activity));
        RequestFromService service = new RequestFromService(handler, item,
                68);
        service.execute();
    }

    /**
     * Only a non-null reply whose code is exactly "0000" and whose record holds data reaches
     * parsing; every other case, including a parse error, shows the no-data layout.
     */
    private void initData(ResponseBean data) {
        if (data == null) {
            recyclerView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            if ("0000".equals(data.getCode())) {
                try {
                    // Filters the record strings null, "", "[]" and "[null]" before parsing; a
                    // "[null]" record would otherwise fail on getJSONObject.
                    if (data.getRecord() != null && !"[]".equals(data.getRecord()) && !"[null]".equals(data.getRecord()) && !"".equals(data.getRecord())) {
                        initMyCircleDatas(data.getRecord());
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    recyclerView.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.VISIBLE);
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
            }
        }
        // The refresh and load-more indicators are reset for every reply, even a null one.
        swipeRefreshLoadLayout.setRefreshing(false);
        swipeRefreshLoadLayout.setLoadMore(false);
    }

    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the looper of the thread that created the fragment, so view updates here
            // happen on that thread.
            MainActivity mainActivity = mMainActivity.get();
            // The loading view is dismissed for every message, even when the activity is gone and
            // the reply is ignored.
            loadingView.dismiss();
            if (mainActivity != null) {
                ResponseBean data;
                switch (msg.what) {
                    // my circles
                    case 112:
                        data = (ResponseBean) msg.obj;
                        // Only the my-circles reply is cached, so the all-circles entry always
                        // restores that list, not a joined or created one.
                        allData = data;
                        initData((ResponseBean) msg.obj);
                        break;
                    // joined circles
                    case 67:
                        data = (ResponseBean) msg.obj;
                        initData((ResponseBean) msg.obj);
                        break;
                    // created circles
                    case 68:
                        initData((ResponseBean) msg.obj);
                        break;
                }
            }
            // Returning false lets Handler's own handleMessage run as well; it is the empty
            // default here, so the return value changes nothing.
            return false;
        }

    });

    /**
     * Restores full window opacity after the popup's 0.3 dimming; every path that closes the popup
     * calls it.
     */
    private void setTransparent() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }


}
