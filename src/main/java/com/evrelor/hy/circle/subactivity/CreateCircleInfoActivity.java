/*
 * Collects a circle's name and logo picture, either for a new circle or for an existing one,
 * depending on the "edit" extra. In create mode the name is checked with the server, and on
 * success the name, photo name, picture path and permission go to CreateCircleFinshActivity. In
 * "edit" or "hotEdit" mode the name is updated first, and a logo update follows if a picture path
 * is set. Every server reply comes back through one Handler and is routed by its what code (71,
 * 115, 70, or the circle-name check flag). The picture comes from the camera or the gallery, then
 * goes through the system crop screen, and is saved locally; or it is a system logo picked from
 * the horizontal list, which is loaded at startup. picPath and successFlag are the shared state
 * that ties these steps together.
 */
package com.evrelor.hy.circle.subactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evrelor.hy.R;
import com.evrelor.hy.circle.CircleJoinedActivityD;
import com.evrelor.hy.networkutils.NetService;
import com.evrelor.hy.utils.StaticIntegerFlags;
import com.evrelor.hy.widget.NetLoadingDialog;
import com.mimevio.adapter.search.UserImageListAdapter;
import com.mimevio.bean.community.MyCommunityBean;
import com.mimevio.bean.response.RequestBean;
import com.mimevio.bean.response.ResponseBean;
import com.mimevio.request.RequestFromService;
import com.mimevio.service.MQ_Service;
import com.mimevio.service.MQ_ServiceImpl;
import com.mimevio.utils.Const;
import com.mimevio.utils.ProgressDialogUtil;
import com.mimevio.utils.UserHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import gikoomps.core.component.HorizontalListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the back, confirm and picture views. The
 * TAKE_PICTURE, CHOOSE_PICTURE and CUT_PIC request codes above are matched again in
 * onActivityResult.
 */
@SuppressLint("NewApi")
public class CreateCircleInfoActivity extends Activity implements View.OnClickListener
{

    /**
     * 从相机拍照
     */
    private static final int TAKE_PICTURE = 0;

    /**
     * 从相册获取
     */
    private static final int CHOOSE_PICTURE = 1;

    /**
     * 对照片进行裁剪
     */
    private static final int CUT_PIC = 3;

    private View back;

    private TextView title;

    private TextView createCommunity;

    private EditText circleName;

    private ImageView mqPic;

    private HorizontalListView sysUserImage;

    /**
     * Value of the circlePermission extra. It is only forwarded to CreateCircleFinshActivity after
     * the name check succeeds.
     */
    private String isPowerPub;

    private UserImageListAdapter userImageListAdapter;

    /**
     * Set when the camera is chosen, to the millisecond count plus ".png". onActivityResult
     * rebuilds the camera output URI from it, and it is forwarded to the finish screen.
     */
    private String photoName;

    /**
     * Holds a local path of the saved crop, a logo URL (an existing logo or a picked system logo),
     * or the URL returned by the upload. Create mode will not proceed while it is null or empty.
     * In edit modes, being non-empty means a logo upload follows the name update.
     */
    private String picPath;

    /**
     * Created in initDatas, so any request that reports back through it must be started after
     * that.
     */
    private Handler handler;

    /**
     * True while the untrimmed name text is 1 to 20 characters long, as the text watcher maintains
     * it. The back button reads it to decide whether to ask before leaving.
     */
    private boolean isCircleNameHaveVal = false;

    /**
     * Only created in the edit modes. uploadPic dereferences it for non-http paths, so it must not
     * run in create mode.
     */
    private MQ_Service mService;

    private NetLoadingDialog netLoadingDialog;

    /**
     * "-1" means no name-update reply yet and "0" means the name update succeeded. Any other value
     * is the server message of a failed name update. The logo reply (what 70) reads it to decide
     * whether to finish or what to show.
     */
    private String successFlag = "-1";

    /**
     * Parsed from the circleId extra in the edit modes. It stays 0 in create mode.
     */
    private int circleId;

    /**
     * "edit" or "hotEdit" selects the update flow; any other value, including null, selects
     * creation. Only "edit" returns a result to the caller after a successful save.
     */
    private String isEdit;

    private String titleStr;

    private String circleLog;

    /**
     * Passed through unchanged into the result Intent, so the caller gets it back along with the
     * edited name and logo.
     */
    private String backGroundUrl;

    /**
     * Becomes true once a cropped picture has been saved. A picked system logo does not set it.
     */
    private boolean isCircleImage = false;

    public boolean isCircleImage()
    {
        return isCircleImage;
    }

    /**
     * Both branches enable the confirm button and colour it red, so calling this always makes the
     * button usable whatever the name state is.
     */
    public void setCircleImage(boolean isCircleImage)
    {
        // 更新图片时无需验证qname
        if (isCircleNameHaveVal())
        {
            isCircleNameHaveVal = true;
            setCircleNameHaveVal(true);
            createCommunity.setEnabled(true);
            createCommunity.setTextColor(getResources().getColor(R.color.main_red));
        }
        else
        {
            createCommunity.setEnabled(true);
            createCommunity.setTextColor(getResources().getColor(R.color.main_red));
        }
        this.isCircleImage = isCircleImage;
    }

    public boolean isCircleNameHaveVal()
    {
        return isCircleNameHaveVal;
    }

    public void setCircleNameHaveVal(boolean isCircleNameHaveVal)
    {
        this.isCircleNameHaveVal = isCircleNameHaveVal;
    }

    // 选中的徽标索引
    private int selectPositon;

    // 选中的徽标部内索引
    private int childPosition;

    public int getSelectPositon()
    {
        return selectPositon;
    }

    public int getChildPosition()
    {
        return childPosition;
    }

    /**
     * Records the selected logo as a pair: the index of the group in the adapter list, and the
     * position inside that group. This matches the groups of at most two built in initSysLogDatas.
     */
    public void setSelectPositon(int selectPositon, int childPosition)
    {
        this.selectPositon = selectPositon;
        this.childPosition = childPosition;
    }

    @Override
    public void onClick(View v)
    {
        // Back asks for confirmation only when something was entered and the mode is not "edit".
        // Create and "hotEdit" with a name or picture show the dialog; every other case closes at
        // once.
        switch (v.getId())
        {
            case R.id.back:
                if (isCircleNameHaveVal || isCircleImage)
                {
                    if (!"edit".equals(isEdit))
                    {
                        showComfirmDialog();
                    }
                    else
                    {
                        finish();
                    }
                }
                else
                {
                    finish();
                }
                break;
            case R.id.createCommunity:
                // The length check uses the trimmed text, but the untrimmed text is sent. For
                // example, "  ab  " passes with trimmed length 2 and is uploaded with its spaces.
                if ("edit".equals(isEdit) || "hotEdit".equals(isEdit))
                {
                    String titleStr = circleName.getText().toString().toString();
                    if (titleStr.trim().length() >= 1 && titleStr.trim().length() <= 20)
                    {
                        // The name update and the picture upload start back to back and run
                        // independently. The logo reply can only finish the screen if the name
                        // reply has already set successFlag to "0".
                        if (picPath != null && !"".equals(picPath))
                        {
                            uploadCircleName(circleName.getText().toString());
                            uploadPic(picPath, titleStr);
                        }
                        else
                        {
                            uploadCircleName(circleName.getText().toString());
                        }
                    }
                    else
                    {
                        Toast.makeText(CreateCircleInfoActivity.this,
                                getResources().getString(R.string.createcircle_info1),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {

                    // Create mode needs both a valid name and a picture. The loading dialog shown
                    // here is dismissed in the circle-name check branch of the handler.
                    String circleNameStr = circleName.getText().toString();
                    if (circleNameStr.trim().length() >= 1 && circleNameStr.trim().length() <= 20)
                    {
                        if (picPath != null && !"".equals(picPath))
                        {
                            NetService netService = NetService.getInstance();
                            netService.checkCircleName(handler, circleNameStr, this);
                            netLoadingDialog.showLoading();
                        }
                        else
                        {
                            Toast.makeText(CreateCircleInfoActivity.this,
                                    getResources().getString(R.string.createcircle_info2),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(CreateCircleInfoActivity.this,
                                getResources().getString(R.string.createcircle_info1),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // The picture picker needs mounted external storage, because camera shots and crops
            // are written under ACT_CREATE_PIC_PATH.
            case R.id.mqPic:
                if (hasSdcard())
                {
                    showPicturePicker(this);
                }
                else
                {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.sdcard_tip), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends id, lastUpdateUserId and circleName with what code 71. If building the JSON throws,
     * the exception is only printed and the request is still sent.
     */
    public void uploadCircleName(String circleName)
    {
        RequestBean item = new RequestBean();
        try
        {
            item.setData(new JSONObject().put("id", circleId)
                    .put("lastUpdateUserId", UserHelper.getUserId(this))
                    .put("circleName", circleName));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        item.setServiceURL(Const.UPDATE_Q_NAME);
        RequestFromService service = new RequestFromService(handler, item, 71);
        service.execute();

    }

    /**
     * Applies the same storage check and picker as a click on the picture view.
     */
    public void showSystemPicturePic()
    {
        if (hasSdcard())
        {
            showPicturePicker(this);
        }
        else
        {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.sdcard_tip), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the analytics page and session timing. onPause below ends both under the same page
     * name.
     */
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("CreateCircleInfoActivity"); // 统计页面
        MobclickAgent.onResume(this);
    }

    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("CreateCircleInfoActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * initView must run first, because initListener and initDatas write to the views it looks up.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_info_layout);
        // 加载动画对话框
        netLoadingDialog = new NetLoadingDialog(CreateCircleInfoActivity.this);
        initView();
        initListener();
        initDatas();
    }

    /**
     * 初始化数据
     */
    private void initDatas()
    {
        // The edit extras are read only for "edit" or "hotEdit". In those modes circleId must be a
        // decimal string, or parseInt throws inside onCreate.
        Intent intent = getIntent();
        // 圈子公私权限标识
        isPowerPub = intent.getStringExtra("circlePermission");
        isEdit = intent.getStringExtra("edit");
        if ("edit".equals(isEdit) || "hotEdit".equals(isEdit))
        {
            titleStr = intent.getStringExtra("circleName");
            circleId = Integer.parseInt(intent.getStringExtra("circleId"));
            backGroundUrl = intent.getStringExtra("backGroundUrl");
            circleLog = intent.getStringExtra("circleLog");
            mService = new MQ_ServiceImpl();
            circleName.setText(titleStr);
            circleName.setEnabled(true);
            // Replaces the "下一步" label set in initView, because the edit flow saves directly
            // instead of moving to a next step.
            createCommunity.setText("确定");
            // An absent logo may arrive as null, empty or the literal text "null". Otherwise the
            // existing logo URL becomes picPath, so confirming re-sends it through uploadPic.
            if (circleLog != null && !"".equals(circleLog) && !"null".equals(circleLog))
            {
                ImageLoader.getInstance().displayImage(circleLog, mqPic);
                picPath = circleLog;
            }
            else
            {
                mqPic.setImageResource(R.drawable.mq_about);
            }

        }
        // A single callback handles all four reply codes on the main thread. It returns false in
        // every case.
        handler = new Handler(new Handler.Callback()
        {
            @Override
            public boolean handleMessage(Message msg)
            {
                /**
                 * 对更新圈子名的返回数据做处理
                 */
                if (msg.what == 71)
                {
                    ResponseBean data = (ResponseBean) msg.obj;
                    if (data == null)
                    {
                        Toast.makeText(
                                CreateCircleInfoActivity.this,
                                CreateCircleInfoActivity.this.getResources().getString(
                                        R.string.request_faith), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // Only code "0000" counts as success; anything else is treated as a
                        // server-side refusal with a message.
                        if ("0000".equals(data.getCode()))
                        {
                            successFlag = "0";
                            // Without a picture no logo reply follows, so the name reply closes
                            // the "edit" screen itself.
                            if ((picPath == null || "".equals(picPath)) && "edit".equals(isEdit))
                            {
                                Intent intent = new Intent(CreateCircleInfoActivity.this,
                                        CircleJoinedActivityD.class);
                                intent.putExtra("id", String.valueOf(circleId));
                                intent.putExtra("title", circleName.getText().toString());
                                intent.putExtra("circleLog", picPath);
                                intent.putExtra("backGroundUrl", backGroundUrl);
                                intent.putExtra("edit", "edit");
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        }
                        else
                        {
                            // The failure message is kept for the logo reply. It is shown here
                            // only when no picture will be uploaded, because otherwise the what 70
                            // branch shows it.
                            successFlag = data.getMsg();
                            if (picPath == null || "".equals(picPath))
                            {
                                Toast.makeText(CreateCircleInfoActivity.this, data.getMsg(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                /**
                 * 对初始化系统徽标的数据做处理
                 */
                else if (msg.what == 115)
                {
                    // Reply to loadSystemLog. A null bean means the request itself failed.
                    ResponseBean data = (ResponseBean) msg.obj;
                    if (data == null)
                    {
                        Toast.makeText(
                                CreateCircleInfoActivity.this,
                                CreateCircleInfoActivity.this.getResources().getString(
                                        R.string.request_faith), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        if ("0000".equals(data.getCode()))
                        {
                            try
                            {
                                // The record strings "[]", "[null]" and "" all count as no logos.
                                // A missing logoUrl key makes initSysLogDatas throw, which ends in
                                // the parse-error toast.
                                if (data.getRecord() != null && !"[]".equals(data.getRecord())
                                        && !"[null]".equals(data.getRecord())
                                        && !"".equals(data.getRecord()))
                                {
                                    initSysLogDatas(data.getRecord());
                                }
                                else
                                {
                                    Toast.makeText(
                                            CreateCircleInfoActivity.this,
                                            CreateCircleInfoActivity.this.getResources()
                                                    .getString(R.string.respose_no_datas),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                                Toast.makeText(
                                        CreateCircleInfoActivity.this,
                                        CreateCircleInfoActivity.this.getResources().getString(
                                                R.string.json_purse_error_tip),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(CreateCircleInfoActivity.this, data.getMsg(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                else if (msg.what == 70)
                {
                    // Closes the progress dialog opened in updateCircleLogo before the reply is
                    // looked at.
                    ProgressDialogUtil.dismissProgressDialog();
                    ResponseBean data = (ResponseBean) msg.obj;
                    if (data == null)
                    {
                        Toast.makeText(
                                CreateCircleInfoActivity.this,
                                CreateCircleInfoActivity.this.getResources().getString(
                                        R.string.request_faith), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // Both the logo reply and the earlier name reply must have succeeded. In
                        // "hotEdit" mode success leaves the screen open with no result.
                        if ("0000".equals(data.getCode()) && successFlag.equals("0"))
                        {
                            if ("edit".equals(isEdit))
                            {
                                Intent intent = new Intent(CreateCircleInfoActivity.this,
                                        CircleJoinedActivityD.class);
                                intent.putExtra("id", String.valueOf(circleId));
                                intent.putExtra("title", circleName.getText().toString());
                                intent.putExtra("circleLog", picPath);
                                intent.putExtra("backGroundUrl", backGroundUrl);
                                intent.putExtra("edit", "edit");
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        }
                        else
                        {
                            // For example, if the name update failed with message M and
                            // successFlag holds M, M is shown first and then the logo reply's
                            // message. If the name reply has not arrived yet, successFlag is still
                            // "-1" and only the logo message appears.
                            if (!successFlag.equals("-1") && !successFlag.equals("0"))
                            {
                                Toast.makeText(CreateCircleInfoActivity.this, successFlag,
                                        Toast.LENGTH_SHORT).show();
                            }
                            Toast.makeText(CreateCircleInfoActivity.this, data.getMsg(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else if (msg.what == StaticIntegerFlags.Check_cirlceName.flag)
                {
                    // Reply to the name check started in onClick. The loading dialog is dismissed
                    // before any result handling.
                    ResponseBean data = (ResponseBean) msg.obj;
                    netLoadingDialog.dismiss();
                    if (data == null)
                    {
                        Toast.makeText(
                                CreateCircleInfoActivity.this,
                                CreateCircleInfoActivity.this.getResources().getString(
                                        R.string.request_faith), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        if ("0000".equals(data.getCode()))
                        {
                            // On a free name, creation moves on to the finish screen with
                            // everything gathered here, and this screen closes.
                            Intent intent = new Intent(CreateCircleInfoActivity.this,
                                    CreateCircleFinshActivity.class);
                            intent.putExtra("circleName",
                                    CreateCircleInfoActivity.this.circleName.getText().toString());
                            intent.putExtra("photoName", CreateCircleInfoActivity.this.photoName);
                            intent.putExtra("picPath", CreateCircleInfoActivity.this.picPath);
                            intent.putExtra("circlePermission", isPowerPub);
                            intent.setClass(CreateCircleInfoActivity.this,
                                    CreateCircleFinshActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        else
                        {
                            Toast.makeText(CreateCircleInfoActivity.this,
                                    data.getMsg(), Toast.LENGTH_SHORT)
                                    .show();
                        }

                    }
                }
                return false;
            }
        });


        // Runs after the handler exists, because the request reports back through it with what
        // code 115.
        loadSystemLog();
    }

    /**
     * 加载系统徽标
     */
    private void loadSystemLog()
    {
        // Requests the system logo list from LOAD_SYSTEM_LOG. The reply is routed to the what 115
        // branch.
        RequestBean item = new RequestBean();
        try
        {
            item.setData(new JSONObject().put("", ""));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        item.setServiceURL(Const.LOAD_SYSTEM_LOG);
        RequestFromService service = new RequestFromService(handler, item, 115);
        service.execute();
    }

    /**
     * initView has already looked up all three views, so none of the listeners is attached to
     * null.
     */
    private void initListener()
    {
        back.setOnClickListener(this);
        createCommunity.setOnClickListener(this);
        mqPic.setOnClickListener(this);
    }

    /**
     * mqPic and sysUserImage are looked up after the watcher is attached. The watcher never
     * touches them, so this order is harmless.
     */
    private void initView()
    {
        back = findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        createCommunity = (TextView) findViewById(R.id.createCommunity);
        circleName = (EditText) findViewById(R.id.circleName);
        // All three callbacks apply the same rule. beforeTextChanged sees the old text, so
        // afterTextChanged decides the final state. In "edit" mode the button is simply enabled.
        // Unlike onClick, these checks do not trim, so "   " counts as a name here but is rejected
        // on confirm.
        circleName.addTextChangedListener(new TextWatcher()
        {
            private String temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                temp = s.toString();
                if ("edit".equals(isEdit))
                {
                    createCommunity
                            .setTextColor(CreateCircleInfoActivity.this.getResources().getColor(
                                    R.color.main_red));
                    createCommunity.setEnabled(true);
                }
                else
                {
                    // 长度在1--20个字之间但图片为空
                    if (temp.length() >= 1 && temp.length() <= 20 && !isCircleImage)
                    {
                        isCircleNameHaveVal = true;
                        setCircleNameHaveVal(isCircleNameHaveVal);
                    }
                    // 长度在1--20个字之间且图片不为空
                    if (temp.length() >= 1 && temp.length() <= 20 && isCircleImage)
                    {
                        isCircleNameHaveVal = true;
                        setCircleNameHaveVal(isCircleNameHaveVal);
                        createCommunity.setEnabled(true);
                        createCommunity.setTextColor(CreateCircleInfoActivity.this.getResources()
                                .getColor(R.color.main_red));
                    }
                    // This final branch alone decides the flag. The two checks above only matter
                    // for enabling the button when a picture already exists.
                    if (temp.length() >= 1 && temp.length() <= 20)
                    {
                        setCircleNameHaveVal(true);
                        isCircleNameHaveVal = true;

                    }
                    else
                    {
                        isCircleNameHaveVal = false;
                        setCircleNameHaveVal(false);
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                temp = s.toString();
                if ("edit".equals(isEdit))
                {
                    createCommunity
                            .setTextColor(CreateCircleInfoActivity.this.getResources().getColor(
                                    R.color.main_red));
                    createCommunity.setEnabled(true);
                }
                else
                {
                    // 长度在1--20个字之间但图片为空
                    if (temp.length() >= 1 && temp.length() <= 20 && !isCircleImage)
                    {
                        isCircleNameHaveVal = true;
                        setCircleNameHaveVal(isCircleNameHaveVal);

                    }
                    // Using byte length for the lower bound gives the same result as character
                    // length, since any non-empty string encodes to at least one byte.
                    if (temp.getBytes().length >= 1 && temp.length() <= 20 && isCircleImage)
                    {
                        isCircleNameHaveVal = true;
                        setCircleNameHaveVal(isCircleNameHaveVal);
                        createCommunity.setTextColor(CreateCircleInfoActivity.this.getResources()
                                .getColor(R.color.main_red));
                        createCommunity.setEnabled(true);

                    }
                    if (temp.length() >= 1 && temp.length() <= 20)
                    {
                        setCircleNameHaveVal(true);
                        isCircleNameHaveVal = true;

                    }
                    else
                    {
                        isCircleNameHaveVal = false;
                        setCircleNameHaveVal(false);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                temp = s.toString();
                if ("edit".equals(isEdit))
                {
                    createCommunity
                            .setTextColor(CreateCircleInfoActivity.this.getResources().getColor(
                                    R.color.main_red));
                    createCommunity.setEnabled(true);
                }
                else
                {
                    // 长度在1--20个字之间但图片为空
                    if (temp.length() >= 1 && temp.length() <= 20 && !isCircleImage)
                    {
                        isCircleNameHaveVal = true;
                        setCircleNameHaveVal(isCircleNameHaveVal);
                    }
                    // 长度在1--20个字之间且图片不为空
                    if (temp.length() >= 1 && temp.length() <= 20 && isCircleImage)
                    {
                        isCircleNameHaveVal = true;
                        setCircleNameHaveVal(isCircleNameHaveVal);
                        createCommunity.setTextColor(CreateCircleInfoActivity.this.getResources()
                                .getColor(R.color.main_red));
                        createCommunity.setEnabled(true);

                    }
                    if (temp.length() >= 1 && temp.length() <= 20)
                    {
                        setCircleNameHaveVal(true);
                        isCircleNameHaveVal = true;

                    }
                    else
                    {
                        isCircleNameHaveVal = false;
                        setCircleNameHaveVal(false);
                    }
                }

            }
        });
        // Labels for create mode. initDatas later overrides the button text for the edit modes.
        title.setText("圈资料");
        createCommunity.setText("下一步");
        title.setTextColor(getResources().getColor(R.color.main_red));
        createCommunity.setTextColor(getResources().getColor(R.color.main_red));
        mqPic = (ImageView) findViewById(R.id.mqPic);

        sysUserImage = (HorizontalListView) findViewById(R.id.sysUserImage);

    }

    /**
     * 弹出对话框，提示用户选择是拍照获取还是相册中选择
     */
    public void showPicturePicker(Context context)
    {
        // A single-choice dialog preselects index 1, the gallery. onSelection launches the chosen
        // source at once and returns true.
        new MaterialDialog.Builder(context)
                .title("图片来源")
                .items(new String[]
                {
                        "拍照", "相册"
                })
                .itemsCallbackSingleChoice(1, new MaterialDialog.ListCallbackSingleChoice()
                {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which,
                            CharSequence text)
                    {
                        switch (which)
                        {
                            case 0:
                                // For example, a millisecond count of 12345 gives "12345.png".
                                long picName = System.currentTimeMillis();
                                photoName = String.valueOf(picName).concat(".png");
                                // 图片目录不存在则创建
                                File dir = new File(Const.ACT_CREATE_PIC_PATH);
                                if (!dir.exists())
                                {
                                    dir.mkdirs();
                                }
                                // 新建文件存放相片
                                Uri imageUri = Uri.fromFile(new File(Const.ACT_CREATE_PIC_PATH,
                                        photoName));
                                Intent openCameraIntent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                startActivityForResult(openCameraIntent, TAKE_PICTURE);
                                break;
                            case 1:
                                // Asks any openable image provider for a picture. The chosen URI
                                // comes back in the result Intent's data.
                                Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                                openAlbumIntent.addCategory(Intent.CATEGORY_OPENABLE);
                                openAlbumIntent.setDataAndType(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
                                break;
                        }
                        return true;
                    }
                }).positiveText("确定").show();
    }

    /**
     * True only for MEDIA_MOUNTED, so read-only or missing storage counts as absent.
     */
    public static boolean hasSdcard()
    {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the previous picture and flags stay as they
        // were.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {

                case TAKE_PICTURE:
                    // The camera writes to the file chosen in showPicturePicker, so the URI is
                    // rebuilt from photoName and not read from the result Intent.
                    Uri imageUrl = Uri.fromFile(new File(Const.ACT_CREATE_PIC_PATH
                            .concat(photoName)));
                    photoZoom(imageUrl);
                    break;

                case CHOOSE_PICTURE:
                    getContentResolver();
                    // The gallery URI is handed straight to the crop screen.
                    Uri originalUri = data.getData();
                    photoZoom(originalUri);
                    break;

                case CUT_PIC:
                    // Because photoZoom asks for return-data, the cropped image arrives as a
                    // Bitmap under "data" and not as a file.
                    Bundle extras = data.getExtras();
                    if (extras != null && extras.getParcelable("data") != null)
                    {
                        Bitmap photo = extras.getParcelable("data");
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        // saveBitmap sets picPath to the new local file, or restores the old value
                        // if writing fails.
                        saveBitmap(photo);
                        isCircleImage = true;
                        // Marks that a picture exists and enables the confirm button, whatever the
                        // name state is.
                        setCircleImage(isCircleImage);
                        if (isCircleNameHaveVal)
                        {
                            createCommunity.setEnabled(true);
                            createCommunity.setTextColor(getResources()
                                    .getColor(R.color.main_red));
                        }
                        else
                        {
                            setCircleNameHaveVal(false);
                        }
                        mqPic.setImageBitmap(photo);
                    }
                    break;
                // A result that carries a MyCommunityBean under "ok" is passed straight back to
                // this screen's caller, and the screen closes.
                case 9:
                    Serializable obj = data.getSerializableExtra("ok");
                    if (obj != null)
                    {
                        MyCommunityBean community = (MyCommunityBean) obj;
                        if (community != null)
                        {
                            Intent intent = new Intent();
                            intent.putExtra("ok", community);
                            setResult(RESULT_OK, intent);
                            this.finish();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 裁剪图片方法实现
     */
    public void photoZoom(Uri uri)
    {
        // 调用系统裁剪功能
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Asks for a 1:1 crop scaled to 300 by 300 pixels, returned inline as a Bitmap. The
        // CUT_PIC branch of onActivityResult reads it.
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CUT_PIC);

    }

    private void uploadPic(final String photoURL, final String logoName)
    {
        new AsyncTask<Void, Void, String>()
        {
            private String result;

            @Override
            protected String doInBackground(Void... params)
            {
                try
                {
                    if (photoURL.startsWith("http://"))
                    {
                        result = photoURL;
                    }
                    else
                    {
                        result = mService.uploadPic(photoURL);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
                // The dialog may already be showing from another request, so it is only opened
                // when it is not.
                if (!netLoadingDialog.isShowing())
                {
                    netLoadingDialog.showLoading();
                }
            }

            @Override
            protected void onPostExecute(String data)
            {
                super.onPostExecute(data);
                netLoadingDialog.dismiss();
                if (data == null)
                {
                    Toast.makeText(CreateCircleInfoActivity.this,
                            getResources().getString(R.string.upload_pic_faith),
                            Toast.LENGTH_SHORT).show();

                }
                else
                {
                    // 后台返回的路径就是图片的路径
                    picPath = data;
                    // picPath becomes the remote URL first, so the "edit" result Intent carries
                    // the uploaded address.
                    updateCircleLogo(data, String.valueOf(circleId), logoName);
                }
            }

        }.execute();
    }

    /**
     * 更新圈子logo
     */
    protected void updateCircleLogo(String fileUrl, String qId, String logoName)
    {
        String lastUpdateUserId = UserHelper.getUserId(CreateCircleInfoActivity.this);
        RequestBean item = new RequestBean();
        String pName = null;
        if (fileUrl != null)
        {
            String url = fileUrl;
            String[] urlDetail = url.split("/");
            for (int i = 0; i < urlDetail.length; i++)
            {
                if (urlDetail[i].contains(".png"))
                {
                    pName = urlDetail[i];
                }
            }
        }
        try
        {
            item.setData(new JSONObject().put("id", qId)
                    .put("lastUpdateUserId", lastUpdateUserId)
                    .put("circleLogo", new JSONObject().put("photoName", pName).put("photoUrl", fileUrl)));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        item.setServiceURL(Const.UPDATE_Q_LOGO);
        RequestFromService service = new RequestFromService(handler, item, 70);
        // The progress dialog opened here is dismissed at the start of the what 70 branch.
        ProgressDialogUtil.showProgressDialog(findViewById(R.id.parentView),
                CreateCircleInfoActivity.this, "图片上传", "正在上传...");
        service.execute();
    }

    /**
     * Shows a picked system logo and uses its URL as picPath. isCircleImage is not changed, so the
     * back button and the text watcher do not see this choice.
     */
    public void setSelectSysUserImage(String data)
    {
        ImageLoader.getInstance().displayImage(data, mqPic);
        picPath = data;
    }

    /**
     * 初始化系统徽标的数据
     */
    private void initSysLogDatas(String record) throws JSONException
    {
        // Splits the logo URLs into groups of two for the adapter. For example, three logos a, b
        // and c: at i=1 the list [a, b] is full and added; at i=2, c alone is the last item, so
        // [c] is added, giving [[a, b], [c]].
        List<List<String>> userImages = null;

        if (!TextUtils.isEmpty(record) && !"[]".equals(record))
        {
            JSONArray jsonArray = new JSONArray(record);
            if (jsonArray.length() > 0)
            {
                userImages = new ArrayList<List<String>>();
                List<String> userImagesItem = new ArrayList<String>();
                String logoUrl;
                int j = jsonArray.length();
                // 每两个徽标分为一组
                for (int i = 0; i < j; i++)
                {
                    logoUrl = jsonArray.getJSONObject(i).getString("logoUrl");
                    userImagesItem.add(logoUrl);
                    if (userImagesItem.size() == 2 || userImagesItem.size() == 1 && (i + 1) >= j)
                    {
                        userImages.add(userImagesItem);
                        userImagesItem = new ArrayList<String>();
                    }
                    if (userImagesItem.size() == 1 && (i + 1) >= j)
                    {
                        userImages.add(userImagesItem);
                    }

                }
            }
        }
        // With no logos the adapter is still created and set, with a null list.
        if (userImages != null && userImages.size() > 0)
        {
            userImageListAdapter = new UserImageListAdapter(CreateCircleInfoActivity.this,
                    userImages);
            sysUserImage.setAdapter(userImageListAdapter);
        }
        else
        {
            userImageListAdapter = new UserImageListAdapter(CreateCircleInfoActivity.this,
                    null);
            sysUserImage.setAdapter(userImageListAdapter);
        }
    }

    /**
     * 确定要取消创建圈组吗？
     */
    private void showComfirmDialog()
    {
        // Confirming returns RESULT_OK with an empty Intent and closes the screen. Cancelling only
        // dismisses the dialog.
        new MaterialDialog.Builder(this).content("确定要取消创建圈组吗？").positiveText("确定").negativeText("取消")
                .callback(new MaterialDialog.ButtonCallback()
                {
                    @Override
                    public void onPositive(MaterialDialog dialog)
                    {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog)
                    {
                    }
                }).show();
    }

    /**
     * The file name is the millisecond count plus ".png", while the bytes written are JPEG.
     * updateCircleLogo relies on the ".png" suffix to pick photoName from a URL.
     */
    private void saveBitmap(Bitmap bm)
    {
        long picName = System.currentTimeMillis();

        String imageName = String.valueOf(picName).concat(".png");
        // Built by concatenation, so the file lands inside the directory only when
        // ACT_CREATE_PIC_PATH ends with a separator. picPath is restored if the write fails.
        String oldPicPath = picPath;
        picPath = Const.ACT_CREATE_PIC_PATH.concat(imageName);
        File dir = new File(Const.ACT_CREATE_PIC_PATH);
        // The directory is created before createNewFile, which would otherwise fail when it is
        // missing.
        dir.mkdirs();
        File f = new File(picPath);
        if (f.exists())
        {
            f.delete();
        }
        FileOutputStream out = null;
        try
        {
            f.createNewFile();
            out = new FileOutputStream(f);
            // A false result from compress is turned into an exception, so it reaches the catch
            // block and picPath goes back to its previous value.
            if (!bm.compress(Bitmap.CompressFormat.JPEG, 100, out))
            {
                throw new IOException();
            }
            out.flush();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            picPath = oldPicPath;
            Toast.makeText(CreateCircleInfoActivity.this, "图片保存失败",
                    Toast.LENGTH_SHORT).show();
        }
        finally
        {
            // The stream is closed whether the write succeeded or failed. A close error is only
            // printed.
            try
            {
                if (out != null)
                {
                    out.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
