/*
 * Runs the last step of setting up a circle: it collects an intro of up to 20 characters and up to
 * five tags, then either creates a new circle or saves edits to an existing one. In create mode,
 * uploadPersonPic uploads a local logo image in the background if there is one.
 * uploadNewCommunityInfo then sends the create request, and a watchdog thread reports a timeout
 * after 5000 ms. In the "edit" and "hotEdit" modes, commitLables compares the tags against the
 * ones passed in and sends separate add and delete requests, and updateCircleOral sends the intro.
 * Replies reach handleMessage under the numbers given to RequestFromService (11, 102, 74, 73),
 * plus 0 from the watchdog. The tag replies leave their outcome in createFlag and deleteFlag, and
 * the intro reply (73) reads those flags to decide whether to close or show errors.
 */
package com.mimevio.activity.circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelor.hy.AppContext;
import com.evrelor.hy.MainActivity;
import com.evrelor.hy.R;
import com.evrelor.hy.bean.CircleTag;
import com.evrelor.hy.utils.StaticIntegerFlags;
import com.evrelor.hy.widget.NetLoadingDialog;
import com.mimevio.bean.community.CreateCommunityBean;
import com.mimevio.bean.community.MyCommunityBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.request.RequestFromService;
import com.mimevio.service.MQ_Service;
import com.mimevio.service.MQ_ServiceImpl;
import com.mimevio.utils.Const;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CreateCircleFinshActivity extends Activity implements
        OnClickListener, Handler.Callback, OnKeyListener {
    private View back, nullView;
    private TextView title, createCommunity;
    private LinearLayout lableView;
    /**
     * Logo image path from the previous screen; a value starting with "http" is reused as-is,
     * anything else is uploaded first, and null skips the upload.
     */
    private String picPath;
    /**
     * Set only in create mode, by initDatas; uploadPersonPic uses it to upload the logo.
     */
    private MQ_Service mService;
    private EditText mqCircleLabel, mqIntroContent;
    /**
     * Launching intent; in edit mode it is handed back unchanged with RESULT_OK.
     */
    private Intent intent;
    /**
     * Working tag list shown as chips; addLabel, onKey and the delete dialog change it, and both
     * submit paths read it.
     */
    private List<CircleTag> lableDatas;
    private String photoName;
    /**
     * Browse permission sent with the create request; it stays 0 when the "circlePermission" extra
     * is absent.
     */
    private int isPowerPub;
    private MyCommunityBean communityBean;
    /**
     * edit holds the mode extra: "edit", "hotEdit", or anything else (including null), which means
     * create.
     */
    private String edit, backGroundUrl,
            circleLog, circleName, circleDesc, lastUpdateUserId;
    /**
     * Parsed from the "circleId" extra in the edit modes and sent in every update request.
     */
    private int circleId;
    /**
     * oldLableDatas starts as the tags passed in and ends as the tags to delete; newLableDatas
     * collects tags with id 0 to create; finalLableDatas collects matched tags kept.
     */
    private List<CircleTag> oldLableDatas, newLableDatas, finalLableDatas;

    /**
     * Create-mode payload that the create button fills before the upload chain.
     */
    private CreateCommunityBean item;
    private ImageView mqPic;
    /**
     * Scratch result of the duplicate scan in addLabel, reset to false after each duplicate.
     */
    private boolean isSame = false;

    /**
     * 超时标志
     */
    private boolean isTimerOut_loadCommunityType = false;
    /**
     * Set by the watchdog thread when the create request exceeds 5000 ms, so a late empty reply
     * under code 11 does not toast a second failure.
     */
    private boolean isTimerOut_finish = false;
    private ProgressDialog pd;
    private String createFlag = "-1", deleteFlag = "-1";// 新建圈子标签状态， 删除圈子标签状态
    private NetLoadingDialog netLoadingDialog;
    
    /**
     * Runs on the main thread through handlers built with this activity as callback; every branch
     * returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Reply to the create request; success needs code "0000" and a non-null record.
            case 11:
                netLoadingDialog.dismiss();
                ResponseBean responseBean = (ResponseBean) msg.obj;
                if (responseBean == null) {
                    Toast.makeText(CreateCircleFinshActivity.this, getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
                } else {
                    if (responseBean != null && "0000".equals(responseBean.getCode())) {
                        String jsonStr = responseBean.getRecord();
                        if (jsonStr == null) {
                            // After a timeout the user has already seen the network error from
                            // case 0, so only the flag is cleared here.
                            if (!isTimerOut_finish) {
                                Toast.makeText(CreateCircleFinshActivity.this, getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
                            } else {
                                isTimerOut_finish = false;
                            }
                            return false;
                        } else {
                                // The static fields on AppContext are set before MainActivity
                                // starts; this screen then closes so Back does not return to it.
                                Intent intent = new Intent(CreateCircleFinshActivity.this, MainActivity.class);
                                AppContext.mainFragmentFlag = StaticIntegerFlags.SquareFragment;
                                AppContext.squareFragmentFlag = StaticIntegerFlags.SquareTrend;
                                startActivity(intent);
                                finish();
                        }
                    } else {
                        // A server-side failure also clears the timeout flag so the next attempt
                        // starts fresh.
                        isTimerOut_finish = false;
                        Toast.makeText(CreateCircleFinshActivity.this, responseBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 102:
                // 创建圈子标签时， 反馈的结果。
                ProgressDialogUtil.dismissProgressDialog();
                // A null reply leaves createFlag at "-1"; "0" marks success and any other value is
                // the server's message, shown later in case 73.
                ResponseBean bean = (ResponseBean) msg.obj;
                if (bean == null) {
                    Toast.makeText(CreateCircleFinshActivity.this, getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
                } else {
                    if (bean != null && "0000".equals(bean.getCode())) {
                        createFlag = "0";
                    } else {
                        createFlag = bean.getMsg();
                    }
                }
                break;
            // Reply to the tag-delete request, recorded in deleteFlag with the same encoding as
            // createFlag; the progress dialog is dismissed only on a null reply.
            case 74:
                ResponseBean bean1 = (ResponseBean) msg.obj;
                if (bean1 == null) {
                    ProgressDialogUtil.dismissProgressDialog();
                    Toast.makeText(CreateCircleFinshActivity.this, getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
                } else {
                    if (bean1 != null && "0000".equals(bean1.getCode())) {
                        deleteFlag = "0";
                    } else {
                        String msgStr = bean1.getMsg();
                        deleteFlag = msgStr;
                    }
                }
                break;
            case 73:
                // 更新圈子简介的结果
                netLoadingDialog.cancel();
                ResponseBean jsonDatas = (ResponseBean) msg.obj;
                if (jsonDatas == null) {
                    Toast.makeText(CreateCircleFinshActivity.this, getResources().getString(R.string.request_faith), Toast.LENGTH_SHORT).show();
                } else {
                    if (jsonDatas != null && "0000".equals(jsonDatas.getCode())) {
                        // Only the edit modes send this request, so in practice this toast appears
                        // in "hotEdit" mode.
                        if (!"edit".equals(edit)) {
                            Toast.makeText(CreateCircleFinshActivity.this, "创建平方成功！", Toast.LENGTH_SHORT).show();
                        }
                        // In edit mode the screen closes with RESULT_OK when neither tag flag
                        // holds a server message. A flag with no request or no reply counts as
                        // not failed.
                        if ("edit".equals(edit) && ("-1".equals(createFlag) || "0".equals(createFlag))
                                && ("-1".equals(deleteFlag) || "0".equals(deleteFlag))) {
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // Reached in "hotEdit" mode or when a tag request failed in "edit"
                            // mode; in the failed "edit" case the screen stays open after the
                            // toasts.
                            if (!"0".equals(createFlag) && !"-1".equals(createFlag)) {
                                Toast.makeText(this, createFlag, Toast.LENGTH_SHORT).show();
                            }
                            if (!"0".equals(deleteFlag) && !"-1".equals(deleteFlag)) {
                                Toast.makeText(this, deleteFlag, Toast.LENGTH_SHORT).show();
                            }
                        }
                        // "hotEdit" always moves on to the member screen with the circle's data
                        // and mode "edit", whatever the tag flags hold.
                        if ("hotEdit".equals(edit)) {
                            Intent intent = new Intent(CreateCircleFinshActivity.this, CircleMemberActivity.class);
                            intent.putExtra("id", circleId + "");
                            intent.putExtra("circleLog", circleLog);
                            intent.putExtra("backGroundUrl", backGroundUrl);
                            intent.putExtra("title", circleName);
                            intent.putExtra("edit", "edit");
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        // When the intro update itself fails, the tag errors are shown first, then
                        // the server message, and the screen always closes.
                        if (!"0".equals(createFlag) && !"-1".equals(createFlag)) {
                            Toast.makeText(this, createFlag, Toast.LENGTH_SHORT).show();
                        }
                        if (!"0".equals(deleteFlag) && !"-1".equals(deleteFlag)) {
                            Toast.makeText(this, deleteFlag, Toast.LENGTH_SHORT).show();
                        }
                        Toast.makeText(CreateCircleFinshActivity.this, jsonDatas.getMsg(), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                break;
            // Posted by the watchdog in uploadNewCommunityInfo with the network-failure text; a
            // null text does nothing.
            case 0:
                String data = (String) msg.obj;
                if (data != null) {
                    netLoadingDialog.dismiss();
                    Toast.makeText(this, data, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Back finishes the screen in every mode; the create button validates and submits; nullView
     * adds the typed tag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if ("edit".equals(edit)) {
                    finish();
                } else if ("hotEdit".equals(edit)) {
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.createCommunity:
                String content = mqIntroContent.getText().toString().trim();

                // The limit counts characters after trimming, so "  abc  " counts as 3.
                if (content.length() > 20) {
                    Toast.makeText(this, "不能超过20个字符", Toast.LENGTH_SHORT).show();
                } else {

                    // Only the values "edit" and "hotEdit" submit tag changes and the intro update.
                    // Any other value, including none, takes the create path, which relies on item,
                    // circleName and mService set in initDatas.
                    if ("edit".equals(edit) || "hotEdit".equals(edit)) {
                        // The tag requests are fired before the intro update so that case 73 can
                        // usually read their outcome in createFlag and deleteFlag.
                        commitLables();
                        updateCircleOral(content);

                    } else {

                        // The name is trimmed here because it came unvalidated from the previous
                        // screen's extra.
                        item.setIntroduce(content);

                        item.setName(circleName.trim());
                        item.setLables(lableDatas);

                        uploadPersonPic(item);
                    }
                }
                break;
            case R.id.nullView:
                addLabel();
                break;
        }
    }


    /**
     * The page name passed to onPageStart must match the one in onPageEnd in onPause for the
     * analytics page timing to pair up.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CreateCircleFinshActivity");
        MobclickAgent.onResume(this);// 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CreateCircleFinshActivity");
        MobclickAgent.onPause(this);// 统计页面
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initListener and initDatas because both use the views it looks
        // up, and netLoadingDialog must exist before any request starts.
        setContentView(R.layout.circle_info_layout1);
        netLoadingDialog = new NetLoadingDialog(this);
        initView();
        initListener();
        initDatas();
    }

    /**
     * Reads the mode and the circle data from the launching intent and fills the tag list; it
     * chooses between the edit and create setups.
     */
    private void initDatas() {
        lastUpdateUserId = UserHelper.getUserId(this);
        intent = getIntent();
        edit = intent.getStringExtra("edit");
        mqCircleLabel.clearFocus();
        // The clear-or-create pair leaves lableDatas as an empty list in either case before it is
        // filled.
        if (lableDatas != null) {
            lableDatas.clear();
        }
        if (lableDatas == null) {
            lableDatas = new ArrayList<CircleTag>();
        }

        if ("edit".equals(edit) || "hotEdit".equals(edit)) {
            // The edit modes need a numeric circleId string; parseInt throws NumberFormatException
            // for null or any other text.
            circleId = Integer.parseInt(intent.getStringExtra("circleId"));
            backGroundUrl = intent.getStringExtra("backGroundUrl");
            circleLog = intent.getStringExtra("circleLog");
            circleName = intent.getStringExtra("circleName");


            oldLableDatas = new ArrayList<CircleTag>();
            newLableDatas = new ArrayList<CircleTag>();
            finalLableDatas = new ArrayList<CircleTag>();

            circleDesc = intent.getStringExtra("circleDesc");
            oldLableDatas = (ArrayList<CircleTag>) intent
                    .getSerializableExtra("lableDatas");

            // lableDatas is a separate list holding the same tags, so user edits never shrink
            // oldLableDatas, which commitLables needs as the baseline.
            lableDatas.addAll(oldLableDatas);

            createCommunity.setText("确定");
            mqIntroContent.setText(circleDesc);
            // Renders the passed-in tags; any tag longer than 5 characters is dropped from
            // lableDatas at this point.
            initEditorContent();
        } else {
            item = new CreateCommunityBean();
            mService = new MQ_ServiceImpl();
            // Without this extra, isPowerPub keeps its default of 0.
            if (intent.getStringExtra("circlePermission") != null) {
                isPowerPub = Integer.parseInt(intent
                        .getStringExtra("circlePermission"));
            }
            circleName = intent.getStringExtra("circleName");
            photoName = intent.getStringExtra("photoName");
            picPath = intent.getStringExtra("picPath");
        }
    }

    /**
     * Registered for key events but not attached in this activity; when the tag field is blank,
     * each key event removes the last tag.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent e) {

        if ("".equals(mqCircleLabel.getText().toString().trim())
                && lableDatas.size() > 0) {

            lableDatas.remove(lableDatas.size() - 1);

            mqCircleLabel.setText("");
            initEditorContent();
        }

        return false;
    }

    /**
     * Adds the trimmed text of the tag field as a new tag with id 0, which commitLables later
     * treats as new.
     */
    private void addLabel() {

        // Size above 4 means five tags already exist, so a sixth is refused and the field cleared.
        if (lableDatas.size() > 4) {
            Toast.makeText(this, "最多只能添加5个标签！", Toast.LENGTH_SHORT).show();
            mqCircleLabel.setText("");
            initEditorContent();
        } else {
            String shortStr = mqCircleLabel.getText().toString().trim();
            if (!"".equals(shortStr)) {
                // Matching is exact and case-sensitive; for example, "Art" and "art" both get
                // added.
                for (CircleTag item : lableDatas) {
                    if (item.getTagName().equals(shortStr)) {
                        isSame = true;
                        break;
                    } else {
                        isSame = false;
                    }
                }
                // A duplicate is dropped quietly; both branches clear the field and re-render.
                if (isSame) {
                    isSame = false;
                    mqCircleLabel.requestFocus();
                    mqCircleLabel.setFocusableInTouchMode(true);
                    mqCircleLabel.setText("");
                    initEditorContent();
                } else {
                    CircleTag item = new CircleTag();
                    item.setTagName(shortStr);
                    lableDatas.add(item);
                    mqCircleLabel.requestFocus();
                    mqCircleLabel.setFocusableInTouchMode(true);
                    mqCircleLabel.setText("");
                    initEditorContent();
                }
            }
        }
    }

    private void initListener() {
        back.setOnClickListener(this);
        createCommunity.setOnClickListener(this);
        lableView.setOnClickListener(this);
        nullView.setOnClickListener(this);
    }

    /**
     * Rebuilds every chip from lableDatas, removing names over 5 characters as it goes.
     */
    private void initEditorContent() {
        lableView.removeAllViews();
        for (int i = 0; i < lableDatas.size(); i++) {
            if (!"".equals(lableDatas.get(i).getTagName())) {

                // Removing at i shifts the next tag into slot i, so i is stepped back to avoid
                // skipping it.
                if (lableDatas.get(i).getTagName().length() > 5) {
                    Toast.makeText(this, "标签长度不能超过5个字符", Toast.LENGTH_SHORT).show();
                    lableDatas.remove(i);
                    i--;
                } else {
                    new Random().nextInt(3);
                    View view = LayoutInflater.from(this).inflate(
                            R.layout.create_lable_item_layout, null);
                    TextView name = (TextView) view.findViewById(R.id.lableName);
                    name.setText(lableDatas.get(i).getTagName());
                    Resources resources = getResources();
                    // The colour depends on the list size, not the chip's position, so all chips
                    // share one colour; for example, three tags all turn yellow.
                    switch (lableDatas.size()) {
                        case 1:
                            name.setBackgroundColor(resources.getColor(R.color.purple));
                            break;
                        case 2:
                            name.setBackgroundColor(resources.getColor(R.color.red));

                            break;
                        case 3:
                            name.setBackgroundColor(resources.getColor(R.color.yellow));

                            break;
                        case 4:
                            name.setBackgroundColor(resources.getColor(R.color.orange));
                            break;

                        case 5:
                            name.setBackgroundColor(resources.getColor(R.color.blue));
                            break;
                        default:
                            break;
                    }

                    view.setPadding(2, 2, 2, 2);
                    // Each chip keeps its tag name; tapping it asks for confirmation and deletes
                    // by that name.
                    view.setOnClickListener(new DeleteCurrLable(lableDatas.get(i).getTagName()));
                    lableView.addView(view);
                }
            }
        }
    }

    private void initView() {
        back = findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        createCommunity = (TextView) findViewById(R.id.createCommunity);
        mqCircleLabel = (EditText) findViewById(R.id.mqCircleLabel);

        mqIntroContent = (EditText) findViewById(R.id.mqIntroContent);
        lableView = (LinearLayout) findViewById(R.id.lableView);
        nullView = findViewById(R.id.nullView);

        title.setText("圈资料");
        createCommunity.setText("完成");
        title.setTextColor(getResources().getColor(R.color.main_red));
        createCommunity.setTextColor(getResources().getColor(R.color.main_red));
    }

    /**
     * Confirming removes every tag whose name equals content, then re-renders the chips; cancel
     * changes nothing.
     */
    private void showComfirmDialog(final String content) {
        new AlertDialog.Builder(this)
                .setMessage("是否删除该标签？")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {


                                for (int i = 0; i < lableDatas.size(); i++) {
                                    if (content.equals(lableDatas.get(i).getTagName())) {
                                        lableDatas.remove(i);
                                    }
                                }
                                initEditorContent();
                                dialog.dismiss();

                            }
                        })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Click listener that carries the tag name captured when the chip was drawn.
     */
    private class DeleteCurrLable implements OnClickListener {
        private String content;

        public DeleteCurrLable(String content) {
            this.content = content;
        }

        @Override
        public void onClick(View v) {
            showComfirmDialog(content);
        }

    }

    /**
     * 如果图片地址为空或者上传失败显示 默认的图片
     */
    private void uploadPersonPic(final CreateCommunityBean bean) {
        // Without a path it sends the create request straight away, so the logo falls back to the
        // default image.
        if (picPath != null) {
            new AsyncTask<Void, Void, String>() {
                private String result;
                @Override
                protected String doInBackground(Void... params) {
                    try {
                        // A remote URL needs no upload and is passed through as the result.
                        if (picPath.startsWith("http")) {
                            result = picPath;
                        } else {

                            result = mService.uploadPic(picPath);
                        }
                    } catch (Exception e) {
                        // Any upload exception leaves result null, which onPostExecute handles as
                        // a failed upload.
                        e.printStackTrace();
                    }
                    return result;
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    netLoadingDialog.showLoading();
                }

                @Override
                protected void onPostExecute(String data) {
                    super.onPostExecute(data);
                    netLoadingDialog.cancel();

                    // Even after a failed upload the circle is still created, with a null image
                    // URL, so the default logo is used.
                    if (data == null) {
                        Toast.makeText(CreateCircleFinshActivity.this, getResources().getString(R.string.upload_pic_faith), Toast.LENGTH_SHORT).show();
                        bean.setImageURL(null);
                        uploadNewCommunityInfo(isPowerPub, bean);
                    } else {
                        bean.setImageURL(data);
                        uploadNewCommunityInfo(isPowerPub, bean);
                    }
                }
            }.execute();
        }else{
            uploadNewCommunityInfo(isPowerPub, bean);
        }
    }

    /**
     * Builds the create request from itemBean, sends it with reply code 11, and starts the timeout
     * watchdog; it must run on the main thread because the Handler built here binds to the calling
     * thread.
     */
    private void uploadNewCommunityInfo(int isPowerPub,CreateCommunityBean itemBean) {
        RequestBean item = new RequestBean();
        communityBean = new MyCommunityBean();
        try {
            JSONArray lablesArray = new JSONArray();
            List<CircleTag> lableDatas = itemBean.getLables();
            // Each tag becomes {tagId, tagName}; new tags carry id 0.
            if (lableDatas != null && lableDatas.size() > 0) {
                for (CircleTag it : itemBean.getLables()) {
                    lablesArray.put(new JSONObject().put("tagId", it.getTagId()).put("tagName", it.getTagName()));
                }
            }
            String pName = null;
            if (itemBean.getImageURL() != null) {
                String imageUrl = itemBean.getImageURL();
                pName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
            }

            // A null image URL sends Const.DEFAULT_IMAGE_URL with the name "ic_launcher.png" as
            // the logo; join permission is always 1.
            item.setData(new JSONObject()
                    .put("circleName", itemBean.getName()).
                            put("createUserId", UserHelper.getUserId(this)).
                            put("circleTags", lablesArray).
                            put("circleLogo", (itemBean.getImageURL() == null)
                                            ? new JSONObject().put("photoUrl", Const.DEFAULT_IMAGE_URL).put("photoName", "ic_launcher.png")
                                            : new JSONObject().put("photoUrl", itemBean.getImageURL()).put("photoName", pName)
                            ).
                            put("browsePermission", isPowerPub).
                            put("joinPermission", 1).
                            put("circleDesc", itemBean.getIntroduce()).
                            put("pictures", null));
            communityBean.setCommunityName(itemBean.getName());
            communityBean.setId("");
            communityBean.setImageURL(itemBean.getImageURL());
            communityBean.setLogoPhotoId("");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The service URL and user id are set outside the try, so they are always set even if
        // building the JSON fails.
        item.setServiceURL(Const.Q_COMPELTE);
        item.setUserId(UserHelper.getUserId(this));
        final RequestFromService service = new RequestFromService(this, item, 11);
        // Built with this activity as its callback, so messages from the watchdog end up in
        // handleMessage.
        final Handler handler = new Handler(CreateCircleFinshActivity.this);
        netLoadingDialog.showLoading();
        service.execute();

        // 定时器线程，超时后进行提示。
        new Thread() {
            // Blocks only this extra thread for up to 5000 ms; interrupts and failures inside the
            // request are just logged, and only a timeout sets isTimerOut_finish and posts message
            // 0 to the UI.
            public void run() {
                try {
                    // get方法阻塞上传数据线程，设置get方法的阻塞时间
                    service.get(5000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (TimeoutException e) {
                    // 请求超时提示
                    e.printStackTrace();
                    isTimerOut_finish = true;
                    Message message = Message.obtain(handler, 0, getResources().getString(R.string.request_net_faith));
                    message.sendToTarget();
                }
            }
        }.start();
    }

    /**
     * Sends the circle id, the user id read in initDatas and the new intro; the reply arrives as
     * 73, where the loading dialog started here is cancelled.
     */
    private void updateCircleOral(String content) {
        RequestBean item = new RequestBean();
        try {
            item.setData(new JSONObject().put("id", circleId).put("lastUpdateUserId", lastUpdateUserId).put("circleDesc", content));
        } catch (Exception e) {
            e.printStackTrace();
        }

        item.setServiceURL(Const.UPDATE_Q_ORAL);

        RequestFromService service = new RequestFromService(this, item, 73);
        netLoadingDialog.showLoading();
        service.execute();
    }

    /**
     * Sends the tags to add with extFlag "-1" and reply code 102; no loading dialog is shown for
     * this request.
     */
    private void createCircleLable(String extFlag, List<CircleTag> lables) {
        RequestBean item = new RequestBean();

        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject json;
            // With a null or empty list no data is set, although commitLables only calls this with
            // a non-empty list.
            if (lables != null && lables.size() > 0) {
                for (CircleTag it : lables) {
                    json = new JSONObject();
                    json.put("tagName", it.getTagName());
                    json.put("extFlag", extFlag);
                    // A tagId is included only when nonzero, so newly typed tags go out by name
                    // alone.
                    if (it.getTagId() != 0) {
                        json.put("tagId", it.getTagId());
                    }
                    jsonArray.put(json);

                }
                item.setData(new JSONObject().put("id", circleId).put("lastUpdateUserId", UserHelper.getUserId(this)).put("circleTags", jsonArray));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        item.setServiceURL(Const.UPDATE_Q_LABLE);
        RequestFromService service = new RequestFromService(this, item, 102);
        service.execute();
    }

    /**
     * Diffs the edited tags against the tags passed in. A tag with tagId 0 was added on this
     * screen. A nonzero id that matches an entry in oldLableDatas is kept and removed from that
     * list, so whatever stays in oldLableDatas afterwards was deleted by the user. Additions and
     * removals each get their own tag request when present.
     */
    private void commitLables() {
        // Example: passed-in ids {3, 7}; the user deletes 7 and adds "art". Then "art" goes to
        // newLableDatas, 3 moves to finalLableDatas and leaves oldLableDatas, and 7 stays behind
        // to be deleted.
        for (CircleTag item : lableDatas) {
            if (item.getTagId() == 0) {
                newLableDatas.add(item);
            } else {
                for (int i = 0; i < oldLableDatas.size(); i++) {
                    if (item.getTagId() == oldLableDatas.get(i).getTagId()) {
                        finalLableDatas.add(item);
                        oldLableDatas.remove(i);
                    }
                }
            }
        }
        // Without additions no add request is sent, so createFlag stays "-1", which case 73 treats
        // as no failure.
        if (newLableDatas != null && newLableDatas.size() > 0) {
            createCircleLable("-1", newLableDatas);

        }
        // Without removals deleteFlag likewise stays "-1".
        if (oldLableDatas != null && oldLableDatas.size() > 0) {
            deleteOldLables(oldLableDatas);
        }
    }

    /**
     * Sends the leftover old tags with extFlag "-2", the marker for removal.
     */
    private void deleteOldLables(List<CircleTag> oldLables) {
        deleCircleLable("-2", oldLables);
    }

    /**
     * Same payload shape as createCircleLable, but the reply comes back under code 74, so case 74
     * sets deleteFlag.
     */
    private void deleCircleLable(String extFlag, List<CircleTag> lables) {
        RequestBean item = new RequestBean();

        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject json;
            // Unlike createCircleLable, this accepts an empty list and would send an empty
            // circleTags array.
            if (lables != null) {
                for (CircleTag it : lables) {
                    json = new JSONObject();
                    json.put("tagName", it.getTagName());
                    json.put("extFlag", extFlag);
                    if (it.getTagId() != 0) {
                        json.put("tagId", it.getTagId());

                    }
                    jsonArray.put(json);

                }
                item.setData(new JSONObject().put("id", circleId).put("lastUpdateUserId", UserHelper.getUserId(this)).put("circleTags", jsonArray));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        item.setServiceURL(Const.UPDATE_Q_LABLE);
        RequestFromService service = new RequestFromService(this, item, 74);
        service.execute();
    }
}
