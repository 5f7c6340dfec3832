/*
 * Shows the square feed of one circle in a RecyclerView and lets the user join that circle.
 * onCreateView reads the circle id, logo, background URL and title from the arguments, requests
 * the feed and wires the join button. Both replies arrive on the one handler: what 90 carries the
 * feed, which initCircleDynDatas parses into circleDynDatas and refreshCircleDynUI pushes to the
 * adapter; what 31 carries the join result, which on success opens CircleJoinedActivityD with the
 * same circle fields. pageIndex picks between replacing and appending the list and between the
 * empty view and a "no more data" toast, but nothing in this class moves it off 1.
 */
package com.evrelor.hy.circle.childfragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.evrelor.hy.R;
import com.evrelor.hy.bean.CircleDynamicDetail;
import com.evrelor.hy.circle.CircleJoinedActivityD;
import com.evrelor.hy.circle.adapter.CircleBrowseAdapter;
import com.evrelor.hy.networkutils.NetService;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CircleBrowseFragment extends Fragment{

    //广场数据
    private List<CircleDynamicDetail> circleDynDatas;
    //广场adapter
    private CircleBrowseAdapter plazaAdapter = null;

    private RecyclerView recyclerView;
    private RelativeLayout noDataView;
    private View rootView;
    private TextView addCircleTv;

    private Activity activity;

    /**
     * Held weakly so the handler can check that the activity still exists before touching views;
     * the strong activity field is what the requests, resources and adapter use.
     */
    private WeakReference<Activity> weakReference;
    //默认第一页
    private int pageIndex = 1;

    /**
     * Argument keys. The caller must store the circle id, logo, background URL and title under
     * these keys before onCreateView reads them.
     */
    public static final  String sfCircleId = "sfCircleId";
    public static final  String sfcircleLog = "circleLog";
    public static final  String sfBackGroundUrl = "backGroundUrl";
    public static final  String sfcircleTitle = "circleTitle";

    /**
     * Filled from the arguments in onCreateView and reused when a join succeeds, to build the
     * intent for the joined-circle screen.
     */
    private int circleId;
    private String circleTitle;
    private String circleLog;
    private String backGroundUrl;

    /**
     * Both references are set here, so every later use of activity and weakReference depends on
     * attachment happening before onCreateView.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity ;
        weakReference = new WeakReference<>(activity) ;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.circlebrowse_fragment,container,false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.circlebrowse_recycler) ;
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        noDataView= (RelativeLayout) rootView.findViewById(R.id.nodatayet);
        addCircleTv = (TextView) rootView.findViewById(R.id.addCircle);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every row gets the same top gap. It is read from an integer resource rather than
                // a dimension, so the number is applied as raw pixels.
                outRect.top = activity.getResources().getInteger(R.integer.recycler_top) ;
            }
        });

        // getArguments must not return null here. A missing int key yields circleId 0 and a
        // missing string key yields null.
        Bundle bundle = getArguments();
        circleId = bundle.getInt(sfCircleId);
        circleLog = bundle.getString(sfcircleLog);
        backGroundUrl = bundle.getString(sfBackGroundUrl);
        circleTitle = bundle.getString(sfcircleTitle);

        // pageIndex is still 1 when this request is sent, so a successful reply takes the replace
        // path in initCircleDynDatas.
        NetService netService = NetService.getInstance() ;
        //获取广场数据
        netService.requestSquareDynamicData(handler,pageIndex,circleId,activity);

        addCircleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The stored user id is a String. If it is null or not numeric, Integer.parseInt
               // throws NumberFormatException inside this click handler.
               String userId = UserHelper.getUserId(activity) ;
                addCircle(circleId,Integer.parseInt(userId)) ;
            }
        });

        return rootView;
    }

    /**
     * Serves both the feed reply (what 90) and the join reply (what 31) and ignores every other
     * code. Returning false lets the Handler's own handleMessage run afterwards.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // If the activity has already been collected, the message is dropped without touching
            // any view.
            Activity activity = weakReference.get() ;

            if(activity!=null){

                  if(msg.what == 90)
                  {
                      ResponseBean data = (ResponseBean) msg.obj;
                      // A null body on page 1 hides only the list and leaves noDataView in
                      // whatever state it was.
                      if (data == null) {
                          if(pageIndex == 1) {
                              recyclerView.setVisibility(View.GONE) ;
                          }
                          else
                          {
                              recyclerView.setVisibility(View.VISIBLE) ;
                          }
                      }
                      else
                       {
                          // Only code "0000" counts as success. Any other code takes the last
                          // branch, which shows the empty view on page 1.
                          if ("0000".equals(data.getCode())) {

                              try
                              {
                                  // A record that is null, "[]", "[null]" or "" counts as empty,
                                  // and parsing is skipped.
                                  if(!(data.getRecord() == null || "[]".equals(data.getRecord()) || "[null]".equals(data.getRecord()) || "".equals(data.getRecord())) )
                                  {
                                      recyclerView.setVisibility(View.VISIBLE) ;
                                      noDataView.setVisibility(View.GONE);
                                      initCircleDynDatas(data.getRecord()) ;
                                  }
                                  else //有数据的判断是根据页码判断的，同时也要从返回数据里面判断，数据不为空才显示，否则显示没有更多数据
                                  {
                                      if(pageIndex == 1)
                                      {
                                          recyclerView.setVisibility(View.GONE) ;
                                          noDataView.setVisibility(View.VISIBLE);
                                      }
                                      else
                                      {
                                          // On a later page an empty record keeps the current list
                                          // visible and only tells the user there is nothing more.
                                          Toast.makeText(activity, "没有更多数据", Toast.LENGTH_SHORT).show();
                                          recyclerView.setVisibility(View.VISIBLE) ;
                                          noDataView.setVisibility(View.GONE);
                                      }
                                  }
                              }
                              catch (JSONException | JsonParseException e)//转换出异常也认为没有数据
                              {
                                  // A parse failure is handled like an empty record, except that
                                  // no toast is shown.
                                  e.printStackTrace();
                                  if(pageIndex == 1)
                                  {
                                      recyclerView.setVisibility(View.GONE) ;
                                      noDataView.setVisibility(View.VISIBLE);
                                  }
                                  else
                                  {
                                      recyclerView.setVisibility(View.VISIBLE) ;
                                      noDataView.setVisibility(View.GONE);
                                  }
                              }

                          }
                          else
                          {
                              if(pageIndex == 1)
                              {
                                  recyclerView.setVisibility(View.GONE) ;
                                  noDataView.setVisibility(View.VISIBLE);
                              }
                              else
                              {
                                  recyclerView.setVisibility(View.VISIBLE) ;
                                  noDataView.setVisibility(View.GONE);
                              }

                          }
                      }


                  }
                else if(msg.what == 31)
                {
                    // The progress dialog shown in addCircle is dismissed for every what 31 reply,
                    // including a null one, which otherwise shows nothing.
                    ProgressDialogUtil.dismissProgressDialog();
                    ResponseBean record = (ResponseBean) msg.obj;
                    if(record != null)
                    {
                        if ("0000".equals(record.getCode())) {
                            Toast.makeText(activity, activity.getResources().getString(R.string.add_circle_tip), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(activity, CircleJoinedActivityD.class);
                            intent.putExtra("circleLog", circleLog);
                            intent.putExtra("backGroundUrl", backGroundUrl);
                            // The circle id is passed as a String under "id", not as an int, so
                            // the receiving screen reads a string extra.
                            intent.putExtra("id", String.valueOf(circleId));
                            intent.putExtra("title", circleTitle);
                            activity.startActivity(intent);
                        } else {
                            Toast.makeText(activity, record.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }

            return false;
        }
    }) ;



    /**
     * 解析对应的内容
     * @param record
     */
    private void initCircleDynDatas(String record) throws JSONException {
          // Page 1 replaces circleDynDatas with the parsed list, and later pages append to it,
          // which needs an earlier page to have set it. For example, 3 items on page 1 give size
          // 3, and 2 more on page 2 give 5.
          Gson gson = new GsonBuilder().create() ;

          if(pageIndex==1) {
              circleDynDatas = gson.fromJson(record, new TypeToken<ArrayList<CircleDynamicDetail>>() {
              }.getType());
          }
          else
          {
              ArrayList<CircleDynamicDetail>  tmp = gson.fromJson(record, new TypeToken<ArrayList<CircleDynamicDetail>>() {
              }.getType());
              circleDynDatas.addAll(tmp) ;
          }

        // The view is refreshed only when the list has items, so an empty parsed array leaves the
        // adapter as it was.
        if(circleDynDatas != null && circleDynDatas.size()>0)
        {
            recyclerView.setVisibility(View.VISIBLE) ;
            noDataView.setVisibility(View.GONE);
            refreshCircleDynUI() ;
        }
    }



    /**
     * 刷新UI
     */
    private void refreshCircleDynUI() {
        recyclerView.setVisibility(View.VISIBLE) ;
        // The adapter is created and attached on the first data. Later calls hand it the current
        // list, and each path ends in a full notifyDataSetChanged.
        if(plazaAdapter==null)
        {
            plazaAdapter = new CircleBrowseAdapter(activity,circleDynDatas) ;
            recyclerView.setAdapter(plazaAdapter);
        }
        else
        {
            plazaAdapter.setDatas(circleDynDatas);
        }
        plazaAdapter.notifyDataSetChanged();
    }








    /**
     * The request is sent first and the progress dialog shown after; the what 31 branch of handler
     * dismisses it.
     */
    private void addCircle(int circleId,int memberId){
        NetService netService =NetService.getInstance();
        netService.requestSquareJoinData(handler ,circleId,memberId,activity);
        ProgressDialogUtil.showProgressDialog(rootView, activity, getString(R.string.q_join_tip), getString(R.string.q_option_request_tip));
    }


    /**
     * These lifecycle overrides only call through to the superclass.
     */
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
    public void onDetach() {
        super.onDetach();
    }
}
