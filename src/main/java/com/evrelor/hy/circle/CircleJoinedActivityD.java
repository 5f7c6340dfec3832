/*
 * Shows one joined circle: a header with logo, name, motto, tags and background, plus a posts tab
 * and a members tab whose ViewPager is kept in step with a TabHost. initDatas reads the circle
 * from the Intent and sends two requests. The handler builds the tabs and popup menu on the role
 * reply and fills the header on the info reply. It also handles the dissolve or quit, background
 * and refresh messages. Roles 1 and 2 can replace the header background through pick, crop, upload
 * and register steps that all report back to the same handler.
 */
package com.evrelor.hy.circle;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrelor.hy.MainActivity;
import com.evrelor.hy.R;
import com.evrelor.hy.album.AlbumActivity;
import com.evrelor.hy.bean.CircleDetail;
import com.evrelor.hy.bean.CircleMemberSnapshoot;
import com.evrelor.hy.bean.CirclePhoto;
import com.evrelor.hy.bean.CircleTag;
import com.evrelor.hy.circle.childfragment.ContentFragment;
import com.evrelor.hy.circle.childfragment.MemberFragment;
import com.evrelor.hy.circle.childfragment.OperatorActivity;
import com.evrelor.hy.issue.IssueActivity;
import com.evrelor.hy.networkutils.NetService;
import com.evrelor.hy.utils.CropHelper;
import com.evrelor.hy.utils.StaticIntegerFlags;
import com.evrelor.hy.utils.StaticStringFlags;
import com.evrelor.hy.widget.NetLoadingDialog;
import com.evrelor.hy.widget.NonSwipeableViewPager;
import com.evrelor.hy.widget.ShowImagePopWindow;
import com.mimevio.activity.personal.yuan.ToastUtil;
import com.mimevio.bean.dynamic.PublishCircleBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.request.RequestFromService;
import com.mimevio.service.MQ_Service;
import com.mimevio.service.MQ_ServiceImpl;
import com.mimevio.utils.Const;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import github.chenupt.dragtoplayout.DragTopLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进入圈子后的展示
 */
public class CircleJoinedActivityD extends ActionBarActivity {

    /**
     * Its page is driven by the tabs through TabsAdapter, which installs itself as the adapter
     * once the role reply arrives.
     */
    private NonSwipeableViewPager viewPager;
    /**
     * Its touch mode follows the Boolean events received in onEvent.
     */
    private DragTopLayout dragLayout;
    private FloatingActionsMenu floatMenuBtn;
    /**
     * All three buttons sit inside floatMenuBtn. floatDamaBtn opens IssueActivity directly,
     * floatIssueBtn opens the album, and floatInviteBtn opens SecretCircleActivity.
     */
    private FloatingActionButton floatInviteBtn;
    private FloatingActionButton floatIssueBtn;
    private FloatingActionButton floatDamaBtn;
    private FloatingActionButton floatCreateInviteBtn;
    /**
     * Starts the camera, album and crop. Its static photoUri and photoName carry the image file
     * from one onActivityResult step to the next.
     */
    private CropHelper cropHelper;
    private LinearLayout circlejoined_firstCircleView;
    private ImageView circleLogPhoto;
    private ImageView backBtn;
    private TextView circleTitle;
    private TextView titleInfo;
    private TextView tagTv1, tagTv2, tagTv3, tagTv4, tagTv5;
    private ImageView operatorBtn;
    private TabHost mTabHost;
    //圈子图片
    private String photoName;
    /**
     * A new popup is made on each logo tap, using the circleLog value at that moment.
     */
    private ShowImagePopWindow showImagePopWindow;
    /**
     * Used only for the picture upload, which runs in an AsyncTask off the main thread.
     */
    private MQ_Service mService;
    private PopupWindow mPopupWindow;
    private NetLoadingDialog netLoadingDialog;
    /**
     * Icons inside the two tab indicators, swapped by initTabLogo on every tab change.
     */
    private ImageView tabimg1, tabimg2;
    private View view1, view2;
    /**
     * Built in initDatas with the circle id and passed unchanged to the album and issue pages.
     */
    private PublishCircleBean publishCircleBean;
    /**
     * Raw Intent extras, passed unchanged under the same keys to the fragments and to
     * OperatorActivity.
     */
    private String editFlag, circleType, searchCircle;
    /**
     * Parsed once from the "id" extra and used in every request, bundle and extra on this page.
     */
    private int circleId;
    private String circleName;
    private String circleLog;
    private TabsAdapter mTabsAdapter;
    private NetService netService;
    private String backGroundUrl;
    /**
     * Chooses between the modify and create background endpoints. The info reply sets it, and a
     * successful register reply (306) sets it to true, so a second upload in the same visit goes
     * to modify.
     */
    private boolean isExitBackGround = false;
    private String circleDesc;
    /**
     * Taken from the info reply and returned by getOwnerUserId. It is 0 before that reply.
     */
    private int ownerUserId;
    /**
     * Starts as an empty list and is replaced by the detail's list on each info reply.
     * getCircleLabels returns whichever list is current.
     */
    private List<CircleTag> circleLabels = new ArrayList<CircleTag>();
    private View tabLine1, tabLine2;
    /**
     * Visible only while the float menu is expanded.
     */
    private View shadowView;
    /**
     * These are the extra keys used when starting OperatorActivity.
     */
    public static String sBundles = "sBundle";
    public static String sCircleDetailBean = "circleDetailBean";
    public static String sDelPermision = "delPermision";
    /**
     * initDatas resets this to false on every create.
     */
    public static boolean IS_RETURN_FROM_CREATE = false;
    private Bundle savedInstanceState;
    /**
     * Null until the first info reply is parsed. The quit dialog and the OperatorActivity extras
     * read it as it stands.
     */
    private CircleDetail circleDetailBean;
    private ArrayList<Integer> delPermision = new ArrayList<Integer>();
    /**
     * This is static; each instance puts its role back here in onResume once known. Roles 1 and
     * 2 can change the background and open the operator page. Role 3, the default, gets quit and
     * invite.
     */
    public static int myRoleId = 3;// 默认为普通的成员
    /**
     * This per-instance role is 3 until the role reply sets it. The header click checks this copy
     * rather than the static one, so another circle page cannot change what this one allows.
     */
    private int mRoleId = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circlejoined_layout);
        // The crop helper, loading dialog and service are created before initView, whose listeners
        // and AsyncTask use them.
        cropHelper = CropHelper.getInstance(this);
        netLoadingDialog = new NetLoadingDialog(this);
        mService = new MQ_ServiceImpl();
        initView(savedInstanceState);
    }

    private void initView(Bundle savedInstanceState) {
        viewPager = (NonSwipeableViewPager) findViewById(R.id.circlejoined_viewpager);
        circlejoined_firstCircleView = (LinearLayout) findViewById(R.id.circlejoined_firstCircleView);
        circleLogPhoto = (ImageView) findViewById(R.id.circlejoined_circleLogPhoto);
        backBtn = (ImageView) findViewById(R.id.circlejoined_backbtn);
        circleTitle = (TextView) findViewById(R.id.circlejoined_title);
        titleInfo = (TextView) findViewById(R.id.circlejoined_title_info);
        tagTv1 = (TextView) findViewById(R.id.circlejoined_circletag1);
        tagTv2 = (TextView) findViewById(R.id.circlejoined_circletag2);
        tagTv3 = (TextView) findViewById(R.id.circlejoined_circletag3);
        tagTv4 = (TextView) findViewById(R.id.circlejoined_circletag4);
        tagTv5 = (TextView) findViewById(R.id.circlejoined_circletag5);
        operatorBtn = (ImageView) findViewById(R.id.circlejoined_operator);
        mTabHost = (TabHost) findViewById(R.id.circlejoined_tabhost);
        dragLayout = (DragTopLayout) findViewById(R.id.mine_draglayout);
        floatMenuBtn = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
        floatDamaBtn = (FloatingActionButton) findViewById(R.id.action_a);
        floatIssueBtn = (FloatingActionButton) findViewById(R.id.action_b);
        floatInviteBtn = (FloatingActionButton) findViewById(R.id.action_c);
        floatCreateInviteBtn = (FloatingActionButton) findViewById(R.id.fab_invite);
        shadowView = findViewById(R.id.circlejoin_shadow);
        // This button starts hidden, and onTabChanged keeps it hidden on every tab.
        floatCreateInviteBtn.setVisibility(View.GONE);
        // createTagTv hides the tag views and picks a random header background before any data
        // arrives.
        createTagTv();
        addListener();
        // initDatas comes last because it writes to the title and logo views looked up above and
        // starts the network requests.
        initDatas(savedInstanceState);
    }

    /**
     * Builds the two tab indicators from one layout, both starting with the unselected "_1" icons.
     * On each tab change, initTabLogo swaps the icons, and changeToSel and changeToUnSel restyle
     * tabLine1 and tabLine2.
     */
    private void initTab() {
        view1 = LayoutInflater.from(this).inflate(
                R.layout.tabwidget_imglayout, null);
        tabimg1 = (ImageView) view1.findViewById(R.id.tabwidgetimg_img);
        tabimg1.setImageResource(R.drawable.dyn_list_icon_1);
        tabLine1 = view1.findViewById(R.id.tabwidgetimg_line);

        view2 = LayoutInflater.from(this).inflate(
                R.layout.tabwidget_imglayout, null);
        tabimg2 = (ImageView) view2.findViewById(R.id.tabwidgetimg_img);
        tabimg2.setImageResource(R.drawable.circle_member_icon_1);
        tabLine2 = view2.findViewById(R.id.tabwidgetimg_line);
    }

    private void addListener() {
        operatorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPopupWindow != null) {
                    // The -200 x offset moves the 300-pixel-wide popup left of the anchor button.
                    mPopupWindow.showAsDropDown(view, -200, 0);
                }
            }
        });
        // The shadow covers the page while the menu is open, so a tap anywhere outside the menu
        // closes it.
        shadowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatMenuBtn.collapse();
                shadowView.setVisibility(View.GONE);
            }
        });
        floatCreateInviteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CircleJoinedActivityD.this,
                        CircleCodeActivity.class);
                intent.putExtra("circleId", circleId);
                CircleJoinedActivityD.this.startActivity(intent);
            }
        });
        floatMenuBtn
                .setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
                    @Override
                    public void onMenuExpanded() {
                        shadowView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onMenuCollapsed() {
                        shadowView.setVisibility(View.GONE);
                    }
                });
        floatInviteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Each menu button collapses the menu first, so it is already closed when the user
                // comes back.
                floatMenuBtn.collapse();
                Intent intent = new Intent();
                // No circle data is passed to this page.
                intent.setClass(CircleJoinedActivityD.this,
                        SecretCircleActivity.class);
                CircleJoinedActivityD.this.startActivity(intent);
            }
        });
        floatIssueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                floatMenuBtn.collapse();
                // Both issue buttons set the same flag. The album path clears sIfOneKey, and the
                // direct issue path sets it.
                MainActivity.ISSUE_FLAG = StaticIntegerFlags.ISSUE_TAG.flag;
                IssueActivity.sIfOneKey = false;
                Intent intent = new Intent();
                intent.putExtra(StaticStringFlags.PublishCircleBean.flag,
                        publishCircleBean);
                intent.setClass(CircleJoinedActivityD.this, AlbumActivity.class);
                // A static flag on the issue OperatorActivity, cleared before the album opens.
                com.evrelor.hy.issue.OperatorActivity.sStart = false;
                CircleJoinedActivityD.this.startActivity(intent);
            }
        });
        floatDamaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                floatMenuBtn.collapse();
                MainActivity.ISSUE_FLAG = StaticIntegerFlags.ISSUE_TAG.flag;
                IssueActivity.sIfOneKey = true;
                Intent intent = new Intent();
                intent.putExtra(StaticStringFlags.PublishCircleBean.flag,
                        publishCircleBean);
                intent.setClass(CircleJoinedActivityD.this, IssueActivity.class);
                CircleJoinedActivityD.this.startActivity(intent);
            }
        });

        circlejoined_firstCircleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only roles 1 and 2 may change the header background, and it needs mounted
                // external storage.
                if (mRoleId == 1 || mRoleId == 2) {
                    if (hasSdcard()) {
                        showPicturePicker(CircleJoinedActivityD.this);
                    } else {
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.sdcard_tip),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        circleLogPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows circleLog as it is now, which the info reply or a Modif_circleavatar
                // message may have replaced since the Intent.
                showImagePopWindow = new ShowImagePopWindow(
                        CircleJoinedActivityD.this,
                        findViewById(R.id.parentView), circleLog);
                showImagePopWindow.setFocusable(true);
                showImagePopWindow.showPopWindow();
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    // 初始化从Intent传来的一些数据
    private void initDatas(Bundle savedInstanceState) {
        // The bundle is kept because the tabs are built later, when the role response arrives.
        // Only then can the saved "tab" tag be applied.
        this.savedInstanceState = savedInstanceState;
        IS_RETURN_FROM_CREATE = false;
        Intent intent = getIntent();
        // These three extras are stored only to be passed on, and this class does not read them.
        editFlag = intent.getStringExtra("edit");
        circleType = intent.getStringExtra("circleType");
        searchCircle = intent.getStringExtra("searchCircle");
        // The id arrives as a String extra. parseInt throws if the extra is absent or not numeric,
        // so callers must always pass "id" as text.
        circleId = Integer.parseInt(intent.getStringExtra("id"));
        circleName = intent.getStringExtra("title");
        circleLog = intent.getStringExtra("circleLog");
        // The Intent's title shows at once, and the info reply later replaces it with the server's
        // name.
        circleTitle.setText(circleName);
        // A null logo, an empty one or the text "null" all count as no logo and fall back to
        // mq_about.
        if (circleLog != null && !"".equals(circleLog)
                && !"null".equals(circleLog)) {
            // The same null, "" and "null" check guards every logo and background URL in this
            // class.
            ImageLoader.getInstance().displayImage(circleLog, circleLogPhoto);
        } else {
            circleLogPhoto.setImageResource(R.drawable.mq_about);
        }
        if (backGroundUrl != null && !"".equals(backGroundUrl)
                && !"null".equals(backGroundUrl)) {
            showBackGround(backGroundUrl);
        }
        publishCircleBean = new PublishCircleBean();
        if (circleId == StaticIntegerFlags.CIRCLE_ID.flag) {
            publishCircleBean.setHostCircle(true);
        } else {
            publishCircleBean.setHostCircle(true);
        }
        publishCircleBean.setId(circleId + "");
        netService = NetService.getInstance();
        // The user id is stored as text. It must be numeric here, or valueOf throws and the page
        // fails to open.
        int userId = Integer.valueOf(UserHelper.getUserId(this));
        // Two requests go out together. The role reply (311) builds the tabs and menu, and the
        // info reply (114) fills the header. Only the 114 branch dismisses the progress dialog
        // shown below.
        netService.requestSquareRoleData(handler, circleId, userId, this);
        netService.requestSquareInfoData(handler, circleId, this);
        ProgressDialogUtil.showPrograssDialog(this);
    }

    private void initTabHost() {
        // Both fragments get the Intent's values plus the id as an int.
        Bundle bundleForFramgnet = new Bundle();
        bundleForFramgnet.putString("edit", editFlag);
        bundleForFramgnet.putString("circleType", circleType);
        bundleForFramgnet.putString("searchCircle", searchCircle);
        bundleForFramgnet.putInt("id", circleId);
        bundleForFramgnet.putString("title", circleName);
        bundleForFramgnet.putString("circleLog", circleLog);
        // Added in this order, ContentFragment is index 0 and MemberFragment is index 1, which
        // onTabChanged and initTabLogo rely on.
        mTabsAdapter.addTab(mTabHost.newTabSpec("ContentFragment")
                        .setIndicator(view1),
                ContentFragment.class,
                bundleForFramgnet);
        mTabsAdapter.addTab(mTabHost.newTabSpec("MemberFragment").setIndicator(
                view2), MemberFragment.class, bundleForFramgnet);
        if (savedInstanceState != null) {
            // Restores the tab that onSaveInstanceState stored under "tab".
            mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }
    }

    /**
     * Despite its name, this hides the five tag views and picks a random header background. A
     * later background from the server or a cropped picture replaces it.
     */
    private void createTagTv() {
        tagTv1.setVisibility(View.GONE);
        tagTv2.setVisibility(View.GONE);
        tagTv3.setVisibility(View.GONE);
        tagTv4.setVisibility(View.GONE);
        tagTv5.setVisibility(View.GONE);
        // Math.random() is in [0, 1), so num is 1 to 10. For example, 0.37 * 10 = 3.7, plus 1 is
        // 4.7, which becomes 4.
        int num = (int) (1 + (Math.random() * 10));
        // Several values share a drawable: 2 and 3 give circleinfoback_2, 5 and 6 give _5, and 4
        // and 7 give _7. Each of those therefore shows about twice as often as _1, _8, _9 or _10.
        if (num == 1) {
            circlejoined_firstCircleView
                    .setBackgroundResource(R.drawable.circleinfoback_1);
        } else if (num == 2) {
            circlejoined_firstCircleView
                    .setBackgroundResource(R.drawable.circleinfoback_2);
        } else if (num == 3) {
            circlejoined_firstCircleView
                    .setBackgroundResource(R.drawable.circleinfoback_2);
        } else if (num == 4) {
            circlejoined_firstCircleView
                    .setBackgroundResource(R.drawable.circleinfoback_7);
        } else if (num == 5) {
            circlejoined_firstCircleView
                    .setBackgroundResource(R.drawable.circleinfoback_5);
        } else if (num == 6) {
            circlejoined_firstCircleView
                    .setBackgroundResource(R.drawable.circleinfoback_5);
        } else if (num == 7) {
            circlejoined_firstCircleView
                    .setBackgroundResource(R.drawable.circleinfoback_7);
        } else if (num == 8) {
            circlejoined_firstCircleView
                    .setBackgroundResource(R.drawable.circleinfoback_8);
        } else if (num == 9) {
            circlejoined_firstCircleView
                    .setBackgroundResource(R.drawable.circleinfoback_9);
        } else if (num == 10) {
            circlejoined_firstCircleView
                    .setBackgroundResource(R.drawable.circleinfoback_10);
        } else {
            circlejoined_firstCircleView
                    .setBackgroundResource(R.drawable.circleinfoback_7);
        }
    }

    /**
     * 显示照片的来源
     *
     * @param context
     */
    public void showPicturePicker(Context context) {
        // The album, at index 1, is preselected. The chosen index decides the source: 0 starts the
        // camera and 1 the album. onActivityResult handles their results as TAKE_PIC and
        // CHOOSE_PIC.
        new MaterialDialog.Builder(context)
                .title("图片来源")
                .items(new String[]{"拍照", "相册"})
                .itemsCallbackSingleChoice(1,
                        new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog,
                                                       View itemView, int which, CharSequence text) {
                                switch (which) {
                                    case 0:
                                        cropHelper.takePic();
                                        break;
                                    case 1:
                                        cropHelper.choosePic();
                                        break;
                                }
                                return true;
                            }
                        }).positiveText("确定").show();
    }

    /**
     * Created as a field on the main thread, so every branch runs there and may touch views. The
     * same handler is passed to each network call and returned by getHandler, and msg.what tells
     * the branches apart.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // This branch is the circle info reply. The server code "0000" means success. An empty
            // record may come back as null, "", "[]" or "[null]", and all four count as no data.
            if (msg.what == 114) {
                ProgressDialogUtil.dismissProgressDialog();
                ResponseBean data = (ResponseBean) msg.obj;
                if (data == null) {
                    Toast.makeText(
                            CircleJoinedActivityD.this,
                            getResources().getString(R.string.request_faith),
                            Toast.LENGTH_SHORT).show();
                } else {
                    if ("0000".equals(data.getCode())) {
                        try {
                            if (data.getRecord() != null
                                    && !"[]".equals(data.getRecord())
                                    && !"[null]".equals(data.getRecord())
                                    && !"".equals(data.getRecord())) {
                                // initCirlceDatas fills the header, the tags and the permission
                                // list from the record.
                                initCirlceDatas(data.getRecord());
                            } else {
                                Toast.makeText(
                                        CircleJoinedActivityD.this,
                                        getResources().getString(
                                                R.string.respose_no_datas),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(
                                    CircleJoinedActivityD.this,
                                    getResources().getString(
                                            R.string.json_purse_error_tip),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Any other code shows the server's own message.
                        Toast.makeText(CircleJoinedActivityD.this,
                                data.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (msg.what == 311) {
                ResponseBean data = (ResponseBean) msg.obj;
                // A null reply shows a retry toast, and a code other than "0000" does nothing in
                // this branch.
                if (data == null) {
                    Toast.makeText(CircleJoinedActivityD.this, "稍后重试！",
                            Toast.LENGTH_SHORT).show();
                } else if ("0000".equals(data.getCode())) {
                    // getRecord获得的json串中包含roleId
                    try {
                        // The record must be a JSON object with an int "roleId". If it is missing,
                        // getInt throws, the catch below logs it, and no tabs or menu are built.
                        JSONObject jsonObject = new JSONObject(data.getRecord());
                        // The role arrives before the tabs exist, so the tabs, the pager and the
                        // popup menu are all built here and nowhere else. Until this message is
                        // handled, mPopupWindow stays null and the operator button does nothing.
                        // The popup's contents are fixed by the role read on this line.
                        myRoleId = jsonObject.getInt("roleId");
                        // Kept per instance so onResume can put this page's role back into the
                        // static field.
                        mRoleId = myRoleId;
                        mTabsAdapter = new TabsAdapter(CircleJoinedActivityD.this, mTabHost,
                                viewPager);
                        // TabHost.setup() must run before any addTab call, and initTab() must run
                        // before initTabHost(), because view1 and view2 become the tab indicators.
                        mTabHost.setup();
                        initTab();
                        initTabHost();
                        // A limit of 2 keeps both fragments alive while the other tab is shown, so
                        // switching tabs does not rebuild them.
                        viewPager.setOffscreenPageLimit(2);
                        initPopuptWindow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (msg.what == StaticIntegerFlags.Modif_circle.flag) {
                // 页面上圈子logo和名称的及时更新
                netService.requestSquareInfoData(handler, circleId,
                        CircleJoinedActivityD.this);
                // The 114 branch dismisses this dialog when the info reply arrives, and it then
                // refreshes the name, logo, motto and tags.
                ProgressDialogUtil.showPrograssDialog(CircleJoinedActivityD.this);
            } else if (msg.what == StaticIntegerFlags.Modif_circleavatar.flag) {
                // Here obj is an Intent carrying "title" and "circleLog", and the header is
                // updated from it without a request.
                Intent intent = (Intent) msg.obj;
                circleName = intent.getStringExtra("title");
                circleLog = intent.getStringExtra("circleLog");
                circleTitle.setText(circleName);
                if (circleLog != null && !"".equals(circleLog)
                        && !"null".equals(circleLog)) {
                    ImageLoader.getInstance().displayImage(circleLog,
                            circleLogPhoto);
                } else {
                    circleLogPhoto.setImageResource(R.drawable.mq_about);
                }
            } else if (msg.what == 23) {
                // This is the reply to the dissolve or quit request. It cancels the dialog shown
                // by loseCircle or quitCircle, and success closes the page.
                netLoadingDialog.cancel();
                ResponseBean data = (ResponseBean) msg.obj;
                if (data == null) {
                    Toast.makeText(
                            CircleJoinedActivityD.this,
                            getResources().getString(R.string.request_faith),
                            Toast.LENGTH_SHORT).show();
                } else {
                    if ("0000".equals(data.getCode())) {
                        finish();
                    } else {
                        Toast.makeText(CircleJoinedActivityD.this,
                                data.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (msg.what == 306) {
                // This is the reply to the background register request sent by
                // uploadCircleBackground.
                ResponseBean data = (ResponseBean) msg.obj;
                if (data == null) {
                    Toast.makeText(
                            CircleJoinedActivityD.this,
                            getResources().getString(R.string.request_faith),
                            Toast.LENGTH_SHORT).show();
                } else if ("0000".equals(data.getCode())) {
                    // After one successful register the background exists, so the next upload uses
                    // the modify endpoint.
                    isExitBackGround = true;
                } else {
                    Toast.makeText(CircleJoinedActivityD.this,
                            data.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == 0) {
                // Posted by the timeout watcher in uploadCircleBackground, with the error text as
                // obj.
                Toast.makeText(CircleJoinedActivityD.this,
                        String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    private void initCirlceDatas(String record) throws JSONException {
        if (!TextUtils.isEmpty(record)) {
            Gson gson = new GsonBuilder().create();
            // Gson fills CircleDetail and the Circle fields it inherits from the record.
            circleDetailBean = gson.fromJson(record, CircleDetail.class);
            // circleLabels now points at the detail's list, which updateTag reads below.
            circleLabels = circleDetailBean.getCircleTags();
            circleDesc = circleDetailBean.getCircleDesc();
            ownerUserId = circleDetailBean.getOwnerUserId();
            backGroundUrl = circleDetailBean.getBackgroudPicUrl();// 用来修改圈子公告背景
            // The same rule as the logo applies: null, "" and "null" mean no background, so the
            // random one from createTagTv stays.
            if (backGroundUrl != null && !"".equals(backGroundUrl)
                    && !"null".equals(backGroundUrl)) {
                isExitBackGround = true;
                // showBackGround loads asynchronously, so the header changes only when loading
                // completes.
                showBackGround(backGroundUrl);
            } else {
                isExitBackGround = false;
            }
            // The owner goes in first and then each admin. The list is passed to OperatorActivity
            // under sDelPermision.
            delPermision.clear();
            delPermision.add(ownerUserId);
            if (!"".equals(circleDesc) && circleDesc != null
                    && !"null".equals(circleDesc)) {
                Drawable drawable = this.getResources().getDrawable(
                        R.drawable.circle_mottoimg);
                // setCompoundDrawables draws nothing without bounds, so the icon is given its
                // minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                titleInfo.setCompoundDrawables(drawable, null, null, null);
                titleInfo.setText(circleDesc);
                titleInfo.setVisibility(View.VISIBLE);
            } else {
                // Cleared on every refresh, so a motto removed on the server also disappears from
                // a header that showed it before.
                titleInfo.setCompoundDrawables(null, null, null, null);
                titleInfo.setText("");
                titleInfo.setVisibility(View.GONE);
            }
            List<CircleMemberSnapshoot> admins = circleDetailBean.getAdmins();
            // The first picture, when present, replaces the logo from the Intent. Otherwise the
            // Intent's circleLog is shown again at the end.
            if (circleDetailBean.getPictures() != null
                    && circleDetailBean.getPictures().size() > 0) {
                ImageLoader.getInstance().displayImage(
                        ((CirclePhoto) circleDetailBean.getPictures().get(0)).getPhotoUrl(),
                        circleLogPhoto);
            }
            updateTag();
            // The owner comes first, then the admins in reply order. An owner 10 with admins 11
            // and 12 gives [10, 11, 12].
            for (int i = 0; i < admins.size(); i++) {
                delPermision.add(admins.get(i).getUserId());
            }
            circleName = circleDetailBean.getCircleName();
            // The server's name replaces the one that came from the Intent.
            circleTitle.setText(circleName);
            if (circleDetailBean.getPictures() != null
                    && circleDetailBean.getPictures().size() > 0) {
                circleLog = ((CirclePhoto) circleDetailBean.getPictures().get(0)).getPhotoUrl();
            }
            ImageLoader.getInstance().displayImage(circleLog, circleLogPhoto);
        }
    }

    private void updateTag() {
        tagTv1.setVisibility(View.GONE);
        tagTv2.setVisibility(View.GONE);
        tagTv3.setVisibility(View.GONE);
        tagTv4.setVisibility(View.GONE);
        tagTv5.setVisibility(View.GONE);
        // Only the first five tags get a view. With 7 tags, indexes 0 to 4 are shown and 5 and 6
        // are ignored. All views are hidden first, so fewer tags leave the rest hidden.
        if (circleLabels.size() > 0) {
            for (int i = 0; i < circleLabels.size(); i++) {
                CircleTag bean = circleLabels.get(i);
                if (i == 0) {
                    tagTv1.setVisibility(View.VISIBLE);
                    tagTv1.setText(bean.getTagName());
                }
                if (i == 1) {
                    tagTv2.setVisibility(View.VISIBLE);
                    tagTv2.setText(bean.getTagName());
                }
                if (i == 2) {
                    tagTv3.setVisibility(View.VISIBLE);
                    tagTv3.setText(bean.getTagName());
                }
                if (i == 3) {
                    tagTv4.setVisibility(View.VISIBLE);
                    tagTv4.setText(bean.getTagName());
                }
                if (i == 4) {
                    tagTv5.setVisibility(View.VISIBLE);
                    tagTv5.setText(bean.getTagName());
                }
            }
        }
    }

    /**
     * Only MEDIA_MOUNTED counts. Read-only or removed storage returns false.
     */
    public static boolean hasSdcard() {
        boolean is = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        return is;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image flow runs in three steps. TAKE_PIC crops the camera file at photoUri.
        // CHOOSE_PIC crops the picked URI into photoUri. CLIPPING_FLAG reads the cropped file at
        // ACT_CREATE_PIC_PATH plus photoName, shows it and uploads it.
        if (resultCode == RESULT_OK) {

            if (requestCode == StaticIntegerFlags.TAKE_PIC.flag) {
                cropHelper.cropForSquareBg(CropHelper.photoUri,
                        StaticIntegerFlags.CLIPPING_FLAG.flag);
            } else if (requestCode == StaticIntegerFlags.CHOOSE_PIC.flag) {
                // data.getData() is the picked image's URI, so with RESULT_OK this branch expects
                // a non-null data.
                cropHelper.cropForSquareBg(data.getData(),
                        StaticIntegerFlags.CLIPPING_FLAG.flag,
                        CropHelper.photoUri, this);
            } else if (requestCode == StaticIntegerFlags.CLIPPING_FLAG.flag) {
                // Only photoUri is checked, but the file path is built from the static photoName.
                if (CropHelper.photoUri != null) {
                    String photoURL = Const.ACT_CREATE_PIC_PATH
                            .concat(CropHelper.photoName);
                    // This BitmapDrawable constructor decodes the file at the given path. When the
                    // file cannot be decoded, the drawable holds no bitmap.
                    Drawable drawable = new BitmapDrawable(getResources(),
                            photoURL);
                    // View.setBackground exists only from API 16. Older devices skip the preview
                    // but still upload.
                    if (Build.VERSION.SDK_INT > 15) {
                        circlejoined_firstCircleView.setBackground(drawable);
                    }
                    uploadPersonPic(photoURL);
                }
            } else if (requestCode == StaticIntegerFlags.Circle_quit.flag) {
                finish();
            } else if (requestCode == StaticIntegerFlags.Circle_modif.flag) {
                // 表示群主或者管理员进入操作页面后修改了资料，那么要发送这个flag的handler消息
                handler.sendEmptyMessage(StaticIntegerFlags.Modif_circle.flag);
            }
        } else if (resultCode == StaticIntegerFlags.Circle_quit.flag) {
            // OperatorActivity is started with request code Modif_circle, so its outcome arrives
            // as a custom result code instead of RESULT_OK. Circle_quit closes this page here, and
            // Circle_modif below asks the handler to reload the circle.
            finish();
        } else if (resultCode == StaticIntegerFlags.Circle_modif.flag) {
            handler.sendEmptyMessage(StaticIntegerFlags.Modif_circle.flag);
        }
    }

    /**
     * The upload returns the stored picture's URL. Any exception leaves result null, and
     * onPostExecute reports that as a failed upload.
     */
    private void uploadPersonPic(final String photoURL) {
        if (photoURL != null) {
            new AsyncTask<Void, Void, String>() {
                private String result;// 接收图片上传返回的图片地址

                @Override
                protected String doInBackground(Void... params) {
                    try {
                        result = mService.uploadPic(photoURL);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return result;
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // onPreExecute runs on the main thread before doInBackground, so the dialog
                    // stays up for the whole upload.
                    netLoadingDialog.show();
                }

                @Override
                protected void onPostExecute(String data) {
                    super.onPostExecute(data);
                    // The dialog is closed before either outcome is reported.
                    netLoadingDialog.cancel();
                    if (data == null) {
                        Toast.makeText(
                                CircleJoinedActivityD.this,
                                getResources().getString(
                                        R.string.upload_pic_faith),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // The new URL must then be registered as the circle background through a
                        // second request.
                        uploadCircleBackground(data);
                        // This toast appears as soon as the upload finishes, before the register
                        // reply reaches the handler.
                        ToastUtil.show(CircleJoinedActivityD.this, "上传成功");
                    }
                }
            }.execute();
        }
    }

    // -------------上传完图片后又调用更新背景地址的接口---------------------
    private void uploadCircleBackground(String result) {
        RequestBean circleRequestBean = new RequestBean();
        // The name is whatever follows the last '/'. For "x/y/bg.jpg" it is "bg.jpg". With no '/',
        // lastIndexOf gives -1, plus 1 is 0, so the whole string is used.
        String pictureName = result.substring(result.lastIndexOf("/") + 1);
        try {
            // The body holds the circle id, the file name and the full URL returned by the upload.
            circleRequestBean.setData(new JSONObject()
                    .put("circleId", circleId)
                    .put("pictureName", pictureName).put("pictureUrl", result));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The endpoint depends on whether the circle already had a background, as set in
        // initCirlceDatas. An existing one is modified, otherwise one is created.
        if (isExitBackGround) {
            circleRequestBean.setServiceURL(Const.MODIFY_BACKGROUND_LOG);
        } else {
            circleRequestBean.setServiceURL(Const.UPDATE_BACKGROUND_LOG);
        }
        // The request posts its reply to handler with what 306.
        final RequestFromService task = new RequestFromService(handler,
                circleRequestBean, 306);
        task.execute();
        // 等待请求结果，超时则提示网络错误
        new Thread() {
            public void run() {
                try {
                    // get blocks, so the wait runs on its own thread and the UI stays responsive.
                    // 10 * 1000 ms is 10 seconds, after which TimeoutException is thrown.
                    task.get(10 * 1000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                } catch (ExecutionException e1) {
                    e1.printStackTrace();
                } catch (TimeoutException e1) {
                    e1.printStackTrace();
                    // On timeout, a what = 0 message carrying the network error text is posted to
                    // the handler.
                    Message message = Message.obtain(handler, 0,
                            getResources()
                                    .getString(R.string.request_net_faith));
                    message.sendToTarget();
                }
            }
        }.start();
    }

    /**
     * Gives code outside this class the handler, for example to post the Modif_circleavatar
     * message, which nothing in this class sends.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * EventBus delivers Boolean events only between onResume and onPause. The value turns the drag
     * layout's touch handling on or off.
     */
    public void onEvent(Boolean b) {
        // EventBus finds this method by the name onEvent and its Boolean parameter type, and calls
        // it on the thread that posted the event.
        dragLayout.setTouchMode(b);
    }

    // --------------------------tab部分----------------------////

    private class DummyTabFactory implements TabHost.TabContentFactory {

        private Context mContext;

        public DummyTabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            // TabHost needs a content view for each tab. An empty zero-size view is given because
            // the fragments live in the ViewPager.
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    private class TabInfo {
        private String tag;
        private Class<?> clss;
        private Bundle args;

        /**
         * Remembers the fragment class and arguments for one page, and getItem builds the fragment
         * from them.
         */
        TabInfo(String _tag, Class<?> _class, Bundle _args) {
            tag = _tag;
            clss = _class;
            args = _args;
        }
    }

    /**
     * This adapter keeps the TabHost and the ViewPager in step both ways. A tab change moves the
     * pager, and a page change selects the tab.
     */
    private class TabsAdapter extends FragmentPagerAdapter implements
            TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
        private Context mContext;
        private TabHost mTabHost;
        private ViewPager mViewPager;
        /**
         * Kept in page order, so index i here is tab i in the TabHost.
         */
        private ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

        public TabsAdapter(ActionBarActivity activity, TabHost tabHost,
                           ViewPager pager) {
            // The constructor installs itself as the pager's adapter and as the listener on both
            // widgets, so it must be created once, before any addTab.
            super(activity.getSupportFragmentManager());
            mContext = activity;
            mTabHost = tabHost;
            mViewPager = pager;
            // These setters replace any listener or adapter set earlier, so only this adapter
            // drives the two widgets.
            mTabHost.setOnTabChangedListener(this);
            mViewPager.setAdapter(this);
            mViewPager.setOnPageChangeListener(this);
        }

        /**
         * Tabs and pages share one index, so tabs must be added in page order.
         * notifyDataSetChanged lets the pager see the new count.
         */
        public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
            tabSpec.setContent(new DummyTabFactory(mContext));
            String tag = tabSpec.getTag();
            TabInfo info = new TabInfo(tag, clss, args);
            mTabs.add(info);
            mTabHost.addTab(tabSpec);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the FragmentManager has no fragment for
            // the position yet. After that the stored fragment is reused.
            TabInfo info = mTabs.get(position);
            // Both tabs receive the same Bundle instance from initTabHost.
            return Fragment.instantiate(mContext, info.clss.getName(),
                    info.args);
        }

        /**
         * Tab 0 (content) shows the action menu. Tab 1 (members) hides it. The create-invite
         * button stays hidden on both.
         */
        @Override
        public void onTabChanged(String tabId) {
            // The index, not tabId, picks the page. Setting the pager fires onPageSelected, which
            // sets the same tab, and the loop stops because TabHost ignores a request for the tab
            // it already shows.
            int position = mTabHost.getCurrentTab();
            initTabLogo(position);
            mViewPager.setCurrentItem(position);
            if (position == 0) {
                changeToSel(tabLine1);
                changeToUnSel(tabLine2);
                floatMenuBtn.setVisibility(View.VISIBLE);
                floatCreateInviteBtn.setVisibility(View.GONE);
            } else if (position == 1) {
                changeToUnSel(tabLine1);
                changeToSel(tabLine2);
                floatMenuBtn.setVisibility(View.GONE);
                floatCreateInviteBtn.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // When TabHost changes the current tab, it also puts focus on it
            // when not in touch mode. This prevents it from pulling focus
            // out of our ViewPager.
            TabWidget widget = mTabHost.getTabWidget();
            int oldFocusability = widget.getDescendantFocusability();
            widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            mTabHost.setCurrentTab(position);
            // The old setting is restored right away, so the tab widget refuses focus only during
            // this call.
            widget.setDescendantFocusability(oldFocusability);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

    /**
     * The current tab gets the icon without the "_1" suffix, and the other tab gets the "_1"
     * variant.
     */
    private void initTabLogo(int currentTab) {
        switch (currentTab) {
            case 0:
                tabimg1.setImageResource(R.drawable.dyn_list_icon);
                tabimg2.setImageResource(R.drawable.circle_member_icon_1);
                break;
            case 1:
                tabimg1.setImageResource(R.drawable.dyn_list_icon_1);
                tabimg2.setImageResource(R.drawable.circle_member_icon);
                break;
            case 2:
                tabimg1.setImageResource(R.drawable.dyn_list_icon_1);
                tabimg2.setImageResource(R.drawable.circle_member_icon_1);
                break;
        }
    }

    /**
     * Heights are raw pixels. The selected tab's line is 5 px and red, and the unselected one is 2
     * px and gray.
     */
    private void changeToSel(View view) {
        view.setBackgroundColor(getResources().getColor(R.color.main_red));
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = 5;
        view.setLayoutParams(params);
    }

    private void changeToUnSel(View view) {
        view.setBackgroundColor(getResources().getColor(R.color.gray));
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = 2;
        view.setLayoutParams(params);
    }

    /**
     * The image loads into an ImageView that is never attached, and its drawable is then copied as
     * the header background. If loading fails, the current background stays.
     */
    private void showBackGround(String backgroudPicUrl) {
        final ImageView iv = new ImageView(this);
        ImageLoader.getInstance().displayImage(backgroudPicUrl, iv,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                    }

                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        Drawable drawable = (BitmapDrawable) iv.getDrawable();
                        // setBackground needs API 16, so earlier devices use
                        // setBackgroundDrawable. The @TargetApi annotation above lets the newer
                        // call build without a lint error.
                        if (Build.VERSION.SDK_INT > 15) {
                            circlejoined_firstCircleView.setBackground(drawable);
                        } else {
                            circlejoined_firstCircleView.setBackgroundDrawable(drawable);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-null popup means the role reply was handled, so mRoleId holds the real role rather
        // than the default 3. It is copied back because another instance of this page writes the
        // same static field when its own role reply arrives.
        if (mPopupWindow != null) {
            myRoleId = mRoleId;
        }
        // Registering here and unregistering in onPause keeps events from reaching a paused
        // activity.
        EventBus.getDefault().register(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // initTabHost reads this tag back through the bundle kept in initDatas.
        outState.putString("tab", mTabHost.getCurrentTabTag());
    }

    private void initPopuptWindow() {
        View popupWindow = LayoutInflater.from(this).inflate(
                R.layout.circlejoined_menu, null);
        // This local TextView hides the field of the same name. The field is the header's image
        // button that anchors the popup.
        TextView operatorBtn = (TextView) popupWindow
                .findViewById(R.id.circlejoined_menu1);
        TextView inviteBtn = (TextView) popupWindow
                .findViewById(R.id.circlejoined_menu2);
        // Sizes are in pixels. The empty BitmapDrawable background is what lets outside touches
        // dismiss the popup.
        mPopupWindow = new PopupWindow(popupWindow, 300, 240);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        // Role 3 sees quit and invite. Roles 1 and 2 keep the layout's own texts, and their first
        // item opens OperatorActivity.
        if (myRoleId == 3) {
            operatorBtn.setText("退出");
            inviteBtn.setText("邀请");
            operatorBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();
                    new MaterialDialog.Builder(CircleJoinedActivityD.this)
                            .content(
                                    getResources().getString(
                                            R.string.out_q_tip))
                            .positiveText("确定")
                            .negativeText("取消")
                            .callback(
                                    new MaterialDialog.ButtonCallback() {
                                        @Override
                                        public void onNegative(MaterialDialog dialog) {
                                        }

                                        @Override
                                        public void onPositive(MaterialDialog dialog) {
                                            // The current user's id, parsed from text. While
                                            // circleDetailBean is still null, even the owner takes
                                            // the quit path.
                                            int lastUpdateUserId = Integer.valueOf(UserHelper.getUserId(CircleJoinedActivityD.this));
                                            // The owner dissolves the circle and everyone else
                                            // quits it. Both replies return as what = 23.
                                            if (circleDetailBean != null && circleDetailBean.getOwnerUserId() == lastUpdateUserId) {
                                                loseCircle(circleId);
                                            } else {
                                                quitCircle(circleId);
                                            }

                                        }
                                    }).show();

                }
            });
        } else if (myRoleId == 1 || myRoleId == 2) {
            // For roles 1 and 2, the first item opens OperatorActivity. A role outside 1 to 3
            // leaves that item with no listener.
            operatorBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();
                    Intent intent = new Intent();
                    // Uses the same keys and values as the tab bundle in initTabHost, built fresh
                    // so the current name and logo are sent.
                    Bundle bundleForFramgnet = new Bundle();
                    bundleForFramgnet.putString("edit", editFlag);
                    bundleForFramgnet.putString("circleType", circleType);
                    bundleForFramgnet.putString("searchCircle", searchCircle);
                    bundleForFramgnet.putInt("id", circleId);
                    bundleForFramgnet.putString("title", circleName);
                    bundleForFramgnet.putString("circleLog", circleLog);
                    intent.putExtra(sBundles, bundleForFramgnet);
                    intent.putExtra(sCircleDetailBean, circleDetailBean);
                    intent.putIntegerArrayListExtra(sDelPermision,
                            delPermision);
                    intent.setClass(CircleJoinedActivityD.this,
                            OperatorActivity.class);
                    // The request code is Modif_circle, and the result comes back through
                    // onActivityResult.
                    CircleJoinedActivityD.this.startActivityForResult(intent,
                            StaticIntegerFlags.Modif_circle.flag);
                }
            });
        }
        // The invite item opens CircleCodeActivity for every role, the same page that
        // floatCreateInviteBtn opens.
        inviteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                Intent intent = new Intent();
                intent.setClass(CircleJoinedActivityD.this, CircleCodeActivity.class);
                intent.putExtra("circleId", circleId);
                CircleJoinedActivityD.this.startActivity(intent);
            }
        });
    }

    // 解散圈子
    private void loseCircle(int cicleId) {
        int userId = Integer.valueOf(UserHelper.getUserId(CircleJoinedActivityD.this));
        netService = NetService.getInstance();
        netService.requestSquareLoseData(handler, cicleId, userId,
                CircleJoinedActivityD.this);
        // Shown after the request is sent, and cancelled by the 23 branch when the reply arrives.
        netLoadingDialog.show();
    }

    // 退出圈子
    private void quitCircle(int cicleId) {
        int userId = Integer.valueOf(UserHelper.getUserId(CircleJoinedActivityD.this));
        netService = NetService.getInstance();
        // The argument order is userId then circleId, which is the reverse of
        // requestSquareLoseData.
        netService.requestSquareQuitData(handler, userId, cicleId,
                CircleJoinedActivityD.this);
        netLoadingDialog.show();
    }

    /**
     * Null until the info reply arrives. After that it is whatever the server sent, including ""
     * or "null".
     */
    public String getCircleDesc() {
        return circleDesc;
    }

    /**
     * Returns the current list itself, so the caller sees the one held at call time.
     */
    public List<CircleTag> getCircleLabels() {
        return circleLabels;
    }

    /**
     * 0 until the info reply arrives.
     */
    public int getOwnerUserId() {
        return ownerUserId;
    }

    /**
     * This returns the field itself, so callers see later additions.
     */
    public List<Integer> getDelPermision() {
        return delPermision;
    }

    public CircleDetail getCircleDetailBean() {
        return circleDetailBean;
    }
}
