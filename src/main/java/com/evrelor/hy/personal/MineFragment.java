/*
 * Builds the personal profile screen: onCreateView inflates the layout, links three image-labelled
 * tabs to a non-swipeable pager through the inner TabsAdapter, and fills the header from the
 * stored login user through updatePersonalUI, which onStart runs again so edits made in other
 * screens show on return. Tapping the header offers a camera-or-gallery picker. uploadPersonPic
 * sends a picture in the background, updateUserInfo then posts the returned address as the user
 * background, and the shared handler applies it once the server answers "0000". A watchdog thread
 * and the volatile isTimerOut_finish flag work with that handler so that a null reply arriving
 * after a timeout adds no second failure toast.
 */
package com.evrelor.hy.personal;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evrelor.hy.MainActivity;
import com.evrelor.hy.R;
import com.evrelor.hy.personal.activity.MessageActivity;
import com.evrelor.hy.personal.childfragment.Fragment1;
import com.evrelor.hy.personal.childfragment.Fragment2;
import com.evrelor.hy.personal.childfragment.Fragment3;
import com.evrelor.hy.utils.CropHelper;
import com.evrelor.hy.widget.NetLoadingDialog;
import com.evrelor.hy.widget.NonSwipeableViewPager;
import com.evrelor.hy.widget.ShowImagePopWindow;
import com.mimevio.activity.personal.yuan.EditActivity;
import com.mimevio.activity.personal.yuan.SetActivity;
import com.mimevio.bean.area.ProvinceBean;
import com.mimevio.bean.login.LoginBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.provider.enginner.AreaEngine;
import com.mimevio.request.RequestFromService;
import com.mimevio.service.MQ_Service;
import com.mimevio.service.MQ_ServiceImpl;
import com.mimevio.utils.Const;
import com.mimevio.utils.DynamicNewsTipHelper;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;
import com.mimevio.widget.modifyview.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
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

import org.json.JSONObject;

public class MineFragment extends Fragment {

    /**
     * Request code used when starting both the settings screen and the edit screen, so the two
     * launches share one value.
     */
    private static final int EDITMYSELF = 13;

    /**
     * Province list loaded in onAttach; updatePersonalUI scans it to turn the user's province code
     * into a display name.
     */
    private List<ProvinceBean> areaData;
    /**
     * Held as MainActivity because TabsAdapter takes it as an ActionBarActivity to reach the
     * support fragment manager.
     */
    private MainActivity activity;
    private RelativeLayout relativeLayoutTitle;
    private DragTopLayout dragLayout;
    private TextView nameTv;
    private TextView addrTv;
    private TextView personaId;
    private TextView mottoTv;
    private TabHost mTabHost;
    private TabsAdapter mTabsAdapter;
    private NonSwipeableViewPager viewPager;
    private ImageView alarmBtn;
    private ImageView msgBtn;
    private ImageView genderBtn;
    private ImageView tabimg1;
    private ImageView tabimg2;
    private ImageView tabimg3;
    private View tabLine1;
    private View tabLine2;
    private View tabLine3;
    private View infoTv;
    private View view1;
    private View view2;
    private View view3;
    private CircularImage circularImage;
    private View view;
    private View topView;
    /**
     * Natural header size, filled by getTopViewHighAndWidth from an unconstrained measure.
     */
    private float topViewHigh;
    private float topViewWidth;
    private ShowImagePopWindow showImagePopWindow;
    private NetLoadingDialog loadingDialog = null;
    private CropHelper cropHelper;
    private String photoName;
    /**
     * Name of the JSON field sent by updateUserInfo; set to "userBackground" once an upload
     * returns an address.
     */
    private String updateFlag = "";
    /**
     * Address returned by the upload, kept so the handler can save and show it only after the
     * server confirms the update.
     */
    private String backgroundPic;

    /**
     * Written by the watchdog thread and read on the main thread, hence volatile. It is set when
     * the 10-second wait expires and cleared by the handler on the next reply of type 54.
     */
    private volatile boolean isTimerOut_finish = false; // 网络请求超时

    /**
     * Set after the server accepts a new background.
     */
    private boolean isUpdate = false;

    private MQ_Service mService;
    /**
     * Replaced on every updatePersonalUI; the avatar click reads its image address from here.
     */
    private LoginBean userInfo;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private ImageView addrImage;
    private View signRela;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is not a MainActivity.
        this.activity = (MainActivity) activity;
        // Loaded once per attach, before onCreateView and updatePersonalUI read it.
        areaData = AreaEngine.quaryProvince(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public String getPhotoName() {
        return photoName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Service instance used by the upload task in uploadPersonPic.
        mService = new MQ_ServiceImpl();
        view = inflater.inflate(R.layout.mine_layout, container, false);

        mTabHost = (TabHost) view.findViewById(R.id.mine_tabhost);
        // setup() has to run before any tab is added when a TabHost is looked up by id instead of
        // being hosted by a TabActivity.
        mTabHost.setup();

        relativeLayoutTitle = (RelativeLayout) view.findViewById(R.id.mine_title);
        signRela = view.findViewById(R.id.signRela);
        addrImage = (ImageView) view.findViewById(R.id.addr_image);
        topView = view.findViewById(R.id.top_view);
        alarmBtn = (ImageView) view.findViewById(R.id.mine_alarmbtn);
        msgBtn = (ImageView) view.findViewById(R.id.mine_msgbtn);
        genderBtn = (ImageView) view.findViewById(R.id.mine_genderimg);
        infoTv = (RelativeLayout) view.findViewById(R.id.mine_info_rl);
        // 昵称
        nameTv = (TextView) view.findViewById(R.id.mine_nametv);
        addrTv = (TextView) view.findViewById(R.id.mine_addrtv);
        mottoTv = (TextView) view.findViewById(R.id.mine_mottotv);
        personaId = (TextView) view.findViewById(R.id.mine_personid);
        circularImage = (CircularImage) view.findViewById(R.id.mine_avatar);
        dragLayout = (DragTopLayout) view.findViewById(R.id.mine_draglayout);

        viewPager = (NonSwipeableViewPager) view.findViewById(R.id.mine_viewpager);
        // The constructor registers the adapter as the tab listener, the pager's adapter and the
        // page listener, so it must exist before the addTab calls below.
        mTabsAdapter = new TabsAdapter(activity, mTabHost, viewPager);

        // Each indicator is a separate inflation of the same layout, so tabimg1..3 and tabLine1..3
        // refer to distinct views.
        view1 = LayoutInflater.from(activity).inflate(R.layout.tabwidget_imglayout, null);
        tabimg1 = (ImageView) view1.findViewById(R.id.tabwidgetimg_img);
        tabimg1.setImageResource(R.drawable.personal_btn_pic_off);
        tabLine1 = (View) view1.findViewById(R.id.tabwidgetimg_line);

        view2 = LayoutInflater.from(activity).inflate(R.layout.tabwidget_imglayout, null);

        tabimg2 = (ImageView) view2.findViewById(R.id.tabwidgetimg_img);
        tabimg2.setImageResource(R.drawable.personal_btn_list);
        tabLine2 = (View) view2.findViewById(R.id.tabwidgetimg_line);

        view3 = LayoutInflater.from(activity).inflate(R.layout.tabwidget_imglayout, null);
        tabimg3 = (ImageView) view3.findViewById(R.id.tabwidgetimg_img);
        tabimg3.setImageResource(R.drawable.personal_btn_quan);
        tabLine3 = (View) view3.findViewById(R.id.tabwidgetimg_line);

        // Marks the first tab's underline as selected before any tab is added, matching the tab
        // that starts current.
        changeToSel(tabLine1);

        // Adding order sets positions: fragment1 is 0, fragment2 is 1, fragment3 is 2, which
        // onTabChanged and initTabLogo rely on.
        mTabsAdapter.addTab(mTabHost.newTabSpec("fragment1").setIndicator(view1), Fragment1.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec("fragment2").setIndicator(view2), Fragment2.class, null);
        mTabsAdapter.addTab(mTabHost.newTabSpec("fragment3").setIndicator(view3), Fragment3.class, null);

        // Reselects the tab whose tag was saved under "tab"; with no saved state the first tab
        // stays current.
        if (savedInstanceState != null) {
            mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }

        getTopViewHighAndWidth();
        // Must come before updatePersonalUI, which passes the imageLoader and options created here
        // to displayImage.
        addData();

        // Together with the call in onStart, the header is filled twice on first display.
        updatePersonalUI();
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
        updatePersonalUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed and unregistered in onPause, so onEvent receives posts
        // only while the page is in front.
        EventBus.getDefault().register(this);

        // Page tracking starts here and ends in onPause under the same page name.
        MobclickAgent.onPageStart("我");
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);

        MobclickAgent.onPageEnd("我");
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
     * EventBus finds this method by its onEvent name and Boolean parameter, so any posted Boolean
     * switches the drag layout's touch mode on or off.
     */
    public void onEvent(Boolean touchMode) {
        dragLayout.setTouchMode(touchMode);
    }

    private void addListener() {
        circularImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 弹出头像大图
                showImagePopWindow = new ShowImagePopWindow(activity, view, userInfo.getUserImage());
                showImagePopWindow.setFocusable(true);
                showImagePopWindow.showPopWindow();
            }
        });
        // The icon is reset to "off" as the messages screen opens; updateNewsViews sets it again
        // from the unread count on the next onStart.
        alarmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alarmBtn.setImageResource(R.drawable.personal_btn_alarm_off);
                Intent intent = new Intent();
                intent.setClass(activity, MessageActivity.class);
                startActivity(intent);
            }
        });
        // Despite the field name, this button opens the settings screen, with a result expected.
        msgBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, SetActivity.class);
                startActivityForResult(intent, EDITMYSELF);
            }
        });
        infoTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intentDetail = new Intent();
                intentDetail.setClass(activity, EditActivity.class);
                startActivityForResult(intentDetail, EDITMYSELF);
            }
        });

        // The picture picker is offered only when external storage is mounted; otherwise a toast
        // explains why nothing opens.
        topView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (hasSdcard()) {
                    showPicturePicker(getActivity());
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.sdcard_tip), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    private void addData() {
        // One shared loader; the options below serve both the avatar and the header background.
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.mq_about) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.mq_about)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.mq_about) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Reads the stored login user and shows each header field, hiding the ones that are missing.
     * Nothing changes when no user is stored.
     */
    public void updatePersonalUI() {
        userInfo = UserHelper.getLoginUserInfo(activity);
        if (userInfo != null) {
            // The literal text "null" counts as missing, just like null or an empty string.
            if (userInfo.getUserAlias() != null && !"null".equals(userInfo.getUserAlias()) && !"".equals(userInfo.getUserAlias())) {
                nameTv.setText(userInfo.getUserAlias());
                nameTv.setVisibility(View.VISIBLE);
            } else {
                nameTv.setVisibility(View.GONE);
            }

            // An empty, null or "null" background leaves the header's current background as it is.
            if (userInfo.getBackGround() == null || "null".equals(userInfo.getBackGround()) || "".equals(userInfo.getBackGround())) {
            } else {
                showBackGround(userInfo.getBackGround());
            }
            // "0" shows the female icon, "1" the male icon, and any other value, null included,
            // hides the icon.
            if ("0".equals(userInfo.getUserSex())) {
                genderBtn.setVisibility(View.VISIBLE);
                genderBtn.setImageResource(R.drawable.personal_female);
            } else if ("1".equals(userInfo.getUserSex())) {
                genderBtn.setVisibility(View.VISIBLE);
                genderBtn.setImageResource(R.drawable.personal_male);
            } else {
                genderBtn.setVisibility(View.GONE);
            }

            // The province code alone decides whether the address line and its icon are visible.
            String s = userInfo.getProvince();
            if (s != null && !"".equals(s) && !"null".equals(s)) {
                addrTv.setVisibility(View.VISIBLE);
                addrImage.setVisibility(View.VISIBLE);
            } else {
                addrTv.setVisibility(View.GONE);
                addrImage.setVisibility(View.GONE);
            }
            String s1 = userInfo.getUserSign();
            if (s != null) {
                // Scans every province and sets the text only on the entry whose code matches.
                // Example: a code equal to one of the four listed values gives
                // "provinceName,areaName", looked up by region id; any other code gives
                // "provinceName,cityName", looked up by city id.
                for (ProvinceBean cd : areaData) {
                    // 直辖市显示区县，其他省份显示城市
                    if (userInfo.getProvince().equals("110000") || userInfo.getProvince().equals("310000")
                            || userInfo.getProvince().equals("120000") || userInfo.getProvince().equals("500000")) {
                        if (cd.getProvinceCode().equals(userInfo.getProvince())) {
                            addrTv.setText(cd.getProvinceName() + "," + AreaEngine.quaryAreaByAreaId(getActivity(), userInfo.getRegion()).getAreaName());
                        }
                    } else {
                        if (cd.getProvinceCode().equals(userInfo.getProvince())) {
                            addrTv.setText(cd.getProvinceName() + "," + AreaEngine.quaryCityByCityId(getActivity(), userInfo.getCity()).getCityName());
                        }
                    }
                }
            }
            // The signature row is hidden for null, empty or "null", and otherwise shows the text.
            if (s1 == null || "null".equals(s1) || "".equals(s1)) {
                signRela.setVisibility(View.GONE);
            } else {
                signRela.setVisibility(View.VISIBLE);
                mottoTv.setText(s1);
            }

            // The avatar loads through the shared options, so the placeholder drawable shows while
            // it loads, when the address is empty and when loading fails.
            imageLoader.displayImage(userInfo.getUserImage(), circularImage, options);
            // Refreshes the alarm icon each time the header is refreshed.
            updateNewsViews();

        }

    }

    /**
     * Any unread count above zero shows the "on" alarm icon; zero or a negative count shows "off".
     */
    private void updateNewsViews() {
        // 根据未读动态数切换提醒图标

        int dynamicNums = DynamicNewsTipHelper.getUReadDynamicNewsNum(activity);
        if (dynamicNums > 0) {
            alarmBtn.setImageResource(R.drawable.personal_btn_alarm_on);
        } else {
            alarmBtn.setImageResource(R.drawable.personal_btn_alarm_off);
        }

    }

    /**
     * Selected underline: main red, 5 pixels high, since LayoutParams heights are in pixels.
     * changeToUnSel is the gray, 2-pixel counterpart.
     */
    private void changeToSel(View v) {

        v.setBackgroundColor(getResources().getColor(R.color.main_red));
        ViewGroup.LayoutParams linearParams = v.getLayoutParams();
        // 取控件当前的布局参数
        linearParams.height = 5;// 控件的高强制设成5
        v.setLayoutParams(linearParams);
    }

    private void changeToUnSel(View v) {
        v.setBackgroundColor(getResources().getColor(R.color.gray));
        ViewGroup.LayoutParams linearParams = v.getLayoutParams();
        // 取控件当前的布局参数
        linearParams.height = 2;// 控件的高强制设成2
        v.setLayoutParams(linearParams);

    }

    /**
     * TabHost needs content for each tab, but the pages live in the ViewPager, so every tab gets
     * an empty view of minimum size zero.
     */
    private class DummyTabFactory implements TabHost.TabContentFactory {

        private Context mContext;

        public DummyTabFactory(Context context) {

            mContext = context;

        }

        @Override
        public View createTabContent(String tag) {

            View v = new View(mContext);

            v.setMinimumHeight(0);

            v.setMinimumWidth(0);

            return v;

        }

    }

    /**
     * Item 0 takes a photo and item 1 picks one from the gallery; the gallery is preselected. The
     * crop helper is fetched at the moment of choice.
     */
    public void showPicturePicker(Context context) {
        new MaterialDialog.Builder(context).title("图片来源").items(new String[]{
                "拍照", "相册"}).itemsCallbackSingleChoice(1, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                cropHelper = CropHelper.getInstance(activity);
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
     * 检查是否存在SDCard
     */
    public static boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only makes this return false.
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Started from the hosting activity with request code 9, so the result goes to the activity's
     * onActivityResult rather than this fragment's.
     */
    public void cutPersonPic(Uri imageUri) {
        Intent intent = new Intent("android.intent.action.CROP");

        intent.putExtra("iamge_uri", imageUri);

        this.getActivity().startActivityForResult(intent, 9);
    }

    /**
     * onPreExecute shows the loading dialog on the main thread, doInBackground uploads off it, and
     * onPostExecute closes the dialog and either reports failure or passes the returned address on
     * to updateUserInfo.
     */
    public void uploadPersonPic(final String photoURL) {

        new AsyncTask<Void, Void, String>() {
            private String result;

            @Override
            protected String doInBackground(Void... params) {

                // 上传图片并返回图片地址
                try {
                    // Any exception is printed and result stays null, which onPostExecute reports
                    // as a failed upload.
                    result = mService.uploadPic(photoURL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingDialog = new NetLoadingDialog(activity);
                loadingDialog.showLoading();
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                if (result == null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.upload_pic_faith), Toast.LENGTH_SHORT).show();
                } else {
                    updateFlag = "userBackground";
                    // Stored before the request is sent because the handler reads it only after
                    // the server replies.
                    backgroundPic = result;

                    updateUserInfo(updateFlag, result);

                }
            }
        }.execute();
    }

    /**
     * Sends a one-field JSON update, for example {"userBackground": address}. A put failure leaves
     * the data unset but the request is still sent. The reply arrives on handler as message 54,
     * while a watchdog thread waits at most 10000 ms (10 seconds) and on timeout posts message 0
     * carrying the failure text.
     */
    private void updateUserInfo(String flag, String value) {
        RequestBean rBean = new RequestBean();
        JSONObject jo = new JSONObject();
        try {
            jo.put(flag, value);
            rBean.setData(jo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        rBean.setServiceURL(Const.PERSONL_UPDATE);
        rBean.setUserId(UserHelper.getUserId(getActivity()));
        final RequestFromService service = new RequestFromService(handler, rBean, 54);
        service.execute();
        // Read on the calling thread so the watchdog only carries a ready string.
        final String timeoutTip = getResources().getString(R.string.request_net_faith);
        Thread thread = new Thread() {
            public void run() {
                try {
                    // Blocks this worker thread rather than the main thread while waiting for the
                    // request's result.
                    service.get(10000L, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (TimeoutException e) {
                    e.printStackTrace();
                    // Set before posting the timeout message so that a later null reply of type 54
                    // is dropped quietly.
                    isTimerOut_finish = true;
                    Message msg = Message.obtain(handler, 0, timeoutTip);
                    msg.sendToTarget();
                }
            }
        };
        thread.start();
    }

    /**
     * Holds the tag, fragment class and arguments recorded for one tab.
     */
    private class TabInfo {

        private String tag;
        private Class<?> clss;
        private Bundle args;

        TabInfo(String _tag, Class<?> _class, Bundle _args) {
            tag = _tag;
            clss = _class;
            args = _args;
        }
    }

    /**
     * Keeps the tab host and pager in step: a tab click goes through onTabChanged to
     * setCurrentItem, and a page change goes through onPageSelected to setCurrentTab.
     */
    private class TabsAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

        private Context mContext;
        private TabHost mTabHost;
        private ViewPager mViewPager;
        private ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

        public TabsAdapter(ActionBarActivity activity, TabHost tabHost, ViewPager pager) {
            super(activity.getSupportFragmentManager());
            mContext = activity;
            mTabHost = tabHost;
            mViewPager = pager;
            mTabHost.setOnTabChangedListener(this);
            mViewPager.setAdapter(this);
            mViewPager.setOnPageChangeListener(this);
        }

        /**
         * The index in mTabs always matches the index in the tab host, because both lists grow
         * together in this one method.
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

        /**
         * FragmentPagerAdapter calls this only for a position whose fragment is not already in the
         * manager, and each call builds a new instance from the stored class name and arguments.
         */
        @Override
        public Fragment getItem(int position) {

            TabInfo info = mTabs.get(position);
            return Fragment.instantiate(mContext, info.clss.getName(), info.args);

        }

        /**
         * Updates the icons, moves the pager, then redraws the three underlines; a position other
         * than 0, 1 or 2 leaves the underlines unchanged.
         */
        @Override
        public void onTabChanged(String tabId) {
            int position = mTabHost.getCurrentTab();
            initTabLogo(position);
            mViewPager.setCurrentItem(position);
            if (position == 0) {
                changeToSel(tabLine1);
                changeToUnSel(tabLine2);
                changeToUnSel(tabLine3);
            } else if (position == 1) {
                changeToUnSel(tabLine1);
                changeToSel(tabLine2);
                changeToUnSel(tabLine3);
            } else if (position == 2) {
                changeToUnSel(tabLine1);
                changeToUnSel(tabLine2);
                changeToSel(tabLine3);
            }
        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        /**
         * Descendant focus is blocked while the tab switches so the tab widget does not take focus
         * from the page, then the previous setting is put back.
         */
        @Override
        public void onPageSelected(int position) {
            TabWidget widget = mTabHost.getTabWidget();
            int oldFocusability = widget.getDescendantFocusability();
            widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            mTabHost.setCurrentTab(position);
            widget.setDescendantFocusability(oldFocusability);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * Exactly one tab icon shows its "on" image for positions 0 to 2; any other position changes
     * nothing.
     */
    private void initTabLogo(int position) {

        switch (position) {
            case 0:
                tabimg1.setImageResource(R.drawable.personal_btn_pic_on);
                tabimg2.setImageResource(R.drawable.personal_btn_list_off);
                tabimg3.setImageResource(R.drawable.personal_btn_quan_off);
                break;
            case 1:
                tabimg1.setImageResource(R.drawable.personal_btn_pic_off);
                tabimg2.setImageResource(R.drawable.personal_btn_list_on);
                tabimg3.setImageResource(R.drawable.personal_btn_quan_off);
                break;
            case 2:
                tabimg1.setImageResource(R.drawable.personal_btn_pic_off);
                tabimg3.setImageResource(R.drawable.personal_btn_quan_on);
                tabimg2.setImageResource(R.drawable.personal_btn_list_off);
                break;

            default:
                break;
        }
    }

    /**
     * Built when the fragment is constructed, so it uses the looper of the constructing thread;
     * message 54 carries the update reply and message 0 the timeout text.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // 返回码为0000代表成功
            switch (msg.what) {
                case 54:
                    ProgressDialogUtil.dismissProgressDialog();
                    ResponseBean bBean = (ResponseBean) msg.obj;
                    if (bBean == null) {
                        // Example: the wait times out, so the flag becomes true and message 0
                        // shows the timeout toast; a later null reply finds the flag set and only
                        // clears it, adding no second toast.
                        if (!isTimerOut_finish) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
                        } else {
                            isTimerOut_finish = false;
                        }
                    } else {
                        isTimerOut_finish = false;
                        // "0000" means success: the new background is saved to the stored user,
                        // flagged as updated and shown at once.
                        if ("0000".equals(bBean.getCode())) {
                            UserHelper.updateUserBackground(getActivity(),backgroundPic);
                            isUpdate = true;
                            showBackGround(backgroundPic);
                        } else {
                            Toast.makeText(getActivity(), bBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 0:
                    // Skipped when the fragment is no longer attached, since there is then no
                    // activity to show a toast on.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * UNSPECIFIED specs let the header report its desired size without any limit from its parent.
     */
    private void getTopViewHighAndWidth() {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        topView.measure(w, h);
        topViewHigh = topView.getMeasuredHeight();
        topViewWidth = topView.getMeasuredWidth();

    }

    /**
     * Loads into a detached ImageView used only as a target; when loading completes, its drawable
     * becomes the header background.
     */
    private void showBackGround(String backGround) {
        final ImageView iv = new ImageView(getActivity());
        imageLoader.displayImage(backGround, iv, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @TargetApi(16)
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Takes the drawable the loader placed on iv and not the bitmap argument, so the
                // cast relies on that drawable being a BitmapDrawable.
                BitmapDrawable bd = (BitmapDrawable) (iv.getDrawable());
                // setBackground exists only from API 16, which the annotation above marks.
                topView.setBackground(bd);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

    }
}
