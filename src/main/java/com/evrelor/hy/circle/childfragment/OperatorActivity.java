/*
 * Offers the management actions for one circle: editing its info, editing its picture, managing
 * members, and leaving the circle, with one request for the owner and another for anyone else.
 * onCreate reads the circle bundle, the detail bean and the delete-permission list from the
 * launching Intent. initView then lays out the rows according to CircleJoinedActivityD.myRoleId,
 * and addListener wires each row to the next screen. Leaving is confirmed in a MaterialDialog and
 * sent through NetService with the handler, and a loading dialog stays up until answer 23 or 24
 * arrives. The caller receives Circle_modif when the user backs out and Circle_quit after a
 * successful leave.
 */
package com.evrelor.hy.circle.childfragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evrelor.hy.R;
import com.evrelor.hy.bean.CircleDetail;
import com.evrelor.hy.circle.CircleJoinedActivityD;
import com.evrelor.hy.circle.subactivity.CreateCircleFinshActivity;
import com.evrelor.hy.circle.subactivity.CreateCircleInfoActivity;
import com.evrelor.hy.circle.subactivity.SearchMemberActivity;
import com.evrelor.hy.networkutils.NetService;
import com.evrelor.hy.utils.StaticIntegerFlags;
import com.evrelor.hy.widget.NetLoadingDialog;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.utils.UserHelper;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class OperatorActivity extends Activity {
    /**
     * Icons paired with each row; together with the editMq images they are swapped to show which
     * row was tapped last.
     */
    private ImageView editMqPicIcon;
    private ImageView editMqInfoIcon;
    private ImageView editMqMemberIcon;

    private LinearLayout mqPicLayout;
    private LinearLayout mqInfoLayout;
    private LinearLayout mqMemberLayout;

    private ImageView editMqPic;
    private ImageView editMqInfo;
    private ImageView editMqMember;
    private ImageView backBtn;

    private LinearLayout exitCircle;
    private TextView exitCircleStr;

    /**
     * Holds the launch bundle until initView has read it; the info and member click handlers later
     * overwrite it with the extras bundle they send.
     */
    private Bundle bundle;
    private String editFlag, circleType, searchCircle, circleName, circleLog;
    private int circleId;

    private NetService netService;

    private NetLoadingDialog netLoadingDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_circle_layout);

        // Set before any request can be sent, so the handler always finds a reference to check.
        activityWeakReference = new WeakReference<Activity>(OperatorActivity.this);
        // 获取Activity传递过来的值
        Intent intent = getIntent();
        // Intent keys come from CircleJoinedActivityD. The bundle must be present, because
        // initView reads it without a null check.
        bundle = intent.getBundleExtra(CircleJoinedActivityD.sBundles);
        circleDetailBean = (CircleDetail) intent.getSerializableExtra(CircleJoinedActivityD.sCircleDetailBean);
        // Passed on unchanged to SearchMemberActivity; it is null if the caller sent no list.
        delPermision = intent.getIntegerArrayListExtra(CircleJoinedActivityD.sDelPermision);

        initView();
    }

    private WeakReference<Activity> activityWeakReference;
    /**
     * Current user's id, parsed once in initView and compared with the circle owner to choose
     * between the two leave requests.
     */
    private int lastUpdateUserId;
    private ArrayList<Integer> delPermision;

    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            ResponseBean data = null;
            final Activity currentActivity = activityWeakReference.get();
            if (currentActivity != null) {

                // 数据回调
                if (msg.what == 24) {
                    // Both answers first dismiss the loading dialog shown by loseCircle or
                    // quitCircle, whatever the outcome.
                    netLoadingDialog.cancel();
                    data = (ResponseBean) msg.obj;
                    if (data == null) {
                        // A null answer keeps the screen open with a generic failure toast, so the
                        // user can try again.
                        Toast.makeText(
                                OperatorActivity.this,
                                getResources().getString(
                                        R.string.request_faith), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // Success reports Circle_quit to the caller, as after quitting (23).
                        if ("0000".equals(data.getCode())) {
                            setResult(StaticIntegerFlags.Circle_quit.flag);
                            finish();
                        } else {
                            Toast toast = Toast.makeText(
                                    OperatorActivity.this, data.getMsg(),
                                    Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }

                } else if (msg.what == 23) {
                    netLoadingDialog.cancel();
                    data = (ResponseBean) msg.obj;
                    if (data == null) {
                        Toast.makeText(
                                OperatorActivity.this,
                                getResources().getString(
                                        R.string.request_faith), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        if ("0000".equals(data.getCode())) {
                            setResult(StaticIntegerFlags.Circle_quit.flag);
                            finish();
                        } else {
                            Toast toast = Toast.makeText(
                                    OperatorActivity.this, data.getMsg(),
                                    Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                }

            }
            // Returning false hands the message on to the Handler itself, which adds no handling
            // here.
            return false;
        }
    });

    private CircleDetail circleDetailBean;

    /**
     * 初始化控键
     */
    private void initView() {
        // The loading dialog is created before any listener can call loseCircle or quitCircle,
        // which both show it.
        netLoadingDialog = new NetLoadingDialog(OperatorActivity.this);
        // "id", "title" and "circleLog" are forwarded as extras to the screens opened from the
        // rows; a missing "id" reads as 0.
        editFlag = bundle.getString("edit");
        circleType = bundle.getString("circleType");
        searchCircle = bundle.getString("searchCircle");
        circleId = bundle.getInt("id");

        circleName = bundle.getString("title");
        circleLog = bundle.getString("circleLog");
        editMqPic = (ImageView) this.findViewById(R.id.editMqPic);
        editMqInfo = (ImageView) this.findViewById(R.id.editMqInfo);
        editMqMember = (ImageView) this.findViewById(R.id.editMqMember);

        mqPicLayout = (LinearLayout) this.findViewById(R.id.mqPicLayout);
        mqInfoLayout = (LinearLayout) this.findViewById(R.id.mqInfoLayout);
        mqMemberLayout = (LinearLayout) this.findViewById(R.id.mqMemberLayout);

        editMqPicIcon = (ImageView) this.findViewById(R.id.mqPic);
        editMqInfoIcon = (ImageView) this.findViewById(R.id.mqInfo);
        editMqMemberIcon = (ImageView) this.findViewById(R.id.mqMember);

        exitCircle = (LinearLayout) this.findViewById(R.id.exitCircle);
        exitCircleStr = (TextView) this.findViewById(R.id.exitCircleStr);


        backBtn = (ImageView) this.findViewById(R.id.editcircle_back);
        // Role 3 hides all three edit rows, leaving only the exit row, labelled with
        // circleoperator_btn1. Any other role starts with the picture row highlighted and all rows
        // enabled.
        if (CircleJoinedActivityD.myRoleId == 3) {// 普通用戶
            mqPicLayout.setVisibility(View.GONE);
            mqInfoLayout.setVisibility(View.GONE);
            mqMemberLayout.setVisibility(View.GONE);
            String tmpStr = getResources().getString(R.string.circleoperator_btn1);
            exitCircleStr.setText(getResources().getString(R.string.circleoperator_btn1));
        } else {
            editMqPic.setImageResource(R.drawable.circle_edit_2);
            editMqPicIcon.setImageResource(R.drawable.circle_man_1);
            mqPicLayout.setEnabled(true);
            mqInfoLayout.setEnabled(true);
            mqMemberLayout.setEnabled(true);
        }

        // Integer.valueOf throws NumberFormatException if the stored user id is not a decimal
        // number, which stops the screen from opening.
        lastUpdateUserId = Integer.valueOf(UserHelper.getUserId(OperatorActivity.this));

        // Roles 1 and 2 relabel the exit row. A role outside 1 to 3 keeps the layout's own text
        // while still getting the enabled rows.
        if (CircleJoinedActivityD.myRoleId == 1) {
            exitCircleStr.setText(getResources().getString(R.string.circleoperator_btn2));
        } else if (CircleJoinedActivityD.myRoleId == 2) {
            exitCircleStr.setText(getResources().getString(R.string.circleoperator_btn1));
        }

        // 事件监听
        addListener();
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
    public void onDestroy() {
        super.onDestroy();
    }

// 添加点击事件

    private void addListener() {
        // The on-screen back arrow and the hardware back key in onKeyUp both report Circle_modif.
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(StaticIntegerFlags.Circle_modif.flag);
                finish();
            }
        });
        mqInfoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each row handler first repaints all three rows so that only the tapped one shows
                // the selected background and icons, and then opens its screen.
                mqPicLayout.setBackgroundResource(R.drawable.bg_search);
                mqInfoLayout.setBackgroundResource(R.drawable.layout_selector);
                mqMemberLayout.setBackgroundResource(R.drawable.bg_search);
                editMqPic.setImageResource(R.drawable.circle_edit_1);
                editMqInfo.setImageResource(R.drawable.circle_edit_2);
                editMqMember.setImageResource(R.drawable.circle_edit_1);

                editMqPicIcon.setImageResource(R.drawable.circle_man_2);
                editMqInfoIcon.setImageResource(R.drawable.circle_man_m1);
                editMqMemberIcon.setImageResource(R.drawable.circle_man_c2);
                Intent intent = new Intent(OperatorActivity.this,
                        CreateCircleFinshActivity.class);
                // circleId is held as an int but sent as a String here and from the other two
                // rows.
                intent.putExtra("circleId", String.valueOf(circleId));
                intent.putExtra("circleName", circleName);
                intent.putExtra("circleDesc", circleDetailBean.getCircleDesc());
                // Reusing the bundle field replaces the launch bundle; initView has already copied
                // the launch values into their own fields, so they survive.
                bundle = new Bundle();
                // The tag list is cast to Serializable; a list type that does not implement it
                // throws ClassCastException here.
                bundle.putSerializable("lableDatas", (Serializable) circleDetailBean.getCircleTags());
                intent.putExtras(bundle);
                intent.putExtra("edit", "edit");
                // Launched for a result under Modif_circle, while the picture row uses
                // Modif_circleavatar.
                startActivityForResult(intent, StaticIntegerFlags.Modif_circle.flag);


            }
        });

        mqPicLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mqPicLayout.setBackgroundResource(R.drawable.layout_selector);
                mqInfoLayout.setBackgroundResource(R.drawable.bg_search);
                mqMemberLayout.setBackgroundResource(R.drawable.bg_search);
                editMqPic.setImageResource(R.drawable.circle_edit_2);
                editMqInfo.setImageResource(R.drawable.circle_edit_1);
                editMqMember.setImageResource(R.drawable.circle_edit_1);

                editMqPicIcon.setImageResource(R.drawable.circle_man_1);
                editMqInfoIcon.setImageResource(R.drawable.circle_man_m2);
                editMqMemberIcon.setImageResource(R.drawable.circle_man_c2);
                Intent intent = new Intent(OperatorActivity.this,
                        CreateCircleInfoActivity.class);
                intent.putExtra("circleId", String.valueOf(circleId));
                intent.putExtra("circleName", circleName);
                intent.putExtra("circleLog", circleLog);
                intent.putExtra("edit", "edit");
                startActivityForResult(intent,
                        StaticIntegerFlags.Modif_circleavatar.flag);
            }
        });

        mqMemberLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mqPicLayout.setBackgroundResource(R.drawable.bg_search);
                mqInfoLayout.setBackgroundResource(R.drawable.bg_search);
                mqMemberLayout.setBackgroundResource(R.drawable.layout_selector);
                editMqPic.setImageResource(R.drawable.circle_edit_1);
                editMqInfo.setImageResource(R.drawable.circle_edit_1);
                editMqMember.setImageResource(R.drawable.circle_edit_2);

                editMqPicIcon.setImageResource(R.drawable.circle_man_2);
                editMqInfoIcon.setImageResource(R.drawable.circle_man_m2);
                editMqMemberIcon.setImageResource(R.drawable.circle_man_c1);
                Intent intent = new Intent(OperatorActivity.this,
                        SearchMemberActivity.class);
                intent.putExtra("circleId", String.valueOf(circleId));
                intent.putExtra("ownerUserId", circleDetailBean.getOwnerUserId());
                intent.putExtra("myRoleID", CircleJoinedActivityD.myRoleId);
                bundle = new Bundle();
                bundle.putSerializable("delPermision", delPermision);
                intent.putExtras(bundle);
                intent.putExtra("circleName", circleName);
                intent.putExtra("edit", "edit");
                // Opened with startActivity, so no result comes back from the member screen.
                startActivity(intent);
            }
        });

        exitCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tipStr = null;
                // The same owner check is repeated when the dialog is confirmed, so the request
                // matches the tip shown. For example, with owner 7 and current user 7 the user
                // sees lose_q_tip and confirming calls loseCircle; with owner 7 and user 9 they
                // see out_q_tip and quitCircle runs.
                if (circleDetailBean.getOwnerUserId() == lastUpdateUserId) {
                    tipStr = getResources().getString(
                            R.string.lose_q_tip);
                } else {
                    tipStr = getResources().getString(
                            R.string.out_q_tip);
                }
                new MaterialDialog.Builder(OperatorActivity.this)
                        .content(tipStr)
                        .positiveText("确定")
                        .negativeText("取消")
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                if (circleDetailBean.getOwnerUserId() == lastUpdateUserId) {
                                    loseCircle(circleId);
                                } else {
                                    quitCircle(circleId);
                                }
                            }

                            // Cancelling only closes the dialog; no request is sent.
                            @Override
                            public void onNegative(MaterialDialog dialog) {
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Re-reads the user id from UserHelper rather than using lastUpdateUserId. The arguments go
     * circle id first and user id second, the reverse of the order quitCircle passes them.
     */
    private void loseCircle(int cicleId) {
        int userId = Integer.valueOf(UserHelper.getUserId(this));
        netService = NetService.getInstance();
        netService.requestSquareLoseData(handler, cicleId, userId, OperatorActivity.this);
        // The dialog is shown after the request is queued; the handler cancels it on answer 23 or
        // 24.
        netLoadingDialog.show();
    }

    private void quitCircle(int cicleId) {
        int userId = Integer.valueOf(UserHelper.getUserId(this));
        netService = NetService.getInstance();
        // The user id comes first here, unlike the call in loseCircle.
        netService.requestSquareQuitData(handler, userId, cicleId, OperatorActivity.this);
        netLoadingDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode != StaticIntegerFlags.Modif_circle.flag) {
                if (StaticIntegerFlags.Modif_circleavatar.flag == requestCode) {

                }
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the back key is intercepted: it sets Circle_modif and finishes, and super.onKeyUp
        // still runs for every key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setResult(StaticIntegerFlags.Circle_modif.flag);
                OperatorActivity.this.finish();
                break;
        }
        return super.onKeyUp(keyCode, event);
    }
}
