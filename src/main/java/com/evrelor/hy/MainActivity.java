/*
 * Runs the app's main screen: a radio-button tab bar switches four fragments inside one container,
 * a floating action menu opens the posting and circle screens, and a broadcast receiver handles
 * push messages. onCreate adds fragments according to login state, then either reads province and
 * city data from the local store or requests it through the handler. After that it binds views and
 * listeners and registers the receiver. onStart re-reads the login state and selects the tab
 * recorded in AppContext.mainFragmentFlag, which the tab listener keeps updated. Push messages
 * become a re-login prompt, stored system notices or stored dynamic-news entries that raise an
 * unread counter.
 */
package com.evrelor.hy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.evrelor.hy.album.AlbumActivity;
import com.evrelor.hy.bean.seribean.JustForLauncherLoad;
import com.evrelor.hy.circle.SecretCircleActivity;
import com.evrelor.hy.issue.IssueActivity;
import com.evrelor.hy.issue.OperatorActivity;
import com.evrelor.hy.mysquare.SquareFragment;
import com.evrelor.hy.personal.MineFragment;
import com.evrelor.hy.plaza.childfragment.DeSeFragment;
import com.evrelor.hy.popularsearch.PopularSearchFragment;
import com.evrelor.hy.utils.CropHelper;
import com.evrelor.hy.utils.FileUtils;
import com.evrelor.hy.utils.StaticIntegerFlags;
import com.evrelor.hy.utils.StaticStringFlags;
import com.mimevio.activity.login_register.LoginUserActivity;
import com.mimevio.adapter.dynamic.DynaNewsAdapter;
import com.mimevio.adapter.dynamic.SystemNewsAdapter;
import com.mimevio.bean.area.ProvinceBean;
import com.mimevio.bean.dynamic.DynamicNewsBean;
import com.mimevio.bean.news.NewsBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.provider.enginner.AreaEngine;
import com.mimevio.provider.enginner.DynamicNewsEngine;
import com.mimevio.provider.enginner.NewsEngine;
import com.mimevio.request.PublicRequest;
import com.mimevio.utils.Const;
import com.mimevio.utils.DynamicNewsTipHelper;
import com.mimevio.utils.InitArea;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ActionBarActivity implements Handler.Callback {

    /**
     * Process-wide static that both floating posting buttons set to StaticIntegerFlags.ISSUE_TAG
     * before starting their screens, so the started screens can read which entry point launched
     * them.
     */
    public static int ISSUE_FLAG = 0;
    public static final int CUT_PICTURE_FROM_MINE = 9;
    /** Held by the app alone: its own senders name it, so mBroadcastReceiver takes no other app's broadcast. */
    public static final String RECEIVER_PERMISSION = "com.evrelor.hy.permission.RECEIVER";

    private RadioGroup radioGroup;
    private RadioButton personalRadio, plazaRadio, searchRadio,trendRadio;

    /**
     * One manager for every tab switch; fragmentTransaction below is replaced by a fresh
     * transaction on each switch, because a committed transaction cannot be reused.
     */
    private android.support.v4.app.FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    /**
     * Each fragment stays null until onCreate or the tab listener creates it, which is why
     * hideFragment and the tab listener null-check them before use.
     */
    private DeSeFragment plazaFragment = null;
    private MineFragment mineFragment = null;
    private PopularSearchFragment popularSearchFragment = null;
    private SquareFragment squareFragment =null;

    /**
     * Gates three of the tabs and all push handling; set in onCreate and refreshed in every
     * onStart, so a login finished in another screen takes effect on return.
     */
    private boolean isAlreadyLogin = false;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 means
     * the first press is always more than 2000 ms later and only shows the toast.
     */
    private long firstTime = 0;
    /**
     * Taken from the launching intent in onCreate and exposed through the getter and setter at the
     * end of the class.
     */
    private JustForLauncherLoad justForLauncherLoad = null;

    private FloatingActionsMenu floatMenuBtn;
    private FloatingActionButton floatDamaBtn, floatIssueBtn, floatInviteBtn;
    private View shadowView;

    //Idiot Menu Button
    private FloatingActionButton floatIdiotMenu;

    //获取城市信息
    private List<ProvinceBean> areaData;

    private DynaNewsAdapter dynaNewsAdapter;
    private SystemNewsAdapter systemNewsAdapter;
    /**
     * Set in onCreate before any area request is sent, so the handler below can check that the
     * activity still exists when a response arrives.
     */
    private WeakReference<MainActivity> mainActivityWeakReference;

    /**
     * Receives the province and city response posted by PublicRequest.loadProviceCity under
     * message code 25; other codes fall through and are ignored.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // A cleared reference means the activity has been collected, and the message is then
            // dropped without touching the UI.
            MainActivity mainActivity = mainActivityWeakReference.get();
            if (mainActivity != null) {
                switch (msg.what) {
                    case 25:
                        ProgressDialogUtil.dismissProgressDialog();
                        ResponseBean data = (ResponseBean) msg.obj;
                        // A null response dismisses the progress dialog and immediately sends the
                        // same request again with this handler, so requests repeat until a
                        // non-null response arrives.
                        if (data==null){
                            PublicRequest.loadProviceCity(MainActivity.this,handler);
                            return false;
                        }
                        // The record is stored only when the response code equals "0000"; any
                        // other code is dropped with no message to the user.
                        if ("0000".equals(data.getCode())) {
                            //保存省市
                            saveDatasOnLocal(data.getRecord());
                        }
                        break;
                }
            }
            return false;
        }
    });

    //接收登录、评论及推送消息的广播
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.mimevio.reciver.login".equals(intent.getAction())) {
                // 登陆加载
                if ("ok".equals(intent.getStringExtra("ok"))) {
                }
            } else if ("com.mimevio.reciver.comment".equals(intent
                    .getAction())) {
                // 评论刷新
            } else if ("com.mimevio.reciver".equals(intent.getAction())){
                // The push payload is JSON with a "type" and a nested "data" string; a missing key
                // or malformed JSON throws JSONException, which is printed and the message
                // dropped.
                String message = intent.getStringExtra("pushdata");
                try {
                    JSONObject json = new JSONObject(message);
                    //顶号
                    if ("loginOtherArea".equals(json.getString("type"))&&isAlreadyLogin){
                        parseLoginInfo(json.getString("data"));
                    }
                    //系统消息小红点
                    if ("sytemNotice".equals(json.getString("type"))&&isAlreadyLogin){
                        parseSystemNotice(json.getString("data"));
                    }
                    //动态红点提示
                    if ("circle004".equals(json.getString("type"))&&isAlreadyLogin){
                        parseDynamicNews(json.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //获取用户应用程序是否首次升级的标识，主要通过启动程序传入
        Intent intent = getIntent();
        // Defaults to 2 when the launcher passes no extra; only the value 1 can trigger the update
        // dialog further down.
        int versionCode = intent.getIntExtra("lastVersion", 2);
        justForLauncherLoad = (JustForLauncherLoad) intent.getSerializableExtra(StaticStringFlags.JustForLauncherData.flag);
        // Removes the window's own background so that only the layout's background is drawn.
        getWindow().setBackgroundDrawable(null);
        mainActivityWeakReference = new WeakReference<MainActivity>(this);

        isAlreadyLogin = UserHelper.isUserLogin(this);
        fragmentManager = getSupportFragmentManager();
        // A single transaction gathers the removal of restored fragments and the new additions,
        // and is committed once below.
        fragmentTransaction = fragmentManager.beginTransaction();
        // Fragments restored after a recreation are removed, since fresh ones are added below.
        if (savedInstanceState != null && fragmentManager.getFragments() != null) {
            for (Fragment restored : fragmentManager.getFragments()) {
                if (restored != null) {
                    fragmentTransaction.remove(restored);
                }
            }
        }
        // A logged-in user gets all four fragments added at once, with plaza added last; none is
        // hidden here, and the tab listener hides the others when a tab is selected.
        if (isAlreadyLogin) {
            squareFragment = new SquareFragment();
            popularSearchFragment=new PopularSearchFragment();
            mineFragment = new MineFragment();

            fragmentTransaction.add(R.id.main_framelayout,squareFragment);
            fragmentTransaction.add(R.id.main_framelayout,popularSearchFragment);
            fragmentTransaction.add(R.id.main_framelayout, mineFragment);

            plazaFragment = new DeSeFragment();
            fragmentTransaction.add(R.id.main_framelayout,
                    plazaFragment);

        } else {
            // A user who is not logged in gets only the plaza fragment; the other three are
            // created lazily by the tab listener after a login.
            plazaFragment = new DeSeFragment();
            fragmentTransaction.add(R.id.main_framelayout,
                    plazaFragment);
        }
        fragmentTransaction.commit();

        //获取地址信息
        areaData = AreaEngine.quaryProvince(this);
        // The update prompt is only considered when local area data already exists; on a first
        // launch with an empty store, the area request is sent and no prompt is shown, even when
        // versionCode is 1.
        if (areaData.size()==0) {
            PublicRequest.loadProviceCity(this,handler);
        }else{
            // LauncherActivity.apkUrl is a static field set elsewhere; the literal "null" string
            // is also rejected, as a server value that was serialized as text.
            if (versionCode==1&&LauncherActivity.apkUrl!=null&&!"null".equals(LauncherActivity.apkUrl)){
                new MaterialDialog.Builder(this).content("有新版本，是否下载?")
                        .positiveText("确定").negativeText("取消")
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                // Opens the download URL with ACTION_VIEW, leaving the system to
                                // choose which app handles it.
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                Uri uri = Uri.parse(LauncherActivity.apkUrl);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                            @Override
                            public void onNegative(MaterialDialog dialog) {
                            }
                        }).show();
            }
        }

        // initView must run before addListener, because the listeners are attached to the views it
        // looks up.
        initView();
        addListener();
        //注册广播接收器
        registerBoradcastReceiver();
    }

    @Override
    protected void onStart() {
        super.onStart();

        //每次启动进来之前先判断用户是否登陆
        isAlreadyLogin = UserHelper.isUserLogin(this);

        //开始来源于加载页面
        if (AppContext.mainFragmentFlag == StaticIntegerFlags.PlazaFragment) {
            // Calling check() fires the tab listener in addListener, which performs the actual
            // fragment switch. The square branch does not change SHOWFloatBtn and keeps its
            // previous value.
            AppContext.SHOWFloatBtn = StaticIntegerFlags.FLOATBtnShow_flag;
            radioGroup.check(R.id.main_iconplaza);
        } else if (AppContext.mainFragmentFlag == StaticIntegerFlags.SquareFragment) {
            radioGroup.check(R.id.main_iconsquare);
        } else if (AppContext.mainFragmentFlag == StaticIntegerFlags.SearchFragment) {
            AppContext.SHOWFloatBtn = StaticIntegerFlags.FLOATBtnNoShow_flag;
            radioGroup.check(R.id.main_iconsearch);
        } else if (AppContext.mainFragmentFlag == StaticIntegerFlags.PersonalFragment) {
            AppContext.SHOWFloatBtn = StaticIntegerFlags.FLOATBtnNoShow_flag;
            radioGroup.check(R.id.main_iconpersonal);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics needs the onResume and onPause calls paired to measure session time for
        // this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate; the receiver therefore stays active even
        // while the activity is in the background.
        unregisterBroadcastReceiver();
    }

    private void initView() {
        radioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);
        personalRadio = (RadioButton) findViewById(R.id.main_iconpersonal);
        plazaRadio = (RadioButton) findViewById(R.id.main_iconplaza);
        searchRadio = (RadioButton) findViewById(R.id.main_iconsearch);

        trendRadio = (RadioButton) findViewById(R.id.main_iconsquare);

        floatMenuBtn = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
        floatDamaBtn = (FloatingActionButton) findViewById(R.id.action_a);
        floatIssueBtn = (FloatingActionButton) findViewById(R.id.action_b);
        floatInviteBtn = (FloatingActionButton) findViewById(R.id.action_c);
        shadowView = findViewById(R.id.trend_shadow);
        floatIdiotMenu = (FloatingActionButton) findViewById(R.id.menuchange_to_idiot);

        // The floating menu starts hidden, and only the square tab can show it, and only when
        // SquareFragment.showFlag is true.
        setMenuVisible(false);
    }

    /**
     * 添加监听函数
     */
    private void addListener() {

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // 每次切换之后重新拿到需要操作的fragment对象
                fragmentTransaction = fragmentManager.beginTransaction();
                // Every fragment that has been added is hidden first, so that after the commit
                // only the fragment chosen below is visible.
                hideFragment(fragmentTransaction);
                // Each branch checks both the id and isChecked, so the branch only runs for the
                // button that has actually become checked.
                if (checkedId == R.id.main_iconplaza && plazaRadio.isChecked()) {
                    setMenuVisible(false);

                    if (plazaFragment == null) {
                        plazaFragment = new DeSeFragment();
                        fragmentTransaction.add(R.id.main_framelayout,
                                plazaFragment);
                    }

                    fragmentTransaction.show(plazaFragment);

                    AppContext.mainFragmentFlag = StaticIntegerFlags.PlazaFragment;
                } else if (checkedId == R.id.main_iconsquare && trendRadio.isChecked()) {//圈子
                    // When the user is not logged in, only the login screen starts; the
                    // transaction still commits, with every fragment hidden, and mainFragmentFlag
                    // keeps the previous tab.
                    if (!isAlreadyLogin) {
                        Intent intent = new Intent(MainActivity.this,
                                LoginUserActivity.class);
                        startActivity(intent);
                    } else {

                        if (squareFragment == null) {
                            squareFragment = new SquareFragment();
                            fragmentTransaction.add(R.id.main_framelayout,
                                    squareFragment);
                        }

                        // Menu visibility follows the static SquareFragment.showFlag each time
                        // this tab is shown.
                        setMenuVisible(SquareFragment.showFlag);
                        fragmentTransaction.show(squareFragment);
                        AppContext.mainFragmentFlag = StaticIntegerFlags.SquareFragment;
                    }


                } else if (checkedId == R.id.main_iconsearch
                        && searchRadio.isChecked()) {
                    setMenuVisible(false);

                    if (!isAlreadyLogin) {
                        Intent intent = new Intent(MainActivity.this,
                                LoginUserActivity.class);
                        startActivity(intent);
                    } else {
                        if (popularSearchFragment == null) {
                            popularSearchFragment = new PopularSearchFragment();
                            fragmentTransaction.add(R.id.main_framelayout,
                                    popularSearchFragment);
                        }
                        fragmentTransaction.show(popularSearchFragment);

                        AppContext.mainFragmentFlag = StaticIntegerFlags.SearchFragment;
                    }
                } else if (checkedId == R.id.main_iconpersonal
                        && personalRadio.isChecked()) {
                    setMenuVisible(false);

                    if (!isAlreadyLogin) {
                        Intent intent = new Intent(MainActivity.this,
                                LoginUserActivity.class);
                        startActivity(intent);
                    } else {
                        if (mineFragment == null) {
                            mineFragment = new MineFragment();
                            fragmentTransaction.add(R.id.main_framelayout,
                                    mineFragment);
                        } else {
                            // An existing personal fragment is refreshed before it is shown,
                            // because it may be showing data from before a change made elsewhere;
                            // a new one loads its own data.
                            mineFragment.updatePersonalUI();
                        }
                        fragmentTransaction.show(mineFragment);

                        AppContext.mainFragmentFlag = StaticIntegerFlags.PersonalFragment;
                    }
                }

                // One commit per switch carries all the hides, the optional add and the show
                // together.
                fragmentTransaction.commit();

            }

        });

        /**
         * 浮动菜单展开时显示遮罩，收起时隐藏遮罩
         */
        floatMenuBtn.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                shadowView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuCollapsed() {
                shadowView.setVisibility(View.GONE);
            }
        });


        /**
         * 切换浮动菜单的展开状态
         */

        floatIdiotMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single button toggles the menu; the update listener then shows or hides the
                // shadow to match.
                if (floatMenuBtn.isExpanded()){
                    floatMenuBtn.collapse();
                }else {
                    floatMenuBtn.expand();
                }
            }
        });

        // Tapping the dimmed shadow closes the menu and hides the shadow directly, not only
        // through the listener callback.
        shadowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatMenuBtn.collapse();
                shadowView.setVisibility(View.GONE);
            }
        });

        floatMenuBtn.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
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
            public void onClick(View v) {
                // The menu is collapsed before leaving, so it and its shadow are closed when the
                // user returns.
                floatMenuBtn.collapse();
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, SecretCircleActivity.class);
                startActivity(intent);
            }
        });


        /**
         *  印单的点击事件
         */
        floatIssueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatMenuBtn.collapse();
                // Static flags are set before startActivity so that they already hold when the
                // album and issue screens start; this path goes through AlbumActivity with
                // sIfOneKey false.
                MainActivity.ISSUE_FLAG = StaticIntegerFlags.ISSUE_TAG.flag;
                IssueActivity.sIfOneKey = false;
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, AlbumActivity.class);
                OperatorActivity.sStart = false;
                startActivity(intent);
            }
        });

        /**
         * 带咖一键求购的点击事件
         */
        floatDamaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatMenuBtn.collapse();
                MainActivity.ISSUE_FLAG = StaticIntegerFlags.ISSUE_TAG.flag;
                // The one-key path sets sIfOneKey to true and opens IssueActivity directly,
                // skipping the album; OperatorActivity.sStart is left unchanged here.
                IssueActivity.sIfOneKey = true;
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, IssueActivity.class);
                startActivity(intent);
            }
        });

    }


    /**
     * 展示fragment
     *
     * @param fragment
     */
    private void showFragment(Fragment fragment) {
        // Adds a show to the transaction currently stored in fragmentTransaction, so a caller must
        // have begun that transaction and must commit it afterwards.
        if (!isAlreadyLogin) {

            Intent intent = new Intent(MainActivity.this,
                    LoginUserActivity.class);
            startActivity(intent);

        } else {
            fragmentTransaction.show(fragment);
        }
    }
    /**
     * 隐藏当前的fragment
     *
     * @param fragmentTransaction
     */
    private void hideFragment(FragmentTransaction fragmentTransaction) {

        // The isAdded checks keep fragments that were created but never attached out of the
        // transaction.
        if (mineFragment != null && mineFragment.isAdded()) {
            fragmentTransaction.hide(mineFragment);
        }
        if (plazaFragment != null && plazaFragment.isAdded()) {
            fragmentTransaction.hide(plazaFragment);
        }
        if (popularSearchFragment != null && popularSearchFragment.isAdded()) {
            fragmentTransaction.hide(popularSearchFragment);
        }
        if (squareFragment != null && squareFragment.isAdded()) {
            fragmentTransaction.hide(squareFragment);
        }

    }


    /*
     * 监听返回按钮点击时间
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Double-press exit: with firstTime 0, a press at 10000 ms shows the toast and sets
        // firstTime to 10000; a press at 11500 ms (1500 ≤ 2000) exits; a press at 12600 ms (2600 >
        // 2000) would only show the toast again.
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                if (secondTime - firstTime > 2000) {
                    Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;
                } else {
                    // Exiting also deletes files through FileUtils and resets the start tab to
                    // plaza, so the next launch opens on plaza.
                    finish();

                    FileUtils fileUtils = new FileUtils();
                    fileUtils.delFiles();

                    AppContext.mainFragmentFlag = StaticIntegerFlags.PlazaFragment;
                    // Only the exiting press and other keys reach the superclass; a first back
                    // press is consumed by returning true.
                    ret = super.onKeyUp(keyCode, event);
                }
                break;
            default:
                ret = super.onKeyUp(keyCode, event);
                break;
        }
        return ret;
    }


    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // These three actions are the ones the receiver's onReceive branches test for.
        myIntentFilter.addAction("com.mimevio.reciver");
        myIntentFilter.addAction("com.mimevio.reciver.login");
        myIntentFilter.addAction("com.mimevio.reciver.comment");
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter, RECEIVER_PERMISSION, null);
    }

    public void unregisterBroadcastReceiver() {
        // 解除广播
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 解析登陆相关
     * @param data
     * @throws JSONException
     */
    private void parseLoginInfo(String data) throws JSONException{
        // The re-login dialog appears only when the message's receiveUserId equals the logged-in
        // user's id.
        JSONObject subJson = new JSONObject(data);
        //顶号
        if (UserHelper.getUserId(this).equals(subJson.getString("receiveUserId"))){
            showComfirmDialog(subJson.getString("content"));
        }
    }

    private void showComfirmDialog(String content)
    {
        // Confirming marks the user as logged out and opens the login screen; this activity keeps
        // running, and isAlreadyLogin is refreshed in the next onStart.
        new MaterialDialog.Builder(this).title("温馨提示").content(content)
                .positiveText("确定")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        UserHelper.updateUserLoginStatus(MainActivity.this, false);
                        Intent intent = new Intent(
                                MainActivity.this,
                                LoginUserActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                    }
                }).show();
    }

    //简单实现get方法
    public DeSeFragment getPlazaFragment() {
        // Each of these getters may return null, because that fragment is only created once the
        // user is logged in or the tab has been selected.
        return plazaFragment;
    }

    public MineFragment getMineFragment() {
        return mineFragment;
    }

    public SquareFragment getSquareFragmentFragment() {
        return squareFragment;
    }

    public PopularSearchFragment getSearchFragment() {
        return popularSearchFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Umeng SSO results are passed to the matching handler whatever the result code, before
        // the avatar steps run.
        super.onActivityResult(requestCode, resultCode, data);

        /** 使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = ((AppContext) getApplication())
                .getmController().getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        //获取新的头像
        CropHelper cropHelper = CropHelper.getInstance(this);
        // Avatar flow: CHOOSE_PIC crops the gallery URI into CropHelper.photoUri, TAKE_PIC crops
        // the camera file already at photoUri, and CLIPPING_FLAG uploads the cropped file through
        // the personal fragment.
        if (resultCode == RESULT_OK) {

            if (StaticIntegerFlags.CHOOSE_PIC.flag == requestCode) {
                cropHelper.cropForUserBg(data.getData(), StaticIntegerFlags.CLIPPING_FLAG.flag, CropHelper.photoUri, this);
            } else if (StaticIntegerFlags.TAKE_PIC.flag == requestCode) {
                cropHelper.cropForUserBg(CropHelper.photoUri,
                        StaticIntegerFlags.CLIPPING_FLAG.flag);
            } else if (StaticIntegerFlags.CLIPPING_FLAG.flag == requestCode) {
                if (CropHelper.photoUri != null) {
                    // The upload path is the fixed picture directory in Const joined with
                    // CropHelper.photoName, so the file cropped in the earlier step must have been
                    // written under that name.
                    String picPath = Const.ACT_CREATE_PIC_PATH.concat(CropHelper.photoName);
                    mineFragment.uploadPersonPic(picPath);
                }

            }
        }
    }

    /**
     * 保存省市地区在本地
     * @param record
     */
    private void saveDatasOnLocal(String record){
        // InitArea parses and stores the record on a new thread, so the handler's thread is not
        // blocked by the database writes.
        new Thread(new InitArea(this,record)).start();
    }

    /**
     * 解析系统通知（title、content），存到本地，"通知"里列出
     * @param data
     */
    private void parseSystemNotice(String data) throws JSONException {
        // Unlike the other two push types, notices are stored without a user-id check; a missing
        // title or content throws before the insert, so nothing is saved.
        JSONObject subJson = new JSONObject(data);
        NewsBean newsBean = new NewsBean();
        newsBean.setNewsSubTitle(subJson.getString("title"));
        newsBean.setNewsContent(subJson.getString("content"));
        NewsEngine.insertNews(this, newsBean, "sysNotice");
    }

    /**********************************************************************
     * 解析动态消息相关，以便让user点击之后更新显示的List
     * @param data
     **********************************************************************/
    private void parseDynamicNews(String data) throws JSONException {
        // Only messages addressed to the current user are stored. The "dynamic" and "replyUser"
        // parts are skipped when they are empty, "null", "[]" or "[null]", and the fields they
        // would fill are then left unset.
        DynamicNewsBean dynamicBean = new DynamicNewsBean();
        JSONObject subJson = new JSONObject(data);
        if (UserHelper.getUserId(this).equals(String.valueOf(subJson.getString("receiveUserId")))) {
            //被评论的动态
            String dynamic = subJson.getString("dynamic");
            if (!TextUtils.isEmpty(dynamic)&&!"null".equals(dynamic)&&!"[]".equals(dynamic)&&!"[null]".equals(dynamic)){
                JSONObject dynamicJson = new JSONObject(dynamic);
                dynamicBean.setDynamicId(dynamicJson.getString("dynamicId"));
                dynamicBean.setEndPic(dynamicJson.getString("pictures"));
                dynamicBean.setEndText(dynamicJson.getString("content"));
            }
            //评论者
            String replyUser = subJson.getString("replyUser");
            if (!TextUtils.isEmpty(replyUser)&&!"null".equals(replyUser)&&!"[]".equals(replyUser)&&!"[null]".equals(replyUser)){
                JSONObject replyUserJson = new JSONObject(replyUser);
                dynamicBean.setPlusherName(replyUserJson.getString("userAlias"));
                dynamicBean.setTipPic(replyUserJson.getString("imgUrl"));
                // The replier's id arrives as a JSON integer and is stored as a string.
                dynamicBean.setReplyUserId("" + replyUserJson.getInt("userId"));
            }
            //评论类型及其对应的表情值
            dynamicBean.setReplyType(subJson.getString("replyType"));
            // Reply types map to labels, for example "3" becomes "Cool"; any value outside 2 to 6,
            // such as "1", leaves the reply value unset.
            if (String.valueOf(subJson.getString("replyType")).equals("2")){
                dynamicBean.setReplyVal("Like");
            }
            if (String.valueOf(subJson.getString("replyType")).equals("3")){
                dynamicBean.setReplyVal("Cool");
            }
            if (String.valueOf(subJson.getString("replyType")).equals("4")){
                dynamicBean.setReplyVal("Happy");
            }
            if (String.valueOf(subJson.getString("replyType")).equals("5")){
                dynamicBean.setReplyVal("Sad");
            }
            if (String.valueOf(subJson.getString("replyType")).equals("6")){
                dynamicBean.setReplyVal("Cheer Up");
            }
            // These keys are required; if any is missing, a JSONException is thrown before the
            // insert, and neither the row nor the counter changes.
            dynamicBean.setPlushContent(subJson.getString("operateContent"));
            dynamicBean.setPlusherTimer(subJson.getLong("replyTime"));
            dynamicBean.setPlushMethod(subJson.getString("operateType"));
            dynamicBean.setReceiveUserIds(subJson.getString("receiveUserId"));
            //将此数据插入到数据库
            DynamicNewsEngine.insertNews(this,dynamicBean);
            //实现update
            int tempNum = DynamicNewsTipHelper.getUReadDynamicNewsNum(this);
            DynamicNewsTipHelper.updateUnreadDynamicNewsNum(this,tempNum+1);
        }
    }

    /**
     * The handler field uses its own anonymous callback, so this method is not the one that
     * processes area responses.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }


    public JustForLauncherLoad getJustForLauncherLoad() {
        return justForLauncherLoad;
    }

    public void setJustForLauncherLoad(JustForLauncherLoad justForLauncherLoad) {
        this.justForLauncherLoad = justForLauncherLoad;
    }

    /**
     * 根据显示的Fragment来设置menu按钮的可见性
     * @param visible
     */
    public void setMenuVisible(boolean visible) {
        // The menu and its toggle button always change together; GONE also removes the space they
        // would take up in the layout.
        if (visible){
            floatMenuBtn.setVisibility(View.VISIBLE);
            floatIdiotMenu.setVisibility(View.VISIBLE);
        } else {
            floatMenuBtn.setVisibility(View.GONE);
            floatIdiotMenu.setVisibility(View.GONE);
        }
    }

}
