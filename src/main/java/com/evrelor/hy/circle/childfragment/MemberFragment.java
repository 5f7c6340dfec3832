/*
 * Shows the members of one circle in a RecyclerView with a running count, and lets the user filter
 * them by typed text. onCreateView reads the circle id from the fragment arguments, wires the
 * search bar and asks NetService for the first page of members. Every network answer comes back to
 * one handler, which first checks that the held Activity is still alive and then rebuilds the
 * adapter from the JSON record. Paged answers accumulate into memberList, while full-list and
 * search answers replace memberSearchList wholesale. Answers 304 and 305 update the dialog state
 * of the current adapter.
 */
package com.evrelor.hy.circle.childfragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.evrelor.hy.R;
import com.evrelor.hy.bean.CircleMemberDetail;
import com.evrelor.hy.circle.adapter.CircleMemberRAdapter;
import com.evrelor.hy.networkutils.NetService;
import com.evrelor.hy.utils.StaticIntegerFlags;
import com.mimevio.bean.response.ResponseBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MemberFragment extends Fragment {

    /**
     * Strong reference used as the Context for new adapters and network calls; the handler reads
     * activityWeakReference instead to decide whether an answer still has a live screen.
     */
    private Activity activity;

    private RecyclerView memberLst;

    private CircleMemberRAdapter circleMemberAdapter = null;

    private LinearLayoutManager linearLayoutManager;

    private TextView memberCount;

    /**
     * Page number sent with the paged request: it starts at 1 and becomes 2 once the first paged
     * answer has created memberList.
     */
    private int pageIndex = 1;

    private Bundle bundle;
    private String editFlag, circleType, searchCircle, circleName, circleLog;
    private int circleId;

    private View ll_constact_serach, ll_sv;

    private EditText inputSvContext;

    // 网络访问
    private NetService netService;

    /**
     * Checked at the top of every handler message; once the Activity has been collected, answers
     * are dropped without touching any view.
     */
    private WeakReference<Activity> activityWeakReference;

    /**
     * Result of paged loads. It is null until the first page arrives, and each later page is
     * appended to it. It is a separate list from memberSearchList, which full-list and search
     * answers overwrite.
     */
    private List<CircleMemberDetail> memberList = null;
    private List<CircleMemberDetail> memberSearchList = null;

    private ImageView circleMemRole;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // The weak reference is set here, before onCreateView sends any request, so the handler
        // always has one to read.
        activityWeakReference = new WeakReference<Activity>(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getArguments() must be non-null, or this line throws a NullPointerException. A missing
        // "id" reads as 0, and that 0 is then sent as the circle id.
        bundle = getArguments();
        editFlag = bundle.getString("edit");
        circleType = bundle.getString("circleType");
        searchCircle = bundle.getString("searchCircle");
        circleId = bundle.getInt("id");
        circleName = bundle.getString("title");
        circleLog = bundle.getString("circleLog");

        View view = inflater.inflate(R.layout.circlemember_layout, container, false);
        memberLst = (RecyclerView) view.findViewById(R.id.memberLst);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        memberLst.setLayoutManager(linearLayoutManager);
        memberCount = (TextView) view.findViewById(R.id.memberCount);
        circleMemRole = (ImageView) view.findViewById(R.id.circleMemRole);

        ll_constact_serach = view.findViewById(R.id.ll_constact_serach);
        ll_sv = view.findViewById(R.id.ll_sv);
        inputSvContext = (EditText) view.findViewById(R.id.inputSvContext);


        // Tapping the collapsed search entry swaps it for the input row; nothing in this class
        // swaps it back.
        ll_constact_serach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_constact_serach.setVisibility(View.GONE);
                ll_sv.setVisibility(View.VISIBLE);
            }
        });

        inputSvContext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke sends a request. Clearing the field asks for the full list, and
                // any other text asks for a search. Answers are not matched to the text that
                // caused them, so the last answer to arrive decides what is shown.
                if (s.toString().length() == 0) {
                    netService = NetService.getInstance();
                    netService.requestSquareMemData(handler, circleId, activity);
                } else {
                    netService = NetService.getInstance();
                    netService.requestSquareSearchMemData(handler, circleId, s.toString(), activity);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        netService = NetService.getInstance();
        // Initial paged load with pageIndex 1; its answer seeds memberList through
        // initResponseAddDatas.
        netService.requestSquareMemPageData(handler, circleId, pageIndex, activity);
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
     * Set true only when a paged answer carries records, and false on a null answer, a non-"0000"
     * code or an empty record. No other branch changes it.
     */
    private boolean canLoad = true;


    /**
     * Network answers come back as Messages keyed by msg.what. Paged loads use AddCircleMemeber,
     * full-list answers 14 and search answers 15. The adapter is also handed this handler.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            ResponseBean data = null;
            // If the Activity has gone, the message is ignored entirely, including the 304/305
            // adapter updates.
            final Activity currentActivity = activityWeakReference.get();
            if (currentActivity != null) {

                // 分页加载成员回调
                if (msg.what == StaticIntegerFlags.AddCircleMemeber.flag) {
                    data = (ResponseBean) msg.obj;
                    // A null obj means no response bean came back; only the generic failure toast
                    // is shown, and the count keeps its old value.
                    if (data == null) {
                        canLoad = false;
                        Toast.makeText(
                                currentActivity,
                                currentActivity.getResources().getString(
                                        R.string.request_faith), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        if ("0000".equals(data.getCode())) {
                            // A record counts as empty when it is null, "", "[]" or "[null]". In
                            // that case the list is not rebuilt and the count is forced to "0",
                            // but the adapter keeps whatever rows it already showed.
                            if (data.getRecord() != null
                                    && !"[]".equals(data.getRecord())
                                    && !"[null]".equals(data.getRecord())
                                    && !"".equals(data.getRecord())) {
                                canLoad = true;
                                initResponseAddDatas(data.getRecord());
                            } else {
                                canLoad = false;
                                Toast.makeText(
                                        currentActivity,
                                        currentActivity.getResources().getString(
                                                R.string.respose_no_datas),
                                        Toast.LENGTH_SHORT).show();
                                memberCount.setText("0");
                            }
                        } else {
                            canLoad = false;
                            Toast toast = Toast.makeText(currentActivity,
                                    data.getMsg(), Toast.LENGTH_SHORT);
                            toast.show();
                            memberCount.setText("0");
                        }
                    }
                } else if (msg.what == 14 || msg.what == 15) {// 成员列表及搜索结果的回调
                    data = (ResponseBean) msg.obj;
                    if (data == null) {
                        Toast.makeText(currentActivity,
                                currentActivity.getResources().getString(R.string.request_faith),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if ("0000".equals(data.getCode())) {
                            if (data.getRecord() != null
                                    && !"[]".equals(data.getRecord())
                                    && !"[null]".equals(data.getRecord())
                                    && !"".equals(data.getRecord())) {
                                // Success rebuilds the list from scratch. An empty record only
                                // zeroes the count without clearing the rows, and a non-"0000"
                                // code leaves both untouched.
                                initResponseDatas(data.getRecord());
                            } else {
                                memberCount.setText("0");
                            }
                        } else {
                            Toast toast = Toast.makeText(currentActivity,
                                    data.getMsg(), Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                } else if (msg.what == 304) {
                    data = (ResponseBean) msg.obj;
                    if (data == null) {
                        Toast.makeText(currentActivity, "设置失败",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if ("0000".equals(data.getCode())) {
                            // On success the adapter is told which dialog state to apply, and then
                            // every row is redrawn; on failure the adapter is left as it was.
                            circleMemberAdapter.setDialog1();
                            circleMemberAdapter.notifyDataSetChanged();
                        } else {
                            Toast toast = Toast.makeText(currentActivity,
                                    data.getMsg(), Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                } else if (msg.what == 305) {
                    data = (ResponseBean) msg.obj;
                    if (data == null) {
                        Toast.makeText(currentActivity, "设置失败",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if ("0000".equals(data.getCode())) {
                            circleMemberAdapter.setDialog2();
                            circleMemberAdapter.notifyDataSetChanged();
                        } else {
                            Toast toast = Toast.makeText(currentActivity,
                                    data.getMsg(), Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                }

            }
            // Returning false lets the Handler's own handleMessage run too; this anonymous Handler
            // does not override it, so nothing more happens.
            return false;
        }
    });

    /**
     * Replaces the shown list with the parsed record. For example, a record of three members gives
     * a new adapter over a three-item memberSearchList and a count of "3". Malformed JSON makes
     * Gson throw JsonSyntaxException inside the handler.
     */
    private void initResponseDatas(String record) {
        if (circleMemberAdapter != null) {
            circleMemberAdapter.clearDatas();
        }
        Gson gson = new GsonBuilder().create();
        memberSearchList = gson.fromJson(record,
                new TypeToken<ArrayList<CircleMemberDetail>>() {
                }.getType());
        // A fresh adapter is built for every answer rather than updating the old one, so each
        // answer discards the previous adapter's state.
        circleMemberAdapter = new CircleMemberRAdapter(activity, memberSearchList, circleId, handler);

        memberLst.setAdapter(circleMemberAdapter);

        if (memberSearchList != null && memberSearchList.size() > 0) {
            memberCount.setText(String.valueOf(memberSearchList.size()));
        } else {
            memberCount.setText("0");
        }
    }

    /**
     * Merges one page into memberList. For example, a first page of 10 sets memberList to those
     * 10, pageIndex to 2 and the count to "10". A second answer of 5 appends them, giving a count
     * of "15" and a new adapter over all 15.
     */
    private void initResponseAddDatas(String record) {
        if (circleMemberAdapter != null) {
            circleMemberAdapter.clearDatas();
        }
        Gson gson = new GsonBuilder().create();
        if (memberList == null) {
            memberList = gson.fromJson(record,
                    new TypeToken<ArrayList<CircleMemberDetail>>() {
                    }.getType());
            pageIndex = 2;
        } else {
            ArrayList<CircleMemberDetail> tmpList = gson.fromJson(record,
                    new TypeToken<ArrayList<CircleMemberDetail>>() {
                    }.getType());
            // A page that parses to null or to no items appends nothing, so the list and the count
            // stay as before.
            if (tmpList != null && tmpList.size() > 0) {
                memberList.addAll(tmpList);
            }
        }

        // The adapter is rebuilt over memberList for every page rather than being notified of the
        // new items.
        circleMemberAdapter = new CircleMemberRAdapter(activity, memberList, circleId, handler);

        memberLst.setAdapter(circleMemberAdapter);

        if (memberList != null && memberList.size() > 0) {
            memberCount.setText(String.valueOf(memberList.size()));
        } else {
            memberCount.setText("0");
        }
    }

}
